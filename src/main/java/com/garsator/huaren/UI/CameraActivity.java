/*
 * Runs a capture screen that gathers pictures, either from the live camera preview or from the
 * system picker with a square crop, and hands their saved paths on. Each picture lives in two
 * index-aligned lists: its Bitmap in imageBitmap for the thumbnail strip, and its file path in the
 * shared static Contents.imagePath. CameraPreview calls onCameraStopped with JPEG bytes, which are
 * rotated, cut to a square, shown and written under PATH. A picker result arrives in
 * onActivityResult and is handled the same way. Every change posts to the anMove handler, which
 * rebuilds the strip, and the right-hand button returns or forwards the path list before
 * finishing.
 */
package com.garsator.huaren.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsator.huaren.R;
import com.garsator.huaren.data.Contents;
import com.garsator.huaren.data.ImageUilt;
import com.garsator.huaren.data.QhorseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CameraActivity extends Activity implements CameraPreview.OnCameraStatusListener {

    private final String TAG = "CameraActivity";
    private ImageView focusView;
    private LayoutInflater mInflater = null;
    private TextView right_btn_txt = null;
    private ImageView cam_focus_area = null;
    private RelativeLayout pick_gallery;
    private LinearLayout result_parent, loading_status;
    private ImageView result_image;
    /**
     * Request code for the picker crop; onActivityResult matches it and then reads the cropped
     * file back from imageUri.
     */
    private static final int IMAGE_REQUEST_CUT = 100100;
    private CameraPreview mCameraPreview;
    /**
     * Starts as a dated file under PATH set in onCreate. Opening the picker replaces it with a
     * fixed temp file, which is where onActivityResult reads from.
     */
    private Uri imageUri = null;
    private Bitmap mBitmapCut = null;
    private String wherePage = "";
    private String filepath = "";
    /**
     * Folder for every saved picture, resolved once from external storage when the class loads.
     * Both insertImage and onActivityResult write here and create it if it is absent.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/HuaRen/";
    /**
     * Thumbnails, kept in the same order as Contents.imagePath so that one index picks the same
     * picture in both lists.
     */
    private List<Bitmap> imageBitmap;

    @SuppressLint("SdCardPath")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector);
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "intent is null");
        } else {
            if (intent.getExtras() != null) {
                wherePage = intent.getExtras().getString("where");
                if (Contents.DEBUG) {
                    Log.e(TAG, " wherePage  =  " + wherePage);
                }
            }
            // Each opening of this screen starts a fresh shared path list, so pictures from an
            // earlier visit are not carried over.
            Contents.imagePath = new ArrayList<String>();
            imageBitmap = new ArrayList<Bitmap>();
            // A missing card only changes which toast is shown; the preview and buttons are still
            // set up.
            boolean sdCardExist = ImageUilt.SDcard();
            if (!sdCardExist) {
                QhorseUtils.showTextToast(this, "SD卡不存在，无法拍照！");
            } else {
                QhorseUtils.showTextToast(this, "免费发布，请先拍张照片！");
            }
            // 设置图片的真实路径  Save the real path of the image
            long dateTaken = System.currentTimeMillis();
            // The time is formatted down to the second, so this default target name changes each
            // second.
            String filename = DateFormat.format("yyyy-MM-dd_kk_mm_ss", dateTaken).toString() + ".jpg";
            filepath = PATH + filename;
            imageUri = Uri.parse(filepath);

            result_parent = (LinearLayout) findViewById(R.id.result_parent);
            right_btn_txt = (TextView) findViewById(R.id.right_btn_txt);
            cam_focus_area = (ImageView) findViewById(R.id.cam_focus_area);
            focusView = (ImageView) findViewById(R.id.cap);
            pick_gallery = (RelativeLayout) findViewById(R.id.pick_gallery);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mCameraPreview = (CameraPreview) findViewById(R.id.mr_sv);
            mCameraPreview.setOnCameraStatusListener(this);

            // 拍照触发  Take a picture on touch
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // Only the press, not the release, fires the shutter, and only while
                    // CheckFilePathSize allows another picture. Returning false leaves the touch
                    // unconsumed.
                    if (action == MotionEvent.ACTION_DOWN) {
                        boolean resCheck = CheckFilePathSize();
                        if (resCheck) {
                            mCameraPreview.takePicture();
                        }
                    }
                    return false;
                }
            });

            // 打开相册  Click to open a gallery
            pick_gallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (Contents.DEBUG) {
                        Log.e(TAG, "相册   ok ");
                    }
                    boolean resCheck = CheckFilePathSize();
                    if (resCheck) {
                        try {
                            // The crop app is asked to write a 600 by 600 JPEG to this fixed file
                            // instead of returning the data, so onActivityResult must read it back
                            // through imageUri.
                            String Lujing = "file:///sdcard/temp.jpg";
                            imageUri = Uri.parse(Lujing);
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setType("image/*");
                            intent.putExtra("crop", "true");
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                            intent.putExtra("outputX", 600);
                            intent.putExtra("outputY", 600);
                            intent.putExtra("scale", true);
                            intent.putExtra("return-data", false);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);


                            // 以jpg格式输出  Save in jpg format
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                            // 取消人脸识别  Disable face recognition
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, IMAGE_REQUEST_CUT);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            right_btn_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened with where set to FBPage, the path list goes back to the caller
                    // as the result, carried on the caller's own intent. Any other origin starts
                    // FaBuViewActivity with the list instead. Either way this screen then
                    // finishes.
                    if (wherePage != null && wherePage.equals("FBPage")) {
                        Intent intent = getIntent();
                        Bundle b = new Bundle();
                        b.putStringArrayList("imagePath", Contents.imagePath);
                        intent.putExtras(b);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent(CameraActivity.this, FaBuViewActivity.class);
                        Bundle b = new Bundle();
                        b.putStringArrayList("imagePath", Contents.imagePath);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                    System.gc();
                    finish();
                }
            });
        }
    }

    /**
     * Returns true while Contents.imagePath holds fewer than Contents.CameraMaxNumber paths, with
     * a toast of how many remain, computed as 4 minus the count; for example, with one path stored
     * it says 3 more. At or above the limit it shows the maximum message and returns false, which
     * blocks both the shutter and the picker.
     */
    private boolean CheckFilePathSize() {
        boolean resCheck = true;
        int maxSize = Contents.imagePath.size();
        if (maxSize < Contents.CameraMaxNumber) {
            int selectsize = 4 - maxSize;
            if (selectsize == 0) {
                QhorseUtils.showTextToast(this, "最多可以上传5张图片！");
            } else {
                QhorseUtils.showTextToast(this, "你还可以上传" + selectsize + "张！");
            }
        } else {
            QhorseUtils.showTextToast(this, "最多可以上传5张图片！");
            resCheck = false;
        }
        return resCheck;
    }

    /**
     * 将拍照获得的bitmap保存为本地的filepath文件  Save the bitmap from photos to this local filepath file
     *
     * @param name     名称 name
     * @param dateTake 时间 time
     * @param directoryName 保存路径 save path
     * @param filname  照片名称 name
     * @param source   图片的bitmap  The bitmap of image
     * @param jpegData 预处理的数据 Preconditioning data
     */
    private void insertImage(String name, long dateTake, String directoryName, String filname, Bitmap source, byte[] jpegData) {
        // Writes the JPEG only when the file does not already exist. Only a written file's path is
        // added to Contents.imagePath; otherwise its thumbnail is taken out again. Message 4
        // refreshes the thumbnails.
        OutputStream outputStream = null;
        boolean saved = false;
        String filePath = directoryName + filname;
        String modelName = PhoneInfo.getModelName();
        String beand = PhoneInfo.getManufacturerName();
        // 小米MI机型 压缩  Lower JPEG quality for Xiaomi MI models
        int ziliang = 40;
        if (beand.contains("Xiaomi") && modelName.contains("MI")) {
            ziliang = 30;
        }
        try {
            // Parent folders are made first because createNewFile fails without them.
            final File dir = new File(directoryName);
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(directoryName, filname);
            // createNewFile returns false if the name is taken, and then nothing is written.
            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                if (source != null) {
                    // 压缩图片   Compressed picture
                    saved = source.compress(Bitmap.CompressFormat.JPEG, ziliang, outputStream);
                } else {
                    // With no Bitmap, the camera bytes are written exactly as received.
                    outputStream.write(jpegData);
                    saved = true;
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released after a failed write too; an error while
            // closing is ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                }
            }
        }
        if (saved) {
            Contents.imagePath.add(filePath);
        } else {
            imageBitmap.remove(source);
        }
        anMove.sendEmptyMessage(4);
    }

    /**
     * Camera 停止 回调方法   Camera stop callback
     */
    public void onCameraStopped(byte[] data) {
        // Decodes the full camera JPEG, then turns it a quarter turn so the frame stands upright
        // before cropping.
        mBitmapCut = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(90);
        Bitmap bMapRotate = Bitmap.createBitmap(mBitmapCut, 0, 0, mBitmapCut.getWidth(),
                mBitmapCut.getHeight(), matrix, true);
        String beand = PhoneInfo.getManufacturerName();
        String modelName = PhoneInfo.getModelName();
        if (Contents.DEBUG) {
            Log.e("wops", "  x------ " + (Contents.screenWidth - mBitmapCut.getWidth()) / 2);
            Log.e("wops", "  width------ " + cam_focus_area.getWidth());
            Log.e("wops", "  bitmap.width()------ " + bMapRotate.getWidth());
            Log.e("wops", "  y------ " + (Contents.screenHeight - mBitmapCut.getHeight()) / 2);
            Log.e("wops", "  height------ " + cam_focus_area.getHeight());
            Log.e("wops", "  bitmap.height()------ " + bMapRotate.getHeight());
            Log.e("wops", "  密度------ " + bMapRotate.getDensity());
        }
        // 小米MI机型  Xiaomi MI models need special cropping
        if (beand.contains("Xiaomi") && modelName.contains("MI")) {
            bMapRotate = Bitmap.createBitmap(bMapRotate, (Contents.screenWidth - mBitmapCut.getWidth()) / 2, (Contents.screenWidth - mBitmapCut.getWidth()) / 2, 420, 420);
        } else if (beand.contains("HUAWEI")) {
            bMapRotate = resizeImage(bMapRotate, Contents.screenWidth, Contents.screenHeight);
            bMapRotate = Bitmap.createBitmap(bMapRotate, (Contents.screenWidth - 540) / 2, (Contents.screenWidth - 540) / 2, 540, 540);
        } else {
            bMapRotate = Bitmap.createBitmap(bMapRotate, (Contents.screenWidth - cam_focus_area.getWidth()) / 2, (Contents.screenHeight - cam_focus_area.getHeight() - (int) (150 * Contents.screenScale)) / 2, cam_focus_area.getWidth(), cam_focus_area.getWidth());
        }
        mBitmapCut = bMapRotate;
        // The thumbnail is added, and message 0 rebuilds the strip and restarts the preview,
        // before the file is written.
        imageBitmap.add(mBitmapCut);
        anMove.sendEmptyMessage(0);

        long dateTaken = System.currentTimeMillis();
        // The millisecond remainder keeps two shots taken in the same second apart. For example, a
        // dateTaken ending in 123 gives a name ending "-123.jpg"; without it, createNewFile would
        // refuse the second file and its thumbnail would be dropped.
        String filename = DateFormat.format("yyyy-MM-dd-kk-mm-ss", dateTaken).toString() + "-" + dateTaken % 1000 + ".jpg";
        // 产生filepath路径
        insertImage(filename, dateTaken, PATH, filename, mBitmapCut, data);
    }

    /**
     * 聚焦回调方法     Camera focusing callback
     */
    public void onAutoFocus(boolean success) {
        // A failed focus only warns with a toast.
        if (success == false) {
            QhorseUtils.showTextToast(this, "焦距不准，请重拍！");
        }
    }

    /**
     * Stretches the bitmap to exactly w by h with separate x and y factors, so the aspect ratio
     * may change. For example, 1080 by 1920 into 720 by 1280 gives about 0.667 on both axes, while
     * 1920 by 1080 into the same size gives 0.375 and about 1.185.
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back without key repeat finishes the screen, but the event still goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.gc();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------从子activity返回后的父activity操作--------------------
    // 解析bitmap
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the Uri cannot be opened, which the caller treats as no picture.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving both lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CUT:
                    Bitmap bitmap = null;
                    if (imageUri != null) {
                        bitmap = decodeUriAsBitmap(imageUri);
                    }
                    // A picture that cannot be decoded, e.g. one the picker never wrote, is left
                    // out.
                    if (bitmap != null) {
                        // Added before the file is written so message 3 can show it. A failed
                        // write takes it back out, and the break skips recording a path.
                        imageBitmap.add(bitmap);
                        anMove.sendEmptyMessage(3);
                        try {
                            long dateTaken = System.currentTimeMillis();
                            String filename = DateFormat.format("yyyy-MM-dd_kk_mm_ss", dateTaken).toString() + ".jpg";
                            File filepatList = new File(PATH);
                            if (!filepatList.exists()) {
                                filepatList.mkdirs();
                            }

                            // A new timestamped name under PATH becomes the recorded path; the
                            // picker's temp file is not recorded.
                            filepath = PATH + filename;
                            FileOutputStream outStreamz = new FileOutputStream(filepath);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStreamz);
                            outStreamz.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            imageBitmap.remove(bitmap);
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageBitmap.remove(bitmap);
                            break;
                        }
                        if (Contents.DEBUG) {
                            Log.e("wop", "*** media filepath ***  === " + filepath);
                        }
                        // The path is recorded only after a successful write, keeping it aligned
                        // with the thumbnail just added; message 4 then refreshes the strip.
                        Contents.imagePath.add(filepath);
                        anMove.sendEmptyMessage(4);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // ------------------------生成状态图---------
    private View hotView = null;
    /**
     * Index of the thumbnail last tapped; reset to -1 at each rebuild.
     */
    private int shengselect = -1;

    /**
     * Adds one view per bitmap at index n, so result_parent must be empty first; every caller
     * clears it before calling. Message 1 or 2 first sets the button text, depending on whether
     * any picture exists.
     */
    private void LoadShengFenData() {
        shengselect = -1;
        final int sCount = imageBitmap.size();
        if (sCount == 0) {
            anMove.sendEmptyMessage(2);
            result_parent.removeAllViews();
        } else {
            anMove.sendEmptyMessage(1);
            for (int n = 0; n < imageBitmap.size(); n++) {
                hotView = mInflater.inflate(R.layout.post_image, null);
                result_image = (ImageView) hotView.findViewById(R.id.result_image);
                loading_status = (LinearLayout) hotView.findViewById(R.id.loading_status);
                result_parent.addView(hotView, n);
                loading_status.setVisibility(View.VISIBLE);
                // The loading indicator is hidden when the path list holds a non-null entry at the
                // same index, so the strip reads the two lists side by side.
                if (Contents.imagePath != null) {
                    if (Contents.imagePath.size() > 0) {
                        if (Contents.imagePath.get(n) != null) {
                            loading_status.setVisibility(View.GONE);
                        }
                    }
                }
                result_image.setImageBitmap(imageBitmap.get(n));
                // 点击的图片位置  Index of the tapped image
                final int position = n;
                // Tapping a thumbnail deletes that index from both lists and rebuilds the strip,
                // so the lists stay aligned.
                hotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shengselect = position;
                        if (Contents.DEBUG) {
                            Log.e(TAG, "  shengselect   =   " + shengselect);
                        }
                        result_parent.removeAllViews();
                        Contents.imagePath.remove(shengselect);
                        imageBitmap.remove(shengselect);
                        LoadShengFenData();
                    }
                });
            }
        }
    }

    // ---------------------------生成状态图结束----
    Handler anMove = new Handler() {
        // Created with the activity, so messages sent from the callbacks above are handled on the
        // thread that created the activity, and only that thread touches the views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0, sent after a camera shot, also restarts the preview. Messages 1 and 2 set
            // the button text. Message 3, sent after a picker result, also rebinds the preview
            // listener. Message 4, sent after a save, only rebuilds the strip.
            switch (msg.what) {
                case 0:// 相机成功返回  Camera returns successfully
                    if (Contents.DEBUG) {
                        Log.e(TAG, "imageBitmap   =  " + String.valueOf(imageBitmap));
                    }
                    result_parent.removeAllViews();
                    LoadShengFenData();
                    mCameraPreview.reStart();
                    break;
                case 1:
                    right_btn_txt.setText("完成");
                    break;
                case 2:
                    right_btn_txt.setText("跳过拍照");
                    break;
                case 3:// 相册成功返回  Photo album returns successfully
                    if (Contents.DEBUG) {
                        Log.e(TAG, "imagePath   =  " + Contents.imagePath);
                    }
                    result_parent.removeAllViews();
                    LoadShengFenData();
                    // After returning from the picker, the preview view is looked up again and
                    // this activity is set as its listener once more.
                    mCameraPreview = (CameraPreview) findViewById(R.id.mr_sv);
                    mCameraPreview.setOnCameraStatusListener(CameraActivity.this);
                    break;
                case 4:// 图片已保存  Image saved, refresh the list
                    result_parent.removeAllViews();
                    LoadShengFenData();
                    break;
                default:
                    break;
            }
        }
    };
}
