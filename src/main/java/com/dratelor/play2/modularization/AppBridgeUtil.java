package com.dratelor.play2.modularization;

import android.content.Context;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.play2.bean.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The play module's view of the app's devices: the account's device list (DeviceUtil) as play
 * devices, in the same order, so an index means the same device on both sides.
 */
public class AppBridgeUtil {

	public static List<Device> getDeviceList(Context context) {
		ArrayList<Device> list = new ArrayList<Device>();
		for (com.dratelor.bean.Device appDevice : DeviceUtil.getDeviceList()) {
			list.add(toPlayDevice(appDevice));
		}
		return list;
	}

	public static int getIndexByGuid(String guid) {
		List<com.dratelor.bean.Device> appDevices = DeviceUtil.getDeviceList();
		for (int i = 0; i < appDevices.size(); i++) {
			if (appDevices.get(i).getFullNo().equalsIgnoreCase(guid)) {
				return i;
			}
		}
		return -1;
	}

	public static Device getDeviceByGuid(String guid) {
		int index = getIndexByGuid(guid);
		return index < 0 ? null : toPlayDevice(DeviceUtil.getDeviceList().get(index));
	}

	/** Counts how often the device at {@code deviceIndex} is played. */
	public static void updateDeviceUseRate(Context context, int deviceIndex) {
		String key = DeviceUtil.getDeviceList().get(deviceIndex).getFullNo() + "_use_rate";
		MySharedPreference.putInt(key, MySharedPreference.getInt(key, 0) + 1);
	}

	/** Stores a changed login on the app's device and on {@code device}. */
	public static void modifyDeviceUserPwd(Context context, Device device, String user, String pwd) {
		int index = getIndexByGuid(device.getFullNo());
		if (index >= 0) {
			DeviceUtil.getDeviceList().get(index).setUser(user);
			DeviceUtil.getDeviceList().get(index).setPwd(pwd);
		}
		device.setUser(user);
		device.setPwd(pwd);
	}

	private static Device toPlayDevice(com.dratelor.bean.Device appDevice) {
		Device device = new Device(appDevice.getIp(), appDevice.getPort(), appDevice.getFullNo(),
				appDevice.getUser(), appDevice.getPwd(), Math.max(1, appDevice.getChannel()));
		device.setNickname(appDevice.getNickname());
		device.setDevType(appDevice.getDevType());
		if (appDevice.getSubStreamNum() > 0) {
			device.setSubStreamNum(appDevice.getSubStreamNum());
		}
		return device;
	}
}
