/*
 * Reports whether external storage is mounted and returns its root path, or "" when it is not.
 */
package com.garsator.huaren.data;

import android.os.Environment;

public class ImageUilt {
	public static boolean SDcard() {
		// 判断SD卡是否已挂载
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return sdCardExist;
	}

	public static String getSDPath() {
		if (SDcard()) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return "";
		}
	}
}
