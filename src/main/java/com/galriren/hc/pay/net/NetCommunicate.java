/*
 * Sends a map of params to a URL as a UTF-8 form POST and turns the JSON object in the reply into
 * a HashMap. getData and getMap both go straight to post, and getMap's tag argument is not used.
 */
package com.galriren.hc.pay.net;

import com.galriren.hc.pay.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * @Description 与服务器通信: 以 UTF-8 表单提交参数, 把服务器应答的 JSON 对象转为 Map, 请求失败时返回 null
 *
 */
public class NetCommunicate {

	/**
	 * Milliseconds, applied separately to connecting and to reading the reply.
	 */
	private static final int TIMEOUT = 15000;

	public static Map<String, Object> getData(String url, Map<String, Object> params) {
		return post(url, params);
	}

	public static HashMap<String, Object> getMap(String url, Map<String, Object> params, Object tag) {
		return post(url, params);
	}

	private static HashMap<String, Object> post(String url, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Each key and value is URL-encoded and the pairs are joined with '&', in the map's
			// iteration order. A null value is sent empty, so {USRMP=13800000001, PAYPWD=null}
			// gives USRMP=13800000001&PAYPWD=.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(StringUtils.object2String(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			HashMap<String, Object> result = new HashMap<String, Object>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// JSON null becomes a Java null; nested objects and arrays stay as org.json
				// values.
				result.put(key, json.isNull(key) ? null : json.get(key));
			}
			return result;
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
