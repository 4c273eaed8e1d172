package com.dratelor.commons;

import java.util.Locale;

public class ConfigUtil {

	/** The app's language number: 1 simplified Chinese, 2 English, 3 traditional Chinese. */
	public static int getLanguage() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 2;
		}
		String country = locale.getCountry();
		return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? 3 : 1;
	}
}
