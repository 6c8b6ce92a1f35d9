/*
 * Shows the full details of one listing in a swipeable pager, using the rows of the shared
 * Contents.proInfoListData list and a start position and search extras from the launching Intent.
 * onCreate loads the saved favourite ids from SharedPreferences into Contents.proInfoListSCData,
 * wires the title bar, the favourite/delete popup and the call/SMS bar, then posts message 0 so
 * the mainView handler builds one page per row and opens the pager at the chosen row.
 * MyPagerAdapter fills each page from its row's map when the pager asks for it, while
 * MyOnPageChangeListener moves the shared infoid, phone number, view count and favourite flag to
 * the newly selected row. Favourite, delete and view-count requests run as AsyncTasks over
 * NetCode, and their replies come back through the handler as toasts or navigation. Leaving by the
 * back arrow or the Back key starts MainListDataActivity with the same search extras and finishes
 * this screen.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.data.QhorseUtils;
import com.garsator.huaren.data.SMSUtil;
import com.garsator.huaren.widget.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * 信息详情 
 * 
 * */

@SuppressLint("NewApi")
public class GoodsDetailsActivity extends Activity {

	private final String TAG = "GoodsDetailsActivity";
	private RelativeLayout gooddetaillayout = null;
	private View topView = null;
	/**
	 * Popup holding the favourite and delete buttons, placed under the title bar in onCreate;
	 * tapping the fav area toggles it, and the button taps and handler message 4 hide it.
	 */
	private View CollectionView = null; // 收藏&举报 View
	/**
	 * Scratch reference used by handler case 0 while inflating pages; after that loop it holds the
	 * last page inflated.
	 */
	private View view1 = null;

	/**
	 * Shows the row's "hit" count plus one, as "N次查看", for the row on screen.
	 */
	private TextView vad_viewed_time = null; // 已经浏览的次数

	private RelativeLayout vad_title_fav_parent = null;
	private Button favButton = null; // 收藏 按钮
	private Button reportBtn = null; // 举报 按钮
	private LayoutInflater mInflater = null;

	/* 控件类 */
	private Animation myAnimation2 = null; // 动画1
	private Animation myAnimation3 = null; // 动画2

	private InputMethodManager imm;

	private ViewPager svDetail = null; // 滚动

	private RelativeLayout linearTop = null; // 标题
	private RelativeLayout left_action = null; // 返回按钮
	private LinearLayout right_action_parent = null; // 发布信息 父类
	private LinearLayout linearTitleControls = null; // 搜索菜单 父类
	private RelativeLayout search_action = null; // 搜索按钮
	private ImageView globalSearch = null; // 搜索图标
	private RelativeLayout right_action = null; // 发布信息 按钮
	private TextView tvTitle = null; // 标题
	private TextView right_btn_txt = null; // 发布信息 文本

	private LinearLayout vad_tool_bar = null;

	private TextView txt_call = null; // 电话号码

	private LinearLayout vad_call_btn = null; // 电话
	private LinearLayout vad_buzz_btn = null; // 发送短信

	/**
	 * Copy of index taken in onCreate; handler case 0 uses it to open the pager on the chosen row.
	 */
	private int DetailsIndex = -1;

	/**
	 * Same list object as Contents.proInfoListData, so "hit" updates written here are seen by
	 * anything else holding that list. Each row is a map with keys such as id, hit, tel, title,
	 * begintime and img_path.
	 */
	private List<HashMap<String, Object>> proInfoListQian = null;

	/**
	 * These three and the text fields below are reassigned by every instantiateItem call, so they
	 * point into the page the pager built last, which is not always the page on screen.
	 */
	private RelativeLayout loading_more_progress_parent = null;
	private RelativeLayout retry_more_parent = null;
	private RelativeLayout llDetail = null;

	private TextView leading = null; // 类别 置顶 TextView
	private TextView goods_tittle = null; // 标题 TextView
	private LinearLayout meta = null; // 价格、地址
	private TextView sendmess1 = null; // 信息内容
	private TextView user_info = null; // 发布人
	private TextView ad_id = null; // 信息编码

	private LinearLayout image_list_parent = null; // 图片 父类
	private TextView vad_no_img_tip = null; // 图片 为空时显示的文本

	private HorizontalListViewAdapter hvl = null;

	/**
	 * Id of the row on screen; set in onCreate and onPageSelected and sent with the favourite and
	 * delete requests.
	 */
	private String infoid = null; // 信息编号
	/**
	 * Whether the row on screen counts as a favourite; read when the popup opens to choose the fav
	 * button's label and icon.
	 */
	private boolean favState = false;

	private boolean reportState = false;

	/**
	 * Login account, read from preferences on each fav tap and sent as the first request
	 * parameter.
	 */
	private String resUsername = null;
	/**
	 * Zero-based row position; the Intent's "index" extra is one-based when it is 1 or more, so 3
	 * becomes 2 while 0 stays 0. The back bundle carries this adjusted value.
	 */
	private int index = 0;
	private String keywords = "";
	private String fromWhere = "";
	private String childrenName = "";
	/**
	 * Holds the same "where" extra as fromWhere; "SC" makes every row count as a favourite.
	 */
	private String useFaOrFb = ""; // 是否收藏或发布的信息 SC FB
	private String catid = "";
	private String CityEnName = "";

	/**
	 * Network client built in onCreate; all four AsyncTasks call it from their background threads.
	 */
	private NetCode barcodeInfoSearchKD;

	/**
	 * Last server message, written by a task's onPostExecute and shown by handler case 3.
	 */
	private String resMsg = "";

	private SharedPreferences prefs = null;

	private List<HashMap<String, Object>> proInfoListS = null;

	// 声明一个集合，装载数据
	private List<View> listViews;

	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gooddetailview);

		// Raises the priority of the calling (main) thread; on the Linux nice scale used by
		// Process, lower numbers mean higher priority.
		android.os.Process.setThreadPriority(-15);

		Intent intent = getIntent();
		if (intent == null) {
			Log.e(TAG, "intent is null");
		} else {
			// Precondition: the Intent carries an extras Bundle; "where" must be present, since
			// fromWhere and useFaOrFb are later compared with equals.
			index = intent.getExtras().getInt("index");
			if (index >= 1)
				index = index - 1;
			keywords = intent.getExtras().getString("keywords");
			catid = intent.getExtras().getString("catid");
			CityEnName = intent.getExtras().getString("CityEnName");
			fromWhere = intent.getExtras().getString("where");
			childrenName = intent.getExtras().getString("childrenName");
			useFaOrFb = intent.getExtras().getString("where"); // SC 收藏进来的
			// Rows come from the static list filled by the list screen; nothing here copies or
			// reloads them.
			proInfoListQian = Contents.proInfoListData;
			gooddetaillayout = (RelativeLayout) findViewById(R.id.gooddetaillayout);
			myAnimation2 = AnimationUtils.loadAnimation(this, R.anim.left_to_right_exit);
			myAnimation3 = AnimationUtils.loadAnimation(this, R.anim.right_to_left_enter);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			barcodeInfoSearchKD = new NetCode(this);

			// A fresh list on every onCreate, replacing any earlier one, then filled from the
			// saved string below.
			Contents.proInfoListSCData = new ArrayList<String>();

			// 已收藏的信息编号，以 ; 分隔
			String SCData = prefs.getString(Contents.KEY_SC_DATALIST, "");
			// An empty saved string means no favourites. Empty pieces are skipped, so "12;;34;"
			// yields [12, 34], because split drops the trailing empty piece and the loop drops the
			// middle one.
			if (!SCData.equals("")) {
				String[] res = SCData.split(";");
				for (int i = 0; i < res.length; i++) {
					String tmep = res[i];
					if (!tmep.equals(""))
						Contents.proInfoListSCData.add(tmep);
				}
			}
			if (Contents.DEBUG) {
				Log.e(TAG, "  SCData --- " + SCData);
				Log.e(TAG, "  Contents.proInfoListSCData --- " + Contents.proInfoListSCData);
			}

			// Inflated with no parent, so its layout params are set by hand before it is inserted
			// as the layout's second child; it stays hidden until the entry animation below.
			topView = getLayoutInflater().inflate(R.layout.vad_title, null);
			topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					(int) getResources().getDimension(R.dimen.tab_height)));
			gooddetaillayout.addView(topView, 1);
			topView.setVisibility(View.GONE);

			CollectionView = getLayoutInflater().inflate(R.layout.popup_fav_report, null);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Puts the popup directly under the title bar and lines up its right edge with the
			// bar's, using the id topView got from its layout.
			lp2.addRule(RelativeLayout.BELOW, topView.getId());
			lp2.addRule(RelativeLayout.ALIGN_RIGHT, topView.getId());
			gooddetaillayout.addView(CollectionView, lp2);
			CollectionView.setVisibility(View.GONE);

			vad_viewed_time = (TextView) topView.findViewById(R.id.vad_viewed_time);
			vad_title_fav_parent = (RelativeLayout) topView.findViewById(R.id.vad_title_fav_parent);
			favButton = (Button) CollectionView.findViewById(R.id.favButton);
			reportBtn = (Button) CollectionView.findViewById(R.id.reportBtn);
			linearTop = (RelativeLayout) findViewById(R.id.linearTop);
			left_action = (RelativeLayout) findViewById(R.id.left_action);
			right_action_parent = (LinearLayout) findViewById(R.id.right_action_parent);
			linearTitleControls = (LinearLayout) findViewById(R.id.linearTitleControls);
			search_action = (RelativeLayout) findViewById(R.id.search_action);
			globalSearch = (ImageView) findViewById(R.id.globalSearch);
			right_action = (RelativeLayout) findViewById(R.id.right_action);
			tvTitle = (TextView) findViewById(R.id.tvTitle);
			right_btn_txt = (TextView) findViewById(R.id.right_btn_txt);

			vad_tool_bar = (LinearLayout) findViewById(R.id.vad_tool_bar);
			txt_call = (TextView) findViewById(R.id.txt_call);
			vad_call_btn = (LinearLayout) findViewById(R.id.vad_call_btn);
			vad_buzz_btn = (LinearLayout) findViewById(R.id.vad_buzz_btn);

			// The detail screen hides the list screen's search, title and publish controls and the
			// call/SMS tool bar.
			vad_tool_bar.setVisibility(View.GONE);
			globalSearch.setVisibility(View.GONE);
			right_action.setVisibility(View.INVISIBLE);
			tvTitle.setVisibility(View.GONE);
			search_action.setVisibility(View.GONE);
			right_btn_txt.setVisibility(View.GONE);
			// 返回按钮监听
			left_action.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Back arrow: rebuilds the list screen's extras from the saved search fields
					// ("fafb" and "where" both carry useFaOrFb), starts it, then finishes this
					// screen so it leaves the back stack.
					Intent intent = new Intent(GoodsDetailsActivity.this, MainListDataActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("keywords", keywords);
					bundle.putInt("index", index);
					bundle.putString("childrenName", childrenName);
					bundle.putString("fafb", useFaOrFb);
					bundle.putString("catid", catid);
					bundle.putString("CityEnName", CityEnName);
					bundle.putString("childrenName", childrenName);
					bundle.putString("where", useFaOrFb);
					intent.putExtras(bundle);

					startActivity(intent);
					System.gc();
					GoodsDetailsActivity.this.finish();
				}
			});

			search_action.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

			right_action.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

			svDetail = (ViewPager) findViewById(R.id.svDetail);

			// Opening the popup picks the fav button's label and icon from favState at that
			// moment; a second tap hides it.
			vad_title_fav_parent.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (CollectionView.getVisibility() == View.GONE) {
						CollectionView.setVisibility(View.VISIBLE);
						if (favState) {
							favButton.setText("取消收藏");

							Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_fav);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							favButton.setCompoundDrawables(drawable, null, null, null);
						} else {
							favButton.setText("收藏");
							Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_unfav);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							favButton.setCompoundDrawables(drawable, null, null, null);
						}
					} else {
						CollectionView.setVisibility(View.GONE);
					}
				}
			});

			favButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Taps only count while the popup is visible. The label decides the action:
					// "收藏" adds a favourite and anything else removes one. Label, icon and
					// favState flip at once, before the login check and the server reply.
					if (CollectionView.getVisibility() == View.VISIBLE) {
						CollectionView.setVisibility(View.GONE);

						resUsername = prefs.getString(Contents.KEY_LOGIN_ACCOUNT, "");

						if (favButton.getText().equals("收藏")) {
							favState = true;
							favButton.setText("取消收藏");
							Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_fav);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							favButton.setCompoundDrawables(drawable, null, null, null);
							favButton.postInvalidate();

							boolean isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE, false); // 判断是否登录

							if (isLoginSuccess) {
								proInfoListS = null;
								// Parameters are account then infoid, matching params[0] and
								// params[1] in GetProInfoTaskFa.
								GetProInfoTaskFa localgetProInfoKD = new GetProInfoTaskFa();
								localgetProInfoKD.execute(new String[] { resUsername, infoid });
							} else {
								QhorseUtils.showTextToast(GoodsDetailsActivity.this, "您没有登录，请先登录！");
							}

						} else {
							favState = false;
							favButton.setText("收藏");
							Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_unfav);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							favButton.setCompoundDrawables(drawable, null, null, null);
							favButton.postInvalidate();
							boolean isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE, false); // 判断是否登录

							if (isLoginSuccess) {
								GetProInfoTaskFavXiao localgetProInfoKD = new GetProInfoTaskFavXiao();
								localgetProInfoKD.execute(new String[] { resUsername, infoid });
							} else {
								QhorseUtils.showTextToast(GoodsDetailsActivity.this, "您没有登录，请先登录！");
							}

						}

					}
				}
			});

			// This button deletes the shown post through GetProInfoTaskDeleteFB, sending account,
			// password and infoid; it is shown only when the screen was opened with "FB".
			reportBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CollectionView.setVisibility(View.GONE);

					String resUsername = prefs.getString(Contents.KEY_LOGIN_ACCOUNT, ""); // 用户ID
					String resUserPassword = prefs.getString(Contents.KEY_LOGIN_PASSWORD, ""); // 用户密码

					boolean loginState = prefs.getBoolean(Contents.KEY_LOGIN_STATE, false);
					if (loginState) {
						GetProInfoTaskDeleteFB mGetProInfoTaskDeleteFB = new GetProInfoTaskDeleteFB();
						mGetProInfoTaskDeleteFB.execute(new String[] { resUsername, resUserPassword, infoid });
					} else {
						QhorseUtils.showTextToast(GoodsDetailsActivity.this, "您没有登录，请先登录！");
					}
				}
			});

			// "SC" shows only the fav button, "FB" only the delete button; any other value hides
			// the delete button and leaves the fav button as the layout sets it.
			if (fromWhere.equals("SC")) {
				favButton.setVisibility(View.VISIBLE);
				reportBtn.setVisibility(View.GONE);
			} else if (fromWhere.equals("FB")) {
				favButton.setVisibility(View.GONE);
				reportBtn.setVisibility(View.VISIBLE);
			} else {
				reportBtn.setVisibility(View.GONE);
			}
			// Reset here and set again below when the row's id is in the saved list or the screen
			// came from favourites.
			favState = false;

			DetailsIndex = index;
			gooddetaillayout.setVisibility(View.VISIBLE);
			right_action.setVisibility(View.GONE);

			// The title bar slides in with the right-to-left entry animation before it becomes
			// visible.
			topView.startAnimation(myAnimation3);
			topView.setVisibility(View.VISIBLE);

			if (Contents.DEBUG)
				Log.e(TAG, "  index    =  " + index);

			// When index is not below the row count, no page is built and the pager stays empty. A
			// row with a null id skips the view count but still gets its pager built by the block
			// at the end of this branch.
			if (index < proInfoListQian.size()) {
				if (proInfoListQian.get(index).get("id") != null) {
					if (proInfoListQian.size() > 0) {
						String id = proInfoListQian.get(index).get("id").toString();

						GetProInfoTaskRun mGetProInfoTaskRun = new GetProInfoTaskRun();
						mGetProInfoTaskRun.execute(new String[] { id });
						// "hit" may be a String from the server or an Integer written back here;
						// toString covers both. A stored 7 becomes 8, which is stored back and
						// shown as "8次查看".
						int hitNumber = Integer.valueOf(proInfoListQian.get(index).get("hit").toString());

						hitNumber = hitNumber + 1;
						proInfoListQian.get(index).put("hit", hitNumber);

						String tel = proInfoListQian.get(index).get("tel").toString();

						txt_call.setText(tel);
						// An id found in the saved favourites marks the first row as a favourite.
						if (Contents.proInfoListSCData.contains(id))
							favState = true;

						vad_viewed_time.setText(hitNumber + "次查看");
					}

				}

				if (proInfoListQian != null) {
					if (proInfoListQian.size() > 0) {
						// Precondition: "id" is stored as a String, since it is cast here. Message
						// 0 is queued, so the pager is built after onCreate returns, on the main
						// looper.
						infoid = (String) proInfoListQian.get(index).get("id");
						mainView.sendEmptyMessage(0);
					}
				}
			}

			// Coming from the favourites list counts the row as a favourite whatever the saved
			// list holds.
			if (useFaOrFb.equals("SC")) {
				favState = true;
			}
		}
	}

	/**
	 * 屏蔽返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press navigates, so held-key repeats do not start the
		// list screen twice. Back events are consumed here; other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Same navigation as the back arrow: the list screen gets the saved search extras, and
			// this screen is finished.
			Intent intent = new Intent(GoodsDetailsActivity.this, MainListDataActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("keywords", keywords);
			bundle.putInt("index", index);
			bundle.putString("childrenName", childrenName);
			bundle.putString("fafb", useFaOrFb);
			bundle.putString("catid", catid);
			bundle.putString("CityEnName", CityEnName);
			bundle.putString("childrenName", childrenName);
			bundle.putString("where", useFaOrFb);
			intent.putExtras(bundle);

			startActivity(intent);
			System.gc();
			GoodsDetailsActivity.this.finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public interface GoodsDetailsViewInterface {
		public void getBackView(final String msg);
	}

	private GoodsDetailsViewInterface mGestureDetectorListener = null;

	public void setGestureDetectorListener(GoodsDetailsViewInterface listener) {
		this.mGestureDetectorListener = listener;
	}

	/**
	 * Registered in handler case 0 only after setCurrentItem, so opening on the first row fires no
	 * onPageSelected; onCreate does that row's work itself.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
			if (Contents.DEBUG)
				Log.e("ssss", "  onPageScrollStateChanged   =  " + position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// 加载滑动的数据
			if (Contents.DEBUG)
				Log.e("ssss", "  onPageSelected   =  " + position);
			// Cleared first so the favourite checks at the end decide it again for the new row.
			favState = false;

			// infoid follows the selected row so that later favourite and delete requests target
			// it; message 4 closes any open popup.
			infoid = (String) proInfoListQian.get(position).get("id");
			mainView.sendEmptyMessage(4);

			// The label here follows fromWhere rather than favState: rows opened from favourites
			// show "取消收藏", and all others show "收藏".
			if (fromWhere.equals("SC")) {
				favButton.setText("取消收藏");
				Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_fav);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				favButton.setCompoundDrawables(drawable, null, null, null);
				favButton.postInvalidate();
			} else {
				favButton.setText("收藏");
				Drawable drawable = getResources().getDrawable(R.drawable.viewad_icon_unfav);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				favButton.setCompoundDrawables(drawable, null, null, null);
				favButton.postInvalidate();
			}

			String id = proInfoListQian.get(position).get("id").toString();
			// 统计浏览次数 +1
			GetProInfoTaskRun mGetProInfoTaskRun = new GetProInfoTaskRun();
			// Every selection counts a view on the server, including a swipe back to a row already
			// seen.
			mGetProInfoTaskRun.execute(new String[] { id });

			// The raised count is shown and stored: "7" shows "8次查看" and stores 8.
			String hit = proInfoListQian.get(position).get("hit").toString();
			int hitNumber = Integer.valueOf(hit);
			hitNumber = hitNumber + 1;
			proInfoListQian.get(position).put("hit", hitNumber);

			if (Contents.DEBUG) {
				Log.e("wop", "  hitNumber  =  " + hitNumber);
				Log.e("wop", "  proInfoListQian  =  " + proInfoListQian.get(position).get("hit").toString());
			}

			// The call and SMS buttons read this text when tapped, so they always act on the
			// selected row.
			String tel = proInfoListQian.get(position).get("tel").toString();
			txt_call.setText(tel);
			if (vad_viewed_time != null) {
				vad_viewed_time.setText(hitNumber + "次查看");
				vad_viewed_time.postInvalidate();
			}

			if (Contents.DEBUG)
				Log.e(TAG, "  onPageSelected   hitNumber =  " + hitNumber);

			// The same favourite test onCreate runs for the first row, now applied to the selected
			// row.
			if (Contents.proInfoListSCData.contains(id))
				favState = true;

			if (useFaOrFb.equals("SC")) {
				favState = true;
			}

		}
	}

	// 定义一个适配器
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * One view per row, in row order, as built by handler case 0.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the page view; it stays in mListViews and is added again if the pager needs
		 * that position.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the prebuilt page at child index 0, then fills it. ViewGroup.findViewById searches
		 * children in order, so putting the new page first makes the lookups below find its views
		 * rather than those of pages already attached.
		 */
		public Object instantiateItem(View container, int position) {
			// Positions outside the row list return their view without filling it.
			if (position >= 0 && position < proInfoListQian.size()) {
				((ViewPager) container).addView(mListViews.get(position), 0);

				loading_more_progress_parent = (RelativeLayout) container
						.findViewById(R.id.loading_more_progress_parent);
				retry_more_parent = (RelativeLayout) container.findViewById(R.id.retry_more_parent);
				llDetail = (RelativeLayout) container.findViewById(R.id.llDetail);

				// The page shows its detail block and hides the loading and retry blocks.
				loading_more_progress_parent.setVisibility(View.GONE);
				retry_more_parent.setVisibility(View.GONE);
				llDetail.setVisibility(View.VISIBLE);

				meta = (LinearLayout) container.findViewById(R.id.meta);
				leading = (TextView) container.findViewById(R.id.leading);
				goods_tittle = (TextView) container.findViewById(R.id.goods_tittle);
				sendmess1 = (TextView) container.findViewById(R.id.sendmess1);
				user_info = (TextView) container.findViewById(R.id.user_info);
				ad_id = (TextView) container.findViewById(R.id.ad_id);

				image_list_parent = (LinearLayout) container.findViewById(R.id.image_list_parent);
				vad_no_img_tip = (TextView) container.findViewById(R.id.vad_no_img_tip);

				// Thumbnail paths go on the strip; the full-size paths are handed to
				// ImageViewActivity when a thumbnail is tapped.
				ArrayList<String> pre_path = new ArrayList<String>();
				ArrayList<String> bigpath = new ArrayList<String>();

				// img_path is a JSON object string with optional arrays "prepath" and "path"; for
				// example {"prepath":["a"],"path":["A"]} gives one thumbnail with one full image.
				if (proInfoListQian.get(position).get("img_path") != null) {
					String imgpath = proInfoListQian.get(position).get("img_path").toString();

					try {
						JSONObject jsonObj = new JSONObject(imgpath);
						JSONArray jsonArr;
						if (!jsonObj.isNull("prepath")) {
							jsonArr = jsonObj.getJSONArray("prepath");
							int dataSize = jsonArr.length();
							if (dataSize > 0) {
								for (int i = 0; i < dataSize; i++) {
									String path = jsonArr.get(i).toString();
									pre_path.add(path);
								}
							}
						}

						if (!jsonObj.isNull("path")) {
							jsonArr = jsonObj.getJSONArray("path");
							int dataSize = jsonArr.length();
							if (dataSize > 0) {
								for (int i = 0; i < dataSize; i++) {
									String path = jsonArr.get(i).toString();
									bigpath.add(path);
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// With no thumbnails the strip is hidden and the no-image tip shown. A row
					// with no img_path takes neither branch and leaves both as the layout sets
					// them.
					if (pre_path.size() > 0) {
						image_list_parent.removeAllViews();
						LoadImageData(pre_path, bigpath);
					} else {
						image_list_parent.setVisibility(View.GONE);
						vad_no_img_tip.setVisibility(View.VISIBLE);
					}
				}

				String title = proInfoListQian.get(position).get("title").toString();
				String begintime = proInfoListQian.get(position).get("begintime").toString();

				// Title and begintime go into HTML as they are, with begintime in grey after the
				// title; both keys must be non-null.
				goods_tittle.setText(Html.fromHtml(title + "<font color=\"#808080\">" + begintime + "</font>"));

				// Cleared so that filling a page a second time does not stack duplicate price and
				// address rows.
				meta.removeAllViews();

				// A non-empty price gets a row with the price icon and no arrow.
				if (proInfoListQian.get(position).get("price") != null) {
					String price = proInfoListQian.get(position).get("price").toString();
					if (!price.equals("")) {
						View childView = mInflater.inflate(R.layout.item_meta, null);
						ImageView meta_icon = (ImageView) childView.findViewById(R.id.meta_icon);
						TextView tvmetatxt = (TextView) childView.findViewById(R.id.tvmetatxt);
						TextView tvmeta = (TextView) childView.findViewById(R.id.tvmeta);
						ImageView action_indicator_img = (ImageView) childView.findViewById(R.id.action_indicator_img);
						meta.addView(childView);

						meta_icon.setImageResource(R.drawable.vad_icon_price);
						tvmetatxt.setVisibility(View.VISIBLE);
						meta_icon.setVisibility(View.VISIBLE);
						action_indicator_img.setVisibility(View.GONE);
						tvmeta.setVisibility(View.INVISIBLE);
						tvmetatxt.setText(price);
					}
				}

				// A non-empty address gets a row with the location icon and an arrow, and tapping
				// the row opens a map.
				if (proInfoListQian.get(position).get("address") != null) {
					String address = proInfoListQian.get(position).get("address").toString();
					if (!address.equals("")) {
						View childView = mInflater.inflate(R.layout.item_meta, null);
						ImageView meta_icon = (ImageView) childView.findViewById(R.id.meta_icon);
						TextView tvmetatxt = (TextView) childView.findViewById(R.id.tvmetatxt);
						TextView tvmeta = (TextView) childView.findViewById(R.id.tvmeta);
						ImageView action_indicator_img = (ImageView) childView.findViewById(R.id.action_indicator_img);
						meta.addView(childView);

						meta_icon.setImageResource(R.drawable.vad_icon_location);
						tvmetatxt.setVisibility(View.VISIBLE);
						meta_icon.setVisibility(View.VISIBLE);
						action_indicator_img.setVisibility(View.VISIBLE);
						tvmetatxt.setText(address);
						tvmeta.setVisibility(View.INVISIBLE);

						// The address is URL-encoded into a map query URL and opened with ACTION_VIEW
						// when the row is tapped.
						final String addressLu = "http://maps.google.com/?q=" + Uri.encode(address);

						childView.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Uri uri = Uri.parse(addressLu);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}

						});
					}
				}

				// The body text: the row's content plus one labelled line per extra field present,
				// built by getContent.
				String content = getContent(position);

				sendmess1.setText(content);

				// Precondition: "userid" and "id" are non-null, since toString is called on them.
				String userid = proInfoListQian.get(position).get("userid").toString();

				user_info.setText("发布人：" + userid);

				String id = proInfoListQian.get(position).get("id").toString();

				ad_id.setText("信息编码：" + id);
				// The id line is filled in but kept hidden.
				ad_id.setVisibility(View.GONE);

				// Reassigned each time a page is filled; because it reads txt_call at tap time, it
				// calls the row selected at that moment.
				vad_call_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The number of the page on screen, which onCreate and onPageSelected show in
						// txt_call.
						String tel = txt_call.getText().toString();
						try {
							// Skips the placeholder "无联系方式" and empty text. ACTION_CALL needs the
							// call permission, so a SecurityException is caught and shown as a
							// toast.
							if (!tel.equals("无联系方式") && !tel.equals("")) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
								startActivity(intent);
							}
						} catch (SecurityException e) {
							e.printStackTrace();
							QhorseUtils.showTextToast(GoodsDetailsActivity.this, "打电话权限被禁用！");
						}
					}
				});

				vad_buzz_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							// The SMS text quotes the title of the page on screen and goes to its number.
							String tel = txt_call.getText().toString();
							String title = proInfoListQian.get(svDetail.getCurrentItem()).get("title").toString();
							// With title "Bike" the SMS reads 你好，我在华人网看到你发的"Bike", and is sent to
							// the shown number.
							String content = "你好，我在华人网看到你发的\"" + title + "\",";
							SMSUtil sms_tool = new SMSUtil(GoodsDetailsActivity.this);
							sms_tool.sendSMS(tel, content);
						} catch (SecurityException e) {
							e.printStackTrace();
							QhorseUtils.showTextToast(GoodsDetailsActivity.this, "打电话权限被禁用！");
						}

					}
				});
			}

			// The page view itself is the key object, which isViewFromObject matches by identity.
			return mListViews.get(position);
		}

		/**
		 * Starts from "content" (or "" when absent) and appends "\nlabel:value" for each extra key
		 * present, in fixed order. For content "Nice flat" with money 800 and acreage 60 it
		 * returns "Nice flat\n租金:800\n面积:60"; with no content the text starts with a newline.
		 */
		private String getContent(int position) {
			String content = "";
			if (proInfoListQian.get(position).get("content") != null) {
				content = proInfoListQian.get(position).get("content").toString();
			}

			if (proInfoListQian.get(position).get("heighth") != null) {
				content = content + "\n" + "身高:" + proInfoListQian.get(position).get("heighth").toString();
			}

			// "price" also gets a meta row in instantiateItem, so a priced row shows its price in
			// both places.
			if (proInfoListQian.get(position).get("price") != null) {
				content = content + "\n" + "房价:" + proInfoListQian.get(position).get("price").toString();
			}

			if (proInfoListQian.get(position).get("new_old") != null) {
				content = content + "\n" + "新旧程度:" + proInfoListQian.get(position).get("new_old").toString();
			}

			if (proInfoListQian.get(position).get("pet_yimiao") != null) {
				content = content + "\n" + "疫苗情况:" + proInfoListQian.get(position).get("pet_yimiao").toString();
			}

			if (proInfoListQian.get(position).get("weighth") != null) {
				content = content + "\n" + "体重:" + proInfoListQian.get(position).get("weighth").toString();
			}

			if (proInfoListQian.get(position).get("site_name") != null) {
				content = content + "\n" + "网站名称:" + proInfoListQian.get(position).get("site_name").toString();
			}

			if (proInfoListQian.get(position).get("recr_intend") != null) {
				content = content + "\n" + "职位:" + proInfoListQian.get(position).get("recr_intend").toString();
			}

			if (proInfoListQian.get(position).get("recr_palce") != null) {
				content = content + "\n" + "工作地点:" + proInfoListQian.get(position).get("recr_palce").toString();
			}

			if (proInfoListQian.get(position).get("recr_com") != null) {
				content = content + "\n" + "公司名称:" + proInfoListQian.get(position).get("recr_com").toString();
			}

			if (proInfoListQian.get(position).get("recr_age") != null) {
				content = content + "\n" + "年龄:" + proInfoListQian.get(position).get("recr_age").toString();
			}

			if (proInfoListQian.get(position).get("recr_abli") != null) {
				content = content + "\n" + "专业:" + proInfoListQian.get(position).get("recr_abli").toString();
			}

			if (proInfoListQian.get(position).get("leaves") != null) {
				content = content + "\n" + "始发:" + proInfoListQian.get(position).get("leaves").toString();
			}

			if (proInfoListQian.get(position).get("boundfor") != null) {
				content = content + "\n" + "终点:" + proInfoListQian.get(position).get("boundfor").toString();
			}

			if (proInfoListQian.get(position).get("site_top") != null) {
				content = content + "\n" + "Alexa排名:" + proInfoListQian.get(position).get("site_top").toString();
			}

			if (proInfoListQian.get(position).get("train_no") != null) {
				content = content + "\n" + "车次/航班:" + proInfoListQian.get(position).get("train_no").toString();
			}

			if (proInfoListQian.get(position).get("trade_num") != null) {
				content = content + "\n" + "数量:" + proInfoListQian.get(position).get("trade_num").toString();
			}

			if (proInfoListQian.get(position).get("trade_price") != null) {
				content = content + "\n" + "价格:" + proInfoListQian.get(position).get("trade_price").toString();
			}

			if (proInfoListQian.get(position).get("born_place") != null) {
				content = content + "\n" + "籍贯:" + proInfoListQian.get(position).get("born_place").toString();
			}

			if (proInfoListQian.get(position).get("money") != null) {
				content = content + "\n" + "租金:" + proInfoListQian.get(position).get("money").toString();
			}

			if (proInfoListQian.get(position).get("acreage") != null) {
				content = content + "\n" + "面积:" + proInfoListQian.get(position).get("acreage").toString();
			}

			if (proInfoListQian.get(position).get("now_place") != null) {
				content = content + "\n" + "所在地:" + proInfoListQian.get(position).get("now_place").toString();
			}

			if (proInfoListQian.get(position).get("property") != null) {
				content = content + "\n" + "房屋类型:" + proInfoListQian.get(position).get("property").toString();
			}

			if (proInfoListQian.get(position).get("face") != null) {
				content = content + "\n" + "座向:" + proInfoListQian.get(position).get("face").toString();
			}

			if (proInfoListQian.get(position).get("makes") != null) {
				content = content + "\n" + "装修情况:" + proInfoListQian.get(position).get("makes").toString();
			}

			if (proInfoListQian.get(position).get("mode") != null) {
				content = content + "\n" + "居室:" + proInfoListQian.get(position).get("mode").toString();
			}

			if (proInfoListQian.get(position).get("equipment") != null) {
				content = content + "\n" + "屋内设施:" + proInfoListQian.get(position).get("equipment").toString();
			}

			if (proInfoListQian.get(position).get("bool") != null) {
				content = content + "\n" + "是否中介:" + proInfoListQian.get(position).get("bool").toString();
			}

			if (proInfoListQian.get(position).get("Horoscope") != null) {
				content = content + "\n" + "星座:" + proInfoListQian.get(position).get("Horoscope").toString();
			}

			if (proInfoListQian.get(position).get("marrige") != null) {
				content = content + "\n" + "婚姻状况:" + proInfoListQian.get(position).get("marrige").toString();
			}

			if (proInfoListQian.get(position).get("hobby") != null) {
				content = content + "\n" + "爱好:" + proInfoListQian.get(position).get("hobby").toString();
			}

			if (proInfoListQian.get(position).get("salary") != null) {
				content = content + "\n" + "收入范围:" + proInfoListQian.get(position).get("salary").toString();
			}

			if (proInfoListQian.get(position).get("gongxu") != null) {
				content = content + "\n" + "供需:" + proInfoListQian.get(position).get("gongxu").toString();
			}

			if (proInfoListQian.get(position).get("pet_sex") != null) {
				content = content + "\n" + "宠物性别:" + proInfoListQian.get(position).get("pet_sex").toString();
			}

			if (proInfoListQian.get(position).get("seats") != null) {
				content = content + "\n" + "席别:" + proInfoListQian.get(position).get("seats").toString();
			}

			if (proInfoListQian.get(position).get("recr_term") != null) {
				content = content + "\n" + "是否应届:" + proInfoListQian.get(position).get("recr_term").toString();
			}

			if (proInfoListQian.get(position).get("recr_salary") != null) {
				content = content + "\n" + "薪金:" + proInfoListQian.get(position).get("recr_salary").toString();
			}

			if (proInfoListQian.get(position).get("recr_work") != null) {
				content = content + "\n" + "工作性质:" + proInfoListQian.get(position).get("recr_work").toString();
			}

			if (proInfoListQian.get(position).get("recr_sex") != null) {
				content = content + "\n" + "性别要求:" + proInfoListQian.get(position).get("recr_sex").toString();
			}

			if (proInfoListQian.get(position).get("pay_type") != null) {
				content = content + "\n" + "付款方式:" + proInfoListQian.get(position).get("pay_type").toString();
			}

			if (proInfoListQian.get(position).get("service_value") != null) {
				content = content + "\n" + "服务性质:" + proInfoListQian.get(position).get("service_value").toString();
			}

			if (proInfoListQian.get(position).get("course_begintime") != null) {
				content = content + "\n" + "开课时间:" + proInfoListQian.get(position).get("course_begintime").toString();
			}

			if (proInfoListQian.get(position).get("course_money") != null) {
				content = content + "\n" + "课程学费:" + proInfoListQian.get(position).get("course_money").toString();
			}

			if (proInfoListQian.get(position).get("course_teachtime") != null) {
				content = content + "\n" + "授课时间:" + proInfoListQian.get(position).get("course_teachtime").toString();
			}

			if (proInfoListQian.get(position).get("course_busway") != null) {
				content = content + "\n" + "乘车路线:" + proInfoListQian.get(position).get("course_busway").toString();
			}

			if (proInfoListQian.get(position).get("now_price") != null) {
				content = content + "\n" + "现价:" + proInfoListQian.get(position).get("now_price").toString();
			}

			if (proInfoListQian.get(position).get("old_price") != null) {
				content = content + "\n" + "原价:" + proInfoListQian.get(position).get("old_price").toString();
			}

			if (proInfoListQian.get(position).get("per_costmoney") != null) {
				content = content + "\n" + "人均消费:" + proInfoListQian.get(position).get("per_costmoney").toString();
			}

			if (proInfoListQian.get(position).get("activity_person") != null) {
				content = content + "\n" + "活动人数:" + proInfoListQian.get(position).get("activity_person").toString();
			}

			if (proInfoListQian.get(position).get("recr_name") != null) {
				content = content + "\n" + "姓名:" + proInfoListQian.get(position).get("recr_name").toString();
			}

			if (proInfoListQian.get(position).get("recr_xb") != null) {
				content = content + "\n" + "性别:" + proInfoListQian.get(position).get("recr_xb").toString();
			}

			if (proInfoListQian.get(position).get("recr_xueli") != null) {
				content = content + "\n" + "学历:" + proInfoListQian.get(position).get("recr_xueli").toString();
			}

			if (proInfoListQian.get(position).get("recr_exp") != null) {
				content = content + "\n" + "工作经验:" + proInfoListQian.get(position).get("recr_exp").toString();
			}

			if (proInfoListQian.get(position).get("ceshi") != null) {
				content = content + "\n" + "测试:" + proInfoListQian.get(position).get("ceshi").toString();
			}

			if (proInfoListQian.get(position).get("brand") != null) {
				content = content + "\n" + "品牌:" + proInfoListQian.get(position).get("brand").toString();
			}

			return content;
		}

		/**
		 * State kept on the adapter and overwritten by each LoadImageData call; index holds the
		 * loop position while thumbnails are added.
		 */
		private ImageView result_image = null;
		private LinearLayout loading_status = null;
		private View hotView = null;
		private int index = -1;
		private int hotselect = -1;

		/**
		 * Adds one post_image view per thumbnail path to the image strip, each with a placeholder
		 * or a loaded bitmap and a tap handler that opens the full-size gallery.
		 */
		private void LoadImageData(ArrayList<String> pre_path, final ArrayList<String> path) {

			// A new map for each call, keyed by thumbnail position, filled by the loader callback.
			final HashMap<Integer, Bitmap> cachedBitmap = new HashMap<Integer, Bitmap>();
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

			int imagePathSize = pre_path.size();
			if (imagePathSize == 0) {
				hotView = mInflater.inflate(R.layout.post_image, null);

				result_image = (ImageView) hotView.findViewById(R.id.result_image);
				loading_status = (LinearLayout) hotView.findViewById(R.id.loading_status);

				image_list_parent.addView(hotView, 0);
				image_list_parent.startAnimation(myAnimation3);
				result_image.setImageResource(R.drawable.loading_210_black);
			} else {
				for (int i = 0; i < pre_path.size(); i++) {
					index = i;
					hotView = mInflater.inflate(R.layout.post_image, null);

					result_image = (ImageView) hotView.findViewById(R.id.result_image);
					loading_status = (LinearLayout) hotView.findViewById(R.id.loading_status);

					image_list_parent.addView(hotView, i);
					image_list_parent.startAnimation(myAnimation3);

					String hotPath = pre_path.get(i).toString();

					// A cached bitmap is used directly; otherwise the loader is asked for the
					// image.
					Bitmap d = cachedBitmap.get(i);
					if (d != null) {
						result_image.setImageBitmap(d);
					} else {

						// A null return shows the load-fail icon at once; the callback swaps in
						// the bitmap when the loader delivers a non-null one, and then tells the
						// pager that its data changed.
						Bitmap cachedImage = asyncImageLoader.loadDrawable(hotPath, result_image,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {

										if (imageView != null && imageDrawable != null) {
											imageView.setImageBitmap(imageDrawable);
											cachedBitmap.put(index, imageDrawable);
											notifyDataSetChanged();
										}
									}
								});

						if (cachedImage == null) {
							Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.icon_load_fail);
							result_image.setImageBitmap(image);
						} else {
							result_image.setImageBitmap(cachedImage);
						}

					}

					// Each thumbnail opens ImageViewActivity with the whole full-size path list,
					// not just its own image.
					hotView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GoodsDetailsActivity.this, ImageViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("imagePath", path);

							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state.
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	/**
	 * Runs on the main thread: 0 builds the pager, 3 shows resMsg as a toast, 4 hides the
	 * popup, and 5 (a post deleted) leaves as the back arrow does. Any other code does nothing.
	 */
	@SuppressWarnings("unused")
	Handler mainView = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The page list is rebuilt on every message 0 with one fresh page per row; an
				// empty or null row list gives an empty pager.
				listViews = new ArrayList<View>();
				if (proInfoListQian != null) {
					if (proInfoListQian.size() > 0) {
						for (int i = 0; i < proInfoListQian.size(); i++) {
							view1 = getLayoutInflater().inflate(R.layout.gooddetailcontent, null);
							listViews.add(view1);
						}
					}
				}

				svDetail.setAdapter(new MyPagerAdapter(listViews));
				// The start row is selected before the page listener is attached, so that
				// selection triggers no callback.
				svDetail.setCurrentItem(DetailsIndex);
				svDetail.setOnPageChangeListener(new MyOnPageChangeListener());
				break;

			case 3:
				// Shows the last server message with "！" appended.
				QhorseUtils.showTextToast(GoodsDetailsActivity.this, resMsg + "！");

				break;

			case 4:
				CollectionView.setVisibility(View.GONE);
				break;
			case 5:
				// Runs the back arrow's listener, so a deleted post returns to the list screen
				// just as the arrow would.
				left_action.performClick();
				break;
			default:
				break;
			}
		}
	};

	// 收藏
	private class GetProInfoTaskFa extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {
			// Runs off the main thread: params[0] is the account and params[1] the info id.
			return barcodeInfoSearchKD.getBarCodeFav(params[0], params[1]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG)
				Log.e("wop", "  Fav   ：   " + proInfo);
			if (proInfo != null) {
				if (proInfo.size() > 0) {
					// Only the first map is read; "code" and "msg" must both be present, since
					// toString is called on them.
					String code = proInfo.get(0).get("code").toString();
					String msg = proInfo.get(0).get("msg").toString();

					resMsg = msg;
					mainView.sendEmptyMessage(3);

					// Codes "1" and "2" both count as success. The id is added without a contains
					// check, so an id already saved is stored twice; the remove task's removeAll
					// drops every copy.
					if (code.equals("1") || code.equals("2"))
					{
						if (!infoid.equals("")) {
							Contents.proInfoListSCData.add(infoid);

							if (Contents.proInfoListSCData != null) {
								if (Contents.proInfoListSCData.size() > 0) {
									// Joins the list with ";", e.g. [12, 34, 56] becomes
									// "12;34;56"; the single-item branch gives the same result as
									// the loop.
									String SCData = "";
									if (Contents.proInfoListSCData.size() == 1) {
										SCData = Contents.proInfoListSCData.get(0).toString();
									} else {
										for (int i = 0; i < Contents.proInfoListSCData.size(); i++) {
											if (i == 0) {
												SCData = Contents.proInfoListSCData.get(0).toString();
											} else {
												SCData = SCData + ";" + Contents.proInfoListSCData.get(i).toString();
											}
										}
									}
									// commit writes synchronously on the main thread, so the next
									// onCreate reads the updated list.
									prefs.edit().putString(Contents.KEY_SC_DATALIST, SCData).commit();
								}
							}

						}

					}

				}
			}

		}
	}

	// 取消收藏
	private class GetProInfoTaskFavXiao extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {

			// Same parameter order as the add task: account, then info id.
			return barcodeInfoSearchKD.getBarCodeFavXiao(params[0], params[1]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG)
				Log.e("wop", "  FavXiao   ：   " + proInfo);
			if (proInfo != null) {
				if (proInfo.size() > 0) {
					String code = proInfo.get(0).get("code").toString();
					String msg = proInfo.get(0).get("msg").toString();

					resMsg = msg;
					mainView.sendEmptyMessage(3);
					// Success codes match the add task; the id leaves the saved list, which is
					// written back even when it is left empty.
					if (code.equals("1") || code.equals("2"))
					{
						if (!infoid.equals("")) {
							// removeAll with a singleton drops every copy of the id, including
							// duplicates left by repeated adds.
							Contents.proInfoListSCData.removeAll(Collections.singleton(infoid));

							if (Contents.proInfoListSCData != null) {
								{
									// When the list becomes empty the saved string is "", which
									// onCreate reads as no favourites.
									String SCData = "";
									if (Contents.proInfoListSCData.size() == 1) {
										SCData = Contents.proInfoListSCData.get(0).toString();
									} else {
										for (int i = 0; i < Contents.proInfoListSCData.size(); i++) {
											if (i == 0) {
												SCData = Contents.proInfoListSCData.get(0).toString();
											} else {
												SCData = SCData + ";" + Contents.proInfoListSCData.get(i).toString();
											}
										}
									}
									prefs.edit().putString(Contents.KEY_SC_DATALIST, SCData).commit();
								}
							}

						}
					}

				}
			}

		}
	}

	// 删除发布的信息
	private class GetProInfoTaskDeleteFB extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {

			// Parameters are account, password and info id, in the order the delete button passes
			// them.
			return barcodeInfoSearchKD.getBarCodeDeleteFB(params[0], params[1], params[2]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG)
				Log.e("wop", "  FavXiao   ：   " + proInfo);
			if (proInfo != null) {
				if (proInfo.size() > 0) {
					String code = proInfo.get(0).get("code").toString();
					String msg = proInfo.get(0).get("msg").toString();

					resMsg = msg;
					mainView.sendEmptyMessage(3);
					// Only code "1" posts message 5, which leaves the deleted post's screen.
					if (code.equals("1"))
					{
						// Sent after message 3 on the same queue, so the toast is queued before
						// the screen leaves.
						mainView.sendEmptyMessage(5);
					}
				}

			}

		}
	}

	// 统计次数+1
	private class GetProInfoTaskRun extends AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {

			// Asks the server to count one view of the given id; the reply is only logged.
			return barcodeInfoSearchKD.getBarCodeRun(params[0]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG)
				Log.e("wop", "  Run   ：   " + proInfo);
		}
	}
}
