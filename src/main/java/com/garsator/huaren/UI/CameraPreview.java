/*
 * Ties the camera to this view's surface. The camera is opened and attached when the surface is
 * created, preview starts once the surface has a size, and everything is released when the surface
 * is destroyed. takePicture autofocuses first and captures a JPEG for the listener only if focus
 * succeeds.
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览：Surface创建时打开相机，销毁时释放；拍照先对焦，再取JPEG
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private Camera camera;
	private OnCameraStatusListener listener;
	private boolean taking = false;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e(TAG, "camera open failed", e);
			// Leaves camera null, so surfaceChanged, takePicture and reStart do nothing
			// afterwards.
			release();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			// Rotates the preview by 90 degrees before it starts.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	private void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		taking = false;
	}

	/** 对焦后拍照；正在拍照时忽略 */
	public void takePicture() {
		// A second request while focusing or capturing is dropped. The flag is cleared on a failed
		// focus, when the picture arrives, or on release.
		if (camera == null || taking) {
			return;
		}
		taking = true;
		camera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera cam) {
				if (listener != null) {
					listener.onAutoFocus(success);
				}
				if (!success) {
					// Cleared here so a failed focus lets the user try again.
					taking = false;
					return;
				}
				cam.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera c) {
						// The camera stops its preview after a capture, so reStart must be called
						// to show the live image again.
						taking = false;
						if (listener != null) {
							listener.onCameraStopped(data);
						}
					}
				});
			}
		});
	}

	/** 拍照后重新预览 */
	public void reStart() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public interface OnCameraStatusListener {
		void onCameraStopped(byte[] data);

		void onAutoFocus(boolean success);
	}
}
