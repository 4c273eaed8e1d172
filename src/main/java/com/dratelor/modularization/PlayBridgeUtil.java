package com.dratelor.modularization;

import android.content.Context;

/**
 * The app's way into the play screens. The bodies come with the screens they open (README).
 */
public class PlayBridgeUtil {

    /** Live play of a device of the list (issue 8). */
    public static void jumpNewPlay(Context context, int deviceIndex, int channelIndex, boolean isApDevice) {
    }

    /** The clip of an alarm of a newer-protocol device (issue 6). */
    public static void jumpAlarmPlay2(Context context, int windowIndex, int channelNo, String videoPath,
                                      String alarmTime, boolean supportVIFrame, String title) {
    }

    /** The clip of an alarm of an older-protocol device (issue 9). */
    public static void jumpAlarmPlay(Context context, int windowIndex, int channelNo, String videoPath,
                                     String alarmTime, String title) {
    }
}
