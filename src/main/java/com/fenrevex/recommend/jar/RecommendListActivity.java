/*
 * Shows a list of recommended apps. onCreate builds the views with an empty list and a random
 * loading message, then starts GetProInfoTask, which fetches the entries through RecommendSearch
 * off the main thread. When the fetch ends, onPostExecute replaces applistMy and sends message 0
 * to showStringInfo, which hides the loading frame and hands the new list to AdapterMy. AdapterMy
 * fills each row from the entry maps, loads icons through AsyncImageLoader and keeps loaded
 * bitmaps by row position. Tapping a row passes its "url_Android" value to loadUrlApk, and the
 * static DEBUG flag, also read by RecommendSearch, switches logging.
 */
package com.fenrevex.recommend.jar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.UI.AsyncImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class RecommendListActivity extends Activity{
	
	// Static, so one setDebug call turns on logging here and in RecommendSearch for every
	// instance.
	public static boolean DEBUG = false;
	
	private List<HashMap<String, Object>> applistMy = null;
	public ListView listApp = null;
	private AdapterMy apterMy;
	public LayoutInflater inflaterMy = null;
	private RecommendSearch barcodeInfoSearchAPK;
	FrameLayout recommend_FrameLayout;
	TextView recommend_biaozhi;
	
	private RelativeLayout left_action = null;
	private LinearLayout right_action_parent = null;
	private TextView tvTitle = null;
	
	// Handles only message 0, which onPostExecute sends after applistMy has been replaced; the
	// adapter keeps the empty list it was built with until setItemList swaps the new one in here.
	Handler showStringInfo = new Handler() {
		// 定义Handler
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 等待页面不显示
				recommend_FrameLayout.setVisibility(View.GONE);
				// 显示信息
				listApp.setVisibility(View.VISIBLE);
				listApp.setBackgroundResource(R.drawable.radiuall);
				apterMy.setItemList(applistMy);
				apterMy.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendlist);
		barcodeInfoSearchAPK = new RecommendSearch(this);  //商品信息搜索类
		applistMy = new ArrayList<HashMap<String, Object>>();
		listApp = (ListView) findViewById(R.id.listApp);
		
		recommend_FrameLayout = (FrameLayout) findViewById(R.id.recommend_FrameLayout);
		String[] LOADING_STRING = this.getResources().getStringArray(R.array.LOADING_STRING);
		recommend_biaozhi = (TextView) findViewById(R.id.recommend_biaozhi);
		// Picks an index from 1 to length-1, so entry 0 is never shown; with four strings,
		// Math.random()*3 truncates to 0, 1 or 2, and adding 1 gives 1, 2 or 3.
		int ra = (int) (Math.random() * (LOADING_STRING.length - 1)) + 1;
		recommend_biaozhi.setText(LOADING_STRING[ra]);
		
		
		// The adapter starts with the empty applistMy, so the list has no rows until the fetch
		// finishes.
		apterMy = new AdapterMy(this, applistMy);
		inflaterMy = this.getLayoutInflater();
		listApp.setAdapter(apterMy);
		
		left_action = (RelativeLayout) findViewById(R.id.left_action);
		right_action_parent = (LinearLayout) findViewById(R.id.right_action_parent);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("精品推荐");
		right_action_parent.setVisibility(View.GONE);
		

		// 监听事件 --- 返回上一层
		if (left_action != null) {
			left_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendListActivity.this.finish();
				}

			});
		}

		
		listApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores positions outside the current entry list, including any tap before the
				// fetched data has been handed over.
				if (position >= 0 && position < applistMy.size()) {
					String url_Android = applistMy.get(position).get("url_Android").toString();
					try {
						loadUrlApk(url_Android);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// 活动所需数据
		GetProInfoTask getProInfoTask = new GetProInfoTask();
		// Started once per onCreate, so a recreated activity fetches the list again.
		getProInfoTask.execute();

	}
	
	// Builds a new UpdateManager on each tap and sets the given URL as its download path before
	// showing its notice dialog.
	public void loadUrlApk(String url_Android){
		UpdateManager mUpdateManager = new UpdateManager(this);
		if (DEBUG) {Log.e("wop","  下载地址：   "+url_Android);}
		mUpdateManager.setDownloadPath(url_Android);
		mUpdateManager.showNoticeDialog();
	}
	/**
	 * 顺序是： 1 preExcute 2 doInBackground 3 postExcute
	 * 
	 */
	private class GetProInfoTask extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {

		// 任务启动
		@Override
		protected void onPreExecute() {
		}

		// 后台执行，完全是在后台执行
		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			// Runs on a worker thread, so the network request and JSON parsing in RecommendSearch
			// stay off the UI thread.
			return barcodeInfoSearchAPK.getBarCodeInfoAPK();
		}

		// 取得信息后，在当前界面显示
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (DEBUG) {Log.e("wop","  商品 info   ：   "+proInfo);}
			// Replaces the list reference instead of filling the old list, which is why the
			// handler must pass the new list to the adapter before notifying it.
			applistMy = proInfo;
			showStringInfo.sendEmptyMessage(0);  //在主线程中跟新UI
		}
	}

	// 任务列表类
	class AdapterMy extends BaseAdapter {
		private ListItemView listItemView = null;
		private List<HashMap<String, Object>> applistMyAp = null;
		private AsyncImageLoader asyncImageLoader;
		/**
		 * Bitmaps keyed by row position and filled by the image callback; a hit lets getView skip
		 * AsyncImageLoader for that row.
		 */
		public HashMap<Integer, Bitmap> cachedBitmap;

		public AdapterMy(Context mContext, List<HashMap<String, Object>> applistMy) {
			this.applistMyAp = applistMy;
			cachedBitmap = new HashMap<Integer, Bitmap>();
			asyncImageLoader = new AsyncImageLoader();
		}

		public void setItemList(List<HashMap<String, Object>> applistMy) {
			this.applistMyAp = applistMy;
		}

		@Override
		public int getCount() {
			return applistMyAp.size();
		}

		@Override
		public Object getItem(int position) {
			return applistMyAp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows inflate the layout and store a ListItemView holder as the tag; recycled
			// rows reuse that holder, so findViewById runs only once per row view.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = RecommendListActivity.this.getLayoutInflater().inflate(
						R.layout.apklistitem, null);
				listItemView.app_icon = (ImageView) convertView
						.findViewById(R.id.app_icon);
				listItemView.app_name = (TextView) convertView
						.findViewById(R.id.app_name);
				listItemView.app_size = (TextView) convertView
						.findViewById(R.id.app_size);
				convertView.setTag(listItemView);
			} else {
				// 条目不存在时获取视图缓冲
				listItemView = (ListItemView) convertView.getTag();
			}

			listItemView.app_icon.setImageResource(R.drawable.icon1);
			listItemView.app_name.setText(applistMyAp.get(position).get("appName")
					.toString());
			listItemView.app_size.setText(applistMyAp.get(position).get("describe")
					.toString());

			// 获取图片   --- 会存在 异步的问题
			Bitmap bitmap = cachedBitmap.get(position);
			if (bitmap != null) {
				listItemView.app_icon.setImageBitmap(bitmap);
			} else {
				
				// A non-null return value is shown at once. When the callback runs, it sets the
				// bitmap on the ImageView it was given, stores it under this position and calls
				// notifyDataSetChanged, so the next getView for the row finds it in cachedBitmap.
				Bitmap cachedImage = asyncImageLoader
						.loadDrawable(String.valueOf(applistMyAp.get(position).get(
								"image")), listItemView.app_icon,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageDrawable,
											ImageView imageView,
											String imageUrl) {
										if (imageView != null && imageDrawable != null) {
											imageView.setImageBitmap(imageDrawable);
											cachedBitmap.put(position, imageDrawable);
											notifyDataSetChanged();
										}
									}
								});
				// Until the image arrives, the row shows the loading drawable decoded from
				// resources.
				if (cachedImage == null) {
					Bitmap cachedImage2 = BitmapFactory.decodeResource(
							RecommendListActivity.this.getResources(), R.drawable.loading);
					listItemView.app_icon.setImageBitmap(cachedImage2);
				} else {
					listItemView.app_icon.setImageBitmap(cachedImage);
				}
			}
		

			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public ImageView app_icon;
			public TextView app_name;
			public TextView app_size;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟会话统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟会话统计
		MobclickAgent.onResume(this);
	}
	// Writes the shared static flag, so it affects every later logging check, including those in a
	// fetch that is already running.
	public static void setDebug(boolean debug){
		DEBUG = debug;
	}

}
