/*
 * Static helpers that change Device objects in a list in place and pass settings to the Jni layer;
 * no state is kept between calls. setIpToList first clears IPs that belong to the current
 * broadcast version, then refills IP and port from a map keyed by full number; deleteAllIp only
 * clears them. For helpers, getEnableHelperArray turns the native helper JSON into a
 * fullNo-to-enable map. setHelperToDeviceList reads that map to queue devices or remove entries,
 * then hands the queue to setHelperToDevice, which sends at most 50 entries in one JSON array.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.bean.Device;
import com.dratelor.person.consts.OEMConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsUtil {

	private static final String TAG = "DeviceSettingsUtil";

	/**
	 * 设备IP设置
	 * @param deviceList 需要设置IP的设备列表，该方法会修改设备的IP和端口
	 * @param mIpMap fullno=ip:port格式,
	 * @param is2Broadcast true表示2.0广播数据
	 */
	public static void setIpToList(final List<Device> deviceList, final HashMap<String, String> mIpMap, boolean is2Broadcast) {

		if (deviceList == null || deviceList.size() == 0) {
			return;
		}

		if (mIpMap == null) {
			return;
		}
		// 循环设备列表，需要把某个设备的IP置空
		for (Device device : deviceList) {

			if (device.isCatDevice()) {
				continue;
			}
			// Only devices with link mode 0 lose their IP; devices with any other link mode keep
			// theirs.
			if (device.getLinkMode() == 0) {
				// When is2Broadcast is true, only devices that RegularUtil.isOctDev accepts are
				// cleared; otherwise only the ones it rejects are cleared.
				if (is2Broadcast) {
					if (RegularUtil.isOctDev(device.guid) && device.getLinkMode() == 0) {
						MyLog.e("3Minute", "setIpToList-非猫眼并且没有启用IP连接, 清空IP(2.0广播数据)：dev=" + device.getFullNo() + ";devIP=" + device.getIp());
						device.setIp("");
					}
				} else {
					if (!RegularUtil.isOctDev(device.guid) && device.getLinkMode() == 0) {
						MyLog.e("3Minute", "setIpToList-非猫眼并且没有启用IP连接, 清空IP(1.0广播数据)：dev=" + device.getFullNo() + ";devIP=" + device.getIp());
						device.setIp("");
					}
				}

			}
		}

		// 开始设置IP，把mIPMap中的和需要设备的相匹配的更新上去
		for (Device device : deviceList) {
			String ipPort = mIpMap.get(device.getFullNo());
			if (!TextUtils.isEmpty(ipPort)) {
				if (device.getLinkMode() == 0) {
					String[] ipPortArr = ipPort.split(":");
					device.setIp(ipPortArr[0]);
					device.setPort(Integer.parseInt(ipPortArr[1]));
					MyLog.e("3Minute", "setIpToDevice-setting:dev=" + device.getFullNo() + ";ip=" + ipPortArr[0] + ";port=" + Integer.parseInt(ipPortArr[1]));
				}
			}
		}
	}

	/**
	 * 删除所有的IP
	 * @param deviceList 设备列表，未启用IP连接的设备IP置空
	 */
	public static void deleteAllIp(List<Device> deviceList) {

		// There is no null guard here as there is in setIpToList, so the caller must pass a
		// non-null list.
		MyLog.e("3Minute", "deleteAllIp:deviceListSize=" + deviceList.size() + "-E");
		for (Device device : deviceList) {
			MyLog.e("3Minute", "deleteAllIp:dev=" + device.getFullNo() + ";ip="
					+ device.getIp());
			if (device.getLinkMode() == 0) {
				device.setIp("");
			}
		}
		MyLog.e("3Minute", "deleteAllIp:deviceListSize=" + deviceList.size() + "-X");
	}

	/**
	 * 切换云视通的IP地址
	 * @param newCloudIP
	 */
	public static void changeCloudIP(String newCloudIP) {

		// A null or empty address is ignored, so Jni.setNewIP only ever receives a non-empty
		// string.
		if (newCloudIP != null && newCloudIP.length() != 0) {
			Jni.setNewIP(newCloudIP);
			MyLog.e("net", "网络切换，修改云视通库的ip=" + newCloudIP);
		}
	}

	/**
	 * 根据设备在线状态设置或删除小助手
	 * @param deviceList 设置小助手的设备列表
	 */
	public static void setHelperToDeviceList(List<Device> deviceList) {

		if (deviceList == null || deviceList.size() == 0) {
			return;
		}

		List<Device> linkDevList = new ArrayList<Device>();

		// 获取系统中已经设置过小助手的设备信息
 		HashMap<String, Boolean> enableHelperArray = getEnableHelperArray();

		MyLog.v("helper", "//-------操作设备列表中的设备 START------");

		for (Device dev : deviceList) {

			if (dev.isCatDevice()) {
				continue;
			}

			// F号段不设置小助手
			if (!OEMConsts.BOOLEAN_DEVICE_F_HELPER &&dev.getGroupId().equalsIgnoreCase("F")) {
				MyLog.v("helper","[" + dev.getFullNo() + "]国际版，F号段不设置小助手");
				continue;
			}

			// 如果设备在线，那么判断是否需要设置，还是不管
			if (dev.isOnline()) {
				// 小助手是否已经生效
				boolean hasSet = false;
				if (enableHelperArray.containsKey(dev.getFullNo())) {
					hasSet = enableHelperArray.get(dev.getFullNo());
				}

				// 设备没有被设置过的
				if (!hasSet) {
					MyLog.v("helper", "[" + dev.getFullNo() + "]_在线↓");
					linkDevList.add(dev);

				} else {
					MyLog.v("helper","[" + dev.getFullNo() + "]_在线  已经设置小助手");
				}
			} else {
				// 如果设备已经不在线的，那么只处理本来是设置中的设备
				if (enableHelperArray.containsKey(dev.getFullNo())) {
					// 如果已经不生效了，移除，如果生效了，那么不移除
					boolean isOk = enableHelperArray.get(dev.getFullNo());
					if (!isOk) {
						// 不生效就要删除设置
						MyLog.v("helper","[" + dev.getFullNo()+ "]_离线  小助手没起作用，删除小助手");
						// groupId和no直接分割成gid和no即可
						Jni.removeLinkHelper(dev.getGroupId(), dev.getNo());
					}else {
						// 离线的情况不移除小助手
						MyLog.v("helper", "[" + dev.getFullNo() + "]_离线  不移除小助手");
					}
				} else {

					MyLog.v("helper", "[" + dev.getFullNo() + "]_离线  没有设置过小助手，忽略");
				}
			}
		}

		// 开始设置，也就是调用给设备设置小助手的手段
		boolean extra = setHelperToDevice(linkDevList);

		MyLog.v("helper", "    设置结果:" + extra);
		MyLog.v("helper", "//-------操作设备列表中的设备 END--------");
	}

	/**
	 * 给设备设置小助手
	 * @param deviceList 设置小助手的设备列表
	 */
	public static boolean setHelperToDevice(List<Device> deviceList) {
		boolean extra = false;

		if (deviceList == null || deviceList.size() == 0) {
			return extra;
		}

		JSONArray linkHelperArray = new JSONArray();
		// 添加小助手，数量限制50，超过的不设置
		for (int i = 0; i < deviceList.size(); i++) {
			// Only indices 0 to 49 are used. For a list of 60, index 50 logs the count and breaks.
			// If put throws for a device, that device is left out and the array is shorter.
			if (i < 50) {
				Device dev = deviceList.get(i);
				try {
					JSONObject helper = new JSONObject();
					helper.put("gid", dev.getGroupId());
					helper.put("no", dev.getNo());
					helper.put("channel", dev.getChannel());
					helper.put("name", dev.getUser());
					helper.put("pwd", dev.getPwd());

					linkHelperArray.put(helper);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				MyLog.v("helper", "    小助手设置超过最大数量限制了，:" + i
						+ ";listSize=" + deviceList.size());
				break;// 超过最大数量限制了，后面的就不设置了
			}
		}

		// The result stays false for a null or empty list. Otherwise it is whatever
		// Jni.setLinkHelper returns.
		if (!"".equalsIgnoreCase(linkHelperArray.toString())) {
			MyLog.v("helper", "    需要设置小助手数组:"	+ linkHelperArray.length());
			extra = Jni.setLinkHelper(linkHelperArray.toString(), 1);// 第二个参数固定为1
			MyLog.v("helper", "    设置结果:" + extra);
		}
		
		return extra;
	}

	/**
	 * 调用引擎的方法，判断某个设备的小助手的状态
	 * @param fullNo 
	 * @return 是否启用
	 */
	public static boolean hasEnableHelper(String fullNo) {
		boolean extra = false;
		String linkHelperJson = Jni.getHelperYSTNO();
		if (linkHelperJson != null && !"".equalsIgnoreCase(linkHelperJson)) {
			try {
				JSONArray helperArr = new JSONArray(linkHelperJson);
				int helperArrLen = helperArr.length();
				for (int i = 0; i < helperArrLen; i++) {
					JSONObject helper = helperArr.getJSONObject(i);
					String deviceId = helper.getString("cno");
					// The match against "cno" ignores case, and the first match wins. A
					// JSONException is caught, and the result is then false unless a match was
					// already found.
					if (fullNo.equalsIgnoreCase(deviceId)) {
						extra = helper.getBoolean("enable");

						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MyLog.e("helper", fullNo + "--小助手状态--" + extra);
		return extra;
	}

	/**
	 * 获取设置过小助手的设备列表
	 * @return 设备号与小助手是否生效的对应表
	 */
	public static HashMap<String, Boolean> getEnableHelperArray() {

		HashMap<String, Boolean> extra = new HashMap<String, Boolean>();

		String linkHelperJson = Jni.getHelperYSTNO();

		MyLog.v("helper", "//-------已经设置小助手的设备 START------");
		MyLog.v("helper", TextUtils.isEmpty(linkHelperJson) ? "无数据" : linkHelperJson);

		MyLog.v("helper", "//-------已经设置小助手的设备 END--------");

		if (linkHelperJson != null && !"".equalsIgnoreCase(linkHelperJson)) {
			try {
				JSONArray helperArr = new JSONArray(linkHelperJson);
				int helperArrLen = helperArr.length();
				for (int i = 0; i < helperArrLen; i++) {
					JSONObject helper = helperArr.getJSONObject(i);
					String deviceId = helper.getString("cno");
					boolean enable = helper.getBoolean("enable");
					// If the same "cno" appears twice, the later entry overwrites the earlier one.
					// Keys are stored exactly as given, so lookups in this map are case-sensitive,
					// unlike in hasEnableHelper. A parse error part-way through keeps the entries
					// that were already added.
					extra.put(deviceId, enable);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return extra;
	}

}
