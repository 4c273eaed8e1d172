/*
 * Holds one alarm record that fastjson fills from either the long field names or the short
 * alternate keys, plus a local checked flag that JSON skips. The derived getters all work from the
 * digits of timeStr. getTime and getDate cut those digits into clock and date text, and
 * getHeaderID packs yyyyMMdd into a number. getWeek turns that number back into a Calendar day and
 * compares it with today and yesterday.
 */
package com.dratelor.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Calendar;

/**
 * One alarm of a device, as the account server lists it; a push names the same fields by short
 * keys (aguid, dguid, ...).
 */
public class AlarmMsgBean {

    @JSONField(alternateNames = "aguid")
    private String guid;
    @JSONField(alternateNames = "dguid")
    private String devGuid;
    @JSONField(alternateNames = "dname")
    private String devName;
    @JSONField(alternateNames = "asln")
    private int solution;
    @JSONField(alternateNames = "dcn")
    public int channel;
    @JSONField(alternateNames = "atype")
    private int type;
    @JSONField(alternateNames = "apic")
    private String picName;
    @JSONField(alternateNames = "avd")
    private String videoName;
    /** yyyyMMddHHmmss */
    @JSONField(alternateNames = "atss")
    private String timeStr;
    @JSONField(alternateNames = "amsg")
    private String msg;
    /** 0 unread, 1 read */
    private int read;
    /**
     * Left out of JSON in both directions, so it records only a selection made in the app.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean checked;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDevGuid() {
        return devGuid;
    }

    public void setDevGuid(String devGuid) {
        this.devGuid = devGuid;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setSolution(int solution) {
        this.solution = solution;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored int flag as it is, not a boolean, despite the is prefix.
     */
    public int isRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** HH:mm:ss */
    public String getTime() {
        String t = digits();
        // Needs at least 14 digits: digits 8-9, 10-11 and 12-13 become hours, minutes and seconds,
        // and anything shorter gives an empty string.
        return t.length() < 14 ? "" : t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
    }

    /** yyyy-MM-dd */
    public String getDate() {
        String t = digits();
        // Needs at least 8 digits; fewer give an empty string.
        return t.length() < 8 ? "" : t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8);
    }

    /**
     * -1 today, -2 yesterday, else the day of the week, 0 for Sunday.
     */
    public int getWeek() {
        Calendar day = day();
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return -1;
        }
        // Stepping today back by one day works across month and year ends, because Calendar
        // carries the change over.
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(day, today)) {
            return -2;
        }
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives 0 to 6;
        // for example Wednesday (4) gives 3.
        return day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** The same id for alarms of the same day: yyyyMMdd. */
    public long getHeaderID() {
        String t = digits();
        // The eight digits read as a decimal number group and order alarms by day; all alarms with
        // fewer digits share header 0.
        return t.length() < 8 ? 0 : Long.parseLong(t.substring(0, 8));
    }

    private String digits() {
        // Dropping non-digits makes separated forms such as "yyyy-MM-dd HH:mm:ss" read the same as
        // the bare 14-digit form.
        return timeStr == null ? "" : timeStr.replaceAll("[^0-9]", "");
    }

    private Calendar day() {
        long id = getHeaderID();
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the Calendar holds only the date.
        c.clear();
        // Splits yyyyMMdd back into year, month and day; Calendar counts months from 0, hence the
        // -1.
        c.set((int) (id / 10000), (int) (id / 100 % 100) - 1, (int) (id % 100));
        return c;
    }

    /**
     * Year plus day of year pins one calendar day, so the time within that day plays no part.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
