package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.dratelor.base.utils.MyList;

/**
 * A device of the account's device list: its cloud number (group letters and number, e.g. "A361"),
 * login, link settings and state. Filled from the device list JSON.
 */
public class Device {

	public String guid;
	private String nickname;
	private String user;
	private String pwd;
	private String ip;
	private int port;
	private int channel;
	private int linkMode;
	private int devType;
	private int subStreamNum;
	private boolean online;
	private boolean apDevice;
	private boolean catDevice;
	private boolean hasNewMsg;
	private MyList<Channel> channelList;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getFullNo() {
		return guid;
	}

	/** The letters before the number, e.g. "A" of "A361". */
	public String getGroupId() {
		int i = 0;
		while (i < guid.length() && !Character.isDigit(guid.charAt(i))) {
			i++;
		}
		return guid.substring(0, i);
	}

	/** The number after the group letters, e.g. 361 of "A361". */
	public int getNo() {
		String no = guid.substring(getGroupId().length());
		return no.isEmpty() ? 0 : Integer.parseInt(no);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	/** 0: no fixed IP link, the IP comes from the LAN broadcast. */
	public int getLinkMode() {
		return linkMode;
	}

	public void setLinkMode(int linkMode) {
		this.linkMode = linkMode;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public int getSubStreamNum() {
		return subStreamNum;
	}

	public void setSubStreamNum(int subStreamNum) {
		this.subStreamNum = subStreamNum;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isApDevice() {
		return apDevice;
	}

	public void setApDevice(boolean apDevice) {
		this.apDevice = apDevice;
	}

	public boolean isCatDevice() {
		return catDevice;
	}

	public boolean isHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	/** The device's channels by number, 1 to getChannel(), made once. */
	@JSONField(serialize = false)
	public MyList<Channel> getChannelList() {
		if (channelList == null) {
			channelList = new MyList<>();
			for (int i = 1; i <= Math.max(channel, 1); i++) {
				channelList.put(i, new Channel(i, String.valueOf(i)));
			}
		}
		return channelList;
	}
}
