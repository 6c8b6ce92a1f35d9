/*
 * Lays out every row of an adapter as plain vertical children, with no scrolling or view recycling
 * of its own.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout代替ListView：每次setAdapter或notifyDataSetChanged都按适配器重建全部子项
 */
public class LinearLayoutForListView extends LinearLayout {
	private BaseAdapter adapter;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		bindLinearLayout();
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			bindLinearLayout();
		}
	}

	private void bindLinearLayout() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, so every rebuild creates
			// one new view per item.
			addView(adapter.getView(i, null, this));
		}
	}
}
