/*
 * Holds app-wide statics: default screen metrics and counts, the server base address, the city
 * name, asset file names, preference key strings and shared lists. None of them is final, so any
 * class can reassign these values at run time.
 */
package com.garsator.huaren.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Contents {
	private Contents() {
	}

	public static boolean DEBUG = false;

	/**
	 * Defaults of 480 by 800 pixels at scale 1.5, which hold until some code overwrites them.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int searchNumber = 20;
	public static int CameraMaxNumber = 5;
	public static float screenScale = 1.5f;
	/* 服务器上地址 */
	public static String HOST_ADDRESS = "http://server.example/api/";
	public static int BarHeight = 30;
	// 城市
	public static String CityName = "西安";

	public static String ASSETS_FILENAME_DATA = "category.txt";
	public static String ASSETS_FILENAME_OTHER_DATA = "saveFilterssxiaoshouxian";
	public static String ASSETS_FILENAME_CITYDATA = "cityjson.txt";

	/**
	 * imagePath, proInfoListData and proInfoListSCData are shared lists that stay null until some
	 * caller assigns them.
	 */
	public static ArrayList<String> imagePath;

	public static String KEY_FRIST_LOCATION_LAT = "lat";
	public static String KEY_FRIST_LOCATION_LON = "lon";
	public static String KEY_FRIST_LOCATION_CITY = "city";
	public static String KEY_FRIST_LOCATION_ADDRESS = "address";

	public static String KEY_LOGIN_ACCOUNT = "login_account";
	public static String KEY_LOGIN_USERNAME = "login_username";
	public static String KEY_LOGIN_PASSWORD = "login_password";
	public static String KEY_LOGIN_TIME = "login_password_time";
	public static String KEY_LOGIN_STATE = "login_password_state";

	// 浏览记录
	public static String KEY_USER_OFTEN = "user_often";
	public static List<HashMap<String, Object>> proInfoListData = null;
	// 收藏记录
	public static List<String> proInfoListSCData = null;
	// 收藏列表
	public static String KEY_SC_DATALIST = "sc_dataList";
}
