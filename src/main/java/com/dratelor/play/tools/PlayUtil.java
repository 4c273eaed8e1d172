package com.dratelor.play.tools;

import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.play.bean.RemoteVideo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The older camera protocol's player calls, over Jni. The calls both protocols share (surface,
 * viewport, sound, remote play on or off) come from the newer PlayUtil.
 */
public class PlayUtil extends com.dratelor.play2.tools.PlayUtil {

	/** Bytes of one recording in the older file list (callback 163 without time stamps). */
	private static final int RECORD_SIZE = 6;

	/** Connects a window to a channel of a device; blocks; > 4095 connected, 25 user or password refused. */
	public static int connectDevice(int window, int channel, String fullNo, String user, String pwd, String ip,
			int port) {
		return Jni.connect(window, channel, ip, port, user, pwd, fullNo);
	}

	/** Closes every window. */
	public static void cleanAllPlayer() {
		Jni.disConnectAll();
	}

	/**
	 * Asks for the recordings of a day (month 1-based); the answer comes as callback 163: with
	 * time stamps a JSON list, without them the older binary list that getRemoteList reads.
	 */
	public static void checkRemoteData(int window, int year, int month, int day, boolean hasTimeStamp) {
		Jni.checkRemoteData(window, year, month, day, hasTimeStamp);
	}

	/** Asks for the days of a month (1-based) with recordings; the answer comes as callback 185. */
	public static void checkRemoteFileDate(int window, int year, int month) {
		Jni.checkRemoteFileDate(window, year, month);
	}

	/**
	 * Reads the older file list: per recording disk, kind letter, channel, hour, minute, second.
	 * Keeps the recordings of channel (1-based).
	 */
	public static ArrayList<RemoteVideo> getRemoteList(byte[] data, int deviceType, int channel) {
		ArrayList<RemoteVideo> list = new ArrayList<RemoteVideo>();
		for (int i = 0; data != null && i + RECORD_SIZE <= data.length; i += RECORD_SIZE) {
			if (data[i + 2] != channel) {
				continue;
			}
			RemoteVideo video = new RemoteVideo();
			video.fileDisk = data[i];
			video.fileKind = data[i + 1];
			video.remoteKind = String.valueOf((char) data[i + 1]);
			video.remoteChannel = String.format("%02d", data[i + 2]);
			video.remoteStartTime = String.format("%02d:%02d:%02d", data[i + 3], data[i + 4], data[i + 5]);
			video.fileName = video.remoteKind + video.remoteChannel
					+ video.remoteStartTime.replace(":", "") + ".mp4";
			list.add(video);
		}
		return list;
	}

	/** The device path of a listed recording of y-m-d, which play and download take. */
	public static String getPlayFileString(boolean unused, RemoteVideo video, boolean isJFH, int deviceType,
			int year, int month, int day, int index, boolean unused2) {
		return String.format("./rec/%02d/%04d%02d%02d/%s", video.fileDisk * 10, year, month, day, video.fileName);
	}

	/**
	 * Plays a recording: with time stamps file is "date HH:mm:ss" and the day plays from there,
	 * otherwise file is a device path from getPlayFileString. Callbacks 167.
	 */
	public static void playRemoteFile(int window, int channel, String file, boolean hasTimeStamp) {
		Jni.playRemoteFile(window, channel, file, hasTimeStamp);
	}

	/** Seeks the day being played to "date HH:mm:ss". */
	public static void remoteSeek(int window, String dateTime) {
		String[] parts = dateTime.split(" ");
		Jni.preciseSeek(window, parts[0], parts[1]);
	}

	/** Seeks the file being played to a frame (the count of the 167 frame callbacks). */
	public static void seekTo(int window, int frame) {
		Jni.seekTo(window, frame);
	}

	public static void stopRemoteFile(int window, boolean hasTimeStamp) {
		Jni.disPlayBack(window);
	}

	public static void pausePlay(int window) {
		Jni.pausePlayBack(window);
	}

	public static void goonPlay(int window, Surface surface) {
		Jni.resumeSurface(window, surface);
		Jni.goonPlay(window);
	}

	/** One step faster, slower, or back to normal speed. */
	public static void fasterRemotePlay(int window) {
		Jni.fasterRemotePlay(window);
	}

	public static void slowDownRemotePlay(int window) {
		Jni.slowDownRemotePlay(window);
	}

	public static void normalRemotePlay(int window) {
		Jni.setPlayBackSpeed(window, 1);
	}

	/** Copies a device file (its path as bytes) to localPath: callbacks 166, 33 progress, 34 done, 35 failed. */
	public static void startRemoteDownload(int window, byte[] remoteFile, String localPath) {
		Jni.startRemoteDownload(window, remoteFile, localPath);
	}

	public static void cancelRemoteDownload(int window) {
		Jni.cancelDownload(window);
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
