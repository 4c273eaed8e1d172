/*
 * Holds one camera's connection data (ip, port, fullNo, user and password), several reported
 * traits, and a MyList of Channel objects keyed by channel number. The full constructor builds
 * channelCount channels, each linked back to this device through setParent. The no-arg constructor
 * leaves the list empty. isDratelorDevice judges a device by the pattern of fullNo alone.
 */
package com.dratelor.play2.bean;

import com.dratelor.base.utils.MyList;

/**
 * A camera as the play module sees it: address, login, capabilities and its channels (keyed by
 * channel number, 1 up).
 */
public class Device {

	private String ip;
	private int port;
	private String fullNo;
	private String user;
	private String pwd;
	private String nickname;
	private String softVer;
	private int devType;
	private int type;
	private int product;
	private int cloudVer;
	/**
	 * Starts at 2 rather than 0, so a device whose count is never set still reports two
	 * sub-streams.
	 */
	private int subStreamNum = 2;
	private int ptzSpeed;
	private int passwdLevel;
	private int deviceType;
	private int linkMode;
	private boolean jfh;
	/**
	 * Final and created once; getChannelList returns this same list, so callers add or remove
	 * channels on it directly.
	 */
	private final MyList<Channel> channelList = new MyList<Channel>();

	/**
	 * Leaves channelList empty, so any channels must be put in by the caller.
	 */
	public Device() {
	}

	/** A device with {@code channelCount} channels, numbered 1 up. */
	public Device(String ip, int port, String fullNo, String user, String pwd, int channelCount) {
		this.ip = ip;
		this.port = port;
		this.fullNo = fullNo;
		this.user = user;
		this.pwd = pwd;
		// Channel numbers run from 1 to channelCount and also serve as the keys; for example, a
		// count of 4 gives keys 1, 2, 3 and 4, and a count of zero or less adds none.
		for (int i = 1; i <= channelCount; i++) {
			Channel channel = new Channel();
			channel.setChannel(i);
			// Back-link, so a channel can reach the device that holds it.
			channel.setParent(this);
			channelList.put(i, channel);
		}
	}

	public MyList<Channel> getChannelList() {
		return channelList;
	}

	/** An own-brand device has a cloud number (group letters and digits) rather than only an IP. */
	public boolean isDratelorDevice() {
		// matches needs the whole string to fit: one or more ASCII letters followed by one or more
		// digits. "A123456" passes, while "ABC", "123" and "AB12C" fail, and a null fullNo gives
		// false.
		return fullNo != null && fullNo.matches("[A-Za-z]+\\d+");
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFullNo() {
		return fullNo;
	}

	public void setFullNo(String fullNo) {
		this.fullNo = fullNo;
	}

	/** The cloud number is the device's guid. */
	public void setGuid(String guid) {
		// Writes fullNo, so setGuid and setFullNo overwrite each other, and getFullNo returns
		// whichever was called last.
		this.fullNo = guid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSoftVer() {
		return softVer;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public int getType() {
		return type;
	}

	public int getProduct() {
		return product;
	}

	public int getCloudVer() {
		return cloudVer;
	}

	public int getSubStreamNum() {
		return subStreamNum;
	}

	public void setSubStreamNum(int subStreamNum) {
		this.subStreamNum = subStreamNum;
	}

	public int getLinkMode() {
		return linkMode;
	}

	public void setLinkMode(int linkMode) {
		this.linkMode = linkMode;
	}

	public int getPtzSpeed() {
		return ptzSpeed;
	}

	public void setPtzSpeed(int ptzSpeed) {
		this.ptzSpeed = ptzSpeed;
	}

	public int getPasswdLevel() {
		return passwdLevel;
	}

	public void setPasswdLevel(int passwdLevel) {
		this.passwdLevel = passwdLevel;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isJFH() {
		return jfh;
	}

	public void setJFH(boolean jfh) {
		this.jfh = jfh;
	}
}
