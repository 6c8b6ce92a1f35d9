/*
 * Runs a screen where the user composes a post and submits it: a title set through a dialog, a
 * description, a two-level category, fields specific to that category, and images picked on
 * another screen. Choosing a leaf category fetches its field definitions in the background, and
 * ListViewsAdapter turns each definition into an input row that adds a name/value entry to
 * fbDataList. On submit, a worker thread first uploads any images one by one. The itemView handler
 * then merges fbDataList, the base entries and the image entries into one JSON object with catid,
 * and a background task sends it. Handler message codes link the steps: 0 shows the fields, 3
 * builds and sends the post, 5 closes the loading dialog, 1 shows the server's answer, and 2
 * closes the screen on success.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.data.OpenFileGetUseData;
import com.garsator.huaren.data.QhorseUtils;
import com.garsator.huaren.widget.LinearLayoutForListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning for the inner Handler subclass itemView. That handler
 * is made when the activity is constructed, so its messages run on the main thread's looper, in
 * the order they were sent.
 */
@SuppressLint("HandlerLeak") public class FaBuViewActivity extends Activity {
	/**
	 * Default shared preferences, read for the saved longitude, latitude and address, the login
	 * flag and the account name. Nothing in this class writes to them.
	 */
	private SharedPreferences prefs;
	/**
	 * Log tag for the debug output, which is written only while Contents.DEBUG is set.
	 */
	private final String TAG = "PersonalCenterView";

	/**
	 * Top-level categories, read once from a local file in onCreate. Each map is read through its
	 * "catname" and "catid" keys, and a missing key leaves the matching picker slot null.
	 */
	private List<HashMap<String, Object>> rootDate = null;
	/**
	 * Children of the most recently tapped top-level category. They are looked up again on every
	 * tap, and the previous list is dropped.
	 */
	private List<HashMap<String, Object>> rootChildDate = null;

	private LayoutInflater mInflater = null;
	/**
	 * Entry animation, restarted on the whole image strip each time a thumbnail or the add button
	 * is placed.
	 */
	private Animation myAnimation3 = null;

	private RelativeLayout postgoodslayout = null;

	private RelativeLayout left_action = null;
	private LinearLayout right_action_parent = null;
	private TextView tvTitle = null;
	private ImageView back_icon = null;

	private View TitleNameview = null;
	private TextView title_label_city = null;
	private TextView title_label_app_name = null;

	private RelativeLayout linearTop = null;

	private LinearLayout ll_quota = null;

	private EditText description_input = null;

	private ImageView post_next = null;

	private ProgressBar metaLoadingBar = null;
	private TextView postshow = null;
	private TextView posthint = null;

	private Button btn_contact = null;

	private Button btn_address = null;

	private Button iv_post_finish = null;

	/**
	 * Container for the chosen category's field rows. On message 0 it gets a new ListViewsAdapter
	 * built over proInfoList.
	 */
	private LinearLayoutForListView meta = null;
	private ListViewsAdapter mListViewsAdapter = null;

	/**
	 * Field definitions returned for the chosen category. getView reads each map's englishName,
	 * title, unit, label and value keys.
	 */
	private List<HashMap<String, Object>> proInfoList = null;

	private LinearLayout image_list_parent = null;

	private OpenFileGetUseData mOpenFileGetData;

	/**
	 * Count of images the server accepted in the current upload run. It is reset to zero when each
	 * run starts and compared with imagePath.size() when the run ends.
	 */
	private int resNumPath = 0;
	/**
	 * Id of the chosen second-level category. myAlertDialog1 sets it and message 3 sends it as
	 * catid. It stays empty until a leaf category is picked.
	 */
	private String catId = "";

	/**
	 * Entries from the category field rows, plus the latitude entry added on submit. Each map
	 * holds DataName and DataValue, and a value may be a live Editable that is only read at submit
	 * time. Several entries with the same name are normal, because rows and pickers append instead
	 * of replacing.
	 */
	private List<HashMap<String, Object>> fbDataList = null;// 发布数据
	/**
	 * img[n] entries for the images the server accepted. The list is rebuilt on each submit and
	 * filled from the upload thread.
	 */
	private List<HashMap<String, Object>> fbDataImgList = null;
	/**
	 * Network helper for the image uploads. A new one is made on each submit that has images.
	 */
	private NetCode mNetCode;

	/**
	 * The fixed entries of a submit: content, title, longitude, citypy and, when the user is
	 * logged in, username. The list is rebuilt on each submit.
	 */
	private List<HashMap<String, Object>> fbDataBaseList = null;// 发布数据(基础)

	/**
	 * Result of the latest formUpload call, written by the upload thread. The code reads code,
	 * imgnum and imgpath from its first map.
	 */
	private List<HashMap<String, Object>> res = null;// 发布图片

	/**
	 * The picker dialog that is currently open. Every picker method overwrites this one field, and
	 * the listeners call cancel through the field, so they always act on the dialog made last.
	 */
	private Dialog dialog = null;
	private ListView listview_custom = null;
	private Button button_cancel = null;

	/**
	 * Labels ticked in the open multi-select dialog. dialogAdapter checks this list to decide
	 * which rows show a tick.
	 */
	private List<String> hints = new ArrayList<String>();
	/**
	 * Comma-joined form of hints. It must be rebuilt whenever hints changes.
	 */
	private String hintString = "";

	/**
	 * Loading dialog shown while a submit is in progress. Message 5 closes it.
	 */
	private Dialog fbdialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.postgoodsview);
		// The three entry lists exist before any listener or row can run, so getView and the
		// submit path can append to them at once.
		fbDataList = new ArrayList<HashMap<String, Object>>();
		fbDataImgList = new ArrayList<HashMap<String, Object>>();
		fbDataBaseList = new ArrayList<HashMap<String, Object>>();
		if (Contents.DEBUG)
			Log.e(TAG, " imagePath  =  " + imagePath);
		myAnimation3 = AnimationUtils.loadAnimation(FaBuViewActivity.this,
				R.anim.right_to_left_enter);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		postgoodslayout = (RelativeLayout) this
				.findViewById(R.id.postgoodslayout);

		// One NetCode instance serves both the field-definition fetch and the final submit task,
		// so it must exist before either task starts.
		barcodeInfoSearchKD = new NetCode(FaBuViewActivity.this);

		left_action = (RelativeLayout) postgoodslayout
				.findViewById(R.id.left_action);
		right_action_parent = (LinearLayout) postgoodslayout
				.findViewById(R.id.right_action_parent);
		tvTitle = (TextView) postgoodslayout.findViewById(R.id.tvTitle);
		back_icon = (ImageView) postgoodslayout.findViewById(R.id.back_icon);
		ll_quota = (LinearLayout) postgoodslayout.findViewById(R.id.ll_quota);

		// The right-hand actions and the quota area of the title bar are hidden. The only action
		// kept is the left one, shown with a close icon.
		right_action_parent.setVisibility(View.GONE);
		ll_quota.setVisibility(View.GONE);

		left_action.setVisibility(View.VISIBLE);
		back_icon.setImageResource(R.drawable.icon_close);
		// The close icon goes through onBackPressed, so it and the back key show the same exit
		// confirmation.
		left_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FaBuViewActivity.this.onBackPressed();
			}
		});

		linearTop = (RelativeLayout) postgoodslayout
				.findViewById(R.id.linearTop);
		// 自定义标题

		TitleNameview = getLayoutInflater().inflate(R.layout.title_home, null);

		// The stock title text is hidden and an inflated title view takes its place. The view is
		// inset on both sides by the action width so it does not cover the side buttons.
		RelativeLayout.LayoutParams childParamsLocation = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		childParamsLocation.setMargins(
				(int) getResources().getDimension(R.dimen.title_action_width),
				0,
				(int) getResources().getDimension(R.dimen.title_action_width),
				0);
		TitleNameview.setLayoutParams(childParamsLocation);

		tvTitle.setVisibility(View.GONE);
		linearTop.addView(TitleNameview);

		title_label_city = (TextView) TitleNameview
				.findViewById(R.id.title_label_city);
		title_label_app_name = (TextView) TitleNameview
				.findViewById(R.id.title_label_app_name);
		title_label_city.setVisibility(View.GONE);

		title_label_app_name.setTextSize(16);
		// The placeholder 标题 also marks that no title has been set yet. Submit rejects a title
		// equal to it, and setTitleContext opens an empty editor while it is shown.
		title_label_app_name.setText("标题");
		title_label_app_name.setSingleLine(true);
		title_label_app_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		title_label_app_name.setMarqueeRepeatLimit(12);

		// Tapping the title area opens the title editor dialog.
		TitleNameview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setTitleContext();
			}
		});

		image_list_parent = (LinearLayout) postgoodslayout
				.findViewById(R.id.image_list_parent);

		// 从文件中读取需要推送的类别信息
		mOpenFileGetData = new OpenFileGetUseData(FaBuViewActivity.this);

		// The category file is read once here. If it yields null, tapping the category row only
		// shows the loading bar and opens no picker.
		rootDate = mOpenFileGetData.getRootFile();

		description_input = (EditText) postgoodslayout
				.findViewById(R.id.description_input);

		post_next = (ImageView) postgoodslayout.findViewById(R.id.post_next);

		metaLoadingBar = (ProgressBar) postgoodslayout
				.findViewById(R.id.metaLoadingBar);

		postshow = (TextView) postgoodslayout.findViewById(R.id.postshow);
		posthint = (TextView) postgoodslayout.findViewById(R.id.posthint);

		btn_contact = (Button) postgoodslayout.findViewById(R.id.btn_contact);

		btn_address = (Button) postgoodslayout.findViewById(R.id.btn_address);

		iv_post_finish = (Button) postgoodslayout
				.findViewById(R.id.iv_post_finish);

		meta = (LinearLayoutForListView) postgoodslayout
				.findViewById(R.id.meta);

		// The contact and address buttons are hidden, so the only ways to add post data are the
		// title, the description, the category fields and the images.
		btn_contact.setVisibility(View.GONE);
		btn_address.setVisibility(View.GONE);

		postshow.setText("分类");
		// posthint shows the chosen category's name. Submit compares it with this placeholder text
		// to tell whether a category was picked.
		posthint.setText("请选择分类");

		// The category label and its hint both open the same top-level picker. The two listeners
		// do the same work.
		postshow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The multi-select string is cleared so picks made for another field do not carry
				// into this session. The loading bar takes the place of the next arrow until the
				// category's fields arrive or the picker is cancelled.
				hintString = "";
				metaLoadingBar.setVisibility(View.VISIBLE);
				post_next.setVisibility(View.GONE);

				if (rootDate != null) {
					// Names and ids go into parallel arrays so that a tapped row index maps
					// straight to its id. An entry without catname leaves both slots null. An
					// entry with a name but no catid leaves only the id slot null.
					String[] catid = new String[rootDate.size()];
					String[] catname = new String[rootDate.size()];
					for (int i = 0; i < rootDate.size(); i++) {
						if (rootDate.get(i).get("catname") != null) {
							String catnamed = rootDate.get(i).get("catname")
									.toString();
							catname[i] = catnamed;
							if (rootDate.get(i).get("catid") != null) {
								String catidd = rootDate.get(i).get("catid")
										.toString();
								catid[i] = catidd;
							}
						}
					}
					if (catid != null && catname != null) {
						myAlertDialog(catname, catid, 0);
					}
				}
			}
		});

		// Same behaviour as the postshow listener above: reset the multi-select string, show the
		// loading bar and open the top-level picker.
		posthint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hintString = "";
				metaLoadingBar.setVisibility(View.VISIBLE);
				post_next.setVisibility(View.GONE);
				if (rootDate != null) {
					String[] catid = new String[rootDate.size()];
					String[] catname = new String[rootDate.size()];
					for (int i = 0; i < rootDate.size(); i++) {
						if (rootDate.get(i).get("catname") != null) {
							String catnamed = rootDate.get(i).get("catname")
									.toString();
							catname[i] = catnamed;
							if (rootDate.get(i).get("catid") != null) {
								String catidd = rootDate.get(i).get("catid")
										.toString();
								catid[i] = catidd;
							}
						}
					}
					if (catid != null && catname != null) {
						myAlertDialog(catname, catid, 0);
					}
				}
			}
		});

		// Submit validates the inputs and builds the base entries. It then shows the loading
		// dialog and either uploads the images first or goes straight to message 3.
		iv_post_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The title comes from the title bar text, not from an input field. It is trimmed
				// before both the checks and the send.
				String titleString = title_label_app_name.getText().toString()
						.trim();

				String contentString = description_input.getText().toString()
						.trim();

				// This local hintString holds the category label, and inside this method it hides
				// the multi-select field of the same name.
				String hintString = posthint.getText().toString();

				// The checks run in the order title, description, category. Only the first one
				// that fails is reported, as a toast, and nothing is sent.
				if (titleString != null && !titleString.equals("")
						&& !titleString.equals("标题")) {
					if (contentString != null && !contentString.equals("")) {
						if (hintString != null && !hintString.equals("")
								&& !hintString.trim().equals("请选择分类")) {

							// The base and image lists start empty on every submit. fbDataList is
							// kept, because it holds the entries that were recorded when the field
							// rows were drawn or picked.
							fbDataBaseList = new ArrayList<HashMap<String, Object>>();
							fbDataImgList = new ArrayList<HashMap<String, Object>>();

							HashMap<String, Object> map5 = new HashMap<String, Object>();
							map5.put("DataName", "content");
							// The description is checked in trimmed form but sent as typed,
							// including any leading or trailing spaces.
							map5.put("DataValue", description_input.getText()
									.toString());
							fbDataBaseList.add(map5);

							HashMap<String, Object> map4 = new HashMap<String, Object>();
							map4.put("DataName", "title");
							map4.put("DataValue", titleString);
							fbDataBaseList.add(map4);

							// The saved coordinates default to empty strings, and message 3 drops
							// empty values, so a missing location simply leaves those keys out of
							// the post.
							String lng = prefs.getString(
									Contents.KEY_FRIST_LOCATION_LON, "");
							String lat = prefs.getString(
									Contents.KEY_FRIST_LOCATION_LAT, "");

							// Whatever CharacterParser's getSelling returns for Contents.CityName
							// is sent under the name citypy.
							CharacterParser parsers = CharacterParser
									.getInstance();
							String CityEnNames = parsers
									.getSelling(Contents.CityName);

							HashMap<String, Object> map1 = new HashMap<String, Object>();
							map1.put("DataName", "longitude");
							map1.put("DataValue", lng);
							fbDataBaseList.add(map1);

							HashMap<String, Object> map2 = new HashMap<String, Object>();
							map2.put("DataName", "latitude");
							map2.put("DataValue", lat);
							// This latitude entry goes into fbDataList, so message 3 merges it
							// together with the form fields rather than with the base list.
							fbDataList.add(map2);

							HashMap<String, Object> map3 = new HashMap<String, Object>();
							map3.put("DataName", "citypy");
							map3.put("DataValue", CityEnNames);
							fbDataBaseList.add(map3);

							// The username entry is added only when the saved login flag is true.
							// An empty account name is later dropped like any other empty value.
							boolean loginState = prefs.getBoolean(
									Contents.KEY_LOGIN_STATE, false);
							if (loginState) {
								String username = prefs.getString(
										Contents.KEY_LOGIN_ACCOUNT, "");
								HashMap<String, Object> map6 = new HashMap<String, Object>();
								map6.put("DataName", "username");
								map6.put("DataValue", username);
								fbDataBaseList.add(map6);
							}

							// 加载圆圈
							FBLoadingAlertDialog();

							// The loading dialog is already showing on both paths. It is closed by
							// message 5, which comes either from the upload thread after a partial
							// result or from the submit task after the server replies.
							if (imagePath != null && imagePath.size() > 0) {
								mNetCode = new NetCode(FaBuViewActivity.this);
								// The uploads run on a plain thread. Their results reach the
								// screen only through itemView messages, which run on the main
								// thread.
								new Thread() {
									public void run() {
										resNumPath = 0;
										for (int i = 0; i < imagePath.size(); i++) {
											// formUpload receives the file path and a slot number
											// that starts at 1. For example, the third path in
											// imagePath is uploaded as slot 3.
											res = mNetCode
													.formUpload(
															imagePath.get(i)
																	.toString(),
															(i + 1));
											if (Contents.DEBUG)
												Log.e(TAG,
														"  图片路径   ："
																+ imagePath
																		.get(i)
																		.toString());
											if (res != null && res.size() > 0) {
												String code = res.get(0)
														.get("code").toString();
												// A code of 0 queues the failure toast (message 4).
												// The loop still goes on to the remaining images,
												// and the run ends with message 5 because resNumPath
												// then falls short.
												if (code.equals("0")) {
													itemView.sendEmptyMessage(4);
												}
												// An accepted image, with code 1 and an imgnum
												// present, becomes an entry named img[imgnum]
												// holding the server's imgpath. For example, imgnum
												// 2 gives the DataName img[2], and resNumPath goes
												// up by one.
												if (res.get(0).get("imgnum") != null) {
													String imgnum = res.get(0)
															.get("imgnum")
															.toString();
													String imgpath = res.get(0)
															.get("imgpath")
															.toString();
													if (code.equals("1")) {
														HashMap<String, Object> map1 = new HashMap<String, Object>();
														map1.put("DataName",
																"img["
																		+ imgnum
																		+ "]");
														map1.put("DataValue",
																imgpath);
														fbDataImgList
																.add(map1);
														resNumPath++;
													}

												}
											}
										}
										// The post is submitted only when every image was
										// accepted. For example, 3 paths with 2 accepted send
										// nothing, and the loading dialog is dismissed.
										if (resNumPath == imagePath.size()) {
											itemView.sendEmptyMessage(3);
										} else {
											itemView.sendEmptyMessage(5);
										}
									}
								}.start();
							} else {
								// With no images there is nothing to upload, so the post is built
								// and sent at once.
								itemView.sendEmptyMessage(3);
							}
						} else {
							QhorseUtils.showTextToast(FaBuViewActivity.this,
									"请选择分类！");
						}
					} else {
						QhorseUtils.showTextToast(FaBuViewActivity.this,
								"描述不能为空！");
					}

				} else {
					QhorseUtils.showTextToast(FaBuViewActivity.this,
							"标题不能为空！");
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The image list is shared through Contents.imagePath and picked up here each time the
		// screen comes back, for example from the camera screen.
		imagePath = Contents.imagePath;
		// The strip is cleared first so that returning to the screen does not add the same
		// thumbnails twice.
		image_list_parent.removeAllViews();
		// A null list leaves the strip empty with no add button. An empty list shows only the add
		// button.
		if (imagePath != null)
			LoadShengFenData();
		// Pairs with MobclickAgent.onPause in onPause, so the analytics session covers exactly the
		// time the screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 点击后弹出窗口
	private void FBLoadingAlertDialog() {
		// A new loading dialog is built on each call and kept in fbdialog, the reference that
		// message 5 dismisses. A later submit replaces that reference.
		fbdialog = new Dialog(FaBuViewActivity.this);
		fbdialog.setContentView(R.layout.custom_dialog_load);
		Window dialogWindow = fbdialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		fbdialog.show();
	}

	private void myAlertDialog(final String[] item, final String[] valse,
			int index) {
		// Top-level category picker. The rows show the names in item, and a tap looks up the id at
		// the same index in valse.
		dialog = new Dialog(FaBuViewActivity.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		dialog.show();

		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);

		dialog1Adapter mdialogAdapter = new dialog1Adapter(
				FaBuViewActivity.this, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {

				// This local catId hides the field of the same name. The top-level id is used only
				// to look up the children and is never sent with the post.
				String catId = valse[which];
				// getRoot2File returns the children of the tapped category. If it returns null,
				// this dialog stays open and nothing else happens.
				rootChildDate = mOpenFileGetData.getRoot2File(catId);
				if (Contents.DEBUG)
					Log.e(TAG, "   child root   =  " + String.valueOf(rootChildDate));
				if (rootChildDate != null) {
					String[] catid = new String[rootChildDate.size()];
					String[] catname = new String[rootChildDate.size()];
					for (int i = 0; i < rootChildDate.size(); i++) {
						if (rootChildDate.get(i).get("catname") != null) {
							String catnamed = rootChildDate.get(i)
									.get("catname").toString();
							catname[i] = catnamed;
							if (rootChildDate.get(i).get("catid") != null) {
								String catidd = rootChildDate.get(i)
										.get("catid").toString();
								catid[i] = catidd;
							}
						}
					}
					if (catid != null && catname != null) {
						// The dialog is cancelled before myAlertDialog1 runs because that method
						// reassigns the shared dialog field. Cancelling afterwards would close the
						// new second-level picker instead.
						dialog.cancel();
						myAlertDialog1(catname, catid, 0);
					}
				}

			}
		});

		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling brings the next arrow back in place of the loading bar, because no
				// field fetch will start.
				dialog.cancel();
				if (metaLoadingBar != null)
					metaLoadingBar.setVisibility(View.GONE);
				if (post_next != null)
					post_next.setVisibility(View.VISIBLE);
			}
		});

	}

	private void myAlertDialog1(final String[] item, final String[] valse,
			int index) {
		// Second-level picker. Choosing a row fixes the category and starts loading that
		// category's fields.
		dialog = new Dialog(FaBuViewActivity.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("请选择");

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		dialog.show();

		listview_custom = (ListView) dialog.findViewById(R.id.listview_custom);

		dialog1Adapter mdialogAdapter = new dialog1Adapter(
				FaBuViewActivity.this, item);
		listview_custom.setAdapter(mdialogAdapter);
		listview_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {

				// Sets the field catId, which message 3 sends as catid.
				catId = valse[which];

				String name = item[which];

				// The name shown here is the label that submit compares with the placeholder.
				posthint.setText(name);

				// Fetches the field definitions in the background. Message 0 then puts in a new
				// field list and hides the loading bar.
				GetProInfoTaskItem mGetProInfoTaskItem = new GetProInfoTaskItem();
				mGetProInfoTaskItem.execute(catId);

				// The dialog is closed right away. The field rows appear later, when the fetch
				// finishes.
				dialog.cancel();

			}
		});

		button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		button_cancel.setText("取消");
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (metaLoadingBar != null)
					metaLoadingBar.setVisibility(View.GONE);
				if (post_next != null)
					post_next.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Paths of the images to post, taken from Contents.imagePath in onResume. The upload thread
	 * reads them by index, and the list order sets the slot numbers.
	 */
	private ArrayList<String> imagePath = null;
	/**
	 * Scratch references to the image row most recently inflated. They are overwritten for every
	 * row while the strip is filled.
	 */
	private ImageView result_image = null;
	private View hotView = null;

	// 图片加载循环
	private void LoadShengFenData() {

		// With no paths the strip shows only the add-picture button. Otherwise it shows one
		// thumbnail per path and no add button.
		int imagePathSize = imagePath.size();

		if (imagePathSize == 0) {
			hotView = mInflater.inflate(R.layout.post_image, null);
			result_image = (ImageView) hotView.findViewById(R.id.result_image);
			// Index 0 puts the add button at the start of the cleared strip.
			image_list_parent.addView(hotView, 0);

			image_list_parent.startAnimation(myAnimation3);

			result_image.setImageResource(R.drawable.btn_add_picture);

			hotView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FaBuViewActivity.this,
							CameraActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("where", "FBPage");
					intent.putExtras(bundle);
					// The shared list is cleared before the camera screen opens, so onResume only
					// sees what that screen stores there.
					Contents.imagePath = null;
					startActivity(intent);

				}
			});

		} else {
			// Each thumbnail is inserted at its own index, so the strip order matches the upload
			// order. For example, path 0 appears first and is uploaded as slot 1.
			for (int i = 0; i < imagePath.size(); i++) {
				hotView = mInflater.inflate(R.layout.post_image, null);
				result_image = (ImageView) hotView
						.findViewById(R.id.result_image);
				image_list_parent.addView(hotView, i);

				image_list_parent.startAnimation(myAnimation3);

				String hotPath = imagePath.get(i).toString();
				// Each file is decoded at full size into its view. A path that cannot be decoded
				// gives a null bitmap and an empty image.
				Bitmap bit = BitmapFactory.decodeFile(hotPath);
				result_image.setImageBitmap(bit);

			}
		}

	}

	/**
	 * Runs the screen's steps on the main thread. The codes are: 0 field list ready, 1 server
	 * message toast, 2 close after success, 3 build and send the post, 4 image upload failure
	 * toast, 5 close the loading dialog, 14 show the last upload result.
	 */
	Handler itemView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A new adapter and field list are made for each category, so rows and values
				// from the previous category are neither reused nor sent.
				fbDataList = new ArrayList<HashMap<String, Object>>();
				// The adapter is given proInfoList as it stands. If the fetch returned null,
				// getCount reports zero and no rows are drawn.
				mListViewsAdapter = new ListViewsAdapter(FaBuViewActivity.this);
				mListViewsAdapter.setListData(proInfoList);
				meta.notifyDataSetChanged();
				meta.setAdapter(mListViewsAdapter);

				// The loading bar shown when the picker opened is hidden here or when a picker is
				// cancelled, and in no other place.
				metaLoadingBar.setVisibility(View.GONE);
				post_next.setVisibility(View.VISIBLE);

				break;
			case 1:

				// resMsg holds the server message, which GetProInfoTaskFBData stores just before
				// it sends this code.
				QhorseUtils.showTextToast(FaBuViewActivity.this, resMsg + "！");

				break;
			case 2:
				// Closes the screen after the server accepts the post. It runs after the toast
				// because code 1 was queued first.
				System.gc();
				FaBuViewActivity.this.finish();
				break;
			case 3:// 发布数据

				// Merge order is fbDataList from its newest entry back, then the base list, then
				// the images. A name that is already a key is skipped, so the form's last entry
				// for a name wins.
				JSONObject dataParam = new JSONObject();
				if (fbDataList != null && fbDataList.size() > 0) {
					for (int i = fbDataList.size() - 1; i >= 0; i--) {
						String DataName = fbDataList.get(i).get("DataName")
								.toString();
						String DataValue = fbDataList.get(i)
								.get("DataValue").toString();
						// An entry is kept only when both its name and its value are non-empty. An
						// Editable value is read as the text in its field at this moment, so text
						// typed after the row was drawn is sent. An empty newest entry does not
						// block an older non-empty one with the same name.
						if (DataValue != null && !DataName.equals("")
								&& !DataValue.equals("")) {
							if (!dataParam.has(DataName)) {
								try {
									dataParam.put(DataName, DataValue);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Base entries come after the form entries, so a form entry with the same name
				// takes precedence over a base one.
				if (fbDataBaseList != null && fbDataBaseList.size() > 0) {
					for (int i = 0; i < fbDataBaseList.size(); i++) {
						String DataName = fbDataBaseList.get(i)
								.get("DataName").toString();
						String DataValue = fbDataBaseList.get(i)
								.get("DataValue").toString();
						if (DataValue != null && !DataName.equals("")
								&& !DataValue.equals("")) {
							if (!dataParam.has(DataName)) {
								try {
									dataParam.put(DataName, DataValue);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Image entries, named img[n], are merged last. Their names do not clash with the
				// other entries unless a field uses the same name.
				if (fbDataImgList != null && fbDataImgList.size() > 0) {
					for (int i = 0; i < fbDataImgList.size(); i++) {
						String DataName = fbDataImgList.get(i).get("DataName")
								.toString();
						String DataValue = fbDataImgList.get(i)
								.get("DataValue").toString();
						if (DataValue != null && !DataName.equals("")
								&& !DataValue.equals("")) {
							if (!dataParam.has(DataName)) {
								try {
									dataParam.put(DataName, DataValue);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				try {
					// catid is always put, without the key test, and replaces any earlier
					// "catid".
					dataParam.put("catid", catId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (Contents.DEBUG)
					Log.e("ssss", "  发布数据   ：   " + dataParam.toString());

				GetProInfoTaskFBData mGetProInfoTaskFBData = new GetProInfoTaskFBData();
				// The whole object is sent as one JSON string. The task's reply leads to messages
				// 1, 2 and 5.
				mGetProInfoTaskFBData.execute(dataParam.toString());

				break;
			case 4:
				QhorseUtils.showTextToast(FaBuViewActivity.this, "图片上传失败！");
				break;
			case 5:
				// Closes the loading dialog. This code is reached after a partial image upload or
				// after the server replies.
				fbdialog.dismiss();
				break;
			// Shows the last upload result held in res as a toast.
			case 14:
				QhorseUtils.showTextToast(getApplicationContext(),
						"res  ==   " + String.valueOf(res));
				break;

			default:
				break;
			}
		}
	};

	private String resMsg = "";

	// 发布提交数据

	private NetCode barcodeInfoSearchKD;

	/**
	 * Sends the JSON post string through getBarCodeFaBuData off the main thread and handles the
	 * reply on the main thread.
	 */
	private class GetProInfoTaskFBData extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			return barcodeInfoSearchKD.getBarCodeFaBuData(params[0]);
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {
			if (Contents.DEBUG)
				Log.e(TAG, "  发布数据结果   ：   " + proInfo);

			// The first map holds code and msg. msg is always shown through message 1, and code 1
			// also queues message 2 to close the screen. A null or empty reply skips both, so no
			// toast appears.
			if (proInfo != null && proInfo.size() > 0) {
				String code = proInfo.get(0).get("code").toString();
				String msg = proInfo.get(0).get("msg").toString();
				resMsg = msg;
				itemView.sendEmptyMessage(1);
				if (code.equals("1")) {
					itemView.sendEmptyMessage(2);
				} else if (code.equals("0")) {

				}
			}
			// Sent in every case, so the loading dialog is dismissed after any reply, after the
			// toast and the close that were queued before it.
			itemView.sendEmptyMessage(5);

		}
	}

	// 发布的类目信息

	private class GetProInfoTaskItem extends
			AsyncTask<String, Integer, List<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<HashMap<String, Object>> doInBackground(
				String... params) {
			// Fetches the field definitions for the category id passed to execute.
			return barcodeInfoSearchKD.getBarCodeFaBuItemize(params[0]);
		}

		@Override
		protected void onPostExecute(List<HashMap<String, Object>> proInfo) {

			if (Contents.DEBUG)
				Log.e(TAG, "  发布的分类数据   ：   " + proInfo);

			// The result, which may be null, becomes the adapter's data when message 0 runs.
			proInfoList = proInfo;
			itemView.sendEmptyMessage(0);
		}
	}

	// 自定义此类型
	class ListViewsAdapter extends BaseAdapter {
		/**
		 * Inflater for the field rows. Every row is freshly inflated and its kind is chosen by the
		 * definition's englishName.
		 */
		private LayoutInflater listContainer;
		private List<HashMap<String, Object>> listItems;

		/**
		 * Adapter of the open multi-select dialog. It is kept so that a tap can refresh the check
		 * marks.
		 */
		private dialogAdapter mdialogAdapter;

		public ListViewsAdapter(Context context) {
			listContainer = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setListData(List<HashMap<String, Object>> proInfoList) {
			// The list is stored as given, not copied. getCount treats null as zero rows.
			listItems = proInfoList;
		}

		@Override
		public int getCount() {
			return listItems != null ? listItems.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are not recycled, and every call inflates a new row and adds another entry to
		 * fbDataList. Redrawing a row therefore adds a new name/value pair; message 3 sends the
		 * last non-empty one added for that name.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// englishName chooses the row kind and is also the DataName that gets sent. Four
			// layouts are used: item_post_edit for a value with a unit, item_post_location for a
			// place, item_post_description for free text, and item_post_category for a picker
			// opened by tapping its hint.
			final String englishName = (String) listItems.get(position).get(
					"englishName");

			// Text rows record their EditText's Editable straight away, so the entry follows later
			// typing. Picker rows record nothing until a choice is made.
			if (englishName.equals("extra[trade_price]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);

				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);
				postinput.setHint("越便宜成交越快");
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				// The value stored is the Editable itself, not a copy of its text, so it is only
				// read at submit time.
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[trade_num]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[address]")) {
				convertView = listContainer.inflate(R.layout.item_post_location,
						null);
				ImageView location = (ImageView) convertView
						.findViewById(R.id.location);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				postinput.setInputType(InputType.TYPE_CLASS_TEXT);
				postinput.setHint("xx市xx区xx路(街)");
				postshow.setText((String) listItems.get(position).get("title"));

				// The saved address is read once, when the row is built. Tapping the location icon
				// copies it into the input and appends another entry for the same name.
				final String address = prefs.getString(
						Contents.KEY_FRIST_LOCATION_ADDRESS, "");
				location.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// After setText the Editable holds the address, so this entry and the one
						// made when the row was built both carry it.
						postinput.setText(address);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("DataName", englishName);
						map.put("DataValue", postinput.getText());
						fbDataList.add(map);

					}
				});

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[new_old]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						// The label and value strings lose their first and last characters and
						// every double quote, and are then split on commas. For example, the label
						// text ["New","Used"] becomes the array New, Used. The value at the same
						// index is what gets sent, so a label must not contain a comma.
						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						// This call resolves to the adapter's own four-argument myAlertDialog,
						// because the inner class's method name hides the activity's category
						// picker.
						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[gongxu]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[heighth]")) {
				// Numeric row with a unit, recorded like the other item_post_edit rows.
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);

				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[price]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);
			} else if (englishName.equals("extra[pet_yimiao]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});
			} else if (englishName.equals("extra[weighth]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[site_name]")) {
				// Free-text row. It records the Editable of postdescriptioninput and sets no input
				// type.
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_intend]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);
			} else if (englishName.equals("extra[recr_palce]")) {
				// Unlike extra[address], this location row sets no action on its icon and no input
				// type, so only typed text is recorded.
				convertView = listContainer.inflate(R.layout.item_post_location,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				postshow.setText((String) listItems.get(position).get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_com]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_age]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_abli]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[leaves]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[boundfor]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[site_top]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[train_no]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[born_place]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[money]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[acreage]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);
				postinput.setInputType(InputType.TYPE_CLASS_NUMBER);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[now_place]")) {
				convertView = listContainer.inflate(R.layout.item_post_location,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				postshow.setText((String) listItems.get(position).get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[property]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[face]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[makes]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[mode]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[equipment]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");

						// Multi-select rows pass only the labels on, so the value sent is the
						// ticked labels joined by commas, not entries from the value list.
						myAlertDialogCheckbox(reslabel, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[bool]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[Horoscope]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[marrige]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[hobby]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");

						myAlertDialogCheckbox(reslabel, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[salary]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[pet_sex]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[seats]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_term]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_salary]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_work]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_sex]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");

						myAlertDialogCheckbox(reslabel, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[pay_type]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");

						myAlertDialogCheckbox(reslabel, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[service_value]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[course_begintime]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[course_money]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[course_teachtime]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[course_busway]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[now_price]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				// These price rows set no input type, so the type set in the layout applies.
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[old_price]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[per_costmoney]")) {
				convertView = listContainer.inflate(R.layout.item_post_edit,
						null);
				final EditText postinput = (EditText) convertView
						.findViewById(R.id.postinput);

				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				TextView postunit = (TextView) convertView
						.findViewById(R.id.postunit);

				postshow.setText((String) listItems.get(position).get("title"));
				postunit.setText((String) listItems.get(position).get("unit"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postinput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[activity_person]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_name]")) {
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);

				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			} else if (englishName.equals("extra[recr_xb]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_xueli]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[recr_exp]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[ceshi]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("extra[brand]")) {
				convertView = listContainer.inflate(R.layout.item_post_category,
						null);
				TextView postshow = (TextView) convertView
						.findViewById(R.id.postshow);
				final TextView posthint = (TextView) convertView
						.findViewById(R.id.posthint);
				postshow.setText((String) listItems.get(position).get("title"));

				posthint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String label = (String) listItems.get(position).get(
								"label");
						String value = (String) listItems.get(position).get(
								"value");

						label = label.substring(1, label.length() - 1)
								.replaceAll("\"", "");

						value = value.substring(1, value.length() - 1)
								.replaceAll("\"", "");

						String[] reslabel = label.split(",");
						String[] resvalue = value.split(",");

						myAlertDialog(reslabel, resvalue, posthint, englishName);
					}
				});

			} else if (englishName.equals("tel")) {
				// The tel row records its Editable like any other free-text row.
				convertView = listContainer.inflate(
						R.layout.item_post_description, null);
				TextView postdescriptionshow = (TextView) convertView
						.findViewById(R.id.postdescriptionshow);
				final EditText postdescriptioninput = (EditText) convertView
						.findViewById(R.id.postdescriptioninput);
				// Asks for a phone keypad for the contact number.
				postdescriptioninput.setInputType(InputType.TYPE_CLASS_PHONE);
				postdescriptionshow.setText((String) listItems.get(position)
						.get("title"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("DataName", englishName);
				map.put("DataValue", postdescriptioninput.getText());
				fbDataList.add(map);

			}

			// A name that matches no branch returns the convertView it was given, unchanged.
			return convertView;
		}

		/**
		 * Single-select picker for one field. item holds the labels and valse holds the values
		 * that are sent, matched by index. The chosen label is shown in text.
		 */
		private void myAlertDialog(final String[] item,
				final String[] valse, final TextView text,
				final String englishName) {

			// Each call replaces the activity's shared dialog, list view and button fields.
			dialog = new Dialog(FaBuViewActivity.this);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.setTitle("请选择");

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			dialogWindow.setAttributes(lp);
			dialog.show();

			listview_custom = (ListView) dialog
					.findViewById(R.id.listview_custom);

			dialog1Adapter mdialogAdapter = new dialog1Adapter(
					FaBuViewActivity.this, item);
			listview_custom.setAdapter(mdialogAdapter);
			listview_custom.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					String hint = item[which];
					// The row index selects both the label and the value, so both split arrays
					// need the same number of items.
					String valset = valse[which];
					text.setText(hint);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("DataName", englishName);
					map.put("DataValue", valset);
					// Every pick appends a new entry for this name; message 3 sends the last one.
					fbDataList.add(map);
					dialog.cancel();
				}
			});

			button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
			button_cancel.setText("取消");
			button_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel leaves the field's text and its recorded entries unchanged.
					dialog.cancel();
				}
			});

		}

		/**
		 * Multi-select picker. Taps toggle labels in hints, and the 完成 button writes the joined
		 * labels to the field and records them.
		 */
		private void myAlertDialogCheckbox(final String[] item,
				final TextView text, final String englishName) {

			dialog = new Dialog(FaBuViewActivity.this);
			dialog.setContentView(R.layout.custom_dialog);
			dialog.setTitle("请选择");

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.alpha = 0.9f;
			dialogWindow.setAttributes(lp);
			dialog.show();

			listview_custom = (ListView) dialog
					.findViewById(R.id.listview_custom);

			// The ticks start from this field's own text, so another field's ticks do not carry
			// over.
			hints = new ArrayList<String>();
			// Only labels that are still among this field's options are kept. For example, a text
			// of A,B with options A and C starts with only A ticked.
			for (String label : text.getText().toString().split(",")) {
				if (Arrays.asList(item).contains(label)) {
					hints.add(label);
				}
			}
			hintString = TextUtils.join(",", hints);

			// The adapter is stored in mdialogAdapter so that the tap listener below can refresh
			// it.
			mdialogAdapter = new dialogAdapter(FaBuViewActivity.this, item);
			listview_custom.setAdapter(mdialogAdapter);
			listview_custom.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					// Toggle example: with hints [B], tapping A gives [B, A] and hintString B,A.
					// Tapping B next gives [A] and hintString A. The list keeps the order of the
					// taps, not the order of the options.
					String hint = item[which];
					if (!hints.contains(hint)) {
						hints.add(hint);
					} else {
						hints.remove(hint);
					}
					hintString = "";
					for (int i = 0; i < hints.size(); i++) {
						if (hintString.equals("")) {
							hintString = hints.get(i).toString();
						} else {
							hintString = hintString + ","
									+ hints.get(i).toString();
						}
					}
					if (Contents.DEBUG)
						Log.e("wop", "hintString    ------------------- "
								+ hintString);
					// Redraws the rows so the check marks follow hints.
					mdialogAdapter.notifyDataSetChanged();
				}
			});

			button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
			// The button is relabelled as Done. Closing the dialog any other way keeps the old
			// text and adds no entry.
			button_cancel.setText("完成");
			button_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// hintString may be empty if every tick was cleared. The entry is still added,
					// but message 3 drops empty values, so an older non-empty entry for the same
					// name would be sent.
					text.setText(hintString);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("DataName", englishName);
					map.put("DataValue", hintString);
					fbDataList.add(map);

					dialog.cancel();
				}
			});

		}

	}

	/**
	 * Plain list for the single-select dialogs: one text row per label, with the row's check box
	 * hidden.
	 */
	class dialog1Adapter extends BaseAdapter {
		private Context context;
		private String[] Date = null;
		private LayoutInflater mInflater;

		public dialog1Adapter(Context c, String[] item) {
			context = c;
			Date = item;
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
			final GridHolder holder;
			// Rows are reused through the holder kept in the view tag. Only the text is set again
			// for a reused row.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_customdialog, null);
				holder = new GridHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.checkitem = (CheckBox) convertView
						.findViewById(R.id.checkitem);
				// The check box is hidden once, when the row is first made, so reused rows stay
				// without one.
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

	/**
	 * List for multi-select dialogs. Each row is checked when its label is in hints.
	 */
	class dialogAdapter extends BaseAdapter {
		private Context context;
		private String[] Date = null;
		private LayoutInflater mInflater;

		public dialogAdapter(Context c, String[] item) {
			context = c;
			Date = item;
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
			final GridHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_customdialog, null);
				holder = new GridHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.checkitem = (CheckBox) convertView
						.findViewById(R.id.checkitem);
				// Unlike dialog1Adapter, this adapter leaves the check box visible so it can show
				// the ticks.
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			if (Date != null) {
				String name = Date[position];
				holder.tv.setText(name);
				// 已选中的项显示为勾选
				if (hints.contains(name)) {
					holder.checkitem.setChecked(true);
				} else {
					holder.checkitem.setChecked(false);
				}
			}

			return convertView;
		}

		private class GridHolder {
			TextView tv;
			CheckBox checkitem;
		}
	}

	private EditText etTitle = null;
	/**
	 * Title length limit enforced by the editor's text watcher.
	 */
	private int MAX_COUNT = 20;

	/**
	 * 设置标题
	 */
	private void setTitleContext() {
		// A new editor is built on every open, so its listeners and text start fresh each time.
		etTitle = new EditText(this);

		etTitle.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An editor action that carries the Enter key is reported as handled. Any other
				// action goes on to the default handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					return true;
				}
				return false;
			}

		});
		etTitle.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = etTitle.getSelectionStart();
				selectionEnd = etTitle.getSelectionEnd();

				// Past the limit, the text from one character before the cursor to the end of the
				// selection is deleted. For one character typed with no selection, this removes
				// that character and brings 21 characters back to 20.
				if (temp.length() > MAX_COUNT) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					etTitle.setText(s);
					etTitle.setSelection(tempSelection);
				}

			}

		});

		String titlestring = title_label_app_name.getText().toString();
		// While the title is still the placeholder the editor opens empty. Otherwise it starts
		// with the current title and the cursor at its end.
		if (!titlestring.equals("标题")) {
			etTitle.setText(titlestring);
			etTitle.setSelection(titlestring.length());
		}

		etTitle.setHint("不大于10个字");
		new AlertDialog.Builder(this).setTitle("修改标题")
				.setIcon(android.R.drawable.ic_dialog_info).setView(etTitle)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirmed text is shown untrimmed. Submit trims it and rejects it if
						// it is empty or equal to the placeholder.
						String str = etTitle.getText().toString();
						title_label_app_name.setText(str);
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * 键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event opens the exit dialog, not the repeats from a held key.
		// Returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出框退出
	 */
	public void onBackPressed() {
		// Leaving must be confirmed first. Choosing 取消 only closes the dialog and keeps the draft
		// and its entries.
		new AlertDialog.Builder(FaBuViewActivity.this).setTitle("是否退出发布？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.gc();
						FaBuViewActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
