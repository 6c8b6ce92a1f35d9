/*
 * Fetches the recommended-app list from a fixed server address and turns its JSON into a list of
 * string maps. getBarCodeInfoAPK first asks isCMWAP whether the mobile link's extra info names a
 * WAP access point. It passes that flag to Http.doPost and retries without it when the flagged
 * request comes back empty. The parsed list is what RecommendListActivity shows, with entries
 * keyed "appName", "describe", "image", "url_Android" and "url_Market".
 */
package com.fenrevex.recommend.jar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSearch {

	private Logger logger = new Logger(RecommendSearch.class.getSimpleName());

	private Context mContext;

	public RecommendSearch(Context application) {

		mContext = application;

	}

	/**
	 * 判断是否在wifi常量
	 */
	public boolean isWifi(Context context) {
		boolean flag = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是否是cmnwap常量
	 */
	public boolean isCMWAP(Context context) {
		try {
			if (!this.isWifi(context)) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				String extraInfo = netInfo.getExtraInfo();
				// 3gnet、cmnet、uninet不走代理为正常情况，cmwap、3gwap、uniwap走代理为异常情况
				if (extraInfo != null) {
					if (extraInfo == "") {
						return false;
					} else if (extraInfo.equalsIgnoreCase("cmwap") || extraInfo.equalsIgnoreCase("3gwap")) {
						return true;
					} else if (extraInfo.equalsIgnoreCase("uniwap")) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 取得商品信息
	 */
	public List<HashMap<String, Object>> getBarCodeInfoAPK() {
		// Computes the WAP flag from the stored context on each call, so a network change between
		// fetches is picked up.
		boolean cmwapflg = this.isCMWAP(mContext);
		return getBarcode1dAPK(cmwapflg, mContext);
	}

	/**
	 * 取得商品信息
	 */
	public List<HashMap<String, Object>> getBarcode1dAPK(boolean cmwapflg,
			Context activity) {
		// 返回实体
		List<HashMap<String, Object>> proInfo = null;

		// 1D URL
	    String uriAPI1D = "http://platform.recommend.example/moomaApi.action?action=jp";

		// 取得服务器返回的数据
		String resultStr = Http.doPost(uriAPI1D, "", cmwapflg); //传递参数
		// A flagged request that returns an empty string is sent again with the flag off; an empty
		// response to an unflagged request is not retried.
		if (cmwapflg && resultStr.length() == 0) {
			// 通过cmwap返回空的话，切换设置
			resultStr = Http.doPost(uriAPI1D, "", false);
		}
		if (RecommendListActivity.DEBUG) {logger.debug("resultStr:" + resultStr);}
		// 解析JSON格式数据
		try {
			// Created before parsing, so a failed parse returns an empty list, or the entries
			// added before the error, and never null.
			proInfo = new ArrayList<HashMap<String, Object>>();
			JSONObject jsonObj = new JSONObject(resultStr);
			if (!jsonObj.isNull("state")) {
				// 服务器返回编码:200为实体
				String retCode = jsonObj.getString("state");
				// A state other than "200", a missing state, or a missing or empty "recommend"
				// array each leave the list empty.
				if (retCode.equals("200")) { // 相当于状态码为 200 的时候
					if (!jsonObj.isNull("recommend")) {
						JSONArray jsonArr = jsonObj.getJSONArray("recommend");
						if (jsonArr.length() > 0) {
							for (int i = 0; i < jsonArr.length(); i++) {
								// 遍历添加值到proInfo
								HashMap<String, Object> map = new HashMap<String, Object>();
								JSONObject jsonObj2 = jsonArr.getJSONObject(i);
								if (!jsonObj2.isNull("appName")) {
									String tmp = jsonObj2.getString("appName");
									map.put("appName", tmp); // 加入map
								}
								if (!jsonObj2.isNull("describe")) {
									String tmp = jsonObj2.getString("describe");
									map.put("describe", tmp); // 加入map
								}
								if (!jsonObj2.isNull("image")) {
									String tmp = jsonObj2.getString("image");
									map.put("image", tmp); // 加入map
								}
								if (!jsonObj2.isNull("url_Android")) {
									String tmp = jsonObj2.getString("url_Android");
									map.put("url_Android", tmp); // 加入map
								}
								if (!jsonObj2.isNull("url_Market")) {
									String tmp = jsonObj2.getString("url_Market");
									map.put("url_Market", tmp); // 加入map
								}
								proInfo.add(map);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			logger.error(e);
		}
		return proInfo;
	}
}
