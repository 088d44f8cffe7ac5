/*
 * Stand-in for cn.sharesdk.framework.TitleLayout (ShareSDK): the title bar of the SDK's pages, a
 * back button followed by the title text.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {

	private ImageView btnBack;
	private TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnBack = new ImageView(context);
		addView(btnBack, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public ImageView getBtnBack() {
		return btnBack;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
