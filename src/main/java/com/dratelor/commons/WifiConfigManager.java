package com.dratelor.commons;

import android.content.Context;

/**
 * Wi-Fi facts for the add-device steps.
 */
public class WifiConfigManager {

	public WifiConfigManager(Context context) {
	}

	/** "5G" for a frequency of 5000 MHz and up, otherwise "2.4G". */
	public String getWifiG(int frequency) {
		return frequency >= 5000 ? "5G" : "2.4G";
	}
}
