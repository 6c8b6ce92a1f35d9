/*
 * Drives a post's detail screen against the stub server the way a user would: open a list, tap a
 * row, then build the detail activity from the intent that tap started. Helpers log a user in by
 * writing the saved login preferences, find the pager's current page, and open the menu holding
 * the favourite and delete buttons. The tests check what the page shows, that swiping counts a
 * view on the server, and the call and SMS intents. They also check favouriting against both the
 * server and preferences, the user's own posts with delete and paging, key handling, and the
 * logged-out cases.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A post's details, opened from a list as a user taps it; My posts and My favourites. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {
	private MainListDataActivity list;
	private GoodsDetailsActivity details;

	@Before
	public void setUp() {
		StubServer.start();
	}

	private static void logInAs(String account, String password) {
		// Marks the app as logged in without going through the login screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Contents.KEY_LOGIN_ACCOUNT, account).putString(Contents.KEY_LOGIN_PASSWORD, password)
				.putBoolean(Contents.KEY_LOGIN_STATE, true).commit();
	}

	private static String savedFavourites() {
		// An empty string means nothing is saved.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(Contents.KEY_SC_DATALIST, "");
	}

	private void openList(Intent intent) {
		list = Screens.list(intent);
		// Returns only once the list's first rows have arrived.
		Wait.until(() -> !Screens.rows(list).isEmpty());
	}

	/** Taps the n-th post of the list (the list's first row is its pull header). */
	private HashMap<String, Object> openPost(int n) {
		HashMap<String, Object> post = Screens.rows(list).get(n);
		// Item positions count the header row, so post n sits at position n + 1.
		Screens.listView(list).performItemClick(null, n + 1, n + 1);
		details = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Wait.until(() -> pager().getAdapter() != null);
		return post;
	}

	private ViewPager pager() {
		return (ViewPager) details.findViewById(R.id.svDetail);
	}

	private View page() {
		// The shown page is taken from the adapter's own view list at the pager's current index.
		return ((GoodsDetailsActivity.MyPagerAdapter) pager().getAdapter()).mListViews.get(pager().getCurrentItem());
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Button favButton() {
		// Opens the title menu first, then returns the favourite button inside it.
		details.findViewById(R.id.vad_title_fav_parent).performClick();
		return (Button) details.findViewById(R.id.favButton);
	}

	@Test
	public void secondPostShowsItselfAndASwipeCountsAView() throws Exception {
		openList(Screens.openSubcategory(0, 0));
		HashMap<String, Object> second = openPost(1);
		assertTrue(text(page(), R.id.goods_tittle).startsWith(second.get("title").toString()));
		assertEquals("发布人：" + second.get("userid"), text(page(), R.id.user_info));

		// The stub's record for the third post. Its hit count is read before swiping to that page.
		JSONObject third = StubServer.api.post(Screens.rows(list).get(2).get("id").toString());
		int hits = third.getInt("hit");
		pager().setCurrentItem(2);
		// Swiping to a page must raise that post's hit count on the server by exactly one, and the
		// header must show the new count.
		Wait.until(() -> third.getInt("hit") == hits + 1);
		assertTrue(text(page(), R.id.goods_tittle).startsWith(third.getString("title")));
		assertEquals((hits + 1) + "次查看", text(details.getWindow().getDecorView(), R.id.vad_viewed_time));

		details.findViewById(R.id.left_action).performClick();
		Intent back = shadowOf(details).getNextStartedActivity();
		assertEquals(MainListDataActivity.class.getName(), back.getComponent().getClassName());
		// The back arrow starts the list screen again for the same subcategory.
		assertEquals("160", back.getExtras().getString("catid"));
	}

	@Test
	public void thumbnailOpensTheViewerOnThePostsImages() {
		openList(Screens.openSubcategory(0, 0));
		openPost(0);
		ViewGroup thumbnails = (ViewGroup) page().findViewById(R.id.image_list_parent);
		// Post 0 has two images. Tapping the second opens the viewer with the full image list,
		// whose second entry is the second photo's URL.
		assertEquals(2, thumbnails.getChildCount());
		thumbnails.getChildAt(1).performClick();
		Intent viewer = shadowOf(details).getNextStartedActivity();
		ArrayList<String> images = viewer.getExtras().getStringArrayList("imagePath");
		assertEquals(StubServer.BASE + "/files/photo2.png", images.get(1));

		Activity gallery = Robolectric.buildActivity(ImageViewActivity.class, viewer).setup().get();
		// The title counts from 1, so the first image shows 1/2 and selecting index 1 shows 2/2.
		Wait.until(() -> "1/2".equals(text(gallery.getWindow().getDecorView(), R.id.tvTitle)));
		((GuideGallery) gallery.findViewById(R.id.gallery1)).setSelection(1);
		Wait.until(() -> "2/2".equals(text(gallery.getWindow().getDecorView(), R.id.tvTitle)));
	}

	@Test
	public void callAndSmsUseThePostOnScreen() {
		openList(Screens.openSubcategory(0, 0));
		HashMap<String, Object> post = openPost(1);
		details.findViewById(R.id.vad_call_btn).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + post.get("tel"), call.getDataString());

		details.findViewById(R.id.vad_buzz_btn).performClick();
		Intent sms = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + post.get("tel"), sms.getDataString());
		assertEquals("你好，我在华人网看到你发的\"" + post.get("title") + "\",", sms.getStringExtra("sms_body"));
	}

	@Test
	public void favouriteThenUnfavouriteKeepServerAndSavedListInStep() {
		logInAs("demo@example.com", "123456");
		openList(Screens.openSubcategory(1, 0));
		String id = openPost(0).get("id").toString();

		favButton().performClick();
		// The server stores a favourite as account|id, and the saved preference holds the id list,
		// here a single id.
		Wait.until(() -> StubServer.api.favourites.contains("demo@example.com|" + id) && savedFavourites().equals(id));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());

		openList(Screens.openMine(R.id.rl_wofav));
		// The favourited post heads My favourites, and opening it from there shows the button as
		// unfavourite.
		assertEquals(id, Screens.rows(list).get(0).get("id"));

		Button fav = favButton();
		assertEquals("取消收藏", fav.getText().toString());
		fav.performClick();
		Wait.until(() -> !StubServer.api.favourites.contains("demo@example.com|" + id) && savedFavourites().isEmpty());
	}

	@Test
	public void favouriteLoggedOutAsksToLogInAndSendsNothing() {
		openList(Screens.openSubcategory(1, 0));
		openPost(0);
		// Requests made while opening are cleared, so only what the tap sends is checked.
		StubServer.requests.clear();
		favButton().performClick();
		assertEquals("您没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> true);
		for (String request : StubServer.requests) {
			assertFalse(request, request.contains("action=collect"));
		}
	}

	@Test
	public void myPostsListOnlyTheUsersPostsAndDeleteTakesOneOff() throws Exception {
		logInAs("demo@example.com", "123456");
		openList(Screens.openMine(R.id.rl_wosent));
		List<HashMap<String, Object>> rows = Screens.rows(list);
		// One page holds 20 rows, each owned by the logged-in account.
		assertEquals(20, rows.size());
		for (HashMap<String, Object> row : rows) {
			assertEquals("demo@example.com", StubServer.api.post(row.get("id").toString()).getString("owner"));
		}

		String id = openPost(0).get("id").toString();
		details.findViewById(R.id.vad_title_fav_parent).performClick();
		// On the owner's own post the favourite button is hidden, and the report button deletes
		// the post.
		assertEquals(View.GONE, details.findViewById(R.id.favButton).getVisibility());
		details.findViewById(R.id.reportBtn).performClick();
		Wait.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(StubServer.api.post(id));
		assertTrue(details.isFinishing());
		// After deleting, the details screen closes and starts a fresh list, which must no longer
		// hold the deleted id.
		openList(shadowOf(details).getNextStartedActivity());
		for (HashMap<String, Object> row : Screens.rows(list)) {
			assertFalse(id.equals(row.get("id")));
		}
	}

	/** A screen tall enough for a whole page of rows, so the list is at its end at once. */
	@Test
	@Config(qualifiers = "h3000dp")
	public void pullUpInMyPostsAppendsTheUsersNextPage() throws Exception {
		logInAs("demo@example.com", "123456");
		openList(Screens.openMine(R.id.rl_wosent));
		// Counts the owner's posts on the server; one pull-up must bring the list to that size.
		long all = StubServer.api.posts.stream().filter(post -> post.optString("owner").equals("demo@example.com")).count();
		Screens.pullUp(list);
		Wait.until(() -> Screens.rows(list).size() == all);
		for (HashMap<String, Object> row : Screens.rows(list)) {
			assertEquals("demo@example.com", StubServer.api.post(row.get("id").toString()).getString("owner"));
		}
	}

	@Test
	public void volumeKeysGoOnToTheSystemOnTheListAndTheDetails() {
		openList(Screens.openSubcategory(0, 0));
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// false means the screens leave the key to the system, so the volume still changes.
		assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		openPost(0);
		assertFalse(details.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}

	@Test
	public void deleteWithAWrongPasswordIsRefused() throws Exception {
		logInAs("demo@example.com", "123456");
		openList(Screens.openMine(R.id.rl_wosent));
		String id = openPost(0).get("id").toString();
		// Changing the server-side password makes the saved one wrong, so the delete must be
		// refused and the post kept.
		StubServer.api.users.get("demo@example.com").put("password", "changed-elsewhere");
		details.findViewById(R.id.vad_title_fav_parent).performClick();
		details.findViewById(R.id.reportBtn).performClick();
		Wait.until(() -> "密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StubServer.api.post(id) != null);
	}

	@Test
	public void myPostsLoggedOutShowTheEmptyHint() {
		list = Screens.list(Screens.openMine(R.id.rl_wosent));
		Wait.until(() -> true);
		assertTrue(Screens.rows(list).isEmpty());
		// Logged out, no adapter is ever set, so no rows appear.
		assertNull(Screens.listView(list).getAdapter());
	}
}
