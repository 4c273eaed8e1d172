/*
 * Runs the older protocol's remote playback screens against a camera whose SD card is a
 * TemporaryFolder, named through the jni.sdcard property. Before each test, sdCard() writes three
 * recordings into today's rec folder and connects window 0 to camera A361; stop() disconnects it
 * afterwards. open() builds a screen, delivers surfaceCreated before start and resume, and returns
 * the activity. await() alternates real sleeps with advances of the main looper's clock, so the
 * camera's threads and the UI's timers both make progress. The tests cover the file list, speed
 * changes before back, download, the timeline, and an alarm clip opened from the older alarm list.
 */
package com.dratelor.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.jovetech.CloudSee.play.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The older protocol's playback screens against the stand-in camera's SD card (jni.sdcard). */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayTest {

	/**
	 * The rule gives each test a new folder and removes it afterwards.
	 */
	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	/**
	 * Today's date names the folder the screens list, and the alarm clip path uses it as well.
	 */
	private final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	/**
	 * These are the first recording's bytes, which the download test compares against the copy.
	 */
	private byte[] first;

	@Before
	public void sdCard() throws Exception {
		File day = card.newFolder("rec", today);
		// The file holds 100 KiB of zeros with a 7 at offset 70000, so the comparison catches a
		// copy that is cut short or left empty.
		first = new byte[100 * 1024];
		first[70000] = 7;
		// The test comments read each name as start time, then length in seconds, then type.
		// 083000_2_N starts the timeline at 08:30:00. Its 2 seconds become 10 progress steps, and
		// the 60-second file becomes 300, so 5 steps per second.
		Files.write(new File(day, "083000_2_N.mp4").toPath(), first);
		Files.write(new File(day, "090000_60_A.mp4").toPath(), new byte[10]);
		Files.write(new File(day, "100000_1_A.mp4").toPath(), new byte[10]);
		System.setProperty("jni.sdcard", card.getRoot().getPath());
		// The camera list has A361 with user admin and an empty password, which matches the
		// connectDevice call below.
		System.setProperty("jni.cameras", "A361:admin:");
		// External storage must report mounted for the screens to use their download paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the live screen has connected window 0 to the camera
		assertTrue(PlayUtil.connectDevice(0, 1, "A361", "admin", "", "", 9101) > 4095);
	}

	@After
	public void stop() {
		// Window 0 is freed, so the next test's connect starts from a new link.
		PlayUtil.disConnectWindow(0);
	}

	/** Runs the UI thread, its clock at the pace of the camera's threads, until done. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 200 rounds of 50 ms real time plus 50 ms of looper time, about 10
		// s in all. The final assert fails the test if done never became true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The screens read channel index 0 and channel 1, which is the window that sdCard() connected.
	 */
	private static Intent window(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("indexOfChannel", 0)
				.putExtra("channelOfChannel", 1);
	}

	/** Opens a screen; its surface comes up before the camera answers. */
	private static Activity open(Intent intent) throws Exception {
		// The class is taken from the intent's component, so intents started by other screens open
		// too, as in the alarm clip test.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Only create() runs at first. Every registered surface callback then gets surfaceCreated,
		// and only after that do start, resume and visible run.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		Activity activity = controller.get();
		SurfaceView surface = activity.findViewById(R.id.playsurface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		controller.start().resume().visible();
		return activity;
	}

	@Test
	public void fileListPlaysTheDaysRecordingsOneAfterAnother() throws Exception {
		Activity screen = open(window(JVRemotePlayActivity.class));
		final ListView list = screen.findViewById(R.id.videolist);
		// All three of today's recordings appear.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		final SeekBar progress = screen.findViewById(R.id.playback_seekback_ver);
		// the 2 s file: 10 frames, then the next one (60 s, 300 frames)
		await(() -> progress.getMax() == 10 && progress.getProgress() > 0);
		// The link state view is hidden once playback of the first file has started.
		assertEquals(View.GONE, screen.findViewById(R.id.linkstate).getVisibility());
		// When the first file ends, playback moves on to the 60-second file.
		await(() -> progress.getMax() == 300);
	}

	/** A ready event that replays a speed change after back has stopped playback. */
	@Test
	public void backWhileSpeedChangesAreReplayedLeavesTheScreen() throws Exception {
		// Both screen types go through the same sequence.
		for (Class<?> type : Arrays.asList(JVRemotePlayActivity.class, JVRemoteLinePlayActivity.class)) {
			Activity screen = open(window(type));
			final TextView state = screen.findViewById(R.id.linkstate);
			// The test waits for the link to be up, changes the speed, and waits until the speed
			// tip is hidden again before pressing back.
			await(() -> state.getVisibility() == View.GONE);
			screen.findViewById(R.id.iv_play_accelerate).performClick();
			final View tip = screen.findViewById(R.id.tv_speed);
			await(() -> tip.getVisibility() == View.GONE);
			screen.onBackPressed();
			await(screen::isFinishing);
			((BaseActivity) screen).onNotify(167, 0, 8, "{\"total\":10}");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadCopiesTheRecording() throws Exception {
		Activity screen = open(window(JVRemotePlayActivity.class));
		ListView list = screen.findViewById(R.id.videolist);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 0 is the 083000 recording, whose bytes are kept in first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.videodown_img).performClick();
		String success = screen.getString(R.string.video_download_success);
		await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		boolean copied = false;
		// The download folder is named after today's date in yyyy-MM-dd form. Any file in it whose
		// bytes equal first counts as the copy.
		for (File copy : new File(PlayConsts.DOWNLOAD_VIDEO_PATH,
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).listFiles()) {
			copied |= Arrays.equals(first, Files.readAllBytes(copy.toPath()));
		}
		assertTrue(copied);
	}

	@Test
	public void timelinePlaysTheDayFromItsFirstRecording() throws Exception {
		Activity screen = open(window(JVRemoteLinePlayActivity.class));
		final TextView time = screen.findViewById(R.id.tvNumber);
		// 08:30:00 comes from the name of the earliest recording, 083000_2_N.mp4.
		await(() -> "08:30:00".equals(time.getText().toString()));
		final ListView list = screen.findViewById(R.id.videolist);
		// The timeline screen lists the same three files.
		assertEquals(3, list.getAdapter().getCount());
		// playback reports its I-frames' times, which the timeline follows
		await(() -> time.getText().toString().compareTo("08:30:01") >= 0);
		assertEquals(View.GONE, screen.findViewById(R.id.linkstate).getVisibility());
	}

	@Test
	public void olderAlarmListOpensTheAlarmsClip() throws Exception {
		// The alarm list needs a logged-in account, so preferences and the SDK are initialised
		// first, as on the main screen.
		Application app = RuntimeEnvironment.getApplication();
		MySharedPreference.init(app);
		JacJni.getInstance().initSdk();
		assertEquals(0, ClientSDK.JAC_USER_Login("demo", "demo1234", 0, OEMConsts.OEM_NAME, 1, "test", 1, true));
		// The account's device list is stored as JSON in DeviceUtil, so the alarm list can look up
		// A361.
		DeviceUtil.setDeviceListJson(JSON.toJSONString(ClientSDK.JAC_UDev_GetDevList(7)));
		ClientSDK.addAlarm("A361", 1, 7, null);
		for (PushAlarmInfo alarm : ClientSDK.JAC_PUSH_GetAlarmList("A361", 0, -1)) {
			// Each alarm of A361 points to a clip path inside today's folder.
			alarm.videoName = "./rec/00/" + today + "/A01100000.mp4";
		}
		Activity alarms = Robolectric.buildActivity(JVDevAlarmListActivity.class, new Intent(app,
				JVDevAlarmListActivity.class).putExtra("guid", "A361").putExtra("nickname", "Cam")).setup().get();
		// These ids come from the customer module's R, because the alarm list's layout is in that
		// module.
		StickyListHeadersListView rows = alarms.findViewById(com.jovetech.CloudSee.customer.R.id.lv_alarm);
		await(() -> rows.getAdapter().getCount() > 0);
		// The wrapped ListView is passed as the parent view for the row.
		rows.getAdapter().getView(0, null, rows.getWrappedList())
				.findViewById(com.jovetech.CloudSee.customer.R.id.content).performClick();
		// the details dialog can show the clip once the list has connected the channel
		await(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_look).isEnabled());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_look).performClick();

		// The clip screen is opened from the intent the alarm list started.
		Activity clip = open(shadowOf(alarms).getNextStartedActivity());
		assertTrue(clip instanceof JVRemotePlayActivity);
		final SeekBar progress = clip.findViewById(R.id.playback_seekback_ver);
		// The clip's progress runs to 5 steps.
		await(() -> progress.getMax() == 5 && progress.getProgress() > 0);
		// the screen leaves when the clip ends
		await(clip::isFinishing);
	}
}
