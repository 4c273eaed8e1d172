package com.dratelor.modularization;

import android.content.Context;

import com.dratelor.base.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

/** Hands the main module's settings and jumps to the play module. */
public class PlayBridgeUtil {

	/** Stores each "true"/"false" play setting where the play module reads it. */
	public static void doPlaySettings(Context context, HashMap<String, String> settings) {
		for (Map.Entry<String, String> entry : settings.entrySet()) {
			MySharedPreference.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
		}
	}
}
