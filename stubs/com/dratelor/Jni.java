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

	/** Closes a window: callback 161 with -3. */
	public static void disConnect(int window) {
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

	/**
	 * Copies the camera file (path under the folder of system property "jni.sdcard") to localPath:
	 * callback 166 with 34 done, 35 failed (no connection on the window, or no such file).
	 */
	public static void startRemoteDownload(int window, byte[] remoteFile, String localPath) {
		java.io.File from = new java.io.File(System.getProperty("jni.sdcard", ""), new String(remoteFile));
		boolean done = false;
		synchronized (oldWindows) {
			done = oldWindows.containsKey(window);
		}
		try {
			if (done && from.isFile()) {
				java.nio.file.Files.copy(from.toPath(), java.nio.file.Paths.get(localPath),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			} else {
				done = false;
			}
		} catch (java.io.IOException e) {
			done = false;
		}
		callback(166, window, done ? 34 : 35, null);
	}
}
