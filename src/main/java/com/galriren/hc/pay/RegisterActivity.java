/*
 * Collects the registration form, checks each field in a fixed order, and posts the data to
 * service "800002" on a background task. register() stops at the first failing check, shows a
 * toast for it, and starts RegisterTask only when every check passes. RegisterTask shows a
 * blocking progress dialog, builds the request map from a positional string array, and closes the
 * dialog when the reply arrives. A success code opens a dialog whose OK button leaves for the menu
 * and closes this screen. Any other reply is shown as a toast.
 */
package com.galriren.hc.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galriren.hc.pay.net.AppContext;
import com.galriren.hc.pay.net.NetCommunicate;
import com.galriren.hc.pay.utils.Checkingroutine;
import com.galriren.hc.pay.utils.URLUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 
 * @Description 注册
 *
 */
public class RegisterActivity extends BaseActivity {

	private EditText etRealName; // 真实姓名
	private EditText etIdentityCardNo;  // 身份证号
	private EditText etPhone;  //手机号
	private EditText etUserPwd;  // 登录密码
	private EditText etUserPwdAgain; // 再次输入登录密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		etRealName = (EditText) findViewById(R.id.et_register_real_name);
		etIdentityCardNo = (EditText) findViewById(R.id.et_register_identity_card_no);
		etPhone = (EditText) findViewById(R.id.phone);
		etUserPwd = (EditText) findViewById(R.id.et_register_user_pwd);
		etUserPwdAgain = (EditText) findViewById(R.id.et_register_user_pwd_again);
		
		findViewById(R.id.btn_register_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
			
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks run in this order: name, ID number, password, then the repeated password. Each
	 * failure shows one toast and returns, so the user sees only the first problem. The phone
	 * number goes through trim() only and is never checked.
	 */
	private void register() {
		String realName = etRealName.getText().toString().trim();
		if (realName != null && !realName.equals("")) {
			// Every character must fall in one of the two Unicode ideograph ranges, so a name with
			// a space, a digit or a Latin letter is rejected. For example, "张三" passes and "张 三"
			// fails.
			if (!Pattern.matches("[\u4e00-\u9FA5\uf900-\ufa2d]+", realName)) {
				Toast.makeText(RegisterActivity.this, "用户姓名必须全为中文", Toast.LENGTH_SHORT).show();
			} else if (realName.length() > 10) {
				Toast.makeText(RegisterActivity.this, "用户名最多10位", Toast.LENGTH_SHORT).show();
			} else {
				String identifyNo = etIdentityCardNo.getText().toString().trim();
				if (identifyNo != null && !identifyNo.equals("")) {
					String idCardError = null;
					try {
						// The number is lowercased first, so an uppercase trailing X reaches the
						// validator as x. If it throws, idCardError stays null, which is not "", so
						// the flow stops at the toast below.
						idCardError = Checkingroutine.IDCard.IDCardValidate(identifyNo.toLowerCase());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// an empty result means the ID card number is valid
					if (!"".equals(idCardError)) {
						Toast.makeText(RegisterActivity.this, idCardError, Toast.LENGTH_SHORT).show();
					} else {
						String phone = etPhone.getText().toString()
								.trim();
						String password = etUserPwd.getText()
								.toString().trim();

						if (password != null && !password.equals("")) {
							// The password is trimmed before this test, so surrounding spaces are
							// dropped first. After that, only ASCII letters and digits are
							// allowed, with at least 6 of them: "abc12" fails and "abc123" passes.
							if(!password.matches("^[0-9A-Za-z]{6,}$")){
								Toast.makeText(RegisterActivity.this, "登陆密码必须只能是字符、数字或其组合，至少6位。", Toast.LENGTH_SHORT).show();
							}else {

								String password2 = etUserPwdAgain.getText()
										.toString().trim();

								// Both entries are trimmed before they are compared, so "abc123 "
								// and "abc123" count as equal.
								if (!password.equals(password2)) {
									Toast.makeText(
											RegisterActivity.this,
											"登录密码二次输入不一致",
											Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = getIntent();
									// getStringExtra returns null when the launching Intent has no
									// "userName" extra, and that null is passed into the request
									// as it is.
									String userName = intent.getStringExtra("userName");
									// Appending "" turns the result of getVersion() into a String,
									// whatever its type.
									String version = getVersion()
											+ "";
									// The location values are read from the Application object,
									// which must be an AppContext or this cast throws.
									AppContext context = (AppContext) getApplication();
									String latitude = context
											.getLatitude();
									String longitude = context
											.getLongitude();
									String province = context.getProvince();
									String city = context.getCity();
									String district = context.getDistrict();
									// The array positions must match the params indices in
									// RegisterTask.doInBackground, from 0 to 13. In order they
									// are: userName, password, an empty pay password, realName, ID
									// type "0", identifyNo, an empty email, version, latitude,
									// longitude, province, city, district and phone. Inserting or
									// reordering an entry moves every later value to the wrong
									// key.
									RegisterTask task = new RegisterTask();
									//将用户名 密码 支付密码 真实姓名 证件类型 证件号码 电子邮箱 版本号 定位数据 推荐人账号 相关信息到后台进行验证
									task.execute(new String[] {userName, password,
											"",
											realName,
											 "0",
											identifyNo, "",
											version,
											latitude,
											longitude,
											province,
											city,
											district,
											phone
											});
								}
							}
						} else {
							Toast.makeText(
									RegisterActivity.this,
									"请输入登录密码",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请输入身份证号",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(RegisterActivity.this, "请输入用户姓名",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The dialog field is what links the first step to the last.
	 */
	class RegisterTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(RegisterActivity.this);
			// The progress dialog cannot be cancelled by the user. The only place it closes is
			// onPostExecute.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			 // Each key takes the value at the matching index of the array built in register(), so
			 // phone, the last entry at index 13, is sent under RECOMMENDUSRMP.
			 paramsMap.put("USRMP", params[0]);
			 paramsMap.put("USRPWD", params[1]);
			 paramsMap.put("PAYPWD", params[2]);
			 paramsMap.put("USERNAME", params[3]);
			 paramsMap.put("IDTYPECOD", params[4]);
			 paramsMap.put("USERNO", params[5]);
			 paramsMap.put("EMAIL", params[6]);
			 paramsMap.put("VERSION", params[7]);
			 paramsMap.put("LATITUDE", params[8]);
			 paramsMap.put("LONGITUDE", params[9]);
			 paramsMap.put("PROVINCE", params[10]);
			 paramsMap.put("CITY", params[11]);
			 paramsMap.put("DISTRICT", params[12]);
			 paramsMap.put("RECOMMENDUSRMP", params[13]);
			 
			// The URL for code "800002" comes from URLUtil. A null return is treated as a network
			// failure in onPostExecute.
			return NetCommunicate.getMap(
					URLUtil.getURL(RegisterActivity.this, "800002"),
					paramsMap, null);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// The dialog is cancelled before the result is examined, so it closes on success, on
			// failure and on a null result.
			dialog.cancel();
			if (result != null) {
				// "000000" is the success code. Calling equals on the literal means a missing
				// RSPCOD goes to the else branch and does not throw.
				if ("000000".equals(result.get("RSPCOD"))) {
					
					showRegisterSuccess(result.get("RSPMSG").toString());
				} else {
					Toast.makeText(RegisterActivity.this,
							result.get("RSPMSG").toString(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(RegisterActivity.this,"网络异常",
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so only the OK button leaves it. That button dismisses the
	 * dialog, calls comeBackToMenu(), and then finishes this activity, so the form is not returned
	 * to.
	 */
	private void showRegisterSuccess(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setIcon(R.drawable.msp_success);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				comeBackToMenu();
				finish();
			}
		});
		
		AlertDialog dialog= builder.create();
		dialog.show();
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(this,
				MenuActivity.class);
		startActivity(intent);
	}
	

}
