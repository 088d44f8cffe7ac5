/*
 * An ImageView that always reports itself as not clickable, whatever its attributes or
 * setClickable calls say.
 */
package com.norrozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CallItemImageView extends ImageView {
	public CallItemImageView(Context context) {
		super(context);
	}

	public CallItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CallItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isClickable() {
		// The superclass result is discarded; false is always returned.
		super.isClickable();
		return false;
	}
}
