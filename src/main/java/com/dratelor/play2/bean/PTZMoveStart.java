/*
 * Adds to RemoteConfigRequest a param with a channel id and three signed speeds for pan, tilt and
 * zoom, the sign choosing the direction on each axis.
 */
package com.dratelor.play2.bean;

/**
 * Request to start a PTZ move (ptz_move_start): pan, tilt and zoom speeds, signed by direction.
 */
public class PTZMoveStart extends RemoteConfigRequest {
	private PtzParam param;

	public PtzParam getParam() {
		return param;
	}

	public void setParam(PtzParam param) {
		this.param = param;
	}

	public static class PtzParam {
		private int channelid;
		/**
		 * Positive values move in the named direction and negative values move the opposite way;
		 * for example, panLeft -3 pans right at speed 3.
		 */
		private int panLeft;
		private int tiltUp;
		private int zoomIn;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}

		public int getPanLeft() {
			return panLeft;
		}

		public void setPanLeft(int panLeft) {
			this.panLeft = panLeft;
		}

		public int getTiltUp() {
			return tiltUp;
		}

		public void setTiltUp(int tiltUp) {
			this.tiltUp = tiltUp;
		}

		public int getZoomIn() {
			return zoomIn;
		}

		public void setZoomIn(int zoomIn) {
			this.zoomIn = zoomIn;
		}
	}
}
