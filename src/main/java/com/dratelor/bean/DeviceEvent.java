/*
 * Carries one device event: the tag says what happened, and the other fields say which device by
 * list index and number. It also has a nickname and a version. It is built empty or with a tag and
 * then filled through setters, and unset fields stay 0 or null.
 */
package com.dratelor.bean;

/**
 * Posted about one device of the list. Tags: 0 added, 1 delete, 3 edit, 4 play, 5 redraw.
 */
public class DeviceEvent {

    /**
     * The no-argument constructor leaves the tag at 0, which is the added tag, so set the tag
     * before posting any other kind.
     */
    private int eventTag;
    private int deviceIndex;
    private String deviceNo;
    private String deviceNickName;
    private String version;

    public DeviceEvent() {
    }

    public DeviceEvent(int tag) {
        eventTag = tag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
