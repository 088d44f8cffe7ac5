/*
 * Lays out one child per adapter item in a single row and scrolls the row sideways by moving the
 * children's left edges, not by View scrolling. fillChildren builds the children once after each
 * setAdapter. onMeasure takes the height from the children when the height is not fixed. onLayout
 * measures every child, sets mMaxX to how far the row runs past the visible width, clamps mScrollX
 * to it and places the children left to right. Touch moves change mScrollX through scrollStrip,
 * which clamps it and requests a layout, so each scroll step is a full relayout.
 */
package com.ixrozo.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's views out from left to right and scrolls them sideways with the
 * finger. Used for the screenshot strip of AdDetailActivity.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and cleared by fillChildren, so the children are rebuilt once per adapter
	 * rather than on every layout pass.
	 */
	private boolean mDataChanged = false;
	/**
	 * How many pixels the row is shifted left, kept within 0..mMaxX.
	 */
	private int mScrollX = 0;
	/**
	 * Total item width plus horizontal padding minus the view width, never below 0, recomputed in
	 * each onLayout; e.g. items totalling 900 px in a 600 px view with no padding give 300.
	 */
	private int mMaxX = 0;
	private float mLastX;
	private int mTouchSlop;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts with its first item at the left edge.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// The strip has no selection.
		return null;
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, as far as the strip allows.
	 */
	@Override
	public void setSelection(int position) {
		// Before the first layout there are no children yet, so the call does nothing.
		if (position >= 0 && position < getChildCount()) {
			// getLeft already has the shift subtracted, so adding mScrollX back gives the item's
			// place in the unshifted row; e.g. padding 10, mScrollX 50 and a child at left 110
			// scroll to 150.
			scrollStrip(getChildAt(position).getLeft() + mScrollX - getPaddingLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Without a fixed height the strip is as high as its highest item.
			fillChildren();
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureItem(child, heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			// AT_MOST caps the height at the parent's limit; UNSPECIFIED keeps the tallest item's
			// height.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fillChildren();
		// Children are measured against the laid-out height so MATCH_PARENT items fill it.
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
		int width = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureItem(child, heightSpec);
			width += child.getMeasuredWidth();
		}
		mMaxX = Math.max(0, width - (right - left));
		// Keeps the row from showing empty space past its end after the content or the view
		// becomes narrower.
		mScrollX = Math.min(mScrollX, mMaxX);
		int childTop = getPaddingTop();
		int x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, childTop, x + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * Takes one view per adapter item, once for each adapter set.
	 */
	private void fillChildren() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without their own params wrap their width and take the full height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// Adds without requesting another layout, since this runs inside measure or layout.
			addViewInLayout(child, -1, params, true);
		}
	}

	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec,
				getPaddingTop() + getPaddingBottom(), params.height);
		child.measure(widthSpec, heightSpec);
	}

	private void scrollStrip(int x) {
		mScrollX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A sideways drag is the strip's, even when it starts on an item.
			if (Math.abs(ev.getX() - mLastX) > mTouchSlop) {
				// Resetting mLastX here makes onTouchEvent scroll only from the point where the
				// drag was taken over.
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the following moves of the gesture coming to this view.
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises mScrollX; e.g. from x 300 to 280 the row shifts 20 px
			// further left.
			scrollStrip(mScrollX + (int) (mLastX - ev.getX()));
			mLastX = ev.getX();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
