package com.dratelor.commons;

import com.dratelor.base.utils.MySharedPreference;

public class AdUtils {

	/** The city the user picked for ads; empty when none is picked. */
	public static String getCustomAdCity() {
		return MySharedPreference.getString("custom_ad_city");
	}
}
