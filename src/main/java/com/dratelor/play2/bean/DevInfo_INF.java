/*
 * Holds the capability flags from the hardware-info reply: whether alarm sound, dual light and
 * alarm light are supported, plus the alarm sound sample rate. A key missing from the reply leaves
 * its boolean false and the rate 0.
 */
package com.dratelor.play2.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The dev_get_hwinfo reply: what the device's hardware supports.
 */
public class DevInfo_INF extends DevInfo_Reply<DevInfo_INF.ResultBean> {
    public static class ResultBean {
        private boolean bAlarmSoundSupport;
        private boolean bDualLightSupport;
        private boolean bAlarmLightSupport;
        private int alarmSoundSampleRate;

        /**
         * The accessors are spelled with a lower-case b, so the annotation pins the key to
         * bAlarmSoundSupport whatever name the spelling would map to.
         */
        @JSONField(name = "bAlarmSoundSupport")
        public boolean isbAlarmSoundSupport() {
            return bAlarmSoundSupport;
        }

        @JSONField(name = "bAlarmSoundSupport")
        public void setbAlarmSoundSupport(boolean bAlarmSoundSupport) {
            this.bAlarmSoundSupport = bAlarmSoundSupport;
        }

        public boolean isBDualLightSupport() {
            return bDualLightSupport;
        }

        public void setBDualLightSupport(boolean bDualLightSupport) {
            this.bDualLightSupport = bDualLightSupport;
        }

        public boolean isBAlarmLightSupport() {
            return bAlarmLightSupport;
        }

        public void setBAlarmLightSupport(boolean bAlarmLightSupport) {
            this.bAlarmLightSupport = bAlarmLightSupport;
        }

        /**
         * Key AlarmSoundSampleRate, with a capital A. It stays 0 when the device omits it, so
         * check it before using it as a rate.
         */
        @JSONField(name = "AlarmSoundSampleRate")
        public int getAlarmSoundSampleRate() {
            return alarmSoundSampleRate;
        }

        @JSONField(name = "AlarmSoundSampleRate")
        public void setAlarmSoundSampleRate(int alarmSoundSampleRate) {
            this.alarmSoundSampleRate = alarmSoundSampleRate;
        }
    }
}
