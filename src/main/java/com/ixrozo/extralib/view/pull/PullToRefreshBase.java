/*
 * Wraps a view built by the subclass in a vertical LinearLayout with a header on top, and runs the
 * pull through four states kept in mState. The layout's top padding is minus the header height, so
 * at scroll 0 the header is out of sight; a pull scrolls the layout to negative y to show it.
 * onInterceptTouchEvent decides when a downward drag starts, onTouchEvent passes moves to
 * pullEvent, which sets the scroll and switches between the pull and release states, and on
 * release the view either starts refreshing and calls the listener or slides back. While
 * refreshing, touches are left to the children until onRefreshComplete.
 */
package com.ixrozo.extralib.view.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixrozo.extralib.R;

/**
 * 下拉刷新：the header sits above the refreshable view, hidden by a negative top padding. Pulling
 * down while the view is at its top scrolls the header in; released past the header's height it
 * shows "refreshing" and calls the OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The finger's travel is divided by this to give the header offset.
     */
    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;
    private static final int ROTATION_DURATION_MS = 150;

    /**
     * The two pull states are set only by pullEvent; reset and refreshing only by release,
     * completion and the constructor.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private int mState = STATE_RESET;

    private T mRefreshableView;

    private View mHeaderLayout;
    private ImageView mHeaderImage;
    private View mHeaderProgress;
    private TextView mHeaderText;
    /**
     * Measured once in the constructor; it sets both the hidden padding and the release threshold.
     */
    private int mHeaderHeight;

    private int mTouchSlop;
    private float mLastMotionX, mLastMotionY;
    /**
     * Y of the down event; pullEvent measures the whole pull from here, while mLastMotionX/Y
     * follow the latest move.
     */
    private float mInitialMotionY;
    /**
     * True from the move that passed the slop until up or cancel; it makes onInterceptTouchEvent
     * claim the rest of the gesture and onTouchEvent move the header.
     */
    private boolean mIsBeingDragged = false;

    private Scroller mScroller;
    /**
     * Steps the Scroller once per animation frame and stops posting itself when the scroll ends.
     */
    private Runnable mScrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postOnAnimation(this);
            }
        }

    };

    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);

        mHeaderLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
        mHeaderImage = (ImageView) mHeaderLayout.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = mHeaderLayout.findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.pull_to_refresh_text);

        // Called from the constructor, before the subclass's own field initialisers have run, so
        // it may rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            mHeaderLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            mHeaderText.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            mHeaderImage.setImageDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
        }
        a.recycle();

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 gives the refreshable view the whole visible height; the header takes the
        // space won by the negative padding.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Measured with no limits to get the header's height before any layout has run.
        mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        // E.g. a 60 px header gives top padding -60; sides and bottom keep their padding.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());

        // Gives the header its idle look: arrow shown, spinner hidden, pull label.
        setState(STATE_RESET);
    }

    /**
     * Builds the view that is pulled, e.g. a ListView; attrs are the XML attributes of this view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its very top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Ends the refresh: the header slides back out and is reset for the next pull.
     */
    public final void onRefreshComplete() {
        // Has no effect unless a refresh is running, so a second call does nothing.
        if (mState == STATE_REFRESHING) {
            setState(STATE_RESET);
            smoothScrollTo(0);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh the children get every touch, so the content still scrolls while the
        // header shows.
        if (mState == STATE_REFRESHING) {
            return false;
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag runs, every later event of the gesture is taken without checking again.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only a downward, mostly vertical move past the touch slop starts a pull.
                if (isReadyForPull()) {
                    final float dy = event.getY() - mLastMotionY;
                    final float dx = Math.abs(event.getX() - mLastMotionX);
                    // E.g. with an 8 px slop, 10 px down and 4 px sideways starts a pull; 10 px
                    // down and 12 px sideways does not.
                    if (dy > mTouchSlop && dy > dx) {
                        // The latest position moves to here, while mInitialMotionY stays, so the
                        // slop distance still counts in the pull.
                        mLastMotionY = event.getY();
                        mLastMotionX = event.getX();
                        mIsBeingDragged = true;
                    }
                }
                break;

            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Takes the gesture only when the view shows its top, and records where it began.
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves count only once onInterceptTouchEvent has marked a drag.
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A refresh starts only when the pull reached the release state and a listener
                    // is set; otherwise the header slides away.
                    if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        // 松开刷新：header stays in view while refreshing
                        setState(STATE_REFRESHING);
                        // Scrolling to -mHeaderHeight leaves exactly the header in view.
                        smoothScrollTo(-mHeaderHeight);
                        // Called inside the touch event on the UI thread; the refresh lasts until
                        // onRefreshComplete is called.
                        mOnRefreshListener.onRefresh(this);
                    }
                    else {
                        setState(STATE_RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * The header follows half the finger's way down, e.g. a 300 px pull scrolls it 150 px.
     */
    private void pullEvent() {
        // min(..., 0) stops upward drags at the rest position: a finger above its start gives 0.
        final int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        // After forceFinished, computeScrollOffset returns false, so a slide still running stops
        // and leaves the header to the finger.
        mScroller.forceFinished(true);
        scrollTo(0, newScrollValue);

        final int pulled = Math.abs(newScrollValue);
        // The threshold is the header height: with a 60 px header a pull of 59 px shows the pull
        // label and 60 px or more the release label. The mState checks switch the label and turn
        // the arrow once per crossing.
        if (mState != STATE_PULL_TO_REFRESH && pulled < mHeaderHeight) {
            setState(STATE_PULL_TO_REFRESH);
        }
        else if (mState == STATE_PULL_TO_REFRESH && pulled >= mHeaderHeight) {
            setState(STATE_RELEASE_TO_REFRESH);
        }
    }

    private void smoothScrollTo(int y) {
        // Drops a pending frame first so that only one runnable steps the Scroller.
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        // Starts from the current scroll, so it works from any point of a pull; e.g. from -90 to
        // -60 the change is 30 px over 200 ms.
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SMOOTH_SCROLL_DURATION_MS);
        postOnAnimation(mScrollRunnable);
    }

    private void setState(int state) {
        // The old state decides in STATE_PULL_TO_REFRESH whether the arrow turns back.
        final int oldState = mState;
        mState = state;
        switch (state) {
            case STATE_RESET:
                mHeaderImage.clearAnimation();
                mHeaderImage.setVisibility(View.VISIBLE);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText(R.string.pull_to_refresh_pull_label);
                break;

            case STATE_PULL_TO_REFRESH:
                // The arrow turns back only when coming from "release".
                if (oldState == STATE_RELEASE_TO_REFRESH) {
                    mHeaderImage.startAnimation(createRotation(-180, 0));
                }
                mHeaderText.setText(R.string.pull_to_refresh_pull_label);
                break;

            case STATE_RELEASE_TO_REFRESH:
                // The arrow turns to point the other way while the pull is past the threshold.
                mHeaderImage.startAnimation(createRotation(0, -180));
                mHeaderText.setText(R.string.pull_to_refresh_release_label);
                break;

            case STATE_REFRESHING:
                mHeaderImage.clearAnimation();
                // INVISIBLE keeps the arrow's space in the header layout while the spinner shows.
                mHeaderImage.setVisibility(View.INVISIBLE);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
                break;

            default:
                break;
        }
    }

    private Animation createRotation(float from, float to) {
        Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATION_DURATION_MS);
        // setFillAfter keeps the arrow turned after the animation ends, as the image itself is
        // never rotated.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Called once for each release that starts a refresh, with this view as argument.
     */
    public interface OnRefreshListener<V extends View> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

}
