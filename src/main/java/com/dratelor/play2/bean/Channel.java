package com.dratelor.play2.bean;

/**
 * One play window of a device channel: its window index and the viewport last sent to the
 * player (origin at the lower left of the surface).
 */
public class Channel {

	private int index;

	private int lastPortLeft;
	private int lastPortBottom;
	private int lastPortWidth;
	private int lastPortHeight;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLastPortLeft() {
		return lastPortLeft;
	}

	public void setLastPortLeft(int lastPortLeft) {
		this.lastPortLeft = lastPortLeft;
	}

	public int getLastPortBottom() {
		return lastPortBottom;
	}

	public void setLastPortBottom(int lastPortBottom) {
		this.lastPortBottom = lastPortBottom;
	}

	public int getLastPortWidth() {
		return lastPortWidth;
	}

	public void setLastPortWidth(int lastPortWidth) {
		this.lastPortWidth = lastPortWidth;
	}

	public int getLastPortHeight() {
		return lastPortHeight;
	}

	public void setLastPortHeight(int lastPortHeight) {
		this.lastPortHeight = lastPortHeight;
	}
}
