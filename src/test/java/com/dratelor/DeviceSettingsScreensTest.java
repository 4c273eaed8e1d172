/*
 * Robolectric tests that drive the device-settings screens through their views and then read the
 * camera's setting back, to confirm that a change landed. setUp sets the jni.cameras property,
 * resets JniSettings and connects A361 on window 0. tearDown clears Jni.LIVES between tests. Each
 * screen is opened with extras(), queued main-looper work is flushed with idle(), and camera()
 * returns what the camera answers to a get request.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.play.devsettings.JVDevSettingsAlarmActivity;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.bean.TaskBean;
import com.dratelor.play2.devsettings.DevConfig;
import com.dratelor.play2.devsettings.JVDevAlarmTimePlanActivity;
import com.dratelor.play2.devsettings.JVDevSettingsAlarmInvadeAreaActivity;
import com.dratelor.play2.devsettings.JVDevSettingsAlarmInvadeLineActivity;
import com.dratelor.play2.devsettings.JVDevSettingsAlarmSettingsActivity;
import com.dratelor.play2.devsettings.JVDevSettingsAlarmSettingsTimeActivity;
import com.dratelor.play2.devsettings.JVDevSettingsIPCIPSettingsActivity;
import com.dratelor.play2.devsettings.JVDevSettingsIPCSdCardSettingsActivity;
import com.dratelor.play2.devsettings.JVDevSettingsNewMainActivity;
import com.dratelor.play2.devsettings.JVDevSettingsNewMain_AlarmSoundActivity;
import com.dratelor.play2.devsettings.JVDevSettingsNewMain_OSDChangeActivity;
import com.dratelor.play2.devsettings.JVDevSettingsNewMain_SetTimeActivity;
import com.dratelor.play2.devsettings.JVPlayBackCaptureSetListActivity;
import com.dratelor.play2.tools.AlarmTimeHelper;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.jovetech.CloudSee.play2.R;
import com.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The device-settings screens against the stand-in camera A361, linked on window 0 as live play
 * links it: each reads its setting and a change is what the camera holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsScreensTest {

    private static final String USER = "admin";
    private static final String PWD = "pw";

    @Before
    public void setUp() {
        // Cameras are listed as fullNo:user:password, separated by commas. B200 has its own
        // password, so one test can keep the two cameras apart.
        System.setProperty("jni.cameras", "A361:" + USER + ":" + PWD + ",B200:" + USER + ":pw2");
        JniSettings.reset();
        // Window 0 is the connectIndex that extras() gives every screen, so the screens use this
        // connection.
        PlayUtil.connectDevice(0, 1, new Device("", 0, "A361", USER, PWD, 1));
    }

    @After
    public void tearDown() {
        Jni.LIVES.clear();
    }

    private static Intent extras() {
        // Tests override single keys such as pwd, connectIndex or devFullNo by putting them again,
        // because a later putExtra replaces the earlier value.
        return new Intent().putExtra("user", USER).putExtra("pwd", PWD).putExtra("connectIndex", 0)
                .putExtra("channelId", 0).putExtra("devFullNo", "A361").putExtra("devType", 3).putExtra("imgpath", "");
    }

    private static void idle() {
        // Advances the fake clock three seconds, so main-looper tasks the screens post with delays
        // up to that long run before any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, post-create and resume. visible()
        // attaches its window so views can be clicked.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        idle();
        return controller;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** What the camera A361 answers to a get request. */
    private static JSONObject camera(String request) throws Exception {
        return camera("A361", request);
    }

    private static JSONObject camera(String fullNo, String request) throws Exception {
        // The answer is JSON, and the setting sits under result; getJSONObject throws if result is
        // missing, which fails the test.
        return new JSONObject(JniSettings.answer(request, Jni.camera(fullNo))).getJSONObject("result");
    }

    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, with x and y taken relative to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void hubOpensEachScreen() {
        JVDevSettingsNewMainActivity hub = open(JVDevSettingsNewMainActivity.class,
                extras().putExtra("devFullNo", "A361000001").putExtra("bSnapTimingSupport", true));
        ListView list = (ListView) hub.findViewById(R.id.devsettings_main_listview);
        Class<?>[] screens = {JVDevSettingsNewMain_OSDChangeActivity.class, JVDevSettingsNewMain_SetTimeActivity.class,
                JVDevSettingsAlarmSettingsActivity.class, JVDevSettingsIPCSdCardSettingsActivity.class,
                JVDevSettingsIPCIPSettingsActivity.class, JVPlayBackCaptureSetListActivity.class};
        // The hub must list exactly these six rows, in order. Each click is then matched with the
        // next started activity, and a row that starts nothing compares as null.
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i] == null ? null : screens[i].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void hubOpensTheOlderAlarmScreenForAnOlderDevice() {
        // With type 2, the row at position 2 starts the older alarm screen, whose intent is then
        // opened for real.
        JVDevSettingsNewMainActivity hub = open(JVDevSettingsNewMainActivity.class, extras().putExtra("type", 2));
        ((ListView) hub.findViewById(R.id.devsettings_main_listview)).performItemClick(null, 2, 2);
        Activity alarm = open(JVDevSettingsAlarmActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("Alarm", ((TextView) alarm.findViewById(R.id.title)).getText().toString());
        ListView rows = (ListView) alarm.findViewById(R.id.devsettings_main_listview);
        // the third-party row is an alarm screen's of type 2
        assertEquals("alarm_third", ((DevConfig) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1)).getTag());
    }

    @Test
    public void alarmModeChoiceIsWhatTheCameraArms() throws Exception {
        JVDevSettingsAlarmSettingsActivity alarm = open(JVDevSettingsAlarmSettingsActivity.class, extras());
        assertEquals("Motion", ((TextView) alarm.findViewById(R.id.devset_alarm_mode_value)).getText().toString());

        alarm.findViewById(R.id.devset_alarm_mode_select).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_alarm_mode)).performItemClick(null, 1, 1);
        idle();
        assertTrue(camera(SetJsonUtil.ivp_rl_get_param(0, USER, PWD)).getBoolean("bEnable"));
        assertFalse(camera(SetJsonUtil.mdetect_get_param(0, USER, PWD)).getBoolean("bEnable"));
        assertFalse(camera(SetJsonUtil.ivp_hide_get_param(0, USER, PWD)).getBoolean("bEnable"));
    }

    @Test
    public void alarmSoundRowOpensTheScreenThatSetsTheCamerasSound() throws Exception {
        // Picking position 0 in the sound list must set file_name to this file, so the file is
        // created before the screens open.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir("alarmsound"), "bell.aac").createNewFile();
        JVDevSettingsAlarmSettingsActivity alarm = open(JVDevSettingsAlarmSettingsActivity.class, extras());
        View row = alarm.findViewById(R.id.devset_alarm_sound_select);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity sound = open(JVDevSettingsNewMain_AlarmSoundActivity.class, shadowOf(alarm).getNextStartedActivity());
        ((ListView) sound.findViewById(R.id.devsettings_main_listview)).performItemClick(null, 0, 0);
        idle();
        assertEquals("bell.aac", camera(SetJsonUtil.dev_get_alarmSound(0, USER, PWD)).getString("file_name"));
    }

    @Test
    public void allDayScheduleIsSavedToTheCamera() throws Exception {
        // alarmMode 0 edits the schedule read back through mdetect. The all-day choice must give
        // seven periods, and the last one ends at hour 23.
        Activity time = open(JVDevSettingsAlarmSettingsTimeActivity.class, extras().putExtra("alarmMode", 0));
        time.findViewById(R.id.time_mode).performClick();
        time.findViewById(R.id.btn_all_day).performClick();
        time.findViewById(R.id.right_btn).performClick();
        idle();
        JSONArray plan = camera(SetJsonUtil.mdetect_get_param(0, USER, PWD)).getJSONObject("task").getJSONArray("time");
        assertEquals(7, plan.length());
        assertEquals(23, plan.getJSONObject(6).getInt("end_hour"));
    }

    /** Sets the hour wheel of the open time picker and confirms it. */
    private static void pickHour(int hour) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hourwheel)).setCurrentItem(hour);
        // Called twice for each period: the first answer is the begin hour and the second the end
        // hour, each read from the latest dialog.
        picker.findViewById(R.id.dialog_positive).performClick();
    }

    /** Opens Monday's plan from the intrusion schedule's first row. */
    private static ActivityController<JVDevAlarmTimePlanActivity> mondaysPlan(Activity schedule) {
        ((RecyclerView) schedule.findViewById(R.id.rv_common)).getChildAt(0).performClick();
        // Row 0 is Monday, as the week value Mon checked later shows. The controller is returned
        // so the caller can tear the plan screen down.
        return start(JVDevAlarmTimePlanActivity.class, shadowOf(schedule).getNextStartedActivity());
    }

    /** The plan's add row. */
    private static View addRow(Activity plan) {
        RecyclerView periods = (RecyclerView) plan.findViewById(R.id.rv_common);
        // The add control is the first child of the last row in the period list.
        return ((ViewGroup) periods.getChildAt(periods.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void aDaysPlanReachesTheCameraWithTheSchedule() throws Exception {
        ActivityController<JVDevSettingsAlarmSettingsTimeActivity> schedule =
                start(JVDevSettingsAlarmSettingsTimeActivity.class, extras().putExtra("alarmMode", 1));
        ActivityController<JVDevAlarmTimePlanActivity> plan = mondaysPlan(schedule.get());
        addRow(plan.get()).performClick();
        pickHour(8);
        pickHour(10);
        // The plan screen is torn down and the schedule resumed, as when the user goes back, so
        // the edited day is part of what right_btn sends.
        plan.pause().stop().destroy();
        schedule.pause().resume();

        schedule.get().findViewById(R.id.right_btn).performClick();
        idle();
        JSONObject period = camera(SetJsonUtil.ivp_rl_get_param(0, USER, PWD)).getJSONObject("task")
                .getJSONArray("time").getJSONObject(0);
        assertEquals("Mon", period.getString("week"));
        assertEquals(8, period.getInt("begin_hour"));
        assertEquals(10, period.getInt("end_hour"));
    }

    @Test
    public void aNewPeriodMergesOnlyWithThePeriodsItReaches() {
        Activity plan = mondaysPlan(open(JVDevSettingsAlarmSettingsTimeActivity.class,
                extras().putExtra("alarmMode", 1))).get();
        View add = addRow(plan);
        // 8 to 10 and 12 to 14 stay apart. 9 to 11 overlaps only 8 to 10, so those two merge into
        // 8 to 11 and two periods remain.
        for (int[] span : new int[][] {{8, 10}, {12, 14}, {9, 11}}) {
            add.performClick();
            pickHour(span[0]);
            pickHour(span[1]);
        }
        // The last dialog confirms the save. The result is read back through AlarmTimeHelper with
        // key A361_0 and mode 1, not from the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        List<TaskBean.TimeBean> saved = AlarmTimeHelper.getTimeData("A361_0", 1, false).getTime();
        assertEquals(2, saved.size());
        assertEquals(8, saved.get(0).getBegin_hour());
        assertEquals(11, saved.get(0).getEnd_hour());
        assertEquals(12, saved.get(1).getBegin_hour());
    }

    private static Intent withIntrusionData() throws Exception {
        // The area and line screens get the camera's current ivp_rl settings as a JSON string in
        // data.
        return extras().putExtra("data", camera(SetJsonUtil.ivp_rl_get_param(0, USER, PWD)).toString());
    }

    @Test
    public void drawnAreaIsWhatTheCameraHolds() throws Exception {
        Activity area = open(JVDevSettingsAlarmInvadeAreaActivity.class, withIntrusionData());
        area.findViewById(R.id.alarmarea_tv_add).performClick();
        View view = area.findViewById(R.id.invade_area_view);
        // Three taps draw a triangle, which must be saved as region type 0 with three points.
        tap(view, 100, 100);
        tap(view, 300, 100);
        tap(view, 200, 250);
        area.findViewById(R.id.right_btn).performClick();
        idle();
        JSONObject region = camera(SetJsonUtil.ivp_rl_get_param(0, USER, PWD)).getJSONArray("stRegion").getJSONObject(0);
        assertEquals(0, region.getInt("type"));
        assertEquals(3, region.getJSONArray("stPoints").length());
    }

    @Test
    public void lineWithDirectionIsWhatTheCameraHolds() throws Exception {
        Activity line = open(JVDevSettingsAlarmInvadeLineActivity.class, withIntrusionData());
        // Choosing direction 2 must store nIvpCheckMode 1 on a region of type 1 with two points.
        line.findViewById(R.id.alarmarea_tv_add_big).performClick();
        line.findViewById(R.id.tv_invade_line_direction_2).performClick();
        line.findViewById(R.id.right_btn).performClick();
        idle();
        JSONObject region = camera(SetJsonUtil.ivp_rl_get_param(0, USER, PWD)).getJSONArray("stRegion").getJSONObject(0);
        assertEquals(1, region.getInt("type"));
        assertEquals(1, region.getInt("nIvpCheckMode"));
        assertEquals(2, region.getJSONArray("stPoints").length());
    }

    @Test
    public void fixedAddressIsWhatTheCameraHoldsAndTheWindowCloses() throws Exception {
        Activity ip = open(JVDevSettingsIPCIPSettingsActivity.class, extras());
        ListView rows = (ListView) ip.findViewById(R.id.devsettings_main_listview);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking row 0 must turn DHCP off (bDHCP is false below), and the row at position 1 then
        // opens the address editor.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_channel_nickname)).setText("192.168.1.70");
        edit.findViewById(R.id.dialog_positive).performClick();
        ip.findViewById(R.id.right_textview_extend).performClick();
        idle();
        JSONObject eth = camera(SetJsonUtil.dev_get_ipc_ip(0, USER, PWD)).getJSONObject("eth");
        assertFalse(eth.getBoolean("bDHCP"));
        assertEquals("192.168.1.70", eth.getString("addr"));
        assertTrue(ip.isFinishing());
        // After saving, the screen closes itself with errorCode 2 in its result.
        assertEquals(2, shadowOf(ip).getResultIntent().getIntExtra("errorCode", 0));
    }

    @Test
    public void addressScreenThatTheCameraRefusedClosesOnBack() {
        // With a wrong password the camera refuses the screen's requests, and back must still
        // close the screen.
        Activity ip = open(JVDevSettingsIPCIPSettingsActivity.class, extras().putExtra("pwd", "wrong"));
        ip.onBackPressed();
        assertTrue(ip.isFinishing());
    }

    @Test
    public void recordingModeIsWhatTheCameraHolds() throws Exception {
        Activity sd = open(JVDevSettingsIPCSdCardSettingsActivity.class, extras().putExtra("title", "SD"));
        ListView rows = (ListView) sd.findViewById(R.id.devsettings_main_listview);
        // Row 0 is the recording mode. Wheel position 1 must turn normal recording off and
        // disconnect recording on.
        assertEquals("Always", ((DevConfig) rows.getAdapter().getItem(0)).getRightValue());
        rows.performItemClick(null, 0, 0);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(1);
        wheel.findViewById(R.id.btn_positive).performClick();
        idle();
        JSONObject record = camera(SetJsonUtil.dev_get_ipc_record(0, USER, PWD)).getJSONArray("record_params").getJSONObject(0);
        assertFalse(record.getBoolean("normal_record"));
        assertTrue(record.getBoolean("disconnect_record"));
    }

    @Test
    public void aSecondCamerasRecordingModeIsItsOwn() throws Exception {
        // B200 is linked on window 1 with its own password. Its change must not reach A361, which
        // keeps normal recording.
        PlayUtil.connectDevice(1, 1, new Device("", 0, "B200", USER, "pw2", 1));
        Activity sd = open(JVDevSettingsIPCSdCardSettingsActivity.class, extras().putExtra("title", "SD")
                .putExtra("connectIndex", 1).putExtra("devFullNo", "B200").putExtra("pwd", "pw2"));
        ((ListView) sd.findViewById(R.id.devsettings_main_listview)).performItemClick(null, 0, 0);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(1);
        wheel.findViewById(R.id.btn_positive).performClick();
        idle();
        assertTrue(camera("B200", SetJsonUtil.dev_get_ipc_record(0, USER, "pw2")).getJSONArray("record_params")
                .getJSONObject(0).getBoolean("disconnect_record"));
        assertTrue(camera(SetJsonUtil.dev_get_ipc_record(0, USER, PWD)).getJSONArray("record_params")
                .getJSONObject(0).getBoolean("normal_record"));
    }

    @Test
    public void formatEmptiesTheCameraCard() throws Exception {
        Activity sd = open(JVDevSettingsIPCSdCardSettingsActivity.class, extras().putExtra("title", "SD"));
        ((ListView) sd.findViewById(R.id.devsettings_main_listview)).performItemClick(null, 6, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();
        assertEquals(0, camera(SetJsonUtil.dev_get_ipc_sdcard(0, USER, PWD)).getJSONArray("disk")
                .getJSONObject(0).getInt("usedMB"));
        // assertNull reports the text "progress still shown" when the latest dialog is still
        // showing.
        assertNull(ShadowDialog.getLatestDialog().isShowing() ? "progress still shown" : null);
    }

    @Test
    public void olderAlarmScreenSwitchesMotionDetectionOnTheCamera() {
        Activity alarm = open(JVDevSettingsAlarmActivity.class, extras());
        ListView rows = (ListView) alarm.findViewById(R.id.devsettings_main_listview);
        // Motion detection starts out on for A361, and one click must switch it off.
        DevConfig motion = (DevConfig) rows.getAdapter().getItem(0);
        assertTrue(motion.isSwitchOn());
        rows.performItemClick(null, 0, 0);
        idle();
        assertFalse(motion.isSwitchOn());
        // Besides the row's switch state, the text data JniSettings returns for this request must
        // hold bMDEnable=0;.
        assertTrue(JniSettings.textData(6, 0x03, null).contains("bMDEnable=0;"));
    }
}
