/*
 * Tests JVAddWifiDeviceActivity with a faked Wi-Fi connection to SSID Home. setUp installs that
 * connection before building the activity, and next types the Wi-Fi password and presses next. The
 * first test catches, through onEvent, the ComponentEvent the screen posts on the EventBus. The
 * second signs in with JacJni, sets the jni.wifi and jni.setup properties, and adds cameras from
 * the result list found by row. tearDown drains the looper, destroys the activity and empties the
 * shared device list.
 */
package com.dratelor.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.Waits;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** The sound-wave add: step 2, then the search result list adding to the account. */
@RunWith(RobolectricTestRunner.class)
public class AddWifiDeviceTest {

	private ActivityController<JVAddWifiDeviceActivity> controller;
	private JVAddWifiDeviceActivity activity;
	/**
	 * Last ComponentEvent delivered while this test is registered on the bus; null if none
	 * arrived.
	 */
	private ComponentEvent posted;

	@Subscribe
	public void onEvent(ComponentEvent event) {
		posted = event;
	}

	@Before
	public void setUp() {
		// The SSID is set on the WifiManager's connection info before the activity is created, so
		// step 2 posts Home.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		controller = Robolectric.buildActivity(JVAddWifiDeviceActivity.class).setup();
		activity = controller.get();
		// Runs what setup posted to the main thread, so the screen is ready before a test types.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void next(String pwd) {
		((EditText) activity.findViewById(R.id.et_ssid_pwd)).setText(pwd);
		activity.findViewById(R.id.btn_next).performClick();
	}

	@After
	public void tearDown() {
		// Posted work is drained before destroy so none of it runs afterwards. The second test
		// fills the device list, so the list is cleared here.
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
		DeviceUtil.getDeviceList().clear();
	}

	@Test
	public void stepTwoPostsTheWifiAndItsPassword() {
		// Registration spans only the click, so posted holds an event the click delivered
		// synchronously. Its name is "3" and its attachment is JSON with ssid and pwd.
		EventBus.getDefault().register(this);
		next("secret");
		EventBus.getDefault().unregister(this);
		JSONObject wifi = JSON.parseObject(posted.getAttachment());
		assertEquals("3", posted.getName());
		assertEquals("Home", wifi.getString("ssid"));
		assertEquals("secret", wifi.getString("pwd"));
	}

	@Test
	public void aFoundCameraIsAddedToTheAccountUpToTheLimit() {
		final boolean[] in = new boolean[1];
		// The account is signed in first, and the test waits for the answer, because added cameras
		// are checked in the account's device list; answer fails the test on an error.
		JacJni.getInstance().doLogin("demo", "demo1234", "", true, answer(in));
		Waits.until(() -> in[0]);
		System.setProperty("jni.wifi", "Home:secret");
		// jni.setup names the two cameras W301 and W302, each with an address and port.
		System.setProperty("jni.setup", "W301@192.168.1.21:9101,W302@192.168.1.22:9101");
		next("secret");
		// idleFor moves the main looper's clock 4 s ahead and runs the work due in that span, so
		// the result list gets filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list);
		// found can exceed two because cameras set up before can also appear, so only changes from
		// it are checked.
		int found = list.getAdapter().getItemCount();
		row(list, "W302");

		// Pads the shared list to 99 devices. At this size W301 is still added, while W302 is then
		// refused with the add_dev_most_count toast.
		while (DeviceUtil.getDeviceList().size() < 99) {
			DeviceUtil.getDeviceList().add(new Device());
		}
		row(list, "W301").findViewById(R.id.add).performClick();
		// A camera that was added leaves the result list, so the count drops by one.
		Waits.until(() -> list.getAdapter().getItemCount() == found - 1);
		final String[] devices = new String[1];
		// Reads the account's devices back from the server; onError stores the message so the
		// assertion shows it.
		JacJni.getInstance().getDeviceList(false, 0, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				devices[0] = data;
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				devices[0] = errorMsg;
			}
		});
		Waits.until(() -> devices[0] != null);
		assertTrue(devices[0], devices[0].contains("W301"));

		row(list, "W302").findViewById(R.id.add).performClick();
		assertEquals(activity.getString(R.string.add_dev_most_count), ShadowToast.getTextOfLatestToast());
		// The refused camera stays listed, so the count is still found minus one.
		assertEquals(found - 1, list.getAdapter().getItemCount());
	}

	/** The result row of the camera guid (the search may also find cameras set up before). */
	private static View row(RecyclerView list, String guid) {
		// Measuring and laying out in a 1000 by 5000 box makes the RecyclerView bind its rows as
		// children that can be searched.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (guid.equals(((TextView) row.findViewById(R.id.guid)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(guid + " not found");
	}

	/**
	 * The one-element array lets the listener set a flag that the condition passed to Waits.until
	 * reads.
	 */
	private static ResponseListener answer(final boolean[] done) {
		return new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				done[0] = true;
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				throw new AssertionError(errorMsg);
			}
		};
	}
}
