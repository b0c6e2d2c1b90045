/*
 * On creation, flattens the CardPayData bundle extra into request params and sends them with
 * service code 800021; BalanceQueryActivity reuses cardPayData for its own request.
 */
package com.galriren.hc.pay.bank;

import android.os.Bundle;

import com.galriren.hc.pay.BaseActivity;

import java.util.HashMap;

/**
 * 
 * @Description 账户充值: 把刷卡数据 (CardPayData) 上送服务器
 *
 */
public class UploadSignActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendAndShowResult("800021", cardPayData(getIntent().getBundleExtra("CardPayData")));
	}

	/**
	 * 刷卡数据的每一项都作为参数上送
	 */
	public static HashMap<String, Object> cardPayData(Bundle data) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// data must be non-null; values keep their own types until NetCommunicate turns them into
		// text.
		for (String key : data.keySet()) {
			paramsMap.put(key, data.get(key));
		}
		return paramsMap;
	}
}
