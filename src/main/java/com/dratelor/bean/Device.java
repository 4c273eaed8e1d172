package com.dratelor.bean;

/**
 * A device of the account's device list: its cloud number, login, nickname and channel count.
 */
public class Device {

	public String guid;
	private String nickname;
	private String user;
	private String pwd;
	private int channel;

	public String getGuid() {
		return guid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	public int getChannel() {
		return channel;
	}
}
