/*
 * Shows a list of maps as rows, taking each row's category name from "catname" and its count from
 * "num".
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsator.huaren.R;

import java.util.HashMap;
import java.util.List;

/**
 * 关键字搜索结果：每行一个分类及其匹配数
 */
class ListViewAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept by reference, not copied, so changes to it appear once the list
	 * view is notified.
	 */
	private List<HashMap<String, Object>> Date = null;
	private LayoutInflater mInflater;

	public ListViewAdapter(Context context, List<HashMap<String, Object>> listdat) {
		Date = listdat;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return Date.size();
	}

	@Override
	public Object getItem(int position) {
		return Date.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates a new one only otherwise.
		// A missing key shows as the text null, because String.valueOf turns null into that word.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_categorysearch, null);
		}
		((TextView) convertView.findViewById(R.id.tvCategoryName)).setText(String.valueOf(Date.get(position).get("catname")));
		((TextView) convertView.findViewById(R.id.tvCategoryCount)).setText(String.valueOf(Date.get(position).get("num")));
		return convertView;
	}
}
