/*
 * Plain data holder for one version-check answer: a need-update flag plus the package name,
 * version name, version code and download URL of the newer build. CheckUpgradeTask fills these
 * other fields only when the flag is true; otherwise they keep their defaults of null and zero.
 */
package com.zenlebex.autograde.client;

/**
 * 功能描述：升级信息类，用于存储升级接口返回的信息
 */
public class UpgradeInfo {

	/**
	 * 是否需要升级
	 */
	private boolean needUpdate ;
	
	/**
	 * 当前版本名称
	 */
	private String versioName;
	
	
	/**
	 * 当前版本代码
	 */
	private int versionCode;
	
	/**
	 * 包名称
	 */
	private String packageName;
	/**
	 * 下载地址 
	 */
	private String downloadURL;

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getVersioName() {
		return versioName;
	}

	public void setVersioName(String versioName) {
		this.versioName = versioName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	
}
