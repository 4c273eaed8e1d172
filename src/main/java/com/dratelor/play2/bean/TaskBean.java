/*
 * Holds one alarm schedule: a list of TimeBean periods, an int maxTime, and flags for all-time
 * arming and bsos. Each TimeBean pairs a weekday code with begin and end times, each split into
 * hour, minute and second fields. TimeBean must stay Serializable, because serializing a TaskBean
 * also serializes the elements of its time list.
 */
package com.dratelor.play2.bean;

import java.io.Serializable;
import java.util.List;

/** The alarm schedule ("task") of a device's alarm settings: its arming periods per weekday. */
public class TaskBean implements Serializable {

    /**
     * Null until set; the list is kept by reference, not copied.
     */
    private List<TimeBean> time;
    private int maxTime;
    /**
     * Independent of time: nothing here clears or checks the list when this flag is set.
     */
    private boolean bAllTime;
    private boolean bsos;

    public List<TimeBean> getTime() {
        return time;
    }

    public void setTime(List<TimeBean> time) {
        this.time = time;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public boolean isBAllTime() {
        return bAllTime;
    }

    public void setBAllTime(boolean bAllTime) {
        this.bAllTime = bAllTime;
    }

    public boolean isBsos() {
        return bsos;
    }

    public void setBsos(boolean bsos) {
        this.bsos = bsos;
    }

    /** One period: a weekday code (an entry of array_week_title_short) and its begin and end. */
    public static class TimeBean implements Serializable {

        /**
         * Kept as a String, and nothing here checks it against the weekday list.
         */
        private String week;
        /**
         * Each time is split into three ints with no range check, and nothing here keeps begin
         * before end; for example, 08:30:00 to 17:45:30 is stored as begin 8/30/0 and end
         * 17/45/30, which is 30600 to 63930 seconds from midnight.
         */
        private int begin_hour;
        private int begin_min;
        private int begin_sec;
        private int end_hour;
        private int end_min;
        private int end_sec;

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public int getBegin_hour() {
            return begin_hour;
        }

        public void setBegin_hour(int begin_hour) {
            this.begin_hour = begin_hour;
        }

        public int getBegin_min() {
            return begin_min;
        }

        public void setBegin_min(int begin_min) {
            this.begin_min = begin_min;
        }

        public int getBegin_sec() {
            return begin_sec;
        }

        public void setBegin_sec(int begin_sec) {
            this.begin_sec = begin_sec;
        }

        public int getEnd_hour() {
            return end_hour;
        }

        public void setEnd_hour(int end_hour) {
            this.end_hour = end_hour;
        }

        public int getEnd_min() {
            return end_min;
        }

        public void setEnd_min(int end_min) {
            this.end_min = end_min;
        }

        public int getEnd_sec() {
            return end_sec;
        }

        public void setEnd_sec(int end_sec) {
            this.end_sec = end_sec;
        }
    }
}
