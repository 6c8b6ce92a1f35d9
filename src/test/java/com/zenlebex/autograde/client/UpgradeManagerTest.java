/*
 * Exercises UpgradeManager directly. Its callback records the action id together with either the
 * result or the error message. run clears action, starts a call and waits until the callback sets
 * action again, so each answer is read only after it has arrived. checkUrl builds the check URL
 * from url_upload, the package name and the installed versionCode. One test expects no update by
 * default, and one publishes version 2, then follows the check with a download. The last one
 * points the check at a body that is not JSON.
 */
package com.zenlebex.autograde.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.stub.StubServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
	private Context context;
	/**
	 * null means no callback yet; run sets it back to null before each call so the previous answer
	 * cannot end the wait.
	 */
	private Integer action;
	private Object data;
	private String error;

	private final UpgradeCallbake callback = new UpgradeCallbake() {
		public void onSuccess(int actionId, Object result) {
			action = actionId;
			data = result;
		}

		public void onFailed(int actionId, String errMsg) {
			action = actionId;
			error = errMsg;
		}
	};

	@Before
	public void setUp() {
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** The URL as WelcomeActivity and PersonalCenterView build it. */
	private String checkUrl() throws Exception {
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		return UpgradeManager.getUpgradeURL(context.getString(R.string.url_upload), context.getPackageName(), versionCode);
	}

	private void run(Runnable r) {
		action = null;
		r.run();
		Wait.until(() -> action != null);
	}

	@Test
	public void noNewerVersionNeedsNoUpdate() throws Exception {
		String url = checkUrl();
		UpgradeManager manager = new UpgradeManager(callback, context);
		run(() -> manager.checkUpgrade(url));
		assertEquals(UpgradeManager.ACTION_CHECK, (int) action);
		assertFalse(((UpgradeInfo) data).isNeedUpdate());
	}

	@Test
	public void newerVersionIsFoundAndDownloaded() throws Exception {
		byte[] apk = "apk of version 2".getBytes(StandardCharsets.UTF_8);
		String apkUrl = StubServer.publishVersion(context.getPackageName(), 2, "2.0", apk);
		String url = checkUrl();
		UpgradeManager manager = new UpgradeManager(callback, context);
		run(() -> manager.checkUpgrade(url));
		UpgradeInfo info = (UpgradeInfo) data;
		assertTrue(info.isNeedUpdate());
		assertEquals(apkUrl, info.getDownloadURL());

		// Downloads from the URL the check returned, so the two calls must run in this order.
		run(() -> manager.upgrade(info.getDownloadURL()));
		assertEquals(UpgradeManager.ACTION_UPGRADE, (int) action);
		assertEquals("temp.apk", data);
		// The upgrade result is the file name temp.apk, relative to getDownloadedApkPath. Joined,
		// they name the file, whose bytes must match the published APK.
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(manager.getDownloadedApkPath() + data)));
	}

	@Test
	public void answerThatIsNotJsonFails() {
		// publishVersion answers the URL of the published body, here plain text. Checking against
		// it gives something that cannot be parsed as JSON, which must come back through onFailed
		// under ACTION_CHECK.
		String notJson = StubServer.publishVersion("other.app", 1, "1.0", "not json".getBytes(StandardCharsets.UTF_8));
		UpgradeManager manager = new UpgradeManager(callback, context);
		run(() -> manager.checkUpgrade(notJson));
		assertEquals(UpgradeManager.ACTION_CHECK, (int) action);
		assertNotNull(error);
	}
}
