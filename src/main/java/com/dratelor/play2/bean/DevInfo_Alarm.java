/*
 * Base bean that fastjson fills from an alarm-settings reply and writes back on set. The motion
 * and intrusion results extend it with their regions. The @JSONField accessors fix the keys
 * WhiteLight, MaxRectW and MaxRectH, each starting with a capital letter. The class is
 * Serializable, as is WhiteLightBean. Java serialization of an instance still fails if task is set
 * and TaskBean is not also Serializable.
 */
package com.dratelor.play2.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * What the motion, intrusion and occlusion alarm settings of a device share: on/off, what an alarm
 * does, the light, the frame size of its regions and the schedule ("task").
 */
public class DevInfo_Alarm implements Serializable {
    private boolean bEnable;
    private boolean bEnableRecord;
    private boolean bOutClient;
    private boolean bSnapshot;
    private boolean bAlarmSoundEnable;
    private WhiteLightBean whiteLight;
    /**
     * MaxRectW and MaxRectH give the frame size that region coordinates are measured in. For
     * example, an offset of 11 in a MaxRectW of 22 lies halfway across the frame.
     */
    private int maxRectW;
    private int maxRectH;
    private TaskBean task;

    public boolean isBEnable() {
        return bEnable;
    }

    public void setBEnable(boolean bEnable) {
        this.bEnable = bEnable;
    }

    public boolean isBEnableRecord() {
        return bEnableRecord;
    }

    public void setBEnableRecord(boolean bEnableRecord) {
        this.bEnableRecord = bEnableRecord;
    }

    public boolean isBOutClient() {
        return bOutClient;
    }

    public void setBOutClient(boolean bOutClient) {
        this.bOutClient = bOutClient;
    }

    public boolean isBSnapshot() {
        return bSnapshot;
    }

    public void setBSnapshot(boolean bSnapshot) {
        this.bSnapshot = bSnapshot;
    }

    public boolean isBAlarmSoundEnable() {
        return bAlarmSoundEnable;
    }

    public void setBAlarmSoundEnable(boolean bAlarmSoundEnable) {
        this.bAlarmSoundEnable = bAlarmSoundEnable;
    }

    /**
     * Both the getter and the setter carry the same name, so parsing and sending back use one key.
     */
    @JSONField(name = "WhiteLight")
    public WhiteLightBean getWhiteLight() {
        return whiteLight;
    }

    @JSONField(name = "WhiteLight")
    public void setWhiteLight(WhiteLightBean whiteLight) {
        this.whiteLight = whiteLight;
    }

    @JSONField(name = "MaxRectW")
    public int getMaxRectW() {
        return maxRectW;
    }

    @JSONField(name = "MaxRectW")
    public void setMaxRectW(int maxRectW) {
        this.maxRectW = maxRectW;
    }

    @JSONField(name = "MaxRectH")
    public int getMaxRectH() {
        return maxRectH;
    }

    @JSONField(name = "MaxRectH")
    public void setMaxRectH(int maxRectH) {
        this.maxRectH = maxRectH;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    /**
     * Only the light's on/off switch is mapped. fastjson drops other keys inside WhiteLight when
     * parsing, so they are absent when the result is sent back.
     */
    public static class WhiteLightBean implements Serializable {
        private boolean bEnable;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }
    }
}
