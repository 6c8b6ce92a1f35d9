/*
 * Makes a ListView the pullable child, with the top prompt added as its header row and the bottom
 * prompt as its footer row. Both prompts start hidden. onPull shows the pull or release text with
 * an arrow image, onRefreshing swaps the image for a spinner, and onReset hides both.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsator.huaren.R;

/**
 * 带下拉刷新/上拉加载的ListView。内部ListView带一个头部（下拉提示），另有一个尾部（上拉提示）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	/**
	 * These fields have no initializer, so the values assigned in createRefreshableView, which
	 * runs during the superclass constructor, are kept. Adding "= null" here would wipe them right
	 * after.
	 */
	private View header;
	private View footer;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// Gives the inner list the platform's standard list id, so lookups of android.R.id.list
		// find it.
		lv.setId(android.R.id.list);
		header = addLoadingView(context, lv, true);
		footer = addLoadingView(context, lv, false);
		return lv;
	}

	private static View addLoadingView(Context context, ListView lv, boolean top) {
		FrameLayout frame = new FrameLayout(context);
		// The prompt is wrapped in a FrameLayout so that hiding it collapses the row while the row
		// stays in the list. The last argument makes the row not selectable.
		View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, frame, false);
		view.setVisibility(View.GONE);
		frame.addView(view);
		if (top) {
			lv.addHeaderView(frame, null, false);
		} else {
			lv.addFooterView(frame, null, false);
		}
		return view;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// The header row is position 0, so this is true only when the list shows its very top and
		// the header has not scrolled above the view.
		return refreshableView.getFirstVisiblePosition() == 0
				&& (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getChildCount();
		// getCount includes the header and footer rows, so this checks that the footer row is
		// visible and its bottom fits inside the list.
		return refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1
				&& (count == 0 || refreshableView.getChildAt(count - 1).getBottom() <= refreshableView.getHeight());
	}

	@Override
	protected void onPull(boolean fromTop, boolean pastThreshold) {
		int label;
		if (fromTop) {
			label = pastThreshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label;
		} else {
			label = pastThreshold ? R.string.pull_to_refresh_release_labels : R.string.pull_to_refresh_pull_labels;
		}
		show(fromTop ? header : footer, label, false);
	}

	@Override
	protected void onRefreshing(boolean fromTop) {
		show(fromTop ? header : footer, fromTop ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_refreshing_labels, true);
	}

	@Override
	protected void onReset() {
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	private static void show(View view, int label, boolean refreshing) {
		((TextView) view.findViewById(R.id.pull_to_refresh_text)).setText(label);
		((ProgressBar) view.findViewById(R.id.pull_to_refresh_progress)).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		((ImageView) view.findViewById(R.id.pull_to_refresh_image)).setVisibility(refreshing ? View.GONE : View.VISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
