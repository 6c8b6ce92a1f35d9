/*
 * Splash screen that either waits and then opens MainActivity, or first asks an upgrade service
 * whether a newer build exists. onCreate reads two stored flags. If neither is set, it builds an
 * UpgradeManager with AutoUpgradeCallback and starts a version check; otherwise it posts the
 * navigation message. The callback handles check and download results, either showing the update
 * dialog or moving on. The skip, Later, key-press, no-update and failure paths all post message 0
 * to mainView, which starts MainActivity and finishes this screen. loadingDialog, upgradeManager
 * and check are shared between onCreate, the dialog listeners and the callback.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsator.huaren.R;
import com.garsator.huaren.data.QhorseUtils;
import com.zenlebex.autograde.client.UpgradeCallbake;
import com.zenlebex.autograde.client.UpgradeInfo;
import com.zenlebex.autograde.client.UpgradeManager;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
	
	/**
	 * Created only when the upgrade check runs. The Update button and the download branch of the
	 * callback both use it, so they rely on onCreate having taken that path.
	 */
	private UpgradeManager upgradeManager;
	/**
	 * Mirrors the KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK preference, which the dialog's cb_noupdata
	 * row toggles. When it is true at launch, the check is skipped and the dialog icon starts in
	 * its selected state.
	 */
	private boolean check = false;
	private SharedPreferences m_Perference_M;
	/**
	 * Progress dialog shown when a download starts; both callback methods dismiss it.
	 */
	private ProgressDialog loadingDialog;
    public static final String KEY_PERSONAL_MYCARD_OPEN_NEW_APP = "personal_mycard_open_new_app";
    public static final String KEY_PERSONAL_MYCARD_OPEN_UPDATE = "personal_mycard_open_update";
    public static final String KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK = "personal_mycard_open_update_check";
    
    
    /**
     * Runs on the main thread. Message 0 starts MainActivity and finishes this activity, so Back
     * does not return to the splash. Delays used: 3000 ms when no check runs, 1000 ms after Later,
     * a key press or no update, and 500 ms after a failure.
     */
    Handler mainView = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 0:
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				System.gc();
				finish();
				break;
			default:
				break;
			}
    	};
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
        m_Perference_M = PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
        // If either flag is true, no network check is made and the main screen opens after three
        // seconds.
        boolean state = m_Perference_M.getBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE, false);
        check = m_Perference_M.getBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, false);
        
        if(!state && !check){
        	String packageName = getApplicationContext().getPackageName();
			PackageInfo pinfo;
			try {
				// The installed versionCode, with the package name and the R.string.url_upload
				// base, forms the check URL through UpgradeManager.getUpgradeURL.
				pinfo = getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_CONFIGURATIONS);
			
				int versionCode = pinfo.versionCode;
				String url = getResources().getString(R.string.url_upload);
				AutoUpgradeCallback  upgradeCallback = new AutoUpgradeCallback();
				upgradeManager = new UpgradeManager(upgradeCallback, getApplicationContext());
				String upgrageURL = UpgradeManager.getUpgradeURL(url, packageName, versionCode);
				String checkup_version = getResources().getString(R.string.checkup_version);
				// Creates the progress dialog now and hides it at once, so loadingDialog is
				// non-null when the Update button shows it and when the callbacks dismiss it.
				loadingDialog = ProgressDialog.show(this, "", checkup_version, true, false);
				loadingDialog.dismiss();
				upgradeManager.checkUpgrade(upgrageURL);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        }
        else{
            mainView.sendEmptyMessageDelayed(0, 3000);
        }
    	
 	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		// 欢迎页拦截所有按键
		return true;
	}
	
	/**
	 * Views of the update dialog, assigned each time dialog() runs and read by its listeners.
	 */
	private AlertDialog alert = null;
	private LinearLayout cb_noupdata = null;
	private ImageView cb_noupdata_select = null;
	private Button updata_ok = null;
	private Button updata_later = null;
	
	/**
	 * Shows the update prompt for apkURL. Update starts the download; Later or any key goes on to
	 * MainActivity after one second; the checkbox row flips the stored flag that skips future
	 * checks.
	 */
	public void dialog(final String apkURL) {

		View dialog_Layout = this.getLayoutInflater().inflate(
				R.layout.updata_dialog, null);

		/* ------------创建一个提醒框------------ */
		alert = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window only after show(), because showing an AlertDialog
		// installs its own content, which would replace a view set earlier.
		alert.show();
		
        cb_noupdata = (LinearLayout) dialog_Layout.findViewById(R.id.cb_noupdata);
        cb_noupdata_select = (ImageView) dialog_Layout.findViewById(R.id.cb_noupdata_select);
        updata_ok = (Button) dialog_Layout.findViewById(R.id.updata_ok);
        updata_later = (Button) dialog_Layout.findViewById(R.id.updata_later);
		alert.getWindow().setContentView(dialog_Layout);
		
		if (check) {
        	cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_selected);
		} else {
        	cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_select);
		}
		
		updata_ok.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN is what lets this listener receive the later
				// ACTION_UP. The pressed colour is set on down and replaced on up, where the
				// action runs.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					updata_ok.setBackgroundColor(Color.argb(130, 234, 234, 234));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					updata_ok.setBackgroundColor(Color.argb(255, 153, 204,0));
					loadingDialog.show();
					alert.dismiss();
					// The ACTION_UPGRADE branch of AutoUpgradeCallback then dismisses
					// loadingDialog and installs the downloaded file.
					upgradeManager.upgrade(apkURL);
				}
				return true;
			}
		});
		
		updata_later.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// The colours here are the reverse of the Update button's: green while
					// pressed, grey after release.
					updata_later.setBackgroundColor(Color.argb(255, 153, 204,0));
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					updata_later.setBackgroundColor(Color.argb(130, 234, 234, 234));
					alert.dismiss();
					mainView.sendEmptyMessageDelayed(0, 1000);
				}
				return true;
			}
		});
		
		// Any key event, Back included, closes the prompt and proceeds the same way Later does.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				alert.dismiss();
				mainView.sendEmptyMessageDelayed(0, 1000);
				return true;
			}
		});
		
		cb_noupdata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the stored flag rather than the field, then writes its opposite and swaps
				// the icon, so each tap toggles what the next launch sees.
				check = m_Perference_M.getBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, false);
				if(check){
		        	cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_select);
		        	m_Perference_M.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, false).commit();
				}
		        else{
		        	cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_selected);
		        	m_Perference_M.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, true).commit();
		        }
			}
		});

	}

	/**
	 * Receives UpgradeManager results for both the version check and the APK download; the action
	 * argument tells them apart.
	 */
	private class AutoUpgradeCallback implements UpgradeCallbake {

		@Override
		public void onSuccess(int action, Object obj) {

			if (action == UpgradeManager.ACTION_CHECK) {
				loadingDialog.dismiss();
				UpgradeInfo upgradeInfo = (UpgradeInfo) obj;
				// Records under KEY_PERSONAL_MYCARD_OPEN_NEW_APP whether a newer build was found,
				// before prompting or moving on.
				if (upgradeInfo.isNeedUpdate()) {
					//更新APK提示
					m_Perference_M.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_NEW_APP, true).commit();
					dialog(upgradeInfo.getDownloadURL());

				} else {
					//不需要更新
					m_Perference_M.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_NEW_APP, false).commit();
					mainView.sendEmptyMessageDelayed(0, 1000);
				}

			} else if (action == UpgradeManager.ACTION_UPGRADE) {
				loadingDialog.dismiss();
				String apkPath = (String) obj;
				// The returned string is appended directly to getDownloadedApkPath() to build the
				// path handed to installApk. No navigation message is posted on this branch.
				String filePath = upgradeManager.getDownloadedApkPath() + apkPath;
				UpgradeManager.installApk(WelcomeActivity.this, filePath);
			}

		}

		@Override
		public void onFailed(int action, String errorMsg) {
			// A failure of either the check or the download dismisses the progress dialog. It
			// shows a toast only when the message mentions an unreachable network, then opens the
			// main screen after 500 ms.
			loadingDialog.dismiss();
		
			if (errorMsg != null && errorMsg.contains("Network is unreachable")) {
				String noconnect = getResources().getString(R.string.noconnect);
				QhorseUtils.showTextToast(WelcomeActivity.this, noconnect);
			}
			if (errorMsg != null && errorMsg.contains("timeout")) {
			}
			mainView.sendEmptyMessageDelayed(0, 500);
		}

	}
    
}
