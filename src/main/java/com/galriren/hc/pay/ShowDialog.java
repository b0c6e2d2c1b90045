/*
 * Progress dialog with a fixed loading message, shown by BaseActivity while a request runs.
 */
package com.galriren.hc.pay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * @Description 请求进行中的等待框
 *
 */
public class ShowDialog extends ProgressDialog {

	public ShowDialog(Context context) {
		super(context);
		setMessage("正在加载，请稍候...");
	}
}
