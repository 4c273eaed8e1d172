/*
 * Runs the play2 playback screens (file list, timeline, alarm clip and snapshots) against a camera
 * whose SD card is a TemporaryFolder, named through jni.sdcard. setUp writes two recordings and
 * two snapshots into today's folders, each filled with random bytes seeded by its size. Each test
 * opens its screen on a different window index, then fires the surface callbacks itself. It waits
 * with waitFor, which mixes real sleeps with main-looper clock advances, and leaves by back.
 * Downloads are found by file size and compared byte for byte with the source files.
 */
package com.dratelor.play2.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.base.utils.DateUtils;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.play.timeline.ScaleView;
import com.dratelor.play2.timecapture.JVImageDetailActivity;
import com.dratelor.play2.timecapture.JVImageListActivity;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.view.CircleProgressBar;
import com.jovetech.CloudSee.play2.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The playback screens against the camera stand-in, whose SD card is a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	@Rule
	public TemporaryFolder sd = new TemporaryFolder();

	/**
	 * The card folders use yyyyMMdd names, and the download folders use yyyy-MM-dd names.
	 */
	private final String today = DateUtils.getCurrentDate("yyyyMMdd");
	private final String todayDashed = DateUtils.getCurrentDate("yyyy-MM-dd");
	private File alarmClip, picture;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty("jni.sdcard", sd.getRoot().getPath());
		// A name is start time, length in seconds, then type. The timeline test shows 100000_60_N
		// as 10:00:00 to 10:01:00 with type N.
		card("rec/" + today + "/100000_60_N.mp4", 150000);
		alarmClip = card("rec/" + today + "/120000_30_A.mp4", 90000);
		card("snap/" + today + "/083000.jpg", 3000);
		picture = card("snap/" + today + "/150000.jpg", 4000);
	}

	private File card(String path, int size) throws Exception {
		File f = new File(sd.getRoot(), path);
		f.getParentFile().mkdirs();
		byte[] data = new byte[size];
		// Seeding with the size makes each file's content repeatable, and files of different sizes
		// differ. Sizes are distinct, so downloaded() can find a copy by its length.
		new Random(size).nextBytes(data);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Lets the stand-in's threads answer and the main looper (with its clock) run, until done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 200 rounds, each 20 ms of real time and 100 ms of looper time.
		// That is up to about 4 s real and 20 s of UI clock.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	/** What the system does when the play surface is ready. */
	private static void surfaceReady(Activity activity) {
		// The screen is built by setup() first, so here the surface is created after resume.
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.playsurface);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
	}

	private static File downloaded(File dir, long size) {
		// listFiles returns null when the folder does not exist, and then the method returns null.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.length() == size) {
					return f;
				}
			}
		}
		return null;
	}

	/** Each test plays on its own window, as the stand-in camera keeps playing between tests. */
	/** Leaves a play screen by back, which closes its playback on the camera. */
	private static void leave(final Activity activity) throws InterruptedException {
		// Back closes the playback on the camera, and the wait makes sure the screen is finishing
		// before the next test.
		activity.onBackPressed();
		waitFor(activity::isFinishing);
	}

	/**
	 * Each test uses a different window index, with channel 1 on that window.
	 */
	private static Intent window(Class<?> screen, int index) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("indexOfChannel", index)
				.putExtra("channelOfChannel", 1);
	}

	@Test
	public void fileListShowsTheDaysRecordingsAndDownloadsOne() throws Exception {
		final JVRemotePlayActivity activity = Robolectric.buildActivity(JVRemotePlayActivity.class,
				window(JVRemotePlayActivity.class, 1)).setup().get();
		surfaceReady(activity);
		final ListView list = (ListView) activity.findViewById(R.id.videolist);
		// Two recordings are listed.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Row 1 is the 120000 alarm clip, as the byte comparison below confirms.
		list.getAdapter().getView(1, null, list).findViewById(R.id.videodown_img).performClick();

		final File dir = new File(PlayConsts.DOWNLOAD_VIDEO_PATH + todayDashed);
		waitFor(() -> activity.getString(R.string.video_download_success).equals(ShadowToast.getTextOfLatestToast()));
		assertArrayEquals(Files.readAllBytes(alarmClip.toPath()),
				Files.readAllBytes(downloaded(dir, alarmClip.length()).toPath()));
		leave(activity);
	}

	@Test
	public void timelineShowsTheDaysRecordingsAndSeeks() throws Exception {
		JVRemoteLinePlayActivity activity = Robolectric.buildActivity(JVRemoteLinePlayActivity.class,
				window(JVRemoteLinePlayActivity.class, 2)).setup().get();
		surfaceReady(activity);
		final ScaleView ruler = (ScaleView) activity.findViewById(R.id.scaleview);
		waitFor(() -> ruler.getTimeList().size() == 2);
		// Each entry is start, end and the type letter's char code as a decimal string.
		assertArrayEquals(new String[] { "10:00:00", "10:01:00", "" + (int) 'N' }, ruler.getTimeList().get(0));
		assertArrayEquals(new String[] { "12:00:00", "12:00:30", "" + (int) 'A' }, ruler.getTimeList().get(1));

		// the first recording plays from its start; the ruler follows its frames
		final TextView time = (TextView) activity.findViewById(R.id.tvNumber);
		waitFor(() -> time.getText().toString().compareTo("10:00:00") > 0);
		// Scrolling to 12:00:10 seeks into the alarm clip. The shown time must then move past that
		// point and stay before its 12:00:30 end.
		ruler.scrollToTime("12:00:10");
		waitFor(() -> time.getText().toString().compareTo("12:00:10") > 0
				&& time.getText().toString().compareTo("12:00:30") < 0);
		leave(activity);
	}

	@Test
	public void aDayWhoseFolderHoldsNoRecordingIsNotOffered() throws Exception {
		// Only the files are deleted, so the day's folder still exists but holds no recording.
		for (File f : new File(sd.getRoot(), "rec/" + today).listFiles()) {
			f.delete();
		}
		JVRemoteLinePlayActivity activity = Robolectric.buildActivity(JVRemoteLinePlayActivity.class,
				window(JVRemoteLinePlayActivity.class, 5)).setup().get();
		surfaceReady(activity);
		final View noData = activity.findViewById(R.id.nodata_textview);
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// Idling applies the month's answer, and the toast reset makes sure the assert reads the
		// toast raised by the tap.
		Thread.sleep(200); // the month's days were asked first
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		activity.findViewById(R.id.btn_sure).performClick();
		// Confirming today shows the no-video toast.
		assertEquals(activity.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
		leave(activity);
	}

	@Test
	public void alarmClipPlaysAndDownloads() throws Exception {
		// A plain activity acts as the caller, so the intent jumpAlarmPlay2 starts can be
		// captured.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Window 3 plays the alarm clip, whose path starts with a slash and is relative to the
		// card. Its title is "Door-Motion".
		PlayBridgeUtil.jumpAlarmPlay2(caller, 3, 1, "/rec/" + today + "/120000_30_A.mp4", "12:00:00", false,
				"Door-Motion");
		final JVAlarmPlayActivity activity = Robolectric.buildActivity(JVAlarmPlayActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		surfaceReady(activity);
		final SeekBar seek = (SeekBar) activity.findViewById(R.id.playback_seekback_ver);
		// A 30-second clip gives a progress max of 30000, so the seek bar counts in milliseconds.
		// The total time reads 00:30.
		waitFor(() -> seek.getMax() == 30000 && seek.getProgress() > 0);
		assertEquals("00:30", ((TextView) activity.findViewById(R.id.total_ver_textview)).getText().toString());

		activity.findViewById(R.id.download_img).performClick();
		final CircleProgressBar bar = (CircleProgressBar) activity.findViewById(R.id.download_progress_v);
		// The download is done when the round progress bar shows the downloaded text.
		waitFor(() -> activity.getString(R.string.dev_update_downloaded).equals(bar.getInnerText()));
		File dir = new File(PlayConsts.DOWNLOAD_VIDEO_PATH + todayDashed);
		assertArrayEquals(Files.readAllBytes(alarmClip.toPath()),
				Files.readAllBytes(downloaded(dir, alarmClip.length()).toPath()));
		leave(activity);
	}

	@Test
	public void alarmClipWhoseTitleHasNoTypeOpens() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PlayBridgeUtil.jumpAlarmPlay2(caller, 6, 1, "/rec/" + today + "/120000_30_A.mp4", "12:00:00", false, "Door-");
		JVAlarmPlayActivity activity = Robolectric.buildActivity(JVAlarmPlayActivity.class,
				shadowOf(caller).getNextStartedActivity()).setup().get();
		// With nothing after the dash, the title shows only the part before it, "Door".
		assertEquals("Door", ((TextView) activity.findViewById(R.id.title_htextview1)).getText().toString());
		leave(activity);
	}

	@Test
	public void snapshotListShowsTheDaysPicturesAndDetailDownloadsOne() throws Exception {
		// The snapshot list runs on window 4, with the device number and credentials passed as
		// extras.
		JVImageListActivity list = Robolectric.buildActivity(JVImageListActivity.class,
				window(JVImageListActivity.class, 4).putExtra("devNum", "A361").putExtra("devUser", "admin")
						.putExtra("devPwd", "123")).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.album_capture_show);
		final File cache = new File(PlayConsts.DOWNLOAD_CAPTURE_CACHE_PATH + "A361/" + todayDashed, "150000.jpg");
		// The list is ready when both pictures are shown and 150000.jpg has been fully cached
		// (4000 bytes).
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && cache.length() == 4000);

		// Item 1 is 150000.jpg, the 4000-byte picture.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		JVImageDetailActivity detail = Robolectric.buildActivity(JVImageDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The saved copy is named number, date, then time. For today's 150000 picture that is
		// A361_<yyyy-MM-dd>_150000.jpg inside the dated capture folder.
		detail.findViewById(R.id.right_btn_extend).performClick();
		final File saved = new File(PlayConsts.DOWNLOAD_CAPTURE_PATH + todayDashed,
				"A361_" + todayDashed + "_150000.jpg");
		waitFor(() -> saved.length() == 4000);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
	}
}
