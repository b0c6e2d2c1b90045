/*
 * On creation, sends every item of the CardPayData bundle extra with service code 800022 and lets
 * BaseActivity show the reply.
 */
package com.galriren.hc.pay.bank;

import android.os.Bundle;

import com.galriren.hc.pay.BaseActivity;

/**
 * 
 * @Description 账户余额查询: 应答信息中带有余额
 *
 */
public class BalanceQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendAndShowResult("800022", UploadSignActivity.cardPayData(getIntent().getBundleExtra("CardPayData")));
	}
}
