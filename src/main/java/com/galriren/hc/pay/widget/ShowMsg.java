/*
 * Shows a titled alert whose only button leads to MenuActivity.
 */
package com.galriren.hc.pay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galriren.hc.pay.MenuActivity;
import com.galriren.hc.pay.R;

/**
 * 提示信息
 */

public class ShowMsg {

	private static ShowMsg instance = null;

	/**
	 * Lazily creates one shared instance, though showMsg is static and never uses it.
	 */
	public static ShowMsg getInstance() {
		if (instance == null)
			instance = new ShowMsg();
		return instance;
	}

	public static void showMsg(String msg, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(msg);
		builder.setIcon(R.drawable.msp_success);
		builder.setCancelable(false);
		// With setCancelable(false), this button is the only way to close the dialog; it dismisses
		// it and starts MenuActivity without finishing the calling activity.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent it = new Intent(activity, MenuActivity.class);
			activity.startActivity(it);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
