/*
 * Hosts three bottom tabs over one FrameLayout. The browse tab shows a grid of top-level
 * categories and opens a MainData1View for the tapped one; the post tab launches CameraActivity;
 * the personal tab shows a PersonalCenterView built on first use. All pages are stacked in
 * contentLayout and switched by visibility, so selectTab picks what is shown from the tab index
 * and whether a category page is open. The back key first closes an open personal-centre page or
 * category page before the default handling runs.
 */
package com.garsator.huaren.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.OpenFileGetUseData;

import java.util.HashMap;
import java.util.List;

/**
 * 主界面：浏览（一级分类）、发布（拍照后发布）、个人中心三个标签
 */
public class MainActivity extends Activity {

	private FrameLayout contentLayout = null;
	private View homeView = null;
	private MainData1View mMainData1View = null;
	private PersonalCenterView mPersonalCenterView = null;
	private List<HashMap<String, Object>> rootData = null;

	private RelativeLayout[] tabs = new RelativeLayout[3];
	private ImageView[] tabIcons = new ImageView[3];
	private final int[] tabIconRes = { R.drawable.icon_footer_category, R.drawable.icon_footer_post,
			R.drawable.icon_footer_profile };
	private final int[] tabIconOnRes = { R.drawable.icon_footer_category_on, R.drawable.icon_footer_post_on,
			R.drawable.icon_footer_profile_on };
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕尺寸与状态栏高度，各页面按此计算高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Contents.screenWidth = dm.widthPixels;
		Contents.screenHeight = dm.heightPixels;
		Contents.screenScale = dm.density;
		// getIdentifier returns 0 when the platform has no such dimension, and BarHeight then
		// keeps its previous value.
		int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (barId > 0) {
			Contents.BarHeight = getResources().getDimensionPixelSize(barId);
		}

		setContentView(R.layout.main_activity);
		contentLayout = (FrameLayout) findViewById(R.id.contentLayout);

		// Must come before the tab loop, because selectTab(0) below changes homeView's visibility
		// and needs it built.
		initHomeView();

		int[] tabIds = { R.id.tab_RelativeLayout1, R.id.tab_RelativeLayout2, R.id.tab_RelativeLayout3 };
		int[] iconIds = { R.id.tab_ImageView1, R.id.tab_ImageView2, R.id.tab_ImageView3 };
		for (int i = 0; i < 3; i++) {
			// A final copy of the loop counter, so each click listener keeps its own tab index.
			final int index = i;
			tabs[i] = (RelativeLayout) findViewById(tabIds[i]);
			tabIcons[i] = (ImageView) findViewById(iconIds[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		selectTab(0);
	}

	// 浏览：一级分类表格
	private void initHomeView() {
		homeView = getLayoutInflater().inflate(R.layout.homepageview, null);
		contentLayout.addView(homeView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		GridView gridcategory = (GridView) homeView.findViewById(R.id.gridcategory);
		// The grid and the click handler share this list, so a tapped position maps straight to
		// that category's catname and catid.
		rootData = new OpenFileGetUseData(this).getRootFile();
		gridcategory.setAdapter(new GridAdapter(this, rootData));
		gridcategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCategory(rootData.get(position).get("catname").toString(),
						rootData.get(position).get("catid").toString());
			}
		});
	}

	// 二级分类页
	private void showCategory(String catname, String catid) {
		// Only one category page exists at a time; opening another removes the old one first.
		if (mMainData1View != null) {
			contentLayout.removeView(mMainData1View);
		}
		mMainData1View = new MainData1View(this, catname, catid);
		mMainData1View.setGestureDetectorListener(new MainData1View.MainData1ViewInterface() {
			@Override
			public void getBack() {
				homeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void getToOftenItem(String tab, String catid) {
			}
		});
		contentLayout.addView(mMainData1View, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMainData1View.setVisibility(catname);
		homeView.setVisibility(View.GONE);
	}

	private void selectTab(int index) {
		if (index == 1) {
			// 发布：先拍照
			startActivity(new Intent(this, CameraActivity.class));
			return;
		}
		currentTab = index;
		for (int i = 0; i < 3; i++) {
			tabs[i].setBackgroundResource(i == index ? R.drawable.btn_footer_on : R.drawable.btn_footer);
			tabIcons[i].setImageResource(i == index ? tabIconOnRes[i] : tabIconRes[i]);
		}
		if (index == 2) {
			if (mPersonalCenterView == null) {
				mPersonalCenterView = new PersonalCenterView(this);
				contentLayout.addView(mPersonalCenterView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			mPersonalCenterView.setVisibility(View.VISIBLE);
			// This no-argument setVisibility is PersonalCenterView's own method, separate from
			// View's, and is called each time the tab is shown.
			mPersonalCenterView.setVisibility();
		} else if (mPersonalCenterView != null) {
			mPersonalCenterView.setVisibility(View.GONE);
		}
		// 浏览页（一级分类或打开的二级分类）只在浏览标签下显示
		boolean categoryOpen = mMainData1View != null && mMainData1View.getVisibilityOR();
		homeView.setVisibility(index == 0 && !categoryOpen ? View.VISIBLE : View.GONE);
		if (mMainData1View != null) {
			mMainData1View.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats from a held-down key are ignored; only the first press is handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// currentTab is 2 only after selectTab(2), which has already created
			// mPersonalCenterView, so it is not null here.
			if (currentTab == 2 && mPersonalCenterView.getVisibilityOR()) {
				mPersonalCenterView.setVisibilityGONE();
				return true;
			}
			if (currentTab == 0 && mMainData1View != null && mMainData1View.getVisibilityOR()) {
				mMainData1View.setVisibilityGONE();
				return true;
			}
		}
		// Anything not consumed above, including a back press with nothing open, goes to the
		// default handling, which for back closes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
