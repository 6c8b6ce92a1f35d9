/*
 * Tests the splash screen's update check, with the published version deciding which path it takes.
 * With no newer version, the splash goes straight on to MainActivity. With a newer one, it shows a
 * dialog, recognised by its updata_ok button, and starts nothing until a button is tapped. launch
 * builds a fresh activity; waitForStart polls for a started intent and then consumes it.
 * publishNewerVersion registers version 2 of the app's own package with a given APK body. The last
 * test launches twice, so state kept between launches decides what the second launch does.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.stub.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash as the launcher starts it: the update check, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Activity welcome;

	@Before
	public void setUp() {
		StubServer.start();
	}

	private void launch() {
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private Intent waitForStart() {
		// Peeking leaves the intent in place while polling; only the final get removes it.
		Wait.until(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return shadowOf(welcome).getNextStartedActivity();
	}

	private Dialog waitForUpdateDialog() {
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.updata_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Sends a down and an up at (0,0) with zero event time, the pair a touch listener sees as a
	 * tap.
	 */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private void publishNewerVersion(byte[] apk) {
		// The dialog tests rely on version code 2 being above the installed app's versionCode.
		StubServer.publishVersion("com.garsator.huaren", 2, "2.0", apk);
	}

	@Test
	public void noNewerVersionStartsMainActivity() {
		launch();
		assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
		// The first request of a launch is the update check.
		assertTrue(StubServer.requests.get(0).startsWith("/upgrade/check?"));
	}

	@Test
	public void newerVersionAsksAndLaterStartsMainActivity() {
		publishNewerVersion(new byte[] { 1 });
		launch();
		Dialog dialog = waitForUpdateDialog();
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		tap(dialog.findViewById(R.id.updata_later));
		assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
	}

	@Test
	public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
		byte[] apk = "the new apk".getBytes(StandardCharsets.UTF_8);
		publishNewerVersion(apk);
		launch();
		tap(waitForUpdateDialog().findViewById(R.id.updata_ok));
		Intent install = waitForStart();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at a file on disk. Its bytes must equal the published APK,
		// which shows the download saved the body unchanged.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void dontRemindSkipsTheCheckOnTheNextLaunch() {
		publishNewerVersion(new byte[] { 1 });
		launch();
		Dialog dialog = waitForUpdateDialog();
		// Ticking cb_noupdata before tapping "later" is what turns the check off. On the second
		// launch, requests stays empty and MainActivity still starts.
		dialog.findViewById(R.id.cb_noupdata).performClick();
		tap(dialog.findViewById(R.id.updata_later));
		waitForStart();

		StubServer.requests.clear();
		launch();
		Intent next = waitForStart();
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(StubServer.requests.isEmpty());
	}
}
