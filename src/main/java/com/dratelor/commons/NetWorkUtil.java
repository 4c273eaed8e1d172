package com.dratelor.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratelor.modularization.MainApplicationLogic;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetWorkUtil {

	/** The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), -1 for none. */
	public static int getCurrentNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) MainApplicationLogic.getInstance().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	/** Whether the active network is mobile data. */
	public static boolean isMobileNet() {
		return getCurrentNetworkType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** Whether a Wi-Fi network is connected. */
	public static boolean isWifiAvailable() {
		ConnectivityManager manager = (ConnectivityManager) MainApplicationLogic.getInstance().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** This device's first IPv4 address other than loopback; empty when it has none. */
	public static String getLocalHostIp() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
