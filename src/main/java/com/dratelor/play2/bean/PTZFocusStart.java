/*
 * Adds to RemoteConfigRequest a param naming the channel plus two ints, focusFar and irisOpen,
 * that select the focus and iris action. The matching stop request, PTZFocusStop, carries only the
 * channel id.
 */
package com.dratelor.play2.bean;

/**
 * Request to start focus/iris (ptz_fi_start).
 */
public class PTZFocusStart extends RemoteConfigRequest {
	private PtzFocusParam param;

	public PtzFocusParam getParam() {
		return param;
	}

	public void setParam(PtzFocusParam param) {
		this.param = param;
	}

	public static class PtzFocusParam {
		private int channelid;
		/**
		 * Held as ints rather than booleans, and no range is enforced here.
		 */
		private int focusFar;
		private int irisOpen;

		public int getChannelid() {
			return channelid;
		}

		public void setChannelid(int channelid) {
			this.channelid = channelid;
		}

		public int getFocusFar() {
			return focusFar;
		}

		public void setFocusFar(int focusFar) {
			this.focusFar = focusFar;
		}

		public int getIrisOpen() {
			return irisOpen;
		}

		public void setIrisOpen(int irisOpen) {
			this.irisOpen = irisOpen;
		}
	}
}
