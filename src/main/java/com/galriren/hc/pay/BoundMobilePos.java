/*
 * When the screen is created, sends the reader's TRMMODNO and POSTYPE from the starting intent
 * with service code 800013. BaseActivity then shows the reply and closes this screen.
 */
package com.galriren.hc.pay;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 
 * @Description 绑定刷卡器
 *
 */
public class BoundMobilePos extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("TRMMODNO", getIntent().getStringExtra("TRMMODNO"));
		paramsMap.put("POSTYPE", getIntent().getStringExtra("POSTYPE"));
		sendAndShowResult("800013", paramsMap);
	}
}
