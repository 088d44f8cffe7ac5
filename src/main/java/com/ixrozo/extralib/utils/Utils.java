/*
 * Static helpers that validate phone numbers and 6 to 12 character alphanumeric strings, and that
 * make web addresses in a TextView open through an ACTION_VIEW intent on tap, without underlines.
 */
package com.ixrozo.extralib.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/** 判断是否为手机号码 */
	public static boolean isPhoneNumber(String num) {
		// Accepts 1, a digit from 3 to 8, then nine more digits, with an optional leading 0, so 11
		// or 12 characters; a null argument throws.
		return num.matches("^1[3-8]\\d{9}$")
				|| num.matches("^01[3-8]\\d{9}$");
	}

	/** 使TextView中的网址点击可以打开 */
	public static void linkUrlInTextView(final TextView tv) {
		Linkify.addLinks(tv, Linkify.WEB_URLS);
		CharSequence text = tv.getText();
		SpannableString ss = new SpannableString(text);
		// 获取URLSpan类型的ClickableSpan，并将之替换
		URLSpan[] urls = ss.getSpans(0, text.length(), URLSpan.class);
		// Each URLSpan added by Linkify is replaced by a span over the same range that logs an
		// analytics event and then opens the URL, with the underline turned off.
		for (int i = 0; i < urls.length; i++) {
			final String url = urls[i].getURL();
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// 此处添加友盟事件
					new UmengEvent(UmengEvent.ACTION_MSG_LINK,
							UmengEvent.TYPE_NORMAL)
							.commit(UmengEvent.RESULT_SUCCESS);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					tv.getContext().startActivity(intent);
				}

				// 替换掉默认的下划线
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			}, ss.getSpanStart(urls[i]), ss.getSpanEnd(urls[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.removeSpan(urls[i]);
		}
		tv.setText(ss);
	}

	public static boolean judgeNum(String string) {

		if (TextUtils.isEmpty(string)) {
			return false;
		} else {
			// Letters and digits only, 6 to 12 long; null or empty returns false before any
			// matching.
			Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,12}$");
			Matcher m = p.matcher(string);
			return m.matches();
		}

	}
}
