/*
 * Reads the city asset once at construction into a UTF-8 string, and getRootFile parses that
 * string on each call into a list of maps, one per city entry. The asset must be a JSON object
 * whose keys are the decimal strings "0" to "1004", each holding an object with optional name,
 * englishName and sheng fields. The returned list is the object stored in localProInfoData, which
 * each call replaces.
 */
package com.garsator.huaren.data;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenFileGetCityData {
	private final String TAG = "OpenFileGetData";
	private String FileGetData = "";
	private List < HashMap < String, Object >> localProInfoData = null;

	public OpenFileGetCityData(Context context) {
		try {
			InputStream in = context.getAssets().open(
					Contents.ASSETS_FILENAME_CITYDATA);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			FileGetData = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public List < HashMap < String, Object >> getRootFile() {
		try {
			localProInfoData = new ArrayList < HashMap < String, Object >> ();
			JSONObject jsonObj = new JSONObject(FileGetData);
			// Keys are probed by number, and isNull is true for a missing key too, so a file
			// holding only keys "0" and "5" yields two maps.
			for(int i = 0; i<1005; i++){
				if(jsonObj.isNull(i+"") == false){
					JSONObject jsonObj2 = new JSONObject(jsonObj.getString(i + ""));
					HashMap < String, Object > map = new HashMap < String, Object > ();
					if(jsonObj2.isNull("name") == false){
						String tmp = jsonObj2.getString("name");
						map.put("name", tmp);
					}
					if(jsonObj2.isNull("englishName") == false){
						String tmp = jsonObj2.getString("englishName");
						map.put("englishName", tmp);
						// Matching is case-sensitive, so "beijing" gets hot 1 but "Beijing" gets
						// 0, and a map has a hot entry only when englishName is present.
						if(tmp.equals("shanghai") || tmp.equals("guangzhou") || tmp.equals("beijing") || tmp.equals("chongqing") || tmp.equals("shenzhen") || tmp.equals("tianjing") || tmp.equals("suzhou") || tmp.equals("chengdu") || tmp.equals("xian")){
							map.put("hot", 1);
						}else{
							map.put("hot", 0);							
						}
					}
					if(jsonObj2.isNull("sheng") == false){
						String tmp = jsonObj2.getString("sheng");
						map.put("sheng", tmp);
					}
					
					localProInfoData.add(map);
				}
			}
			
		} catch (JSONException e) {
			// A malformed entry stops the loop, and the maps added before it are still returned.
			Log.e(TAG, e.toString());
		}
		return localProInfoData;
	}
	
}
