/*
 * An ImageView that makes itself visible whenever an image is set, and hides an optional companion
 * view registered with setForefrontView once content is set.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimatingImageView extends ImageView {

	private View mForefrontView = null;
	public AnimatingImageView(Context context) {
		super(context);
	}
	public AnimatingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setForefrontView(View view) {
		mForefrontView = view;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);


		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
		// A null bitmap leaves the companion view as it is.
		if(mForefrontView != null && bm != null)
		{
			mForefrontView.setVisibility(View.GONE);
		}
	}
	@Override
	public void setImageResource(int resource) {
		super.setImageResource(resource);


		if (this.getVisibility() != View.VISIBLE) {
			this.setVisibility(View.VISIBLE);
		}
		// Only -1 counts as no image here, so resource 0 still hides the companion view.
		if(mForefrontView != null && resource != -1)
		{
			mForefrontView.setVisibility(View.GONE);
		}
	}
}
