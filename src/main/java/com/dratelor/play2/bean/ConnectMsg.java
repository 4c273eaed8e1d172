package com.dratelor.play2.bean;

/**
 * The "msg" of a connection report: the device properties (JSON text) and the link type.
 */
public class ConnectMsg {
	private String props;
	private int connectType;

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
}
