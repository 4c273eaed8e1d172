/*
 * Adds to RemoteConfigRequest a param holding only the channel id whose PTZ state is asked for.
 */
package com.dratelor.play2.bean;

/**
 * Request for a channel's PTZ state (ptz_move_stat_get).
 */
public class PTZMoveStat extends RemoteConfigRequest {
	private PtzStatParam param;

	public PtzStatParam getParam() {
		return param;
	}

	public void setParam(PtzStatParam param) {
		this.param = param;
	}

	public static class PtzStatParam {
		private int channelid;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}
	}
}
