package com.dratelor.bean;

/**
 * EventBus event between the parts of a screen: a type, a name (e.g. the step to go to) and an
 * attachment (e.g. JSON).
 */
public class ComponentEvent {
	private int type;
	private String name;
	private String attachment;

	public ComponentEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
