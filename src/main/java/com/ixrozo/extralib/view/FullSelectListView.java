/*
 * Makes a list settle with a whole row on its vertical center line and reports that row. When a
 * touch scroll or fling comes to rest it snaps the partly hidden top row in or out and calls
 * onSelected with the centered row; when dragging starts it calls onTouchScroll. setCoreParams
 * sets the listener and start position and keeps retrying the first report until layout has
 * produced rows.
 */
package com.ixrozo.extralib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class FullSelectListView extends ListView {

    private OnSelectedListener mSelectedListener;

    /**
     * Center line and row height are measured once, when rows first exist, and then kept, so rows
     * are treated as equal in height.
     */
    private int mSelectLineTop;

    private int mItemHeight;

    private OnScrollListener mOnScrollListener = new OnScrollListener() {

        // Set once the finger moves the list, so a fling that follows still ends in a snap when
        // the list goes idle.
        private boolean mTouchScroll = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    if (mTouchScroll) {
                        mTouchScroll = false;
                        if (initCoreParams()) {
                            moveToFullSelect();
                            selectCallBack();
                        }
                    }

                    break;

                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mTouchScroll = true;
                    if (mSelectedListener != null) {
                        mSelectedListener.onTouchScroll();
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    public FullSelectListView(Context context) {
        super(context);
        init();
    }

    public FullSelectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FullSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnScrollListener(mOnScrollListener);
    }

    /**
     * Example with 100 px rows: a top row at -60 is over half hidden, so the next row is moved to
     * the top; at -30 the first row is moved back down to the top.
     */
    private void moveToFullSelect() {
        View view = getChildAt(0);
        int top = view.getTop();
        int absTop = Math.abs(top);
        if (absTop != 0) {
            int halfItemHeight = mItemHeight / 2;
            int position = getPositionForView(getChildAt(absTop >= halfItemHeight ? 1 : 0));
            setSelection(position);
        }
    }

    public void setCoreParams(int position, int preCount, OnSelectedListener selectedListener) {
        mSelectedListener = selectedListener;
        // AddressDialog passes the same value for both arguments, so its lists start at position
        // 0.
        setSelection(position - preCount);
        post(mFirstSeclecCallBack);
    }

    /**
     * Reports the starting row; it is posted so it runs after the pending layout.
     */
    private Runnable mFirstSeclecCallBack = new Runnable() {

        @Override
        public void run() {
            if (!selectCallBack()) {
                // 若记录的选中回调失败（没有找到剧中的view），则延时一定时间后在进行选中回调
                postDelayed(mFirstSeclecCallBack, 300);
            }
        }
    };

    private boolean selectCallBack() {
        View selectView = getSelectView();
        if (mSelectedListener != null && selectView != null) {
            int position = getPositionForView(selectView);
            mSelectedListener.onSelected(position, selectView);
            return true;
        }
        return false;
    }

    private View getSelectView() {
        if (initCoreParams()) {
            int top;

            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                top = view.getTop();
                // A row edge lying exactly on the center line picks the row below it.
                if (top <= mSelectLineTop && top + mItemHeight > mSelectLineTop) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Returns false while there are no rows; a value read as zero before layout is read again on
     * the next call.
     */
    private boolean initCoreParams() {
        if (getChildCount() != 0) {
            if (mSelectLineTop == 0)
                mSelectLineTop = getHeight() / 2;

            if (mItemHeight == 0)
                mItemHeight = getChildAt(0).getHeight();

            return true;
        }

        return false;
    }

    public interface OnSelectedListener {
        public void onTouchScroll();

        public void onSelected(int position, View view);
    }

}
