/*
 * A full-size filter panel that stays hidden until setVisibility supplies filter rows; the user
 * then picks a value per row from pop-up dialogs and a search is sent on confirm. Each row map
 * gives name, englishName, and bracketed comma lists under lable and value; a tap builds a dialog
 * from those lists and writes the pick into restring (shown text) and valuse (value) at the row
 * index. Work funnels through the searchView handler: a pick queues 4 to redraw and 5 to store the
 * row's query fragment, area rows chain 1 and 2 through a child-area lookup into a second dialog,
 * and confirming queues 5 then 3 to build the query and run the search task. Results and the first
 * three labels and values go back through SelectDataListViewInterface, which must be set before
 * the panel closes or a search finishes.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.widget.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SelectDataListView extends FrameLayout {
	/**
	 * Callbacks set through setGestureDetectorListener; getBackListView is called from the search
	 * task's onPostExecute and getBackView from setVisibilityGONE, so both run on the main thread.
	 */
	public interface SelectDataListViewInterface {
		public void getBackListView(List<HashMap<String, Object>> proInfoList);// 返回列表
		/**
		 * Receives the first three row labels and values when the panel closes; these are the list
		 * objects the caller passed to setVisibility, refilled in place by the confirm buttons.
		 */
		public void getBackView(List<String> titleList,
				List<String> valuseList);
	}

	/**
	 * englishName of rows 0 to 2, written by ListViewsAdapter.getView as those rows are drawn and
	 * reset to single spaces on each show or clear; message 5 builds the first three query
	 * fragments from it.
	 */
	private String[] SearchSelectNameS;
	/**
	 * Text shown in each row's value field, ten slots indexed by row position, "请选择" until a pick
	 * or a carried-over title replaces it.
	 */
	private String[] restring;
	/**
	 * Chosen value per row with the same indexing as restring, "0" by default; slots 0 to 2 are
	 * copied back to the caller on confirm.
	 */
	private String[] valuse;

	private final String TAG = "PersonalCenterView";
	/******** 基础参数 *******/
	private Activity mActivity = null;
	private View mView = null; // 页面布局
	private View SelectDataView = null;
	private LayoutInflater mInflater = null;

	/******** 动画层 *******/
	private Animation myAnimation2, myAnimation3;

	/******** 顶部控件 *******/
	private RelativeLayout linearTop = null;
	private RelativeLayout left_action = null;
	private LinearLayout right_action_parent = null;
	private LinearLayout linearTitleControls = null;
	private RelativeLayout search_action = null;
	private RelativeLayout right_action = null;
	private TextView tvTitle = null;
	private TextView right_btn_txt = null;
	/**
	 * Filter rows from setVisibility; the adapter and the area dialogs read name, englishName,
	 * lable and value from each map by row index.
	 */
	private List<HashMap<String, Object>> proInfoList = null;
	private String catid = "";
	private List<String> titleList = null;
	private List<String> valuseList = null;
	/******** 中部控件 *******/
	private EditText edsift = null;
	private LinearLayoutForListView meta = null;
	private ListViewsAdapter listViewAdapter = null;

	/********* 底部控件 *********/
	private Button filter_confirm = null;
	private Button filter_clear = null;

	/**
	 * Keyword text captured from edsift on confirm; added as "&keywords=" only when non-empty.
	 */
	private String EDKeyWords = "";
	/**
	 * Third search parameter, turned into text and parsed back to an int in the task; nothing in
	 * this class changes it from 0.
	 */
	private int searchIndex = 0;
	/**
	 * Holds one map from the latest pick, keyed "selectValue" plus the picked position, whose
	 * value is the fragment "&englishName=value"; message 5 copies it into the fragment field for
	 * row xqindex.
	 */
	private List<HashMap<String, Object>> SearchSelect = new ArrayList<HashMap<String, Object>>();
	/**
	 * Query fragments per row: vluse1 is row 0 up to vluse10 for row 9. Fragments 1 to 3 are
	 * rebuilt from SearchSelectNameS and valuse on every message 5; fragments 4 to 10 come only
	 * from SearchSelect.
	 */
	private String SearchSelectvluse1 = "";
	private String SearchSelectvluse2 = "";
	private String SearchSelectvluse3 = "";
	private String SearchSelectvluse4 = "";
	private String SearchSelectvluse5 = "";
	private String SearchSelectvluse6 = "";
	private String SearchSelectvluse7 = "";
	private String SearchSelectvluse8 = "";
	private String SearchSelectvluse9 = "";
	private String SearchSelectvluse10 = "";
	/**
	 * englishName of the last tapped row, used as the key in each stored fragment.
	 */
	private String SearchSelectName = "";
	private String SearchSelectValue = "";
	/**
	 * Row index of the last tap; selects which fragment message 5 fills and which row the
	 * child-area dialog updates.
	 */
	private int xqindex = 0;
	private String xqStringName = "";

	/**
	 * Result of the child-area lookup; message 2 opens the child dialog from it.
	 */
	private List<HashMap<String, Object>> proInfoListCA = null;

	/**
	 * Created with the default constructor while the view is built, so it runs on that thread's
	 * looper and handles messages in the order sent; the confirm buttons rely on this by sending 5
	 * before 3.
	 */
	Handler searchView = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0.刷新列表
			case 0:
				// One adapter per show: setVisibility nulls it before sending 0, so the new
				// adapter wraps the new proInfoList.
				if (listViewAdapter == null) {
					listViewAdapter = new ListViewsAdapter(mActivity);
					listViewAdapter.setListData(proInfoList);
					meta.notifyDataSetChanged();
					meta.setAdapter(listViewAdapter);
				}
				break;
			// 1.收索子地区
			case 1:
				// Looks up the children of areaValuse for the current city; the result comes back
				// as message 2.
				CharacterParser parsers = CharacterParser.getInstance();
				String CityEnNames = parsers.getSelling(Contents.CityName);
				GetProInfoTaskSearchCAddress mGetProInfoTaskSearchCAddress = new GetProInfoTaskSearchCAddress();
				mGetProInfoTaskSearchCAddress.execute(CityEnNames, areaValuse);
				break;
			// 2.列表数据更新
			case 2:
				if (proInfoListCA != null) {
					LoadData2View(proInfoListCA);
				}
				break;
			// 3.执行筛选
			case 3:
				GetProInfoTaskSearch mGetProInfoTaskSearch = new GetProInfoTaskSearch();
				// Example: keyword "abc" with fragments "&a=1" and "&b=2" gives
				// "&keywords=abc&a=1&b=2&beginetime=" plus the current time in milliseconds; empty
				// fragments are skipped, so no stray separators appear.
				String SearchSelectvluse = "";
				CharacterParser parserss = CharacterParser.getInstance();
				String CityEnNamess = parserss.getSelling(Contents.CityName);
				if (!EDKeyWords.equals("")) {
					SearchSelectvluse += "&keywords=" + EDKeyWords;
				}
				if (!SearchSelectvluse1.equals(""))
					SearchSelectvluse += SearchSelectvluse1;
				if (!SearchSelectvluse2.equals(""))
					SearchSelectvluse += SearchSelectvluse2;
				if (!SearchSelectvluse3.equals(""))
					SearchSelectvluse += SearchSelectvluse3;
				if (!SearchSelectvluse4.equals(""))
					SearchSelectvluse += SearchSelectvluse4;
				if (!SearchSelectvluse5.equals(""))
					SearchSelectvluse += SearchSelectvluse5;
				if (!SearchSelectvluse6.equals(""))
					SearchSelectvluse += SearchSelectvluse6;
				if (!SearchSelectvluse7.equals(""))
					SearchSelectvluse += SearchSelectvluse7;
				if (!SearchSelectvluse8.equals(""))
					SearchSelectvluse += SearchSelectvluse8;
				if (!SearchSelectvluse9.equals(""))
					SearchSelectvluse += SearchSelectvluse9;
				if (!SearchSelectvluse10.equals(""))
					SearchSelectvluse += SearchSelectvluse10;

				// Stored on MainListDataActivity before being appended, so the sent beginetime and
				// the stored value match.
				MainListDataActivity.lastUpdatedTimeData = System
						.currentTimeMillis();

				SearchSelectvluse += "&beginetime="
						+ MainListDataActivity.lastUpdatedTimeData;

				// searchIndex and Contents.searchNumber travel as strings because all task
				// parameters are String; doInBackground parses them back with Integer.valueOf.
				mGetProInfoTaskSearch.execute(CityEnNamess, catid, searchIndex
						+ "", Contents.searchNumber + "", SearchSelectvluse);
				break;
			// 4.标签更新
			case 4:
				// Redraws the rows so restring changes show; unlike message 0 it also refreshes an
				// existing adapter.
				if (listViewAdapter == null) {
					listViewAdapter = new ListViewsAdapter(mActivity);
					listViewAdapter.setListData(proInfoList);
					meta.notifyDataSetChanged();
					meta.setAdapter(listViewAdapter);
				} else {
					meta.notifyDataSetChanged();
					meta.setAdapter(listViewAdapter);
				}
				break;
			// 5.存储标签
			case 5:
				// Copies the fragment from the last pick into the field for row xqindex. Only keys
				// selectValue0 to selectValue9 are checked, and if several were present the
				// highest index would win; each pick stores a single map with one key. An empty
				// SearchSelect leaves the field as it was.
				if (xqindex == 0) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse1 = name;
							}
						}
				} else if (xqindex == 1) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse2 = name;
							}
						}
				} else if (xqindex == 2) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse3 = name;
							}
						}
				} else if (xqindex == 3) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse4 = name;
							}
						}
				} else if (xqindex == 4) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse5 = name;
							}
						}
				} else if (xqindex == 5) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse6 = name;
							}
						}
				} else if (xqindex == 6) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse7 = name;
							}
						}
				} else if (xqindex == 7) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse8 = name;
							}
						}
				} else if (xqindex == 8) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse9 = name;
							}
						}
				} else if (xqindex == 9) {
					if (SearchSelect.size() != 0)
						for (int i = 0; i < 10; i++) {
							if (SearchSelect.get(0).get("selectValue" + i) != null) {
								String name = SearchSelect.get(0).get(
										"selectValue" + i).toString();
								SearchSelectvluse10 = name;
							}
						}
				}

				// Runs after the per-row copy, so rows 0 to 2 always take their fragment from
				// SearchSelectNameS and valuse. Example: name "price" and value "2" in slot 0 give
				// "&price=2".
				SearchSelectvluse1 = "&" + SearchSelectNameS[0] + "="
						+ valuse[0];
				SearchSelectvluse2 = "&" + SearchSelectNameS[1] + "="
						+ valuse[1];
				SearchSelectvluse3 = "&" + SearchSelectNameS[2] + "="
						+ valuse[2];

				break;
			}
		};
	};

	/**
	 * 自定义 回调
	 */
	private SelectDataListViewInterface mGestureDetectorListener = null;

	/**
	 * Inflates the sifttest layout as a full-size hidden child and wires its buttons; nothing is
	 * shown until setVisibility is called with rows.
	 */
	public SelectDataListView(Activity mActivit) {
		super(mActivit);
		mView = this;
		mActivity = mActivit;
		// 弹出关闭动画
		myAnimation2 = AnimationUtils.loadAnimation(mActivity,
				R.anim.left_to_right_exit);
		// 弹出打开动画
		myAnimation3 = AnimationUtils.loadAnimation(mActivity,
				R.anim.right_to_left_enter);

		imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);

		barcodeInfoSearchKD = new NetCode(mActivity);

		SelectDataView = mActivity.getLayoutInflater().inflate(
				R.layout.sifttest, null);

		SelectDataView
				.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		addView(SelectDataView);

		SelectDataView.setVisibility(View.GONE);

		// These empty lists serve only until the first show, since setVisibility replaces both
		// with the caller's lists.
		if (titleList == null) {
			titleList = new ArrayList<String>();
		}

		if (valuseList == null) {
			valuseList = new ArrayList<String>();
		}

		linearTop = (RelativeLayout) SelectDataView
				.findViewById(R.id.linearTop);
		left_action = (RelativeLayout) SelectDataView
				.findViewById(R.id.left_action);
		right_action_parent = (LinearLayout) SelectDataView
				.findViewById(R.id.right_action_parent);
		linearTitleControls = (LinearLayout) SelectDataView
				.findViewById(R.id.linearTitleControls);
		search_action = (RelativeLayout) SelectDataView
				.findViewById(R.id.search_action);
		right_action = (RelativeLayout) SelectDataView
				.findViewById(R.id.right_action);
		tvTitle = (TextView) SelectDataView.findViewById(R.id.tvTitle);
		tvTitle.setText("更多筛选");
		right_btn_txt = (TextView) SelectDataView
				.findViewById(R.id.right_btn_txt);
		right_btn_txt.setText("确定");
		// The search control stays hidden; right_action is the confirm control shown in the title
		// bar.
		search_action.setVisibility(View.GONE);

		// 中部
		edsift = (EditText) SelectDataView.findViewById(R.id.edsift);
		meta = (LinearLayoutForListView) SelectDataView.findViewById(R.id.meta);

		// 底部
		filter_confirm = (Button) SelectDataView
				.findViewById(R.id.filter_confirm);
		filter_clear = (Button) SelectDataView.findViewById(R.id.filter_clear);

		// 退出
		left_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setVisibilityGONE();
			}
		});
		// 搜索操作
		search_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the title for the confirm control; search_action is hidden in the
				// constructor and in setVisibility.
				tvTitle.setVisibility(View.GONE);
				right_action.setVisibility(View.VISIBLE);
				search_action.setVisibility(View.GONE);
			}
		});
		// 完成搜索
		right_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(edsift.getWindowToken(), 0);
				// The text is captured before the field is cleared; the query itself is built
				// later, when message 3 is handled.
				EDKeyWords = edsift.getText().toString();
				edsift.setText("");
				// 5 goes first so the first three fragments are rebuilt from the current valuse
				// before message 3 assembles the query.
				searchView.sendEmptyMessage(5);
				searchView.sendEmptyMessage(3);
				// The lists are refilled with the first three rows. The same lists go to
				// getBackView.
				titleList.clear();
				valuseList.clear();
				titleList.add(0, restring[0]);
				titleList.add(1, restring[1]);
				titleList.add(2, restring[2]);

				valuseList.add(0, valuse[0]);
				valuseList.add(1, valuse[1]);
				valuseList.add(2, valuse[2]);

				// Hides last, so getBackView receives the refilled lists.
				setVisibilityGONE();
			}
		});
		// 应用
		filter_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the title-bar confirm: capture the keyword, queue 5 then 3, refill
				// the first three labels and values, and close.
				imm.hideSoftInputFromWindow(edsift.getWindowToken(), 0);
				EDKeyWords = edsift.getText().toString();
				edsift.setText("");
				searchView.sendEmptyMessage(5);
				searchView.sendEmptyMessage(3);
				titleList.clear();
				valuseList.clear();
				titleList.add(0, restring[0]);
				titleList.add(1, restring[1]);
				titleList.add(2, restring[2]);

				valuseList.add(0, valuse[0]);
				valuseList.add(1, valuse[1]);
				valuseList.add(2, valuse[2]);

				setVisibilityGONE();
			}
		});
		// 清除
		filter_clear.setOnClickListener(new View.OnClickListener() {

			// Resets the choices to their defaults, with the stored and pending choices of rows 4
			// to 10, and redraws the rows through message 4. The panel stays open.
			@Override
			public void onClick(View v) {
				edsift.setText("");
				SearchSelectvluse4 = SearchSelectvluse5 = SearchSelectvluse6 = SearchSelectvluse7 = "";
				SearchSelectvluse8 = SearchSelectvluse9 = SearchSelectvluse10 = "";
				SearchSelect = new ArrayList<HashMap<String, Object>>();
				restring = new String[] { "请选择", "请选择", "请选择", "请选择", "请选择",
						"请选择", "请选择", "请选择", "请选择", "请选择" };
				// Names go back to spaces; getView fills them again when message 4 redraws rows 0
				// to 2.
				SearchSelectNameS = new String[] { " ", " ", " " };
				valuse = new String[] { "0", "0", "0", "0", "0", "0", "0", "0",
						"0", "0" };
				searchView.sendEmptyMessage(4);
			}
		});
	}

	/**
	 * Shows the panel for a new set of rows. titleList and valseList must hold at least three
	 * entries, since entries 0 to 2 seed the first three rows; both lists are kept and later
	 * refilled in place on confirm. With null rows no adapter is built.
	 */
	public void setVisibility(List<HashMap<String, Object>> proInfoList,
			String catid, List<String> titleList, List<String> valseList) {
		this.proInfoList = proInfoList;
		this.catid = catid;
		this.titleList = titleList;
		this.valuseList = valseList;

		SelectDataView.startAnimation(myAnimation3);
		SelectDataView.setVisibility(View.VISIBLE);
		right_action.setVisibility(View.VISIBLE);
		search_action.setVisibility(View.GONE);
		listViewAdapter = null;
		if (this.proInfoList != null) {
			searchView.sendEmptyMessage(0);
		}

		restring = new String[] { "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择",
				"请选择", "请选择", "请选择" };
		valuse = new String[] { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };

		SearchSelectNameS = new String[] { " ", " ", " " };

		// Only the first three rows carry over earlier choices. Rows 3 to 9 start as "请选择"/"0",
		// with no stored or pending choice.
		SearchSelectvluse4 = SearchSelectvluse5 = SearchSelectvluse6 = SearchSelectvluse7 = "";
		SearchSelectvluse8 = SearchSelectvluse9 = SearchSelectvluse10 = "";
		SearchSelect = new ArrayList<HashMap<String, Object>>();
		// Reads the parameter titleList, which the field now refers to as well.
		restring[0] = titleList.get(0);
		restring[1] = titleList.get(1);
		restring[2] = titleList.get(2);

		valuse[0] = valseList.get(0);
		valuse[1] = valseList.get(1);
		valuse[2] = valseList.get(2);

	}

	/**
	 * True only while the panel is VISIBLE; GONE or INVISIBLE report false.
	 */
	public boolean getVisibilityOR() {

		if (SelectDataView.getVisibility() == View.VISIBLE) {

			return true;

		} else {
			return false;
		}
	}

	/**
	 * Reports the first three labels and values to the listener and hides with the exit animation.
	 * Does nothing when already hidden, so repeated calls fire getBackView once; the listener must
	 * be set before this runs.
	 */
	public void setVisibilityGONE() {

		if (SelectDataView.getVisibility() == View.VISIBLE) {
			Log.e(TAG, " restring  ：   " + restring.toString() + "    -  valuse  : " + valuse.toString());
			mGestureDetectorListener.getBackView(titleList, valuseList);
			SelectDataView.startAnimation(myAnimation2);
			SelectDataView.setVisibility(View.GONE);
		}

	}

	/**
	 * Must be called before the panel closes or a search completes, since both paths call the
	 * listener directly.
	 */
	public void setGestureDetectorListener(
			SelectDataListViewInterface mGestureDetectorListener) {
		this.mGestureDetectorListener = mGestureDetectorListener;
	}

	/**
	 * Value picked in the area dialog; sent as the parent for the child-area lookup and stored as
	 * the row's value.
	 */
	private String areaValuse = "";
	/**
	 * Shared by all three dialog builders; each builder replaces it, and the click handlers
	 * dismiss whichever dialog is current.
	 */
	private Dialog dialog = null;
	private ListView listview_custom = null;
	private Button button_cancel = null;

	/**
	 * 地区 嵌套
	 * 
	 * @param item
	 */
	private void myAlertDialogArea(final String[] item, final int index) {
		// Dialog
		dialog = new Dialog(mActivity);
		// Centered, content-sized, slightly transparent window; the other two builders repeat this
		// setup.
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		// listView
		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);
		dialog1Adapter mdialogAdapter = new dialog1Adapter(mActivity, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();

				// Reads the row's lists from proInfoList rather than from item, so index must be a
				// valid row of the rows passed to setVisibility.
				String englishName = proInfoList.get(index).get("englishName")
						.toString();

				String value = proInfoList.get(index).get("value").toString();
				// Example: a raw value of ["11","12"] becomes 11,12 and then 0,11,12, lining up
				// with item's leading "全部"; picking which 2 yields 12 and picking "全部" yields 0.
				value = value.substring(1, value.length() - 1).replaceAll("\"",
						"");
				value = "0," + value;

				if (englishName.equals("area")) {
					String[] res = value.split(",");
					areaValuse = res[which];
					// The message lands on searchView's looper, which starts the lookup task; the
					// child dialog opens later through messages 1 and 2. It fires for every area
					// pick, "全部" included.
					new Thread() {
						public void run() {
							searchView.sendEmptyMessage(1);
						};
					}.start();
				}

				// Stores the pick for the row whether or not a child dialog follows; a later child
				// pick overwrites restring and valuse at the same index.
				xqStringName = item[which];
				restring[index] = xqStringName;
				valuse[index] = areaValuse;
				SearchSelectValue = areaValuse;
				searchView.sendEmptyMessage(4);
				SearchSelect = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The key uses the picked position which, while message 5 stores the fragment for
				// row xqindex.
				map.put("selectValue" + which, "&" + SearchSelectName + "="
						+ SearchSelectValue);
				SearchSelect.add(map);
				searchView.sendEmptyMessage(5);
			}
		});
		// button_cancel
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Dialog for non-area rows: item and valse are parallel arrays, and a pick stores item's text
	 * and valse's value at row index, then queues 4 to redraw and 5 to store the fragment.
	 */
	private void myAlertDialog(final String[] item, final String[] valse,
			final int index) {
		// Dialog
		dialog = new Dialog(mActivity);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		// listView
		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);
		dialog1Adapter mdialogAdapter = new dialog1Adapter(mActivity, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();

				xqStringName = item[which];
				// restring is already set when message 4 is handled, since handling waits until
				// this click returns.
				restring[index] = xqStringName;
				searchView.sendEmptyMessage(4);

				SearchSelectValue = valse[which];
				valuse[index] = SearchSelectValue;

				SearchSelect = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("selectValue" + which, "&" + SearchSelectName + "="
						+ SearchSelectValue);
				SearchSelect.add(map);
				searchView.sendEmptyMessage(5);
			}
		});
		// button_cancel
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Dialog for child areas. Entry 0 is "上一级", and picking it reopens the top-level dialog for
	 * row index instead of storing a value.
	 */
	private void myAlertDialog2(final String[] item, final String[] value,
			final int index) {
		// Dialog
		dialog = new Dialog(mActivity);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = LayoutParams.WRAP_CONTENT; // 高度
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		// listView
		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);
		dialog1Adapter mdialogAdapter = new dialog1Adapter(mActivity, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int which,
					long arg3) {
				dialog.dismiss();

				// Position 0 is the "上一级" entry LoadData2View puts in front.
				if (which == 0) {

					// Rebuilds the top-level lists for row index the same way ListViewsAdapter
					// does, so going back shows the same choices.
					String value1 = proInfoList.get(index).get("value").toString();
					String lable = proInfoList.get(index).get("lable").toString();
					String englishName = proInfoList.get(index).get("englishName")
							.toString();

					lable = lable.substring(1, lable.length() - 1).replaceAll(
							"\"", "");
					value1 = value1.substring(1, value1.length() - 1)
							.replaceAll("\"", "");

					if (englishName.equals("area")) {
						lable = "全部," + lable;
						value1 = "0," + value1;
						String[] res = lable.split(",");
						String[] resvalue = value1.split(",");
						myAlertDialogArea(res, index);
					} else {
						String[] res = lable.split(",");
						String[] resvalue = value1.split(",");
						myAlertDialog(res, resvalue, index);
					}

				} else {
					// Child pick: value[which] lines up with item[which] because both arrays got a
					// leading entry.
					xqStringName = item[which];
					restring[index] = xqStringName;
					searchView.sendEmptyMessage(4);

					SearchSelectValue = value[which];
					valuse[index] = SearchSelectValue;

					SearchSelect = new ArrayList<HashMap<String, Object>>();
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("selectValue" + which, "&" + SearchSelectName + "="
							+ SearchSelectValue);
					SearchSelect.add(map);
					searchView.sendEmptyMessage(5);
				}

			}
		});
		// button_cancel
		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Acts on the child-area result: when its first entry has no code key, its lable and value
	 * lists become a child dialog for row xqindex; otherwise the current SearchSelectName and
	 * SearchSelectValue are stored as a fragment. The list must not be empty, since entry 0 is
	 * read.
	 */
	private void LoadData2View(List<HashMap<String, Object>> proInfoList) {
		if (proInfoList.get(0).get("code") == null) {
			String lable = proInfoList.get(0).get("lable").toString();
			lable = lable.substring(1, lable.length() - 1).replaceAll("\"", "");

			String value = proInfoList.get(0).get("value").toString();
			value = value.substring(1, value.length() - 1).replaceAll("\"", "");

			// The leading "上一级"/"0" pair keeps label and value positions aligned and gives
			// myAlertDialog2 its back entry.
			lable = "上一级," + lable;
			value = "0," + value;

			String[] res = lable.split(",");
			String[] resvalue = value.split(",");

			myAlertDialog2(res, resvalue, xqindex);
		} else {
			// Keyed by xqindex rather than a picked position; no message 5 is sent here, so this
			// fragment is read on the next message 5, such as from a confirm.
			SearchSelect = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("selectValue" + xqindex, "&" + SearchSelectName + "="
					+ SearchSelectValue);
			SearchSelect.add(map);
		}
	}

	/**
	 * Runs the filtered search off the main thread and hands the result unchanged to
	 * getBackListView.
	 */
	private class GetProInfoTaskSearch extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Parameter order: city, catid, start index, count, query fragment.
			return barcodeInfoSearchKD.getBarCodeSelectSearch(
					params[0], params[1],
					Integer.valueOf(params[2]),
					Integer.valueOf(params[3]),
					params[4]);
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			mGestureDetectorListener.getBackListView(proInfo);
		}
	}

	/**
	 * Network helper shared by both tasks, created in the constructor from the activity.
	 */
	private NetCode barcodeInfoSearchKD;

	// 加载 子地区
	private class GetProInfoTaskSearchCAddress extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Parameters are the city and the parent area value from message 1.
			return barcodeInfoSearchKD.getBarCodeChildrenAddress(
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			// Stored before message 2 is sent so the handler reads this result.
			proInfoListCA = proInfo;
			if (proInfoListCA != null) {
				searchView.sendEmptyMessage(2);
			}
		}
	}

	private SharedPreferences prefs;
	private InputMethodManager imm;

	/***************************************************** Adapter ****************************************************/
	/**
	 * 对话框选项 Adapter
	 * 
	 */
	class dialog1Adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] Date = null;
		private Context context;

		public dialog1Adapter(Context c, String[] item) {
			context = c;
			this.Date = item;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Date.length;
		}

		public Object getItem(int position) {
			return Date[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder = null;
			// Only new rows are inflated and have the checkbox hidden; recycled rows keep their
			// holder through setTag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_customdialog,
						null);
				holder = new GridHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.checkitem = (CheckBox) convertView
						.findViewById(R.id.checkitem);
				holder.checkitem.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			// 更新数据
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

	/**
	 * One row per filter map: label from name, current choice from restring at the same position,
	 * and a tap on the value opens that row's dialog.
	 */
	class ListViewsAdapter extends BaseAdapter { // 自定义的

		private List<HashMap<String, Object>> listItems; // 数据集合
		private LayoutInflater listContainer; // 视图容器

		public ListViewsAdapter(Context context) {
			listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// 数据集合
		public void setListData(List<HashMap<String, Object>> proInfoList) {
			this.listItems = proInfoList;
		}

		@Override
		public int getCount() {
			// setListData must run before the list asks for a count; messages 0 and 4 call it
			// right after creating the adapter.
			return listItems.size();
		}

		@Override
		public Object getItem(int index) {
			return listItems.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridHolder holder = null;
			if (convertView == null) {
				convertView = listContainer.inflate(
						R.layout.item_filter_select, null);
				holder = new GridHolder();

				holder.filter_label = (TextView) convertView
						.findViewById(R.id.filter_label);
				holder.filter_value = (TextView) convertView
						.findViewById(R.id.filter_value);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			// Names for rows 0 to 2 are captured only when those rows are drawn; message 5 builds
			// the first three fragments from them.
			if (position == 0) {
				SearchSelectNameS[0] = listItems.get(0).get("englishName")
						.toString();
			} else if (position == 1) {
				SearchSelectNameS[1] = listItems.get(1).get("englishName")
						.toString();
			} else if (position == 2) {
				SearchSelectNameS[2] = listItems.get(2).get("englishName")
						.toString();
			}
			holder.filter_label.setText(((String) listItems.get(position).get(
					"name")));
			// restring has ten slots, so the row position must stay below ten.
			holder.filter_value.setText(restring[position]);
			// item点击
			holder.filter_value.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: a lable of ["A","B"] becomes A,B by dropping the first and last
					// characters and all double quotes; value is trimmed the same way, so both
					// split into parallel arrays.
					String value = listItems.get(position).get("value")
							.toString();
					String lable = listItems.get(position).get("lable")
							.toString();
					String englishName = listItems.get(position)
							.get("englishName").toString();

					lable = lable.substring(1, lable.length() - 1).replaceAll(
							"\"", "");
					value = value.substring(1, value.length() - 1).replaceAll(
							"\"", "");

					// Recorded before the dialog opens; message 5 and the child-area dialog use
					// them for this row.
					xqindex = position;
					SearchSelectName = englishName;
					// Area rows get a leading "全部" label and "0" value; myAlertDialogArea reads
					// the value list again from proInfoList, so resvalue is not passed on.
					if (englishName.equals("area")) {
						lable = "全部," + lable;
						value = "0," + value;
						String[] res = lable.split(",");
						String[] resvalue = value.split(",");
						myAlertDialogArea(res, position);
					} else {
						String[] res = lable.split(",");
						String[] resvalue = value.split(",");
						myAlertDialog(res, resvalue, position);
					}
				}
			});
			return convertView;
		}

		private class GridHolder {
			public TextView filter_label;
			public TextView filter_value;
		}
	}

}
