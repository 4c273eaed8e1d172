/*
 * Runs the one-key Wi-Fi setup of AP mode under Robolectric, with system properties that give the
 * reachable cameras, the setup address and the networks the camera accepts with their passwords.
 * start() fakes a Wi-Fi connection to the camera's hotspot, scans Home at 2412 MHz and Home5 at
 * 5180 MHz, caches Home5 as the current network, and builds the activity. open() also waits until
 * the activity reports connected. send() fills the name and password fields and taps start. The
 * tests cover refusing 5 GHz and then succeeding, a camera that is missing, and a camera that
 * never comes online.
 */
package com.dratelor.play2.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.dratelor.Waits;
import com.dratelor.base.utils.MySharedPreference;
import com.jovetech.CloudSee.play2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

/**
 * AP setup against the stand-in camera 1220001 on its hotspot IPC-T-1220001 (README, stubs): the
 * phone's home networks are Home (2.4 GHz) and Home5 (5 GHz), both with password secret.
 */
@RunWith(RobolectricTestRunner.class)
public class ApSetWifiTest {

	private JVApSetWifiActivity activity;

	private void open(String devNumber) {
		// The camera list has only devNumber, with user admin and an empty password.
		start(devNumber, devNumber + ":admin:");
		Waits.until(() -> activity.connected);
	}

	/** Opens the AP card's one-key Wi-Fi setup of devNumber, with the cameras jni.cameras lists. */
	private void start(String devNumber, String cameras) {
		System.setProperty("jni.cameras", cameras);
		// The setup address is given as number@ip:port.
		System.setProperty("jni.setup", devNumber + "@192.168.1.30:9101");
		System.setProperty("jni.wifi", "Home:secret,Home5:secret");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("IPC-T-" + devNumber);
		shadowOf(wifi).setConnectionInfo(info);
		// The frequencies put Home in the 2.4 GHz band (2412 MHz) and Home5 in the 5 GHz band
		// (5180 MHz).
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Home", "00:00:00:00:00:01", "", -50, 2412),
				ShadowScanResult.newInstance("Home5", "00:00:00:00:00:02", "", -50, 5180)));
		MySharedPreference.putString("cacheCurrentWifi", "Home5");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVApSetWifiActivity.class)
				.putExtra("needConnect", true).putExtra("devNumber", devNumber);
		activity = Robolectric.buildActivity(JVApSetWifiActivity.class, intent).setup().get();
	}

	private void send(String ssid, String pwd) {
		((EditText) activity.findViewById(R.id.et_ssid)).setText(ssid);
		((EditText) activity.findViewById(R.id.et_ssid_pwd)).setText(pwd);
		activity.findViewById(R.id.start_config).performClick();
	}

	@Test
	public void a5GHzWifiIsRefusedAnd24GHzEndsInSuccess() throws Exception {
		open("1220001");
		Thread.sleep(300); // the frequency of the cached network is looked up off the UI thread
		send("Home5", "secret");
		// Home5 is refused with the 5 GHz tip, and no setup is sent.
		assertEquals(activity.getString(R.string.wave_config_second_tips2), ShadowToast.getTextOfLatestToast());

		send("Home", "secret");
		// a second tap before the answer: the camera takes the network twice
		activity.findViewById(R.id.start_config).performClick();
		Thread.sleep(300);
		// the first search runs 10 s after the camera took the network
		long end = System.currentTimeMillis() + 15000;
		// The test polls for up to 15 s of real time, idling the main looper in between.
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
		// The screen closes with the success toast.
		assertEquals(activity.getString(R.string.ap_set_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCameraThatIsNotThereIsToldAndTheScreenCloses() {
		// An empty camera list means 1220003 is not found. The screen shows the first error title
		// and closes.
		start("1220003", "");
		Waits.until(activity::isFinishing);
		assertEquals(activity.getResources().getStringArray(R.array.array_oct_error_title)[0],
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCameraThatNeverComesOnlineEndsInTheFailedScreen() {
		open("1220002");
		// The wrong password means camera 1220002 never joins the network, and the screen drops
		// its connection.
		send("Home", "wrong");
		Waits.until(() -> !activity.connected);
		// Moving the clock forward 121 s lets the wait run out. The failed screen then opens with
		// the device number.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(JVApSetFailedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1220002", next.getStringExtra("devNumber"));
	}
}
