package com.dratelor.play.bean;

/**
 * A play window of a device that speaks the older protocol, with its link state.
 */
public class Channel extends com.dratelor.play2.bean.Channel {

	private boolean connected;
	private boolean connecting;

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}
}
