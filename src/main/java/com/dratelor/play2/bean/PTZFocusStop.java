/*
 * On top of RemoteConfigRequest it carries only a channel id, so stopping focus or iris needs no
 * direction, unlike PTZFocusStart.
 */
package com.dratelor.play2.bean;

/**
 * Request to stop focus/iris (ptz_fi_stop).
 */
public class PTZFocusStop extends RemoteConfigRequest {
	private FocusStopParam param;

	public FocusStopParam getParam() {
		return param;
	}

	public void setParam(FocusStopParam param) {
		this.param = param;
	}

	public static class FocusStopParam {
		private int channelid;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}
	}
}
