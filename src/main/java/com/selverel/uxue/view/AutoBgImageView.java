package com.selverel.uxue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Subject picture of a practice grid cell; plain ImageView behaviour.
 */
public class AutoBgImageView extends ImageView {

	public AutoBgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
