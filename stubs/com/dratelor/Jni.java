// Stand-in for the camera SDK's native library, which talks to network cameras (none can be had here).
package com.dratelor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers as reachable cameras would. Input: the system property {@code jni.cameras} lists the
 * reachable cameras as {@code fullNo:user:pwd} entries separated by commas (read at each call).
 * Add members by area, below.
 */
public class Jni {

	private static final String TAG = "Jni";

	// ---------------------------------------------------------------- cameras (the input)

	/** The entry {fullNo, user, pwd} of the camera {@code fullNo}, or null when it is not listed. */
	static String[] camera(String fullNo) {
		for (String entry : System.getProperty("jni.cameras", "").split(",")) {
			String[] camera = (entry + "::").split(":", -1);
			if (camera[0].trim().equalsIgnoreCase(fullNo)) {
				return camera;
			}
		}
		return null;
	}

	/** The camera {@code fullNo} takes {@code pwd} as its password: its jni.cameras entry is rewritten. */
	static void setPwd(String fullNo, String pwd) {
		String cameras = "";
		for (String entry : System.getProperty("jni.cameras", "").split(",")) {
			String[] camera = (entry + "::").split(":", -1);
			cameras += (cameras.isEmpty() ? "" : ",")
					+ (camera[0].trim().equalsIgnoreCase(fullNo) ? camera[0] + ":" + camera[1] + ":" + pwd : entry);
		}
		System.setProperty("jni.cameras", cameras);
	}

	/** Whether the camera {@code fullNo} is reachable and takes this user and password. */
	static boolean reachable(String fullNo, String user, String pwd) {
		String[] camera = camera(fullNo);
		return camera != null && camera[1].equals(user) && camera[2].equals(pwd);
	}

	// ---------------------------------------------------------------- callbacks into the program

	/** Delivers a callback as the native library does: MainApplicationLogic.onJniNotify on this thread. */
	static void callback(int what, int arg1, int arg2, Object obj) {
		try {
			Class.forName("com.dratelor.modularization.MainApplicationLogic")
					.getMethod("onJniNotify", int.class, int.class, int.class, Object.class)
					.invoke(null, what, arg1, arg2, obj);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "callback " + what + " skipped: " + e);
		}
	}

	// ---------------------------------------------------------------- cloud server

	private static String serverIp;

	/** Switches the cloud server address that connections go through. */
	public static void setNewIP(String ip) {
		serverIp = ip;
		Log.v(TAG, "server ip " + serverIp);
	}

	// ---------------------------------------------------------------- link helper

	/** Helper entries by cloud number (gid + no), as set by setLinkHelper. */
	private static final Map<String, JSONObject> helpers = new LinkedHashMap<>();

	/** Adds helpers for the devices {@code [{gid, no, channel, name, pwd}, ...]}; false if unreadable. */
	public static synchronized boolean setLinkHelper(String jsonArray, int mode) {
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				JSONObject helper = array.getJSONObject(i);
				helpers.put(helper.getString("gid") + helper.getInt("no"), helper);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public static synchronized void removeLinkHelper(String gid, int no) {
		helpers.remove(gid + no);
	}

	/** The helpers as {@code [{cno, enable}, ...]}; enabled while their camera answers the login. */
	public static synchronized String getHelperYSTNO() {
		JSONArray array = new JSONArray();
		try {
			for (Map.Entry<String, JSONObject> e : helpers.entrySet()) {
				JSONObject helper = e.getValue();
				array.put(new JSONObject().put("cno", e.getKey()).put("enable",
						reachable(e.getKey(), helper.optString("name"), helper.optString("pwd"))));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	// ---------------------------------------------------------------- settings (JniSettings)

	/** The entry {fullNo, user, pwd} of the camera linked on a window, or null when none is. */
	static String[] cameraOn(int window) {
		Live live = live(window);
		return live == null ? null : camera(live.fullNo);
	}

	/** Sends a 2.0 remote-config request; the camera's reply comes as callback 225 (arg1 window). */
	public static int octRemoteConfig(int window, int type, int flag, String json, int length) {
		if (json.contains("\"ifconfig_wifi_apconfig\"")) {
			return setApWifi(window, json);
		}
		String[] camera = cameraOn(window);
		if (camera == null) {
			return -1;
		}
		callback(225, window, 0, JniSettings.answer(json, camera));
		return 0;
	}

	/** The older protocol's status request; the reply comes as callback 165 (arg2 the type). */
	public static boolean sendTextData(int window, byte type, int group, int op) {
		return sendString(window, type, true, group, op, null);
	}

	/** The older protocol's get (op 0x03) or set (op 0x02) of "key=value;" settings. */
	public static boolean sendString(int window, byte type, boolean extended, int group, int op, String payload) {
		String reply = JniSettings.textData(group, op, payload);
		if (reply != null) {
			callback(165, window, type, reply);
		}
		return true;
	}

	// ---------------------------------------------------------------- SD card: remote playback, downloads, pictures

	// The card is the folder named by the system property "jni.sdcard": recordings are
	// rec/<yyyyMMdd>/<HHmmss>_<seconds>_<kind letter>.mp4 and pictures snap/<yyyyMMdd>/<HHmmss>.jpg.
	// Device paths handed to the app are these paths with a leading "/".

	private static final java.util.Map<Integer, Playback> PLAYBACKS = new java.util.HashMap<Integer, Playback>();
	private static final java.util.Map<Integer, String> DOWNLOAD_NAMES = new java.util.HashMap<Integer, String>();
	private static final java.util.Map<Integer, boolean[]> DOWNLOAD_CANCELS = new java.util.HashMap<Integer, boolean[]>();
	private static final java.util.Set<Integer> REMOTE_WINDOWS = new java.util.HashSet<Integer>();
	private static final int PLAY_TICK_MS = 200;

	/** Sends a callback from a stand-in thread, as a camera's answer arrives later over the network. */
	private static void answerLater(final int what, final int arg1, final int arg2, final Object obj) {
		Thread answer = new Thread() {
			@Override
			public void run() {
				callback(what, arg1, arg2, obj);
			}
		};
		answer.setDaemon(true);
		answer.start();
	}

	private static java.io.File sdCard() {
		String dir = System.getProperty("jni.sdcard");
		return dir == null ? null : new java.io.File(dir);
	}

	/** Recordings of one day, sorted by start: {path, startSecond, durationMs, kindLetter}. */
	private static java.util.List<Object[]> recordings(String yyyyMMdd) {
		java.util.List<Object[]> list = new java.util.ArrayList<Object[]>();
		java.io.File card = sdCard();
		String[] names = card == null ? null : new java.io.File(card, "rec/" + yyyyMMdd).list();
		if (names == null) {
			return list;
		}
		java.util.Arrays.sort(names);
		for (String name : names) {
			String[] parts = name.replace(".mp4", "").split("_");
			if (parts.length != 3 || parts[0].length() != 6) {
				continue;
			}
			int start = Integer.parseInt(parts[0].substring(0, 2)) * 3600
					+ Integer.parseInt(parts[0].substring(2, 4)) * 60 + Integer.parseInt(parts[0].substring(4));
			list.add(new Object[] { "/rec/" + yyyyMMdd + "/" + name, start,
					Integer.parseInt(parts[1]) * 1000, parts[2].charAt(0) });
		}
		return list;
	}

	public static boolean enableRemotePlay(int window, boolean enable) {
		synchronized (PLAYBACKS) {
			if (enable) {
				REMOTE_WINDOWS.add(window);
			} else {
				REMOTE_WINDOWS.remove(window);
			}
		}
		return sdCard() != null || !enable;
	}

	/** Lists one day's recordings: callback 227. */
	public static void checkRemoteData(int window, int channel, int year, int month, int day) {
		org.json.JSONObject reply = new org.json.JSONObject();
		try {
			org.json.JSONArray files = new org.json.JSONArray();
			for (Object[] rec : recordings(String.format("%04d%02d%02d", year, month, day))) {
				int start = (Integer) rec[1];
				String path = (String) rec[0];
				files.put(new org.json.JSONObject().put("duration", rec[2])
						.put("file_name", path.substring(path.lastIndexOf('/') + 1)).put("file_path", path)
						.put("file_size", new java.io.File(sdCard(), path).length())
						.put("rec_type", (int) (Character) rec[3])
						.put("start_time", String.format("%02d:%02d:%02d", start / 3600, start % 3600 / 60, start % 60)));
			}
			reply.put("file_num", files.length()).put("file_list", files);
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		answerLater(227, window, 0, reply.toString());
	}

	/** The days of a month with recordings: their "yyyyMMdd" folders on the card that hold a recording. */
	private static java.util.List<String> recordingDays(int year, int month) {
		java.util.List<String> days = new java.util.ArrayList<String>();
		java.io.File card = sdCard();
		String[] names = card == null ? null : new java.io.File(card, "rec").list();
		String prefix = String.format("%04d%02d", year, month);
		for (String name : names == null ? new String[0] : names) {
			if (name.length() == 8 && name.startsWith(prefix) && !recordings(name).isEmpty()) {
				days.add(name);
			}
		}
		return days;
	}

	/** Lists the days of a month with recordings: callback 236. */
	public static void checkRemoteDate(int window, int channel, int year, int month) {
		org.json.JSONArray days = new org.json.JSONArray();
		try {
			for (String name : recordingDays(year, month)) {
				days.put(new org.json.JSONObject().put("time_info",
						name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6)));
			}
			answerLater(236, window, 0, new org.json.JSONObject().put("file_date_num", days.length())
					.put("file_date_list", days).toString());
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One running playback of a window, fed by a timer thread. */
	private static class Playback extends Thread {
		final int window;
		final java.util.List<Object[]> files;
		final boolean dayTime;
		int fileIndex;
		volatile int posMs;
		volatile int speed = 1;
		volatile boolean paused, stopped;

		Playback(int window, java.util.List<Object[]> files, int fileIndex, int posMs, boolean dayTime) {
			this.window = window;
			this.files = files;
			this.fileIndex = fileIndex;
			this.posMs = posMs;
			this.dayTime = dayTime;
		}

		/** The first callback: playback ready, with the file's length. */
		void ready() {
			callback(167, window, 8, "{\"total\":" + files.get(fileIndex)[2] + "}");
		}

		/** A day's playback went on to its next file. */
		void nextFile() {
			ready();
		}

		/** Reports the position after each tick. */
		void progress() {
			long time = dayTime ? ((Integer) files.get(fileIndex)[1]) * 1000L + posMs : posMs;
			callback(167, window, 1, "{\"time\":" + time + "}");
		}

		@Override
		public void run() {
			ready();
			while (!stopped) {
				try {
					Thread.sleep(PLAY_TICK_MS);
				} catch (InterruptedException e) {
					return;
				}
				if (paused || stopped) {
					continue;
				}
				posMs += speed > 0 ? PLAY_TICK_MS * speed : PLAY_TICK_MS / -speed;
				int duration = (Integer) files.get(fileIndex)[2];
				if (posMs >= duration) {
					if (dayTime && fileIndex + 1 < files.size()) {
						fileIndex++;
						posMs = 0;
						nextFile();
						continue;
					}
					stopped = true;
					callback(167, window, 50, null);
					return;
				}
				progress();
			}
		}
	}

	private static void startPlayback(Playback playback) {
		synchronized (PLAYBACKS) {
			Playback old = PLAYBACKS.put(playback.window, playback);
			if (old != null) {
				old.stopped = true;
			}
		}
		playback.setDaemon(true);
		playback.start();
	}

	private static Playback playback(int window) {
		synchronized (PLAYBACKS) {
			return PLAYBACKS.get(window);
		}
	}

	/** Plays one recording by its device path; progress "time" counts ms from its start. */
	public static void playRemoteFile(int window, String path) {
		String[] parts = path == null ? new String[0] : path.split("/");
		if (parts.length == 4 && REMOTE_WINDOWS.contains(window)) {
			for (Object[] rec : recordings(parts[2])) {
				if (rec[0].equals(path)) {
					java.util.List<Object[]> one = new java.util.ArrayList<Object[]>();
					one.add(rec);
					startPlayback(new Playback(window, one, 0, 0, false));
					return;
				}
			}
		}
		answerLater(167, window, 57, null);
	}

	/** Finds the recording of "yyyy-MM-dd" playing at "HH:mm:ss", or the next one: {index, posMs}. */
	private static int[] locate(java.util.List<Object[]> files, String time) {
		String[] hms = time.split(":");
		int second = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
		for (int i = 0; i < files.size(); i++) {
			int start = (Integer) files.get(i)[1];
			if (second < start + (Integer) files.get(i)[2] / 1000) {
				return new int[] { i, Math.max(0, second - start) * 1000 };
			}
		}
		return null;
	}

	/** Plays the day from a time of day; progress "time" is ms since that day's midnight. */
	public static void precisePlayRemoteFile(int window, int channel, String date, String time) {
		java.util.List<Object[]> files = recordings(date.replace("-", ""));
		int[] at = locate(files, time);
		if (at == null || !REMOTE_WINDOWS.contains(window)) {
			answerLater(167, window, 57, null);
			return;
		}
		startPlayback(new Playback(window, files, at[0], at[1], true));
	}

	/** Seeks the running file playback to posMs. */
	public static void seekPlayBack(int window, int posMs) {
		Playback p = playback(window);
		if (p != null) {
			p.posMs = posMs;
		}
	}

	/** Seeks the running day playback to a time of day. */
	public static void preciseSeek(int window, String date, String time) {
		Playback p = playback(window);
		if (p == null || !p.dayTime) {
			return;
		}
		int[] at = locate(p.files, time);
		if (at != null) {
			p.fileIndex = at[0];
			p.posMs = at[1];
		}
	}

	public static void pausePlayBack(int window) {
		Playback p = playback(window);
		if (p != null) {
			p.paused = true;
		}
	}

	public static void goonPlayBack(int window, int speed) {
		Playback p = playback(window);
		if (p != null) {
			p.speed = speed == 0 ? 1 : speed;
			p.paused = false;
		}
	}

	/** n > 0 plays n times as fast, n < 0 at 1/|n|. */
	public static void setPlayBackSpeed(int window, int speed) {
		Playback p = playback(window);
		if (p != null) {
			p.speed = speed == 0 ? 1 : speed;
		}
	}

	public static void disPlayBack(int window) {
		synchronized (PLAYBACKS) {
			Playback p = PLAYBACKS.remove(window);
			if (p != null) {
				p.stopped = true;
			}
		}
	}

	/** Where the next download of this window is written. */
	public static boolean setDownloadFileName(int window, String fullPath) {
		synchronized (DOWNLOAD_NAMES) {
			DOWNLOAD_NAMES.put(window, fullPath);
		}
		return true;
	}

	/** Copies a file of the card to the name set before: progress 166/33, end 34, failure 35. */
	public static void downloadFile(final int window, final String path) {
		final String target;
		final boolean[] cancel = new boolean[1];
		synchronized (DOWNLOAD_NAMES) {
			target = DOWNLOAD_NAMES.remove(window);
			DOWNLOAD_CANCELS.put(window, cancel);
		}
		final java.io.File card = sdCard();
		Thread copy = new Thread() {
			@Override
			public void run() {
				java.io.File source = card == null || path == null || path.contains("..") ? null : new java.io.File(card, path);
				if (target == null || source == null || !source.isFile()) {
					callback(166, window, 35, "{}");
					return;
				}
				long size = source.length(), pos = 0;
				try (java.io.InputStream in = new java.io.FileInputStream(source);
						java.io.OutputStream out = new java.io.FileOutputStream(target)) {
					byte[] buf = new byte[64 * 1024];
					int n;
					while (!cancel[0] && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						pos += n;
						callback(166, window, 33, "{\"pos\":" + pos + ",\"file_size\":" + size + "}");
					}
				} catch (java.io.IOException e) {
					callback(166, window, 35, "{}");
					return;
				}
				callback(166, window, 34, "{\"pos\":" + pos + ",\"file_size\":" + size + "}");
			}
		};
		copy.setDaemon(true);
		copy.start();
	}

	public static void cancelDownload(int window) {
		synchronized (DOWNLOAD_NAMES) {
			boolean[] cancel = DOWNLOAD_CANCELS.remove(window);
			if (cancel != null) {
				cancel[0] = true;
			}
		}
	}

	/**
	 * The card's answers to snap_file_data_list_get (days of a month with pictures) and
	 * snap_file_list_get (pictures between start_time and end_time): callback 225.
	 */
	private static boolean snapConfig(int window, org.json.JSONObject request) throws org.json.JSONException {
		String method = request.optString("method");
		if (!"snap_file_data_list_get".equals(method) && !"snap_file_list_get".equals(method)) {
			return false;
		}
		org.json.JSONObject param = request.getJSONObject("param");
		org.json.JSONObject from = param.getJSONObject("start_time"), to = param.getJSONObject("end_time");
		java.io.File card = sdCard();
		String[] days = card == null ? null : new java.io.File(card, "snap").list();
		org.json.JSONArray list = new org.json.JSONArray();
		String month = String.format("%04d%02d", from.getInt("year"), from.getInt("month"));
		for (String day : days == null ? new String[0] : days) {
			if (day.length() != 8 || !day.startsWith(month)) {
				continue;
			}
			int d = Integer.parseInt(day.substring(6));
			if ("snap_file_data_list_get".equals(method)) {
				list.put(new org.json.JSONObject().put("year", from.getInt("year"))
						.put("month", from.getInt("month")).put("day", d));
				continue;
			}
			if (d != from.getInt("day")) {
				continue;
			}
			int lo = from.getInt("hour") * 10000 + from.getInt("min") * 100 + from.getInt("sec");
			int hi = to.getInt("hour") * 10000 + to.getInt("min") * 100 + to.getInt("sec");
			String[] names = new java.io.File(card, "snap/" + day).list();
			java.util.Arrays.sort(names);
			for (String name : names) {
				int hms = name.length() >= 6 && name.substring(0, 6).matches("\\d{6}") ? Integer.parseInt(name.substring(0, 6)) : -1;
				if (hms < lo || hms > hi) {
					continue;
				}
				list.put(new org.json.JSONObject().put("name", name).put("path", "/snap/" + day + "/" + name)
						.put("snap_type", 0).put("file_size", new java.io.File(card, "snap/" + day + "/" + name).length())
						.put("time", new org.json.JSONObject().put("year", from.getInt("year"))
								.put("month", from.getInt("month")).put("day", d).put("hour", hms / 10000)
								.put("min", hms / 100 % 100).put("sec", hms % 100)));
			}
		}
		org.json.JSONObject result = new org.json.JSONObject().put(
				"snap_file_data_list_get".equals(method) ? "data_list" : "snap_list", list);
		answerLater(225, window, 0, new org.json.JSONObject().put("method", method).put("result", result).toString());
		return true;
	}

	/** A JSON request to the device ({"method", "param", "user"}); the reply comes as callback 225. */
	public static void remoteConfig(int window, String json) {
		try {
			JSONObject request = new JSONObject(json);
			if (!liveConfig(window, request) && !snapConfig(window, request)) {
				octRemoteConfig(window, 0, 1, json, json.length());
			}
		} catch (JSONException e) {
			Log.w(TAG, "remoteConfig: unreadable request " + json);
		}
	}

	// ---------------------------------------------------------------- play windows: picture, sound, files

	/** Surface and viewport only steer the picture, which the stand-in does not decode. */
	public static void resumeSurface(int window, Object surface) {
	}

	public static void pauseSurface(int window) {
	}

	public static void setViewPort(int window, int left, int bottom, int width, int height) {
	}

	/** The live stream of a window; the stand-in camera sends no picture. */
	public static boolean streamOpen(int window, int channel, Object surface) {
		if (live(window) != null) {
			callback(169, window, 0, null);
		}
		return true;
	}

	public static boolean streamClose(int window) {
		return true;
	}


	private static final java.util.Map<Integer, String> RECORD_NAMES = new java.util.HashMap<Integer, String>();
	private static final java.util.Set<Integer> AUDIO_WINDOWS = new java.util.HashSet<Integer>();

	public static boolean startAudioMonitor(int window) {
		synchronized (AUDIO_WINDOWS) {
			return AUDIO_WINDOWS.add(window) || true;
		}
	}

	public static boolean stopAudioMonitor(int window) {
		synchronized (AUDIO_WINDOWS) {
			return AUDIO_WINDOWS.remove(window);
		}
	}

	/** Saves the window's picture as a JPEG; the stand-in has no decoder, so it is a grey frame. */
	public static boolean capture(int window, String fullPath) {
		Live live = live(window);
		android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(live == null ? 160 : live.width(),
				live == null ? 90 : live.height(), android.graphics.Bitmap.Config.RGB_565);
		frame.eraseColor(android.graphics.Color.GRAY);
		try (java.io.OutputStream out = new java.io.FileOutputStream(fullPath)) {
			return frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Starts saving what the window plays into fullPath. */
	public static boolean startRecord(int window, String fullPath) {
		synchronized (RECORD_NAMES) {
			RECORD_NAMES.put(window, fullPath);
		}
		try {
			return new java.io.File(fullPath).createNewFile() || true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Ends the recording: the file gets the stream of the recording being played back. */
	public static boolean stopRecord(int window) {
		String target;
		synchronized (RECORD_NAMES) {
			target = RECORD_NAMES.remove(window);
		}
		Playback p = playback(window);
		if (target == null) {
			return false;
		}
		try {
			java.io.File source = p == null ? null : new java.io.File(sdCard(), (String) p.files.get(p.fileIndex)[0]);
			if (source != null && source.isFile()) {
				java.nio.file.Files.copy(source.toPath(), new java.io.File(target).toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} else {
				new java.io.File(target).createNewFile();
			}
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- SDK start, MTU, LAN search

	private static boolean started;

	/** Starts the SDK on the local port; false when the port is no valid port. */
	public static synchronized boolean reInit(int port, String logPath, String localIp, int flag) {
		started = port > 0 && port < 65536;
		Log.v(TAG, "init port " + port + ", ip " + localIp + ", log " + logPath);
		return started;
	}

	public static synchronized void deInit() {
		started = false;
	}

	/** Sets the packet size of 1.0 links; false unless the SDK runs and 0 < mtu <= 1500. */
	public static synchronized boolean setMTU(int mtu) {
		return started && mtu > 0 && mtu <= 1500;
	}

	/** Sets the packet size of 2.0 ("Oct") links: 0, or -1 as setMTU refuses. */
	public static int octSetMtu(int mtu) {
		return setMTU(mtu) ? 0 : -1;
	}

	public static void startLanSearchServer(int localPort, int serverPort, String localIp, int flag) {
		Log.v(TAG, "LAN search on " + localPort + "/" + serverPort);
	}

	public static void stopLanSearchServer() {
	}

	public static void enableLog(boolean enable) {
	}

	/** Starts the link helper, which keeps links to the helper devices ready; false before init. */
	public static synchronized boolean startLinkHelper(int type, int maxLinks) {
		return started;
	}

	public static void stopLinkHelper() {
	}

	// ---------------------------------------------------------------- older protocol: connections, file copy

	/** Window -> cloud number of the camera connected on it. */
	private static final Map<Integer, String> oldWindows = new LinkedHashMap<>();

	/** Connects at once; > 4095 connected, 25 when the camera refuses the user or password. */
	public static int connect(int window, int channel, String ip, int port, String user, String pwd, String fullNo) {
		if (!reachable(fullNo, user, pwd)) {
			return 25;
		}
		synchronized (oldWindows) {
			oldWindows.put(window, fullNo);
		}
		return 4096 + window;
	}

	/** Closes a window's link: playback and downloads on it stop; callback 161 with -3. */
	public static void disConnect(int window) {
		closeLive(window);
		disPlayBack(window);
		cancelDownload(window);
		synchronized (oldWindows) {
			oldWindows.remove(window);
		}
		callback(161, window, -3, null);
	}

	public static void disConnectAll() {
		Integer[] windows;
		synchronized (oldWindows) {
			windows = oldWindows.keySet().toArray(new Integer[0]);
		}
		for (int window : windows) {
			disConnect(window);
		}
	}

	// ---------------------------------------------------------------- SD card, older protocol: lists, playback by frames, file copy

	// The same card and recordings as the newer calls above. The older protocol names a recording
	// "./rec/<disk x 10>/<yyyyMMdd>/<kind letter><channel %02d><HHmmss>.mp4" (disk 0, channel 1),
	// lists a day without time stamps as 6 bytes per recording (disk, kind letter, channel, hour,
	// minute, second), and counts playback in frames, 5 a second, an I-frame each second.

	private static final int OLD_FRAME_MS = 200;

	/** The card recording {path, startSecond, durationMs, kindLetter} of an older device path, or null. */
	private static Object[] oldRecording(String path) {
		String[] parts = path == null ? new String[0] : path.split("/");
		if (parts.length != 5 || !"rec".equals(parts[1]) || !parts[4].matches(".\\d{8}\\..*")) {
			return null;
		}
		String hms = parts[4].substring(3, 9);
		int start = Integer.parseInt(hms.substring(0, 2)) * 3600 + Integer.parseInt(hms.substring(2, 4)) * 60
				+ Integer.parseInt(hms.substring(4));
		for (Object[] rec : recordings(parts[3])) {
			if ((Integer) rec[1] == start) {
				return rec;
			}
		}
		return null;
	}

	/** Lists a day's recordings: callback 163, bytes of {count, list:[{date, disk, file, end, type}]} or 6-byte records. */
	public static void checkRemoteData(int window, int year, int month, int day, boolean hasTimeStamp) {
		String date = String.format("%04d%02d%02d", year, month, day);
		java.util.List<Object[]> recs = recordings(date);
		byte[] reply;
		if (hasTimeStamp) {
			JSONArray list = new JSONArray();
			try {
				for (Object[] rec : recs) {
					int start = (Integer) rec[1], end = start + (Integer) rec[2] / 1000;
					list.put(new JSONObject().put("date", date).put("disk", 0)
							.put("file", String.format("%c01%02d%02d%02d.mp4", rec[3], start / 3600, start / 60 % 60, start % 60))
							.put("end", String.format("%02d%02d%02d", end / 3600, end / 60 % 60, end % 60))
							.put("type", (int) (Character) rec[3]));
				}
				reply = new JSONObject().put("count", list.length()).put("list", list).toString().getBytes();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		} else {
			reply = new byte[recs.size() * 6];
			for (int i = 0; i < recs.size(); i++) {
				int start = (Integer) recs.get(i)[1];
				byte[] rec = { 0, (byte) (char) (Character) recs.get(i)[3], 1, (byte) (start / 3600),
						(byte) (start / 60 % 60), (byte) (start % 60) };
				System.arraycopy(rec, 0, reply, i * 6, 6);
			}
		}
		answerLater(163, window, 0, reply);
	}

	/** Lists the days of a month with recordings: callback 185, bytes of {count, list:[{date}]}. */
	public static void checkRemoteFileDate(int window, int year, int month) {
		JSONArray list = new JSONArray();
		try {
			for (String name : recordingDays(year, month)) {
				list.put(new JSONObject().put("date", name));
			}
			answerLater(185, window, 0, new JSONObject().put("count", list.length()).put("list", list).toString().getBytes());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Older playback: 167 with 8 {total frames} first, then 1 (I) and 3 (P) per frame {time "HHmmss"}, 50 at the end. */
	private static class OldPlayback extends Playback {
		/** frames reported of the current file */
		int frame;

		OldPlayback(int window, java.util.List<Object[]> files, int fileIndex, int posMs, boolean dayTime) {
			super(window, files, fileIndex, posMs, dayTime);
		}

		@Override
		void ready() {
			frame = posMs / OLD_FRAME_MS;
			callback(167, window, 8, "{\"total\":" + (Integer) files.get(fileIndex)[2] / OLD_FRAME_MS + "}");
		}

		@Override
		void nextFile() {
			frame = 0;
		}

		@Override
		void progress() {
			int now = posMs / OLD_FRAME_MS;
			if (now < frame || now - frame > 16) {
				frame = now - 1;
			}
			while (frame < now && !stopped) {
				frame++;
				int second = (Integer) files.get(fileIndex)[1] + frame * OLD_FRAME_MS / 1000;
				callback(167, window, frame % 5 == 0 ? 1 : 3,
						String.format("{\"time\":\"%02d%02d%02d\"}", second / 3600, second / 60 % 60, second % 60));
			}
		}
	}

	/** Plays "date HH:mm:ss" on (the day from there) with time stamps, else one recording by its older path. */
	public static void playRemoteFile(int window, int channel, String file, boolean hasTimeStamp) {
		java.util.List<Object[]> files = new java.util.ArrayList<Object[]>();
		int[] at = null;
		if (file != null && REMOTE_WINDOWS.contains(window)) {
			if (hasTimeStamp && file.matches("\\d+-\\d+-\\d+ \\d\\d:\\d\\d:\\d\\d")) {
				String[] ymd = file.split(" ")[0].split("-");
				files = recordings(String.format("%04d%02d%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
						Integer.parseInt(ymd[2])));
				at = locate(files, file.split(" ")[1]);
			} else if (!hasTimeStamp && oldRecording(file) != null) {
				files.add(oldRecording(file));
				at = new int[] { 0, 0 };
			}
		}
		if (at == null) {
			answerLater(167, window, 57, null);
			return;
		}
		startPlayback(new OldPlayback(window, files, at[0], at[1], hasTimeStamp));
	}

	/** Seeks the running playback to a frame. */
	public static void seekTo(int window, int frame) {
		Playback p = playback(window);
		if (p != null) {
			p.posMs = frame * OLD_FRAME_MS;
		}
	}

	/** Resumes a paused playback at its speed. */
	public static void goonPlay(int window) {
		Playback p = playback(window);
		if (p != null) {
			p.paused = false;
		}
	}

	/** One step faster: x1/16 ... x1/2, x1, x2 ... x16. */
	public static void fasterRemotePlay(int window) {
		Playback p = playback(window);
		if (p != null) {
			p.speed = p.speed >= 1 ? Math.min(p.speed * 2, 16) : p.speed == -2 ? 1 : p.speed / 2;
		}
	}

	public static void slowDownRemotePlay(int window) {
		Playback p = playback(window);
		if (p != null) {
			p.speed = p.speed > 1 ? p.speed / 2 : p.speed == 1 ? -2 : Math.max(p.speed * 2, -16);
		}
	}

	/**
	 * Copies a card file, named by its older recording path or its path on the card, to localPath:
	 * 166 with 33 per chunk {size, length}, then 34 done, or 35 failed (no link on the window, or
	 * no such file).
	 */
	public static void startRemoteDownload(final int window, byte[] remoteFile, final String localPath) {
		String path = new String(remoteFile);
		Object[] rec = oldRecording(path);
		java.io.File card = sdCard();
		boolean linked;
		synchronized (oldWindows) {
			linked = oldWindows.containsKey(window);
		}
		final java.io.File source = !linked || card == null || path.contains("..") ? null
				: new java.io.File(card, rec != null ? (String) rec[0] : path);
		final boolean[] cancel = new boolean[1];
		synchronized (DOWNLOAD_NAMES) {
			DOWNLOAD_CANCELS.put(window, cancel);
		}
		Thread copy = new Thread() {
			@Override
			public void run() {
				if (source == null || !source.isFile()) {
					callback(166, window, 35, null);
					return;
				}
				try (java.io.InputStream in = new java.io.FileInputStream(source);
						java.io.OutputStream out = new java.io.FileOutputStream(localPath)) {
					byte[] buf = new byte[64 * 1024];
					int n;
					while (!cancel[0] && (n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						callback(166, window, 33, "{\"size\":" + n + ",\"length\":" + source.length() + "}");
					}
				} catch (java.io.IOException e) {
					callback(166, window, 35, null);
					return;
				}
				if (!cancel[0]) {
					callback(166, window, 34, null);
				}
			}
		};
		copy.setDaemon(true);
		copy.start();
	}

	// ---------------------------------------------------------------- live play (connect, frames, talk, stream, PTZ)

	/** A connected live window: its camera, stream and PTZ position. */
	static class Live {
		String fullNo, pwd;
		int channel, stream = 2, pan, tilt, zoom, panSpeed, tiltSpeed, zoomSpeed;
		long moveStart;
		boolean auto, talking;

		int width() {
			return stream == 1 ? 1920 : stream == 2 ? 1280 : 640;
		}

		int height() {
			return width() * 9 / 16;
		}
	}

	static final Map<Integer, Live> LIVES = new LinkedHashMap<>();

	static synchronized Live live(int window) {
		return LIVES.get(window);
	}

	/**
	 * Connects window to a camera channel: above 4095 when connected (callback 161 with 1; the
	 * 162 O-frame and 169 I-frame follow from the camera's own thread while the link is open; the
	 * connect's passwdLevel is 1, weak, for an empty password, else 0), 25 for a wrong user or
	 * password, 16 (connect failed) when no camera of that number answers.
	 */
	public static int octConnect(final int window, int channel, String ip, int port, String user, String pwd, String fullNo,
			Object surface) {
		if (camera(fullNo) == null) {
			return 16;
		}
		if (!reachable(fullNo, user, pwd)) {
			return 25;
		}
		final Live live = new Live();
		live.fullNo = fullNo;
		live.pwd = pwd;
		live.channel = channel;
		synchronized (Jni.class) {
			LIVES.put(window, live);
		}
		try {
			callback(161, window, 1, new JSONObject().put("userDataLen", 0).put("cType", 0).put("msg",
					new JSONObject().put("props", new JSONObject().put("passwdLevel", pwd.isEmpty() ? 1 : 0).toString()).toString()).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Thread() {
			public void run() {
				try {
					sleep(50);
					if (live(window) == live) {
						sendFrames(window, live);
					}
				} catch (Exception e) {
					Log.w(TAG, "frames: " + e);
				}
			}
		}.start();
		return 4096 + window;
	}

	private static void sendFrames(int window, Live live) throws JSONException {
		callback(162, window, 0, new JSONObject().put("device_type", 3).put("is_jfh", false)
				.put("width", live.width()).put("height", live.height()).put("audio_bit", 16).toString());
		callback(169, window, 0, null);
	}

	/** Ends a live link (disConnect tells the app). */
	static synchronized void closeLive(int window) {
		LIVES.remove(window);
	}

	/** Switches the window's stream (1 HD, 2 SD, 3 smooth); a new O-frame of the new size follows. */
	public static boolean changeStream(int window, int channel, int stream) {
		Live live = live(window);
		if (live == null || stream < 1 || stream > 3) {
			return false;
		}
		live.stream = stream;
		try {
			sendFrames(window, live);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Opens talk: callback 232 with 1 and the codec the camera takes. */
	public static void chatOpen(int window) {
		Live live = live(window);
		if (live != null) {
			live.talking = true;
			callback(232, window, 1, "{\"audio_codec\":1}");
		}
	}

	public static boolean chatClose(int window) {
		Live live = live(window);
		if (live == null || !live.talking) {
			return false;
		}
		live.talking = false;
		return true;
	}

	/** Audio routing of talk (echo cancelling, talkback source and playback) is the player's own. */
	public static void setAecDenoise(int window, boolean aec, boolean denoise) {
	}

	public static void setTalkBackDataSource(int window, boolean talkBack) {
	}

	public static void resumeAudio(int window) {
	}

	public static void playAudio(int window, boolean play) {
	}

	/** The microphone sending of talk; true while the talk is open. */
	public static boolean startRecordSendAudio(int window, int codec) {
		Live live = live(window);
		return live != null && live.talking;
	}

	public static void stopRecordSendAudio(int window) {
	}

	/** The camera sends only I-frames while set (many windows at once). */
	public static void sendOnlyIFrame(int window, boolean only) {
	}

	/**
	 * The live requests of remoteConfig: ptz_move_stat_get, ptz_move_start/stop,
	 * ptz_fi_start/stop and ptz_auto. A move changes the position by its speed for each started
	 * second it ran (at least one step). Replies come as callback 225.
	 */
	static boolean liveConfig(int window, JSONObject request) throws JSONException {
		Live live = live(window);
		String method = request.optString("method");
		JSONObject param = request.optJSONObject("param");
		JSONObject result = new JSONObject();
		if (live == null || !method.startsWith("ptz_")) {
			return false;
		}
		if (method.equals("ptz_move_start") || method.equals("ptz_fi_start")) {
			live.panSpeed = param.optInt("panLeft");
			live.tiltSpeed = param.optInt("tiltUp");
			live.zoomSpeed = param.optInt("zoomIn") + param.optInt("focusFar");
			live.moveStart = System.currentTimeMillis();
		} else if (method.equals("ptz_move_stop") || method.equals("ptz_fi_stop")) {
			long steps = Math.max(1, (System.currentTimeMillis() - live.moveStart + 999) / 1000);
			live.pan += live.panSpeed * steps;
			live.tilt += live.tiltSpeed * steps;
			live.zoom += live.zoomSpeed * steps;
			live.panSpeed = live.tiltSpeed = live.zoomSpeed = 0;
		} else if (method.equals("ptz_auto")) {
			live.auto = !live.auto;
		}
		result.put("movespeed", 120).put("pan", live.pan).put("tilt", live.tilt).put("zoom", live.zoom).put("auto", live.auto);
		callback(225, window, 0, new JSONObject().put("method", method).put("error", new JSONObject().put("errorcode", "0"))
				.put("result", result).toString());
		return true;
	}

	// ---------------------------------------------------------------- Wi-Fi setup (sound wave, AP mode)
	// Input: system property jni.setup lists the cameras waiting for setup as fullNo@ip:port (the
	// LAN address each takes once on the Wi-Fi), and jni.wifi the Wi-Fi networks around as ssid:pwd,
	// both separated by commas. A waiting camera joins a network it is sent with its right password;
	// it is then online and answers the LAN search.

	/** Cameras that joined a Wi-Fi: number to LAN address "ip:port". */
	private static final Map<String, String> joined = new LinkedHashMap<>();

	/** The password of the Wi-Fi network ssid around, or null when there is none of that name. */
	private static String wifiPwd(String ssid) {
		for (String entry : System.getProperty("jni.wifi", "").split(",")) {
			int colon = entry.indexOf(':');
			if (colon > 0 && entry.substring(0, colon).trim().equals(ssid)) {
				return entry.substring(colon + 1);
			}
		}
		return null;
	}

	/** The camera fullNo, if waiting for setup, joins the Wi-Fi ssid when pwd is its password. */
	private static synchronized void takeWifi(String fullNo, String ssid, String pwd) {
		for (String entry : System.getProperty("jni.setup", "").split(",")) {
			String[] camera = entry.trim().split("@", 2);
			if (camera.length == 2 && (fullNo == null || camera[0].equalsIgnoreCase(fullNo))
					&& pwd.equals(wifiPwd(ssid))) {
				joined.put(camera[0].toUpperCase(), camera[1]);
			}
		}
	}

	/** The phone plays the Wi-Fi name and password as a sound wave; every waiting camera hears it. */
	public static void sendSoundWave(String ssid, String pwd) {
		takeWifi(null, ssid, pwd);
	}

	/**
	 * The camera in AP mode on window takes the home Wi-Fi {name, passwd}: callback 225 with arg2 0
	 * (arg1 the window), or arg2 1 with arg1 -32603 when no Wi-Fi of that name is around.
	 */
	private static int setApWifi(int window, String json) {
		Live live = live(window);
		if (live == null) {
			return -1;
		}
		try {
			JSONObject param = new JSONObject(json).getJSONObject("param");
			JSONObject reply = new JSONObject().put("method", "ifconfig_wifi_apconfig");
			if (wifiPwd(param.getString("name")) == null) {
				callback(225, -32603, 1, reply.put("error", new JSONObject().put("errorcode", -32603)).toString());
			} else {
				takeWifi(live.fullNo, param.getString("name"), param.getString("passwd"));
				callback(225, window, 0, reply.put("error", new JSONObject().put("errorcode", 0)).toString());
			}
			return 0;
		} catch (JSONException e) {
			return -1;
		}
	}

	/** Searches the LAN: callback 233 for each camera that answers, then 233 with result 1. */
	public static void octSearchDevice(int type, int timeoutMs) {
		Map<String, String> found;
		synchronized (Jni.class) {
			found = new LinkedHashMap<>(joined);
		}
		try {
			for (Map.Entry<String, String> camera : found.entrySet()) {
				String[] address = camera.getValue().split(":");
				callback(233, 0, 0, new JSONObject().put("result", 0).put("eid", camera.getKey())
						.put("ip", address[0]).put("trans_port", Integer.parseInt(address[1])).toString());
			}
			callback(233, 0, 0, new JSONObject().put("result", 1).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Asks whether the cameras are online: callback 229 with {dev_list: [{uoid_eid, online}]}. */
	public static int octGetDevOnlineStatus(String[] guids) {
		JSONArray list = new JSONArray();
		try {
			for (String guid : guids) {
				boolean online;
				synchronized (Jni.class) {
					online = joined.containsKey(guid.toUpperCase());
				}
				list.put(new JSONObject().put("uoid_eid", guid).put("online", online ? 1 : 0));
			}
			callback(229, 0, 0, new JSONObject().put("dev_list", list).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return 0;
	}
}
