/*
 * Asks whether to fetch a recommended app, then downloads its APK from downloadPath on a
 * background thread while a dialog shows percentage progress, and passes the finished file to
 * UpgradeManager.installApk. Callers construct it, call setDownloadPath, then showNoticeDialog.
 * Tapping the positive button opens the progress dialog and starts DownloadApkThread. The thread
 * and the UI share progress, cancelUpdate and apkFile, and the thread reaches the dialogs only
 * through mHandler messages. A cancel or any exception ends in DOWNLOAD_FAILED, which only closes
 * the dialog.
 */
package com.fenrevex.recommend.jar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.garsator.huaren.R;
import com.zenlebex.autograde.client.UpgradeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推荐应用下载：询问后下载APK（显示进度），完成后打开安装界面
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;

	private Context mContext;
	private String downloadPath;
	private String apkFile;
	private int progress;
	/**
	 * Set by the Cancel button and checked by the download loop before each read. Nothing resets
	 * it, so on the same instance any later download stops at once and reports failure.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this UpdateManager.
	 * Build it on the UI thread, where the progress bar and dialogs may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				// apkFile is already set here, because the thread assigns it before sending this
				// message.
				UpgradeManager.installApk(mContext, apkFile);
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setDownloadPath(String url) {
		this.downloadPath = url;
	}

	public void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("下载提示");
		builder.setMessage("是否下载并安装该应用？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog closes at once, but the running thread only sees the flag at its next
				// loop check and then reports DOWNLOAD_FAILED.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Started after mProgress is assigned, since the DOWNLOAD messages update that bar.
		new DownloadApkThread().start();
	}

	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadPath).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(mContext.getFilesDir(), "recommend.apk");
				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				byte[] buf = new byte[8192];
				int numread;
				while (!cancelUpdate && (numread = is.read(buf)) != -1) {
					count += numread;
					// Gives the percentage of the declared length: with length 200000 and count
					// 50000 this is 25. When the server sends no length, getContentLength returns
					// -1 and the bar stays at 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download leaves a partial file behind and falls through to
				// DOWNLOAD_FAILED instead of installing.
				if (!cancelUpdate) {
					apkFile = file.getAbsolutePath();
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "download failed: " + downloadPath, e);
			}
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		}
	}
}
