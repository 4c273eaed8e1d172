/*
 * Adds to RemoteConfigRequest a param holding only a channel id, so a stop names no axis or
 * direction.
 */
package com.dratelor.play2.bean;

/**
 * Request to stop a PTZ move (ptz_move_stop).
 */
public class PTZMoveStop extends RemoteConfigRequest {
	private PtzStopParam param;

	public PtzStopParam getParam() {
		return param;
	}

	public void setParam(PtzStopParam param) {
		this.param = param;
	}

	public static class PtzStopParam {
		private int channelid;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}
	}
}
