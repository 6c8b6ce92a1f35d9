/*
 * Drives keyword search from start to finish. setUp opens the first top category from the home
 * grid. It walks up the view tree from the subcategory grid to the enclosing MainData1View and
 * touches that view's search action. It then walks up from the search field to the SearchView that
 * holds it. Each test types into that field and taps right_action. Answers come back through
 * background work, so every check waits with Wait.until before it reads the result list, the
 * started intent or the list rows.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.stub.StubServer;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search, opened from a category page's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
	private MainActivity main;
	private View search;

	@Before
	public void setUp() {
		StubServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gridcategory)).performItemClick(null, 0, 0);
		MainData1View category = null;
		// Precondition: once a category is open, gridComments has a MainData1View ancestor; the
		// walk stops at the first one it meets.
		for (View v = main.findViewById(R.id.gridComments); category == null; v = (View) v.getParent()) {
			if (v instanceof MainData1View) {
				category = (MainData1View) v;
			}
		}
		Screens.touch(category.findViewById(R.id.search_action));
		View bar = main.findViewById(R.id.etSearch);
		// The search bar is found the same way, upward from etSearch until a SearchView is
		// reached.
		while (!(bar instanceof SearchView)) {
			bar = (View) bar.getParent();
		}
		search = bar;
		// Cleared last, so requests holds only what is sent after the search bar is open, which
		// emptyKeywordSendsNothing relies on.
		StubServer.requests.clear();
	}

	private void searchFor(String keywords) {
		((EditText) search.findViewById(R.id.etSearch)).setText(keywords);
		search.findViewById(R.id.right_action).performClick();
	}

	@Test
	public void keywordListsCategoriesWithCountsAndATapListsTheMatchingPosts() {
		searchFor("急售");
		ListView results = (ListView) search.findViewById(R.id.lvSearchResultList);
		Wait.until(() -> results.getAdapter() != null);
		// The adapter holds one entry per matching category. Each entry is a map whose catname is
		// the category and whose num is its count of matching posts, as a string.
		assertEquals(22, results.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		HashMap<String, Object> first = (HashMap<String, Object>) results.getAdapter().getItem(0);
		assertEquals("二手手机", first.get("catname"));
		assertEquals("1", first.get("num"));

		results.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// A tapped category starts the post list with fafb set to "Search". The list then shows
		// only the one post that matches the keyword.
		assertEquals("Search", intent.getExtras().getString("fafb"));
		MainListDataActivity list = Screens.list(intent);
		Wait.until(() -> Screens.rows(list).size() == 1);
		assertEquals("二手手机急售", Screens.rows(list).get(0).get("title"));
	}

	@Test
	public void keywordWithSpacesFindsItsPostAndItsList() {
		// The whole phrase, spaces included, must match, and it yields one category entry.
		searchFor("iPhone 8 Plus");
		ListView results = (ListView) search.findViewById(R.id.lvSearchResultList);
		Wait.until(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());

		results.performItemClick(null, 0, 0);
		MainListDataActivity list = Screens.list(shadowOf(main).getNextStartedActivity());
		Wait.until(() -> Screens.rows(list).size() == 1);
		assertEquals("二手手机急售", Screens.rows(list).get(0).get("title"));
	}

	@Test
	public void noMatchShowsTheNoResultView() {
		searchFor("没有这个词");
		Wait.until(() -> search.findViewById(R.id.noResultView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, search.findViewById(R.id.searchResult).getVisibility());
	}

	@Test
	public void emptyKeywordSendsNothing() {
		searchFor("");
		assertEquals("搜索关键字不能为空！", ShadowToast.getTextOfLatestToast());
		// A condition that is already true skips the polling and just idles the main looper once,
		// so queued main-thread work runs before requests is checked.
		Wait.until(() -> true);
		assertTrue(StubServer.requests.isEmpty());
	}
}
