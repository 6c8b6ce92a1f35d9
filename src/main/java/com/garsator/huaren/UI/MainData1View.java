/*
 * Shows a panel with a two-column grid of subcategories for one category id. The rows are loaded
 * once at construction through OpenFileGetUseData.getRoot2File. Tapping a cell reports the choice
 * to the registered MainData1ViewInterface and opens MainListDataActivity with the category id,
 * the child name and a string CharacterParser derives from Contents.CityName. Releasing the back
 * button slides the panel out and calls getBack. Releasing search lays a SearchView over the panel
 * and hides the back button 300 ms later through the mainView Handler. The SearchView's back
 * callback shows the button again. setGestureDetectorListener must be called before any tap or
 * back release, since both call the listener directly.
 */
package com.garsator.huaren.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.OpenFileGetUseData;

import java.util.HashMap;
import java.util.List;

public class MainData1View extends FrameLayout{	
	public static String TAG  = "MainData1View";
	Activity mActivity = null;
	private View mView = null;	
	private View mMainData1View1 = null;
	
	/**
	 * myAnimation2 is the exit animation played when the panel hides; myAnimation3 is the enter
	 * animation played by setVisibility(String).
	 */
	private Animation myAnimation2 = null;
	private Animation myAnimation3 = null;
	private String mTitleName = "";	
	/**
	 * Each row must hold "catid" and "catname" keys; the grid click handler reads both.
	 */
	private List<HashMap<String, Object>> data1 = null;
	private String childrenName= "";
	/**
	 * Starts as the constructor's id and is overwritten with the tapped row's id on each grid
	 * click.
	 */
	private String catid= "";
	private RelativeLayout left_action = null;
	private RelativeLayout search_action = null;
	private RelativeLayout right_action = null;
	private TextView tvTitle = null;
	private LinearLayout linearListView = null;
	private View comments = null;
	private GridView gridComments = null;
	private InputMethodManager imm;
	private SharedPreferences prefs = null;
	private SearchView mSearchView = null;
	private MainData1ViewInterface mGestureDetectorListener = null;
	private OpenFileGetUseData mOpenFileGetData = null;
	public MainData1View(Activity activity,String tab,String catid) {
		super(activity);
		// The search handler casts this reference to ViewGroup to add and remove the search view
		// on this panel.
		mView = this;
		this.catid = catid;
		mActivity = activity;
		mTitleName = tab;
		myAnimation2 = AnimationUtils.loadAnimation(activity,R.anim.left_to_right_exit);// 获取动画
		myAnimation3 = AnimationUtils.loadAnimation(activity,R.anim.right_to_left_enter);// 获取动画
		imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mOpenFileGetData = new OpenFileGetUseData(mActivity);
		// Loaded before initView1 because the grid adapter built there takes data1.
		data1 = mOpenFileGetData.getRoot2File(catid);
		initView1();
		initSearchView();
	}

	private void initView1(){
		mMainData1View1 = mActivity.getLayoutInflater().inflate(R.layout.goodslist,null);
		mMainData1View1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		addView(mMainData1View1);
		left_action = (RelativeLayout) mMainData1View1.findViewById(R.id.left_action);
		search_action = (RelativeLayout) mMainData1View1.findViewById(R.id.search_action);
		right_action = (RelativeLayout) mMainData1View1.findViewById(R.id.right_action);
		tvTitle = (TextView) mMainData1View1.findViewById(R.id.tvTitle);
		right_action.setVisibility(View.GONE);
   
	    // On down the background shows as pressed; on up it is restored and the panel is hidden.
	    // Returning true consumes every event, so no click listener on this view fires.
	    left_action.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                         left_action.setBackgroundResource(R.drawable.bg_title_focus);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    left_action.setBackgroundResource(R.drawable.title_bg_selector);
					setVisibilityGONE(); 
                 }
			    return true;
			} 
		});
	    search_action.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    search_action.setBackgroundResource(R.drawable.bg_title_focus);
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                	search_action.setBackgroundResource(R.drawable.title_bg_selector);					
					// Removing first keeps the search view from being added twice; addView throws
					// IllegalStateException for a view that already has a parent.
					if(((ViewGroup)mView).indexOfChild(mSearchView) != -1){
						((ViewGroup)mView).removeView(mSearchView);
					}
					((ViewGroup)mView).addView(mSearchView);
					mSearchView.setVisibility();
					// After 300 ms, message 1 hides the back button.
					mainView.sendEmptyMessageDelayed(1, 300);
                }
			    return true;
			}
		});
		
		linearListView = (LinearLayout) mMainData1View1.findViewById(R.id.linearListView);
		comments = mActivity.getLayoutInflater().inflate(R.layout.comments,null);	
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The top margin is the sum of the title, tab and tab-top dimensions, e.g. 48 + 40 + 10
		// gives 98 px, so the grid starts below the header.
		float titleheight = ((getResources().getDimension(R.dimen.title_height)+getResources().getDimension(R.dimen.tab_cy))+getResources().getDimension(R.dimen.tab_home_top_size));
		// The bottom margin equals the tab bar height so the last rows are not covered.
		childParams.setMargins(0, (int)titleheight, 0, (int)getResources().getDimension(R.dimen.tab_height));
		comments.setLayoutParams(childParams);
		linearListView.addView(comments);
		gridComments = (GridView) comments.findViewById(R.id.gridComments);
		gridComments.setNumColumns(2);
		gridComments.setVisibility(View.VISIBLE);
		GridData1Adapter mAdapter = new GridData1Adapter(mActivity,data1); 
		gridComments.setAdapter(mAdapter);
		gridComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			     // arg2 is the tapped position and indexes data1 directly, the same list the
			     // adapter was built from.
			     catid = data1.get(arg2).get("catid").toString();
			     childrenName = data1.get(arg2).get("catname").toString();
			     mGestureDetectorListener.getToOftenItem(childrenName, catid);
				 CharacterParser characterParser = CharacterParser.getInstance();
  				 String CityEnName = characterParser.getSelling(Contents.CityName);
  				 // Clears the shared product list in Contents before opening the list screen.
  				 Contents.proInfoListData = null;
				 Intent intent = new Intent(mActivity, MainListDataActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putString("catid", catid);
			     bundle.putString("CityEnName", CityEnName);
			     bundle.putString("childrenName", childrenName);
			     bundle.putString("fafb", "");
				 intent.putExtras(bundle);
				 mActivity.startActivity(intent); 
		   }
		});
	}

	private void initSearchView(){
		mSearchView = new SearchView(mActivity);
		mSearchView.setGestureDetectorListener(new SearchView.SearchViewInterface(){

			@Override
			public void getBackView() {
				// Message 2 makes the back button visible again when the search view signals back.
				mainView.sendEmptyMessage(2);
			}
			
		});
		mSearchView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	/**
	 * The where argument is not read; every call replays the enter animation and resets the title
	 * to the tab name.
	 */
	public void setVisibility(String where){
		mMainData1View1.startAnimation(myAnimation3);
		mMainData1View1.setVisibility(View.VISIBLE);
		tvTitle.setText(mTitleName);
	}
	public void setVisibilityGONE(){
        // The visibility check keeps repeated back releases from calling getBack or animating more
        // than once.
        if(mMainData1View1.getVisibility() == View.VISIBLE)	{
			mGestureDetectorListener.getBack();
			mMainData1View1.startAnimation(myAnimation2); 
            mMainData1View1.setVisibility(View.GONE); 
        }  
	}
	public void setGestureDetectorListener(MainData1ViewInterface detectorListener){
		mGestureDetectorListener = detectorListener;
	}
	public boolean getVisibilityOR(){
		return mMainData1View1.getVisibility() == View.VISIBLE;
	}
    
	public interface MainData1ViewInterface{
		public void getBack();
		public void getToOftenItem(String tab,String catid);
    }          
    /**
     * Handler for this panel's message codes: 0 hides the panel, 1 hides the back button, 2 shows
     * it, and any other code is ignored.
     */
    Handler mainView = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					mMainData1View1.setVisibility(View.GONE);
					break;
				
				case 1:
					left_action.setVisibility(View.GONE);
					break;
				case 2:
					left_action.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
	    };
}
