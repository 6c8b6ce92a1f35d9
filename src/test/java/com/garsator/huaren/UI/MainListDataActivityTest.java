/*
 * Tests a subcategory's post list, MainListDataActivity, reached through Screens from the home
 * grid. Its rows are compared with the stub server's own data and with the request URLs the stub
 * records. titlesOnServer recomputes from StubServer.api.posts what the list should show for a
 * catid and an optional field filter, and titlesShown reads the titles back from the rows, so most
 * checks compare these two lists. Filters are driven through their choice dialogs and the side
 * panel through its meta rows. StubServer.requests keeps the URLs sent, newest last.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.OpenFileGetCityData;
import com.garsator.huaren.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A subcategory's post list: filters, the filter panel, paging. */
@RunWith(RobolectricTestRunner.class)
public class MainListDataActivityTest {
	private MainListDataActivity list;

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() {
		// Contents.searchNumber is static, so the 2 that the paging test sets is put back here to
		// the 20 the other tests run with.
		Contents.searchNumber = 20;
	}

	/** The server's posts of a category, newest first. */
	private static List<String> titlesOnServer(String catid, String key, String... values) throws Exception {
		// With a null key every post of the catid is kept. Otherwise a post is kept only when its
		// value for the key is one of values; for example, key new_old with value 2 keeps only the
		// posts whose new_old is 2.
		List<JSONObject> posts = new ArrayList<>();
		for (JSONObject p : StubServer.api.posts) {
			if (p.getString("catid").equals(catid) && (key == null || java.util.Arrays.asList(values).contains(p.optString(key)))) {
				posts.add(p);
			}
		}
		// The descending comparison of the created strings, b before a, puts the newest first as
		// long as created values sort as text in time order.
		posts.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
		List<String> titles = new ArrayList<>();
		for (JSONObject p : posts) {
			titles.add(p.getString("title"));
		}
		return titles;
	}

	private List<String> titlesShown() {
		List<String> titles = new ArrayList<>();
		// Every row map from Screens.rows must carry a title, or toString throws on the null.
		for (HashMap<String, Object> row : Screens.rows(list)) {
			titles.add(row.get("title").toString());
		}
		return titles;
	}

	/** 物品交易 → 二手手机 (catid 160): filters 区域, 新旧程度, 品牌. */
	private void openPhones() {
		// Positions 0, 0 are the first top category and its first subcategory. The wait ends once
		// the first page of rows has arrived.
		list = Screens.list(Screens.openSubcategory(0, 0));
		Wait.until(() -> !Screens.rows(list).isEmpty());
	}

	private Dialog tapFilter(int id) {
		list.findViewById(id).performClick();
		// Checking isShowing as well as non-null keeps a dialog from an earlier step, already
		// dismissed, from being taken for the new one.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void subcategoryListShowsTheServersPostsForIt() throws Exception {
		openPhones();
		assertEquals(titlesOnServer("160", null), titlesShown());
		assertEquals("区域", ((TextView) list.findViewById(R.id.filter_item_1).findViewById(R.id.filter_name)).getText().toString());
	}

	@Test
	public void filterPickShowsOnlyMatchingPosts() throws Exception {
		openPhones();
		Dialog dialog = tapFilter(R.id.filter_item_2);
		// Option 1 of the second filter. The checks below expect it to send new_old=2 and to
		// relabel the filter as 九成新.
		Screens.pick(dialog, 1);
		Wait.until(() -> titlesShown().equals(titlesOnServer("160", "new_old", "2")));
		assertEquals("九成新", ((TextView) list.findViewById(R.id.filter_item_2).findViewById(R.id.filter_name)).getText().toString());
		// The newest recorded request must carry the choice as a query parameter, so this checks
		// what was sent as well as what is shown.
		assertTrue(StubServer.requests.get(StubServer.requests.size() - 1).contains("&new_old=2"));
	}

	@Test
	public void cancelledFilterLeavesTheListAndItsDetails() throws Exception {
		openPhones();
		// Cancel must leave the unfiltered list as it was.
		tapFilter(R.id.filter_item_2).findViewById(R.id.button_cancel).performClick();
		assertEquals(titlesOnServer("160", null), titlesShown());
		// Taps row 1 with no view. Robolectric only records the started intent, so the details
		// screen is built from that intent by hand.
		Screens.listView(list).performItemClick(null, 1, 1);
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Wait.until(() -> ((ViewPager) details.findViewById(R.id.svDetail)).getAdapter() != null);
		// The details pager must hold one page for each row of the list.
		assertEquals(titlesShown().size(), ((ViewPager) details.findViewById(R.id.svDetail)).getAdapter().getCount());
	}

	@Test
	public void subAreaPickFiltersByIt() throws Exception {
		openPhones();
		// Area option 1 opens a second dialog of its sub-areas. The wait below expects that dialog
		// with three entries.
		Screens.pick(tapFilter(R.id.filter_item_1), 1);
		Wait.until(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listview_custom) != null
				&& ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_custom)).getCount() == 3);
		// Sub-area option 1, which the next wait ties to area=111 and to exactly one post.
		Screens.pick(ShadowDialog.getLatestDialog(), 1);
		Wait.until(() -> titlesShown().equals(titlesOnServer("160", "area", "111")));
		assertEquals(1, titlesShown().size());
	}

	/** 全职招聘 → 餐饮 (catid 166): filters 薪资, 区域, 学历; the panel adds 工作经验. */
	private void openJobs() {
		list = Screens.list(Screens.openSubcategory(3, 0));
		// The second filter reading 区域 shows that the category's filters have loaded. The rows are
		// not waited for here.
		Wait.until(() -> ((TextView) list.findViewById(R.id.filter_item_2).findViewById(R.id.filter_name)).getText().toString().equals("区域"));
	}

	/** The choice dialog showing, once it lists this many options. */
	private static Dialog dialogOf(int options) {
		// Several dialogs in the chain share listview_custom, so the option count tells which one
		// is up.
		Wait.until(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_custom)).getCount() == options);
		return ShadowDialog.getLatestDialog();
	}

	private String lastRequest() {
		return StubServer.requests.get(StubServer.requests.size() - 1);
	}

	@Test
	public void subAreaBackRowReopensTheAreaOfItsOwnSlot() throws Exception {
		openJobs();
		// Area 1 leads to a three-entry sub-area dialog. Its row 0 is expected to go back to the
		// four-entry area dialog, which starts with 全部.
		Screens.pick(tapFilter(R.id.filter_item_2), 1);
		Screens.pick(dialogOf(3), 0);
		Dialog areas = dialogOf(4);
		assertEquals("全部", ((android.widget.ListView) areas.findViewById(R.id.listview_custom)).getItemAtPosition(0));
		// A different area, 2, and then its sub-area 1. The request and the filter label must
		// follow this second choice, not the first.
		Screens.pick(areas, 2);
		Screens.pick(dialogOf(2), 1);
		Wait.until(() -> lastRequest().contains("&area=121"));
		assertEquals("钟楼", ((TextView) list.findViewById(R.id.filter_item_2).findViewById(R.id.filter_name)).getText().toString());
	}

	private void openJobsPanel() {
		// Screens.touch on right_action opens the side panel. For this category the panel fills
		// meta with four rows.
		Screens.touch(list.findViewById(R.id.right_action));
		Wait.until(() -> ((android.view.ViewGroup) list.findViewById(R.id.meta)).getChildCount() == 4);
	}

	/** The panel's row value at this position. */
	private TextView panelRow(int position) {
		return (TextView) ((android.view.ViewGroup) list.findViewById(R.id.meta)).getChildAt(position).findViewById(R.id.filter_value);
	}

	@Test
	public void panelSubAreaGoesToTheAreaRowAndClearDropsEveryRowsChoice() throws Exception {
		openJobs();
		openJobsPanel();
		// Row 1 is the area row. Option 1 and then sub-area 1 must show 小寨 there while row 0 stays
		// at 请选择.
		panelRow(1).performClick();
		Screens.pick(dialogOf(4), 1);
		Screens.pick(dialogOf(3), 1);
		Wait.until(() -> panelRow(1).getText().toString().equals("小寨"));
		assertEquals("请选择", panelRow(0).getText().toString());
		list.findViewById(R.id.filter_confirm).performClick();
		// The trailing & makes area=111 a whole parameter, right after recr_salary=0.
		Wait.until(() -> lastRequest().contains("&recr_salary=0&area=111&"));

		openJobsPanel();
		panelRow(3).performClick();
		Screens.pick(dialogOf(3), 1);
		list.findViewById(R.id.filter_clear).performClick();
		// With the log emptied between clear and confirm, the next request recorded is the one
		// confirm sends. It must not keep the row 3 choice made just before clear.
		StubServer.requests.clear();
		list.findViewById(R.id.filter_confirm).performClick();
		Wait.until(() -> !StubServer.requests.isEmpty());
		assertFalse(lastRequest().contains("recr_exp=2"));
	}

	@Test
	public void panelKeywordShowsOnlyPostsContainingIt() throws Exception {
		openPhones();
		Screens.touch(list.findViewById(R.id.right_action));
		((EditText) list.findViewById(R.id.edsift)).setText("急售");
		// The keyword typed in the panel must narrow the list to the single post whose title holds
		// it.
		list.findViewById(R.id.filter_confirm).performClick();
		Wait.until(() -> titlesShown().size() == 1);
		assertEquals("二手手机急售", titlesShown().get(0));
	}

	@Test
	public void pullUpAtTheEndAppendsTheNextPage() throws Exception {
		// Page size 2 is set before the list opens, so the first load brings two posts and the
		// pull-up fetches a second page.
		Contents.searchNumber = 2;
		openPhones();
		assertEquals(titlesOnServer("160", null).subList(0, 2), titlesShown());
		Screens.pullUp(list);
		Wait.until(() -> titlesShown().size() == 3);
		assertEquals(titlesOnServer("160", null), titlesShown());
		// The second page starts at offset 2 with 2 per page. Three titles in all means the stub
		// holds three posts for 160.
		assertTrue(StubServer.requests.get(StubServer.requests.size() - 1).contains("&startnum=2&pernum=2"));
	}

	@Test
	public void rowTapOpensThatPostsDetails() {
		openPhones();
		android.widget.ListView lv = Screens.listView(list);
		// Position 2 is tapped. The index extra must carry that position to GoodsDetailsActivity.
		lv.performItemClick(null, 2, 2);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getExtras().getInt("index"));
	}

	@Test
	public void cityFileListsItsCities() {
		// list is never set in this test, so the application is used as the context.
		List<HashMap<String, Object>> cities = new OpenFileGetCityData(list == null ? org.robolectric.RuntimeEnvironment.getApplication() : list).getRootFile();
		assertEquals(3, cities.size());
		assertEquals("西安", cities.get(0).get("name"));
		assertEquals("xian", cities.get(0).get("englishName"));
	}
}
