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
	 * 162 O-frame and 169 I-frame follow from the camera's own thread), 25 for a wrong user or
	 * password, -1 when no camera of that number answers.
	 */
	public static int octConnect(final int window, int channel, String ip, int port, String user, String pwd, String fullNo,
			Object surface) {
		boolean known = false;
		for (String entry : System.getProperty("jni.cameras", "").split(",")) {
			known |= (entry + ":").split(":")[0].trim().equalsIgnoreCase(fullNo);
		}
		if (!known) {
			return -1;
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
					new JSONObject().put("props", new JSONObject().put("passwdLevel", 0).toString()).toString()).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Thread() {
			public void run() {
				try {
					sleep(50);
					sendFrames(window, live);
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

	/** Ends a live link: callback 161 with 2 (closed by the app). */
	static void closeLive(int window) {
		Live live;
		synchronized (Jni.class) {
			live = LIVES.remove(window);
		}
		if (live != null) {
			callback(161, window, 2, null);
		}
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
	 * The live requests of remoteConfig: dev_get_hwinfo, ptz_move_stat_get, ptz_move_start/stop,
	 * ptz_fi_start/stop and ptz_auto. A move changes the position by its speed for each started
	 * second it ran (at least one step). Replies come as callback 225.
	 */
	static boolean liveConfig(int window, JSONObject request) throws JSONException {
		Live live = live(window);
		String method = request.optString("method");
		JSONObject param = request.optJSONObject("param");
		JSONObject result = new JSONObject();
		if (live == null || !(method.startsWith("ptz_") || method.equals("dev_get_hwinfo"))) {
			return false;
		}
		if (method.equals("dev_get_hwinfo")) {
			callback(225, window, 0, new JSONObject().put("method", method).put("error", new JSONObject().put("errorcode", "0"))
					.put("result", new JSONObject().put("bSupportTimePointPlay", true)).toString());
			return true;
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
}
