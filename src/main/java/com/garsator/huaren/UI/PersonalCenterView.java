/*
 * Builds and runs a personal-center screen as one FrameLayout that stacks several inflated pages:
 * an entry page, login, register, forgot/change password, settings and about. Page changes share
 * one pattern. The incoming page is added if absent and slides in with one animation, while the
 * outgoing page is hidden or removed 300 ms later by messages to the shared Handler. Login,
 * registration, password and user-name requests run in AsyncTasks that call NetCode. Their results
 * go back through shared res* fields and Handler message codes, which write the account data to
 * SharedPreferences. An app-upgrade check and a list adapter with a per-position bitmap cache
 * complete the file.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.data.QhorseUtils;
import com.garsator.huaren.widget.AnimatingImageView;
import com.zenlebex.autograde.client.UpgradeCallbake;
import com.zenlebex.autograde.client.UpgradeInfo;
import com.zenlebex.autograde.client.UpgradeManager;
import com.fenrevex.recommend.jar.RecommendListActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom view that takes an Activity rather than the usual Context plus attribute constructors, so
 * it can only be created in code. The Activity is needed for inflating layouts, starting
 * activities and reading packages.
 */
@SuppressLint("ViewConstructor")
public class PersonalCenterView extends FrameLayout {
	
	/**
	 * Log tag used by the upgrade callback when Contents.DEBUG is on.
	 */
	private final String TAG = "PersonalCenterView";

	/**
	 * Hosting activity. It is used as the Context for dialogs, toasts, inflation and
	 * startActivity.
	 */
	private Activity mActivity = null;
	/**
	 * Same object as this view, held as a View so the page handlers can cast it to ViewGroup to
	 * add or remove child pages.
	 */
	private View mView = null;
	/**
	 * Default SharedPreferences for the activity. They hold the account, user name, password,
	 * register time, login state and the two upgrade flags read by this view.
	 */
	private SharedPreferences prefs;
	/**
	 * NetCode instance used only by the AsyncTasks for the account requests.
	 */
	private NetCode barcodeInfoSearchKD;
	/**
	 * Second NetCode instance, used only for checkNetWork before user actions.
	 */
	private NetCode mNetCode;

	/**
	 * Order of the init calls matters. initMyCard loads the stored account into resAccount before
	 * initLoginView copies it into the account field. initLoginView also builds the password page,
	 * which initSettingView's reset-password handler later shows.
	 */
	public PersonalCenterView(Activity mActivitys) {
		super(mActivitys);
		mView = this;
		mActivity = mActivitys;

		// 加载动画
		myAnimation2 = AnimationUtils.loadAnimation(mActivity,R.anim.left_to_right_exit);
		// myAnimation2 is the exit animation for a page being closed, and myAnimation3 is the
		// enter animation for a page being opened. Both are shared by every page.
		myAnimation3 = AnimationUtils.loadAnimation(mActivity,R.anim.right_to_left_enter);

		// Used to hide the soft keyboard for the text fields whenever a page with input is closed.
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Must be set before initMyCard, which reads the saved login data from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

		barcodeInfoSearchKD = new NetCode(mActivity);
		
		///检测网络连接
		mNetCode = new NetCode(mActivity);
		// A missing network only shows a toast here; construction carries on and builds every page
		// anyway.
		if(mNetCode.checkNetWork() == false){
			QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
		}
		
		// Only the entry page is attached to this view during construction. The other pages are
		// inflated here but stay detached and GONE until a handler adds them on first use.
		initMyCard();
		initLoginView();
		initRegisterView();
		initSettingView();
		initSetAboutView();
	}

	/**************************启动个人中心页面*********************************/

	private View PersonalCenter = null;
	/**
	 * Both animations are assigned in the constructor. The field initializers here run first, so
	 * the null defaults are replaced before any page uses them.
	 */
	private Animation myAnimation2 = null;
	private Animation myAnimation3 = null;

	private RelativeLayout left_action = null;
	private LinearLayout right_action_parent = null;
	private TextView tvTitle = null;

	private RelativeLayout userInfoLayout = null;
	private RelativeLayout rl_login = null;
	private RelativeLayout rl_wosent = null;
	private RelativeLayout rl_wofav = null;
	private RelativeLayout rl_setting = null;

	private TextView userInfoJoinDays = null;
	private TextView userInfoNickname = null;

	/**************************启动登陆注册页***********************************/
	private int LoginWhere = 0;
	/**
	 * Account state shared by the pages, the tasks and the Handler. The tasks fill these before
	 * sending messages 7, 8 or 9, and the Handler then writes them to preferences. resMsg carries
	 * the server message for the toast in case 7.
	 */
	private String resMsg = "";
	private String resTime = "";
	private String resAccount = "";
	private String resUserName = "";
	private String resPassword = "";
	/**
	 * Mirror of the saved login-state preference. It is refreshed from prefs at startup, after
	 * registration, after a failed login and when leaving settings.
	 */
	private boolean isLoginSuccess = false;

	/***********  login.xml  ***************/
	private View PersonalCenterLogin = null;

	private RelativeLayout left_actionLogin = null;
	private RelativeLayout search_actionLogin = null;
	private RelativeLayout right_actionLogin = null;
	private TextView tvTitleLogin = null;
	private TextView right_btn_txtLogin = null;

	private EditText et_account = null;
	private EditText et_password = null;
	private Button btn_login = null;

	private Button loginForgetPwdBtn = null;

	/***********  register.xml  ***************/
	private View PersonalCenterRegister = null;

	private RelativeLayout left_actionRegister = null;
	private RelativeLayout search_actionRegister = null;
	private RelativeLayout right_actionRegister = null;
	private TextView tvTitleRegister = null;

	private EditText accountEt = null;
	private EditText passwordEt = null;
	private EditText passwordEtCf = null;
	private Button registerBtn = null;

	//注册与绑定成功后的操作
	@SuppressLint("HandlerLeak")
	Handler mainView = new Handler() {
		// Runs on the Looper of the thread that created the view; the no-argument Handler
		// constructor binds to it. Because the field initializer runs before the constructor body,
		// the Handler exists when initMyCard posts message 10. Codes 0 to 4 and 11 hide or detach
		// the entry, login, register, settings, about and password pages. The other codes handle
		// results from the tasks and the upgrade check.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent 300 ms after a page slides over the entry page, so the entry page stays visible
			// under the enter animation until it finishes.
			case 0:
				PersonalCenter.setVisibility(View.GONE);
				break;
			case 1:
				PersonalCenterLogin.setVisibility(View.GONE);
				break;
			case 2:
				// Register and about pages (case 4 too) are detached as well as hidden, so
				// reopening them re-adds them through the indexOfChild check. Login and settings
				// pages stay attached and are only set GONE.
				if (((ViewGroup) mView).indexOfChild(PersonalCenterRegister) != -1) {
					((ViewGroup) mView).removeView(PersonalCenterRegister);
				}
				PersonalCenterRegister.setVisibility(View.GONE);
				break;
			case 3:
				PersonalCenterSetting.setVisibility(View.GONE);
				break;
			case 4:
				if (((ViewGroup) mView).indexOfChild(PersonalCenterSetAbout) != -1) {
					((ViewGroup) mView).removeView(PersonalCenterSetAbout);
				}
				PersonalCenterSetAbout.setVisibility(View.GONE);
				break;
			case 7:
				// Shows the message from the last server reply with a full-width exclamation mark
				// appended. Every task sends this before any success-specific code.
				QhorseUtils.showTextToast(mActivity, resMsg + "！");
				break;
			case 8://登陆后操作
				// Successful login. The account, user name, password and register time taken from
				// the res* fields are committed one by one, then the login state is set to true.
				prefs.edit().putString(Contents.KEY_LOGIN_ACCOUNT, resAccount).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_USERNAME, resUserName).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_PASSWORD, resPassword).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_TIME, resTime).commit();
				prefs.edit().putBoolean(Contents.KEY_LOGIN_STATE, true).commit();
				// LoginWhere tells where the login page was opened from. A value of 0 means the
				// entry page's login row, so control returns there and shows the user-info block.
				// A value of 1 means the settings bind row, so control goes back to settings with
				// the logged-in rows shown, and LoginWhere is reset to 0.
				if(LoginWhere == 0){
					PersonalCenter.setVisibility(View.VISIBLE);
					PersonalCenterLogin.startAnimation(myAnimation2);
					mainView.sendEmptyMessageDelayed(1, 300);
					imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
					
					rl_login.setVisibility(View.GONE);
					userInfoLayout.setVisibility(View.VISIBLE);
					userInfoJoinDays.setText(resTime);
					userInfoNickname.setText(resAccount);
					right_action_parent.setVisibility(View.GONE);
					
					et_password.setText("");
				}else if(LoginWhere == 1){
					// Reset so the next login opened from the entry page returns there; the back
					// handlers reset it the same way.
					LoginWhere = 0;
					rl_login.setVisibility(View.GONE);
					PersonalCenterSetting.setVisibility(View.VISIBLE);
					PersonalCenterLogin.startAnimation(myAnimation2);
					PersonalCenterLogin.setVisibility(View.GONE);

					imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
					
					userNameTxt.setText(resUserName);
					setBindID.setVisibility(View.GONE);
					setChangeUserName.setVisibility(View.VISIBLE);
					resetPassword.setVisibility(View.VISIBLE);
					bindSharingAccount.setVisibility(View.GONE);
					btn_logout.setVisibility(View.VISIBLE);
					
					et_password.setText("");
				}
				break;
			case 9://注册后
				// Successful registration stores the credentials but not the login state. The user
				// lands back on the login page with both fields filled and still has to tap login.
				prefs.edit().putString(Contents.KEY_LOGIN_ACCOUNT, resAccount).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_USERNAME, resUserName).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_PASSWORD, resPassword).commit();
				prefs.edit().putString(Contents.KEY_LOGIN_TIME, resTime).commit();
				
				PersonalCenterLogin.setVisibility(View.VISIBLE);
				PersonalCenterRegister.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(2, 300);

				et_account.setText(resAccount);
				et_password.setText(resPassword);

				// Reloads the res* fields from what was just committed. isLoginSuccess keeps the
				// stored state, since registration never sets it.
				resAccount = prefs.getString(Contents.KEY_LOGIN_ACCOUNT,"");
				resUserName = prefs.getString(Contents.KEY_LOGIN_USERNAME,"");
				resPassword = prefs.getString(Contents.KEY_LOGIN_PASSWORD,"");
				resTime = prefs.getString(Contents.KEY_LOGIN_TIME,"");
				isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE,false);

				break;
			case 10:
				// Automatic login at startup, posted by initMyCard when the saved state says
				// logged in. It reuses the credentials loaded from preferences.
				GetProInfoTaskLogin localgetProInfoKD = new GetProInfoTaskLogin();
				localgetProInfoKD.execute(new String[] { resAccount,resPassword });
				break;
			case 11:
				if (((ViewGroup) mView).indexOfChild(PersonalCenterForgetPassword) != -1) {
					((ViewGroup) mView).removeView(PersonalCenterForgetPassword);
				}
				PersonalCenterForgetPassword.setVisibility(View.GONE);
				break;
			case 12:
				// After a successful password-recovery request the keyboard is hidden, the login
				// page is shown again and the password page slides out. Message 11 detaches it
				// after the 300 ms animation.
				imm.hideSoftInputFromWindow(forgetPwdMobileEt.getWindowToken(),0);
				imm.hideSoftInputFromWindow(forgetPwdNewPwdEt.getWindowToken(),0);
				
				PersonalCenterLogin.setVisibility(View.VISIBLE);
				PersonalCenterForgetPassword.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(11, 300);
				forgetPwdMobileEt.setText("");
				forgetPwdNewPwdEt.setText("");
				break;
			case 15:
				// Sent after the user-name change succeeds. The new name has already been
				// committed to prefs, so reading it back refreshes both the field and the settings
				// label.
				resUserName = prefs.getString(Contents.KEY_LOGIN_USERNAME,"");
				userNameTxt.setText(resUserName);
				break;
			case 16:
				// Same as case 12 except that control returns to settings, because this follows a
				// successful password change made from there.
				imm.hideSoftInputFromWindow(forgetPwdMobileEt.getWindowToken(),0);
				imm.hideSoftInputFromWindow(forgetPwdNewPwdEt.getWindowToken(),0);
				
				PersonalCenterSetting.setVisibility(View.VISIBLE);
				PersonalCenterForgetPassword.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(11, 300);
				forgetPwdMobileEt.setText("");
				forgetPwdNewPwdEt.setText("");
				break;
			case 21:
				// Shows or hides the new-version marker on the settings page from the flag that
				// the upgrade callback stores. Sent at the end of initSettingView and after each
				// version check.
				boolean newapp = prefs.getBoolean("personal_mycard_open_new_app",false);
				if(newapp){
					scan_more_newversion.setVisibility(View.VISIBLE);
				}else{
					scan_more_newversion.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/***********  forget_password.xml  ***************/
	private View PersonalCenterForgetPassword = null;

	private RelativeLayout left_actionForgetPassword = null;
	private RelativeLayout search_actionForgetPassword = null;
	private RelativeLayout right_actionForgetPassword = null;
	private TextView tvTitleForgetPassword = null;

	private EditText forgetPwdMobileEt = null;
	private EditText forgetPwdNewPwdEt = null;
	private Button forgetPwdPostBtn = null;
	
	/**
	 * New password held between the submit in the change-password mode and the task result. On
	 * success the task stores it as the saved password.
	 */
	private String newPassword = "";

	/***********  setmain.xml  ***************/
	private View PersonalCenterSetting = null;

	private RelativeLayout left_actionSetting = null;
	private RelativeLayout search_actionSetting = null;
	private RelativeLayout right_actionSetting = null;
	private TextView tvTitleSetting = null;

	private RelativeLayout setChangeUserName = null;
	private RelativeLayout resetPassword = null;
	private RelativeLayout bindSharingAccount = null;
	private RelativeLayout setFlowOptimize = null;
	private RelativeLayout setBindID = null;
	private RelativeLayout setCheckUpdate = null;
	private RelativeLayout recommend = null;
	private RelativeLayout commentsUs = null;
	private RelativeLayout setAbout = null;
	private RelativeLayout setFeedback = null;
	private Button btn_logout = null;
	private TextView userNameTxt = null;

	/**
	 * Set on ACTION_DOWN over the update row; the ACTION_UP branch starts a check only when this
	 * is true.
	 */
	private boolean isStartTo = false;
	/**
	 * The custom upgrade prompt from dialog(). Its buttons dismiss it.
	 */
	private AlertDialog alert = null;
	private LinearLayout cb_noupdata = null;
	private ImageView cb_noupdata_select = null;
	private Button updata_ok = null;
	private Button updata_later = null;
	private ImageView scan_more_newversion = null;
	/**
	 * Cached value of the "don't remind" preference. It is read at the start of each update check
	 * and again on each checkbox tap, and dialog() uses it to pick the initial checkbox image.
	 */
	private boolean check = false;	
	/**
	 * Name typed in the change-name dialog. It is kept as a field so the task can commit it to
	 * prefs after the server accepts it.
	 */
	private String ChangeName = "";
	/**
	 * Non-cancelable progress dialog created by the update check. The upgrade callback dismisses
	 * it, and dialog()'s confirm button shows it again during the download, so it must exist
	 * before dialog() runs.
	 */
	private ProgressDialog loadingDialog;
	private TextView scan_more_updatetip;
	/**
	 * Preference key for the "don't remind me" checkbox in the upgrade dialog, toggled by
	 * cb_noupdata.
	 */
	public static final String KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK = "personal_mycard_open_update_check";
	
	/***********  aboutus.xml  ***************/
	private View PersonalCenterSetAbout = null;

	private RelativeLayout left_actionSetAbout = null;
	private RelativeLayout search_actionSetAbout = null;
	private RelativeLayout right_actionSetAbout = null;
	private TextView tvTitleSetAbout = null;
	private TextView rlVersion = null;

	/**
	 * Obtained once in the constructor; every keyboard-hiding call on page close goes through it.
	 */
	private InputMethodManager imm = null;
	
	/**
	 * Asks for a new user name in a plain dialog. Only a non-empty entry starts the request, which
	 * authenticates with the account and password held in resAccount and resPassword.
	 */
	private void changeUserName() {
		final EditText adressStreet = new EditText(mActivity);                         
        new AlertDialog.Builder(mActivity)
                .setTitle("修改用户名")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(adressStreet)
                .setPositiveButton("修改",new DialogInterface.OnClickListener() 
                {  
              @Override
              public void onClick(DialogInterface dialog, int which)
                {  
                ChangeName = adressStreet.getText().toString();  
                // getText().toString() does not give null for an EditText, so in practice only the
                // empty check stops the request; "取消" simply closes the dialog.
                if(ChangeName!=null&&!ChangeName.equals(""))
				{						
					GetProInfoTaskModifyUserName mGetProInfoTaskModifyUserName = new GetProInfoTaskModifyUserName();
					// The result comes back in GetProInfoTaskModifyUserName, which commits
					// ChangeName and posts message 15 on success.
					mGetProInfoTaskModifyUserName.execute(new String[] { resAccount,resPassword,ChangeName });
				}
     
                  }  
              }).setNegativeButton("取消",null).create().show();
                    
	}

	/**
	 * Receives the upgrade library's results for both steps. ACTION_CHECK answers the version
	 * query, and ACTION_UPGRADE reports a finished download. Both dismiss the shared loadingDialog
	 * first.
	 */
	private class AutoUpgradeCallback implements UpgradeCallbake {
		@Override
		public void onFailed(int action, String errorMsg) {
			// Always dismisses the progress dialog on failure, so the screen is never left behind
			// a non-cancelable spinner.
			loadingDialog.dismiss();
			// Only an error text containing "Network is unreachable" produces a user toast; other
			// failures are only logged.
			if(errorMsg != null && errorMsg.contains("Network is unreachable")){
				String noconnect = getResources().getString(R.string.noconnect);
				QhorseUtils.showTextToast(mActivity, noconnect);
			}	
			if(errorMsg != null){
				if(errorMsg.contains("timeout")){
				}
			}
			// Log.e needs a non-null message; the call only runs when Contents.DEBUG is on.
			if (Contents.DEBUG == true) {
				Log.e(TAG, errorMsg);
			}
				
		}

		@Override
		public void onSuccess(int action, Object obj) {
			// The needs-update flag is stored so case 21 can show or hide the new-version marker.
			// When an update exists the prompt opens with its download URL; otherwise a toast
			// reports that the app is current.
			if (action == UpgradeManager.ACTION_CHECK) {
				loadingDialog.dismiss();
				// For ACTION_CHECK the result object is an UpgradeInfo; for ACTION_UPGRADE it is a
				// String file name.
				UpgradeInfo upgradeInfo = (UpgradeInfo) obj;
				if (upgradeInfo.isNeedUpdate()) {
					prefs.edit().putBoolean("personal_mycard_open_new_app",true).commit();
					dialog(upgradeInfo.getDownloadURL());
					mainView.sendEmptyMessage(21);
				} else {
					prefs.edit().putBoolean("personal_mycard_open_new_app",false).commit();
					String newupdate = getResources().getString(R.string.newupdate);
					QhorseUtils.showTextToast(mActivity, newupdate);
					mainView.sendEmptyMessage(21);
				}
				
			} else if (action == UpgradeManager.ACTION_UPGRADE) {
				// The download finished. The reported name is appended to the manager's download
				// directory to build the full APK path for installApk. For example, a directory of
				// /dl/ and a name of app.apk give /dl/app.apk.
				loadingDialog.dismiss();
				String apkPath = (String) obj;
				// Uses the upgradeManager created by the most recent update check, the same
				// instance that started this download.
				String filePath = upgradeManager.getDownloadedApkPath() + apkPath;
				UpgradeManager.installApk(mActivity, filePath);
			}
		}
	}

	/**
	 * Replaced with a new instance on every update check. dialog()'s confirm button and the
	 * ACTION_UPGRADE branch both rely on it being the current one.
	 */
	private UpgradeManager upgradeManager;

	/**
	 * Shows the upgrade prompt for the given APK URL. Confirm shows the progress dialog and starts
	 * the download; later only closes the prompt. The checkbox flips the stored "don't remind"
	 * flag.
	 */
	public void dialog(final String apkURL) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.updata_dialog, null);
		// The dialog is shown before its window content is replaced, so setContentView below swaps
		// the default layout for the inflated updata_dialog view.
		alert = new AlertDialog.Builder(mActivity).create();
		alert.show();
		cb_noupdata = (LinearLayout) view.findViewById(R.id.cb_noupdata);
		cb_noupdata_select = (ImageView) view.findViewById(R.id.cb_noupdata_select);
		updata_ok = (Button) view.findViewById(R.id.updata_ok);
		updata_later = (Button) view.findViewById(R.id.updata_later);
		// Replaces the window's whole content, so the builder's default title and buttons do not
		// appear.
		alert.getWindow().setContentView(view);
		// Initial checkbox image follows the cached check value, which the update-row handler
		// refreshed from prefs just before the version check.
		if (check) {
			cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_selected);
		} else {
			cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_select);
		}
		// Touch listeners return true, consuming the whole gesture. The press color is set on
		// ACTION_DOWN, and the action happens only on ACTION_UP.
		updata_ok.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					updata_ok.setBackgroundColor(Color.argb(130, 234, 234, 234));// 按下时背景色
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					updata_ok.setBackgroundColor(Color.argb(255, 153, 204, 0));// 松开时背景色
					
					// loadingDialog is reused from the version check. The ACTION_UPGRADE or
					// onFailed path dismisses it when the download ends.
					loadingDialog.show();
					alert.dismiss();
					upgradeManager.upgrade(apkURL);
					
				}
				// Returning true keeps the later ACTION_UP for this listener, so the click is
				// never passed to a normal click handler.
				return true;
			}
		});
		updata_later.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					updata_later.setBackgroundColor(Color.argb(255, 153, 204, 0));// 按下时背景色
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					updata_later.setBackgroundColor(Color.argb(130, 234, 234, 234));// 松开时背景色
					alert.dismiss();
				}
				return true;
			}
		});
		cb_noupdata.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the stored flag before toggling, so the checkbox and the preference
				// stay in step even if check was stale. Each tap stores the opposite of the
				// current value and changes the image to match.
				check = prefs.getBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK,false);
				if (check) {
					cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_select);
					prefs.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, false).commit();
				} else if (!check) {
					cb_noupdata_select.setBackgroundResource(R.drawable.login_save_password_selected);
					prefs.edit().putBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK, true).commit();
				}
			}
		});

	}

	/**
	 * Builds the detached about page and fills its version label from the installed package. Its
	 * back button returns to settings.
	 */
	private void initSetAboutView() {
		///检测网络连接
		if(mNetCode.checkNetWork() == false){
			QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
		}
		
		// Height uses the full Contents.screenHeight. Inner pages cover the tab area, while the
		// entry page is shorter.
		PersonalCenterSetAbout = mActivity.getLayoutInflater().inflate(R.layout.aboutus, null);
		PersonalCenterSetAbout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Contents.screenHeight));
		PersonalCenterSetAbout.setVisibility(View.GONE);

		left_actionSetAbout = (RelativeLayout) PersonalCenterSetAbout.findViewById(R.id.left_action);
		search_actionSetAbout = (RelativeLayout) PersonalCenterSetAbout.findViewById(R.id.search_action);
		right_actionSetAbout = (RelativeLayout) PersonalCenterSetAbout.findViewById(R.id.right_action);
		tvTitleSetAbout = (TextView) PersonalCenterSetAbout.findViewById(R.id.tvTitle);
		rlVersion = (TextView) PersonalCenterSetAbout.findViewById(R.id.rlVersion);

		tvTitleSetAbout.setText("关于我们");
		right_actionSetAbout.setVisibility(View.GONE);
		search_actionSetAbout.setVisibility(View.GONE);

		// Shows settings first, then animates this page out. Message 4 detaches it after 300 ms,
		// so the page underneath is already visible during the exit animation.
		left_actionSetAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalCenterSetting.setVisibility(View.VISIBLE);
				PersonalCenterSetAbout.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(4, 300);
			}
		});
		
				// Version name is read once here; for example a versionName of 2.1 is shown as
				// "版本信息：V2.1". If the package lookup fails, the label keeps its layout text.
				try {
					String packageName = mActivity.getApplicationContext().getPackageName();
					PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(packageName, 16384);
					String versionName = pinfo.versionName;
						
					rlVersion.setText("版本信息：V" + versionName);
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		

	}

	/**
	 * Builds the detached settings page. Until the user logs in, it hides the account rows (change
	 * name, reset password, sharing, logout). Its handlers open the login, password and about
	 * pages, run the update check and log out.
	 */
	private void initSettingView() {
		PersonalCenterSetting = mActivity.getLayoutInflater().inflate(R.layout.setmain, null);
		PersonalCenterSetting.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Contents.screenHeight));
		PersonalCenterSetting.setVisibility(View.GONE);

		left_actionSetting = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.left_action);
		search_actionSetting = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.search_action);
		right_actionSetting = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.right_action);
		tvTitleSetting = (TextView) PersonalCenterSetting.findViewById(R.id.tvTitle);

		tvTitleSetting.setText("设置");
		right_actionSetting.setVisibility(View.GONE);
		search_actionSetting.setVisibility(View.GONE);

		setChangeUserName = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setChangeUserName);
		resetPassword = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.resetPassword);
		bindSharingAccount = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.bindSharingAccount);
		setCheckUpdate = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setCheckUpdate);
		recommend = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.recommend);
		scan_more_newversion = (ImageView) PersonalCenterSetting.findViewById(R.id.scan_more_newversion);
		setFlowOptimize = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setFlowOptimize);
		setBindID = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setBindID);
		commentsUs = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.commentsUs);
		setAbout = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setAbout);
		setFeedback = (RelativeLayout) PersonalCenterSetting.findViewById(R.id.setFeedback);
		btn_logout = (Button) PersonalCenterSetting.findViewById(R.id.btn_logout);
		userNameTxt = (TextView) PersonalCenterSetting.findViewById(R.id.userNameTxt);

		// Defaults for a logged-out user. rl_setting's handler resets these rows from the login
		// state each time settings opens; commentsUs, setFeedback and setFlowOptimize are never
		// shown in this file.
		setChangeUserName.setVisibility(View.GONE);
		resetPassword.setVisibility(View.GONE);
		bindSharingAccount.setVisibility(View.GONE);
		setCheckUpdate.setVisibility(View.VISIBLE);
		recommend.setVisibility(View.VISIBLE);
		btn_logout.setVisibility(View.GONE);
		commentsUs.setVisibility(View.GONE);
		setFeedback.setVisibility(View.GONE);
		setFlowOptimize.setVisibility(View.GONE);
		
		// Back from settings. It re-reads the login state so the entry page shows the login row or
		// the user-info block. This is the same path used by setVisibilityGONE through
		// performClick.
		left_actionSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalCenter.setVisibility(View.VISIBLE);
				PersonalCenterSetting.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(3, 300);
				
				// Reads prefs rather than the cached field, because logout from settings only
				// changes the preference.
				isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE,false);
				if(!isLoginSuccess){
					rl_login.setVisibility(View.VISIBLE);
					userInfoLayout.setVisibility(View.GONE);
				}else{
					userInfoLayout.setVisibility(View.VISIBLE);
					userInfoJoinDays.setText(resTime);
					userInfoNickname.setText(resAccount);
					right_action_parent.setVisibility(View.GONE);
					
				}
				
			}
        });
		
		// Handled as a touch rather than a click: ACTION_DOWN arms isStartTo and ACTION_UP starts
		// the check. Returning true consumes the gesture.
		setCheckUpdate.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isStartTo = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A check needs Wi-Fi or mobile data to be connected; otherwise only a toast
					// is shown and no manager or dialog is created.
					if(isStartTo){
						ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						NetworkInfo mNet = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						
						check = prefs.getBoolean(KEY_PERSONAL_MYCARD_OPEN_UPDATE_CHECK,false);
						// a device may lack one of the network types, in which case its info is null
						if((mWifi != null && mWifi.isConnected()) || (mNet != null && mNet.isConnected())){
							String packageName = mActivity.getApplicationContext().getPackageName();
							try {
								PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(packageName, 16384);
								int versionCode = pinfo.versionCode;
								String url = mActivity.getResources().getString(R.string.url_upload);
								AutoUpgradeCallback upgradeCallback = new AutoUpgradeCallback();
								// A new manager with a fresh callback is made per check, replacing
								// the field that the dialog and callback use.
								upgradeManager = new UpgradeManager(upgradeCallback,mActivity.getApplicationContext());
								// The upgrade URL is built from the url_upload string resource,
								// the package name and the installed versionCode, so the server
								// can compare against the running version.
								String upgrageURL = UpgradeManager.getUpgradeURL(url, packageName, versionCode);
								String checkup_version = getResources().getString(R.string.checkup_version);
								// Non-cancelable and indeterminate: the user cannot dismiss it,
								// and only the callback's onFailed or onSuccess closes it.
								loadingDialog = ProgressDialog.show(mActivity,"",checkup_version,true,false);
								upgradeManager.checkUpgrade(upgrageURL);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							
							
						}else{
							QhorseUtils.showTextToast(mActivity, "网络未连接，请连接网络！");
						}
					}
				}
				return true;
			}
		});
		
		// Opens the recommendation list activity and then passes the app's debug flag to it
		// through its static setter.
		recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,RecommendListActivity.class);
				mActivity.startActivity(intent);
				RecommendListActivity.setDebug(Contents.DEBUG);
			}
        });

		// Logout only clears the stored login state and switches the settings rows back to the
		// logged-out set. The saved account, name and password stay in prefs, and the entry page
		// is updated when the user leaves settings.
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(Contents.KEY_LOGIN_STATE, false).commit();
				setBindID.setVisibility(View.VISIBLE);
				setChangeUserName.setVisibility(View.GONE);
				resetPassword.setVisibility(View.GONE);
				bindSharingAccount.setVisibility(View.GONE);
				btn_logout.setVisibility(View.GONE);
			}
		});

		// The name dialog opens only when checkNetWork reports a connection.
		setChangeUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}else{
					changeUserName();
				}
			}
		});

		// Reuses the forgot-password page in change-password mode. The title text set here is what
		// its back and submit handlers compare against to pick a branch.
		resetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}else{
					// addView throws if the child already has a parent, so every page opener
					// checks indexOfChild before attaching.
					if (((ViewGroup) mView).indexOfChild(PersonalCenterForgetPassword) == -1) {
						((ViewGroup) mView).addView(PersonalCenterForgetPassword);
					}
					PersonalCenterForgetPassword.startAnimation(myAnimation3);
					PersonalCenterForgetPassword.setVisibility(View.VISIBLE);
					
					// Change-password mode: the first field becomes the old password and the
					// second field, hidden in recovery mode, is shown for the new one.
					tvTitleForgetPassword.setText("修改密码");
					forgetPwdPostBtn.setText("确认修改");
					forgetPwdMobileEt.setHint("原密码");
					forgetPwdNewPwdEt.setVisibility(View.VISIBLE);
					right_actionForgetPassword.setVisibility(View.GONE);
					search_actionForgetPassword.setVisibility(View.GONE);
					
					// Hides settings after the 300 ms enter animation of the password page.
					mainView.sendEmptyMessageDelayed(3, 300);
				}
			}
		});
		
		// Login opened from settings. LoginWhere 1 makes a successful login (case 8) or back
		// navigation return to settings instead of the entry page.
		setBindID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginWhere = 1;
				if (((ViewGroup) mView).indexOfChild(PersonalCenterLogin) == -1) {
					((ViewGroup) mView).addView(PersonalCenterLogin);
				}
				PersonalCenterLogin.startAnimation(myAnimation3);
				PersonalCenterLogin.setVisibility(View.VISIBLE);
				mainView.sendEmptyMessageDelayed(3, 300);
			}
		});
		
		// Attaches the about page if needed, slides it in, and hides settings via message 3 after
		// 300 ms.
		setAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ViewGroup) mView).indexOfChild(PersonalCenterSetAbout) == -1) {
					((ViewGroup) mView).addView(PersonalCenterSetAbout);
				}
				PersonalCenterSetAbout.setVisibility(View.VISIBLE);
				PersonalCenterSetAbout.startAnimation(myAnimation3);
				mainView.sendEmptyMessageDelayed(3, 300);
			}
		});
		
		// Posted rather than handled at once, so the marker is set from the stored flag after
		// construction finishes.
		mainView.sendEmptyMessage(21);

	}

	/**
	 * Builds the entry page, the only page attached in the constructor, and loads the saved
	 * account into the shared res* fields. When the saved state says logged in, it queues an
	 * automatic login.
	 */
	private void initMyCard() {
		PersonalCenter = mActivity.getLayoutInflater().inflate(R.layout.personalentryview, null);
		// The entry page is shorter than the screen by the tab bar and Contents.BarHeight. For
		// example, a screenHeight of 1920 with a tab_height of 150 and a BarHeight of 75 gives
		// 1920 − 150 − 75 = 1695 px.
		PersonalCenter.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Contents.screenHeight
						- (int) getResources().getDimension(R.dimen.tab_height)
						- Contents.BarHeight));
		
		// Attached but GONE; the public setVisibility() reveals it with the enter animation.
		addView(PersonalCenter);
		PersonalCenter.setVisibility(View.GONE);

		left_action = (RelativeLayout) PersonalCenter.findViewById(R.id.left_action);
		right_action_parent = (LinearLayout) PersonalCenter.findViewById(R.id.right_action_parent);
		tvTitle = (TextView) PersonalCenter.findViewById(R.id.tvTitle);
		
		tvTitle.setText("个人中心");
		right_action_parent.setVisibility(View.GONE);
		left_action.setVisibility(View.GONE);

		userInfoLayout = (RelativeLayout) PersonalCenter.findViewById(R.id.userInfoLayout);
		rl_login = (RelativeLayout) PersonalCenter.findViewById(R.id.rl_login);
		rl_wosent = (RelativeLayout) PersonalCenter.findViewById(R.id.rl_wosent);
		rl_wofav = (RelativeLayout) PersonalCenter.findViewById(R.id.rl_wofav);
		rl_setting = (RelativeLayout) PersonalCenter.findViewById(R.id.rl_setting);

		userInfoJoinDays = (TextView) PersonalCenter.findViewById(R.id.userInfoJoinDays);
		userInfoNickname = (TextView) PersonalCenter.findViewById(R.id.userInfoNickname);

		userInfoLayout.setVisibility(View.GONE);

		// Missing keys default to "" and false, so a first run sets no account and posts no
		// automatic login.
		resAccount = prefs.getString(Contents.KEY_LOGIN_ACCOUNT,"");
		resUserName = prefs.getString(Contents.KEY_LOGIN_USERNAME,"");
		resPassword = prefs.getString(Contents.KEY_LOGIN_PASSWORD,"");
		resTime = prefs.getString(Contents.KEY_LOGIN_TIME,"");
		isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE,false);
		// Posted through the Handler so the login task starts after the constructor has built
		// every page that case 8 touches.
		if(isLoginSuccess){
			mainView.sendEmptyMessage(10);
		}

		// The network toast is only a warning; the login page opens anyway.
		rl_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果没联网
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}
				
				//如果没登录
				if (((ViewGroup) mView).indexOfChild(PersonalCenterLogin) == -1) {
					((ViewGroup) mView).addView(PersonalCenterLogin);
				}
				// Hides the entry page with message 0 after the 300 ms enter animation, so nothing
				// flashes behind the sliding page.
				PersonalCenterLogin.startAnimation(myAnimation3);
				PersonalCenterLogin.setVisibility(View.VISIBLE);
				// The entry page is hidden, not removed, because it was attached in initMyCard and
				// the back paths only change its visibility.
				mainView.sendEmptyMessageDelayed(0, 300);
			}
		});
        
		//点击--我的活动
		rl_wosent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared list data before each launch, so MainListDataActivity starts
				// without the previous list. The "fafb" extra chooses the list: "FB" here and "SC"
				// for the favourites row below.
				Contents.proInfoListData=null;
				Intent intent = new Intent(mActivity, MainListDataActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("fafb", "FB");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		
		//点击--我的收藏
		rl_wofav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contents.proInfoListData=null;
				Intent intent = new Intent(mActivity, MainListDataActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("fafb", "SC");
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			}
		});
		
		//点击--设置
		rl_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings visibility rows are rebuilt from the stored login state on every open,
				// so they reflect a login or logout done elsewhere.
				if (((ViewGroup) mView).indexOfChild(PersonalCenterSetting) == -1) {
					((ViewGroup) mView).addView(PersonalCenterSetting);
				}
				PersonalCenterSetting.startAnimation(myAnimation3);
				PersonalCenterSetting.setVisibility(View.VISIBLE);
				mainView.sendEmptyMessageDelayed(0, 300);
				
				// The logged-in branch matches case 8 with LoginWhere 1. Both show the name label,
				// change-name, reset-password and logout rows and hide the bind row.
				boolean STATE = prefs.getBoolean(Contents.KEY_LOGIN_STATE,false);
				if(STATE){
					userNameTxt.setText(resUserName);
					setBindID.setVisibility(View.GONE);
					setChangeUserName.setVisibility(View.VISIBLE);
					resetPassword.setVisibility(View.VISIBLE);
					bindSharingAccount.setVisibility(View.GONE);
					btn_logout.setVisibility(View.VISIBLE);
				}else{
					setBindID.setVisibility(View.VISIBLE);
					setChangeUserName.setVisibility(View.GONE);
					resetPassword.setVisibility(View.GONE);
					bindSharingAccount.setVisibility(View.GONE);
					btn_logout.setVisibility(View.GONE);
				}
				
			}
		});

	}

	/**
	 * Builds the detached login page. Its back button returns according to LoginWhere, its right
	 * action opens registration, and the login button validates input before starting the request.
	 * The password page is built at the end.
	 */
	private void initLoginView() {
		PersonalCenterLogin = mActivity.getLayoutInflater().inflate(R.layout.login, null);
		PersonalCenterLogin.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Contents.screenHeight));
		PersonalCenterLogin.setVisibility(View.GONE);

		left_actionLogin = (RelativeLayout) PersonalCenterLogin.findViewById(R.id.left_action);
		search_actionLogin = (RelativeLayout) PersonalCenterLogin.findViewById(R.id.search_action);
		right_actionLogin = (RelativeLayout) PersonalCenterLogin.findViewById(R.id.right_action);
		tvTitleLogin = (TextView) PersonalCenterLogin.findViewById(R.id.tvTitle);
		right_btn_txtLogin = (TextView) PersonalCenterLogin.findViewById(R.id.right_btn_txt);

		tvTitleLogin.setText("登录");
		right_btn_txtLogin.setText("注册");
		search_actionLogin.setVisibility(View.GONE);

		et_account = (EditText) PersonalCenterLogin.findViewById(R.id.et_account);
		et_password = (EditText) PersonalCenterLogin.findViewById(R.id.et_password);
		
		// resAccount was loaded from prefs by initMyCard, which runs first, so the saved account
		// is pre-filled.
		et_account.setText(resAccount);
		
		btn_login = (Button) PersonalCenterLogin.findViewById(R.id.btn_login);
		loginForgetPwdBtn = (Button)PersonalCenterLogin.findViewById(R.id.loginForgetPwdBtn);

		// Back from login clears the password field in both branches, so a typed password is not
		// kept when the page is left.
		left_actionLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With LoginWhere 0 the entry page is uncovered, and message 1 hides the login
				// page after its exit animation.
				if(LoginWhere == 0){
					PersonalCenter.setVisibility(View.VISIBLE);
					PersonalCenterLogin.startAnimation(myAnimation2);
					mainView.sendEmptyMessageDelayed(1, 300);
					imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
					et_password.setText("");
				}else if(LoginWhere == 1){
					// Reset before leaving so the next login from the entry page returns there.
					// Here the login page is set GONE at once, without the 300 ms delay.
					LoginWhere = 0;
					PersonalCenterSetting.setVisibility(View.VISIBLE);
					PersonalCenterLogin.startAnimation(myAnimation2);
					PersonalCenterLogin.setVisibility(View.GONE);

					imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
					et_password.setText("");
				}

			}
		});

		// Register sits on top of login; login is hidden after 300 ms and shown again by the
		// register page's back handler or by case 9.
		right_actionLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ViewGroup) mView).indexOfChild(PersonalCenterRegister) == -1) {
					((ViewGroup) mView).addView(PersonalCenterRegister);
				}
				PersonalCenterRegister.setVisibility(View.VISIBLE);
				PersonalCenterRegister.startAnimation(myAnimation3);
				mainView.sendEmptyMessageDelayed(1, 300);
			}
		});


		// The res* fields are overwritten with the typed values before validation. If the request
		// succeeds, case 8 persists exactly these.
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果没联网
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}
				resAccount = et_account.getText().toString();
				resPassword = et_password.getText().toString();
				// Checks run in order, and only the first failure is reported: empty account, then
				// missing "@", then empty password. For example, "abc" with any password gives the
				// "无效邮箱" toast.
				if (resAccount.equals("")) {
					QhorseUtils.showTextToast(mActivity, "用户名为空");
				} else if (!resAccount.contains("@")) {
					QhorseUtils.showTextToast(mActivity, "无效邮箱");
				} else if (resPassword.equals("")) {
					QhorseUtils.showTextToast(mActivity, "密码为空");
				} else {
					GetProInfoTaskLogin localgetProInfoKD = new GetProInfoTaskLogin();
					localgetProInfoKD.execute(new String[] { resAccount, resPassword });
				}
			}
		});
		// Recovery mode of the shared password page: only the email field is shown, and the title
		// is set to the recovery text that the page's handlers test.
		loginForgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((ViewGroup) mView).indexOfChild(PersonalCenterForgetPassword) == -1) {
					((ViewGroup) mView).addView(PersonalCenterForgetPassword);
				}
				PersonalCenterForgetPassword.startAnimation(myAnimation3);
				PersonalCenterForgetPassword.setVisibility(View.VISIBLE);
				
				tvTitleForgetPassword.setText("找回密码");
				forgetPwdPostBtn.setText("确认找回");
				forgetPwdMobileEt.setHint("注册邮箱");
				forgetPwdNewPwdEt.setVisibility(View.GONE);
				right_actionForgetPassword.setVisibility(View.GONE);
				search_actionForgetPassword.setVisibility(View.GONE);
				mainView.sendEmptyMessageDelayed(1, 300);
			}
		});
		
		// Built here rather than from the constructor, so the password page exists before
		// initSettingView wires its reset-password handler to it.
		initForgetPassword();
	}

	/**
	 * Builds the detached page used both for password recovery from login and for password change
	 * from settings. The current title text selects the behaviour of its back and submit buttons.
	 */
	private void initForgetPassword() {
		PersonalCenterForgetPassword = mActivity.getLayoutInflater().inflate(R.layout.forget_password, null);
		PersonalCenterForgetPassword.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Contents.screenHeight));
		PersonalCenterForgetPassword.setVisibility(View.GONE);

		left_actionForgetPassword = (RelativeLayout) PersonalCenterForgetPassword.findViewById(R.id.left_action);
		search_actionForgetPassword = (RelativeLayout) PersonalCenterForgetPassword.findViewById(R.id.search_action);
		right_actionForgetPassword = (RelativeLayout) PersonalCenterForgetPassword.findViewById(R.id.right_action);
		tvTitleForgetPassword = (TextView) PersonalCenterForgetPassword.findViewById(R.id.tvTitle);

		forgetPwdMobileEt = (EditText) PersonalCenterForgetPassword.findViewById(R.id.forgetPwdMobileEt);
		forgetPwdNewPwdEt = (EditText) PersonalCenterForgetPassword.findViewById(R.id.forgetPwdNewPwdEt);
		forgetPwdPostBtn = (Button) PersonalCenterForgetPassword.findViewById(R.id.forgetPwdPostBtn);

		// The title decides where back leads: settings for change mode, login for recovery mode.
		// Both fields are cleared, and message 11 detaches the page after the animation.
		left_actionForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getText() returns a CharSequence; equals matches only when its content equals
				// the set string, which holds for the plain strings set by the openers.
				if(tvTitleForgetPassword.getText().equals("修改密码")){
					PersonalCenterSetting.setVisibility(View.VISIBLE);
					PersonalCenterForgetPassword.startAnimation(myAnimation2);
					mainView.sendEmptyMessageDelayed(11, 300);
					forgetPwdMobileEt.setText("");
					forgetPwdNewPwdEt.setText("");
				}else if(tvTitleForgetPassword.getText().equals("找回密码")){
					PersonalCenterLogin.setVisibility(View.VISIBLE);
					PersonalCenterForgetPassword.startAnimation(myAnimation2);
					mainView.sendEmptyMessageDelayed(11, 300);
					forgetPwdMobileEt.setText("");
					forgetPwdNewPwdEt.setText("");
				}
				imm.hideSoftInputFromWindow(forgetPwdMobileEt.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(forgetPwdNewPwdEt.getWindowToken(), 0);
			}
		});

		// The network toast is only a warning; the title check below still decides which request,
		// if any, starts.
		forgetPwdPostBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}
				
				// Change mode needs both fields non-empty and different. For example, old "abc123"
				// with new "abc123" gives the "新密码不能与原密码一样" toast and sends nothing.
				if(tvTitleForgetPassword.getText().equals("修改密码")){
					String resOldPassword = forgetPwdMobileEt.getText().toString();
					String resNewPassword = forgetPwdNewPwdEt.getText().toString();
					if(resOldPassword.equals("")||resNewPassword.equals("")){
						QhorseUtils.showTextToast(mActivity, "密码不能为空");
					}else if(resOldPassword.equals(resNewPassword)){
						QhorseUtils.showTextToast(mActivity, "新密码不能与原密码一样");
					}else{
						// Saved in the field because the task commits it to prefs only after the
						// server reports success.
						newPassword = resNewPassword;
						GetProInfoTaskModifyPassword mGetProInfoTaskModifyPassword = new GetProInfoTaskModifyPassword();
						mGetProInfoTaskModifyPassword.execute(new String[] { resAccount,resOldPassword,newPassword });
					}

					
				}else if(tvTitleForgetPassword.getText().equals("找回密码")){
					// Recovery mode needs a non-empty entry containing "@". On success the task
					// posts message 12, which returns to login.
					String resUsername = forgetPwdMobileEt.getText().toString();
					if(resUsername==null||resUsername.equals("")){
						QhorseUtils.showTextToast(mActivity, "邮箱为空");
					}else{
						if (resUsername.contains("@")) {
							GetProInfoTaskForgetUserPassword localgetProInfoKD = new GetProInfoTaskForgetUserPassword();
							localgetProInfoKD.execute(new String[] { resUsername });
						}else {
							QhorseUtils.showTextToast(mActivity, "无效邮箱");
						}
					}
					
				}

			}
		});
	}

	/**
	 * Builds the detached register page. Its back button reveals login, and its submit button
	 * validates the two password entries and the account before starting the register task.
	 */
	private void initRegisterView() {
		PersonalCenterRegister = mActivity.getLayoutInflater().inflate(R.layout.register, null);
		PersonalCenterRegister.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Contents.screenHeight));
		PersonalCenterRegister.setVisibility(View.GONE);

		left_actionRegister = (RelativeLayout) PersonalCenterRegister.findViewById(R.id.left_action);
		search_actionRegister = (RelativeLayout) PersonalCenterRegister.findViewById(R.id.search_action);
		right_actionRegister = (RelativeLayout) PersonalCenterRegister.findViewById(R.id.right_action);
		tvTitleRegister = (TextView) PersonalCenterRegister.findViewById(R.id.tvTitle);

		accountEt = (EditText) PersonalCenterRegister.findViewById(R.id.accountEt);
		passwordEt = (EditText) PersonalCenterRegister.findViewById(R.id.passwordEt);
		passwordEtCf = (EditText) PersonalCenterRegister.findViewById(R.id.passwordEtCf);
		registerBtn = (Button) PersonalCenterRegister.findViewById(R.id.registerBtn);

		tvTitleRegister.setText("注册账号");
		right_actionRegister.setVisibility(View.GONE);
		search_actionRegister.setVisibility(View.GONE);

		// Shows login underneath first, then animates out; message 2 detaches this page after 300
		// ms.
		left_actionRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalCenterLogin.setVisibility(View.VISIBLE);
				PersonalCenterRegister.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(2, 300);
			}
		});



		// resAccount and resPassword are overwritten here, and case 9 later stores them and
		// pre-fills the login fields with them.
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果没联网
				if(mNetCode.checkNetWork() == false){
					QhorseUtils.showTextToast(mActivity, "网络未连接，请先连接网络！");
				}
				resAccount = accountEt.getText().toString();
				resPassword = passwordEt.getText().toString();
				String passwordcf = passwordEtCf.getText().toString();

				if(!passwordcf.equals(resPassword)){
					QhorseUtils.showTextToast(mActivity, "密码不一致！");
				}else if (resAccount.equals("")) {
					QhorseUtils.showTextToast(mActivity, "用户名为空！");
				} else if (!resAccount.contains("@")) {
					QhorseUtils.showTextToast(mActivity, "无效邮箱！");
				} else if (resPassword.equals("")) {
					QhorseUtils.showTextToast(mActivity, "密码为空！");
				}else if (resAccount.length()>40) {
					QhorseUtils.showTextToast(mActivity, "邮箱长度不能大于40位字符！");
				} else if (resPassword.length()<6) {
					QhorseUtils.showTextToast(mActivity, "密码不能小于6为字符！");
				}else {
					// Only reached when every check passed; the task reports through message 7
					// and, on code "1", message 9.
					GetProInfoTaskRegister localgetProInfoKD = new GetProInfoTaskRegister();
					localgetProInfoKD.execute(new String[] { resAccount, resPassword });
				}
			}
		});
	}

	/**************************网络请求关联内容*********************************/

	private class GetProInfoTaskModifyPassword extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {

		}

		/**
		 * Runs off the UI thread; params are account, old password and new password, in the order
		 * of the submit handler's array.
		 */
		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return barcodeInfoSearchKD.getBarCodeModifyPassword(params[0], params[1], params[2]);
		}
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG == true) {
				Log.e("wop", "  "+"Modify Password"+"   ："+ "   " + proInfo);
			}

			// A null or empty reply shows nothing. Otherwise the first map's "code" and "msg" are
			// read, and the message is always toasted.
			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				mainView.sendEmptyMessage(7);
				// Code "1" means success. The new password replaces the stored one so later
				// requests such as automatic login use it, and message 16 returns to settings.
				if (code.equals("1")) {
					prefs.edit().putString(Contents.KEY_LOGIN_PASSWORD, newPassword).commit();
					resPassword = prefs.getString(Contents.KEY_LOGIN_PASSWORD,"");
					mainView.sendEmptyMessage(16);
				}
			}
		}

	}
	
	/**
	 * Sends account, password and new name; on code "1" the name is committed and message 15
	 * refreshes the label. Other codes only show the server message.
	 */
	private class GetProInfoTaskModifyUserName extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return barcodeInfoSearchKD.getBarCodeModifyUserName(params[0], params[1], params[2]);
		}
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG == true) {
				Log.e("wop", "  "+"ModifyUserName"+"   ："+ "   " + proInfo);
			}

			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				mainView.sendEmptyMessage(7);
				// ChangeName is read when the result arrives, so it holds the name last typed in
				// the dialog.
				if (code.equals("1")) {
					prefs.edit().putString(Contents.KEY_LOGIN_USERNAME, ChangeName).commit();
					mainView.sendEmptyMessage(15);
				}
			}
		}

	}
	
	/**
	 * Sends the recovery email only. On code "1" message 12 clears the fields and returns to the
	 * login page.
	 */
	private class GetProInfoTaskForgetUserPassword extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return barcodeInfoSearchKD.getBarCodeForgetUserPassword(params[0]);
		}
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG == true) {
				Log.e("wop", "  "+"Login"+"   ："+ "   " + proInfo);
			}

			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				mainView.sendEmptyMessage(7);
				if (code.equals("1")) {
					mainView.sendEmptyMessage(12);
				}
			}
		}

	}

	/**
	 * Used both by the login button and by message 10 at startup. It sets resTime and resUserName
	 * from the reply when present, then triggers case 8 on success.
	 */
	private class GetProInfoTaskLogin extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return barcodeInfoSearchKD.getBarCodeUseLogin(params[0], params[1]);
		}
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG == true) {
				Log.e("wop", "  "+"Login"+"   ："+ "   " + proInfo);
			}

			// registertime is copied into resTime whenever the reply has it, even when the code is
			// not "1".
			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				if(proInfo.get(0).get("registertime")!=null){
					String registertime = proInfo.get(0).get("registertime").toString();
					resTime = registertime;
				}
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				mainView.sendEmptyMessage(7);
				// On success the optional username is committed and re-read into resUserName
				// before message 8, so case 8 stores and shows the server's name.
				if (code.equals("1")) {
					if(proInfo.get(0).get("username")!=null){
						String username = proInfo.get(0).get("username").toString();
						prefs.edit().putString(Contents.KEY_LOGIN_USERNAME, username).commit();
						resUserName = prefs.getString(Contents.KEY_LOGIN_USERNAME,"");
					}
					mainView.sendEmptyMessage(8);
				}else{
					// Any non-"1" code clears the stored login state, so a failed automatic login
					// at startup leaves the user logged out.
					prefs.edit().putBoolean(Contents.KEY_LOGIN_STATE, false).commit();
					isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE,false);
				}
			}
		}

	}

	/**
	 * Sends account and password; code "1" triggers case 9, which stores the credentials and
	 * returns to the login page with them filled in.
	 */
	private class GetProInfoTaskRegister extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			return barcodeInfoSearchKD.getBarCodeUseRegister(params[0], params[1]);
		}
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG == true) {
				Log.e("wop", "  "+"Register"+"   ："+ "   " + proInfo);
			}

			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				if(proInfo.get(0).get("registertime")!=null){
					String registertime = proInfo.get(0).get("registertime").toString();
					resTime = registertime;
				}
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				mainView.sendEmptyMessage(7);
				if (code.equals("1")) {
					mainView.sendEmptyMessage(9);
				}
			}
		}

	}

	
	
	/**************************接口调用外放***************************************/
	public boolean getVisibilityOR(){
		// Reports whether one of the about, settings, register or login pages is showing, so the
		// caller can route a back press to setVisibilityGONE.
		if(PersonalCenterSetAbout.getVisibility() == View.VISIBLE || PersonalCenterSetting.getVisibility() == View.VISIBLE ||
				PersonalCenterRegister.getVisibility() == View.VISIBLE || PersonalCenterLogin.getVisibility() == View.VISIBLE){
			
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Reveals the entry page with the enter animation; the attached but hidden state comes from
	 * initMyCard.
	 */
	public void setVisibility(){
		PersonalCenter.startAnimation(myAnimation3);
		PersonalCenter.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes one level of the page stack. The checks run from the topmost page down: about,
	 * settings, register, login.
	 */
	public void setVisibilityGONE(){
		// About is checked before settings because settings becomes visible again as soon as about
		// starts closing.
		if(PersonalCenterSetAbout.getVisibility() == View.VISIBLE){
			PersonalCenterSetting.setVisibility(View.VISIBLE);
			PersonalCenterSetAbout.startAnimation(myAnimation2);
			mainView.sendEmptyMessageDelayed(4, 300);
		}else 
		if(PersonalCenterSetting.getVisibility() == View.VISIBLE){
			// Reuses the settings back handler so the entry page's login-state refresh runs here
			// too.
			left_actionSetting.performClick();
		}else 
		if(PersonalCenterRegister.getVisibility() == View.VISIBLE){
			PersonalCenterLogin.setVisibility(View.VISIBLE);
			PersonalCenterRegister.startAnimation(myAnimation2);
			mainView.sendEmptyMessageDelayed(2, 300);
		}else 
		if(PersonalCenterLogin.getVisibility() == View.VISIBLE){
			// Same routing as the login page's back button, without clearing the password field.
			if(LoginWhere == 0){
				PersonalCenter.setVisibility(View.VISIBLE);
				PersonalCenterLogin.startAnimation(myAnimation2);
				mainView.sendEmptyMessageDelayed(1, 300);
				imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
				
			}else if(LoginWhere == 1){
				LoginWhere = 0;
				PersonalCenterSetting.setVisibility(View.VISIBLE);
				PersonalCenterLogin.startAnimation(myAnimation2);
				PersonalCenterLogin.setVisibility(View.GONE);

				imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
				
			}
		}
	}

	/**************************我的活动与我的收藏*****************************/

	class RuAdapter extends BaseAdapter {
		/**
		 * Context used for the inflater and for decoding the placeholder bitmap.
		 */
		private Context context;
		private List<HashMap<String, Object>> Date = null;
		private LayoutInflater mInflater;

		/**
		 * Bitmaps keyed by list position; filled by the image callback and read first in getView,
		 * so each position is loaded once.
		 */
		public HashMap<Integer, Bitmap> cachedBitmap;
		private AsyncImageLoader asyncImageLoader;

		/**
		 * Keeps the list by reference; getCount and getView read it directly.
		 */
		@SuppressLint("UseSparseArrays")
		public RuAdapter(Context c, List<HashMap<String, Object>> rootDate) {
			// Cache c by a class variable
			context = c;
			Date = rootDate;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cachedBitmap = new HashMap<Integer, Bitmap>();
			asyncImageLoader = new AsyncImageLoader();
		}

		public int getCount() {
			return Date.size();
		}

		public Object getItem(int index) {

			return Date.get(index);
		}

		public long getItemId(int index) {

			// return the index of the array
			return index;

		}

		/**
		 * Recycles row views through GridHolder. Each text field is set only when its key is
		 * present, so a recycled row keeps earlier text for a missing key. The image comes from
		 * the cache, from the loader, or from a placeholder.
		 */
		public View getView(final int index, View convertView, ViewGroup parent) {
			GridHolder holder = null;
			// A new row hides the operations block once; recycled rows already have it hidden.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_goodslist, null);
				holder = new GridHolder();
				holder.ivInfo = (AnimatingImageView) convertView.findViewById(R.id.ivInfo);
				holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
				holder.tvDateAndAddress = (TextView) convertView.findViewById(R.id.tvDateAndAddress);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvUpdateDate = (TextView) convertView.findViewById(R.id.tvUpdateDate);
				holder.rlListOperate = (RelativeLayout) convertView.findViewById(R.id.rlListOperate);
				holder.rlListOperate.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			// The background is reset to the loading image on every bind before the real bitmap is
			// set.
			holder.ivInfo.setBackgroundResource(R.drawable.loading_210_black);
			//标题
			if (Date.get(index).get("title") != null) {
				// toString never returns null for a non-null value, so the inner check always
				// passes once the outer one has.
				String title = Date.get(index).get("title").toString();
				if (title != null) {
					holder.tvDes.setText(title);
				}
			}
			//时间和地点
			if (Date.get(index).get("address") != null) {
				String address = Date.get(index).get("address").toString();
				if (address != null) {
					holder.tvDateAndAddress.setText(address);
				}
			}
			//价格
			if (Date.get(index).get("price") != null) {
				String price = Date.get(index).get("price").toString();
				if (price != null) {
					holder.tvPrice.setText(price);
				}
			}
			//最近更新时间
			if (Date.get(index).get("begintime") != null) {
				String begintime = Date.get(index).get("begintime").toString();
				if (begintime != null) {
					holder.tvUpdateDate.setText(begintime);
				}
			}
			
			//图片
			if (Date.get(index).get("img_path") != null) {
				// Stays "" if the JSON has no "prepath" or fails to parse, and that empty path is
				// still passed to the loader.
				String img_path = "";
				String imgpath = Date.get(index).get("img_path").toString();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(imgpath);
					// img_path is a JSON object whose "prepath" array lists image paths.
					if (jsonObj.isNull("prepath") != true) 
					{
						JSONArray jsonArr = jsonObj.getJSONArray("prepath");	
						int dataSize = jsonArr.length();
						if (dataSize>0)
						{
							// Every element overwrites img_path, so the last entry wins. For
							// example, ["a.jpg","b.jpg"] loads b.jpg.
							for(int i=0;i<dataSize;i++)
							{
								Object jsonObj2 = jsonArr.get(i);
								img_path = jsonObj2.toString();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				// A cached bitmap for this position is shown directly, without calling the loader.
				Bitmap d = cachedBitmap.get(index);
				if (d != null) {
					holder.ivInfo.setImageBitmap(d);
				} else {
					// cache image
					Bitmap cachedImage = asyncImageLoader.loadDrawable(img_path,holder.ivInfo, new AsyncImageLoader.ImageCallback() {
								// Runs when the loader delivers an image. It stores the bitmap
								// under this row's index and calls notifyDataSetChanged, so the
								// next getView takes it from the cache.
								public void imageLoaded(Bitmap imageDrawable,ImageView imageView, String imageUrl) {
									if (imageView != null && imageDrawable != null) {
										imageView.setImageBitmap(imageDrawable);
										cachedBitmap.put(index, imageDrawable);
										notifyDataSetChanged();
									}
								}
							});
					// A null return means no image is ready yet, so a placeholder decoded from
					// resources is shown until the callback delivers one.
					if (cachedImage == null) {
						Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_210_black);
						holder.ivInfo.setImageBitmap(image);

					} else {
						holder.ivInfo.setImageBitmap(cachedImage);
					}
				}
			}

			return convertView;
		}

		/**
		 * Per-row view references stored in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class GridHolder {
			AnimatingImageView ivInfo;
			TextView tvDes;
			TextView tvDateAndAddress;
			TextView tvPrice;
			TextView tvUpdateDate;
			RelativeLayout rlListOperate;
		}
	}

}
