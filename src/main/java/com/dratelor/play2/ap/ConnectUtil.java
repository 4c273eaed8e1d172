package com.dratelor.play2.ap;

import com.dratelor.Jni;

/**
 * Links to a device without starting its video, for sending it commands.
 */
public class ConnectUtil {

	/**
	 * Connects window to the device fullNo at ip:port. Returns a link handle above 255 on success,
	 * 25 for a wrong user or password, or another error code.
	 */
	public static int octConnectOnly(int window, int channel, String fullNo, String user, String pwd,
			String ip, int port, int linkMode) {
		return Jni.octConnect(window, channel, ip, port, user, pwd, fullNo, null);
	}
}
