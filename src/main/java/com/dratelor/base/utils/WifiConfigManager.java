package com.dratelor.base.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the Wi-Fi networks around the phone for the AP setup: the 2.4 GHz ones a device can join,
 * the frequency of one, and the devices' own hotspots.
 */
public class WifiConfigManager {
	/** Hotspots that devices open in AP mode start with this. */
	private static final String IPC_PREFIX = "IPC-";

	private WifiManager mWifiManager;

	public WifiConfigManager(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	public void startScanWifi() {
		mWifiManager.startScan();
	}

	/** The networks of the last scan below 5000 MHz, without the devices' hotspots. */
	public List<ScanResult> get24WifiList() {
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (result.frequency < 5000 && !result.SSID.startsWith(IPC_PREFIX)) {
				list.add(result);
			}
		}
		return list;
	}

	/** The frequency in MHz of the network named wifiName, or 0 if the last scan did not see it. */
	public int getWifiGByWifiName(String wifiName) {
		String name = wifiName.replace("\"", "");
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (result.SSID.replace("\"", "").equals(name)) {
				return result.frequency;
			}
		}
		return 0;
	}

	/** Starts a scan and returns the devices' hotspots that the last scan saw. */
	public ArrayList<ScanResult> startScanIPC() {
		mWifiManager.startScan();
		ArrayList<ScanResult> list = new ArrayList<ScanResult>();
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (result.SSID.startsWith(IPC_PREFIX)) {
				list.add(result);
			}
		}
		return list;
	}
}
