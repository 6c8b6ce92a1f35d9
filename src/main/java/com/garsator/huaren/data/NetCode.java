/*
 * Builds query URLs for a PHP endpoint under Contents.HOST_ADDRESS, sends them through Http.doPost
 * or Http.doPosts, and turns the JSON replies into lists of string-keyed maps for the rest of the
 * app. Most public methods hand false and the stored context to a private overload. That overload
 * composes the query string, retries without the secure flag on an empty reply, logs when
 * Contents.DEBUG is set, and parses the reply. Two upload methods instead write multipart bodies
 * by hand over HttpURLConnection. Apart from the context set in the constructor, the only mutable
 * field is resString, which both upload methods overwrite.
 */
package com.garsator.huaren.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers read results by key, and the shape of the list tells the outcome. For the list methods,
 * the result is null when the reply is not valid JSON or its code is "0". It is an empty list when
 * the reply has no code, an unknown code, or a missing or empty data array. A code of "2" gives a
 * single map holding msg and code, and otherwise there is one map per item. Single-action methods
 * such as login skip that branching and return one map carrying code and msg.
 */
public class NetCode {
	/**
	 * Supplies the ConnectivityManager in checkNetWork and is passed to each private overload
	 * alongside the request arguments.
	 */
	private Context mContext;
	/**
	 * Debug lines and caught JSONExceptions go through this logger, while the server message for
	 * code "0" and the upload replies go to android.util.Log under TAG.
	 */
	private Logger logger = new Logger(NetCode.class.getSimpleName());
    private static String TAG="NetCode";
    
	public NetCode(Context context) {
		mContext = context;
	}

	/**
	 * Returns true when either Wi-Fi or mobile reports connected, and false only when both are
	 * absent or disconnected; other network kinds are not consulted. For example, Wi-Fi off with
	 * mobile connected gives true.
	 */
	public boolean checkNetWork() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mNet = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Starts as true; only the combined check below can clear it.
		boolean checkRes = true;
	
		// a device may lack one of the network types, in which case its info is null
		if ((mWifi == null || !mWifi.isConnected()) && (mNet == null || !mNet.isConnected())) {
			checkRes = false;
		}
		return checkRes;
	}
	/**
	 * 关键字搜索
	 * @param cityName
	 * @param keyWords
	 * @return
	 */
	public List<HashMap<String, Object>> getBarcodeKeyWordsSearch(String cityName, String keyWords){

		// Sends the plain request: the secure flag is false, so the empty-reply retry inside the
		// overload is not taken on this path.
		return getBarcodeKeyWordsSearch(false,mContext,cityName,keyWords);
	
	}
	/**
	 * Keyword search that returns one map per matching category, with catid, catname and num as
	 * strings, following the class's result convention.
	 */
	private List<HashMap<String, Object>> getBarcodeKeyWordsSearch(boolean useSecure,Context context,String citypy,String keywords) {

		// Only keywords passes through Uri.encode, so a query "a b" goes out as keywords=a%20b;
		// citypy is appended as given and must already be valid inside a URL.
		String host = Contents.HOST_ADDRESS + "indexApi.php?mod=search&citypy=" +citypy + "&keywords="+Uri.encode(keywords) ;
		if (Contents.DEBUG) {
			logger.debug("关键字搜索:" + host);
		}

		List<HashMap<String, Object>> localProInfo = null;

		try {

			// The trimmed URL goes out with an empty body; the untrimmed host string is used only
			// by the retry below.
			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			// An empty reply to a secure request triggers one retry of the same URL with the flag
			// off; a non-empty reply is kept and parsed whatever it contains.
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("关键字搜索:" + resString);
			}

			// Creating the list before parsing means a reply with no code, or with a code other
			// than "0", "1" or "2", still returns this empty list rather than null.
			localProInfo = new ArrayList<HashMap<String, Object>>();

			// A reply that is not a JSON object throws JSONException here, which the catch below
			// turns into a null result.
			JSONObject jsonObj = new JSONObject(resString);
			
			if(!jsonObj.isNull("code")){
				// getString also returns a numeric value as text, so a reply carrying code 1 or
				// "1" matches the comparisons below either way.
				String code = jsonObj.getString("code");
				if(code.equals("1")){
					if(!jsonObj.isNull("data")){
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						int dataSize = jsonArr.length();
						// An empty data array returns the same empty list early, the same result
						// as when data is missing.
						if (jsonArr.length() > 0){
							for (int i = 0; i < dataSize; i++){
								HashMap<String, Object> hashMap = new HashMap<String, Object>();

								JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
								
								// Each key is copied only when present and non-null, so a row can
								// lack any of catid, catname or num, and callers must check before
								// reading.
								if(!lbsListJsonObj.isNull("catid")){
									String catid = lbsListJsonObj.getString("catid");
									hashMap.put("catid", catid);
								}
								if(!lbsListJsonObj.isNull("catname")){
									String catname = lbsListJsonObj.getString("catname");
									hashMap.put("catname", catname);
								}
								
								if(!lbsListJsonObj.isNull("num")){
									String num = lbsListJsonObj.getString("num");
									hashMap.put("num", num);
								}
								localProInfo.add(hashMap);
							}
						}else{
							return localProInfo;
						}
					}
				}else if(code.equals("0")) {
					// Code "0" yields null: the server message is only logged here and is not
					// handed back to the caller.
					String msg = "";
					if(!jsonObj.isNull("msg")) {
						msg = jsonObj.getString("msg");
					}
					if (Contents.DEBUG) {
						Log.e(TAG, "  msg    =    "+msg);
					}
					localProInfo = null;
					
				}else if(code.equals("2")) {
					// Code "2" returns a single map with msg and the code itself. Callers tell it
					// apart from a data row by the "code" key, which rows built above never carry.
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("code")) {
						String code1 = jsonObj.getString("code");
						hashMap.put("code", code1);
					}
					localProInfo.add(hashMap);
				}
			}
		} catch (JSONException e) {
			// Any parse failure, including a data field that is not an array or an element that is
			// not an object, discards rows already collected and returns null.
			logger.error(e);
			localProInfo = null;

		}
		return localProInfo;

	}
	/**
	 * 目录数据
	 * @param cityName
	 * @param catid
	 * @return
	 */
	public List<HashMap<String, Object>> getBarCodeItemLocation(String cityName, String catid){
		
		return getBarCodeItemLocation(false,mContext,cityName,catid);
	
	}
	/**
	 * Catalogue lookup for one catid: same mod=search endpoint as the keyword search, but with a
	 * catid parameter in place of keywords, returning rows of name, englishName, lable and value.
	 */
	private List<HashMap<String, Object>> getBarCodeItemLocation(boolean useSecure,Context context,String citypy,String catid) {

		// citypy and catid are appended without encoding, so both must already be query-safe;
		// citypy "abc" with catid "12" ends the URL with &citypy=abc&catid=12.
		String host = Contents.HOST_ADDRESS + "indexApi.php?mod=search&citypy=" + citypy + "&catid=" + catid;
		if (Contents.DEBUG) {
			logger.debug("目录数据:" + host);
		}

		List<HashMap<String, Object>> localProInfo = null;

		try {

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("目录数据:" + resString);
			}

			localProInfo = new ArrayList<HashMap<String, Object>>();

			JSONObject jsonObj = new JSONObject(resString);
			if(!jsonObj.isNull("code")){
				String code = jsonObj.getString("code");
				if(code.equals("1")){
					if(!jsonObj.isNull("data")){
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						int dataSize = jsonArr.length();
						if (jsonArr.length() > 0){
							for (int i = 0; i < dataSize; i++){
								HashMap<String, Object> hashMap = new HashMap<String, Object>();

								JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
								
								
								// The key lable is read and stored under that same spelling, while
								// getBarCodeFaBuItemize reads label, so maps from the two methods
								// use different keys.
								if(!lbsListJsonObj.isNull("name")){
									String name = lbsListJsonObj.getString("name");
									hashMap.put("name", name);
								}
								if(!lbsListJsonObj.isNull("englishName")){
									String englishName = lbsListJsonObj.getString("englishName");
									hashMap.put("englishName", englishName);
								}
								if(!lbsListJsonObj.isNull("lable")){
									String lable = lbsListJsonObj.getString("lable");
									hashMap.put("lable", lable);
								}
								if(!lbsListJsonObj.isNull("value")){
									String value = lbsListJsonObj.getString("value");
									hashMap.put("value", value);
								}
								
								localProInfo.add(hashMap);
							}
						}else{
							return localProInfo;
						}
					}
				}else if(code.equals("0")) {
					String msg = "";
					if(!jsonObj.isNull("msg")) {
						msg = jsonObj.getString("msg");
					}
					if (Contents.DEBUG) {
						Log.e(TAG, "  msg    =    "+msg);
					}
					localProInfo = null;
					
				}else if(code.equals("2")) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("code")) {
						String code1 = jsonObj.getString("code");
						hashMap.put("code", code1);
					}
					localProInfo.add(hashMap);
				}
			}
		
		} catch (JSONException e) {
			logger.error(e);
			localProInfo = null;

		}
		return localProInfo;

	}
	/**
	 * 筛选
	 * @param cityName
	 * @param catid
	 * @param startnum
	 * @param pernum
	 * @param selectArray
	 * @return
	 */
	public List<HashMap<String, Object>> getBarCodeSelectSearch(String cityName, String catid, int startnum, int pernum, String selectArray) {
		
		return getBarCodeSelectSearch(false,mContext,cityName,catid,startnum,pernum,selectArray);
	
	}
	/**
	 * Paged listing for one category: startnum and pernum pick the page, and chooselist carries
	 * extra filter parameters already in query form.
	 */
	private List<HashMap<String, Object>> getBarCodeSelectSearch(boolean useSecure,Context context,String citypy,String catid , int startnum, int pernum,String chooselist) {

		// chooselist is appended straight after pernum, so it must bring its own leading
		// ampersands: startnum 20, pernum 10 and chooselist "&k=v" end the URL with
		// &startnum=20&pernum=10&k=v. An empty chooselist adds no filters.
		String host = Contents.HOST_ADDRESS + "indexApi.php?mod=infoList&citypy=" + citypy + "&catid=" + catid + "&startnum=" + startnum  + "&pernum=" + pernum + chooselist;
		if (Contents.DEBUG) {
			logger.debug("筛选   startnum   :  "+startnum);
		}
		if (Contents.DEBUG) {
			logger.debug("筛选 :" + host);
		}

		List<HashMap<String, Object>> localProInfo = null;

		try {

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("筛选 :" + resString);
			}

			localProInfo = new ArrayList<HashMap<String, Object>>();

			JSONObject jsonObj = new JSONObject(resString);
			if(!jsonObj.isNull("code")){
				String code = jsonObj.getString("code");
				if(code.equals("1")){
					if(!jsonObj.isNull("data")){
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						int dataSize = jsonArr.length();
						if (jsonArr.length() > 0){
							for (int i = 0; i < dataSize; i++){
								HashMap<String, Object> hashMap = new HashMap<String, Object>();

								JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
								
								
								// Rows copy each listed field the reply carries with a non-null
								// value. Since items of different categories send different
								// subsets, each map holds only the keys its own item had.
								if(!lbsListJsonObj.isNull("id")){
									String id = lbsListJsonObj.getString("id");
									hashMap.put("id", id);
								}
								if(!lbsListJsonObj.isNull("title")){
									String title = lbsListJsonObj.getString("title");
									hashMap.put("title", title);
								}
								if(!lbsListJsonObj.isNull("begintime")){
									String begintime = lbsListJsonObj.getString("begintime");
									hashMap.put("begintime", begintime);
								}
								if(!lbsListJsonObj.isNull("img_count")){
									String img_count = lbsListJsonObj.getString("img_count");
									hashMap.put("img_count", img_count);
								}
								if(!lbsListJsonObj.isNull("areaname")){
									String areaname = lbsListJsonObj.getString("areaname");
									hashMap.put("areaname", areaname);
								}
								if(!lbsListJsonObj.isNull("catname")){
									String catname = lbsListJsonObj.getString("catname");
									hashMap.put("catname", catname);
								}
								if(!lbsListJsonObj.isNull("streetname")){
									String streetname = lbsListJsonObj.getString("streetname");
									hashMap.put("streetname", streetname);
								}
								if(!lbsListJsonObj.isNull("userid")){
									String userid = lbsListJsonObj.getString("userid");
									hashMap.put("userid", userid);
								}
								if(!lbsListJsonObj.isNull("tel")){
									String tel = lbsListJsonObj.getString("tel");
									hashMap.put("tel", tel);
								}
								if(!lbsListJsonObj.isNull("hit")){
									String hit = lbsListJsonObj.getString("hit");
									hashMap.put("hit", hit);
								}
								if(!lbsListJsonObj.isNull("content")){
									String content = lbsListJsonObj.getString("content");
									hashMap.put("content", content);
								}
								if(!lbsListJsonObj.isNull("pay_type")){
									String pay_type = lbsListJsonObj.getString("pay_type");
									hashMap.put("pay_type", pay_type);
								}
								if(!lbsListJsonObj.isNull("price")){
									String price = lbsListJsonObj.getString("price");
									hashMap.put("price", price);
								}
								if(!lbsListJsonObj.isNull("trade_num")){
									String trade_num = lbsListJsonObj.getString("trade_num");
									hashMap.put("trade_num", trade_num);
								}
								if(!lbsListJsonObj.isNull("address")){
									String address = lbsListJsonObj.getString("address");
									hashMap.put("address", address);
								}
								if(!lbsListJsonObj.isNull("new_old")){
									String new_old = lbsListJsonObj.getString("new_old");
									hashMap.put("new_old", new_old);
								}
								if(!lbsListJsonObj.isNull("img_path")){
									String img_path = lbsListJsonObj.getString("img_path");
									hashMap.put("img_path", img_path);
								}
								if(!lbsListJsonObj.isNull("img_path")){
									String img_path = lbsListJsonObj.getString("img_path");
									hashMap.put("img_path", img_path);
								}
								if(!lbsListJsonObj.isNull("heighth")){
									String heighth = lbsListJsonObj.getString("heighth");
									hashMap.put("heighth", heighth);
								}
								if(!lbsListJsonObj.isNull("new_old")){
									String new_old = lbsListJsonObj.getString("new_old");
									hashMap.put("new_old", new_old);
								}
								if(!lbsListJsonObj.isNull("pet_yimiao")){
									String pet_yimiao = lbsListJsonObj.getString("pet_yimiao");
									hashMap.put("pet_yimiao", pet_yimiao);
								}
								if(!lbsListJsonObj.isNull("weighth")){
									String weighth = lbsListJsonObj.getString("weighth");
									hashMap.put("weighth", weighth);
								}
								if(!lbsListJsonObj.isNull("site_name")){
									String site_name = lbsListJsonObj.getString("site_name");
									hashMap.put("site_name", site_name);
								}
								if(!lbsListJsonObj.isNull("recr_intend")){
									String recr_intend = lbsListJsonObj.getString("recr_intend");
									hashMap.put("recr_intend", recr_intend);
								}
								if(!lbsListJsonObj.isNull("recr_palce")){
									String recr_palce = lbsListJsonObj.getString("recr_palce");
									hashMap.put("recr_palce", recr_palce);
								}
								if(!lbsListJsonObj.isNull("recr_com")){
									String recr_com = lbsListJsonObj.getString("recr_com");
									hashMap.put("recr_com", recr_com);
								}
								if(!lbsListJsonObj.isNull("recr_age")){
									String recr_age = lbsListJsonObj.getString("recr_age");
									hashMap.put("recr_age", recr_age);
								}
								if(!lbsListJsonObj.isNull("recr_abli")){
									String recr_abli = lbsListJsonObj.getString("recr_abli");
									hashMap.put("recr_abli", recr_abli);
								}
								if(!lbsListJsonObj.isNull("leaves")){
									String leaves = lbsListJsonObj.getString("leaves");
									hashMap.put("leaves", leaves);
								}
								if(!lbsListJsonObj.isNull("boundfor")){
									String boundfor = lbsListJsonObj.getString("boundfor");
									hashMap.put("boundfor", boundfor);
								}
								if(!lbsListJsonObj.isNull("site_top")){
									String site_top = lbsListJsonObj.getString("site_top");
									hashMap.put("site_top", site_top);
								}
								if(!lbsListJsonObj.isNull("train_no")){
									String train_no = lbsListJsonObj.getString("train_no");
									hashMap.put("train_no", train_no);
								}
								if(!lbsListJsonObj.isNull("trade_num")){
									String trade_num = lbsListJsonObj.getString("trade_num");
									hashMap.put("trade_num", trade_num);
								}
								if(!lbsListJsonObj.isNull("trade_price")){
									String trade_price = lbsListJsonObj.getString("trade_price");
									hashMap.put("trade_price", trade_price);
								}
								if(!lbsListJsonObj.isNull("born_place")){
									String born_place = lbsListJsonObj.getString("born_place");
									hashMap.put("born_place", born_place);
								}
								if(!lbsListJsonObj.isNull("money")){
									String money = lbsListJsonObj.getString("money");
									hashMap.put("money", money);
								}
								if(!lbsListJsonObj.isNull("acreage")){
									String acreage = lbsListJsonObj.getString("acreage");
									hashMap.put("acreage", acreage);
								}
								if(!lbsListJsonObj.isNull("now_place")){
									String now_place = lbsListJsonObj.getString("now_place");
									hashMap.put("now_place", now_place);
								}
								if(!lbsListJsonObj.isNull("property")){
									String property = lbsListJsonObj.getString("property");
									hashMap.put("property", property);
								}
								if(!lbsListJsonObj.isNull("face")){
									String face = lbsListJsonObj.getString("face");
									hashMap.put("face", face);
								}
								if(!lbsListJsonObj.isNull("makes")){
									String makes = lbsListJsonObj.getString("makes");
									hashMap.put("makes", makes);
								}
								if(!lbsListJsonObj.isNull("mode")){
									String mode = lbsListJsonObj.getString("mode");
									hashMap.put("mode", mode);
								}
								if(!lbsListJsonObj.isNull("equipment")){
									String equipment = lbsListJsonObj.getString("equipment");
									hashMap.put("equipment", equipment);
								}
								if(!lbsListJsonObj.isNull("bool")){
									String bool = lbsListJsonObj.getString("bool");
									hashMap.put("bool", bool);
								}
								if(!lbsListJsonObj.isNull("Horoscope")){
									String Horoscope = lbsListJsonObj.getString("Horoscope");
									hashMap.put("Horoscope", Horoscope);
								}
								if(!lbsListJsonObj.isNull("marrige")){
									String marrige = lbsListJsonObj.getString("marrige");
									hashMap.put("marrige", marrige);
								}
								if(!lbsListJsonObj.isNull("hobby")){
									String hobby = lbsListJsonObj.getString("hobby");
									hashMap.put("hobby", hobby);
								}
								if(!lbsListJsonObj.isNull("salary")){
									String salary = lbsListJsonObj.getString("salary");
									hashMap.put("salary", salary);
								}
								if(!lbsListJsonObj.isNull("gongxu")){
									String gongxu = lbsListJsonObj.getString("gongxu");
									hashMap.put("gongxu", gongxu);
								}
								if(!lbsListJsonObj.isNull("pet_sex")){
									String pet_sex = lbsListJsonObj.getString("pet_sex");
									hashMap.put("pet_sex", pet_sex);
								}
								if(!lbsListJsonObj.isNull("seats")){
									String seats = lbsListJsonObj.getString("seats");
									hashMap.put("seats", seats);
								}
								if(!lbsListJsonObj.isNull("recr_term")){
									String recr_term = lbsListJsonObj.getString("recr_term");
									hashMap.put("recr_term", recr_term);
								}
								if(!lbsListJsonObj.isNull("recr_salary")){
									String recr_salary = lbsListJsonObj.getString("recr_salary");
									hashMap.put("recr_salary", recr_salary);
								}
								if(!lbsListJsonObj.isNull("recr_work")){
									String recr_work = lbsListJsonObj.getString("recr_work");
									hashMap.put("recr_work", recr_work);
								}
								if(!lbsListJsonObj.isNull("recr_sex")){
									String recr_sex = lbsListJsonObj.getString("recr_sex");
									hashMap.put("recr_sex", recr_sex);
								}
								if(!lbsListJsonObj.isNull("pay_type")){
									String pay_type = lbsListJsonObj.getString("pay_type");
									hashMap.put("pay_type", pay_type);
								}
								if(!lbsListJsonObj.isNull("service_value")){
									String service_value = lbsListJsonObj.getString("service_value");
									hashMap.put("service_value", service_value);
								}
								if(!lbsListJsonObj.isNull("course_begintime")){
									String course_begintime = lbsListJsonObj.getString("course_begintime"); 
									hashMap.put("course_begintime",course_begintime);
								}
								if(!lbsListJsonObj.isNull("course_money")){
									String course_money = lbsListJsonObj.getString("course_money");
									hashMap.put("course_money", course_money);
								}
								if(!lbsListJsonObj.isNull("course_teachtime")){
									String course_teachtime = lbsListJsonObj.getString("course_teachtime"); 
									hashMap.put("course_teachtime",course_teachtime);
								}
								if(!lbsListJsonObj.isNull("course_busway")){
									String course_busway = lbsListJsonObj.getString("course_busway");
									hashMap.put("course_busway", course_busway);
								}
								if(!lbsListJsonObj.isNull("now_price")){
									String now_price = lbsListJsonObj.getString("now_price"); 
									hashMap.put("now_price",now_price);
								}
								if(!lbsListJsonObj.isNull("old_price")){
									String old_price = lbsListJsonObj.getString("old_price"); 
									hashMap.put("old_price",old_price);
								}
								if(!lbsListJsonObj.isNull("per_costmoney")){
									String per_costmoney = lbsListJsonObj.getString("per_costmoney"); 
									hashMap.put("per_costmoney",per_costmoney);
								}
								if(!lbsListJsonObj.isNull("activity_person")){
									String activity_person = lbsListJsonObj.getString("activity_person"); 
									hashMap.put("activity_person",activity_person);
								}
								
								
								if(!lbsListJsonObj.isNull("recr_name")){
									String recr_name = lbsListJsonObj.getString("recr_name");
									hashMap.put("recr_name", recr_name);
								}
								if(!lbsListJsonObj.isNull("recr_xb")){
									String recr_xb = lbsListJsonObj.getString("recr_xb");
									hashMap.put("recr_xb", recr_xb);
								}
								if(!lbsListJsonObj.isNull("recr_xueli")){
									String recr_xueli = lbsListJsonObj.getString("recr_xueli");
									hashMap.put("recr_xueli", recr_xueli);
								}
								if(!lbsListJsonObj.isNull("recr_exp")){
									String recr_exp = lbsListJsonObj.getString("recr_exp");
									hashMap.put("recr_exp", recr_exp);
								}
								
								if(!lbsListJsonObj.isNull("ceshi")){
									String ceshi = lbsListJsonObj.getString("ceshi"); 
									hashMap.put("ceshi",ceshi);
								}
								
								if(!lbsListJsonObj.isNull("brand")){
									String brand = lbsListJsonObj.getString("brand"); 
									hashMap.put("brand",brand);
								}
								
								// Every element of data becomes one map in reply order, so list
								// positions follow the server's ordering for this page.
								localProInfo.add(hashMap);
							}
						}else{
							return localProInfo;
						}
					}
				}else if(code.equals("0")) {
					String msg = "";
					if(!jsonObj.isNull("msg")) {
						msg = jsonObj.getString("msg");
					}
					if (Contents.DEBUG) {
						Log.e(TAG, "  msg    =    "+msg);
					}
					localProInfo = null;
					
				}else if(code.equals("2")) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("code")) {
						String code1 = jsonObj.getString("code");
						hashMap.put("code", code1);
					}
					localProInfo.add(hashMap);
				}
			}
		
		} catch (JSONException e) {
			logger.error(e);
			localProInfo = null;

		}
		return localProInfo;

	}
	/**
	 * 列表
	 * @param cityName
	 * @param areaValue
	 * @return
	 */
	public List<HashMap<String, Object>> getBarCodeChildrenAddress(String cityName, String areaValue){
		
		return getBarCodeChildrenAddress(false,mContext,cityName, areaValue);
		
	}
	/**
	 * Area lookup: sends citypy and the area value and returns at most one map built from a single
	 * data object, with name, englishName, value and lable.
	 */
	private List<HashMap<String, Object>> getBarCodeChildrenAddress(boolean useSecure,Context context,String citypy, String extendCode) {

		String host = Contents.HOST_ADDRESS + "indexApi.php?mod=search&citypy=" + citypy + "&area=" + extendCode;
		if (Contents.DEBUG) {
			logger.debug("列表 :" + host);
		}

		List<HashMap<String, Object>> localProInfo = null;

		try {

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("列表 :" + resString);
			}

			localProInfo = new ArrayList<HashMap<String, Object>>();

			JSONObject jsonObj = new JSONObject(resString);
			if(!jsonObj.isNull("code")){
				String code = jsonObj.getString("code");
				if(code.equals("1")){
					if(!jsonObj.isNull("data")){
						// data is read as text and parsed again, so it must hold a JSON object; an
						// array there makes the JSONObject constructor throw, and the method
						// returns null.
						String data = jsonObj.getString("data");
						JSONObject jsonObj1 = new JSONObject(data);
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj1.isNull("name")){
							String name = jsonObj1.getString("name");
							hashMap.put("name", name);
						}
						if(!jsonObj1.isNull("englishName")){
							String englishName = jsonObj1.getString("englishName");
							hashMap.put("englishName", englishName);
						}
						if(!jsonObj1.isNull("value")){
							String value = jsonObj1.getString("value");
							hashMap.put("value", value);
						}
						if(!jsonObj1.isNull("lable")){
							String lable = jsonObj1.getString("lable");
							hashMap.put("lable", lable);
						}
						// Only one map is added even when data is present, so a code "1" reply
						// gives a list of size one, and without data the list stays empty.
						localProInfo.add(hashMap);
					}
				}else if(code.equals("0")) {
					String msg = "";
					if(!jsonObj.isNull("msg")) {
						msg = jsonObj.getString("msg");
					}
					if (Contents.DEBUG) {
						Log.e(TAG, "  msg    =    "+msg);
					}
					localProInfo = null;
					
				}else if(code.equals("2")) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("code")) {
						String code1 = jsonObj.getString("code");
						hashMap.put("code", code1);
					}
					localProInfo.add(hashMap);
				}
			}
		
		} catch (JSONException e) {
			logger.error(e);
			localProInfo = null;

		}
		return localProInfo;

	}
	
	//用户登录
		public List<HashMap<String, Object>> getBarCodeUseLogin(String usename, String password){
			
			return getBarCodeUseLogin(false,mContext,usename,password);
		
		}
		/**
		 * Login: the reply's code is passed through without being examined, together with msg,
		 * username and registertime when present, so callers judge the outcome from the "code"
		 * entry.
		 */
		private List<HashMap<String, Object>> getBarCodeUseLogin(boolean useSecure,Context context,String usename, String password) {

			// Name and password are both Uri.encoded and sent in the query string with
			// loginAction=1; getBarCodeForgetUserPassword uses the same mode with loginAction=2.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=login&loginAction=1&userName="+ Uri.encode(usename) + "&userPassword="+Uri.encode(password);
			if (Contents.DEBUG) {
				// The debug line is cut at the password parameter so the password stays out of the
				// log. indexOf always finds the marker, because it is part of the literal built
				// above.
				logger.debug("UseLogin:" + host.substring(0, host.indexOf("&userPassword=")));
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("UseLogin:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					// Exactly one map is built whenever code is present, whatever its value,
					// unlike the list methods that branch on "0", "1" and "2".
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("username")) {
						String username = jsonObj.getString("username");
						hashMap.put("username", username);
					}
					if(!jsonObj.isNull("registertime")) {
						String registertime = jsonObj.getString("registertime");
						hashMap.put("registertime", registertime);
					}
					localProInfo.add(hashMap);
				}else{
					// A reply without code returns the empty list, not null; null only follows a
					// JSON parse failure.
					return localProInfo;
				}
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
	
		/**
		 * 用户注册
		 * @param useEmail
		 * @param password
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeUseRegister(String useEmail, String password){
			return getBarCodeUseRegister(false,mContext,useEmail,password);
		
		}
		/**
		 * Registration by e-mail: userName is sent empty, the e-mail and password are encoded, and
		 * the reply's code, msg and registertime come back in one map.
		 */
		private List<HashMap<String, Object>> getBarCodeUseRegister(boolean useSecure,Context context,String useEmail, String password) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=register&userName=&userEmail="+ Uri.encode(useEmail) + "&userPassword="+Uri.encode(password);
			if (Contents.DEBUG) {
				logger.debug("Register:" + host.substring(0, host.indexOf("&userPassword=")));
			}

			// The request is sent before the try block, so the JSONException handler below covers
			// only the parsing.
			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("Register:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("registertime")) {
						String registertime = jsonObj.getString("registertime");
						hashMap.put("registertime", registertime);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 忘记密码
		 * @param usename
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeForgetUserPassword(String usename){
			return getBarCodeForgetUserPassword(false,mContext,usename);
		
		}
		/**
		 * Forgotten-password request for one user name; the reply is reduced to a single map of
		 * code and msg.
		 */
		private List<HashMap<String, Object>> getBarCodeForgetUserPassword(boolean useSecure,Context context,String usename) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=login&loginAction=2&userName="+ Uri.encode(usename);
			if (Contents.DEBUG) {
				logger.debug("ForgetUserPassword:" + host);
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("ForgetUserPassword:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 发布列表
		 * @param catid
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeFaBuItemize(String catid){
			return getBarCodeFaBuItemize(false,mContext, catid);
		
		}
		/**
		 * Fetches the field descriptors for publishing in category catid. Each map holds type,
		 * englishName, title, value, label and unit when present, and a contact-phone entry is
		 * appended at the end.
		 */
		private List<HashMap<String, Object>> getBarCodeFaBuItemize(boolean useSecure,Context context, String catid) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=post&catid="+ catid;
			if (Contents.DEBUG) {
				logger.debug("FaBuItemize:" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("FaBuItemize:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(jsonObj.isNull("code")) {
					return localProInfo;
				}
				String code = jsonObj.getString("code");
				if(code.equals("1")){
					if(!jsonObj.isNull("data")){
						JSONArray jsonArr = jsonObj.getJSONArray("data");
						int dataSize = jsonArr.length();
						if (jsonArr.length() > 0){
							// one extra pass appends the phone number field
							for (int i = 0; i <= dataSize; i++){	
								// With three descriptors the loop runs for i = 0..3. Indices 0 to
								// 2 map the reply's elements, and i == 3 adds the tel entry,
								// giving four maps. That extra entry carries only englishName and
								// title, and it appears only when data is non-empty.
								if (i==dataSize) {
									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("englishName", "tel");
									hashMap.put("title","联系电话");
									
									localProInfo.add(hashMap);
								}else{
								HashMap<String, Object> hashMap = new HashMap<String, Object>();

								JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
								
								
								if(!lbsListJsonObj.isNull("type")){
									String type = lbsListJsonObj.getString("type");
									hashMap.put("type", type);
								}
								if(!lbsListJsonObj.isNull("englishName")){
									String englishName = lbsListJsonObj.getString("englishName");
									hashMap.put("englishName", englishName);
								}
								if(!lbsListJsonObj.isNull("title")){
									String title = lbsListJsonObj.getString("title");
									hashMap.put("title", title);
								}
								if(!lbsListJsonObj.isNull("value")){
									String value = lbsListJsonObj.getString("value");
									hashMap.put("value", value);
								}
								if(!lbsListJsonObj.isNull("label")){
									String label = lbsListJsonObj.getString("label");
									hashMap.put("label", label);
								}
								if(!lbsListJsonObj.isNull("unit")){
									String unit = lbsListJsonObj.getString("unit");
									hashMap.put("unit", unit);
								}
								
								localProInfo.add(hashMap);
								}
							}
						}else{
							return localProInfo;
						}
					}
				}else if(code.equals("0")) {
					String msg = "";
					if(!jsonObj.isNull("msg")) {
						msg = jsonObj.getString("msg");
					}
					if (Contents.DEBUG) {
						Log.e(TAG, "  msg    =    "+msg);
					}
					localProInfo = null;
					
				}else if(code.equals("2")) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					if(!jsonObj.isNull("code")) {
						String code1 = jsonObj.getString("code");
						hashMap.put("code", code1);
					}
					localProInfo.add(hashMap);
				}
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 发布数据
		 */
		public List<HashMap<String, Object>> getBarCodeFaBuData(String fbdata){
			return getBarCodeFaBuData(false,mContext,fbdata);
		
		}
		/**
		 * Publishes a listing: fbdata is the request body, sent to a fixed URL through
		 * Http.doPosts rather than doPost, and the reply is reduced to a map of code and msg.
		 */
		private List<HashMap<String, Object>> getBarCodeFaBuData(boolean useSecure,Context context, String fbdata) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=apost&action=post";
			if (Contents.DEBUG) {
				logger.debug("FaBuData:" + host);
			}

			// The same fbdata body is sent again on the fallback request.
			String resString = Http.doPosts(host.trim(), fbdata, useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPosts(host, fbdata, false);
			}

			if (Contents.DEBUG) {

				logger.debug("FaBuData:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 删除我的发布
		 */
		public List<HashMap<String, Object>> getBarCodeDeleteFB(String username, String userpassword, String infoid){
			return getBarCodeDeleteFB(false,mContext,username,userpassword,infoid);
		
		}
		/**
		 * Deletes one of the user's posts: infoid, username and userpassword go in the query
		 * string, and the reply becomes one map of code and msg.
		 */
		private List<HashMap<String, Object>> getBarCodeDeleteFB(boolean useSecure,Context context, String username, String userpassword,  String infoid) {

			// Unlike the modify methods below, these values are appended without Uri.encode, so
			// callers pass them already in query-safe form.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=post&action=del&infoid=" + infoid +"&username="+username
			+ "&userpassword=" +userpassword;
			if (Contents.DEBUG) {
				// The cut uses the lowercase marker &userpassword=, which is how this URL spells
				// it, so the password is left out of the debug line.
				logger.debug("FavXiao:" + host.substring(0, host.indexOf("&userpassword=")));
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("FavXiao:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		/**
		 * 我的发布详情
		 * @param infoid
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeRun(String infoid){
			return getBarCodeRun(false,mContext,infoid);
		
		}
		/**
		 * Requests details for one post by infoid, but only the reply's code and msg are kept, so
		 * other fields in the reply do not reach the caller.
		 */
		private List<HashMap<String, Object>> getBarCodeRun(boolean useSecure,Context context, String infoid) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=ainfo&infoid=" + infoid;
			if (Contents.DEBUG) {
				logger.debug("Run:" + host);
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("Run:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/***
		 * 图片上传
		 * @param imagePath
		 * @param num
		 * @return
		 */
		private String resString;
		/**
		 * Uploads one image as multipart form data with chunked streaming and returns one map of
		 * code, msg, imgnum and imgpath; num travels only as the imgnum query value. An exception
		 * before parsing returns null, while a JSON failure leaves an empty list.
		 */
		public List<HashMap<String, Object>> uploadFile(final String imagePath,final int num) {
			List<HashMap<String, Object>> localProInfo = null;
			String end = "\r\n";
			String twoHyphens = "--";
			// The boundary in the Content-Type header and in the body lines must be identical. The
			// body is --boundary, the part header, a blank line, the file bytes, CRLF, then
			// --boundary--.
			String boundary = "*****";
			HttpURLConnection con = null;
			try {
				String urlServer =Contents.HOST_ADDRESS+"indexApi.php?mod=post&action=file&imgnum="+num;
				
				URL url = new URL(urlServer);
				con = (HttpURLConnection) url
						.openConnection();
				// Gives up connecting after 10000 ms; this limit does not cover reading the reply.
				con.setConnectTimeout(10000);
				// Chunked mode streams the body in 128 KiB pieces without a Content-Length, so the
				// file size never has to be computed.
				con.setChunkedStreamingMode(128*1024);
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);
				// Opening the output stream starts the request, so every setRequestProperty call
				// must come before this line.
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				ds.writeBytes(twoHyphens + boundary + end);
				// The filename is the full local path passed in, for example /sdcard/a.jpg, not
				// only its last segment.
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"uploadedfile\";filename=\""+imagePath+"\""+ end);
				ds.writeBytes(end);
				// A missing path throws FileNotFoundException here, which the outer catch turns
				// into a null result.
				FileInputStream fStream = new FileInputStream(imagePath);
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				// Copies the file 1024 bytes at a time; read returns -1 only at end of file, and
				// length can be below 1024 on the last pass.
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}
				ds.writeBytes(end);
				// The closing delimiter adds two hyphens after the boundary, marking that no
				// further part follows.
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fStream.close();
				ds.flush();
				// Asking for the input stream completes the request and waits for the reply; a
				// status of 400 or more throws IOException here.
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				// Each byte becomes one char, so multi-byte text survives only as percent escapes,
				// which the decode step turns back into UTF-8.
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				// URLDecoder also turns + into a space, so a reply path a+b.jpg comes back as a
				// b.jpg. A malformed % sequence throws IllegalArgumentException, which the outer
				// catch turns into null.
				resString = URLDecoder.decode(b.toString().trim(),"UTF-8");
				if (Contents.DEBUG) {

					Log.e(TAG, "  图片数据   ："+resString);
				}
				
				try {
					// The list exists before parsing, so invalid JSON leaves it empty instead of
					// null, and a reply without code also returns it empty.
					localProInfo = new ArrayList<HashMap<String, Object>>();

					JSONObject jsonObj = new JSONObject(resString);
					if(!jsonObj.isNull("code")){
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						String code = jsonObj.getString("code");
						hashMap.put("code", code);
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("imgnum")) {
							String imgnum = jsonObj.getString("imgnum");
							hashMap.put("imgnum", imgnum);
						}
						if(!jsonObj.isNull("imgpath")) {
							String imgpath = jsonObj.getString("imgpath");
							hashMap.put("imgpath", imgpath);
						}
						
						localProInfo.add(hashMap);
					}

				} catch (JSONException e) {
					logger.error(e);

				}
				
				// The output stream is closed only after the reply is read and parsed; an earlier
				// exception skips this, leaving the finally block to disconnect.
				ds.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Returns null for failures before parsing began, such as a bad URL, a missing
				// file or an I/O error; the finally block still disconnects.
				return localProInfo;
			} finally {
				if (con != null) con.disconnect();
			}
		
			return localProInfo;
		}
		
	
			/***
			 * 图片上传
			 * @param filePath
			 * @param num
			 * @return
			 */
			public List<HashMap<String, Object>> formUpload(final String filePath,final int num) {
				List<HashMap<String, Object>> localProInfo = null;
				// Used in the header and in every delimiter, so by the multipart rules it must not
				// occur inside the file bytes or the text part.
				String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
				String MULTIPART_FORM_DATA = "multipart/form-data";
				DataOutputStream outStream = null;
				HttpURLConnection conn = null;
				try { 
					String urlServer =Contents.HOST_ADDRESS +"indexApi.php?mod=post&action=file&imgnum="+num;
					URL url = new URL(urlServer);
					// The first part is also named uploadedfile but carries num as text with no
					// filename, for example 3 when num is 3.
					StringBuilder emailSB = new StringBuilder();
					emailSB.append("--");
					emailSB.append(BOUNDARY);
					emailSB.append("\r\n");
					emailSB.append("Content-Disposition:form-data;name=\"uploadedfile\"\r\n\r\n");
					emailSB.append(num);
					emailSB.append("\r\n");

					StringBuilder bitmapSB = new StringBuilder();
					bitmapSB.append("--");
					bitmapSB.append(BOUNDARY);
					bitmapSB.append("\r\n");
					bitmapSB.append("Content-Disposition:form-data;name=\"uploadedfile\";filename=\""+filePath+"\"\r\n");
					// The file part declares image/jpg whatever the file actually holds, and uses
					// the full path as its filename.
					bitmapSB.append("Content-Type:image/jpg\r\n\r\n");
					//最后的结束符
					byte[] end_data = ("--" + BOUNDARY +"--\r\n").getBytes();

					File file = new File(filePath);
					InputStream is = new FileInputStream(file);

					// The declared length sums every byte written below: text part, file part
					// header, file size, the CRLF after the file and the end delimiter. With parts
					// of 120 and 150 bytes, a 5000-byte file and a 45-byte end marker, it is 120 +
					// 150 + 5000 + 2 + 45 = 5317. Any change to what is written must change this
					// sum too.
					long contentLenght = emailSB.toString().getBytes().length + end_data.length
							+ bitmapSB.toString().getBytes().length + file.length()
							+ "\r\n".getBytes().length;
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false); //不缓存
					conn.setRequestMethod("POST"); //请求方式POST
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
					// The same getBytes() calls feed both the sum and the writes, so non-ASCII
					// path characters are counted in the encoding they are sent in.
					conn.setRequestProperty("Content-Length", Long.toString(contentLenght));
					outStream = new DataOutputStream(conn.getOutputStream());
					outStream.write(emailSB.toString().getBytes());//发送参数部分的数据
					outStream.write(bitmapSB.toString().getBytes());

					//下面完成上传操作
					//创建相应大小的缓冲区
					byte[] buffer = new byte[1024];
					int len = -1;
					//将文件流写入到缓冲区
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					// The file stream is closed before the final CRLF and delimiter are written;
					// the variable is then reused for the reply stream.
					is.close();
					// This CRLF ends the file data and is the 2 bytes included in contentLenght.
					outStream.write("\r\n".getBytes());
					outStream.write(end_data); //最后的结束部分
					outStream.flush();

					//使用HttpURLConnection来获取反馈
					int cah = conn.getResponseCode();
					// A status other than 200 is only printed; a status below 400 is still read as
					// the result, while 400 and above make getInputStream throw IOException, so
					// the method returns null.
					if (cah != 200) System.out.println("上传失败");
					is = conn.getInputStream();
					int ch;
					StringBuilder result = new StringBuilder();
					while ((ch = is.read()) != -1) {
						result.append((char)ch);
					}
					// Unlike uploadFile, the text is not trimmed before decoding; the JSON parser
					// skips surrounding whitespace itself.
					resString = URLDecoder.decode(result.toString(),"UTF-8");
					if (Contents.DEBUG) {

						Log.e(TAG, "  图片数据   ："+resString);
					}
					
					try {
						localProInfo = new ArrayList<HashMap<String, Object>>();

						JSONObject jsonObj = new JSONObject(resString);
						if(!jsonObj.isNull("code")){
							HashMap<String, Object> hashMap = new HashMap<String, Object>();
							String code = jsonObj.getString("code");
							hashMap.put("code", code);
							if(!jsonObj.isNull("msg")) {
								String msg = jsonObj.getString("msg");
								hashMap.put("msg", msg);
							}
							if(!jsonObj.isNull("imgnum")) {
								String imgnum = jsonObj.getString("imgnum");
								hashMap.put("imgnum", imgnum);
							}
							if(!jsonObj.isNull("imgpath")) {
								String imgpath = jsonObj.getString("imgpath");
								hashMap.put("imgpath", imgpath);
							}
							
							localProInfo.add(hashMap);
						}

					} catch (JSONException e) {
						logger.error(e);

					}
					System.out.println("result :" + result.toString());
					// Returning here still runs the finally block, which closes the output stream
					// and disconnects.
					return localProInfo;

				} catch (IOException e) {
					// IOException, which covers MalformedURLException, FileNotFoundException and
					// UnsupportedEncodingException, ends up here, and the method returns null
					// because localProInfo is still unset.
					e.printStackTrace();
				}
				finally {
					try {
						// Closing can itself throw, so it has its own try, which lets disconnect
						// run regardless.
						if (outStream != null) outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) conn.disconnect();
				}
				return localProInfo;
			}
			
		/**
		 * 用户已发布
		 * @param useName
		 * @param startnum
		 * @param pernum
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeUserFBList(String useName, int startnum, int pernum){
			return getBarCodeUserFBList(false,mContext,useName,startnum,pernum);
		}
		/**
		 * Paged list of one user's posts: startnum and pernum select the page, and rows carry the
		 * common listing fields from id to img_path.
		 */
		private List<HashMap<String, Object>> getBarCodeUserFBList(boolean useSecure,Context context,String useName, int startnum, int pernum) {

			// useName is appended as given, so it must already be query-safe; for startnum 0 and
			// pernum 20 the URL ends with &startnum=0&pernum=20.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=info&username="+ useName + "&startnum="+startnum+ "&pernum="+pernum;
			if (Contents.DEBUG) {
				logger.debug("用户已发布 :" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("用户已发布 :" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						if(!jsonObj.isNull("data")){
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							int dataSize = jsonArr.length();
							if (jsonArr.length() > 0){
								for (int i = 0; i < dataSize; i++){
									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
									
									
									if(!lbsListJsonObj.isNull("id")){
										String id = lbsListJsonObj.getString("id");
										hashMap.put("id", id);
									}
									if(!lbsListJsonObj.isNull("title")){
										String title = lbsListJsonObj.getString("title");
										hashMap.put("title", title);
									}
									if(!lbsListJsonObj.isNull("begintime")){
										String begintime = lbsListJsonObj.getString("begintime");
										hashMap.put("begintime", begintime);
									}
									if(!lbsListJsonObj.isNull("img_count")){
										String img_count = lbsListJsonObj.getString("img_count");
										hashMap.put("img_count", img_count);
									}
									if(!lbsListJsonObj.isNull("areaname")){
										String areaname = lbsListJsonObj.getString("areaname");
										hashMap.put("areaname", areaname);
									}
									if(!lbsListJsonObj.isNull("catname")){
										String catname = lbsListJsonObj.getString("catname");
										hashMap.put("catname", catname);
									}
									if(!lbsListJsonObj.isNull("streetname")){
										String streetname = lbsListJsonObj.getString("streetname");
										hashMap.put("streetname", streetname);
									}
									if(!lbsListJsonObj.isNull("userid")){
										String userid = lbsListJsonObj.getString("userid");
										hashMap.put("userid", userid);
									}
									if(!lbsListJsonObj.isNull("tel")){
										String tel = lbsListJsonObj.getString("tel");
										hashMap.put("tel", tel);
									}
									if(!lbsListJsonObj.isNull("hit")){
										String hit = lbsListJsonObj.getString("hit");
										hashMap.put("hit", hit);
									}
									if(!lbsListJsonObj.isNull("content")){
										String content = lbsListJsonObj.getString("content");
										hashMap.put("content", content);
									}
									if(!lbsListJsonObj.isNull("pay_type")){
										String pay_type = lbsListJsonObj.getString("pay_type");
										hashMap.put("pay_type", pay_type);
									}
									if(!lbsListJsonObj.isNull("price")){
										String price = lbsListJsonObj.getString("price");
										hashMap.put("price", price);
									}
									if(!lbsListJsonObj.isNull("trade_num")){
										String trade_num = lbsListJsonObj.getString("trade_num");
										hashMap.put("trade_num", trade_num);
									}
									if(!lbsListJsonObj.isNull("address")){
										String address = lbsListJsonObj.getString("address");
										hashMap.put("address", address);
									}
									if(!lbsListJsonObj.isNull("new_old")){
										String new_old = lbsListJsonObj.getString("new_old");
										hashMap.put("new_old", new_old);
									}
									if(!lbsListJsonObj.isNull("img_path")){
										String img_path = lbsListJsonObj.getString("img_path");
										hashMap.put("img_path", img_path);
									}
									if(!lbsListJsonObj.isNull("img_path")){
										String img_path = lbsListJsonObj.getString("img_path");
										hashMap.put("img_path", img_path);
									}
									localProInfo.add(hashMap);
								}
							}else{
								return localProInfo;
							}
						}
					}else if(code.equals("0")) {
						String msg = "";
						if(!jsonObj.isNull("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (Contents.DEBUG) {
							Log.e(TAG, "  msg    =    "+msg);
						}
						localProInfo = null;
						
					
					}else if(code.equals("2")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("code")) {
							String code1 = jsonObj.getString("code");
							hashMap.put("code", code1);
						}
						localProInfo.add(hashMap);
						
					}
				
				}
			
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 用户已收藏
		 * @param useName
		 * @param infoid
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeUserCollect(String useName, int infoid){
			return getBarCodeUserCollect(false,mContext,useName,infoid);
		}
		/**
		 * Sends the same collect request as getBarCodeFav for an int infoid; the reply goes only
		 * to the debug log, and nothing here parses it.
		 */
		private List<HashMap<String, Object>> getBarCodeUserCollect(boolean useSecure,Context context,String useName, int infoid) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=collect&username="+useName + "&infoid=" +infoid;
			List<HashMap<String, Object>> localProInfo = null;
			if (Contents.DEBUG) {
				logger.debug("用户已收藏 :" + host);
			}

			String resString = Http.doPost(host.trim(), "", useSecure);

			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("用户已收藏:" + resString);
			}

			return localProInfo;

		}
		
		/**
		 * 用户已收藏列表
		 * @param useName
		 * @param startnum
		 * @param pernum
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeUserCollectList(String useName, int startnum, int pernum){
			return getBarCodeUserCollectList(false,mContext,useName,startnum,pernum);
		}
		/**
		 * Paged list of items the user has collected, with the same row keys and result rules as
		 * getBarCodeUserFBList but using action=collectList.
		 */
		private List<HashMap<String, Object>> getBarCodeUserCollectList(boolean useSecure,Context context,String useName,int startnum, int pernum) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=collectList&username="+ useName + "&startnum="+startnum+ "&pernum="+pernum;
			if (Contents.DEBUG) {
				logger.debug("用户已收藏 :" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("用户已收藏:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						if(!jsonObj.isNull("data")){
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							int dataSize = jsonArr.length();
							if (jsonArr.length() > 0){
								for (int i = 0; i < dataSize; i++){
									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
									
									
									if(!lbsListJsonObj.isNull("id")){
										String id = lbsListJsonObj.getString("id");
										hashMap.put("id", id);
									}
									if(!lbsListJsonObj.isNull("title")){
										String title = lbsListJsonObj.getString("title");
										hashMap.put("title", title);
									}
									if(!lbsListJsonObj.isNull("begintime")){
										String begintime = lbsListJsonObj.getString("begintime");
										hashMap.put("begintime", begintime);
									}
									if(!lbsListJsonObj.isNull("img_count")){
										String img_count = lbsListJsonObj.getString("img_count");
										hashMap.put("img_count", img_count);
									}
									if(!lbsListJsonObj.isNull("areaname")){
										String areaname = lbsListJsonObj.getString("areaname");
										hashMap.put("areaname", areaname);
									}
									if(!lbsListJsonObj.isNull("catname")){
										String catname = lbsListJsonObj.getString("catname");
										hashMap.put("catname", catname);
									}
									if(!lbsListJsonObj.isNull("streetname")){
										String streetname = lbsListJsonObj.getString("streetname");
										hashMap.put("streetname", streetname);
									}
									if(!lbsListJsonObj.isNull("userid")){
										String userid = lbsListJsonObj.getString("userid");
										hashMap.put("userid", userid);
									}
									if(!lbsListJsonObj.isNull("tel")){
										String tel = lbsListJsonObj.getString("tel");
										hashMap.put("tel", tel);
									}
									if(!lbsListJsonObj.isNull("hit")){
										String hit = lbsListJsonObj.getString("hit");
										hashMap.put("hit", hit);
									}
									if(!lbsListJsonObj.isNull("content")){
										String content = lbsListJsonObj.getString("content");
										hashMap.put("content", content);
									}
									if(!lbsListJsonObj.isNull("pay_type")){
										String pay_type = lbsListJsonObj.getString("pay_type");
										hashMap.put("pay_type", pay_type);
									}
									if(!lbsListJsonObj.isNull("price")){
										String price = lbsListJsonObj.getString("price");
										hashMap.put("price", price);
									}
									if(!lbsListJsonObj.isNull("trade_num")){
										String trade_num = lbsListJsonObj.getString("trade_num");
										hashMap.put("trade_num", trade_num);
									}
									if(!lbsListJsonObj.isNull("address")){
										String address = lbsListJsonObj.getString("address");
										hashMap.put("address", address);
									}
									if(!lbsListJsonObj.isNull("new_old")){
										String new_old = lbsListJsonObj.getString("new_old");
										hashMap.put("new_old", new_old);
									}
									if(!lbsListJsonObj.isNull("img_path")){
										String img_path = lbsListJsonObj.getString("img_path");
										hashMap.put("img_path", img_path);
									}
									if(!lbsListJsonObj.isNull("img_path")){
										String img_path = lbsListJsonObj.getString("img_path");
										hashMap.put("img_path", img_path);
									}
									localProInfo.add(hashMap);
								}
							}else{
								return localProInfo;
							}
						}
					}else if(code.equals("0")) {
						String msg = "";
						if(!jsonObj.isNull("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (Contents.DEBUG) {
							Log.e(TAG, "  msg    =    "+msg);
						}
						localProInfo = null;
						
					
					}else if(code.equals("2")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("code")) {
							String code1 = jsonObj.getString("code");
							hashMap.put("code", code1);
						}
						localProInfo.add(hashMap);
						
					}
				
				}
			
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 收藏
		 * @param username
		 * @param infoid
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeFav(String username, String infoid){
			return getBarCodeFav(false,mContext,username,infoid);
		
		}
		/**
		 * Marks infoid as collected for username and returns one map of the reply's code and msg.
		 */
		private List<HashMap<String, Object>> getBarCodeFav(boolean useSecure,Context context, String username, String infoid) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=collect&username="+username + "&infoid=" + infoid;
			if (Contents.DEBUG) {
				logger.debug("Fav:" + host);
			}

			String resString = Http.doPost(host.trim(), "", useSecure);

			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("Fav:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 取消收藏
		 * @param username
		 * @param infoid
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeFavXiao(String username, String infoid){
			return getBarCodeFavXiao(false,mContext,username,infoid);
		
		}
		private List<HashMap<String, Object>> getBarCodeFavXiao(boolean useSecure,Context context, String username, String infoid) {

			// The added cancel=1 is the only difference from the URL in getBarCodeFav.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=collect&cancel=1&username="+username + "&infoid=" + infoid;
			if (Contents.DEBUG) {
				logger.debug("FavXiao:" + host);
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("FavXiao:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 修改用户名
		 * @param username
		 * @param userpassword
		 * @param newname
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeModifyUserName(String username, String userpassword, String newname){
			return getBarCodeModifyUserName(false,mContext,username,userpassword,newname);
		
		}
		/**
		 * Renames a user: old name, password and new name are all Uri.encoded, and the reply comes
		 * back as one map of code and msg.
		 */
		private List<HashMap<String, Object>> getBarCodeModifyUserName(boolean useSecure,Context context, String username, String userpassword,  String newname) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=modifyname&username="+Uri.encode(username)
			+ "&userpassword=" +Uri.encode(userpassword) + "&newname=" + Uri.encode(newname);
			if (Contents.DEBUG) {
				logger.debug("ModifyUserName:" + host.substring(0, host.indexOf("&userpassword=")));
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("ModifyUserName:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 修改密码
		 * @param username
		 * @param userpassword
		 * @param newpwd
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeModifyPassword(String username, String userpassword, String newpwd){
			return getBarCodeModifyPassword(false,mContext,username,userpassword,newpwd);
		
		}
		/**
		 * Changes the password: both current and new password are encoded, and the debug line
		 * stops before the first of them, so neither reaches the log.
		 */
		private List<HashMap<String, Object>> getBarCodeModifyPassword(boolean useSecure,Context context, String username, String userpassword,  String newpwd) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=member&action=modifypwd&username="+Uri.encode(username)
			+ "&userpassword=" +Uri.encode(userpassword) + "&newpwd=" + Uri.encode(newpwd);
			if (Contents.DEBUG) {
				logger.debug("ModifyPassword:" + host.substring(0, host.indexOf("&userpassword=")));
			}

			String resString = Http.doPost(host.trim(), "",  useSecure);
			
			if (useSecure && resString.length() == 0) {
				resString = Http.doPost(host, "", false);
			}

			if (Contents.DEBUG) {

				logger.debug("ModifyPassword:" + resString);
			}
			List<HashMap<String, Object>> localProInfo = null;
			try {
				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					String code = jsonObj.getString("code");
					hashMap.put("code", code);
					if(!jsonObj.isNull("msg")) {
						String msg = jsonObj.getString("msg");
						hashMap.put("msg", msg);
					}
					localProInfo.add(hashMap);
				}else{
					return localProInfo;
				}

			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		/**
		 * Fetches the entries for action=adv, each with title, url and imgpath; this method,
		 * getBarCodeGGlink and getBarCodeGGapp differ only in the action value and log label.
		 */
		public List<HashMap<String, Object>> getBarCodeGGadv(){
			return getBarCodeGGadv(false,mContext);
		
		}
		private List<HashMap<String, Object>> getBarCodeGGadv(boolean useSecure,Context context) {

			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=links&action=adv" ;
			
			if (Contents.DEBUG) {
				logger.debug("GGadv:" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("GGadv:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						if(!jsonObj.isNull("data")){
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							int dataSize = jsonArr.length();
							if (jsonArr.length() > 0){
								for (int i = 0; i < dataSize; i++){
									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
									
									
									// Each entry keeps only title, url and imgpath, the same three
									// keys that the link and app methods read.
									if(!lbsListJsonObj.isNull("title")){
										String title = lbsListJsonObj.getString("title");
										hashMap.put("title", title);
									}
									if(!lbsListJsonObj.isNull("url")){
										String url = lbsListJsonObj.getString("url");
										hashMap.put("url", url);
									}
									if(!lbsListJsonObj.isNull("imgpath")){
										String imgpath = lbsListJsonObj.getString("imgpath");
										hashMap.put("imgpath", imgpath);
									}
									localProInfo.add(hashMap);
								}
							}else{
								return localProInfo;
							}
						}
					}else if(code.equals("0")) {
						String msg = "";
						if(!jsonObj.isNull("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (Contents.DEBUG) {
							Log.e(TAG, "  msg    =    "+msg);
						}
						localProInfo = null;
						
					}else if(code.equals("2")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("code")) {
							String code1 = jsonObj.getString("code");
							hashMap.put("code", code1);
						}
						localProInfo.add(hashMap);
					}
				}
			
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		/**
		 * 广告友情链接
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeGGlink(){
			return getBarCodeGGlink(false,mContext);
		
		}
		private List<HashMap<String, Object>> getBarCodeGGlink(boolean useSecure,Context context) {

			// action=link selects this list; parsing and result rules match getBarCodeGGadv.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=links&action=link" ;
			
			if (Contents.DEBUG) {
				logger.debug("GGlink:" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",  useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("GGlink:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						if(!jsonObj.isNull("data")){
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							int dataSize = jsonArr.length();
							if (jsonArr.length() > 0){
								for (int i = 0; i < dataSize; i++){
									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
									
									
									if(!lbsListJsonObj.isNull("title")){
										String title = lbsListJsonObj.getString("title");
										hashMap.put("title", title);
									}
									if(!lbsListJsonObj.isNull("url")){
										String url = lbsListJsonObj.getString("url");
										hashMap.put("url", url);
									}
									if(!lbsListJsonObj.isNull("imgpath")){
										String imgpath = lbsListJsonObj.getString("imgpath");
										hashMap.put("imgpath", imgpath);
									}
									localProInfo.add(hashMap);
								}
							}else{
								return localProInfo;
							}
						}
					}else if(code.equals("0")) {
						String msg = "";
						if(!jsonObj.isNull("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (Contents.DEBUG) {
							Log.e(TAG, "  msg    =    "+msg);
						}
						localProInfo = null;
						
					}else if(code.equals("2")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("code")) {
							String code1 = jsonObj.getString("code");
							hashMap.put("code", code1);
						}
						localProInfo.add(hashMap);
					}
				}
			
			} catch (JSONException e) {
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
		
		/**
		 * 应用下载
		 * @return
		 */
		public List<HashMap<String, Object>> getBarCodeGGapp(){
			return getBarCodeGGapp(false,mContext);
		
		}
		private List<HashMap<String, Object>> getBarCodeGGapp(boolean useSecure,Context context) {

			// action=app selects the app entries; parsing matches the other two link lists.
			String host = Contents.HOST_ADDRESS + "indexApi.php?mod=links&action=app" ;
			
			if (Contents.DEBUG) {
				logger.debug("GGApp:" + host);
			}

			List<HashMap<String, Object>> localProInfo = null;

			try {

				String resString = Http.doPost(host.trim(), "",useSecure);
				
				if (useSecure && resString.length() == 0) {
					resString = Http.doPost(host, "", false);
				}

				if (Contents.DEBUG) {

					logger.debug("GGApp:" + resString);
				}

				localProInfo = new ArrayList<HashMap<String, Object>>();

				JSONObject jsonObj = new JSONObject(resString);
				if(!jsonObj.isNull("code")){
					String code = jsonObj.getString("code");
					if(code.equals("1")){
						if(!jsonObj.isNull("data")){
							JSONArray jsonArr = jsonObj.getJSONArray("data");
							int dataSize = jsonArr.length();
							if (jsonArr.length() > 0){
								for (int i = 0; i < dataSize; i++){
									HashMap<String, Object> hashMap = new HashMap<String, Object>();

									JSONObject lbsListJsonObj = jsonArr.getJSONObject(i);
									
									
									if(!lbsListJsonObj.isNull("title")){
										String title = lbsListJsonObj.getString("title");
										hashMap.put("title", title);
									}
									if(!lbsListJsonObj.isNull("url")){
										String url = lbsListJsonObj.getString("url");
										hashMap.put("url", url);
									}
									if(!lbsListJsonObj.isNull("imgpath")){
										String imgpath = lbsListJsonObj.getString("imgpath");
										hashMap.put("imgpath", imgpath);
									}
									localProInfo.add(hashMap);
								}
							}else{
								return localProInfo;
							}
						}
					}else if(code.equals("0")) {
						String msg = "";
						if(!jsonObj.isNull("msg")) {
							msg = jsonObj.getString("msg");
						}
						if (Contents.DEBUG) {
							Log.e(TAG, "  msg    =    "+msg);
						}
						localProInfo = null;
						
					}else if(code.equals("2")) {
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						if(!jsonObj.isNull("msg")) {
							String msg = jsonObj.getString("msg");
							hashMap.put("msg", msg);
						}
						if(!jsonObj.isNull("code")) {
							String code1 = jsonObj.getString("code");
							hashMap.put("code", code1);
						}
						localProInfo.add(hashMap);
					}
				}
			
			} catch (JSONException e) {
				// As in the other list methods, a parse error drops any rows already built and
				// returns null.
				logger.error(e);
				localProInfo = null;

			}
			return localProInfo;

		}
}
