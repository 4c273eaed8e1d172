/*
 * Drives JacJni's asynchronous requests against the account server and checks both the returned
 * data and the order of listener callbacks. Each request gets an Answer that appends event names
 * to a string. await pumps the main looper until the expected number of final answers (success or
 * error) has arrived or five seconds pass. The tests cover sign-in, adding and deleting a device,
 * marking an alarm read, refusal of a duplicate running request, and the device-list cache modes.
 */
package com.dratelor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MySharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** JacJni against the stand-in account server (src/main/acct-server.json: account demo). */
@RunWith(RobolectricTestRunner.class)
public class JacJniTest {

    /** Records what reaches a listener, in order. */
    static class Answer implements ResponseExtendListener {
        /**
         * Each name is followed by a space, so a full run reads "start process success ".
         */
        String events = "";
        String data;
        int code;
        /**
         * Counts only final callbacks (success or error), which await compares with the number it
         * expects.
         */
        int answers;

        @Override
        public void onStart() {
            events += "start ";
        }

        @Override
        public String processOriginData(String originData, boolean isFormatJson) {
            events += "process ";
            // Passes the data through unchanged.
            return originData;
        }

        @Override
        public void onSuccess(String data, boolean isFormatJson) {
            events += "success ";
            this.data = data;
            answers++;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            events += "error ";
            code = errorCode;
            answers++;
            // Every error must carry the message Error.getErrorMsg gives for its code; a mismatch
            // fails the test inside the callback.
            assertEquals(Error.getErrorMsg(errorCode), errorMsg);
        }

    }

    private JacJni jni;

    @Before
    public void setUp() {
        MySharedPreference.init(RuntimeEnvironment.getApplication());
        jni = JacJni.getInstance();
        jni.updateCurrentLan();
        jni.initSdk();
    }

    private static Answer await(Answer answer, int answers) {
        // Five-second deadline; if it passes first, the assertEquals below fails and shows the
        // count that was reached.
        long end = System.currentTimeMillis() + 5000;
        while (answer.answers < answers && System.currentTimeMillis() < end) {
            // Callbacks may be posted to the main looper, so it is idled on each turn, and yield
            // lets worker threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(answers, answer.answers);
        return answer;
    }

    private static Answer call(Consumer<ResponseListener> request) {
        Answer answer = new Answer();
        // call waits for exactly one answer; requests expected to answer twice use await directly.
        request.accept(answer);
        return await(answer, 1);
    }

    private void signIn() {
        // A successful login reports start, then process, then success, in that order.
        assertEquals("start process success ", call(l -> jni.doLogin("demo", "demo1234", "", false, l)).events);
    }

    @Test
    public void signInWithWrongThenRightPassword() {
        jni.doQuickLogout();
        assertFalse(jni.isLogin());

        Answer wrong = call(l -> jni.doLogin("demo", "wrong", "", false, l));
        // A failed login reports start and then error, with no process step in between.
        assertEquals("start error ", wrong.events);
        assertNotEquals(0, wrong.code);
        assertFalse(jni.isLogin());

        signIn();
        assertTrue(jni.isLogin());
        // The account is cached as JSON under account_cache, and its aid must be the account that
        // signed in.
        assertEquals("demo", JSON.parseObject(MySharedPreference.getString("account_cache")).getString("aid"));
    }

    @Test
    public void deviceListAfterAddingAndDeletingADevice() {
        signIn();
        assertEquals("0", call(l -> jni.addDevice("T9001", "admin", "", 2, "Garage", l)).data);
        JSONArray list = JSON.parseArray(call(l -> jni.getDeviceList(false, 0, l)).data);
        // The device just added is expected to be last in the list.
        JSONObject added = list.getJSONObject(list.size() - 1);
        assertEquals("T9001", added.getString("szGuid"));
        assertEquals(2, added.getIntValue("nChSum"));

        call(l -> jni.delDevice("T9001", l));
        assertFalse(call(l -> jni.getDeviceList(false, 0, l)).data.contains("T9001"));
        // Once the device is deleted, no channel list is kept for it.
        assertNull(jni.getChannelListSyn("T9001"));
    }

    @Test
    public void alarmListAndMarkRead() {
        signIn();
        JSONArray alarms = JSON.parseArray(call(l -> jni.getAlarmList("A361", 0, -1, l)).data);
        assertTrue(alarms.size() >= 2);
        String aguid = alarms.getJSONObject(0).getString("guid");

        call(l -> jni.updateAlarmState("A361", new String[]{aguid}, l));
        alarms = JSON.parseArray(call(l -> jni.getAlarmList("A361", 0, -1, l)).data);
        // The marked alarm still comes first, now with read set to 1.
        assertEquals(aguid, alarms.getJSONObject(0).getString("guid"));
        assertEquals(1, alarms.getJSONObject(0).getIntValue("read"));
    }

    @Test
    public void runningTaskKeyRefusesASecondStartUntilItAnswers() {
        signIn();
        Answer first = new Answer();
        Answer second = new Answer();
        jni.getAlarmList("A361", 0, -1, first);
        jni.getAlarmList("A361", 0, -1, second);
        await(first, 1);
        // The second request, made while an identical one is still running, gets no callback at
        // all, not even start.
        assertEquals("", second.events);
        // Once the first request has answered, the same request runs normally again.
        assertEquals("start process success ", call(l -> jni.getAlarmList("A361", 0, -1, l)).events);
    }

    @Test
    public void deviceListCacheModes() {
        signIn();
        // While signed in, REQUEST_ELSE_CACHE fetches fresh data, and the cached calls below must
        // return the same data.
        String fresh = call(l -> jni.getDeviceList(true, RequestBuilder.REQUEST_ELSE_CACHE, l)).data;
        jni.doQuickLogout();

        // Signed out, a plain request fails with a non-zero code.
        assertNotEquals(0, call(l -> jni.getDeviceList(false, 0, l)).code);
        assertEquals(fresh, call(l -> jni.getDeviceList(true, RequestBuilder.REQUEST_ELSE_CACHE, l)).data);
        assertEquals(fresh, call(l -> jni.getDeviceList(true, RequestBuilder.CACHE_FIRST, l)).data);
        Answer both = new Answer();
        jni.getDeviceList(true, RequestBuilder.CACHE_THEN_REQUEST, both);
        // CACHE_THEN_REQUEST answers twice: success with the cached data, then an error from the
        // request made while signed out; data keeps the cached value.
        assertEquals("start process success error ", await(both, 2).events);
        assertEquals(fresh, both.data);
    }
}
