package com.norrozo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorrelor.R;

/**
 * 圆角ImageView: the image is clipped to a rectangle whose corners have the radii roundWidth and
 * roundHeight (5dp when the layout sets none). The background is drawn unclipped.
 */
public class RoundAngleImageView extends ImageView {

	private int roundWidth;
	private int roundHeight;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int round = (int) (5 * context.getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, round);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, round);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		int count = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(count);
	}
}
