/*
 * Loads the registration agreement with ID "A000001" from service "900159" as soon as the screen
 * is created, and shows its title and body. onCreate starts Task, and its onPostExecute fills both
 * text views on the UI thread. The reply code "099990" hands off to checkLogin(), and other
 * failures show the server message or a network notice. No progress dialog is shown while the
 * request runs.
 */
package com.galriren.hc.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hc.pay.net.NetCommunicate;
import com.galriren.hc.pay.utils.StringUtils;
import com.galriren.hc.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description 注册协议
 * 
 */
public class RegisterAgreementActivity extends BaseActivity {
	private TextView text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);

		text = (TextView) findViewById(R.id.aa_tv_content);

		findViewById(R.id.aa_tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Task task = new Task();
		// The single argument becomes AGREEMENT_ID in doInBackground.
		task.execute("A000001");

	}

	class Task extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("AGREEMENT_ID", params[0]);
			return NetCommunicate.getData(URLUtil.getURL(
					RegisterAgreementActivity.this, "900159"),
					paramsMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A null result is reported as a poor network signal, and the text views stay as the
			// layout left them.
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					((TextView) findViewById(R.id.aa_tv_title))
							.setText(StringUtils.object2String(result
									.get("AGREEMENT_NAME")));
					String agreementContent = StringUtils.object2String(result
							.get("AGREEMENT_CONTENT"));
					// put each "●" item on its own line
					String[] split = agreementContent.split("●");
					// text before the first "●" is an intro and gets no bullet
					String content = split[0];
					// For "Intro●a●b" the split gives ["Intro","a","b"], so the text becomes
					// "Intro\n●a\n●b". If the body starts with "●", split[0] is "" and the text
					// begins with a newline. A trailing "●" produces no empty item, because
					// String.split drops trailing empty strings.
					for (int i = 1; i < split.length; i++) {
						content += "\n●" + split[i];
					}
					// The log records only whether the raw body already contained line breaks. It
					// has no effect on what is displayed.
					Log.i("RegistrAgreement.....", agreementContent.contains("\n") + "contains result");
					text.setText(content);
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin();
				} else {
					Toast.makeText(RegisterAgreementActivity.this,
							result.get("RSPMSG").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RegisterAgreementActivity.this,
						"网络信号差，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
