/*
 * Static HTTP helpers that each send one request and return the response body as a string or byte
 * array. doGet and the three doPost overloads get a fresh client from getHttpClient, can route
 * through one fixed proxy host on port 80, and read the body only when the status is 200. They
 * catch every exception, so callers see an empty string or null rather than an error. multiPost
 * instead uses HttpURLConnection to send a hand-built multipart form of text fields.
 */
package com.fenrevex.recommend.jar;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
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
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class Http {

	private static final String TAG = "Http";
	
	/**
	 * Builds a query string from param, sends a GET and returns the body, or an empty string on a
	 * non-200 status or any exception. The flag works the other way round from doPost: noProxy
	 * true connects directly, and false routes through the fixed proxy.
	 */
	public static String doGet(String url, Map param, boolean noProxy) {
		Iterator paramIterator = null;
		String strParam = "";
		HttpHost proxy = new HttpHost("10.0.0.172", 80);
		// 拼参数
		if (param != null) {
			Set paramSet = param.entrySet();
			paramIterator = paramSet.iterator();
		}
		// Keys are appended as they are and only values are percent-encoded; the order is the
		// map's own iteration order.
		while (paramIterator != null && paramIterator.hasNext()) {
			Map.Entry paramEntry = (Map.Entry) paramIterator.next();
			Object key = paramEntry.getKey();
			Object value = paramEntry.getValue();
			// Example: {a=1, b=x y} gives "&a=1&b=x%20y", which the next step turns into
			// "?a=1&b=x%20y".
			strParam += "&" + key + "=" + Uri.encode(String.valueOf(value));
		}
		if (!strParam.equals("")) {
			// Only the first "&" becomes "?"; url stays unchanged when there are no parameters,
			// including for a null or empty map.
			strParam = strParam.replaceFirst("&", "?");
			url = url + strParam;
		}
		String se = "";
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = null;
			if (noProxy) {
				httpResponse = getHttpClient().execute(httpGet);
			} else {
				httpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
				httpResponse = getHttpClient().execute(proxy, httpGet);
			}
			// Any status other than 200 leaves se empty, so the caller cannot tell a failed status
			// from an empty body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = httpResponse.getEntity();
				// Without an explicit charset, EntityUtils uses the charset from the response's
				// Content-Type and falls back to ISO-8859-1, unlike the UTF-8 used by the doPost
				// overloads.
				se = EntityUtils.toString(entity);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return se;
	}
	/**
	 * Posts json as a UTF-8 string body and returns the UTF-8 decoded response, or an empty string
	 * on a non-200 status or any exception, which is only logged. useProxy true sends the request
	 * through the fixed proxy.
	 */
	public static String doPost(String url,String json, boolean useProxy){
		HttpPost httpPost = new HttpPost(url);
		
		String result="";
		try {
			StringEntity se = new StringEntity(json, "UTF-8");
			httpPost.setEntity(se);
			
			HttpResponse httpResponse;
			if (useProxy) {
			  HttpHost proxy = new HttpHost( "10.0.0.172", 80 );
			  httpPost.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy );
			  httpResponse = Http.getHttpClient().execute( proxy, httpPost );
			  
			} else {
			  httpResponse  =Http.getHttpClient().execute(httpPost);
			}
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity,"UTF-8");
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		}catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		}
		return result;
	}

	/**
	 * Same flow as the JSON overload, but the pairs are sent as an
	 * application/x-www-form-urlencoded body encoded in UTF-8.
	 */
	public static String doPost(String url, List<NameValuePair> nameValuePairs,
			boolean useProxy) {

		HttpPost httpPost = new HttpPost(url);
		
		String result="";
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			
			HttpResponse httpResponse;
			if (useProxy) {
			  HttpHost proxy = new HttpHost( "10.0.0.172", 80 );
			  httpPost.getParams().setParameter( ConnRoutePNames.DEFAULT_PROXY, proxy );
			  httpResponse = Http.getHttpClient().execute( proxy, httpPost );
			  
			} else {
			  httpResponse  =Http.getHttpClient().execute(httpPost);
			}
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity,"UTF-8");
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		}catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(),e);
		}
		
		return result;
	}

	/**
	 * Posts with no body and returns the raw response bytes, or null when the status is not 200 or
	 * anything throws. proxy true routes through the fixed proxy.
	 */
	public static byte[] doPost(String sUrl, boolean proxy) {
		HttpPost post = new HttpPost(sUrl);
		HttpResponse httpResp = null;
		byte[] data = null;
		try {
			if (proxy) {
				HttpHost httpProxy = new HttpHost("10.0.0.172", 80);
				post.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						httpProxy);
				httpResp = getHttpClient().execute(httpProxy, post);
			} else {
				httpResp = getHttpClient().execute(post);
			}
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The whole entity is read into memory at once.
				data = EntityUtils.toByteArray(httpResp.getEntity());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns one table entry at random, so each new client may present a different User-Agent.
	 */
	private static String MyUserAgent() {
		String str[] = new String[] {
				"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6 founder 1.0",
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; SV1; .NET CLR 1.1.4322)",// IE6
				"Mozilla/5.0 (Windows NT 6.1)", "AppleWebKit/537.31 (KHTML, like Gecko)",
				"Chrome/26.0.1410.64", "Chrome/26.0.1000.64",
				"Chrome/26.0.1400.61", "Safari/537.31",
				"Safari/532.32", "Safari/517.23",
				"Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US;rv:1.8.1.7) Gecko/20070914 Firefox/2.0.0.7.",// firefox2.007
				"Mozilla/4.0 (compatible; msie 6.0; windows nt 5.1)",// IE6
				"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)" };
		int i = 0;
		// 随机取0~11之间的下标
		i = 0 + (int) (Math.random() * (11 - 0 + 1));
		return str[i];
	}

	/**
	 * Builds a new DefaultHttpClient on every call, so requests share no connection pool or cookie
	 * store. Connect and read timeouts are both 60 seconds, redirects are followed, and each
	 * client gets a newly drawn User-Agent.
	 */
	public static HttpClient getHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpClientParams.setRedirecting(httpParams, true);

		HttpProtocolParams.setUserAgent(httpParams, MyUserAgent());

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * 上传文字
	 * 
	 * @param actionUrl
	 *            服务器路径
	 * @param textMap
	 *            文本键值对
	 * @return 服务器返回的内容，出错时为null
	 */
	public static String multiPost(String actionUrl, Map<String, String> textMap) {
		// Stays null unless the whole send and read completes; any exception, including one from a
		// null textMap, leads to a null return.
		String res = null;
		HttpURLConnection conn = null;
		try {
			DataOutputStream ds = null;
			InputStream in = null;
			BufferedReader reader = null;
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			/* 设置传送的method=POST */
			conn.setRequestMethod("POST");
			/* setRequestProperty */
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			String PREFIX = "--", LINEND = "\r\n";
			// 定义数据分隔线
			String str = "******";
			conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + str);
			// The body is built by hand: each field becomes "--******", a Content-Disposition line
			// naming the key, a blank line and the raw value, and the closing delimiter adds "--"
			// after the boundary.
			StringBuilder sb1 = new StringBuilder();
			/* 设置换行 */
			sb1.append("\r\n");

			sb1.append("\r\n");

			/* 取得文本类型实体参数 */
			for (Map.Entry<String, String> entry : textMap.entrySet()) {
				sb1.append(PREFIX);
				sb1.append(str);
				sb1.append("\r\n");
				sb1.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
				sb1.append("\r\n");
				sb1.append(entry.getValue());
				sb1.append("\r\n");
			}

			/* 发送尾部信息 */
			String sendStr = sb1.toString() + PREFIX + str + PREFIX + LINEND;
			// For a single field a=1 the body is two CRLFs, then --******, the disposition line
			// for a, a blank line, 1, and finally --******-- with a CRLF.
			byte[] data = sendStr.getBytes("utf-8");
			// Content-Length is the UTF-8 byte count and not the character count, so non-ASCII
			// values are measured correctly.
			conn.addRequestProperty("Content-Length", data.length + "");
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(data);
			ds.flush();

			/* 得到输入流 */
			in = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8192);
			String line = new String();
			StringBuilder sb3 = new StringBuilder("");
			// readLine strips line endings and the lines are joined with nothing between them, so
			// a multi-line response comes back as one line.
			while ((line = reader.readLine()) != null) {
				sb3.append(line);
			}
			res = sb3.toString();
			ds.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs on both success and failure, so the connection is released either way.
				conn.disconnect();
			}
		}
		return res;
	}
}
