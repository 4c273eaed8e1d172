/*
 * Exercises the settings activity through its dialogs and through the area screen, checking what
 * each choice writes to MySharedPreference and what it shows on screen. Each test builds a fresh
 * activity in setUp. Devices added to the list reached through DeviceUtil are cleared after each
 * test.
 */
package com.dratelor.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.Waits;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Country;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.welcome.JVAreaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: each choice changes what it saves. */
@RunWith(RobolectricTestRunner.class)
public class JVSetActivityTest {

	private JVSetActivity set;

	@Before
	public void setUp() {
		set = Robolectric.buildActivity(JVSetActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The list is reached through a static call and is not reset when a new activity is built,
		// so it is emptied here.
		DeviceUtil.getDeviceList().clear();
	}

	private static Dialog click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Returns the last dialog shown; if the click opened none, this is still the dialog that
		// was clicked.
		return ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	@Test
	public void watchModeMultiIsSavedOnceTheTipIsConfirmed() {
		set.findViewById(R.id.set_watch).performClick();
		Dialog dialog = click(ShadowDialog.getLatestDialog(), R.id.set_devmode_2);
		Dialog tip = click(dialog, R.id.dialog_positive);
		// Confirming the mode dialog alone saves nothing; the value is written only when the tip
		// that follows is confirmed.
		assertEquals(false, MySharedPreference.getBoolean("PlayDeviceMode", false));
		click(tip, R.id.dialog_positive);
		assertTrue(MySharedPreference.getBoolean("PlayDeviceMode", false));
		assertEquals(set.getString(R.string.usercenter_set_devmode_multi), text(R.id.set_watch_info_detail));
	}

	@Test
	public void mtuChangesThroughTheCameraSdk() {
		Device device = new Device();
		device.setGuid("A361");
		DeviceUtil.getDeviceList().add(device);
		// The MTU row reads 1400 before any change is made.
		assertEquals("1400", text(R.id.set_mtu_value));

		set.findViewById(R.id.set_mtu).performClick();
		Dialog dialog = click(ShadowDialog.getLatestDialog(), R.id.set_mtu_1);
		click(dialog, R.id.dialog_positive);
		// The change finishes some time after the click, so the test waits for the dialog to close
		// before reading anything.
		Waits.until(() -> !dialog.isShowing());
		// The default of 1 passed to getInt makes a missing write fail; the first option saves 0
		// and shows 700.
		assertEquals(0, MySharedPreference.getInt("MtuRadioBtn", 1));
		assertEquals("700", text(R.id.set_mtu_value));
	}

	@Test
	public void areaPickedInTheAreaScreenIsSaved() {
		set.findViewById(R.id.set_area).performClick();
		ShadowActivity.IntentForResult request = shadowOf(set).getNextStartedActivityForResult();
		// The settings screen asks for a result with code 1000, and the area screen answers with
		// 1001.
		assertEquals(1000, request.requestCode);

		JVAreaActivity area = Robolectric.buildActivity(JVAreaActivity.class, request.intent).setup().get();
		ListView list = area.findViewById(R.id.area_list);
		shadowOf(list).performItemClick(0);
		assertEquals(1001, shadowOf(area).getResultCode());
		Intent result = shadowOf(area).getResultIntent();

		// The area screen's result is handed back to the settings activity by hand, because
		// Robolectric does not deliver it between separately built activities.
		shadowOf(set).receiveResult(request.intent, 1001, result);
		Country country = JSON.parseObject(MySharedPreference.getString("area_country"), Country.class);
		assertEquals(list.getItemAtPosition(0), country.getNameEN());
		assertEquals(country.getNameEN(), text(R.id.set_area_value));
	}
}
