package com.dratelor.play.bean;

/**
 * A device that answered the LAN broadcast search: its number, IP and port.
 */
public class BroadBean {
	private String ystNum;
	private String devIp;
	private int devPort;

	public BroadBean(String ystNum, String devIp, int devPort) {
		this.ystNum = ystNum;
		this.devIp = devIp;
		this.devPort = devPort;
	}

	public String getYstNum() {
		return ystNum;
	}

	public String getDevIp() {
		return devIp;
	}

	public int getDevPort() {
		return devPort;
	}
}
