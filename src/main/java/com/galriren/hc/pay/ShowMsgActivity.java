/*
 * Shows a result screen with a success or failure icon and the text from the "code" and "msg"
 * extras. Only "000000" gets the success icon. Touching outside and the first back press are
 * ignored, and the confirm button goes through goHome(), which finishes this screen and calls
 * comeBackToMenu(). On platforms without setFinishOnTouchOutside, the catch block also calls
 * goHome() and finish(), and then creation continues.
 */
package com.galriren.hc.pay;

import android.annotation.SuppressLint;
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
public class ShowMsgActivity extends BaseActivity {

	private String code;
	private String msg;
	private ImageView ivCode;
	private TextView tvMsg;
	
	/**
	 * The NewApi lint warning is suppressed because the call below is wrapped in a
	 * NoSuchMethodError catch.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setFinishOnTouchOutside(false);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			goHome();
			finish();
		}

		setContentView(R.layout.show_msg);
		
		code = getIntent().getStringExtra("code");
		msg = getIntent().getStringExtra("msg");
		
		ivCode = (ImageView) findViewById(R.id.iv_show_msg_code);
		if("000000".equals(code)){
			ivCode.setBackgroundResource(R.drawable.iv_success);
		}else{
			ivCode.setBackgroundResource(R.drawable.iv_fail);
		}
		
		tvMsg = (TextView) findViewById(R.id.tv_show_msg_info);
		tvMsg.setText(msg);
		
		findViewById(R.id.btn_show_msg_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A fresh back press (repeat count 0) returns false without calling super.onKeyDown.
		// Held-key repeats and other keys are passed to super.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * finish() only marks the activity for closing, so comeBackToMenu() still runs after it.
	 */
	private void goHome() {
		finish();
		comeBackToMenu();
	}
}
