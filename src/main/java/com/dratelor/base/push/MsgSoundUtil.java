package com.dratelor.base.push;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Plays the alarm message sound: the system's notification sound stands for the built-in one.
 */
public class MsgSoundUtil {

    private final Context mContext;
    private Ringtone mRingtone;

    public MsgSoundUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * @param soundId 1 the alarm sound
     * @param loop    0 plays it once
     */
    public void play(int soundId, int loop) {
        release();
        mRingtone = RingtoneManager.getRingtone(mContext,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    public void release() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
