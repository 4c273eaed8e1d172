/*
 * A mutable holder for one tapped alarm row: the alarm, its picture's save path, a details text,
 * the row's index and whether the list is in delete mode.
 */
package com.dratelor.bean;

/**
 * Posted when a row of an alarm list is tapped.
 */
public class AlarmInfoEvent {

    /**
     * Nothing is set at construction, so each field stays null, 0 or false until the sender calls
     * its setter.
     */
    private String imgSavePath;
    private AlarmMsgBean alarmMsgBean;
    private String alarmDetails;
    private int index;
    private boolean deleteMode;

    public String getImgSavePath() {
        return imgSavePath;
    }

    public void setImgSavePath(String imgSavePath) {
        this.imgSavePath = imgSavePath;
    }

    public AlarmMsgBean getAlarmMsgBean() {
        return alarmMsgBean;
    }

    public void setAlarmMsgBean(AlarmMsgBean alarmMsgBean) {
        this.alarmMsgBean = alarmMsgBean;
    }

    public String getAlarmDetails() {
        return alarmDetails;
    }

    public void setAlarmDetails(String alarmDetails) {
        this.alarmDetails = alarmDetails;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
