/*
 * Static HTTP helpers built on Apache HttpClient, plus one HttpURLConnection upload. Each
 * HttpClient method gets a fresh client from getHttpClient and may route through a fixed host on
 * port 80 set as default proxy. It returns the body only on status 200. Failures are printed or
 * logged and become an empty string, or null in the byte variant, so callers cannot tell an empty
 * body from an error. multiPost builds a multipart/form-data body by hand and returns the whole
 * response text.
 */
package com.garsator.huaren.data;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Http {
	private static final String TAG = "Http";

	public static String doGet(String Url, Map map, boolean Proxy) {
		HttpClient client = null;
		HttpGet get = null;
		String strUrl = Url;
		HttpHost httpHost = null;
		// Both branches build the same host; only the Proxy flag decides whether it is used.
		if (Proxy) {
			httpHost = new HttpHost("10.0.0.172", 80);
		} else {
			httpHost = new HttpHost("10.0.0.172", 80);
		}
		try {
			Set sets = null;
			if (map != null) {
				sets = map.entrySet();
			}
			String strParam = "";
			if (sets != null) {
				Iterator it = sets.iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					strParam += "&" + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
				}
			}
			if (!strParam.equals("")) {
				strParam = strParam.replaceFirst("&", "?");
				strUrl += strParam;
			}
			get = new HttpGet(strUrl);
			if (Proxy) {
				get.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpHost);
				client = getHttpClient();
			} else {
				client = getHttpClient();
			}
			// With Proxy, the request runs against the fixed host, which is also set as the
			// request's default proxy. Without it, the target comes from the URL.
			HttpResponse httpResponse = Proxy ? client.execute(httpHost, get) : client.execute(get);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String data = EntityUtils.toString(httpResponse.getEntity());
				return data;
			} else {
				// A non-200 status and any exception both end in "".
				return "";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends postData as a UTF-8 text entity and URL-decodes the UTF-8 response, so "+" becomes a
	 * space and %XX escapes are resolved; for example, "a%2Bb+c" becomes "a+b c". A malformed
	 * escape in the response throws inside the try and yields "".
	 */
	public static String doPost(String Url, String postData, boolean Proxy) {
		HttpPost post;
		String Data = "";
		try {
			if (Proxy) {
				HttpHost httpHost = new HttpHost("10.0.0.172", 80);
				post = new HttpPost(Url);
				post.setEntity(new StringEntity(postData, HTTP.UTF_8));
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpHost);
				HttpClient f = getHttpClient();
				HttpResponse httpResponse = f.execute(httpHost, post);
				// A non-200 status falls out of the branch to the final return "".
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					Data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Data = URLDecoder.decode(Data, "UTF-8");
					return Data;
				}

			} else {
				post = new HttpPost(Url);
				post.setEntity(new StringEntity(postData, HTTP.UTF_8));
				HttpResponse httpResponse = getHttpClient().execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					Data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Data = URLDecoder.decode(Data, "UTF-8");
					return Data;
				}
			}
		} catch (ClientProtocolException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return "";
	}

	/**
	 * Performs the same steps as doPost with a String body, including URL-decoding the response.
	 */
	public static String doPosts(String Url, String postData, boolean Proxy) {
		HttpPost post;
		String Data = "";
		try {
			if (Proxy) {
				HttpHost httpHost = new HttpHost("10.0.0.172", 80);
				post = new HttpPost(Url);
				post.setEntity(new StringEntity(postData, HTTP.UTF_8));
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpHost);
				HttpClient f = getHttpClient();
				HttpResponse httpResponse = f.execute(httpHost, post);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					Data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Data = URLDecoder.decode(Data, "UTF-8");
					return Data;
				}

			} else {
				post = new HttpPost(Url);
				post.setEntity(new StringEntity(postData, HTTP.UTF_8));
				HttpResponse httpResponse = getHttpClient().execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					Data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					Data = URLDecoder.decode(Data, "UTF-8");
					return Data;
				}
			}
		} catch (ClientProtocolException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return "";
	}

	/**
	 * Sends the pairs as a UTF-8 application/x-www-form-urlencoded form. Unlike the String-body
	 * variants, it returns the response without URL-decoding.
	 */
	public static String doPost(String Url, List<NameValuePair> nameValuePairs,
			boolean Proxy) {
		HttpPost post = new HttpPost(Url);
		try {

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			if (Proxy) {
				HttpHost httpHost = new HttpHost("10.0.0.172", 80);
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpHost);
				HttpClient client = getHttpClient();
				HttpResponse httpResponse = client.execute(httpHost, post);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					return data;
				} else {
					return "";
				}
			} else {
				HttpResponse httpResponse = getHttpClient().execute(post);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String data = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
					return data;
				} else {
					return "";
				}
			}

		} catch (ClientProtocolException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (Exception e) {// 异常
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return "";
	}

	/**
	 * Posts a request with no body and returns the raw response bytes, or null on a non-200 status
	 * or any exception. This request is always routed through the fixed host.
	 */
	public static byte[] doPost(String Url, boolean Proxy) {
		HttpPost post = new HttpPost(Url);
		try {
			HttpHost httpHost = new HttpHost("10.0.0.172", 80);
			post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					httpHost);
			HttpClient client = getHttpClient();
			HttpResponse httpResponse = client.execute(httpHost, post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				return EntityUtils.toByteArray(httpResponse.getEntity());
			} else {
				return null;
			}

		} catch (ClientProtocolException e) {// 异常
			e.printStackTrace();
		} catch (IOException e) {// 异常
			e.printStackTrace();
		} catch (Exception e) {// 异常
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Picks a user-agent string at random for each new client. ra1 is (int)(Math.random() * 12),
	 * so it falls in 0 to 11; a draw of 0.95 gives (int) 11.4 = 11.
	 */
	private static String MyUserAgent() {
		int MAX = 12;
		int MIN = 0;
		int ra1 = (int) (Math.random() * (MAX - MIN)) + MIN;

		String[] UserAgant = {
				"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6 founder 1.0",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; SV1; .NET CLR 1.1.4322)",
				"Mozilla/5.0 (Windows NT 6.1)",
				"AppleWebKit/537.31 (KHTML, like Gecko)",
				"Chrome/26.0.1410.64", "Chrome/26.0.1000.64",
				"Chrome/26.0.1400.61", "Safari/537.31", "Safari/532.32",
				"Safari/517.23",
				"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US;rv:1.8.1.7) Gecko/20070914 Firefox/2.0.0.7.",
				"Mozilla/4.0 (compatible; msie 6.0; windows nt 5.1)",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)"

		};

		return UserAgant[ra1];
	}

	/**
	 * A new DefaultHttpClient is built on every call, so no connections or cookies are shared
	 * between requests.
	 */
	public static HttpClient getHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
		// 设置请求超时60秒
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		// 设置每次取的缓存
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 设置此客户端能否在从请求中获得路由重定向。
		HttpClientParams.setRedirecting(params, true);
		// 设置用户代理信息

		HttpProtocolParams.setUserAgent(params, MyUserAgent());
		// 获得HttpClient 对象
		HttpClient client = new DefaultHttpClient(params);
		return client;
	}

	// 以 multipart/form-data 方式提交表单字段
	public static String multiPost(String urladdress, Map<String, String> fileMap) {
		// Writes each map entry as a form-data part named by its key, with the value as plain
		// text. Returns the response lines joined without line breaks, or null if anything throws.
		URL url = null;
		HttpURLConnection httpURLConnection = null;
		String readLine = null;
		try {
			url = new URL(urladdress);
			httpURLConnection = (HttpURLConnection) url.openConnection();

			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			// This boundary must match the one in the Content-Type header and every delimiter
			// written into the body below.
			String BOUNDARY = "******"; // 定义数据分隔线
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);

			StringBuilder sb = new StringBuilder();

			// The two leading CRLFs come before the first delimiter, where a multipart parser
			// treats them as preamble.
			sb.append("\r\n");

			sb.append("\r\n");
			Set set = fileMap.entrySet();

			for (Iterator it = set.iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + "\r\n");
					sb.append("\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");

			}
			// The closing delimiter is the boundary followed by "--".
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("--");
			sb.append("\r\n");
			// Content-Length uses the UTF-8 byte count rather than the character count, because
			// non-ASCII text takes several bytes each; a single Chinese character counts as 3.
			byte[] enddata = (sb.toString()).getBytes("UTF-8");
			httpURLConnection.addRequestProperty("Content-Length",
					String.valueOf((enddata.length)));
			DataOutputStream dataOutputStream = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dataOutputStream.write(enddata);
			dataOutputStream.flush();

			InputStream conn = httpURLConnection.getInputStream();

			BufferedReader buffer = new BufferedReader(new InputStreamReader(
					conn, "UTF-8"), 8192);
			String line = new String();
			StringBuilder sb2 = new StringBuilder("");

			// readLine drops line terminators, so a response of "a\nb" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				sb2.append(line);
			}
			readLine = sb2.toString();
			dataOutputStream.close();
			conn.close();
			httpURLConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnect runs again here so the connection is also released when an exception
			// skips the earlier call.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return readLine;
	}
}
