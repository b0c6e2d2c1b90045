/*
 * Changes the login password of the user passed in the "userName" extra, by calling service
 * "800005". submit() checks the current password, the format of the new one and the repeated
 * entry, then starts ReviseLoginPwdTask. The task sends the user, the old password and the new
 * password, and shows a progress dialog until the reply arrives. Success opens a confirmation
 * dialog that returns to the menu, and "099990" triggers checkLogin().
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
 * @Description 密码修改
 *
 */
public class ReviseLoginPwdActivity extends BaseActivity {

	private EditText etCurrentPwd;   // 旧密码
	private EditText etNewPwd;  // 新密码
	private EditText etNewPwdAgain; // 再次输入新密码
	private String userName;  // 用户编号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_login_pwd);
		
		// The launching Intent must carry extras. Without them, getExtras() returns null and
		// onCreate throws.
		userName = getIntent().getExtras().getString("userName");
		
		initView();
	}

	private void initView() {
		etCurrentPwd = (EditText) findViewById(R.id.et_revise_pwd_current_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_revise_pwd_new_pwd);
		etNewPwdAgain = (EditText) findViewById(R.id.et_revise_pwd_new_pwd_again);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_revise_login_pwd_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
	}

	private void submit() {
		
		// Unlike registration, these fields are not trimmed, so spaces count. A current password
		// with spaces is sent as typed, and a new one with spaces fails the format check.
		String currentPwd = etCurrentPwd.getText().toString();
		
		if (currentPwd != null && !currentPwd.equals("")) {
			String newPwd = etNewPwd.getText().toString();
			
			if (newPwd != null && !newPwd.equals("")) {
				// The new password follows the registration rule: at least 6 characters, using
				// ASCII letters and digits only. For example, "pass12" passes and "pass1" fails.
				if(!newPwd.matches("^[0-9A-Za-z]{6,}$")){
					Toast.makeText(this, "登陆密码由数字、字母或其组合而成，至少6位。", Toast.LENGTH_SHORT).show();
				}else {
					String newPwdAgain = etNewPwdAgain.getText().toString();
					
					if(!newPwd.equals(newPwdAgain)){
						Toast.makeText(this, "新登录密码二次输入不一致", Toast.LENGTH_SHORT).show();
					}else {
						ReviseLoginPwdTask task = new ReviseLoginPwdTask(); 
						// The order userName, currentPwd, newPwd maps to USRMP, USRPWD and NUSRPWD
						// in doInBackground.
						task.execute(new String[]{userName,currentPwd, newPwd});
					}
				}
			} else {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT)
					.show();
		}
	}

	class ReviseLoginPwdTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(ReviseLoginPwdActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("USRPWD", params[1]);
			paramsMap.put("NUSRPWD", params[2]);

			return NetCommunicate.getMap(URLUtil.getURL(ReviseLoginPwdActivity.this, "800005"), paramsMap, null);
		}
	
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// The dialog is closed first, in every branch. A null result shows no message at all.
			dialog.cancel();
			if(result!=null){
				
				if("000000".equals(result.get("RSPCOD"))){
					showRevisePwdSuccess(result.get("RSPMSG").toString());
				}else if("099990".equals(result.get("RSPCOD"))){
					checkLogin();
				}else{
					Toast.makeText(ReviseLoginPwdActivity.this, result.get("RSPMSG").toString(), Toast.LENGTH_SHORT).show();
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
		// OK dismisses the dialog and calls comeBackToMenu(). Unlike the registration dialog, it
		// does not call finish() here.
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
