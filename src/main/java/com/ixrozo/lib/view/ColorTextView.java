/*
 * A TextView that shows a string with part of it coloured through an HTML font tag, while getText
 * returns the plain string. Each of the three setters builds the colour from highlightTextColor,
 * turns the marked-up string into styled text with Html.fromHtml, and stores the raw text. setText
 * colours the first literal match, subsectionText also matches across spaces in the text, and
 * setShortText colours single characters in order. Any null argument shows the text unstyled.
 */
package com.ixrozo.lib.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorTextView extends TextView {

	/**
	 * Opaque red by default, as ARGB. Only the six RGB hex digits reach the font tag.
	 */
	private int highlightTextColor = 0xFFFF0000;
	/**
	 * The unformatted string from the last call to one of the three setters. TextView's own
	 * setText overloads do not update it.
	 */
	private String internalText;

	public ColorTextView(Context context) {
		this(context, null);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Reports the view as focused at all times, whatever its real focus state.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	public void setText(String text, String highlightText) {
		if (highlightText == null || text == null) {
			super.setText(text);
		} else {
			// Drops the two alpha digits when the hex form is longer than six; 0xFFFF0000 gives
			// ffff0000, which becomes ff0000.
			String colorString = Integer.toHexString(highlightTextColor);
			if (colorString.length() > 6) {
				colorString = colorString.substring(2);
			}
			String fontText = String.format("<font color=\"#%s\">%s</font>",
					colorString, highlightText);
			// The highlight is matched literally. Only the first match is wrapped.
			String htmlText = text.replaceFirst(Pattern.quote(highlightText),
					Matcher.quoteReplacement(fontText));
			super.setText(Html.fromHtml(htmlText));
		}
		internalText = text;
	}

	public void subsectionText(String text, String highlightText) {
		if (highlightText == null || text == null) {
			super.setText(text);
		} else {
			String colorString = Integer.toHexString(highlightTextColor);
			if (colorString.length() > 6) {
				colorString = colorString.substring(2);
			}
			
			int len = highlightText.length();
			// the match is searched in the text without spaces, moved past the spaces before it in the
			// original, then widened to cover spaces within it
			int start = text.replace(" ", "").indexOf(highlightText);
			// Each space in the original up to the found position pushes the start one place
			// right. For text "a b c" and highlight "bc", the stripped index 1 becomes 2.
			for (int i = 0; start != -1 && i <= start; i++) if (text.charAt(i) == ' ') start++;
			
			if (start != -1) {
				// The span is widened by at most two characters to take in inner spaces. In the
				// example, "b " fails and "b c" matches, so "b c" is coloured. If no width
				// matches, the highlight is used as given.
				if (text.substring(start, start + len).replace(" ", "").equals(highlightText)) {
					highlightText = text.substring(start, start + len);
				} else if (text.substring(start, start + len + 1).replace(" ", "").equals(highlightText)) {
					highlightText = text.substring(start, start + len + 1);
				} else if (text.substring(start, start + len + 2).replace(" ", "").equals(highlightText)) {
					highlightText = text.substring(start, start + len + 2);
				}
			}
			String fontText = String.format("<font color=\"#%s\">%s</font>",
					colorString, highlightText);
			String htmlText = text.replaceFirst(Pattern.quote(highlightText),
					Matcher.quoteReplacement(fontText));
			super.setText(Html.fromHtml(htmlText));
		}
		internalText = text;
	}
	
	public void setShortText(String text, String highlightText) throws Exception {
		if (highlightText == null || (text == null)) {
			super.setText(text);
		} else {
			// A one-character highlight takes the literal first-match path instead.
			if (highlightText.length() == 1) {
				setText(text, highlightText);
				return;
			}
			String colorString = Integer.toHexString(highlightTextColor);
			if (colorString.length() > 6) {
				colorString = colorString.substring(2);
			}
			int pos = 0;
			StringBuilder sb = new StringBuilder();
			String fontText, s;
			// Highlight characters are matched in order, each after the previous one; one not found
			// is skipped. Text "hello" with "hl" colours the h at 0 and the l at 2.
			for (int i = 0; i < highlightText.length(); i++) {
				s = highlightText.substring(i, i + 1);
				// Searching from pos keeps the matches in order. A character found earlier in the
				// text cannot be matched again.
				int index = text.indexOf(s, pos);
				if (index == -1) continue;
				sb.append(text, pos, index);
				fontText = String.format("<font color=\"#%s\">%s</font>",
						colorString, s);
				sb.append(fontText);
				// The next search starts just after the coloured character.
				pos = index + 1;
			}
			// The text after the last match is kept uncoloured.
			if (pos < text.length()) {
				sb.append(text, pos, text.length());
			}
			super.setText(Html.fromHtml(sb.toString()));
		}
		internalText = text;
	}

	/**
	 * Returns the stored raw text, not the styled one; it is null until a setter runs.
	 */
	@Override
	public CharSequence getText() {
		return internalText;
	}

	public int getHighlightTextColor() {
		return highlightTextColor;
	}

	public void setHighlightTextColor(int highlightTextColor) {
		this.highlightTextColor = highlightTextColor;
	}
}
