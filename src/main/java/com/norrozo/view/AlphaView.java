package com.norrozo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrelor.R;

/**
 * A-Z索引条: a search key on top, then "★", A to Z and "#", the alpha keys of the contact list.
 * The keys share the height equally. A finger on the bar reports each key it enters.
 */
public class AlphaView extends View {

	public interface OnAlphaChangedListener {
		void onTextChanged(char text);

		void onSearchPressed();

		/**
		 * false when the finger goes down on the bar, true when it leaves it.
		 */
		void onActionChanged(boolean isUp);
	}

	/**
	 * Index 0 is the search key, drawn as an icon.
	 */
	private static final String[] KEYS = { "", "★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnAlphaChangedListener listener;
	private Paint paint = new Paint();
	private Drawable searchDrawable;
	/**
	 * The key under the finger, or -1.
	 */
	private int choose = -1;

	public AlphaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		searchDrawable = context.getResources().getDrawable(R.drawable.ic_search);
	}

	public void setOnRulerChangedListener(OnAlphaChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float keyHeight = (float) getHeight() / KEYS.length;
		paint.setTextSize(Math.min(keyHeight * 0.8f, width * 0.8f));
		int iconSize = (int) Math.min(keyHeight, width);
		searchDrawable.setBounds((width - iconSize) / 2, (int) (keyHeight - iconSize) / 2,
				(width + iconSize) / 2, (int) (keyHeight + iconSize) / 2);
		searchDrawable.draw(canvas);
		for (int i = 1; i < KEYS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// The text baseline sits so that the glyph is centred in its key.
			float y = keyHeight * i + keyHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(KEYS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * KEYS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			choose = -1;
			if (listener != null) {
				listener.onActionChanged(false);
			}
			// The key under the finger is reported at once, as for a move.
		case MotionEvent.ACTION_MOVE:
			if (index != choose && index >= 0 && index < KEYS.length) {
				choose = index;
				if (listener != null) {
					if (index == 0) {
						listener.onSearchPressed();
					} else {
						listener.onTextChanged(KEYS[index].charAt(0));
					}
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			choose = -1;
			invalidate();
			if (listener != null) {
				listener.onActionChanged(true);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
