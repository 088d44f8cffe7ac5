package com.norrozo.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrozo.extralib.view.BaseClearEditText;

/**
 * 输入框: the library's BaseClearEditText (the hint cleared when a finger gives the field focus)
 * under the name the rebind screens use.
 */
public class ClearEditText extends BaseClearEditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
