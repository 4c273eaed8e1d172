/*
 * Runs the main looper until done holds or 5 s pass, yielding between rounds so other threads can
 * deliver their answers, then asserts done with the message "no answer in 5 s".
 */
package com.dratelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the UI thread until a request's answer has arrived. */
public class Waits {

	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		assertTrue("no answer in 5 s", done.getAsBoolean());
	}
}
