/*
 * Tests publishing a post: CameraActivity taking and dropping pictures, the FaBuViewActivity form,
 * and the upload to the stub server. CameraDevice stands in for the camera through the @Config
 * shadows. openCamera raises the preview surface by hand before any shot. Pictures go into the
 * static Contents.imagePath list, which the camera's thumbnails mirror and the form reads, so
 * tests that open the form without the camera first reset it to an empty list. Form rows are found
 * by their title text, dialogs are driven through ShadowDialog and Screens.pick, and the stub's
 * posts, files and request log show what was sent.
 */
package com.garsator.huaren.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.Wait;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.NetCode;
import com.garsator.huaren.stub.CameraDevice;
import com.garsator.huaren.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing: photos from the camera, the form, upload and send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraDevice.class)
public class PostTest {
	private CameraActivity camera;

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** The post tab's camera screen, its surface up. */
	private void openCamera() {
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		CameraPreview preview = (CameraPreview) camera.findViewById(R.id.mr_sv);
		// The surface callbacks are called by hand, created before changed, with the view's own
		// size, so the preview is up before a shot.
		preview.surfaceCreated(preview.getHolder());
		preview.surfaceChanged(preview.getHolder(), 0, preview.getWidth(), preview.getHeight());
	}

	private void shoot() {
		// Only ACTION_DOWN is sent to the capture button, and that alone is expected to take a
		// picture.
		camera.findViewById(R.id.cap).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Wait.until(() -> true);
	}

	private ViewGroup thumbnails() {
		return (ViewGroup) camera.findViewById(R.id.result_parent);
	}

	/** The form row whose title reads so, or null. */
	private static View findRow(FaBuViewActivity post, String title) {
		ViewGroup meta = (ViewGroup) post.findViewById(R.id.meta);
		for (int i = 0; i < meta.getChildCount(); i++) {
			TextView show = (TextView) meta.getChildAt(i).findViewById(R.id.postshow);
			// A row's title is in postshow or else in postdescriptionshow. A row with neither
			// throws a NullPointerException.
			if (show == null) {
				show = (TextView) meta.getChildAt(i).findViewById(R.id.postdescriptionshow);
			}
			if (show.getText().toString().equals(title)) {
				return meta.getChildAt(i);
			}
		}
		return null;
	}

	private static View row(FaBuViewActivity post, String title) {
		View row = findRow(post, title);
		if (row == null) {
			throw new AssertionError("no row " + title);
		}
		return row;
	}

	private static void pickInDialog(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This always uses the latest dialog, so it also serves chained dialogs such as category
		// followed by subcategory.
		Screens.pick(dialog, position);
		Wait.until(() -> true);
	}

	/** Title through its dialog, and content typed as a user types, into the field's own text (the form holds on to it). */
	private static void titled(FaBuViewActivity post, String title, String content) {
		((View) post.findViewById(R.id.title_label_app_name).getParent()).performClick();
		// Clicking the title label's parent opens the title dialog, whose view is an EditText.
		AlertDialog titleDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(titleDialog).getView()).setText(title);
		titleDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) post.findViewById(R.id.description_input)).getText().append(content);
	}

	private static void pickCategory(FaBuViewActivity post, int top, int sub) {
		// posthint opens the category dialog. The first pick chooses the top category and opens
		// the subcategory dialog.
		post.findViewById(R.id.posthint).performClick();
		pickInDialog(top);
		pickInDialog(sub);
	}

	/** Ticks a multi-select field's labels at these positions, then 完成. */
	private static void tick(FaBuViewActivity post, String field, int... positions) {
		row(post, field).findViewById(R.id.posthint).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int position : positions) {
			Screens.pick(dialog, position);
		}
		dialog.findViewById(R.id.button_cancel).performClick();
	}

	/** The gallery's crop picker comes back; the file it was to write holds these bytes, or is missing. */
	private void pickFromGallery(byte[] written) {
		camera.findViewById(R.id.pick_gallery).performClick();
		// The gallery pick starts an activity for result, and its intent carries the output URI
		// the picker is meant to write.
		Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
		if (written != null) {
			Uri output = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Registering bytes for that URI makes reading it return them. With null nothing is
			// registered, as if the picker wrote nothing.
			shadowOf(camera.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(written));
		}
		// RESULT_OK comes with no data intent, so the activity has only the output URI it chose.
		shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, null);
		Wait.until(() -> true);
	}

	@Test
	public void twoPicturesThenOneRemovedLeavesOneAndSkipOpensTheForm() {
		openCamera();
		// With no picture the right button reads 跳过拍照, and after a shot it reads 完成.
		assertEquals("跳过拍照", ((TextView) camera.findViewById(R.id.right_btn_txt)).getText().toString());
		shoot();
		shoot();
		assertEquals(2, thumbnails().getChildCount());
		assertEquals(2, Contents.imagePath.size());
		assertEquals("完成", ((TextView) camera.findViewById(R.id.right_btn_txt)).getText().toString());

		// Tapping a thumbnail must remove both the thumbnail and its path.
		thumbnails().getChildAt(0).performClick();
		Wait.until(() -> true);
		assertEquals(1, thumbnails().getChildCount());
		assertEquals(1, Contents.imagePath.size());

		camera.findViewById(R.id.right_btn_txt).performClick();
		assertEquals(FaBuViewActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filledFormIsPublishedWithItsPhotoAndShowsInItsCategory() throws Exception {
		openCamera();
		shoot();
		camera.findViewById(R.id.right_btn_txt).performClick();
		Intent form = shadowOf(camera).getNextStartedActivity();
		// The saved picture's bytes are read here to compare with what the stub stores after the
		// upload.
		byte[] photo = Files.readAllBytes(new File(Contents.imagePath.get(0)).toPath());
		FaBuViewActivity post = Robolectric.buildActivity(FaBuViewActivity.class, form).setup().get();

		titled(post, "出售旧手机", "用了一年，功能正常");
		pickCategory(post, 0, 0);
		// The category's rows appear in meta once its fields have loaded.
		Wait.until(() -> ((ViewGroup) post.findViewById(R.id.meta)).getChildCount() > 0);
		((EditText) row(post, "价格").findViewById(R.id.postinput)).getText().append("888");
		row(post, "新旧程度").findViewById(R.id.posthint).performClick();
		pickInDialog(1);
		((EditText) row(post, "联系电话").findViewById(R.id.postdescriptioninput)).getText().append("13912345678");

		int before = StubServer.api.posts.size();
		post.findViewById(R.id.iv_post_finish).performClick();
		// The form finishing marks the end of the upload and the send.
		Wait.until(() -> post.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, StubServer.api.posts.size());
		JSONObject sent = StubServer.api.posts.get(before);
		assertEquals("160", sent.getString("catid"));
		assertEquals("出售旧手机", sent.getString("title"));
		assertEquals("用了一年，功能正常", sent.getString("content"));
		assertEquals("888", sent.getString("price"));
		assertEquals("2", sent.getString("new_old"));
		assertEquals("13912345678", sent.getString("tel"));
		// img_path is itself a JSON string holding a path array of URLs. Cutting StubServer.BASE
		// off the front gives the key under which the stub stores the file.
		String image = new JSONObject(sent.getString("img_path")).getJSONArray("path").getString(0);
		assertArrayEquals(photo, StubServer.files.get(image.substring(StubServer.BASE.length())));

		MainListDataActivity list = Screens.list(Screens.openSubcategory(0, 0));
		Wait.until(() -> !Screens.rows(list).isEmpty());
		// The new post must head its category's list, as the newest.
		assertEquals("出售旧手机", Screens.rows(list).get(0).get("title"));
	}

	@Test
	public void theLastPickAndOnlyTheLastCategorysFieldsAreSent() throws Exception {
		Contents.imagePath = new java.util.ArrayList<String>();
		FaBuViewActivity post = Robolectric.buildActivity(FaBuViewActivity.class).setup().get();
		titled(post, "房屋出租", "两室一厅");
		pickCategory(post, 0, 0);
		// The row count tells the field sets apart: 5 rows for the first category, 6 for the
		// second.
		Wait.until(() -> ((ViewGroup) post.findViewById(R.id.meta)).getChildCount() == 5);
		((EditText) row(post, "价格").findViewById(R.id.postinput)).getText().append("999");
		row(post, "新旧程度").findViewById(R.id.posthint).performClick();
		pickInDialog(1);
		// Top 2, sub 0 replaces the fields. The price and 新旧程度 chosen under 160 must not be sent.
		pickCategory(post, 2, 0);
		Wait.until(() -> ((ViewGroup) post.findViewById(R.id.meta)).getChildCount() == 6);
		((EditText) row(post, "价格").findViewById(R.id.postinput)).getText().append("1500");
		row(post, "朝向").findViewById(R.id.posthint).performClick();
		pickInDialog(1);
		// 朝向 is picked twice, and the second pick, 0, must be the one sent, as face 1.
		row(post, "朝向").findViewById(R.id.posthint).performClick();
		pickInDialog(0);

		int before = StubServer.api.posts.size();
		post.findViewById(R.id.iv_post_finish).performClick();
		Wait.until(() -> post.isFinishing());
		JSONObject sent = StubServer.api.posts.get(before);
		assertEquals("163", sent.getString("catid"));
		assertEquals("1500", sent.getString("price"));
		assertEquals("1", sent.getString("face"));
		assertFalse(sent.has("new_old"));
	}

	@Test
	public void aGalleryPickThatThePickerNeverWroteAddsNoPicture() {
		openCamera();
		pickFromGallery(null);
		// Without bytes at the output URI, neither a thumbnail nor a path may be added.
		assertEquals(0, thumbnails().getChildCount());
		assertTrue(Contents.imagePath.isEmpty());
	}

	@Test
	public void picturesThatCannotBeSavedAreNotKept() throws Exception {
		// a file stands where the pictures' folder would be made
		File taken = new File(CameraActivity.PATH.substring(0, CameraActivity.PATH.length() - 1));
		// A plain file is made at the pictures' folder path, PATH without its last character, so
		// the folder itself cannot be made.
		taken.getParentFile().mkdirs();
		taken.createNewFile();
		try {
			openCamera();
			shoot();
			// Both a shot and a gallery pick must be dropped when they cannot be saved.
			pickFromGallery(Files.readAllBytes(new File("stubs/files/photo1.png").toPath()));
			assertEquals(0, thumbnails().getChildCount());
			assertTrue(Contents.imagePath.isEmpty());
		} finally {
			// Removed even when an assertion fails, so later tests can save pictures.
			taken.delete();
		}
	}

	@Test
	public void ticksStayWithTheirFieldAndTheTitleIsSentWhateverTheContentSays() throws Exception {
		Contents.imagePath = new java.util.ArrayList<String>();
		FaBuViewActivity post = Robolectric.buildActivity(FaBuViewActivity.class).setup().get();
		titled(post, "周末桌游", "Board games: bring a title you like");
		pickCategory(post, 3, 0);
		Wait.until(() -> findRow(post, "结算方式") != null);
		// The tick made under top 3 is left behind when top 6 replaces the fields. Only the later
		// set goes out, as hobby.
		tick(post, "结算方式", 0);
		pickCategory(post, 6, 0);
		Wait.until(() -> findRow(post, "兴趣爱好") != null);
		tick(post, "兴趣爱好", 1, 0);
		// Ticks 1 then 0 must read back as 古典音乐,音乐.
		assertEquals("古典音乐,音乐", ((TextView) row(post, "兴趣爱好").findViewById(R.id.posthint)).getText().toString());

		int before = StubServer.api.posts.size();
		post.findViewById(R.id.iv_post_finish).performClick();
		Wait.until(() -> post.isFinishing());
		JSONObject sent = StubServer.api.posts.get(before);
		assertEquals("周末桌游", sent.getString("title"));
		assertEquals("古典音乐,音乐", sent.getString("hobby"));
	}

	@Test
	public void backKeyAsksOnceWhetherToLeave() {
		Contents.imagePath = new java.util.ArrayList<String>();
		FaBuViewActivity post = Robolectric.buildActivity(FaBuViewActivity.class).setup().get();
		// Counting from the dialogs already shown, one back press (down and then up) must add
		// exactly one.
		int shown = ShadowDialog.getShownDialogs().size();
		post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		post.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void emptyTitleIsRefusedBeforeAnyRequest() {
		Contents.imagePath = new java.util.ArrayList<String>();
		FaBuViewActivity post = Robolectric.buildActivity(FaBuViewActivity.class).setup().get();
		((EditText) post.findViewById(R.id.description_input)).setText("内容");
		// The log is emptied after the content is typed, so any request from here on would come
		// from the publish tap.
		StubServer.requests.clear();
		post.findViewById(R.id.iv_post_finish).performClick();
		// The refusal toast is asserted at once, and after the wait no request may have been
		// recorded.
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		Wait.until(() -> true);
		assertTrue(StubServer.requests.isEmpty());
	}

	@Test
	public void uploadFileStoresTheImage() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.jpg");
		byte[] bytes = "jpeg bytes".getBytes("UTF-8");
		Files.write(file.toPath(), bytes);
		// uploadFile is called directly with image number 3. The stub must answer code 1, echo 3
		// as imgnum, and give the URL under which it stored these bytes.
		List<HashMap<String, Object>> result = new NetCode(RuntimeEnvironment.getApplication()).uploadFile(file.getPath(), 3);
		assertEquals("1", result.get(0).get("code"));
		assertEquals("3", result.get(0).get("imgnum"));
		String url = result.get(0).get("imgpath").toString();
		assertArrayEquals(bytes, StubServer.files.get(url.substring(StubServer.BASE.length())));
	}
}
