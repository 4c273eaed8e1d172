package com.dratelor.bean;

/** EventBus event about the device list: 0 added, 1 delete, 3 edit, 4 play, 5 scene toggled. */
public class DeviceEvent {

	private int eventTag;
	private int deviceIndex;
	private String deviceNo;
	private String deviceNickName;
	private String version;

	public DeviceEvent() {
	}

	public DeviceEvent(int eventTag) {
		this.eventTag = eventTag;
	}

	public int getEventTag() {
		return eventTag;
	}

	public void setEventTag(int eventTag) {
		this.eventTag = eventTag;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public void setDeviceNickName(String deviceNickName) {
		this.deviceNickName = deviceNickName;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
