/*
 * Thin wrapper that writes debug and error entries to the Android log under one fixed tag.
 */
package com.fenrevex.recommend.jar;

import android.util.Log;

public class Logger {
	
	private String mTag = "";
	public Logger(String tag) {
		mTag = tag;
	}

	public void debug(String msg){
		Log.d(mTag, msg);
	}
	
	public void error(Exception ex){
		Log.e(mTag, ex.getLocalizedMessage(), ex);
	}
}
