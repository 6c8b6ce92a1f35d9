/*
 * Loads the other-data asset as UTF-8 text in the constructor and offers two ways to parse it.
 * getRootFile reads the text as a JSON array and logs each element, while getRoot2File reads it as
 * one JSON object and logs it. Both replace localProInfoData with a new list and return it, and
 * neither path adds anything to that list.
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

public class OpenFileGetOtherData {
	private final String TAG = "OpenFileGetOtherData";
	private String FileGetData = "";
	private List<HashMap<String, Object>> localProInfoData = null;

	public OpenFileGetOtherData(Context context) {
		try {
			InputStream in = context.getAssets().open(Contents.ASSETS_FILENAME_OTHER_DATA);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			FileGetData = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<HashMap<String, Object>> getRootFile() {
		try {
			localProInfoData = new ArrayList<HashMap<String, Object>>();
			// If the constructor failed to read the asset, the text is still empty and parsing
			// throws here, yet the empty list is still returned.
			JSONArray jsonArr = new JSONArray(FileGetData);
			int jsonArrSize = jsonArr.length();
			if (jsonArrSize > 0) {
				for (int i = 0; i < jsonArrSize; i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					
					Log.e(TAG, "   jsonObj   111   =   "+jsonObj.toString());
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return localProInfoData;
	}

	public List<HashMap<String, Object>> getRoot2File() {
		try {
			localProInfoData = new ArrayList<HashMap<String, Object>>();
			JSONObject jsonObj = new JSONObject(FileGetData);
			Log.e(TAG, "   jsonObj   =   "+jsonObj.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return localProInfoData;
	}
}
