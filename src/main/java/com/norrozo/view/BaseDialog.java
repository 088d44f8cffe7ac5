/*
 * A themed dialog with a title bar, a content container and a bottom bar of up to three buttons
 * that is built only when first needed. setMessage and setmidconView append views to the container
 * in call order. The first button setter appends the button bar after whatever is already there,
 * so content added later appears below the buttons. A click on any button dismisses the dialog,
 * then passes the button's index in buttonIds to the listener; the index equals the matching
 * ACTION_* constant.
 */
package com.norrozo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;

public class BaseDialog extends Dialog {
	public static final int ACTION_CANCEL = 0;
	public static final int ACTION_OK = 1;
	public static final int ACTION_OTHER = 2;

	/**
	 * The array index is the action code passed to the listener, so this order must stay cancel,
	 * ok, other to match ACTION_CANCEL, ACTION_OK and ACTION_OTHER.
	 */
	private static final int[] buttonIds = { R.id.btn_cancel, R.id.btn_ok, R.id.btn_other };

	public interface ActionListener {
		public void onClick(BaseDialog dialog, int action);
	}

	private View buttonGroupView = null;

	private Context context;
	private TextView tvTitle; // 顶部标题
	private LinearLayout linlayCon; // 中间容器
	private ActionListener listener; // 底部按钮监听
	/**
	 * Caller-assigned value returned by getId; the dialog's own code never reads it.
	 */
	private int id; // 标识

	/**
	 * Dismisses first, then looks up the clicked view's id in buttonIds; a click on btn_ok calls
	 * listener.onClick(this, 1), which is ACTION_OK. With no listener set, a click only dismisses.
	 */
	private View.OnClickListener defaultListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
			if (listener != null) {
				for (int i = 0; i < buttonIds.length; i++) {
					if (buttonIds[i] == v.getId()) {
						listener.onClick(BaseDialog.this, i);
					}
				}
			}
		}
	};

	public BaseDialog(Context context) {
		this(context, R.style.diyDialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// The layout has to be set before the two findViewById calls below, or they find nothing.
		setContentView(R.layout.dialog_base);
		this.context = context;
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		linlayCon = (LinearLayout) findViewById(R.id.dialog_content);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setIcon(int imgId) {
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(imgId, 0, 0, 0);
	}

	public void setMessage(int resId) {
		setMessage(context.getResources().getString(resId));
	}
	
	/**
	 * Each call inflates and appends a new text view, so two calls show two messages. Newlines
	 * become <br> because Html.fromHtml treats raw line breaks as spaces. Height is capped at
	 * Tools.getWindowsHeight(0.5), and the scrolling movement method lets longer text scroll
	 * inside that cap.
	 */
	public void setMessage(String text) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_textview, null);
		linlayCon.addView(v);
		TextView tv = (TextView) v.findViewById(R.id.dialog_msg);
		tv.setMaxHeight(Tools.getWindowsHeight(0.5));
		tv.setText(Html.fromHtml(text.replaceAll("\n", "<br>")));
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void setmidconView(int viewId) {
		View v = LayoutInflater.from(context).inflate(viewId, null);
		linlayCon.addView(v);
	}

	public void setCancelButton(int resId) {
		setCancelButton(context.getResources().getString(resId));
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either leaves the cancel button untouched
	 * and doesn't create the bar.
	 */
	public void setCancelButton(String text) {
		if (!TextUtils.isEmpty(text)) {
			setButton(R.id.btn_cancel, text);
		}
	}

	/**
	 * Resolves each resource id to its string, then uses the String overload.
	 */
	public void setOtherButtons(int... resId) {
		String[] others = new String[resId.length];
		for (int i = 0; i < resId.length; i++) {
			others[i] = context.getResources().getString(resId[i]);
		}
		setOtherButtons(others);
	}

	/**
	 * The first label goes to btn_ok and the second to btn_other; labels past the second are
	 * ignored. Null or no labels return before the bar is created.
	 */
	public void setOtherButtons(String... others) {
		if (others == null || others.length == 0) {
			return;
		}
		if (others.length >= 1) {
			setButton(R.id.btn_ok, others[0]);
		}
		if (others.length >= 2) {
			setButton(R.id.btn_other, others[1]);
		}
	}

	/**
	 * 设置按钮，底部按钮栏在首次使用时创建
	 */
	private void setButton(int btnId, String text) {
		// Reusing one inflated bar keeps the ok, cancel and other buttons together in a single
		// row.
		if (buttonGroupView == null) {
			buttonGroupView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
			linlayCon.addView(buttonGroupView);
		}
		Button button = (Button) buttonGroupView.findViewById(btnId);
		button.setText(text);
		button.setOnClickListener(defaultListener);
		// Only buttons passed through here are made visible; the others keep the visibility the
		// layout gives them.
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
