/*
 * Sends a form-encoded POST and returns the trimmed response body. Any non-200 status or exception
 * gives null, and the connection is always disconnected in finally.
 */
package com.soltavan.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/**
	 * 以charset编码POST表单, 返回应答内容; 失败返回null
	 */
	public static String postRequest(String url, Map<String, String> params, String charset) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined with '&' in the map's iteration order, and a null value still sends
			// its key followed by '=' with nothing after it; an empty map sends an empty body.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(e.getKey(), charset)).append('=');
				if (e.getValue() != null)
					form.append(URLEncoder.encode(e.getValue(), charset));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each give up after 10 seconds, and the resulting exception is
			// caught below, so a timeout also returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(charset));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			// The body is decoded with the same charset used for the form, and trimming drops
			// surrounding whitespace and line breaks.
			return new String(body.toByteArray(), charset).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
