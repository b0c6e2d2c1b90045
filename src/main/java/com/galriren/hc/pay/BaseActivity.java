/*
 * Base screen that other screens extend for three shared services: reading the app's versionName,
 * returning to MenuActivity with the screens above it cleared, and sending one request whose reply
 * replaces the current screen. sendAndShowResult starts a ResultTask. The task shows a ShowDialog
 * and posts the params through NetCommunicate on a worker thread, to the URL that URLUtil builds
 * from the service code. It then either opens ShowMsgActivity with the reply and finishes this
 * screen, or toasts a network error and stays.
 */
package com.galriren.hc.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galriren.hc.pay.net.NetCommunicate;
import com.galriren.hc.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 
 * @Description 界面基类
 *
 */
public class BaseActivity extends Activity {

	/**
	 * 版本号 (清单中的 versionName)
	 */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns the empty string rather than null when the package lookup fails.
			return "";
		}
	}

	/**
	 * 回到主菜单, 关闭其上的界面
	 */
	public void comeBackToMenu() {
		Intent intent = new Intent(this, MenuActivity.class);
		// CLEAR_TOP closes every screen above an existing MenuActivity in the task, so Back does
		// not return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 登录已过期 (099990)
	 */
	public void checkLogin() {
		Toast.makeText(this, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
		comeBackToMenu();
	}

	/**
	 * 把参数发送到服务器, 在 ShowMsgActivity 上显示应答, 然后关闭本界面
	 */
	protected void sendAndShowResult(String code, HashMap<String, Object> paramsMap) {
		new ResultTask(code).execute(paramsMap);
	}

	class ResultTask extends AsyncTask<HashMap<String, Object>, Integer, HashMap<String, Object>> {
		private final String code;
		private ShowDialog dialog;

		ResultTask(String code) {
			this.code = code;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(BaseActivity.this);
			// Not cancelable, so the user cannot dismiss it while the request runs.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(HashMap<String, Object>... params) {
			return NetCommunicate.getMap(URLUtil.getURL(BaseActivity.this, code), params[0], null);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			if (result != null) {
				Intent intent = new Intent(BaseActivity.this, ShowMsgActivity.class);
				// String.valueOf turns a missing RSPCOD or RSPMSG into the text "null".
				intent.putExtra("code", String.valueOf(result.get("RSPCOD")));
				intent.putExtra("msg", String.valueOf(result.get("RSPMSG")));
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(BaseActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
