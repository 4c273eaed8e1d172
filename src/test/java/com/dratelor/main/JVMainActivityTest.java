/*
 * Runs the main activity under Robolectric against a logged-in demo account that holds two added
 * devices, OLD and OCT. Rows of the RecyclerView are found by the guid text they show, and the
 * account's view of the devices is read back through ClientSDK. Before each test, open()
 * initialises preferences and the SDK, logs in, adds both devices, and builds the activity. It
 * then waits until OCT's row shows a state, so every test starts with a loaded list. After each
 * test, removeOwnDevices destroys the activity and deletes the two devices again. The tests cover
 * editing, deleting, playing, the AP card, alarm lists and signing out.
 */
package com.dratelor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelor.Waits;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.alarm.JVDev2AlarmListActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play2.ui.JVPlayActivity;
import com.dratelor.request.JacJni;
import com.dratelor.welcome.JVWelcomeActivity;
import com.jovetech.CloudSee.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The main screen's device list against the stand-in account server (account demo). */
@RunWith(RobolectricTestRunner.class)
public class JVMainActivityTest {

	/** Devices of this test: an older-protocol one and a newer-protocol (9-digit) one. */
	private static final String OLD = "E77", OCT = "M123456789";

	/**
	 * These fields are replaced in open() before each test.
	 */
	private Application app;
	private ActivityController<JVMainActivity> controller;
	private JVMainActivity main;
	private RecyclerView list;

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		// Preferences and the SDK must be ready before the login call, and the login reports
		// success as 0.
		MySharedPreference.init(app);
		JacJni.getInstance().initSdk();
		assertEquals(0, ClientSDK.JAC_USER_Login("demo", "demo1234", 0, OEMConsts.OEM_NAME, 1, "test", 1, true));
		ClientSDK.JAC_UDev_AddDev(OLD, "admin", "", 1, "Garage");
		ClientSDK.JAC_UDev_AddDev(OCT, "admin", "", 1, "Yard");
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(JVMainActivity.class).setup();
		main = controller.get();
		list = main.findViewById(R.id.main_device_list);
		// The check for a non-empty state text makes sure the device states have been applied, not
		// only that the rows are bound.
		Waits.until(() -> row(OCT) != null && ((TextView) row(OCT).findViewById(R.id.tv_state)).length() > 0);
	}

	@After
	public void removeOwnDevices() {
		// The activity is torn down first, then both devices are deleted, so the next test's
		// open() can add them again.
		controller.pause().stop().destroy();
		ClientSDK.JAC_UDev_DelDev(OLD);
		ClientSDK.JAC_UDev_DelDev(OCT);
	}

	/** The shown row of a device, found by its number. */
	private View row(String guid) {
		// Measuring with a fixed width of 1080 and a height of up to 100000 lets the RecyclerView
		// lay out every row. Only laid-out rows have a view holder at their position, so without
		// this step rows off screen would not be found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			TextView number = holder == null ? null : holder.itemView.findViewById(R.id.tv_guid);
			// This is a prefix match on the shown number text.
			if (number != null && number.getText().toString().startsWith(guid)) {
				return holder.itemView;
			}
		}
		// null means no laid-out row shows the guid. The delete test relies on this to see that a
		// row is gone.
		return null;
	}

	/**
	 * The caller must be sure the row exists, because row() can return null.
	 */
	private String name(String guid) {
		return ((TextView) row(guid).findViewById(R.id.tv_name)).getText().toString();
	}

	private static UDevDevProperty server(String guid) {
		for (UDevDevProperty device : ClientSDK.JAC_UDev_GetDevList(7)) {
			if (device.szGuid.equals(guid)) {
				return device;
			}
		}
		// null means the account no longer lists the guid, as after a delete.
		return null;
	}

	@Test
	public void listsTheAccountsDevicesAndEditAndDeleteChangeThem() {
		UDevDevProperty[] devices = ClientSDK.JAC_UDev_GetDevList(7);
		// The adapter holds exactly two more items than the account has devices.
		assertEquals(devices.length + 2, list.getAdapter().getItemCount());
		for (UDevDevProperty device : devices) {
			assertEquals(device.szDnick, name(device.szGuid));
		}
		assertEquals(main.getString(R.string.online), ((TextView) row(OLD).findViewById(R.id.tv_state)).getText());

		// The edit dialog opens with the current nickname filled in. Saving it should change both
		// the shown name and the account's nickname and password.
		row(OLD).findViewById(R.id.iv_edit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Garage", ((EditText) dialog.findViewById(R.id.et_nickname)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_nickname)).setText("Shed");
		((EditText) dialog.findViewById(R.id.et_pwd)).setText("secret");
		dialog.findViewById(R.id.dialog_positive).performClick();
		// The row is updated asynchronously, so the test waits for it before reading the account.
		Waits.until(() -> "Shed".equals(name(OLD)));
		assertEquals("Shed", server(OLD).szDnick);
		assertEquals("secret", server(OLD).szPwd);

		// A long click on the card opens a popup window, and its delete icon removes the device
		// from both the list and the account.
		row(OLD).findViewById(R.id.card).performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_del).performClick();
		Waits.until(() -> row(OLD) == null);
		assertNull(server(OLD));
		// The device count drops by one from the count at the start of the test.
		assertEquals(devices.length + 1, list.getAdapter().getItemCount());
	}

	@Test
	public void playOpensLivePlayOnTheTappedDevice() {
		row(OCT).findViewById(R.id.card).performClick();
		// on mobile data the screen asks first
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// The deviceIndex extra is a position in DeviceUtil's device list, so the test maps it
		// back to a guid.
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(JVPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(OCT, DeviceUtil.getDeviceList().get(play.getIntExtra("deviceIndex", -1)).getGuid());
	}

	@Test
	public void apCardOpensLivePlayOnTheApCamera() {
		// The fake Wi-Fi connection reports the hotspot SSID "IPC-T-" followed by OCT's number.
		WifiInfo hotspot = ShadowWifiInfo.newInstance();
		shadowOf(hotspot).setSSID("IPC-T-" + OCT);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
		// Posting a DeviceEvent with tag 0 makes the list reload with the new Wi-Fi state. The
		// test then waits until OCT's card shows its one-key Wi-Fi view.
		DeviceEvent reload = new DeviceEvent();
		reload.setEventTag(0);
		EventBus.getDefault().post(reload);
		Waits.until(() -> row(OCT).findViewById(R.id.one_key_cfg_wifi_func).getVisibility() == View.VISIBLE);
		// On the hotspot, a tap opens live play directly, with no dialog first, and uses channel
		// index 0.
		row(OCT).findViewById(R.id.card).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(JVPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(OCT, DeviceUtil.getDeviceList().get(play.getIntExtra("deviceIndex", -1)).getGuid());
		assertEquals(0, play.getIntExtra("channelIndex", -1));
	}

	@Test
	public void alarmIconOpensTheListOfTheDevicesProtocol() {
		// The alarm list depends on the device: the 9-digit OCT opens JVDev2AlarmListActivity, and
		// OLD opens JVDevAlarmListActivity. Each intent carries the guid.
		row(OCT).findViewById(R.id.iv_alarm).performClick();
		Intent alarms = shadowOf(app).getNextStartedActivity();
		assertEquals(JVDev2AlarmListActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(OCT, alarms.getStringExtra("guid"));

		row(OLD).findViewById(R.id.iv_alarm).performClick();
		alarms = shadowOf(app).getNextStartedActivity();
		assertEquals(JVDevAlarmListActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(OLD, alarms.getStringExtra("guid"));
	}

	@Test
	public void signOutReturnsToTheFormWhereAnotherAccountSignsIn() throws Exception {
		// The demo user is saved first, so the test can show that signing out clears the last
		// user.
		UserUtil.addUser(new User("demo", "demo1234"));
		// nanoTime makes the mail address unique, so registration does not hit an account from an
		// earlier run.
		String other = "other" + System.nanoTime() + "@example.com";
		assertEquals(0, ClientSDK.JAC_USER_SendSecCode(null, other, 1, 2, 0, 60, ""));
		// The code file path comes from acct.codes, with target/acct-codes.txt as the fallback.
		// The newest code is on the last line.
		List<String> codes = Files.readAllLines(Paths.get(System.getProperty("acct.codes", "target/acct-codes.txt")));
		// The line starts with the mail address and one more character, and both are skipped to
		// get the code.
		String code = codes.get(codes.size() - 1).substring(other.length() + 1);
		assertEquals(0, ClientSDK.JAC_USER_Register(other, "", "other1234", code, OEMConsts.OEM_NAME, 1, ""));

		main.findViewById(R.id.main_menu_btn).performClick();
		main.findViewById(R.id.menu_logout).performClick();
		// Signing out finishes the main activity, logs the SDK out and forgets the last user.
		Waits.until(main::isFinishing);
		assertFalse(JacJni.getInstance().isLogin());
		assertNull(UserUtil.getLastUser());

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(JVWelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The welcome activity is built from the intent the main screen started, so it sees the
		// same extras.
		final Activity welcome = Robolectric.buildActivity(JVWelcomeActivity.class, next).setup().get();
		((EditText) welcome.findViewById(R.id.login_account)).setText(other);
		((EditText) welcome.findViewById(R.id.login_pwd)).setText("other1234");
		welcome.findViewById(R.id.login_btn).performClick();
		Waits.until(welcome::isFinishing);
		// The SDK's user property 0 now carries the new account's mail.
		assertEquals(other, ClientSDK.JAC_USER_GetProperty(0).szMail);
		// Logging demo back in lets removeOwnDevices delete OLD and OCT from the account they were
		// added to.
		assertEquals(0, ClientSDK.JAC_USER_Login("demo", "demo1234", 0, OEMConsts.OEM_NAME, 1, "test", 1, true));
	}
}
