package com.dratelor.play2.modularization;

import android.app.Activity;
import android.content.Context;

import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MyLog;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.view.AlarmDialog;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

	/** Marks the device's alarms {@code aguids} as read on the server. */
	public static void updateAlarmMsgState(Context context, String guid, List<String> aguids) {
		JacJni.getInstance().updateAlarmState(guid, aguids.toArray(new String[0]), new ResponseListener() {
			public void onSuccess(String data, boolean isFormatJson) {
			}

			public void onError(int errorCode, String errorMsg) {
				MyLog.e("AppBridgeUtil", "updateAlarmState: " + errorCode + " " + errorMsg);
			}
		});
	}

	/**
	 * Shows an alarm that comes in while the app runs (MsgEvent 0 of the push client, its content
	 * the alarm's "parm") in an AlarmDialog on the screen in front; a second alarm updates it.
	 */
	public static class AlarmPopup {
		private AlarmDialog dialog;
		private Activity owner;

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAlarm(MsgEvent event) {
			Activity front = ActivityManager.getInstance().currentActivity();
			if (event.getEventTag() != 0 || front == null) {
				return;
			}
			String msg = "{\"parm\":" + event.getContent() + "}";
			if (dialog != null && dialog.isShowing() && owner == front) {
				dialog.updateMsg(msg);
			} else {
				owner = front;
				dialog = new AlarmDialog(front);
				dialog.pop(msg);
			}
		}
	}
}
