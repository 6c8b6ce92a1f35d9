/*
 * Performs HTTP GETs that copy the response body into a stream, either collected as UTF-8 text or
 * written to an APK file.
 */
package com.zenlebex.autograde.client;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能描述：升级接口的HTTP访问（版本检查、APK下载）
 */
public class HttpDataGetter {

	private static final int TIMEOUT = 20000;

	/**
	 * 功能描述：GET请求，返回UTF-8文本
	 */
	public static String invoke(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		get(url, out);
		return out.toString("UTF-8");
	}

	/**
	 * 功能描述：下载APK到out，完成后关闭out
	 */
	public static void downloadAPK(String url, FileOutputStream out) throws IOException {
		try {
			get(url, out);
		} finally {
			// The file is closed even when the request fails, so callers must not write to it
			// afterwards.
			out.close();
		}
	}

	private static void get(String url, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// getResponseCode makes the request. Any status but 200 becomes an IOException naming
			// the code and URL, so an error body never reaches the caller as data.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
