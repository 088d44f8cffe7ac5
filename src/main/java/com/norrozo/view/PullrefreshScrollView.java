/*
 * A ScrollView with pull-to-refresh. Once it is scrolled to the top, a further downward drag
 * lowers its single child at a third of finger speed. When the child's top passes reContent's
 * height, the arrow flips and the label changes. On release the child snaps back, and if the pull
 * passed that point, RefreshBalance fetches account data into UserData in the background and
 * reports to the Handler given to init. init must run before the first touch, because touch
 * handling posts to that handler and uses the views it looks up.
 */
package com.norrozo.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class PullrefreshScrollView extends ScrollView {

	/**
	 * The first direct child, set in onFinishInflate; when it is null, touches skip pull handling
	 * entirely.
	 */
	private View inner;
	/**
	 * Last touch Y, updated on every move so that each deltaY is incremental.
	 */
	private float y;
	/**
	 * The child's resting bounds, captured on the first move at the top; an empty rect means no
	 * pull is in progress.
	 */
	private Rect normal = new Rect();
	private View refresh;
	private View ivrefresh;
	private View pbrefresh;
	private TextView tvrefresh;
	private View reContent;
	/**
	 * Handler message codes: GONEREFRESHVIEW is sent on every touch, and UPDATEINFO after a
	 * refresh succeeds.
	 */
	public static final int GONEREFRESHVIEW = 0;
	public static final int UPDATEINFO = GONEREFRESHVIEW + 1;
	private Handler handler;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	/**
	 * isFAnima and isRAnima flip together, so each arrow animation plays once per crossing of the
	 * threshold; isRAnima true means the pull is armed.
	 */
	private boolean isFAnima = true;
	private boolean isRAnima = false;
	/**
	 * True from the start of a refresh until 800 ms after it finishes; while true, drags neither
	 * move the child nor start a refresh.
	 */
	private boolean isScroll;
	private Context context;

	public PullrefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The views are looked up inside this scroll view, so those ids must be in its hierarchy.
	 */
	public void init(Handler handler) {
		this.handler = handler;
		refresh = findViewById(R.id.refresh);
		tvrefresh = (TextView) findViewById(R.id.tvrefresh);
		ivrefresh = findViewById(R.id.ivPull);
		pbrefresh = findViewById(R.id.pbrefresh);
		reContent = findViewById(R.id.reContent);

		// Rotates 180° about the arrow's centre over 250 ms; fillAfter keeps the arrow flipped
		// after the animation ends.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);
	}

	/***
	 * 
	 * 根据 XML 生成视图工作完成.该函数在生成视图的最后调用，在所有子视图添加完之后.
	 */
	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;
		if (inner == null) {
			result = super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
			// ScrollView still gets every event, so normal scrolling continues alongside the pull
			// handling.
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	/**
	 * 处理下拉刷新的触摸事件
	 */
	public void commOnTouchEvent(MotionEvent ev) {
		// Sent even while isScroll blocks the gesture.
		handler.sendEmptyMessage(PullrefreshScrollView.GONEREFRESHVIEW);
		if (!isScroll) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();
				break;
			// Snaps back only if normal was captured, meaning the child was actually displaced at
			// the top.
			case MotionEvent.ACTION_UP:
				if (isNeedAnimation()) {
					animation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float preY = y;
				float nowY = ev.getY();
				// Positive when the finger moves up: Y going from 100 to 130 gives -30, and
				// scrollBy(0, -30) at the top has no effect.
				int deltaY = (int) (preY - nowY);
				scrollBy(0, deltaY);
				y = nowY;

				// 滚动到最上时就不会再滚动，这时移动布局;
				if (getScrollY() == 0) {
					// Captured once per pull, so the bounds from before the first shift are the
					// ones restored.
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
					}
					int top = inner.getTop();

					// The pull is armed once the child's top is below reContent's measured height.
					if (top > reContent.getMeasuredHeight()) {
						tvrefresh.setText("松开可刷新");
						if (isFAnima) {
							ivrefresh.clearAnimation();
							ivrefresh.startAnimation(mFlipAnimation);
							isFAnima = false;
							isRAnima = true;
						}
					} else {
						tvrefresh.setText("下拉可刷新");
						if (isRAnima) {
							ivrefresh.clearAnimation();
							ivrefresh.startAnimation(mReverseFlipAnimation);
							isRAnima = false;
							isFAnima = true;
						}
					}

					// Shifts the child by a third of the move, truncated: deltaY -30 lowers it 10
					// px, while -2 gives 0, so moves of under 3 px don't shift it.
					inner.layout(inner.getLeft(), top - deltaY / 3, inner.getRight(), inner.getBottom() - deltaY / 3);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 回缩动画
	 */
	public void animation() {
		// 开启移动动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, isRAnima ? inner.getTop() - reContent.getMeasuredHeight()
				: inner.getTop(), normal.top);
		// Starts from the displaced top, minus reContent's height when armed, and ends at
		// normal.top; the layout reset just below makes the motion visual only.
		ta.setDuration(200);
		inner.startAnimation(ta);
		// 设置回到正常的布局位置
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);

		// Clearing normal makes the next pull capture fresh bounds and stops a stray ACTION_UP
		// from animating again.
		normal.setEmpty();

		if (isRAnima) {
			refresh.setVisibility(View.VISIBLE);
			ivrefresh.clearAnimation();
			ivrefresh.setVisibility(View.GONE);
			pbrefresh.setVisibility(View.VISIBLE);
			tvrefresh.setText("正在刷新账户信息...");
			// A refresh starts only when released while armed. Pull handling is blocked from here
			// until the delayed reset after onPostExecute.
			isScroll = true;
			new RefreshBalance().execute("");
		}
	}

	/**
	 * 是否需要开启动画
	 */
	public boolean isNeedAnimation() {
		// True only between a pull at the top and its release.
		return !normal.isEmpty();
	}

	/**
	 * 是否需要移动布局 inner.getMeasuredHeight():获取的是控件的总高度
	 * 
	 * getHeight()：获取的是ScrollView的高度
	 */
	public boolean isNeedMove() {
		// offset is the farthest scroll position: a child 1200 px tall in an 800 px view gives
		// 400, so this is true at scrollY 0 or 400.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}

	/**
	 * 刷新账户
	 */
	public class RefreshBalance extends AsyncTask<String, String, Boolean> {

		/**
		 * Runs on a worker thread; onPostExecute runs back on the UI thread.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isBalance = false;
			try {
				String kcid = UserData.getInstance().kcid;
				String pwd = UserData.getInstance().password;
				long starttime = System.currentTimeMillis();
				JSONObject json = HttpRequest.requestAction(context, "mobile/search_account", kcid,
						pwd);
				// A null response leaves isBalance false, which shows the failure text.
				if (json != null) {
					UserData.getInstance().balance = json.getString("basicbalance");
					UserData.getInstance().phone = json.getString("phone");
					UserData.getInstance().validDate = json.getString("valid_date");
					UserData.getInstance().callTime = json.getString("calltime");
					// Total call time starts from calltime, then adds call_time from each package
					// whose packagetitle equals that literal.
					UserData.getInstance().totalCallTime = Integer.parseInt(UserData.getInstance().callTime);
					UserData.getInstance().vipValidTime = json.getString("vip_validtime");
					UserData.getInstance().giftbalance = json.getString("giftbalance");
					UserData.getInstance().giftsum = json.getString("giftsum");
					UserData.getInstance().rebundsum = json.getString("rebundsum");
					UserData.getInstance().packagelist = json.getJSONArray("packagelist");
					if (UserData.getInstance().packagelist != null) {
						int size = UserData.getInstance().packagelist.length();
						for (int i = 0; i < size; i++) {
							JSONObject pack = UserData.getInstance().packagelist.getJSONObject(i);
							if (pack.getString("packagetitle").equals("包月")) {
								String callTime = pack.getString("call_time");
								UserData.getInstance().totalCallTime += Integer
										.parseInt(callTime);
							}
						}
					}
					isBalance = true;
					DecimalFormat df = new DecimalFormat("0.00");
					// balance is replaced by totalCallTime × 0.15 to two decimals: 100 + 20 = 120
					// gives "18.00".
					UserData.getInstance().balance = "" + df.format((double) UserData.getInstance().totalCallTime * 0.15);
					UserData.getInstance().refreshDate = Tools.getCurDate();
					// If the request took under 2 s, sleeping a further 2000 ms keeps the spinner
					// up for at least 2 s in all.
					if (System.currentTimeMillis() - starttime < 2000)
						Thread.sleep(2000);
				}
			} catch (Exception e) {
			}
			// Any exception, such as a missing key or a non-numeric calltime, returns false, but
			// the UserData fields set before it keep their new values. An interrupted sleep still
			// returns true.
			return isBalance;
		}

		/**
		 * On success, asks the handler to update the display. In both cases the result text shows
		 * for 800 ms, then the header hides, the arrow returns and isScroll clears, allowing pulls
		 * again.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			String msg = "刷新完成";
			if (result) {
				handler.sendEmptyMessage(UPDATEINFO);
			} else {
				msg = "刷新失败";
			}
			pbrefresh.setVisibility(View.GONE);
			tvrefresh.setText(msg);
			refresh.postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh.setVisibility(View.GONE);
					ivrefresh.setVisibility(View.VISIBLE);
					tvrefresh.setText("下拉可刷新");
					isScroll = false;
				}
			}, 800);
			super.onPostExecute(result);
		}

	}

}
