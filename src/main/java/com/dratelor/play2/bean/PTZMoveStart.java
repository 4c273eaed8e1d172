package com.dratelor.play2.bean;

/**
 * Request to start a PTZ move (ptz_move_start): pan, tilt and zoom speeds, signed by direction.
 */
public class PTZMoveStart {
	private String method;
	private PtzParam param;
	private DeviceUser user;
	private Object error;
	private Object result;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public PtzParam getParam() {
		return param;
	}

	public void setParam(PtzParam param) {
		this.param = param;
	}

	public DeviceUser getUser() {
		return user;
	}

	public void setUser(DeviceUser user) {
		this.user = user;
	}

	public Object getError() {
		return error;
	}

	public void setError(Object error) {
		this.error = error;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public static class PtzParam {
		private int channelid;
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
