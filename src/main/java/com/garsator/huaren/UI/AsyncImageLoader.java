/*
 * Loads bitmaps from URLs for image views. A cached bitmap is returned at once; otherwise the call
 * returns null while a shared pool of three threads downloads the image. The decoded bitmap is
 * cached under its URL as a soft reference on the main thread, then passed there to the caller's
 * ImageCallback along with the view and URL the caller gave.
 */
package com.garsator.huaren.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：已缓存的立即返回，否则返回null，在后台下载后于UI线程回调
 */
public class AsyncImageLoader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
		SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
		// A reference already cleared by the garbage collector counts as a miss and starts a new
		// download.
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				handler.post(new Runnable() {
					public void run() {
						// Failed loads are not cached, so the next call for the same URL tries
						// again. The callback still runs, with a null bitmap.
						if (bitmap != null) {
							imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
						}
						callback.imageLoaded(bitmap, imageView, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl);
	}
}
