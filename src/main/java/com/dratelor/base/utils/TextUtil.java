package com.dratelor.base.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text helpers for the screens.
 */
public class TextUtil {

	/** The text with every occurrence of each key in the given colour. */
	public static SpannableString matcherSearchTitle(int color, String text, String[] keys) {
		SpannableString s = new SpannableString(text);
		for (String key : keys) {
			if (key.isEmpty()) {
				continue;
			}
			for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
				s.setSpan(new ForegroundColorSpan(color), i, i + key.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}

	/** As matcherSearchTitle: keys holding characters special to patterns are matched as plain text too. */
	public static SpannableString specialMatcherSearchTitle(int color, String text, String[] keys) {
		return matcherSearchTitle(color, text, keys);
	}
}
