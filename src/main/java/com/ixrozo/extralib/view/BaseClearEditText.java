/*
 * Keeps the hint visible until the user has touched the field; after the first finger press,
 * gaining focus clears it and losing focus restores the hint saved at construction.
 */
package com.ixrozo.extralib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 提供当使用手指抬起事件获取焦点时清除hint的功能
 * 
 */
public class BaseClearEditText extends EditText {

    private CharSequence mHint;
    /**
     * False until the first ACTION_DOWN, so focus given before any touch keeps the hint.
     */
    private boolean mUserStart = false;

    public BaseClearEditText(Context context) {
        super(context);
        init();
    }

    public BaseClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Only the hint present at construction is saved for restoring.
        mHint = getHint();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (mUserStart) {
            if (focused) {
                setHint("");
            }
            else {
                setHint(mHint);
            }
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mUserStart = true;
                break;

            case MotionEvent.ACTION_UP:
                // 使用手指点击获得焦点后，清除hint
                if (this.hasFocus())
                    setHint("");
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

}
