package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The account's device list as the app holds it, in the order the user keeps (pref "DeviceOrder").
 */
public class DeviceUtil {

	/** The most devices the app adds to one account. */
	private static final int MAX_DEVICE_COUNT = 100;

	private static List<Device> sDeviceList = new ArrayList<>();

	/** Makes the list of the server's answer (JacJni.getDeviceList) the app's list. */
	public static List<Device> setDeviceListJson(String json) {
		List<Device> list = new ArrayList<>();
		JSONArray array = JSON.parseArray(json);
		for (int i = 0; array != null && i < array.size(); i++) {
			JSONObject item = array.getJSONObject(i);
			Device device = new Device();
			device.setGuid(item.getString("szGuid"));
			device.setUser(item.getString("szUser"));
			device.setPwd(item.getString("szPwd"));
			device.setNickname(item.getString("szDnick"));
			device.setChannel(item.getIntValue("nChSum"));
			device.setDevType(item.getIntValue("nDevType"));
			list.add(device);
		}
		sDeviceList = list;
		return list;
	}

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

	public static Device getDeviceByFullNo(String fullNo) {
		for (Device device : sDeviceList) {
			if (TextUtils.equals(device.getFullNo(), fullNo)) {
				return device;
			}
		}
		return null;
	}

	/** 0: large rows. */
	public static int getLayoutStyle() {
		return 0;
	}

	/** Keeps list as the app's list; the first time, its order becomes the kept order. */
	public static void setOrder(List<Device> list) {
		sDeviceList = list;
		if (TextUtils.isEmpty(MySharedPreference.getString("DeviceOrder"))) {
			updateDeviceListJson();
		}
	}

	/** Sorts the list by the kept order; devices not in it go last. */
	public static void setOrder() {
		final List<String> order = Arrays.asList(MySharedPreference.getString("DeviceOrder").split(","));
		Collections.sort(sDeviceList, new Comparator<Device>() {
			@Override
			public int compare(Device a, Device b) {
				return rank(order, a) - rank(order, b);
			}
		});
	}

	private static int rank(List<String> order, Device device) {
		int i = order.indexOf(device.getGuid());
		return i < 0 ? Integer.MAX_VALUE / 2 : i;
	}

	/** Keeps the list's order. */
	public static void updateDeviceListJson() {
		StringBuilder order = new StringBuilder();
		for (Device device : sDeviceList) {
			order.append(order.length() == 0 ? "" : ",").append(device.getGuid());
		}
		MySharedPreference.putString("DeviceOrder", order.toString());
	}

	/** Rows keep full data whatever the list's size. */
	public static void setBigDataMode() {
	}
}
