package com.garsator.huaren.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garsator.huaren.R;
import com.garsator.huaren.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;

/** Steps a user takes through the app's own screens, shared by the screen tests. */
final class Screens {
	private Screens() {
	}

	/** A tap as the touch listeners of the title bars and dialogs see it. */
	static void touch(View view) {
		// performClick would run only an OnClickListener; dispatching DOWN then UP reaches an
		// OnTouchListener too, which is what the title bars and dialogs react to.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Home grid → a top category → one of its subcategories: the intent the app starts. */
	static Intent openSubcategory(int top, int sub) {
		// Each call builds a fresh MainActivity through setup(), so no state carries over from an
		// earlier helper call.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gridcategory);
		// The clicked view is passed as null; position and id both equal the index, so the
		// listener must not read the view.
		grid.performItemClick(null, top, top);
		GridView subs = (GridView) main.findViewById(R.id.gridComments);
		subs.performItemClick(null, sub, sub);
		// getNextStartedActivity consumes the intent, and gives null if the taps started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The user centre's 我的发布 (rl_wosent) or 我的收藏 (rl_wofav) row: the intent the app starts. */
	static Intent openMine(int row) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The user-centre tab is opened first, and only then is the row clicked.
		main.findViewById(R.id.tab_RelativeLayout3).performClick();
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * setup() runs the activity up to resume, so its first load may still be running when this
	 * returns; callers poll rows().
	 */
	static MainListDataActivity list(Intent intent) {
		return Robolectric.buildActivity(MainListDataActivity.class, intent).setup().get();
	}

	static ListView listView(MainListDataActivity list) {
		// The adapter sits on the inner ListView, not on the pull-to-refresh wrapper.
		return ((PullToRefreshListView) list.findViewById(R.id.firstcategory)).getRefreshableView();
	}

	/** The posts the list shows, in order. */
	@SuppressWarnings("unchecked")
	static List<HashMap<String, Object>> rows(MainListDataActivity list) {
		ListView lv = listView(list);
		List<HashMap<String, Object>> rows = new ArrayList<>();
		// Gives an empty list while there is no adapter or the list is hidden, so callers can wait
		// on the size.
		if (lv.getAdapter() != null && lv.isShown()) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// getCount also counts items that are not post maps, such as headers and footers;
				// those are skipped here.
				if (lv.getItemAtPosition(i) instanceof HashMap) {
					rows.add((HashMap<String, Object>) lv.getItemAtPosition(i));
				}
			}
		}
		return rows;
	}

	/** A finger pulls the list up from its end, past the threshold, and lets go. */
	static void pullUp(MainListDataActivity list) {
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.firstcategory);
		// The finger moves 200 px up (y 300 to 100), so the refresh threshold must stay under 200
		// px.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Picks an entry of the choice dialog that is showing. */
	static void pick(Dialog dialog, int position) {
		ListView options = (ListView) dialog.findViewById(R.id.listview_custom);
		options.performItemClick(null, position, position);
	}
}
