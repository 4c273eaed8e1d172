package com.dratelor.play2.tools;

import android.view.Surface;

import com.dratelor.Jni;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;

/**
 * The play calls of the camera SDK, by play window index.
 */
public class PlayUtil {

	/** Turns remote (SD card) playback on or off for a window; false if the device has none. */
	public static boolean enableRemotePlay(int window, boolean enable) {
		return Jni.enableRemotePlay(window, enable);
	}

	/** Asks for the recordings of a "yyyy-MM-dd" day; the answer comes as callback 227. */
	public static void octCheckRemoteData(int window, int channel, String date) {
		String[] ymd = date.split("-");
		Jni.checkRemoteData(window, channel, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]),
				Integer.parseInt(ymd[2]));
	}

	public static void octPlayRemoteFile(int window, String filePath) {
		Jni.playRemoteFile(window, filePath);
	}

	public static void octPausePlayBack(int window) {
		Jni.pausePlayBack(window);
	}

	public static void octGoonPlayBack(int window, int speed, Surface surface) {
		Jni.resumeSurface(window, surface);
		Jni.goonPlayBack(window, speed);
	}

	/** pos in ms from the start of the file */
	public static void octSeekToTime(int window, int pos) {
		Jni.seekPlayBack(window, pos);
	}

	/** speed n > 0 plays n times as fast, n < 0 at 1/|n| */
	public static void octSetPlayBackSpeed(int window, int speed) {
		Jni.setPlayBackSpeed(window, speed);
	}

	public static void octDisPlayBack(int window) {
		Jni.disPlayBack(window);
	}

	/** Fetches a device file to the name given by Jni.setDownloadFileName: callbacks 166. */
	public static void octDownloadFile(int window, String filePath, int type) {
		Jni.downloadFile(window, filePath);
	}

	public static void octCancelDownloadFile(int window) {
		Jni.cancelDownload(window);
	}

	/** Sends a JSON request to the device; the reply comes as callback 225. */
	public static void octRemoteConfig(int window, String json) {
		Jni.remoteConfig(window, json);
	}

	public static int resumeSurface(int window, Surface surface) {
		Jni.resumeSurface(window, surface);
		return 0;
	}

	public static void pauseSurface(int window) {
		Jni.pauseSurface(window);
	}

	/** The part of the picture shown, in surface pixels from its lower left corner. */
	public static void setViewPort(int window, int left, int bottom, int width, int height) {
		Jni.setViewPort(window, left, bottom, width, height);
	}

	public static boolean startAudioMonitor(int window) {
		return Jni.startAudioMonitor(window);
	}

	public static boolean stopAudioMonitor(int window) {
		return Jni.stopAudioMonitor(window);
	}

	/** Saves the window's picture under PlayConsts.CAPTURE_PATH; its path, or null. */
	public static String capture(int window) {
		SuperFileUtils.createDirectory(PlayConsts.CAPTURE_PATH);
		String path = PlayConsts.CAPTURE_PATH + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
		return Jni.capture(window, path) ? path : null;
	}

	/** Starts saving the window's stream under PlayConsts.VIDEO_PATH. */
	public static boolean startRecord(int window) {
		SuperFileUtils.createDirectory(PlayConsts.VIDEO_PATH);
		return Jni.startRecord(window,
				PlayConsts.VIDEO_PATH + DateUtils.getCurrentDate("yyyyMMddHHmmss") + ".mp4");
	}

	public static boolean stopRecord(int window) {
		return Jni.stopRecord(window);
	}

	public static void disConnectWindow(int window) {
		Jni.disConnect(window);
	}

	/** Stops the live stream of a window. */
	public static boolean octStreamClose(int window) {
		return Jni.streamClose(window);
	}

	public static boolean octStreamOpen(int window, int channel, Surface surface) {
		return Jni.streamOpen(window, channel, surface);
	}

	/**
	 * Connects a channel's window: above 4095 when connected, 25 for a wrong user or password,
	 * other values on failure. scenePath (unused by the stand-in) names the scene picture.
	 */
	public static int connectDevice(Channel channel, Device device, Surface surface, String scenePath) {
		return Jni.octConnect(channel.getIndex(), channel.getChannel(), device.getIp(), device.getPort(),
				device.getUser(), device.getPwd(), device.getFullNo(), surface);
	}

	/** Connects a window to a channel with no surface yet (pictures and files only); blocks. */
	public static int connectDevice(int window, int channel, Device device) {
		return Jni.octConnect(window, channel, device.getIp(), device.getPort(), device.getUser(), device.getPwd(),
				device.getFullNo(), null);
	}

	/** Connects again after a link was dropped (bad network). */
	public static int reConnectDevice(Channel channel, Device device, Surface surface, String scenePath) {
		return connectDevice(channel, device, surface, scenePath);
	}

	public static void octSendOnlyIFrame(int window, boolean only) {
		Jni.sendOnlyIFrame(window, only);
	}

	/** Switches the live stream (1 up); a new O-frame follows. */
	public static boolean octChangeStream(int window, int channel, int stream) {
		return Jni.changeStream(window, channel, stream);
	}

	/** Switches back to a stream after a failed change. */
	public static boolean octChangeStream2(int window, int channel, int stream) {
		return Jni.changeStream(window, channel, stream);
	}

	/** Opens talk; callback 232 tells when it is open. */
	public static void octChatOpen(int window) {
		Jni.chatOpen(window);
	}

	public static boolean octChatClose(int window) {
		return Jni.chatClose(window);
	}

	public static boolean startRecordSendAudio(int window) {
		return Jni.startRecordSendAudio(window, 0);
	}

	public static boolean startRecordSendAudioByCodec(int window, int codec) {
		return Jni.startRecordSendAudio(window, codec);
	}

	public static void stopRecordSendAudio(int window) {
		Jni.stopRecordSendAudio(window);
	}

	public static boolean hasEnableHelper(String fullNo) {
		return DeviceSettingsUtil.hasEnableHelper(fullNo);
	}
}
