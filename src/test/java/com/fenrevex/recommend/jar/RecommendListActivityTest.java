/*
 * Tests the recommended-apps screen against the stub server, reaching it the way a user does from
 * the main screen. setUp taps the personal tab, its settings entry and the recommend entry, then
 * builds the activity from the intent that last tap started and waits until the list is shown. The
 * tests check the listed apps, that confirming a download ends in an install intent for exactly
 * the downloaded bytes, and that declining starts nothing.
 */
package com.fenrevex.recommend.jar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.UI.MainActivity;
import com.garsator.huaren.Wait;
import com.garsator.huaren.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recommended apps, opened from the user centre's settings. */
@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest {
	private RecommendListActivity recommend;
	private ListView apps;

	@Before
	public void setUp() {
		StubServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_RelativeLayout3).performClick();
		main.findViewById(R.id.rl_setting).performClick();
		main.findViewById(R.id.recommend).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		recommend = Robolectric.buildActivity(RecommendListActivity.class, intent).setup().get();
		apps = (ListView) recommend.findViewById(R.id.listApp);
		Wait.until(() -> apps.getVisibility() == View.VISIBLE);
	}

	private String text(int row, int id) {
		// Builds a fresh row view from the adapter instead of reading the list's on-screen
		// children.
		View view = apps.getAdapter().getView(row, null, apps);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheServersApps() {
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("天气助手", text(0, R.id.app_name));
		// The app_size view holds the app's description text here.
		assertEquals("每日天气预报", text(0, R.id.app_size));
		assertEquals("记账本", text(1, R.id.app_name));
		assertEquals(View.GONE, recommend.findViewById(R.id.recommend_FrameLayout).getVisibility());
	}

	@Test
	public void tapAndYesDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// Position 1 is the second app, so the installed file must match stubs/files/app2.apk byte
		// for byte.
		apps.performItemClick(null, 1, 1);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> shadowOf(recommend).peekNextStartedActivity() != null);
		Intent install = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/app2.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void noClosesTheNotice() {
		apps.performItemClick(null, 0, 0);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> true);
		assertFalse(notice.isShowing());
		// No activity was started, so neither a download nor an install followed.
		assertNull(shadowOf(recommend).peekNextStartedActivity());
	}
}
