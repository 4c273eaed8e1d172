/*
 * Drives live play of one camera through the device list and the play screen under Robolectric,
 * and checks what reaches the camera through Jni.live(0). Each test calls play, which puts a
 * single Device into DeviceUtil's list, sets the jni.cameras property and calls open. open builds
 * JVPlayActivity from the intent PlayBridgeUtil.jumpNewPlay started, delivers surfaceCreated by
 * hand and waits until the window has linked or failed. window, surfaceOf, waitFor and tapFunction
 * let tests reach the play window, the function grid and the main looper. The activity, both
 * system properties and Jni.LIVES carry state across a test's steps, and tearDown resets them.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.play2.devsettings.JVDevSettingsMain2Activity;
import com.dratelor.play2.devsettings.JVDevSettingsNewMainActivity;
import com.dratelor.play2.devsettings.JVPlayBackCaptureSetListActivity;
import com.dratelor.play2.timecapture.JVImageListActivity;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.ui.JVPlayActivity;
import com.dratelor.play2.ui.JVRemoteLinePlayActivity;
import com.dratelor.play2.view.AlarmDialog;
import com.jovetech.CloudSee.play2.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Live play, opened from the device list's play through PlayBridgeUtil, on the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {

	/**
	 * Set by open; the weak-password test opens play twice, so both fields then refer to the
	 * second activity, which tearDown handles.
	 */
	private ActivityController<JVPlayActivity> controller;
	private JVPlayActivity activity;

	@After
	public void tearDown() {
		// An activity that a test already destroyed through the controller is not paused and
		// destroyed a second time.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		// Both properties and the static Jni.LIVES outlive a test, so clearing them here keeps one
		// test's camera and links out of the next.
		System.clearProperty("jni.cameras");
		System.clearProperty("jni.hwinfo");
		Jni.LIVES.clear();
	}

	/** Plays camera A361 (channel 1) whose password is 123 with {@code pwd}; waits for the window's link. */
	private void play(String pwd) {
		play("A361", pwd);
	}

	/** Plays camera {@code no}, a camera (type 3) of channel 1 whose password is 123, with {@code pwd}. */
	private void play(String no, String pwd) {
		play(no, "123", pwd);
	}

	/**
	 * The camera's password (cameraPwd) and the password saved on the device (pwd) can differ; the
	 * weak-password test passes empty strings for both.
	 */
	private void play(String no, String cameraPwd, String pwd) {
		// The value is number:admin:password, e.g. "A361:admin:123" for play("123").
		System.setProperty("jni.cameras", no + ":admin:" + cameraPwd);
		Device device = new Device();
		device.setGuid(no);
		device.setUser("admin");
		device.setPwd(pwd);
		device.setNickname("door");
		device.setChannel(1);
		device.setDevType(3);
		// Clearing the list first puts this device at index 0, which is the device that open asks
		// jumpNewPlay for and that the alarm test expects as deviceIndex.
		DeviceUtil.getDeviceList().clear();
		DeviceUtil.getDeviceList().add(device);
		open();
	}

	/** Opens live play of the device list's first device, as the list's play does; waits for the window's link. */
	private void open() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records the started intent instead of starting it, so the intent is fetched
		// next and the activity is built from it by hand.
		PlayBridgeUtil.jumpNewPlay(app, 0, 0, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(JVPlayActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the view pager and its
		// windows exist before the surface is looked up.
		controller = Robolectric.buildActivity(JVPlayActivity.class, intent).setup();
		activity = controller.get();
		SurfaceView surface = surfaceOf(activity.findViewById(R.id.play_viewpager));
		// Robolectric's fake holder never calls its callbacks itself, so each registered callback
		// is given surfaceCreated before the wait.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The wait ends on either outcome: view 4358 must have text and either 4360 is hidden or
		// 4361 is shown. That lets play("999") in the password tests return here instead of
		// failing.
		waitFor(() -> ((TextView) window().findViewById(4358)).getText().length() > 0
				&& (window().findViewById(4360).getVisibility() != View.VISIBLE
						|| window().findViewById(4361).getVisibility() == View.VISIBLE));
	}

	/**
	 * Depth-first search for the first SurfaceView at or under view; returns null when there is
	 * none, or when view is null, because instanceof is then false for both checks.
	 */
	private SurfaceView surfaceOf(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		// The instanceof test in the loop condition stops a leaf view from being cast to
		// ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SurfaceView found = surfaceOf(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The play window is the parent of the pager's first SurfaceView; the numbered status views
	 * 4357 to 4361 are looked up inside it.
	 */
	private ViewGroup window() {
		return (ViewGroup) surfaceOf(activity.findViewById(R.id.play_viewpager)).getParent();
	}

	/**
	 * Polls up to 200 rounds, idling the main looper and sleeping 20 ms in each, which gives
	 * background work about 4 s of real time. A last idle and check fail the test if done is still
	 * false.
	 */
	private void waitFor(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Clicks the function grid item at position, using position as its id too, and then runs what
	 * the click posted. In these tests 1 takes a picture, 2 toggles recording, 3 opens streams, 5
	 * opens the direction pad, 6 opens playback and 7 opens settings.
	 */
	private void tapFunction(int position) {
		GridView grid = activity.findViewById(R.id.playfunc_gridview);
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Picks the file with the latest modification time; with >= a later-listed file wins a tie.
	 * dir must exist, because listFiles returns null otherwise.
	 */
	private static File newest(String dir) {
		File newest = null;
		for (File file : new File(dir).listFiles()) {
			if (newest == null || file.lastModified() >= newest.lastModified()) {
				newest = file;
			}
		}
		return newest;
	}

	@Test
	public void playConnectsTheDevicesChannel() {
		play("123");
		assertEquals(activity.getString(R.string.o_ok), ((TextView) window().findViewById(4358)).getText().toString());
		assertEquals(View.GONE, window().findViewById(4360).getVisibility());
		assertEquals(View.GONE, window().findViewById(4361).getVisibility());
		// The first open link carries the listed device's number and channel.
		assertEquals("A361", Jni.live(0).fullNo);
		assertEquals(1, Jni.live(0).channel);
		// The title joins the nickname and the channel with an underscore, so it reads door_1
		// here.
		assertEquals("door_1", ((TextView) activity.findViewById(R.id.devnumber_textview)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsThePrompt() {
		// The saved password 999 doesn't match the camera's 123, so no link is kept (live(0) is
		// null) and a CustomDialog is showing.
		play("999");
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(Jni.live(0));
	}

	@Test
	public void correctedPasswordConnectsOnRetry() {
		play("999");
		// Positive on the first dialog opens a second dialog with the password field. Entering 123
		// there and confirming also stores it on the listed device, as the last assertion checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.et_pwd)).setText("123");
		prompt.findViewById(R.id.dialog_positive).performClick();
		// View 4357 asks for the link again; the wait runs until a link exists and view 4361 is no
		// longer shown.
		window().findViewById(4357).performClick();
		waitFor(() -> Jni.live(0) != null && window().findViewById(4361).getVisibility() != View.VISIBLE);
		assertEquals("A361", Jni.live(0).fullNo);
		assertEquals("123", DeviceUtil.getDeviceList().get(0).getPwd());
	}

	@Test
	public void snapshotAndRecordingWriteTheirFiles() {
		// External storage is marked mounted and given 4000 blocks, all free and available, before
		// play starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000, 4000, 4000);
		play("123");
		tapFunction(1);
		File picture = newest(PlayConsts.CAPTURE_PATH);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the bounds are decoded, and the written picture must be 1280 by 720 pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getPath(), size);
		assertEquals(1280, size.outWidth);
		assertEquals(720, size.outHeight);

		// The first tap starts a recording whose .mp4 file already exists. The second tap stops
		// it, and the file must still be there.
		tapFunction(2);
		File video = newest(PlayConsts.VIDEO_PATH);
		assertTrue(video.getName().endsWith(".mp4"));
		tapFunction(2);
		assertTrue(video.isFile());
	}

	@Test
	public void streamChangeAndPtzMoveReachTheCamera() {
		play("123");
		// Position 3 shows the stream grid; picking its item 0 must set the link's stream to 1.
		tapFunction(3);
		GridView streams = activity.findViewById(R.id.changestream_gridview);
		streams.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Jni.live(0).stream);

		// Position 5 shows the direction pad; pressing and releasing up must give a positive tilt
		// and leave pan at 0.
		tapFunction(5);
		View up = activity.findViewById(R.id.up_img);
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(Jni.live(0).tilt > 0);
		assertEquals(0, Jni.live(0).pan);
	}

	@Test
	public void windowCountChangesTheLayout() {
		play("123");
		// right_btn shows the window-count grid. After its first item is picked, the window's
		// grandparent holds two children, and the first of these holds two.
		activity.findViewById(R.id.right_btn).performClick();
		GridView counts = activity.findViewById(R.id.multiscreen_gridview);
		assertEquals(View.VISIBLE, counts.getVisibility());
		counts.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup page = (ViewGroup) window().getParent().getParent();
		assertEquals(2, page.getChildCount());
		assertEquals(2, ((ViewGroup) page.getChildAt(0)).getChildCount());
	}

	@Test
	public void weakPasswordTipLeadsToANewPasswordTheCameraTakes() {
		// Empty passwords on both the camera and the device bring up the weak-password tip once
		// play links.
		play("A361", "", "");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.check_device_pwd_weak),
				((TextView) tip.findViewById(R.id.dialog_message)).getText().toString());
		tip.findViewById(R.id.dialog_positive).performClick();
		// The tip's positive button starts JVDevSettingsMain2Activity. The test builds it from the
		// recorded intent, types newpw123 into the second child of the content root and clicks the
		// third child.
		JVDevSettingsMain2Activity change = Robolectric.buildActivity(JVDevSettingsMain2Activity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0);
		((TextView) form.getChildAt(1)).setText("newpw123");
		form.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Play is left and destroyed, then opened again from the same list; reaching the ok text
		// means both the camera and the saved device now use the new password.
		activity.onBackPressed();
		waitFor(activity::isFinishing);
		controller.pause().stop().destroy();

		open();
		waitFor(() -> activity.getString(R.string.o_ok).equals(((TextView) window().findViewById(4358)).getText().toString()));
	}

	@Test
	public void remotePlaybackAndSettingsOpenTheirScreens() {
		play("123");
		Application app = RuntimeEnvironment.getApplication();
		tapFunction(6);
		// A361 is of the older protocol: its playback is the older timeline screen
		Intent playback = shadowOf(app).getNextStartedActivity();
		assertEquals(com.dratelor.play.ui.JVRemoteLinePlayActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals("A361", playback.getStringExtra("devNum"));
		// Position 7 starts the settings hub, whose imgpath extra must name an existing file.
		tapFunction(7);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(JVDevSettingsNewMainActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(new File(settings.getStringExtra("imgpath")).isFile());
	}

	@Test
	public void snapshotPicturesAndTimedCaptureOpenForACameraThatTakesThem() {
		// The bSnapTimingSupport flag for A361000001 makes playback open the newer timeline with
		// picture mode shown, and gives the settings hub a sixth row that opens the timed capture
		// list.
		System.setProperty("jni.hwinfo", "A361000001:bSnapTimingSupport=true");
		play("A361000001", "123");
		Application app = RuntimeEnvironment.getApplication();
		tapFunction(6);
		Intent timeline = shadowOf(app).getNextStartedActivity();
		assertEquals(JVRemoteLinePlayActivity.class.getName(), timeline.getComponent().getClassName());
		JVRemoteLinePlayActivity line = Robolectric.buildActivity(JVRemoteLinePlayActivity.class, timeline).setup().get();
		assertEquals(View.VISIBLE, line.findViewById(R.id.changeto_picture_mode).getVisibility());
		line.findViewById(R.id.changeto_picture_mode).performClick();
		Intent pictures = shadowOf(line).getNextStartedActivity();
		assertEquals(JVImageListActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("A361000001", pictures.getStringExtra("devNum"));
		assertEquals("123", pictures.getStringExtra("devPwd"));

		tapFunction(7);
		JVDevSettingsNewMainActivity hub = Robolectric.buildActivity(JVDevSettingsNewMainActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView rows = hub.findViewById(R.id.devsettings_main_listview);
		assertEquals(6, rows.getAdapter().getCount());
		rows.performItemClick(null, 5, 5);
		assertEquals(JVPlayBackCaptureSetListActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDisconnectsAndCloses() {
		play("123");
		// Back must both finish the activity and drop the link, so live(0) is null.
		activity.onBackPressed();
		waitFor(activity::isFinishing);
		assertNull(Jni.live(0));
	}

	@Test
	public void alarmWhileRunningPopsUpAndOpensPlay() {
		play("123");
		// The content's dguid and dcn are the device and channel being played. Posting it on the
		// default bus makes the play screen show an AlarmDialog, and tapping that must start play
		// for device index 0 and channel index 0.
		MsgEvent alarm = new MsgEvent(0);
		alarm.setContent("{\"aguid\":\"a1\",\"dguid\":\"A361\",\"dcn\":1,\"atype\":7}");
		EventBus.getDefault().post(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof AlarmDialog);
		popup.findViewById(R.id.dialog_view).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(JVPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("deviceIndex", -1));
		assertEquals(0, intent.getIntExtra("channelIndex", -1));
	}
}
