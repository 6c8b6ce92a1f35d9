/*
 * A plain Gallery subclass that adds only the constructor used by layout inflation.
 */
package com.garsator.huaren.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 大图浏览的画廊
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
