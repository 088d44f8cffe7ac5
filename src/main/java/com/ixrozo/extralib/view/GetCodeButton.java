package com.ixrozo.extralib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixrozo.extralib.R;

/**
 * 获取验证码按钮：发送成功后倒计时，倒计时期间不可点击
 */
public class GetCodeButton extends Button {

    private static final int GET_CODE_SECONDS = 60;

    private Handler mHandler = new Handler();

    private int mLeaveSecond;

    /**
     * The text the button had before the countdown, null while no countdown runs.
     */
    private CharSequence mText;

    /**
     * Shows the seconds left once a second; at 0 the button gets its text back and is enabled.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mLeaveSecond > 0) {
                setText(getContext().getString(R.string.formatter_leave_second, mLeaveSecond));
                mLeaveSecond--;
                mHandler.postDelayed(this, 1000);
            }
            else {
                stopGetCodeTime();
            }
        }

    };

    public GetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a 60 s countdown, e.g. the text goes 60, 59, ... 1 through formatter_leave_second.
     */
    public void startGetCodeTime() {
        mHandler.removeCallbacks(mRunnable);
        if (mText == null) {
            mText = getText();
        }
        setEnabled(false);
        mLeaveSecond = GET_CODE_SECONDS;
        mRunnable.run();
    }

    /**
     * Ends the countdown at once; does nothing when none runs.
     */
    public void stopGetCodeTime() {
        mHandler.removeCallbacks(mRunnable);
        if (mText != null) {
            setText(mText);
            mText = null;
            setEnabled(true);
        }
    }

}
