/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and e(msg) and fmt log under the tag "MyLog".
 */
package com.dratelor.base.utils;

import android.util.Log;

public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e("MyLog", String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void fmt(String format, Object... args) {
		Log.v("MyLog", String.format(format, args));
	}
}
