package com.dratelor.play.tools;

import com.dratelor.Jni;

import java.util.HashMap;

/**
 * The older camera protocol's player calls, over Jni.
 */
public class PlayUtil {

	/** Connects a window to a channel of a device; blocks; > 4095 connected, 25 user or password refused. */
	public static int connectDevice(int window, int channel, String fullNo, String user, String pwd, String ip,
			int port) {
		return Jni.connect(window, channel, ip, port, user, pwd, fullNo);
	}

	/** Closes a window's connection; the camera answers 161 with -3. */
	public static void disConnectWindow(int window) {
		Jni.disConnect(window);
	}

	/** Closes every window. */
	public static void cleanAllPlayer() {
		Jni.disConnectAll();
	}

	/** Copies a file of the camera (its path as bytes) to localPath; the camera answers 166: 34 done, 35 failed. */
	public static void startRemoteDownload(int window, byte[] remoteFile, String localPath) {
		Jni.startRemoteDownload(window, remoteFile, localPath);
	}

	/** The pairs of an older camera's "key=value;key=value;" message. */
	public static HashMap<String, String> genMsgMap(String msg) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : msg.split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
