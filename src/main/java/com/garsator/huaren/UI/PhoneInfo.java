/*
 * Reports the device model and maker from Build, turning a null field into an empty string.
 */
package com.garsator.huaren.UI;

import android.os.Build;

/**
 * 手机型号与厂商
 */
public class PhoneInfo {

	public static String getModelName() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getManufacturerName() {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}
}
