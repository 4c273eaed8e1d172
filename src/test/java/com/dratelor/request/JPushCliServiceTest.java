/*
 * Signs in through ClientSDK, raises an alarm for device A361, and checks that exactly one
 * notification is posted whose text contains both "Front door" and "Motion alarm".
 */
package com.dratelor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.dratelor.acct.ClientSDK;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.person.consts.OEMConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An alarm that the account server pushes becomes a notification (the Application starts the push client). */
@RunWith(RobolectricTestRunner.class)
public class JPushCliServiceTest {

    @Test
    public void alarmPushBecomesNotificationWithDeviceNameAndType() {
        Context app = RuntimeEnvironment.getApplication();
        // Same order as JacJniTest's setUp: preferences first, then initSdk, before any account
        // call.
        MySharedPreference.init(app);
        JacJni.getInstance().initSdk();
        // The synchronous login must return 0 before the alarm is raised.
        assertEquals(0, ClientSDK.JAC_USER_Login("demo", "demo1234", 0, OEMConsts.OEM_NAME, 1, "test", 1, true));

        ClientSDK.addAlarm("A361", 1, 7, null);
        // Idling the main looper runs work posted to it, so a notification raised through the main
        // thread is posted before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one: no notification or a second one fails here.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Front door") && text.contains("Motion alarm"));
    }
}
