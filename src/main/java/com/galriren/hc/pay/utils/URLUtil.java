package com.galriren.hc.pay.utils;

import android.content.Context;

import com.galriren.hc.pay.R;

/**
 * 
 * @Description 服务地址: 服务器地址 (设置 server_url) 加上服务编码
 *
 */
public class URLUtil {

	public static String getURL(Context context, String code) {
		return context.getString(R.string.server_url) + code;
	}
}
