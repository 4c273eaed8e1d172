package com.dratelor.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts a time text from one pattern to another.
 */
public class String2TimeUtil {

	/** The text unchanged when it does not match inPattern. */
	public static String dateString2Time(String src, String inPattern, String outPattern) {
		try {
			return new SimpleDateFormat(outPattern, Locale.US)
					.format(new SimpleDateFormat(inPattern, Locale.US).parse(src));
		} catch (ParseException | NullPointerException e) {
			return src;
		}
	}
}
