package com.dratelor.play2.bean;

/**
 * EventBus event: an alarm schedule was saved (0 motion, 1 intrusion, 2 occlusion).
 */
public class DevSettingsEvent {
    private int eventTag;

    public DevSettingsEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }
}
