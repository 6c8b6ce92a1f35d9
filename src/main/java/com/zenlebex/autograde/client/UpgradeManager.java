/*
 * Runs a self-update in asynchronous steps that report back through one UpgradeCallbake.
 * checkUpgrade parses a JSON answer into an UpgradeInfo on a background thread and reports it with
 * ACTION_CHECK. upgrade deletes old .apk files, downloads the new build to temp.apk in the files
 * directory and reports the file name with ACTION_UPGRADE. installApk then hands that file to the
 * system installer.
 */
package com.zenlebex.autograde.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpgradeManager {

	private static final String TAG = "UpgradeManager";

	/**
	 * 版本检查操作代码
	 */
	public static final int ACTION_CHECK = 1;

	/**
	 * 版本更新操作代码
	 */
	public static final int ACTION_UPGRADE = 2;

	/**
	 * Sent to onFailed when the download times out; the check step reports "socket timeout!"
	 * instead.
	 */
	public static final String ERROR_TIMEOUT_MSG = "timeout";

	private Context context;

	private UpgradeCallbake upgradeCallback;

	public String downloadedApkPath;

	public UpgradeManager(UpgradeCallbake upgradeCallback, Context ctx) {
		this.upgradeCallback = upgradeCallback;
		this.context = ctx;
	}

	/**
	 * Also stores the result in the public field, which stays null until this is called. The path
	 * ends with a slash, so a file name can be appended directly.
	 */
	public String getDownloadedApkPath() {
		downloadedApkPath = context.getFilesDir().getAbsolutePath() + "/";
		return downloadedApkPath;
	}

	/**
	 * Adds parameters with "&" only, so serverURL must already hold a query. For example,
	 * "base?a=1", "com.x" and 5 give "base?a=1&pkg=com.x&versionCode=5"; the values are not
	 * encoded.
	 */
	public static String getUpgradeURL(String serverURL, String packageName, int versionCode) {
		serverURL += ("&pkg=" + packageName);
		serverURL += ("&versionCode=" + versionCode);
		return serverURL;
	}

	/**
	 * 功能描述： 执行版本升级检查操作，执行完毕后会回调当前实例中upgradeCallback的onSuccess或onFailed方法
	 * 
	 * @param url
	 */
	public void checkUpgrade(String url) {
		CheckUpgradeTask task = new CheckUpgradeTask();
		task.execute(url);
	}

	/**
	 * 功能描述： 执行版本更新操作，执行完毕后会回调当前实例中upgradeCallback的onSuccess或onFailed方法
	 * 
	 * @param url
	 */
	public void upgrade(String url) {
		DownloadApkTask task = new DownloadApkTask();
		task.execute(url);
	}

	public void setUpgradeCallback(UpgradeCallbake upgradeCallback) {
		this.upgradeCallback = upgradeCallback;
	}

	/**
	 * 功能描述： 检查是否有新版本
	 */
	private class CheckUpgradeTask extends AsyncTask<String, Integer, UpgradeInfo> {

		private String errMsg;

		@Override
		protected void onPostExecute(UpgradeInfo result) {
			// errMsg takes precedence over result. A response that parsed but lacked a field such
			// as pkg still returns a half-filled UpgradeInfo, yet it is reported as a failure.
			if (errMsg == null) {
				if (result != null) {
					upgradeCallback.onSuccess(ACTION_CHECK, result);
				} else {
					upgradeCallback.onFailed(ACTION_CHECK, "未知错误!");
				}
			} else {
				upgradeCallback.onFailed(ACTION_CHECK, errMsg);
			}
		}

		@Override
		protected UpgradeInfo doInBackground(String... params) {
			String strURL = params[0];
			UpgradeInfo upgradeInfo = null;
			try {
				String upgradeJsonData = HttpDataGetter.invoke(strURL);

				JSONTokener jsonParser = new JSONTokener(upgradeJsonData);
				// A top-level value that is not an object throws ClassCastException, which lands
				// in the generic catch.
				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

				upgradeInfo = new UpgradeInfo();

				// The flag is read as a string, so both JSON true and "true" pass, and any other
				// text counts as false.
				boolean needUpdate = Boolean.parseBoolean(jsonObj.getString("needUpdate"));

				if (needUpdate) {
					String packName = jsonObj.getString("pkg");
					String versionName = jsonObj.getString("versionName");
					int versionCode = Integer.parseInt(jsonObj.getString("versionCode"));
					String downloadURL = jsonObj.getString("downloadURL");

					upgradeInfo.setNeedUpdate(true);
					upgradeInfo.setPackageName(packName);
					upgradeInfo.setVersioName(versionName);
					upgradeInfo.setVersionCode(versionCode);
					upgradeInfo.setDownloadURL(downloadURL);
				} else {
					upgradeInfo.setNeedUpdate(false);
				}

			} catch (JSONException e) {
				errMsg = e.getMessage();
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				errMsg = "socket timeout!";
				e.printStackTrace();
			} catch (Exception e) {
				errMsg = e.getMessage();
				e.printStackTrace();
			}

			return upgradeInfo;
		}

	}

	/**
	 * 功能描述： 下载APK
	 */
	private class DownloadApkTask extends AsyncTask<String, Integer, String> {

		private String errMsg;

		@Override
		protected void onPostExecute(String result) {
			if (errMsg == null) {
				if (result != null) {
					upgradeCallback.onSuccess(ACTION_UPGRADE, result);
				} else {
					upgradeCallback.onFailed(ACTION_UPGRADE, "未知错误!");
				}
			} else {
				upgradeCallback.onFailed(ACTION_UPGRADE, errMsg);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			File dir = UpgradeManager.this.context.getFilesDir();
			File[] flist = dir.listFiles();

			// Every .apk file in the files directory is removed first, so only the new download
			// remains.
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].getName().endsWith(".apk")) {
					flist[i].delete();
				}
			}

			Log.i(TAG, "start download apk--");

			String strURL = params[0];
			String fileName ="temp.apk" ;
			try {
				String path = getDownloadedApkPath() + fileName;
				File apkFile = new File(path);
				File parent = apkFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(apkFile);
				// Encoding as UTF-8 and then decoding as ISO-8859-1 leaves ASCII unchanged, but
				// each non-ASCII character becomes one character per UTF-8 byte; for example é
				// becomes the two characters Ã and ©.
				strURL = URLEncoder.encode(strURL, "UTF-8");
				strURL = URLDecoder.decode(strURL, "ISO-8859-1");
				HttpDataGetter.downloadAPK(strURL, fos);
				// 返回文件名，文件位于getDownloadedApkPath()目录下
				return fileName;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				errMsg = ERROR_TIMEOUT_MSG;
			} catch (IOException e) {
				e.printStackTrace();
				errMsg = e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = e.getMessage();
			}
			return null;
		}

	}

	/**
	 * 功能描述：安装应用
	 *
	 * @param ctx			上下文
	 * @param apkPath		Apk文件地址
	 */
	public static void installApk(Context ctx, String apkPath) {
		// 修改APK权限
		String command;
		// chmod runs as a separate process that is not waited for. If it fails to start, the error
		// is only logged and the install intent is still sent.
		String per = "644";
		command = "chmod " + per + " " + apkPath;
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
			Log.d(TAG, "chmod is finished");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "apkPath:" + apkPath);
		Uri uri = Uri.fromFile(new File(apkPath));
		// A view intent with the package-archive MIME type opens the system installer, which asks
		// the user to confirm.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
}
