/*
 * Binds a list of string-keyed row maps to the goods-list row layout for an AdapterView, caching
 * each row's downloaded image in memory by row position. setList swaps in a new data list and
 * clears that cache. getView reuses rows through a GridHolder kept in the view tag and fills the
 * text fields from the map keys. It reads the image path from a JSON string in "img_path" and asks
 * AsyncImageLoader for the bitmap. When a bitmap arrives, the callback stores it in cachedBitmap
 * and calls notifyDataSetChanged, so the next bind of that position reads it from the cache.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.widget.AnimatingImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RuAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Stays null until setList is called, and getCount, getItem and getView dereference it, so
	 * setList must run before the adapter is attached to a view.
	 */
	private List<HashMap<String, Object>> Date = null;

	/**
	 * List图片缓存
	 */
	public HashMap<Integer, Bitmap> cachedBitmap;
	private AsyncImageLoader asyncImageLoader;

	@SuppressLint("UseSparseArrays")
	public RuAdapter(Context c) {
		this.context = c;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keys are row positions, so an entry is only valid for the list it was loaded for;
		// setList clears it when the list changes.
		this.cachedBitmap = new HashMap<Integer, Bitmap>();
		this.asyncImageLoader = new AsyncImageLoader();

	}

	/**
	 * Takes the caller's list by reference and drops every cached bitmap, because cached positions
	 * from the old list would point at the wrong rows.
	 */
	public void setList(List<HashMap<String, Object>> proInfoListData) {
		this.Date = proInfoListData;
		cachedBitmap.clear();
		if (Contents.DEBUG) {
			Log.e("wop", "筛选加载数据   --   " + Date);
		}
	}

	@Override
	public int getCount() {
		return Date.size();
	}

	@Override
	public Object getItem(int index) {
		return Date.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Inflates a row only when no recycled view is given, then resets and refills it. Each text
	 * field is set only when its key is present, so a missing key leaves that field blank.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodslist, null);

			holder = new GridHolder();

			holder.ivInfo = (AnimatingImageView) convertView
					.findViewById(R.id.ivInfo);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.tvDateAndAddress = (TextView) convertView
					.findViewById(R.id.tvDateAndAddress);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvUpdateDate = (TextView) convertView
					.findViewById(R.id.tvUpdateDate);

			holder.rlListOperate = (RelativeLayout) convertView
					.findViewById(R.id.rlListOperate);
			// The per-row operation bar is hidden for every row this adapter inflates.
			holder.rlListOperate.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Reset on every bind because convertView may be a recycled row that still shows another
		// item's image, image background and texts.
		holder.ivInfo
				.setBackgroundResource(R.drawable.loading_210_black1);
		holder.ivInfo.setImageBitmap(null);
		holder.tvDes.setText("");
		holder.tvDateAndAddress.setText("");
		holder.tvPrice.setText("");
		holder.tvUpdateDate.setText("");

		if (Date.get(index).get("title") != null) {
			String title = Date.get(index).get("title").toString();
			if (title != null) {
				holder.tvDes.setText(title);
			}
		}
		if (Date.get(index).get("address") != null) {
			String address = Date.get(index).get("address").toString();
			if (address != null) {
				holder.tvDateAndAddress.setText(address);
			}
		}
		if (Date.get(index).get("price") != null) {
			String price = Date.get(index).get("price").toString();
			if (price != null) {
				holder.tvPrice.setText(price);
			}
		}
		if (Date.get(index).get("begintime") != null) {
			String begintime = Date.get(index).get("begintime").toString();
			if (begintime != null) {
				holder.tvUpdateDate.setText(begintime);
			}
		}
		if (Date.get(index).get("id") != null) {
			Date.get(index).get("id").toString();
		}
		// Rows without "img_path" keep only the loading background set above, and no image request
		// is made.
		if (Date.get(index).get("img_path") != null) {
			String img_path = "";
			String imgpath = Date.get(index).get("img_path").toString();

			try {
				JSONObject jsonObj = new JSONObject(imgpath);
				if (!jsonObj.isNull("prepath")) {

					JSONArray jsonArr = jsonObj.getJSONArray("prepath");

					// Each pass overwrites img_path, so only the last entry of the "prepath" array
					// is requested; for ["a.jpg","b.jpg"] the URL used is "b.jpg". A missing or
					// empty array, or unparsable JSON, leaves img_path as "" and that empty string
					// is still passed to the loader.
					final int dataSize = jsonArr.length();
					if (dataSize > 0) {
						for (int i = 0; i < dataSize; i++) {
							Object jsonObj2;
							jsonObj2 = jsonArr.get(i);

							img_path = jsonObj2.toString();
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A bitmap already delivered for this position is shown directly, so no second load
			// request is made.
			Bitmap d = cachedBitmap.get(index);
			if (d != null) {
				holder.ivInfo.setImageBitmap(d);
			} else {
				// The callback captures the final index, so the bitmap is cached under the
				// position this bind was for.
				Bitmap cachedImage = asyncImageLoader.loadDrawable(img_path,
						holder.ivInfo, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageDrawable,
									ImageView imageView, String imageUrl) {
								if (imageView != null) {
									if (imageDrawable != null) {
										imageView.setImageBitmap(imageDrawable);
										cachedBitmap.put(index, imageDrawable);
										// Redraws the list so that later binds of this position
										// take the cached bitmap branch.
										notifyDataSetChanged();
									}
								}

							}
						});
				// A null return puts the decoded loading drawable in the image until the callback
				// sets the real bitmap.
				if (cachedImage == null) {
					Bitmap image = BitmapFactory
							.decodeResource(
									context.getResources(),
									R.drawable.loading_210_black1);
					holder.ivInfo.setImageBitmap(image);
				} else {
					holder.ivInfo.setImageBitmap(cachedImage);
				}
			}

		}

		return convertView;

	}

	/**
	 * Holds the view lookups made once per inflated row, so recycled rows skip findViewById.
	 */
	private class GridHolder {
		AnimatingImageView ivInfo;
		TextView tvDes;
		TextView tvDateAndAddress;
		TextView tvPrice;
		TextView tvUpdateDate;

		RelativeLayout rlListOperate;
	}

}
