/*
 * Changes the payment password of the user passed in the "userName" extra, by calling service
 * "800007". submit() uses the flags isOk and isOk2 to stop after the first empty field, then
 * checks the length and the repeated entry, and starts RevisePayPwdTask. The task sends the user,
 * the old password and the new one, and shows a progress dialog until the reply arrives. Success
 * opens a confirmation dialog that returns to the menu, and "099990" triggers checkLogin().
 */
package com.galriren.hc.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galriren.hc.pay.net.NetCommunicate;
import com.galriren.hc.pay.utils.URLUtil;

import java.util.HashMap;

/**
 * 
 * @Description 修改支付密码
 *
 */
public class RevisePayPwdActivity extends BaseActivity {

	private EditText etCurrentPwd;   // 旧密码
	private EditText etNewPwd;  // 新密码
	private EditText etNewPwdAgain; // 再次输入新密码
	private String userName;  // 用户编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_pay_pwd);
		
		// The launching Intent must carry extras, or getExtras() returns null and onCreate throws.
		userName = getIntent().getExtras().getString("userName");
		
		initView();
	}

	private void initView() {
		etCurrentPwd = (EditText) findViewById(R.id.et_revise_pay_pwd_current_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_revise_pay_pwd_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_revise_pay_pwd_new_pwd_again);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_revise_pay_pwd_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
	}

	private void submit() {
		String currentPwd = etCurrentPwd.getText().toString();
	
		if (currentPwd != null) {
			// isOk stays false when the current password is empty, so after the toast nothing else
			// runs.
			boolean isOk = false;
			if (!currentPwd.equals("")) {
				isOk = true;
			} else {
				Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT).show();
			}

			if(isOk){
				
				String newPwd = etNewPwd.getText().toString();

				// isOk2 stays false for an empty new password, which skips the length and match
				// checks.
				boolean isOk2 = false;
				if (newPwd != null) {
					if (!newPwd.equals("")) {
						isOk2 = true;
					} else {
						Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT)
								.show();
					}
				}
				
				if(isOk2){
					// The test counts characters only. "12345" is rejected, and any 6-character
					// entry, such as "123456", goes on to the match check.
					if(newPwd.length()!=6){
						Toast.makeText(this, "密码必须由6位数字组成", Toast.LENGTH_SHORT).show();
					}else{
						// The entries are compared untrimmed, so a trailing space on either one
						// makes them differ.
						String newPwdAgain = etNewPwdAgain.getText().toString();
						
						if(!newPwd.equals(newPwdAgain)){
							Toast.makeText(this, "新支付密码二次输入不一致", Toast.LENGTH_SHORT).show();
						}else{
							RevisePayPwdTask task = new RevisePayPwdTask(); 
							// The positions map to USRMP, USRPWD and NUSRPWD in doInBackground,
							// the same keys the login-password change uses.
							task.execute(new String[]{userName,currentPwd, newPwd});
						}
					}
				}
			}
		}
	}
	
	class RevisePayPwdTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(RevisePayPwdActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("USRPWD", params[1]);
			paramsMap.put("NUSRPWD", params[2]);

			return NetCommunicate.getMap(URLUtil.getURL(RevisePayPwdActivity.this, "800007"), paramsMap, null);
		}
	
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// The dialog closes before any branch runs. A null result produces no message.
			dialog.cancel();
			if(result!=null){
				
				if("000000".equals(result.get("RSPCOD"))){
					showRevisePwdSuccess(result.get("RSPMSG").toString());
				}else if("099990".equals(result.get("RSPCOD"))){
					checkLogin();
				}else{
					Toast.makeText(RevisePayPwdActivity.this, result.get("RSPMSG").toString(), Toast.LENGTH_SHORT).show();
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	private void showRevisePwdSuccess(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setIcon(R.drawable.msp_success);
		builder.setCancelable(false);
		// OK dismisses the dialog and calls comeBackToMenu() without finishing this activity.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				comeBackToMenu();
			}
		});
		
		AlertDialog dialog= builder.create();
		dialog.show();
	}
	
}
