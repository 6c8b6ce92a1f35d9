/*
 * Exercises the user centre, PersonalCenterView, in MainActivity's third tab against the stub
 * server: register, log in and out, forgotten and changed passwords, renaming and settings.
 * openUserTab builds a new MainActivity and picks the view out of contentLayout. Calling it again
 * in a test stands for a new start that keeps the same default SharedPreferences. The view swaps
 * pages that are its direct children, so page() climbs from an id to its page, and click() lets
 * the page animations finish before the next tap. Results are read from toasts, shown views, the
 * login keys in the preferences, and the stub's users and request log.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.stub.StubServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The user centre as MainActivity's user tab shows it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterViewTest {
	private MainActivity main;
	private PersonalCenterView center;

	@Before
	public void setUp() {
		StubServer.start();
		openUserTab();
	}

	private void openUserTab() {
		// Each call makes a new activity over the same preferences, so a saved login state should
		// sign in again by itself.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_RelativeLayout3).performClick();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.contentLayout);
		// If several children match, the last one wins. If none does, center keeps the view from
		// the previous call.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof PersonalCenterView) {
				center = (PersonalCenterView) content.getChildAt(i);
			}
		}
	}

	/** The page (a direct child of the view) that holds this id. */
	private View page(int id) {
		View v = center.findViewById(id);
		// Climbs until the view whose parent is center. An id missing from center leaves v null,
		// and this loop then throws.
		while (v.getParent() != center) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void type(int id, String text) {
		((EditText) center.findViewById(id)).setText(text);
	}

	/** A tap, then the page animations' 300 ms: nobody taps again faster than that. */
	private void click(int id) {
		center.findViewById(id).performClick();
		// Runs every main-looper task due within 400 ms, so a page sliding in has settled before
		// the next lookup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private String text(int id) {
		return ((TextView) center.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		View view = center.findViewById(id);
		// A missing view counts as not shown, so an id absent from the current layout gives false
		// instead of throwing.
		return view != null && view.isShown();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	private void logIn(String account, String password) {
		// The login row opens the login page, and the fields are filled there before the button is
		// tapped.
		click(R.id.rl_login);
		type(R.id.et_account, account);
		type(R.id.et_password, password);
		click(R.id.btn_login);
	}

	private void openSettings() {
		click(R.id.rl_setting);
		Wait.until(() -> shown(R.id.setCheckUpdate));
	}

	@Test
	public void registerThenLogInShowsTheAccountAndTheNextStartLogsInAgain() {
		click(R.id.rl_login);
		// page() limits the lookup to the login page, so it finds that page's right_action, which
		// opens registration, and not one on another page.
		page(R.id.btn_login).findViewById(R.id.right_action).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		type(R.id.accountEt, "li@example.com");
		type(R.id.passwordEt, "secret1");
		type(R.id.passwordEtCf, "secret1");
		click(R.id.registerBtn);
		// After registering, the login page returns with the new account already in its field.
		Wait.until(() -> shown(R.id.btn_login) && text(R.id.et_account).equals("li@example.com"));
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServer.api.users.containsKey("li@example.com"));

		click(R.id.btn_login);
		Wait.until(() -> shown(R.id.userInfoLayout));
		assertEquals("li@example.com", text(R.id.userInfoNickname));
		assertFalse(shown(R.id.rl_login));
		// A successful login must save its state in the default preferences.
		assertTrue(prefs().getBoolean(Contents.KEY_LOGIN_STATE, false));

		// The log is emptied so that the fresh activity's first request is the automatic login
		// with the saved account.
		StubServer.requests.clear();
		openUserTab();
		Wait.until(() -> shown(R.id.userInfoLayout));
		assertTrue(StubServer.requests.get(0).contains("mod=login&loginAction=1&userName=li@example.com"));
	}

	@Test
	public void registerChecksItsFieldsBeforeSending() {
		click(R.id.rl_login);
		page(R.id.btn_login).findViewById(R.id.right_action).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		type(R.id.accountEt, "li@example.com");
		type(R.id.passwordEt, "secret1");
		type(R.id.passwordEtCf, "secret2");
		click(R.id.registerBtn);
		// Each round has exactly one bad field: first the confirmation, then an account without @,
		// then a 5-character password.
		assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
		type(R.id.passwordEtCf, "secret1");
		type(R.id.accountEt, "no-at-sign");
		click(R.id.registerBtn);
		assertEquals("无效邮箱！", ShadowToast.getTextOfLatestToast());
		type(R.id.accountEt, "li@example.com");
		type(R.id.passwordEt, "short");
		type(R.id.passwordEtCf, "short");
		click(R.id.registerBtn);
		assertEquals("密码不能小于6为字符！", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> true);
		// None of the three attempts may reach the stub.
		assertTrue(StubServer.requests.isEmpty());
	}

	@Test
	public void wrongPasswordStaysLoggedOutWithTheServersMessage() {
		// The demo account's password on the stub is 123456, as the change-password test shows.
		logIn("demo@example.com", "wrong-password");
		Wait.until(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(R.id.btn_login));
		assertFalse(prefs().getBoolean(Contents.KEY_LOGIN_STATE, false));

		ShadowToast.reset();
		// 123456 with a trailing # must be refused as well.
		type(R.id.et_password, "123456#");
		click(R.id.btn_login);
		Wait.until(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs().getBoolean(Contents.KEY_LOGIN_STATE, false));
	}

	@Test
	public void forgottenPasswordAnswersByWhetherTheMailIsKnown() {
		click(R.id.rl_login);
		click(R.id.loginForgetPwdBtn);
		type(R.id.forgetPwdMobileEt, "nobody@example.com");
		click(R.id.forgetPwdPostBtn);
		Wait.until(() -> "该邮箱未注册！".equals(ShadowToast.getTextOfLatestToast()));
		// For an unknown mail the form stays open.
		assertTrue(shown(R.id.forgetPwdPostBtn));

		type(R.id.forgetPwdMobileEt, "demo@example.com");
		click(R.id.forgetPwdPostBtn);
		// For a known mail the form closes back to the login page.
		Wait.until(() -> shown(R.id.btn_login) && !shown(R.id.forgetPwdPostBtn));
		assertEquals("密码重置邮件已发送！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedNameComesBackAtTheNextLogin() {
		logIn("demo@example.com", "123456");
		Wait.until(() -> shown(R.id.userInfoLayout));
		openSettings();
		click(R.id.setChangeUserName);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("小李");
		// The rename dialog's view is its EditText, and the positive button sends the new name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> text(R.id.userNameTxt).equals("小李"));

		click(R.id.btn_logout);
		// The saved name is cleared locally, so 小李 read back below can only come from the server
		// at the next login.
		prefs().edit().putString(Contents.KEY_LOGIN_USERNAME, "").commit();
		// After logout, setBindID on the settings page leads back to login, where only the
		// password is typed again.
		click(R.id.setBindID);
		type(R.id.et_password, "123456");
		click(R.id.btn_login);
		Wait.until(() -> shown(R.id.btn_logout));
		assertEquals("小李", prefs().getString(Contents.KEY_LOGIN_USERNAME, ""));
		assertEquals("小李", text(R.id.userNameTxt));
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		logIn("demo@example.com", "123456");
		Wait.until(() -> shown(R.id.userInfoLayout));
		openSettings();
		click(R.id.resetPassword);
		// On this page forgetPwdMobileEt takes the old password.
		type(R.id.forgetPwdMobileEt, "not-the-old-one");
		type(R.id.forgetPwdNewPwdEt, "newpass1");
		click(R.id.forgetPwdPostBtn);
		Wait.until(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the stub still holds the old password.
		assertEquals("123456", StubServer.api.users.get("demo@example.com").optString("password"));

		type(R.id.forgetPwdMobileEt, "123456");
		type(R.id.forgetPwdNewPwdEt, "newpass1");
		click(R.id.forgetPwdPostBtn);
		Wait.until(() -> shown(R.id.setCheckUpdate) && !shown(R.id.forgetPwdPostBtn));
		// The new password is also saved locally, and the fresh start below must log in with it.
		assertEquals("newpass1", prefs().getString(Contents.KEY_LOGIN_PASSWORD, ""));

		openUserTab();
		Wait.until(() -> shown(R.id.userInfoLayout));
	}

	private void logInThenOutInSettings() {
		logIn("demo@example.com", "123456");
		Wait.until(() -> shown(R.id.userInfoLayout));
		openSettings();
		click(R.id.btn_logout);
	}

	@Test
	public void logOutShowsTheLoginRowAgain() {
		logInThenOutInSettings();
		// After logout the settings page stays up and shows setBindID.
		assertTrue(shown(R.id.setBindID));
		assertFalse(prefs().getBoolean(Contents.KEY_LOGIN_STATE, false));
		// Leaving settings by its left action must show the login row again.
		page(R.id.setCheckUpdate).findViewById(R.id.left_action).performClick();
		Wait.until(() -> shown(R.id.rl_login));
		assertFalse(shown(R.id.userInfoLayout));
	}

	@Test
	public void backKeyFromSettingsAfterLogOutShowsTheLoginRow() {
		logInThenOutInSettings();
		// The back key must lead to the same state as the left action in the test above.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Wait.until(() -> shown(R.id.rl_login));
		assertFalse(shown(R.id.userInfoLayout));
	}

	@Test
	public void settingsCheckForUpdateAndAbout() {
		openSettings();
		View check = center.findViewById(R.id.setCheckUpdate);
		check.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		check.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// With the network up, the update check must end on the newupdate string's toast.
		Wait.until(() -> main.getString(R.string.newupdate).equals(ShadowToast.getTextOfLatestToast()));

		// a device with no mobile radio, its Wi-Fi off
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no mobile network info, and the Wi-Fi network is disconnected. The toast is
		// asserted right away with no wait, so the check must refuse without waiting.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Screens.touch(check);
		assertEquals("网络未连接，请连接网络！", ShadowToast.getTextOfLatestToast());

		click(R.id.setAbout);
		// The about page shows the version text.
		assertEquals("版本信息：V1.0", text(R.id.rlVersion));
	}
}
