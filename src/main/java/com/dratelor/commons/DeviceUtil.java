package com.dratelor.commons;

import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.List;

/** The account's devices as the app last loaded them. */
public class DeviceUtil {

	private static final List<Device> DEVICE_LIST = new ArrayList<Device>();

	/** Never null; empty until a device list is loaded. */
	public static List<Device> getDeviceList() {
		return DEVICE_LIST;
	}
}
