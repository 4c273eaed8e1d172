package com.dratelor.play.view;

/**
 * Told the time under the centre of a PixScrollView when the user lets go of it.
 */
public interface ScrollHandler {
	void scrollTo(String timeStr, int hour, int min, int sec);
}
