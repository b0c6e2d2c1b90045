/*
 * Shows a result screen with a success or failure icon and the text passed in the "code" and "msg"
 * extras. Only the code "000000" gets the success icon, and any other value, including a missing
 * one, shows the failure icon. Touching outside the window and the first press of back are both
 * ignored, so the confirm button is the usual way to close it.
 */
package com.galriren.hc.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * @Description 通知
 *
 */
public class ShowMsg2Activity extends BaseActivity {

	private String code;
	private String msg;
	private ImageView ivCode;
	private TextView tvMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.show_msg_2);
		
		code = getIntent().getStringExtra("code");
		msg = getIntent().getStringExtra("msg");
		
		ivCode = (ImageView) findViewById(R.id.iv_show_msg_code_2);
		if("000000".equals(code)){
			ivCode.setBackgroundResource(R.drawable.iv_success);
		}else{
			ivCode.setBackgroundResource(R.drawable.iv_fail);
		}
		
		tvMsg = (TextView) findViewById(R.id.tv_show_msg_info_2);
		tvMsg.setText(msg);
		
		findViewById(R.id.btn_show_msg_confirm_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A fresh back press (repeat count 0) returns false without reaching super.onKeyDown,
		// which skips the default back handling. Repeats from a held key and all other keys go to
		// super.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Opens MyWealthInfo, then closes this screen.
	 */
	private void goHome() {
		Intent intent = new Intent(this, MyWealthInfo.class);
		startActivity(intent);
		finish();
	}
}
