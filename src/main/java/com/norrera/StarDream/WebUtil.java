package com.norrera.StarDream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebUtil {
	/**
	 * Posts to url, whose query carries the data, and returns the answer's body. timeout is in
	 * milliseconds, for connecting and for reading alike.
	 */
	public static String postData(String url, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
