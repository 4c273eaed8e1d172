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

	/** Whether the camera {@code fullNo} is reachable and takes this user and password. */
	static boolean reachable(String fullNo, String user, String pwd) {
		for (String entry : System.getProperty("jni.cameras", "").split(",")) {
			String[] camera = (entry + "::").split(":", -1);
			if (camera[0].trim().equalsIgnoreCase(fullNo) && camera[1].equals(user) && camera[2].equals(pwd)) {
				return true;
			}
		}
		return false;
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
		callback(163, window, 0, reply);
	}

	/** Lists the days of a month with recordings: callback 185, bytes of {count, list:[{date}]}. */
	public static void checkRemoteFileDate(int window, int year, int month) {
		java.io.File card = sdCard();
		String[] names = card == null ? null : new java.io.File(card, "rec").list();
		String prefix = String.format("%04d%02d", year, month);
		JSONArray list = new JSONArray();
		try {
			for (String name : names == null ? new String[0] : names) {
				if (name.length() == 8 && name.startsWith(prefix)) {
					list.put(new JSONObject().put("date", name));
				}
			}
			callback(185, window, 0, new JSONObject().put("count", list.length()).put("list", list).toString().getBytes());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Older playback: 167 with 8 {total frames} first, then 1 (I) and 3 (P) per frame {time "HHmmss"}, 50 at the end. */
	private static class OldPlayback extends Playback {

		OldPlayback(int window, java.util.List<Object[]> files, int fileIndex, int posMs, boolean dayTime) {
			super(window, files, fileIndex, posMs, dayTime);
		}

		@Override
		public void run() {
			callback(167, window, 8, "{\"total\":" + (Integer) files.get(fileIndex)[2] / OLD_FRAME_MS + "}");
			int frame = posMs / OLD_FRAME_MS;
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
				if (posMs >= (Integer) files.get(fileIndex)[2]) {
					if (dayTime && fileIndex + 1 < files.size()) {
						fileIndex++;
						posMs = 0;
						frame = 0;
						continue;
					}
					stopped = true;
					callback(167, window, 50, null);
					return;
				}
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
			callback(167, window, 57, null);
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
	 * 166 with 33 per chunk {size, length}, then 34 done, or 35 failed.
	 */
	public static void startRemoteDownload(final int window, byte[] remoteFile, final String localPath) {
		String path = new String(remoteFile);
		Object[] rec = oldRecording(path);
		java.io.File card = sdCard();
		final java.io.File source = card == null || path.contains("..") ? null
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
}
