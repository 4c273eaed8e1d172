package com.dratelor.play2.bean;

/**
 * A camera as the play module sees it: address, login and link settings.
 */
public class Device {

	private String ip;
	private int port;
	private String fullNo;
	private String guid;
	private String user;
	private String pwd;
	private String nickname;
	private int subStreamNum = 2;
	private int linkMode;

	/** A device with {@code channelCount} channels. */
	public Device(String ip, int port, String fullNo, String user, String pwd, int channelCount) {
		this.ip = ip;
		this.port = port;
		this.fullNo = fullNo;
		this.user = user;
		this.pwd = pwd;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getFullNo() {
		return fullNo;
	}

	public void setFullNo(String fullNo) {
		this.fullNo = fullNo;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUser() {
		return user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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
}
