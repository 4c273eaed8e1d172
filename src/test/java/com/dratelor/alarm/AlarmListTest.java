/*
 * Tests the two alarm list screens, JVDev2AlarmListActivity for the newer-protocol device and
 * JVDevAlarmListActivity for the older one, against the account server through ClientSDK. Before
 * each test, signIn logs in as demo, adds OCT to the account and loads the account's device list
 * into DeviceUtil. Alarms are added with ClientSDK.addAlarm. open starts a list and waits until
 * its adapter count matches the server's, and each change made on screen is checked by polling
 * serverAlarms through await. markReadAndDelete runs the same edit, mark-read and delete steps on
 * either screen.
 */
package com.dratelor.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.JacJni;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Both alarm lists against the stand-in account server (account demo). */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /** A newer-protocol (9-digit) device of the account, one channel. */
    static final String OCT = "S123456789";
    /** An older-protocol device of the account (src/main/acct-server.json). */
    static final String OLD = "A361";

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        MySharedPreference.init(app);
        JacJni.getInstance().initSdk();
        // Login must return 0 before anything else runs; the device list, with OCT now in it, is
        // then stored in DeviceUtil as JSON.
        assertEquals(0, ClientSDK.JAC_USER_Login("demo", "demo1234", 0, OEMConsts.OEM_NAME, 1, "test", 1, true));
        ClientSDK.JAC_UDev_AddDev(OCT, "admin", "", 1, "Yard");
        DeviceUtil.setDeviceListJson(JSON.toJSONString(ClientSDK.JAC_UDev_GetDevList(7)));
    }

    /**
     * Like Waits.until, but each round advances the looper's clock by 100 ms so delayed posts run.
     * The final idle runs work posted by the last change before the caller goes on.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PushAlarmInfo[] serverAlarms(String guid) {
        // Reads guid's alarms straight from the server instead of from the screen, with the same
        // arguments for every check.
        return ClientSDK.JAC_PUSH_GetAlarmList(guid, 0, -1);
    }

    /** Opens the list the way the device list does, and waits for the server's alarms. */
    private <T extends JVBaseDevAlarmListActivity> T open(Class<T> type, String guid) {
        Intent intent = new Intent(app, type).putExtra("guid", guid).putExtra("nickname", "Cam");
        final T list = Robolectric.buildActivity(type, intent).setup().get();
        // The count is read once before waiting, so alarms added after open are not covered; the
        // channel-filter test waits again for its later alarm.
        final int count = serverAlarms(guid).length;
        await(() -> list.mListView.getAdapter().getCount() == count);
        return list;
    }

    /** Edit, check all, then the bar's button, then the dialog's OK. */
    private static void checkAllAnd(Activity list, int button) {
        // right_btn is clicked twice, first to enter edit mode and then to check all rows. The
        // dialog confirmed is the latest one, which button opened.
        list.findViewById(R.id.right_btn).performClick();
        list.findViewById(R.id.right_btn).performClick();
        list.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    private void markReadAndDelete(Class<? extends JVBaseDevAlarmListActivity> type, final String guid) {
        // Two alarms of different types on channel 1, so the first row's title may be either of
        // the two names the pattern allows.
        ClientSDK.addAlarm(guid, 1, 7, null);
        ClientSDK.addAlarm(guid, 1, 4, null);
        JVBaseDevAlarmListActivity list = open(type, guid);
        assertEquals(View.VISIBLE, list.mListView.getVisibility());
        // getView is called directly with the wrapped list as parent, so the row is built without
        // waiting for layout.
        android.widget.TextView title = list.mListView.getAdapter().getView(0, null, list.mListView.getWrappedList())
                .findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().matches("(Motion|External) alarm"));

        checkAllAnd(list, R.id.btn_read);
        // Marking is checked on the server, where every alarm's read must be nonzero.
        await(() -> {
            for (PushAlarmInfo alarm : serverAlarms(guid)) {
                if (alarm.read == 0) {
                    return false;
                }
            }
            return true;
        });

        checkAllAnd(list, R.id.btn_del);
        // After the delete the server holds no alarms, and the screen shows its error layout in
        // place of the list.
        await(() -> serverAlarms(guid).length == 0);
        await(() -> list.mErrorLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void newerListShowsServerAlarmsAndMarksReadAndDeletesThere() {
        markReadAndDelete(JVDev2AlarmListActivity.class, OCT);
    }

    @Test
    public void olderListShowsServerAlarmsAndMarksReadAndDeletesThere() {
        markReadAndDelete(JVDevAlarmListActivity.class, OLD);
    }

    @Test
    public void newerListKeepsAPushedAlarmUnderAChannelFilter() {
        // A four-channel newer device gets alarms on channels 3 and 1 before the list opens, and
        // one more on channel 3 afterwards.
        final String guid = "S223456789";
        ClientSDK.JAC_UDev_AddDev(guid, "admin", "", 4, "Hall");
        DeviceUtil.setDeviceListJson(JSON.toJSONString(ClientSDK.JAC_UDev_GetDevList(7)));
        ClientSDK.addAlarm(guid, 3, 7, null);
        ClientSDK.addAlarm(guid, 1, 7, null);
        final JVDev2AlarmListActivity list = open(JVDev2AlarmListActivity.class, guid);
        // Added while the list is open, so the list must take it in without reopening; the wait
        // compares against the server's new count.
        ClientSDK.addAlarm(guid, 3, 4, null);
        await(() -> list.mListView.getAdapter().getCount() == serverAlarms(guid).length);

        // content_lyt opens a channel popup, item 2 is picked and right_btn applies it. The list
        // must then hold exactly the server's channel-3 alarms, including the one added while
        // open.
        list.findViewById(R.id.content_lyt).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 2, 2);
        list.findViewById(R.id.right_btn).performClick();
        int channel3 = 0;
        for (PushAlarmInfo alarm : serverAlarms(guid)) {
            channel3 += alarm.channel == 3 ? 1 : 0;
        }
        assertEquals(channel3, list.mListView.getAdapter().getCount());
    }
}
