/*
 * Builds an overlay search screen inside a FrameLayout: an inflated search panel with a title bar,
 * an in-bar keyword field and a result list. Tapping the right button checks the keyword, hides
 * the keyboard and starts GetProInfoTaskKD with the current city's converted name and the keyword.
 * When the task finishes it stores the result in proInfoList and posts message 0 to the searchView
 * Handler, which turns the title bar into display mode and calls LoadFenLeiLieBiao to show either
 * the matches or the no-result panel. Choosing a match starts MainListDataActivity with the
 * category and search values. setVisibility opens the screen; setVisibilityGONE steps back one
 * level, handing control to the SearchViewInterface listener once the panel closes.
 */
package com.garsator.huaren.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.data.QhorseUtils;

import java.util.HashMap;
import java.util.List;

public class SearchView extends FrameLayout {
	/**
	 * The host activity, used for inflating layouts, system services, toasts and starting
	 * activities.
	 */
	private Activity mActivity = null;
	private View SearchCenter = null;
	private Animation myAnimation2 = null;
	private Animation myAnimation3 = null;

	private RelativeLayout left_action = null;
	private LinearLayout linearTitleControls = null;
	private RelativeLayout search_action = null;
	private RelativeLayout right_action = null;
	private TextView tvTitle = null;
	/** 搜索 */
	private TextView right_btn_txt = null;
	private LinearLayout searching_parent = null;
	private LinearLayout searchResult = null;
	private LinearLayout noResultView = null;
	private ListView lvSearchResultList = null;
	/**
	 * Latest search result, written by the task's onPostExecute and read by LoadFenLeiLieBiao and
	 * the item click listener.
	 */
	private List<HashMap<String, Object>> proInfoList = null;

	private View searchbar = null;
	private EditText etSearch = null;
	// 搜索ResultListView
	private View mMainData1View2 = null;
	private View mMainData1View2Loading = null;
	private RelativeLayout left_action2 = null;
	private RelativeLayout search_action2 = null;
	private RelativeLayout right_action2 = null;
	private TextView right_btn_txt2 = null;
	private TextView tvTitle2 = null;

	private View filter_bar_root = null;
	private LinearLayout linearListView2 = null;
	// 判断SearcView调用位置
	private String fromWhere = "";
	/**
	 * Message 0 switches the title bar to show the typed keyword, hides the edit bar and the
	 * search button, shows the button that reopens editing, then renders proInfoList. Other
	 * message codes are ignored.
	 */
	Handler searchView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				searching_parent.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(etSearch.getText().toString());

				searchbar.setVisibility(View.GONE);
				right_action.setVisibility(View.GONE);
				search_action.setVisibility(View.VISIBLE);
				LoadFenLeiLieBiao();
				break;
			default:
				break;
			}
		}
	};
	private String catid = "";// 类型ID
	private String keywords = "";// 关键字
	private String CityEnName = "";// 城市
	/**
	 * Must be set through setGestureDetectorListener before setVisibilityGONE closes the panel,
	 * because getBackView is called on it with no null check.
	 */
	private SearchViewInterface mGestureDetectorListener = null;
	private InputMethodManager imm;
	private NetCode barcodeInfoSearch;

	/**
	 * Builds the search panel once and keeps it hidden; setVisibility must be called to show it.
	 * Both animations are loaded once here and shared by every open and close.
	 */
	public SearchView(Activity mActivit) {
		super(mActivit);
		mActivity = mActivit;
		// 关闭时动画
		myAnimation2 = AnimationUtils.loadAnimation(mActivity,
				R.anim.left_to_right_exit);
		// 开启时动画
		myAnimation3 = AnimationUtils.loadAnimation(mActivity,
				R.anim.right_to_left_enter);

		imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		barcodeInfoSearch = new NetCode(mActivity);

		SearchCenter = mActivity.getLayoutInflater().inflate(R.layout.search,
				null);
		// The panel height is the screen height minus the tab bar and the status bar; for example
		// a screenHeight of 1920, a tab_height of 150 and a BarHeight of 75 give 1695 pixels.
		SearchCenter.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Contents.screenHeight
						- (int) getResources().getDimension(R.dimen.tab_height)
						- Contents.BarHeight));
		this.addView(SearchCenter);
		SearchCenter.setVisibility(View.GONE);

		left_action = (RelativeLayout) SearchCenter
				.findViewById(R.id.left_action);
		linearTitleControls = (LinearLayout) SearchCenter
				.findViewById(R.id.linearTitleControls);
		search_action = (RelativeLayout) SearchCenter
				.findViewById(R.id.search_action);
		right_action = (RelativeLayout) SearchCenter
				.findViewById(R.id.right_action);

		tvTitle = (TextView) SearchCenter.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.INVISIBLE);
		right_btn_txt = (TextView) SearchCenter
				.findViewById(R.id.right_btn_txt);
		right_btn_txt.setText("搜索");
		search_action.setVisibility(View.GONE);

		searching_parent = (LinearLayout) SearchCenter
				.findViewById(R.id.searching_parent);

		searchResult = (LinearLayout) SearchCenter
				.findViewById(R.id.searchResult);
		noResultView = (LinearLayout) SearchCenter
				.findViewById(R.id.noResultView);

		searching_parent.setVisibility(View.GONE);
		searchResult.setVisibility(View.GONE);

		// The back button goes through the same one-level step back as setVisibilityGONE.
		left_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setVisibilityGONE();

			}
		});
		// Returns from result display to a fresh keyword entry by clearing the text and hiding
		// both the result list and the no-result panel.
		search_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searching_parent.setVisibility(View.GONE);

				tvTitle.setVisibility(View.GONE);
				searchbar.setVisibility(View.VISIBLE);
				right_action.setVisibility(View.VISIBLE);
				search_action.setVisibility(View.GONE);
				etSearch.setText("");
				searchResult.setVisibility(View.GONE);
				noResultView.setVisibility(View.GONE);

			}
		});
		// The local keywords and CityEnName shadow the fields of the same names; the fields are
		// set later in LoadFenLeiLieBiao and its item click.
		right_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String keywords = etSearch.getText().toString();
				// An empty keyword shows a toast and starts no request; a keyword of only spaces
				// is not empty and is sent.
				if (keywords.equals("")) {
					QhorseUtils.showTextToast(mActivity, "搜索关键字不能为空！");
				} else {
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

					// CityEnName
					CharacterParser parser = CharacterParser.getInstance();
					// The current city name is converted with CharacterParser.getSelling, and the
					// result is passed to the task as its first parameter.
					String CityEnName = parser.getSelling(Contents.CityName);

					// The searching indicator stays visible until message 0 hides it after the
					// task returns.
					searching_parent.setVisibility(View.VISIBLE);
					GetProInfoTaskKD localgetProInfoKD = new GetProInfoTaskKD();
					localgetProInfoKD.execute(CityEnName, keywords);

				}
			}
		});
		initSearchbarView();
	}

	/**
	 * The search bar is added into the panel's title controls and starts hidden, so setVisibility
	 * and search_action show it.
	 */
	private void initSearchbarView() {
		searchbar = mActivity.getLayoutInflater().inflate(R.layout.searchbar,
				null);

		searchbar.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		linearTitleControls.addView(searchbar);
		searchbar.setVisibility(View.GONE);
		etSearch = (EditText) searchbar.findViewById(R.id.etSearch);
	}

	// 加载内容 1
	private void initView2() {

		// Builds a second page holding the goods list layout with its own title bar and a loading
		// footer. Its search and right buttons are hidden, and only its back button is wired.
		mMainData1View2 = mActivity.getLayoutInflater().inflate(
				R.layout.goodslist, null);
		mMainData1View2.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(mMainData1View2);
		mMainData1View2.setVisibility(View.GONE);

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
		right_action2.setVisibility(View.GONE);

		// Pressing highlights the first page's back button background; releasing restores the
		// selector, hides this page with the exit animation and shows the search panel again.
		// Returning true consumes every touch, so no click listener on this view fires.
		left_action2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					left_action.setBackgroundResource(R.drawable.bg_title_focus);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					left_action.setBackgroundResource(R.drawable.title_bg_selector);
					mMainData1View2Loading.setVisibility(View.GONE);

					SearchCenter.setVisibility(View.VISIBLE);
					mMainData1View2.startAnimation(myAnimation2);
					mMainData1View2.setVisibility(View.GONE);
					searching_parent.setVisibility(View.GONE);

				}

				return true;
			}
		});

		linearListView2 = (LinearLayout) mMainData1View2
				.findViewById(R.id.linearListView);

		mMainData1View2Loading = mActivity.getLayoutInflater().inflate(
				R.layout.pull_to_refresh_footer, null);

		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The footer's top margin is the sum of three dimensions cast to int, which truncates; for
		// example 96 + 40.5 + 10 = 146.5 becomes 146 pixels.
		float titleheight = getResources().getDimension(R.dimen.title_height)
				+ getResources().getDimension(R.dimen.tab_cy)
				+ getResources().getDimension(R.dimen.tab_home_top_size);
		childParams.setMargins(0, (int) titleheight, 0, 0);
		mMainData1View2Loading.setLayoutParams(childParams);

		linearListView2.addView(mMainData1View2Loading);
		mMainData1View2Loading.setVisibility(View.GONE);

		filter_bar_root = mMainData1View2
				.findViewById(R.id.filter_bar_root);
		filter_bar_root.setVisibility(View.GONE);
	}

	/**
	 * Opens the panel in entry mode with the enter animation on both the panel and the search bar,
	 * an empty keyword, and results and no-result panel hidden.
	 */
	public void setVisibility() {
		SearchCenter.startAnimation(myAnimation3);
		searchbar.startAnimation(myAnimation3);
		SearchCenter.setVisibility(View.VISIBLE);
		searchbar.setVisibility(View.VISIBLE);
		searching_parent.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		right_action.setVisibility(View.VISIBLE);
		search_action.setVisibility(View.GONE);
		etSearch.setText("");
		searchResult.setVisibility(View.GONE);
		noResultView.setVisibility(View.GONE);
	}

	/**
	 * True when the panel, the search bar or the second list page is showing, so the caller can
	 * tell whether a back press belongs to this view.
	 */
	public boolean getVisibilityOR() {
		boolean sg = false;
		if (SearchCenter.getVisibility() == View.VISIBLE
				|| searchbar.getVisibility() == View.VISIBLE
				|| (mMainData1View2 != null && mMainData1View2.getVisibility() == View.VISIBLE)) {
			sg = true;
		}
		return sg;

	}

	/**
	 * The checks run from the deepest level up: a visible list page is closed first and the panel
	 * is shown again; otherwise a visible panel or search bar closes the panel and calls
	 * getBackView. If nothing is visible, nothing happens. The same steps run whether or not
	 * fromWhere is "MainSearch".
	 */
	public void setVisibilityGONE() {
		if (fromWhere.equals("MainSearch")) {

			if (mMainData1View2 != null
					&& mMainData1View2.getVisibility() == View.VISIBLE) {
				mMainData1View2Loading.setVisibility(View.GONE);

				SearchCenter.setVisibility(View.VISIBLE);
				mMainData1View2.startAnimation(myAnimation2);
				mMainData1View2.setVisibility(View.GONE);
				searching_parent.setVisibility(View.GONE);
			} else if (SearchCenter.getVisibility() == View.VISIBLE) {

				SearchCenter.startAnimation(myAnimation2);
				SearchCenter.setVisibility(View.GONE);
				mGestureDetectorListener.getBackView();
			} else if (searchbar.getVisibility() == View.VISIBLE) {
				SearchCenter.startAnimation(myAnimation2);
				SearchCenter.setVisibility(View.GONE);
				mGestureDetectorListener.getBackView();
			}
		} else {

			if (mMainData1View2 != null
					&& mMainData1View2.getVisibility() == View.VISIBLE) {
				mMainData1View2Loading.setVisibility(View.GONE);

				SearchCenter.setVisibility(View.VISIBLE);
				mMainData1View2.startAnimation(myAnimation2);
				mMainData1View2.setVisibility(View.GONE);
				searching_parent.setVisibility(View.GONE);
			} else if (SearchCenter.getVisibility() == View.VISIBLE) {

				SearchCenter.startAnimation(myAnimation2);
				SearchCenter.setVisibility(View.GONE);
				mGestureDetectorListener.getBackView();
			} else if (searchbar.getVisibility() == View.VISIBLE) {
				SearchCenter.startAnimation(myAnimation2);
				SearchCenter.setVisibility(View.GONE);
				mGestureDetectorListener.getBackView();
			}
		}

	}

	/**
	 * Called only from the handler after a search returns. A null list shows a network error
	 * toast, and a non-null list must hold at least one element because get(0) is read directly.
	 */
	private void LoadFenLeiLieBiao() {

		searchResult.setVisibility(View.VISIBLE);
		lvSearchResultList = (ListView) SearchCenter
				.findViewById(R.id.lvSearchResultList);

		if (proInfoList != null) {
			// A "code" key in the first row marks the result as an error or empty response, so the
			// no-result panel is shown instead of the list.
			if (proInfoList.get(0).get("code") != null) {
				searchResult.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
			} else {
				// The keyword is captured now, when the results are shown, and this stored value
				// is the one passed on when a match is chosen.
				keywords = etSearch.getText().toString();
				ListViewAdapter listViewAdapter = new ListViewAdapter(
						mActivity, proInfoList);
				lvSearchResultList.setAdapter(listViewAdapter);
				lvSearchResultList
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Every clicked row must contain "catid" and "catname", since both
								// are converted with toString without a null check.
								if (proInfoList != null
										&& proInfoList.size() > 0) {
									catid = proInfoList.get(position)
											.get("catid").toString();
									String catname = proInfoList.get(position)
											.get("catname").toString();
									CharacterParser parser = CharacterParser
											.getInstance();
									CityEnName = parser
											.getSelling(Contents.CityName);

									// Clears the shared list data before MainListDataActivity
									// starts, so that screen does not show a previous list; "fafb"
									// tells it the launch came from search.
									Contents.proInfoListData = null;
									Intent intent = new Intent(mActivity,
											MainListDataActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("catid", catid);
									bundle.putString("CityEnName", CityEnName);
									bundle.putString("childrenName", catname);
									bundle.putString("keywords", keywords);
									bundle.putString("fafb", "Search");
									intent.putExtras(bundle);
									mActivity.startActivity(intent);
								}
							}
						});
			}
		} else {
			// A null result means the request returned no list, so results stay hidden and the
			// user gets an error toast.
			searchResult.setVisibility(View.GONE);
			QhorseUtils.showTextToast(mActivity, "网络加载错误！");
		}
	}

	// 根据关键字取到关键字匹配列表
	private class GetProInfoTaskKD extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(String... params) {

			// Runs the blocking network search off the UI thread, with the city name as the first
			// parameter and the keyword as the second, in the order the click listener passes
			// them.
			return barcodeInfoSearch.getBarcodeKeyWordsSearch(params[0],
					params[1]);// params[0]=CityEnName;params[1]=keywords;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> result) {
			if (Contents.DEBUG) {
				Log.e("wop", "  Search  ：   " + result);
			}

			// onPostExecute runs on the UI thread; storing the result before posting message 0
			// makes sure the handler reads this search's list.
			proInfoList = result;
			searchView.sendEmptyMessage(0);
		}
	}

	public void setGestureDetectorListener(SearchViewInterface listener) {
		mGestureDetectorListener = listener;
	}

	/**
	 * Implemented by the host so it can react when the search panel closes.
	 */
	public interface SearchViewInterface {
		public void getBackView();
	}
}
