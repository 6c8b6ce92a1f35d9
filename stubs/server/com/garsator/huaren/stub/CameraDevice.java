package com.garsator.huaren.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device (test code, not the product's): Robolectric's camera shadow, extended so
 * that it focuses at once and takes a real 1280x960 JPEG, as a phone's back camera delivers it in sensor
 * orientation. Tests that take pictures run with @Config(shadows = CameraDevice.class).
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void autoFocus(Camera.AutoFocusCallback callback) {
		callback.onAutoFocus(true, camera);
	}

	/**
	 * Ignores shutter and raw, which Android's Camera calls before jpeg.
	 */
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Bitmap picture = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(120, 160, 200));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
