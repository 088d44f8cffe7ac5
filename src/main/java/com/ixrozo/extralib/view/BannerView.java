/*
 * Runs a looping image pager that advances by itself and shows a row of position dots. For two or
 * more images, setBanners pads a copy of the list with the last image in front and the first at
 * the end, then starts on page 1. When the pager settles on a copy it jumps without animation to
 * the real page with the same image. A handler posts one advance every three seconds, with
 * mRunning keeping only one pending; touches, visibility and window attachment stop and restart
 * it. Clicks pass the image path held in each view's tag to OnBannerClickListener.
 */
package com.ixrozo.extralib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrozo.extralib.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Number of pager pages: the padded count N + 2 when there are at least two images, otherwise
     * the image count.
     */
    private int mBannerSize;
    private Handler mHandler = new Handler();
    /**
     * Advances one page with animation, then clears the flag so startBanner can post the next
     * step; the loop continues until stopBanner removes the pending post.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            mRunning = false;
            startBanner();
        }

    };

    private LinearLayout mPointsView;

    private Resources mResources;

    private Context context;

    private ViewPager mViewPager;

    /**
     * True while an advance is posted; keeps onPageSelected, touches and visibility events from
     * stacking several posts.
     */
    private boolean mRunning;

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnBannerClickListener != null) {
                mOnBannerClickListener.onClick(String.valueOf(v.getTag()));
            }
            // Restarts the timer only if nothing is pending.
            startBanner();
        }

    };
    private OnBannerClickListener mOnBannerClickListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mResources = context.getResources();
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = new ScrollViewPager(context);
        addView(mViewPager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(this);
    }

    public void setBanners(List<String> imagePathList) {
        // Cancels any pending advance before the adapter is replaced.
        stopBanner();
        removeView(mPointsView);
        if (imagePathList != null) {
            List<String> mList = new ArrayList<String>();
            mList.addAll(imagePathList);
            mBannerSize = mList.size();

            if (mBannerSize > 1) {
                // The dots are made while mBannerSize still holds the real count, giving one dot
                // per image.
                initPoints();

                String firstBanner = mList.get(0);
                String endBanner = mList.get(mBannerSize - 1);
                // Example: A, B, C becomes C, A, B, C, A and mBannerSize becomes 5; page 1 shows
                // A.
                mList.add(firstBanner);
                mList.add(0, endBanner);
                mBannerSize = mList.size();
            }

            mViewPager.setAdapter(new ImagePagerAdapter(context, mList));
            if (mBannerSize > 1) {
                // Starts on the first real image, not the leading copy.
                mViewPager.setCurrentItem(1, false);
            }
        }
        startBanner();
    }

    private void initPoints() {
        mPointsView = new LinearLayout(context);
        mPointsView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mResources.getDimensionPixelSize(R.dimen.shop_detail_banner_points_bottom);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        addView(mPointsView, params);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int pMargin = mResources.getDimensionPixelSize(R.dimen.shop_detail_banner_points_margin);
        itemParams.leftMargin = pMargin;
        itemParams.rightMargin = pMargin;
        for (int i = 0; i < mBannerSize; i++) {
            ImageView point = new ImageView(context);
            mPointsView.addView(point, itemParams);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener BannerClickListener) {
        mOnBannerClickListener = BannerClickListener;
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        showCurrentPoint(index);
        startBanner();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Jumping on IDLE happens once an animated scroll has landed on a copy; jumping on
        // DRAGGING moves the user off a copy before the drag goes further.
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
            int position = mViewPager.getCurrentItem();
            int realIndex = getRealIndex(position);
            if (realIndex != position) {
                mViewPager.setCurrentItem(realIndex, false);
            }
        }
    }

    private void showCurrentPoint(int currentIndex) {
        int count = mPointsView.getChildCount();
        // Example with five pages: page 4, the copy of A, maps to 1, and minus one gives dot 0.
        int index = getRealIndex(currentIndex) - 1; // 将下标换算为原始位置
        for (int i = 0; i < count; i++) {
            ImageView point = (ImageView) mPointsView.getChildAt(i);
            if (i == index) {
                point.setImageResource(R.drawable.banner_point_current);
            }
            else {
                point.setImageResource(R.drawable.banner_point_normal);
            }
        }
    }

    /**
     * Maps the two padding pages to their real counterparts and returns any other index unchanged;
     * with five pages, 0 becomes 3 (the real C) and 4 becomes 1 (the real A).
     */
    private int getRealIndex(int index) {
        if (index == 0) {
            index = mBannerSize - 2;
        }
        else if (index == mBannerSize - 1) {
            index = 1;
        }
        return index;
    }

    private void startBanner() {
        if (mBannerSize > 1 && !mRunning) {
            mHandler.postDelayed(mRunnable, 3000);
            mRunning = true;
        }
    }

    private void stopBanner() {
        if (mRunning) {
            mHandler.removeCallbacks(mRunnable);
            mRunning = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated calls with the same value do not touch the
        // timer.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopBanner();
            }
            else
                startBanner();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopBanner();
        }
        else
            startBanner();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBanner();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                stopBanner();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startBanner();
                break;

            default:
                break;
        }
        // Returning false leaves the event to the pager, so swiping still works; this only pauses
        // the advance during a move and resumes it on release.
        return false;
    }

    public interface OnBannerClickListener {
        public void onClick(String url);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * One view per page, padding copies included, kept for the adapter's life so a destroyed
         * page is reattached instead of rebuilt.
         */
        private List<ImageView> ivs = new ArrayList<ImageView>();

        public ImagePagerAdapter(Context ctx, List<String> imagePathList) {
            ImageLoader il = ImageLoader.getInstance();
            for (String image : imagePathList) {
                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The tag holds the path both for reloading and for the click callback.
                iv.setTag(image);
                iv.setOnClickListener(mOnClickListener);
                il.displayImage(image, iv);
                ivs.add(iv);
            }
        }

        @Override
        public int getCount() {
            return ivs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(ivs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = ivs.get(position);
            // Starts the load again for a view that still has no drawable.
            if (iv.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(iv.getTag()), iv);
            }

            // Unpadded lists have at most one view, so this holds for exactly the padded lists.
            if (ivs.size() > 3) {
                // 当轮播图数量较多时，需要对左右图进行预加载
                readyLoading(position);
            }

            container.addView(iv);

            return iv;
        }

        /**
         * 预加载左右ImageView
         */
        private void readyLoading(int position) {
            // Neighbors wrap to real pages, matching getRealIndex: left of page 0 is mBannerSize -
            // 2 and right of the last page is 1; with five pages, position 0 preloads pages 3 and
            // 1.
            int leftPos = position - 1;
            int rightPos = position + 1;

            if (leftPos < 0) {
                leftPos = mBannerSize - 2;
            }

            if (rightPos >= mBannerSize) {
                rightPos = 1;
            }

            ImageView left = ivs.get(leftPos);

            if (left.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(left.getTag()), left);
            }

            ImageView right = ivs.get(rightPos);

            if (right.getDrawable() == null) {
                ImageLoader.getInstance().displayImage(String.valueOf(right.getTag()), right);
            }

        }

    }

}
