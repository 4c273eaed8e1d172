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

	// ---------------------------------------------------------------- Wi-Fi setup (sound wave, AP mode)
	// Input: system property jni.setup lists the cameras waiting for setup as fullNo@ip:port (the
	// LAN address each takes once on the Wi-Fi), and jni.wifi the Wi-Fi networks around as ssid:pwd,
	// both separated by commas. A waiting camera joins a network it is sent with its right password;
	// it is then online and answers the LAN search.

	/** Cameras that joined a Wi-Fi: number to LAN address "ip:port". */
	private static final Map<String, String> joined = new LinkedHashMap<>();
	/** The camera on each connected window. */
	private static final Map<Integer, String> windows = new LinkedHashMap<>();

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

	/** Connects window to a camera: a link handle above 4095, 25 for a wrong login, -1 for no answer. */
	public static synchronized int octConnect(int window, int channel, String ip, int port, String user, String pwd,
			String fullNo, Object surface) {
		if (reachable(fullNo, user, pwd)) {
			windows.put(window, fullNo);
			return 4096 + window;
		}
		for (String entry : System.getProperty("jni.cameras", "").split(",")) {
			if (entry.split(":")[0].trim().equalsIgnoreCase(fullNo)) {
				return 25;
			}
		}
		return -1;
	}

	public static synchronized void disConnect(int window) {
		windows.remove(window);
	}

	/** Sends a JSON request to the camera on window; its answer is callback 225 (arg2 0 = done). */
	public static int octRemoteConfig(int window, int type, int flag, String json, int length) {
		String fullNo;
		synchronized (Jni.class) {
			fullNo = windows.get(window);
		}
		if (fullNo == null) {
			return -1;
		}
		try {
			JSONObject request = new JSONObject(json);
			JSONObject param = request.getJSONObject("param");
			if (!"ifconfig_wifi_apconfig".equals(request.getString("method"))) {
				callback(225, -32601, 1, null);
			} else if (wifiPwd(param.getString("name")) == null) {
				callback(225, -32603, 1, null);
			} else {
				takeWifi(fullNo, param.getString("name"), param.getString("passwd"));
				callback(225, 0, 0, null);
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
