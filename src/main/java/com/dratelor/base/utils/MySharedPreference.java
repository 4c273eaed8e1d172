/*
 * Reads and writes the app's private "config" preferences through one static SharedPreferences.
 * init must run before any other call, or sp is still null.
 */
package com.dratelor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {

	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as an empty string.
	 */
	public static String getString(String key) {
		return sp.getString(key, "");
	}

	public static void putString(String key, String value) {
		// apply saves in the background and does not report a failure.
		sp.edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}
}
