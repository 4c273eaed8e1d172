// Stand-in for the native account SDK's struct PushAlarmInfo (one alarm record of a device).
package com.dratelor.acct;

public class PushAlarmInfo {
    public String guid;
    public String devGuid;
    public String devName;
    public int solution;
    public int channel;
    public int type;
    public String picName;
    public String videoName;
    /** yyyyMMddHHmmss */
    public String timeStr;
    public String msg;
    /** 0 unread, 1 read */
    public int read;
}
