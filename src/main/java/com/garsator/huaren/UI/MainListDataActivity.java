/*
 * Shows a pull-to-refresh list of listings fetched from the network, or the logged-in user's own
 * posted or favourite items, depending on the "fafb" extra. Background AsyncTasks call NetCode,
 * store what comes back in the shared static Contents.proInfoListData (or in proInfoList for
 * filter definitions), then post a message to the mainView Handler, which changes views on the
 * main thread. Filter picks made in dialogs or in the full-screen filter panel become query
 * fragments such as "&name=value", which the refresh and load-more handler cases join with the
 * keywords and a timestamp into one search string. searchIndex is the row offset shared by
 * pull-down, pull-up and the per-user loaders. onCreate must build the views through initView2 and
 * loadgrid before any task can reach the handler, because every handler case touches those views.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.UI.SelectDataListView.SelectDataListViewInterface;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.data.QhorseUtils;
import com.garsator.huaren.widget.PullToRefreshBase.OnRefreshListener;
import com.garsator.huaren.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MainListDataActivity extends Activity {
	private final String TAG = "MainListDataActivity";
	private NetCode mNetCode;
	private RelativeLayout root = null;
	private LinearLayout tab_parent = null;
	private View mMainData1View2 = null;//商品页面1
	private View mMainData1View2Loading = null;//商品页面1加载中View
	private RuAdapter mRuAdapter;// 适配器
	private SharedPreferences prefs;
	private String catid = "";
	private String CityEnName = "";
	private String childrenName = "";
	private String keywords = "";
	private String areaValuse = "";
	private String useFaOrFb = "";
	private Animation myAnimation2 = null;// 动画
	/**
	 * Set when the list is built and again on each pull-down from the top, then sent as
	 * "&beginetime=" in every search query; public static, so it outlives this activity instance.
	 */
	public static long lastUpdatedTimeData = 0; // 上次更新时间
	private Dialog dialog = null;
	private ListView listview_custom = null;// 列表
	private Button button_cancel = null;// 取消按钮
	private NetCode barcodeInfoSearchKD;
	private String Where = "";
	/**
	 * Offsets for the first page of posted (FbIndex) or favourite (SCIndex) items requested in
	 * onCreate; later pages use searchIndex through loadMine.
	 */
	private int FbIndex = 0;
	private int SCIndex = 0;
	private boolean isLoginSuccess = false;
	/**
	 * The what codes of mainView messages; each value picks one case in handleMessage, so the
	 * twelve values (0, 3 to 13) must stay distinct.
	 */
	private final static int COMPLETED = 0;//上拉加载更多
	private final static int COMPLETED_DD = 5;//下拉刷新
	private final static int COMPLETEDCA = 6;//获取下级地址
	private final static int COMPLETEDCADATA = 8;//更新筛选名称
	private final static int COMPLETEDCARESDE = 7;//下级地址已返回
	private final static int EN_AN_IN = 3;//筛选条件已返回
	private final static int EN_AN_OUT = 9;//动画出去
	private final static int EN_AN_LIST_OUT = 11;//筛选页面出去
	private final static int EN_AN_SELECT = 12;//隐藏商品页面
	private final static int EN_AN_SELECT_OUT = 10;//显示商品页面
	private final static int EN_LOAD_FINISH = 4;//数据加载完成
	private final static int EN_Emapty = 13;//数据为空
	/**
	 * Written by the list's onScroll and read by onRefresh to decide whether a refresh gesture
	 * reloads from row 0 or appends more rows.
	 */
	private int scrollTopBottom = 0;//滑动到顶部底部  0顶部 1底部

	// 商品页面1 Top------------------------------------------------------------------
	private RelativeLayout left_action2 = null;// 返回
	private RelativeLayout search_action2 = null;// 搜索内图标
	private RelativeLayout right_action2 = null;// 右边内图标
	private TextView right_btn_txt2 = null;// 文字
	private TextView tvTitle2 = null;// 标题
	private View filter_bar_root = null;//筛选功能
	private RelativeLayout filter_item_1 = null;
	private TextView filter_name1 = null;
	private RelativeLayout filter_item_2 = null;
	private TextView filter_name2 = null;
	private RelativeLayout filter_item_3 = null;
	private TextView filter_name3 = null;
	private LinearLayout linearListView2 = null;//全屏显示
	private PullToRefreshListView firstcategory = null;//下拉刷新
	private View firstcategoryView = null; // 首页
	private View EmapItemView = null; //为空view
	private GridView gridComments = null;
	private ListView actualListView = null;// 实际的Listview
	/**
	 * Which of the three filter slots (0 to 2) is being edited; it selects the filter_nameN label,
	 * the title/valuse entry and the "selectValue" key suffix.
	 */
	private int xqindex = 0;
	/**
	 * Label and value last picked in the area dialog; xqStringValse becomes the value paired with
	 * the "返回上一级" entry of the drill-down dialog, so labels and values stay aligned by index.
	 */
	private String xqStringName = "";
	private String xqStringValse = "";
	/**
	 * Holds the row position of the last pick in a filter dialog.
	 */
	int fiterback = -1;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置线程的优先级，帮助主UI线程
		android.os.Process.setThreadPriority(-15);
		setContentView(R.layout.main_activity);

		Intent intent = getIntent();
		if (intent == null) {
			Log.e(TAG, "intent is null");
		} else {
			// Clears the shared list so the handler cannot show rows left by an earlier screen
			// before a new reply arrives.
			Contents.proInfoListData = null;// 类别品项码数据
			mNetCode = new NetCode(this);// 网络
			// Only warns; the loads below still start and their replies decide what is shown.
			if (!mNetCode.checkNetWork()) {
				QhorseUtils.showTextToast(MainListDataActivity.this, "网络未连接，请先连接网络！");
			}
			// The launching intent must carry extras, and "fafb" must be non-null because
			// useFaOrFb is compared below with equals.
			catid = intent.getExtras().getString("catid");
			CityEnName = intent.getExtras().getString("CityEnName");
			childrenName = intent.getExtras().getString("childrenName");
			keywords = intent.getExtras().getString("keywords");
			useFaOrFb = intent.getExtras().getString("fafb");

			myAnimation2 = AnimationUtils.loadAnimation(MainListDataActivity.this,
					R.anim.left_to_right_exit);
			prefs = PreferenceManager
					.getDefaultSharedPreferences(MainListDataActivity.this);
			barcodeInfoSearchKD = new NetCode(MainListDataActivity.this);// 网络连接

			root = (RelativeLayout) this.findViewById(R.id.root);
			tab_parent = (LinearLayout) this.findViewById(R.id.tab_parent);
			tab_parent.setVisibility(View.GONE);
			// Order matters: prefs must already be set because initView2 reads the login state,
			// and initView2 must run before loadgrid, which adds its views to linearListView2
			// found by initView2.
			initView2();
			isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE, false);
			String resAccount = prefs.getString(Contents.KEY_LOGIN_ACCOUNT, "");
			loadgrid();// 加载所有商品列表
			tvTitle2.setText(childrenName);
			// 用户发布信息
			if (useFaOrFb.equals("FB")) {
				right_action2.setVisibility(View.GONE);
				FbIndex = 0;
				childrenName = "已发布";
				tvTitle2.setText(childrenName);
				if (isLoginSuccess) {
					Contents.proInfoListData = null;
					GetProInfoTaskYFB yfbTask = new GetProInfoTaskYFB();
					// First page of 20 rows from offset 0; the result arrives in onPostExecute and
					// reaches the list through EN_LOAD_FINISH.
					yfbTask.execute(new String[] { resAccount,
							FbIndex + "", "20" });
				} else {
					// Without a login no request is made and the empty hint is shown directly.
					mainView.sendEmptyMessage(EN_Emapty);
				}
			}
			// 用户已收藏
			else if (useFaOrFb.equals("SC")) {
				right_action2.setVisibility(View.GONE);
				SCIndex = 0;
				childrenName = "已收藏";
				tvTitle2.setText(childrenName);
				if (isLoginSuccess) {
					Contents.proInfoListData = null;
					GetProInfoTaskCollect collectTask = new GetProInfoTaskCollect();
					collectTask.execute(new String[] { resAccount,
							SCIndex + "", "20" });
				} else {
					mainView.sendEmptyMessage(EN_Emapty);
				}
			}
			// 搜索
			else if (useFaOrFb.equals("Search")) {
				Contents.proInfoListData = null;
				right_action2.setVisibility(View.GONE);
				// With every filter fragment still empty and searchIndex 0, this search carries
				// only the keywords and the timestamp; the filter button is hidden, so the panel
				// cannot be opened.
				mainView.sendEmptyMessage(COMPLETED_DD);
			} else if (useFaOrFb.equals("")) {
				GetProInfoTaskKD kdTask = new GetProInfoTaskKD();
				// Requests the filter definitions for this city and category; the reply goes to
				// proInfoList.
				kdTask.execute(new String[] { CityEnName, catid });// 筛选条件
			}
		}

	}

	// top------------------------------------------------------------------
	private String[] title;
	private String[] valuse;
	/**
	 * Copies of the first three titles and values handed to the filter panel; public static, and
	 * replaced by new empty lists each time initView2 runs.
	 */
	public static List<String> titleList;
	public static List<String> valseList;

	@SuppressLint("ClickableViewAccessibility")
	private void initView2() {
		// The list page is inflated and added to root first, so the filter panel added later in
		// initSelectDataView draws above it.
		mMainData1View2 = getLayoutInflater().inflate(R.layout.goodslist, null);
		mMainData1View2.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(mMainData1View2);
		title = new String[] { "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择",
				"请选择", "请选择", "请选择" };
		valuse = new String[] { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", };
		titleList = new ArrayList<String>();
		valseList = new ArrayList<String>();
		left_action2 = (RelativeLayout) mMainData1View2
				.findViewById(R.id.left_action);
		search_action2 = (RelativeLayout) mMainData1View2
				.findViewById(R.id.search_action);
		right_action2 = (RelativeLayout) mMainData1View2
				.findViewById(R.id.right_action);
		right_btn_txt2 = (TextView) mMainData1View2
				.findViewById(R.id.right_btn_txt);
		tvTitle2 = (TextView) mMainData1View2.findViewById(R.id.tvTitle);
		search_action2.setVisibility(View.GONE);
		right_btn_txt2.setText("筛选");

		// Returning true consumes every touch, so the highlight shows on ACTION_DOWN and the
		// screen closes on ACTION_UP, wherever the finger is lifted.
		left_action2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					left_action2
							.setBackgroundResource(R.drawable.bg_title_focus);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					left_action2
							.setBackgroundResource(R.drawable.title_bg_selector);
					if (Where.equals("OFTEN")) {
						// Clears the three filter labels and the current pick state before the
						// activity finishes.
						filter_name1.setText("");
						filter_name2.setText("");
						filter_name3.setText("");
						SearchSelect = new ArrayList<HashMap<String, Object>>();
						SearchSelectName = "";
						SearchSelectValue = "";
						searchIndex = 0;
						System.gc();
						finish();
					} else {
						filter_name1.setText("");
						filter_name2.setText("");
						filter_name3.setText("");
						SearchSelect = new ArrayList<HashMap<String, Object>>();
						SearchSelectName = "";
						SearchSelectValue = "";
						searchIndex = 0;
						System.gc();
						finish();
					}
				}
				return true;
			}
		});

		// 右边选择菜单
		right_action2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					right_action2
							.setBackgroundResource(R.drawable.bg_title_focus);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					right_action2
							.setBackgroundResource(R.drawable.title_bg_selector);
					SelectDataView.setVisibility(View.VISIBLE);
					if (proInfoList != null) {
						// The lists hold the three current titles and values, which the filter
						// panel reads at positions 0-2.
						titleList.clear();
						valseList.clear();
						titleList.add(0, title[0]);
						titleList.add(1, title[1]);
						titleList.add(2, title[2]);
						valseList.add(0, valuse[0]);
						valseList.add(1, valuse[1]);
						valseList.add(2, valuse[2]);
						// Hands the panel the filter definitions, the category and the three
						// current choices so it can open with them selected.
						SelectDataView.setVisibility(proInfoList, catid,
								titleList, valseList);
					}
				}
				return true;
			}
		});
		mMainData1View2.setVisibility(View.VISIBLE);

		linearListView2 = (LinearLayout) mMainData1View2
				.findViewById(R.id.linearListView);

		// The loading footer gets a top margin equal to the title bar, tab and top-size dimensions
		// added together, so it sits below the header.
		mMainData1View2Loading = getLayoutInflater().inflate(
				R.layout.pull_to_refresh_footer, null);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		float titleheight = getResources().getDimension(R.dimen.title_height)
				+ getResources().getDimension(R.dimen.tab_cy)
				+ getResources().getDimension(R.dimen.tab_home_top_size);

		childParams.setMargins(0, (int) titleheight, 0, 0);
		mMainData1View2Loading.setLayoutParams(childParams);
		linearListView2.addView(mMainData1View2Loading);
		// Login state is read again here; onCreate reads it once more after this method returns.
		isLoginSuccess = prefs.getBoolean(Contents.KEY_LOGIN_STATE, false);
		mMainData1View2Loading.setVisibility(View.VISIBLE);

		filter_bar_root = mMainData1View2
				.findViewById(R.id.filter_bar_root);
		filter_item_1 = (RelativeLayout) filter_bar_root
				.findViewById(R.id.filter_item_1);
		// All three filter items start hidden; LoadDataView2 shows one for each filter definition,
		// up to three.
		filter_item_1.setVisibility(View.GONE);
		filter_name1 = (TextView) filter_item_1.findViewById(R.id.filter_name);
		filter_item_2 = (RelativeLayout) filter_bar_root
				.findViewById(R.id.filter_item_2);
		filter_item_2.setVisibility(View.GONE);
		filter_name2 = (TextView) filter_item_2.findViewById(R.id.filter_name);
		filter_item_3 = (RelativeLayout) filter_bar_root
				.findViewById(R.id.filter_item_3);
		filter_item_3.setVisibility(View.GONE);
		filter_name3 = (TextView) filter_item_3.findViewById(R.id.filter_name);
		initSelectDataView();
	}

	/**
	 * Shows one filter button per entry of proInfoList, at most three, and wires each to a dialog
	 * of that filter's choices; the caller must ensure proInfoList is non-null. For example, 5
	 * definitions give three buttons, while 2 give items 1 and 2 and item 3 stays hidden.
	 */
	private void LoadDataView2() {
		filter_bar_root.setVisibility(View.VISIBLE);
		int proInfoListSize = proInfoList.size();

		if (proInfoListSize > 3) {
			proInfoListSize = 3;
		}
		filter_item_1.setVisibility(View.GONE);
		filter_item_2.setVisibility(View.GONE);
		filter_item_3.setVisibility(View.GONE);

		for (int i = 0; i < proInfoListSize; i++) {
			if (i == 0) {
				String name1 = proInfoList.get(i).get("name").toString();
				filter_name1.setText(name1);
				filter_item_1.setVisibility(View.VISIBLE);

				filter_item_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The footer stays visible while the user picks; the dialog's cancel
						// button hides it again.
						mMainData1View2Loading.setVisibility(View.VISIBLE);
						// Marks slot 0 as the one being edited and resets the offset so the search
						// that follows the pick starts at row 0.
						xqindex = 0;
						searchIndex = 0;
						String value = proInfoList.get(0).get("value")
								.toString();
						String lable = proInfoList.get(0).get("lable")
								.toString();
						String englishName = proInfoList.get(0)
								.get("englishName").toString();
						// Drops the first and last character and all double quotes before
						// splitting on commas, so a value such as ["a","b"] becomes the array
						// {"a", "b"}.
						lable = lable.substring(1, lable.length() - 1)
								.replaceAll("\"", "");
						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");
						SearchSelectName = englishName;
						// For the area filter, "全部" with value "0" is added at index 0 so both
						// arrays keep the same length, and the area dialog is used, which can
						// drill down into sub-areas.
						if (englishName.equals("area")) {
							lable = "全部," + lable;
							value = "0," + value;
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialogArea(res, resvalue, 0);
						} else {
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialog(res, resvalue);
						}
					}
				});
			} else if (i == 1) {
				// Same steps as slot 0, for the second filter definition and xqindex 1.
				String name2 = proInfoList.get(i).get("name").toString();
				filter_name2.setText(name2);
				filter_item_2.setVisibility(View.VISIBLE);
				filter_item_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainData1View2Loading.setVisibility(View.VISIBLE);
						xqindex = 1;
						searchIndex = 0;
						String value = proInfoList.get(1).get("value")
								.toString();
						String lable = proInfoList.get(1).get("lable")
								.toString();
						String englishName = proInfoList.get(1)
								.get("englishName").toString();
						lable = lable.substring(1, lable.length() - 1)
								.replaceAll("\"", "");
						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");
						SearchSelectName = englishName;
						if (englishName.equals("area")) {
							lable = "全部," + lable;
							value = "0," + value;
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialogArea(res, resvalue, 1);
						} else {
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialog(res, resvalue);
						}
					}
				});
			} else if (i == 2) {
				// Same steps as slot 0, for the third filter definition and xqindex 2.
				String name3 = proInfoList.get(i).get("name").toString();
				filter_name3.setText(name3);
				filter_item_3.setVisibility(View.VISIBLE);
				filter_item_3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainData1View2Loading.setVisibility(View.VISIBLE);
						xqindex = 2;
						searchIndex = 0;
						String value = proInfoList.get(2).get("value")
								.toString();
						String lable = proInfoList.get(2).get("lable")
								.toString();
						String englishName = proInfoList.get(2)
								.get("englishName").toString();
						lable = lable.substring(1, lable.length() - 1)
								.replaceAll("\"", "");
						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");
						SearchSelectName = englishName;
						if (englishName.equals("area")) {
							lable = "全部," + lable;
							value = "0," + value;
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialogArea(res, resvalue, 2);
						} else {
							String res[] = (lable).split(",");
							String resvalue[] = (value).split(",");
							myAlertDialog(res, resvalue);
						}
					}
				});
			}
		}
	}

	// 首页model-----------------------------------------------------
	private void loadgrid() {
		// 第一次加载程序显示的内容
		firstcategoryView = getLayoutInflater().inflate(
				R.layout.firstcategory, null);
		// The list fills the page below the header and stops above a bottom margin of tab_height.
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		float titleheight = getResources().getDimension(R.dimen.title_height)
				+ getResources().getDimension(R.dimen.tab_cy)
				+ getResources().getDimension(R.dimen.tab_home_top_size);
		childParams.setMargins(0, (int) titleheight, 0, (int) getResources()
				.getDimension(R.dimen.tab_height));
		firstcategoryView.setLayoutParams(childParams);
		linearListView2.addView(firstcategoryView);
		// The first search sends this time as its beginetime.
		lastUpdatedTimeData = System.currentTimeMillis();
		// 动态获取布局
		firstcategory = (PullToRefreshListView) firstcategoryView.findViewById(R.id.firstcategory);
		firstcategory.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh() {
				Log.e("wopss", "setOnRefreshListener  -  " + scrollTopBottom);
				// At the top, a refresh takes a new timestamp and reloads from row 0; at the
				// bottom, it requests rows after those already held, for example offset 40 when 40
				// rows are shown.
				if(scrollTopBottom == 0){
					lastUpdatedTimeData = System.currentTimeMillis();
					// When no list is held, searchIndex keeps its current value.
					if (Contents.proInfoListData != null) {
						searchIndex = 0;
					}
					// The argument is a delay in milliseconds that the task sleeps before posting
					// its handler message.
					new RefreshTaskTop().execute(1000);
				}
				else if(scrollTopBottom == 1){
					if (Contents.proInfoListData != null) {
						searchIndex = Contents.proInfoListData.size();
					}
					new RefreshTaskBottom().execute(1000);
				}
			}
 		});
		firstcategory.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 15 plus 5 visible equals 20 total, so the bottom is
				// reached. When all rows fit on screen both tests hold and the bottom one wins, so
				// a refresh then loads more rather than reloading.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					scrollTopBottom = 1;//底部
				}
				else if(firstVisibleItem == 0){
					scrollTopBottom = 0;//顶部
				}
			}
		});
		// The inner ListView is the one that receives the adapter and the item clicks.
		actualListView = firstcategory.getRefreshableView();//不需要头脚设置就用这个
		
		// The empty hint sits in the same container after the list and is shown by the handler in
		// place of the list.
		EmapItemView = getLayoutInflater().inflate(R.layout.goodslist_empty_hint, null);
		EmapItemView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearListView2.addView(EmapItemView);
		EmapItemView.setVisibility(View.GONE);
	}

	// 上拉加载更多------------------------------------------------------------------
	class RefreshTaskBottom extends AsyncTask<Integer, Integer, String> {
		/**
		 * Sleeps off the main thread and then posts COMPLETED. That handler case starts the real
		 * request, whose rows appear later through EN_LOAD_FINISH, so onPostExecute here only
		 * redraws the current rows and ends the pull animation.
		 */
		protected String doInBackground(Integer... integer) { // 实际后台处理位置
			try {
				Thread.sleep(integer[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainView.sendEmptyMessage(COMPLETED);
			return null;
		}

		protected void onPostExecute(String result) { // 后台处理完后UI显示位置
			super.onPostExecute(result);
			if (mRuAdapter != null) {
				mRuAdapter.notifyDataSetChanged();
			}
			if (firstcategory != null) {
				firstcategory.onRefreshComplete();// 下拉回彈
			}
		}
	}
	
	// 下拉刷新
	class RefreshTaskTop extends AsyncTask<Integer, Integer, String> {
		/**
		 * Same timing as RefreshTaskBottom, but posts COMPLETED_DD, which reloads from searchIndex
		 * instead of appending.
		 */
		protected String doInBackground(Integer... integer) { // 实际后台处理位置
			try {
				Thread.sleep(integer[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainView.sendEmptyMessage(COMPLETED_DD);
			return null;
		}

		protected void onPostExecute(String result) { // 后台处理完后UI显示位置
			super.onPostExecute(result);
			if (mRuAdapter != null) {
				mRuAdapter.notifyDataSetChanged();
			}
			if (firstcategory != null) {
				firstcategory.onRefreshComplete();// 下拉回彈
			}
		}
	}


	/**
	 * Created together with the activity on the main thread, so messages posted from background
	 * tasks or threads are handled on the main thread, where views may be changed.
	 */
	Handler mainView = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the loading footer and the list and shows the empty hint; used when no user is
			// logged in.
			case EN_Emapty:
				mMainData1View2Loading.setVisibility(View.GONE);
				if (firstcategoryView != null) {
					firstcategoryView.setVisibility(View.GONE);
				}
				if (EmapItemView != null) {
					EmapItemView.setVisibility(View.VISIBLE);
				}
				break;
			case EN_LOAD_FINISH:
				mMainData1View2Loading.setVisibility(View.GONE);
				if (Contents.proInfoListData != null) {
					// A first row carrying "code" is a status reply rather than data: "0" shows a
					// network error toast, "2" shows the empty hint, and any other code only hides
					// the list.
					if (Contents.proInfoListData.get(0).get("code") != null) {
						String code = Contents.proInfoListData.get(0).get("code").toString();
						firstcategoryView.setVisibility(View.GONE);
						if (code.equals("0")) {
							QhorseUtils.showTextToast(MainListDataActivity.this, "网络连接错误！");
						} else if (code.equals("2")) {
							EmapItemView.setVisibility(View.VISIBLE);
						}
						break;
					}
					firstcategoryView.setVisibility(View.VISIBLE);
					firstcategory.setVisibility(View.VISIBLE);
					EmapItemView.setVisibility(View.GONE);
					// The adapter is created on the first load and reused afterwards; later loads
					// swap in the shared list and redraw.
					if (mRuAdapter == null) {
						mRuAdapter = new RuAdapter(MainListDataActivity.this);
						mRuAdapter.setList(Contents.proInfoListData);
						actualListView.setAdapter(mRuAdapter);
					} else {
						mRuAdapter.setList(Contents.proInfoListData);
						mRuAdapter.notifyDataSetChanged();
					}
					actualListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							// The detail screen receives the same query context and the tapped
							// position, and this activity finishes.
							Intent intent = new Intent(MainListDataActivity.this, GoodsDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("keywords", keywords);
							bundle.putString("catid", catid);
							bundle.putString("CityEnName", MainListDataActivity.this.CityEnName);
							bundle.putString("fafb", useFaOrFb);
							bundle.putInt("index", position);
							bundle.putString("childrenName", childrenName);
							bundle.putString("where", useFaOrFb);
							intent.putExtras(bundle);
							startActivity(intent);
							System.gc();
							finish();
						}
					});
					break;
				}
				// A null list means nothing to show, so the empty hint replaces the list.
				if (firstcategoryView != null) {
					firstcategoryView.setVisibility(View.GONE);
				}
				if (EmapItemView != null) {
					EmapItemView.setVisibility(View.VISIBLE);
				}
				break;
			case EN_AN_SELECT_OUT:
				mMainData1View2.setVisibility(View.VISIBLE);
				break;
			case EN_AN_SELECT:
				mMainData1View2.setVisibility(View.GONE);
				break;
			case COMPLETED://上拉加载更多
				// The user's posts and favourites are paged by loadMine, using the searchIndex set
				// in onRefresh.
				if (useFaOrFb.equals("FB") || useFaOrFb.equals("SC")) {
					loadMine();
					break;
				}
				// 初始化
				CharacterParser parsers = CharacterParser.getInstance();
				// 获取自动匹配的结果
				// 提交数据至网络函数
				String CityEnNames = parsers.getSelling(Contents.CityName);
				GetProInfoTaskSearchBottom mGetProInfoTaskSearchBottom = new GetProInfoTaskSearchBottom();
				// SearchSelect holds one map whose only key is "selectValue" plus the slot being
				// edited, so one of the three lookups matches, and its fragment becomes that
				// slot's part of the query. For example, slot 0 with area 5 gives
				// SearchSelectvluse1 "&area=5".
				if (xqindex == 0) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse1 = name;
							}
						}
					}
				} else if (xqindex == 1) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse2 = name;
							}
						}
					}
				} else if (xqindex == 2) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse3 = name;
							}
						}
					}
				}
				// 搜索框值
				String SearchSelectvluses = SearchSelectvluse1 + SearchSelectvluse2 + SearchSelectvluse3;
				if(keywords!=null && !keywords.equals("")){
					SearchSelectvluses = SearchSelectvluses+"&keywords="+Uri.encode(keywords);
				}
				SearchSelectvluses = SearchSelectvluses+"&beginetime="+lastUpdatedTimeData;
				// Arguments: city, category, row offset, page size from Contents.searchNumber, and
				// the query string.
				mGetProInfoTaskSearchBottom.execute(new String[] { CityEnNames,
						catid, searchIndex + "", Contents.searchNumber + "",
						SearchSelectvluses });

				break;
			case COMPLETED_DD:
				//下拉刷新
				if (useFaOrFb.equals("FB") || useFaOrFb.equals("SC")) {
					loadMine();
					break;
				}
				// 初始化
				CharacterParser parser = CharacterParser.getInstance();
				// 获取自动匹配的结果
				// 提交数据至网络函数
				String CityEnName = parser.getSelling(Contents.CityName);
				// Builds the same query as COMPLETED, but GetProInfoTaskSearch replaces the shared
				// list instead of appending to it.
				GetProInfoTaskSearch mGetProInfoTaskSearch = new GetProInfoTaskSearch();
				if (xqindex == 0) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse1 = name;
							}
						}
					}
				} else if (xqindex == 1) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse2 = name;
							}
						}
					}
				} else if (xqindex == 2) {
					if (SearchSelect.size() != 0) {
						for (int i = 0; i < 3; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get("selectValue" + i).toString();
								SearchSelectvluse3 = name;
							}
						}
					}
				}
				// 搜索框值
				String SearchSelectvluse = SearchSelectvluse1 + SearchSelectvluse2 + SearchSelectvluse3;
				if(keywords!=null && !keywords.equals("")){
					SearchSelectvluse = SearchSelectvluse+"&keywords="+Uri.encode(keywords);
				}
				SearchSelectvluse = SearchSelectvluse+"&beginetime="+lastUpdatedTimeData;
				mGetProInfoTaskSearch.execute(new String[] { CityEnName, catid,
						searchIndex + "", Contents.searchNumber + "",
						SearchSelectvluse });
				break;
			case COMPLETEDCA:
				// 加载二级菜单
				CharacterParser parserd = CharacterParser.getInstance();
				// 获取自动匹配的结果
				// 提交数据至网络函数
				String CityEnNamed = parserd.getSelling(Contents.CityName);
				// Asks for the sub-areas of the area just picked (areaValuse); the reply lands in
				// proInfoListCA and comes back as COMPLETEDCARESDE.
				GetProInfoTaskSearchCAddress mGetProInfoTaskSearchCAddress = new GetProInfoTaskSearchCAddress();
				mGetProInfoTaskSearchCAddress
						.execute(new String[] { CityEnNamed, areaValuse });
				break;
			case COMPLETEDCARESDE:
				// With sub-areas a drill-down dialog opens; with none, the picked area itself
				// becomes the slot's filter and the search runs again from the cleared list.
				if (proInfoListCA != null && proInfoListCA.size() > 0) {
					LoadData2View(proInfoListCA);
				} else {
					SearchSelect = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("selectValue" + xqindex, "&" + SearchSelectName
							+ "=" + areaValuse);
					SearchSelect.add(map);
					Contents.proInfoListData = null;
					// Both messages are queued in order, so the label is updated before the search
					// starts.
					mainView.sendEmptyMessage(COMPLETEDCADATA);
					mainView.sendEmptyMessage(COMPLETED_DD);
				}
				break;
			case COMPLETEDCADATA:
				if (xqindex == 0) {
					filter_name1.setText(xqStringName);// 选择到的一级菜单
				} else if (xqindex == 1) {
					filter_name2.setText(xqStringName);
				} else if (xqindex == 2) {
					filter_name3.setText(xqStringName);
				}
				break;
			case EN_AN_OUT:
				// 商品页面滑出
				mMainData1View2.startAnimation(myAnimation2);
				mMainData1View2.setVisibility(View.GONE);
				break;
			case EN_AN_IN:
				// 加载筛选栏
				if (proInfoList != null) {
					LoadDataView2();
				}
				mainView.sendEmptyMessage(COMPLETED_DD);
				break;
			case EN_AN_LIST_OUT:
				SelectDataView.startAnimation(myAnimation2);
				SelectDataView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * My posts (FB) or my favourites (SC) from row searchIndex on: 0 after a pull-down, the rows
	 * shown after a pull-up.
	 */
	private void loadMine() {
		String resAccount = prefs.getString(Contents.KEY_LOGIN_ACCOUNT, "");
		// Only called when useFaOrFb is "FB" or "SC", so any other value here means favourites;
		// pages hold 20 rows.
		if (useFaOrFb.equals("FB")) {
			new GetProInfoTaskYFB().execute(new String[] { resAccount, searchIndex + "", "20" });
		} else {
			new GetProInfoTaskCollect().execute(new String[] { resAccount, searchIndex + "", "20" });
		}
	}

	private class GetProInfoTaskYFB extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Arguments are the account, the row offset and the page size, parsed from text.
			return barcodeInfoSearchKD.getBarCodeUserFBList(params[0],
							Integer.valueOf(params[1]), Integer.valueOf(params[2]));
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG) {
				Log.e("wop", "    用户已发布 proInfo    =    " + proInfo);
			}
			// The first page (also the one a pull-down asks for) is stored only if it is real data;
			// a null reply is also stored so the handler shows the empty view. Later pages are
			// appended only when real data comes back, so a status reply never clears rows
			// already shown.
			if (Contents.proInfoListData == null || searchIndex == 0) {
				if(proInfo != null){
					if(proInfo.get(0).get("code") == null){
						Contents.proInfoListData = proInfo;
					}
				}else{
					Contents.proInfoListData = proInfo;
				}
			} else {
				if ((proInfo != null) && (proInfo.get(0).get("code") == null)) {
					Contents.proInfoListData.addAll(proInfo);
				}
			}
			// Posted whether or not anything was stored, so the loading footer is always hidden.
			mainView.sendEmptyMessage(EN_LOAD_FINISH);
		}

	}

	private class GetProInfoTaskCollect extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			return barcodeInfoSearchKD.getBarCodeUserCollectList(params[0],
							Integer.valueOf(params[1]), Integer.valueOf(params[2]));
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG) {
				Log.e("wop", "    用户已收藏 proInfo    =    " + proInfo);
			}
			// Same merge rules as the posted-items task above, applied to favourites.
			if (Contents.proInfoListData == null || searchIndex == 0) {
				if(proInfo != null){
					if(proInfo.get(0).get("code") == null){
						Contents.proInfoListData = proInfo;
					}
				}else{
					Contents.proInfoListData = proInfo;
				}
			} else {
				if ((proInfo != null) && (proInfo.get(0).get("code") == null)) {
					Contents.proInfoListData.addAll(proInfo);
				}
			}
			mainView.sendEmptyMessage(EN_LOAD_FINISH);
		}

	}

	// 下级地址
	private class GetProInfoTaskSearchCAddress extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Arguments are the city and the parent area value.
			return barcodeInfoSearchKD.getBarCodeChildrenAddress(params[0],
									params[1]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			proInfoListCA = proInfo;
			mainView.sendEmptyMessage(COMPLETEDCARESDE);
		}

	}

	// 筛选条件
	private class GetProInfoTaskKD extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Each returned map holds the "name", "lable", "value" and "englishName" entries that
			// LoadDataView2 and the dialogs read.
			return barcodeInfoSearchKD.getBarCodeItemLocation(params[0],
									params[1]);
		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			proInfoList = proInfo;
			mainView.sendEmptyMessage(EN_AN_IN);
		}
	}

	// 搜索
	private class GetProInfoTaskSearch extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			return barcodeInfoSearchKD.getBarCodeSelectSearch(params[0],
									params[1],
									Integer.valueOf(params[2]),
									Integer.valueOf(params[3]),
									params[4]);

		}

		/**
		 * Stores the reply as it is, status replies included, so EN_LOAD_FINISH can report the
		 * code.
		 */
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			Contents.proInfoListData = proInfo;
			mainView.sendEmptyMessage(EN_LOAD_FINISH);
		}

	}

	// 底部刷新
	private class GetProInfoTaskSearchBottom extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			return barcodeInfoSearchKD.getBarCodeSelectSearch(params[0],
									params[1],
									Integer.valueOf(params[2]),
									Integer.valueOf(params[3]),
									params[4]);


		}

		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			// If nothing is held yet it acts as a first page, storing real data or null; otherwise
			// only real data is appended, so a status reply after 40 rows leaves the 40 rows
			// shown.
			if (Contents.proInfoListData == null) {
				if(proInfo != null){
					if(proInfo.get(0).get("code") == null){
						Contents.proInfoListData = proInfo;
					}
				}else{
					Contents.proInfoListData = proInfo;
				}
			} else {
				if ((proInfo != null) && (proInfo.get(0).get("code") == null)) {
					Contents.proInfoListData.addAll(proInfo);
				}
			}
			mainView.sendEmptyMessage(EN_LOAD_FINISH);
		}

	}

	// Top-------------------------------------------------------------------------
	private List<HashMap<String, Object>> proInfoList = null;
	private List<HashMap<String, Object>> proInfoListCA = null;
	/**
	 * Holds one map with the fragment of the slot just picked, keyed "selectValue" plus that slot;
	 * replaced on every pick.
	 */
	private List<HashMap<String, Object>> SearchSelect = new ArrayList<HashMap<String, Object>>();
	/**
	 * Per-slot query fragments kept across picks, so choosing slot 0 and then slot 1 sends both
	 * filters together.
	 */
	private String SearchSelectvluse1 = "";
	private String SearchSelectvluse2 = "";
	private String SearchSelectvluse3 = "";
	/**
	 * The englishName of the slot being edited, used as the parameter name in "&name=value".
	 */
	private String SearchSelectName = "";
	private String SearchSelectValue = "";
	private int searchIndex = 0;// 偏移值
	
	/**
	 * The parameter shadows the field proInfoList. With real sub-areas, it opens a drill-down
	 * dialog whose first entry "返回上一级" is paired with the parent value, for example xqStringValse
	 * "5" and values 51,52 give {"5", "51", "52"}; with a status reply, the parent area itself is
	 * applied as the filter.
	 */
	private void LoadData2View(List<HashMap<String, Object>> proInfoList) {
		if(proInfoList.get(0).get("code") == null){
			String lable = proInfoList.get(0).get("lable").toString();
			String value = proInfoList.get(0).get("value").toString();
			lable = lable.substring(1, lable.length() - 1).replaceAll("\"", "");
			String res[] = ("返回上一级," + lable).split(",");
			value = value.substring(1, value.length() - 1).replaceAll("\"", "");
			String[] val = (xqStringValse + "," + value).split(",");
			myAlertDialog2(res, val);
		}
		else{
			SearchSelect = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("selectValue" + xqindex, "&" + SearchSelectName+ "="  + areaValuse);
			SearchSelect.add(map);
			Contents.proInfoListData = null;
			mainView.sendEmptyMessage(COMPLETEDCADATA);
			mainView.sendEmptyMessage(COMPLETED_DD);
		}
	}
	
	// 筛选弹出框
	private void myAlertDialog(String[] item, String[] valse) {

		dialog = new Dialog(MainListDataActivity.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);

		dialog1Adapter mdialogAdapter = new dialog1Adapter(
				MainListDataActivity.this, item);
		listview_custom.setAdapter(mdialogAdapter);
		
		listview_custom.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();
				fiterback = which;
				xqStringName = item[which];
				SearchSelectValue = valse[which];
				// Keeps the choice in title/valuse so the filter panel opens with it.
				title[xqindex] = xqStringName;
				valuse[xqindex] = SearchSelectValue;
				SearchSelect = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("selectValue" + xqindex, "&" + SearchSelectName + "="
						+ SearchSelectValue);
				SearchSelect.add(map);
				Contents.proInfoListData = null;
				mainView.sendEmptyMessage(COMPLETEDCADATA);
				mainView.sendEmptyMessage(COMPLETED_DD);
			}
		});
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		// Cancel hides only the loading footer; the filters and the list stay as they were.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainData1View2Loading.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Drill-down dialog for sub-areas: row 0 reopens the top-level dialog of slot xqindex from the
	 * filter definitions, and any other row applies the sub-area value the same way myAlertDialog
	 * does.
	 */
	private void myAlertDialog2(String[] item, String[] value) {

		dialog = new Dialog(MainListDataActivity.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);

		dialog1Adapter mdialogAdapter = new dialog1Adapter(
				MainListDataActivity.this, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();
				// 第一项为返回上一级: the dialog of the slot being chosen (xqindex) again
				if (which == 0) {
					String value1 = proInfoList.get(xqindex).get("value")
							.toString();
					String lable = proInfoList.get(xqindex).get("lable")
							.toString();
					String englishName = proInfoList.get(xqindex).get("englishName")
							.toString();
					lable = lable.substring(1, lable.length() - 1)
							.replaceAll("\"", "");
					value1 = value1.substring(1, value1.length() - 1)
							.replaceAll("\"", "");
					SearchSelectName = englishName;
					if (englishName.equals("area")) {
						lable = "全部," + lable;
						value1 = "0," + value1;
						String res[] = (lable).split(",");
						String resvalue[] = (value1).split(",");
						myAlertDialogArea(res, resvalue, xqindex);
					} else {
						String res[] = (lable).split(",");
						String resvalue[] = (value1).split(",");
						myAlertDialog(res, resvalue);
					}
				} else {
					fiterback = which;
					xqStringName = item[which];
					SearchSelectValue = value[which];
					title[xqindex] = xqStringName;
					valuse[xqindex] = SearchSelectValue;
					SearchSelect = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("selectValue" + xqindex, "&" + SearchSelectName + "="
							+ SearchSelectValue);
					SearchSelect.add(map);
					Contents.proInfoListData = null;
					mainView.sendEmptyMessage(COMPLETEDCADATA);
					mainView.sendEmptyMessage(COMPLETED_DD);
				}
			}
		});
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainData1View2Loading.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Top-level dialog for the area filter; index is the slot whose definition is checked, and
	 * every caller passes the slot it set as xqindex. The label updates at once, but no search is
	 * run here: it starts only after the sub-area reply, from the drill-down dialog or directly in
	 * COMPLETEDCARESDE. Picking "全部" sends value "0".
	 */
	private void myAlertDialogArea(String[] item, final String[] value,
			final int index) {

		dialog = new Dialog(MainListDataActivity.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();

		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);

		dialog1Adapter mdialogAdapter = new dialog1Adapter(
				MainListDataActivity.this, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();
				if (proInfoList.get(index).get("englishName").toString()
						.equals("area")) {
					areaValuse = value[which];
					// A Handler accepts messages from any thread; COMPLETEDCA is still handled on
					// the main thread.
					new Thread() {
						@Override
						public void run() {
							mainView.sendEmptyMessage(COMPLETEDCA);
						}
					}.start();
				}

				xqStringName = item[which];
				// Remembered so the drill-down dialog can pair its "返回上一级" entry with this parent
				// value.
				xqStringValse = value[which];
				title[xqindex] = xqStringName;
				valuse[xqindex] = xqStringValse;
				mainView.sendEmptyMessage(COMPLETEDCADATA);
			}
		});
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainData1View2Loading.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});
	}

	// 动态头部
	private SelectDataListView SelectDataView;

	/**
	 * Builds the full-screen filter panel, hidden, and adds it to root above the list page. Its
	 * callbacks either apply the three chosen titles and values (getBackView) or replace the list
	 * with results the panel fetched itself (getBackListView).
	 */
	private void initSelectDataView() {
		SelectDataView = new SelectDataListView(this);
		SelectDataView
				.setGestureDetectorListener(new SelectDataListViewInterface() {
					// 返回修改后的title下标和对应的val值
					@Override
					public void getBackView(List<String> titleLis,
							List<String> valseLis) {
						if (Contents.DEBUG) {
							Log.e(TAG, " titleList  ：   " + titleList
									+ "    -  valseList  : " + valseList);
						}
						titleList = titleLis;
						valseList = valseLis;
						// Positions 0 to 2 are read, so the panel must return lists with at least
						// three entries.
						title[0] = titleLis.get(0);
						title[1] = titleLis.get(1);
						title[2] = titleLis.get(2);
						valuse[0] = valseLis.get(0);
						valuse[1] = valseLis.get(1);
						valuse[2] = valseLis.get(2);
						if (titleList != null && titleList.size() > 0) {
							if (titleList.size() > 0) {
								if (filter_name1 != null) {
									String name1 = titleList.get(0);
									// The "请选择" placeholder means unset, so such slots keep the
									// filter name already shown.
									if (!name1.equals("请选择")) {
										filter_name1.setText(name1);
									}
								}
								if (filter_name2 != null) {
									String name2 = titleList.get(1);
									if (!name2.equals("请选择")) {
										filter_name2.setText(name2);
									}
								}
								if (filter_name3 != null) {
									String name3 = titleList.get(2);
									if (!name3.equals("请选择")) {
										filter_name3.setText(name3);
									}
								}
							}
						}
						mMainData1View2.setVisibility(View.VISIBLE);
						// The list page is shown first, and the panel slides out 300 ms later.
						mainView.sendEmptyMessageDelayed(EN_AN_LIST_OUT, 300);
					}

					// 返回修改后的proInfo数据集
					@Override
					public void getBackListView(
							List<HashMap<String, Object>> proInfo) {
						if (Contents.DEBUG) {
							Log.e(TAG, " proInfo  ：   " + proInfo);
						}
						// When no list is held, a single-row status reply is dropped and the empty
						// hint follows; anything else, null included, is stored. When a list is
						// held, the reply replaces it whatever it is.
						if (Contents.proInfoListData == null) {
							if (proInfo != null && proInfo.size() == 1) {
								if(proInfo.get(0).get("code") == null){
									Contents.proInfoListData = proInfo;
								}
							}else{
								Contents.proInfoListData = proInfo;
							}
						}else{
							Contents.proInfoListData = proInfo;
						}

						mainView.sendEmptyMessage(EN_LOAD_FINISH);
					}
				});
		SelectDataView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root.addView(SelectDataView);
		SelectDataView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the filter panel when it is showing; the back key is always consumed,
		// including repeats, and other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (SelectDataView != null && SelectDataView.getVisibility() == View.VISIBLE) {
				SelectDataView.setVisibilityGONE();
			}
			else{
				onBackPressed();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
