package com.dratelor.base.bean;

/**
 * Alarm message event. Tags: 0 an alarm pushed (content: its JSON), 1 the alarm popup closed
 * (guid), 3 an alarm marked read (aguid).
 */
public class MsgEvent {

    private final int eventTag;
    private String content;
    private String aguid;
    private String guid;

    public MsgEvent(int tag) {
        eventTag = tag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAguid() {
        return aguid;
    }

    public void setAguid(String aguid) {
        this.aguid = aguid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
