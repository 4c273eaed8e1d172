/*
 * Picks a language code from the default locale.
 */
package com.dratelor.play2.tools;

import java.util.Locale;

public class UrlUtils {

	/**
	 * 1 simplified Chinese, 3 traditional Chinese, 2 any other language.
	 */
	public static int getLanguage() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 2;
		}
		String country = locale.getCountry();
		// Chinese with country TW, HK or MO counts as traditional; any other country, or none,
		// gives 1.
		if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
			return 3;
		}
		return 1;
	}
}
