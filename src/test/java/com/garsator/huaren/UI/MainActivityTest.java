/*
 * Drives the home screen through Robolectric against the stub server. Each test starts the stub,
 * builds a fresh MainActivity with setup(), then taps views and checks what shows. The category
 * grid is walked into a subcategory grid and back with the back key. The second tab must start
 * CameraActivity. The third tab must swap the grid for the PersonalCenterView, and the first tab
 * must swap it back.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: the category grid and the three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void setUp() {
		// Started before the activity is built, so the stub is already up while setup() takes the
		// activity through create, start and resume.
		StubServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Looks only at direct children. It returns null when none is a PersonalCenterView, and the
	 * test then fails on a NullPointerException instead of an assertion.
	 */
	private static PersonalCenterView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof PersonalCenterView) {
				return (PersonalCenterView) group.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void gridShowsTopCategoriesAndATapShowsSubcategories() {
		GridView grid = (GridView) main.findViewById(R.id.gridcategory);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("物品交易", text(grid.getChildAt(0), R.id.itemtext));

		// Taps the third cell (position 2, id 2). The checks below expect it to open a three-entry
		// subcategory grid titled 房屋信息.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Wait.until(() -> true);
		GridView sub = (GridView) main.findViewById(R.id.gridComments);
		assertEquals(View.VISIBLE, sub.getVisibility());
		assertEquals("房屋信息", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(3, sub.getAdapter().getCount());
		assertEquals("房屋出租", text(sub.getChildAt(0), R.id.tvCategoryName));

		// The back key must hide the subcategory grid and bring the top grid back.
		main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void postTabStartsTheCamera() {
		main.findViewById(R.id.tab_RelativeLayout2).performClick();
		assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userTabShowsThePersonalCentre() {
		main.findViewById(R.id.tab_RelativeLayout3).performClick();
		PersonalCenterView center = find((ViewGroup) main.findViewById(R.id.contentLayout));
		assertEquals(View.VISIBLE, center.getVisibility());
		// Unlike getVisibility, isShown also needs every ancestor to be visible, so this checks
		// that the login row really appears.
		assertTrue(center.findViewById(R.id.rl_login).isShown());
		assertFalse(main.findViewById(R.id.gridcategory).isShown());

		main.findViewById(R.id.tab_RelativeLayout1).performClick();
		assertEquals(View.GONE, center.getVisibility());
		assertTrue(main.findViewById(R.id.gridcategory).isShown());
	}
}
