/*
 * Adapts a String array to list rows. Each row inflates item_customdialog, hides its CheckBox and
 * shows the string at that position in the TextView. Each inflated view keeps its GridHolder as
 * its tag, so the findViewById lookups happen once per view.
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsator.huaren.R;

class dialog1Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] Date = null;
	private Context context = null;

	/**
	 * The array is kept by reference. Count and items come straight from it, and the position
	 * doubles as the id.
	 */
	public dialog1Adapter(Context c, String[] item) {
		context = c;
		Date = item;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return Date.length;
	}

	@Override
	public Object getItem(int position) {
		return Date[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_customdialog, null);
			holder = new GridHolder();

			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.checkitem = (CheckBox) convertView
					.findViewById(R.id.checkitem);

			// The checkbox is hidden once, at inflation; recycled rows stay hidden because nothing
			// else changes it.
			holder.checkitem.setVisibility(View.GONE);
			convertView.setTag(holder);

		} else {

			holder = (GridHolder) convertView.getTag();

		}
		if (Date != null) {
			String name = Date[position];
			holder.tv.setText(name);
		}
		return convertView;
	}

	private class GridHolder {

		TextView tv;
		CheckBox checkitem;
	}
}
