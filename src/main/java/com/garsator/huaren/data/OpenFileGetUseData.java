/*
 * Loads a category asset, decodes it as GB2312 and trims it, then parses it on demand into lists
 * of maps holding catid, catname and parentid. The text must be an object with code "1" and a data
 * object whose children array lists the top-level categories, each of which may carry its own
 * children. getRootFile returns the top level, and getRoot2File returns the second-level children
 * of the top-level entries whose catid equals the given id. Each call parses the whole text again
 * and replaces localProInfoData with the list it returns.
 */
package com.garsator.huaren.data;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenFileGetUseData {
	private final String TAG = "OpenFileGetData";
	private String FileGetData = "";
	private List < HashMap < String, Object >> localProInfoData = null;

	public OpenFileGetUseData(Context context) {
		try {
			InputStream in = context.getAssets().open(
					Contents.ASSETS_FILENAME_DATA);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			FileGetData = EncodingUtils.getString(buffer, "GB2312").trim();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public List < HashMap < String, Object >> getRootFile() {
		try {
			localProInfoData = new ArrayList < HashMap < String, Object >> ();
			JSONObject jsonObj = new JSONObject(FileGetData);

			if (jsonObj.isNull("code") == false) {
				String code = jsonObj.getString("code");
				// Any other code, or a missing data field, skips parsing and yields an empty list.
				if (code.equals("1") == true) {
					if (jsonObj.isNull("data") == false) {
						String data = jsonObj.getString("data");
						JSONObject jsonObjd = new JSONObject(data);
						// getJSONArray throws if children is absent or is not an array, and the
						// JSONException is caught below, so the empty list is returned.
						JSONArray jsonArr = jsonObjd.getJSONArray("children");
						int jsonArrSize = jsonArr.length();
						if (jsonArrSize > 0) {
							for (int i = 0; i < jsonArrSize; i++) {
								// A map is added for every child even when all three fields are
								// null, so the list length matches the array length.
								HashMap < String, Object > map = new HashMap < String, Object > ();
								JSONObject jsonObj2 = jsonArr.getJSONObject(i);
								if (jsonObj2.isNull("catid") == false) {
									String catid = jsonObj2.getString("catid");
									map.put("catid", catid);
								}
								if (jsonObj2.isNull("catname") == false) {
									String catname = jsonObj2.getString("catname");
									map.put("catname", catname);
								}
								if (jsonObj2.isNull("parentid") == false) {
									String parentid = jsonObj2.getString("parentid");
									map.put("parentid", parentid);
								}
								
								localProInfoData.add(map);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return localProInfoData;
	}

	/**
	 * rootParentid must not be null, because equals is called on it and only JSONException is
	 * caught. Example: with top-level catids "3" and "7" and rootParentid "7", only the children
	 * of "7" are mapped, and if several entries share catid "7", their children are appended in
	 * array order.
	 */
	public List < HashMap < String, Object >> getRoot2File(String rootParentid) {
		try {
			localProInfoData = new ArrayList < HashMap < String, Object >> ();
			JSONObject jsonObj = new JSONObject(FileGetData);

			if (jsonObj.isNull("code") == false) {
				String code = jsonObj.getString("code");
				if (code.equals("1") == true) {
					if (jsonObj.isNull("data") == false) {
						String data = jsonObj.getString("data");
						JSONObject jsonObjd = new JSONObject(data);
						JSONArray jsonArr = jsonObjd.getJSONArray("children");
						int jsonArrSize = jsonArr.length();
						if (jsonArrSize > 0) {
							for (int i = 0; i < jsonArrSize; i++) {								
								JSONObject jsonObj2 = jsonArr.getJSONObject(i);
								if (jsonObj2.isNull("catid") == false) {
									String tmp = jsonObj2.getString("catid");									
									if(rootParentid.equals(tmp)){
										// A matching entry without children adds nothing, so an
										// unknown id or a leaf id yields an empty list.
										if (jsonObj2.isNull("children") == false) {
											JSONArray jsonArr1 = jsonObj2.getJSONArray("children");											
											int jsonArr1Size = jsonArr1.length();
											if (jsonArr1Size > 0) {
												for (int j = 0; j < jsonArr1Size; j++) {
													HashMap < String, Object > map = new HashMap < String, Object > ();
													JSONObject jsonObj3 = jsonArr1.getJSONObject(j);
													if (jsonObj3.isNull("catid") == false) {
														String tmp1 = jsonObj3.getString("catid");
														map.put("catid", tmp1);
													}
													if (jsonObj3.isNull("catname") == false) {
														String tmp1 = jsonObj3.getString("catname");
														map.put("catname", tmp1);
													}
													if (jsonObj3.isNull("parentid") == false) {
														String tmp1 = jsonObj3.getString("parentid");
														map.put("parentid", tmp1);
													}
													localProInfoData.add(map);
												}
											}													
										}
									}										
								}
							}
						}						
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return localProInfoData;
	}	
	
}
