package com.dratelor.commons;

import com.dratelor.base.utils.MyLog;
import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.List;

/** The account's devices as the app last loaded them. */
public class DeviceUtil {

	/** The most devices the app adds to one account. */
	private static final int MAX_DEVICE_COUNT = 100;

	private static List<Device> sDeviceList = new ArrayList<>();

	/** Never null. */
	public static List<Device> getDeviceList() {
		return sDeviceList;
	}

	/** Whether the account may take one more device. */
	public static boolean isAddDeviceEnable() {
		return sDeviceList.size() < MAX_DEVICE_COUNT;
	}

	/** Puts a device that was added to the account into the list; tag names the caller. */
	public static void addDevice(String tag, Device device) {
		MyLog.v(tag, "device added: " + device.getGuid());
		sDeviceList.add(device);
	}
}
