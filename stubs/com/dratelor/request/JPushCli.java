// Stand-in for the push SDK's client (a native connection to a push server that can't be had here).
package com.dratelor.request;

import android.content.Context;

import com.dratelor.acct.ClientSDK;

/**
 * Receives what the stand-in account server pushes (an alarm it records for a device of the
 * signed-in account) and hands it to {@link #OnEvent} as a message (type 0).
 */
public class JPushCli {

	protected Context mContext;

	public JPushCli(Context context) {
		mContext = context;
		ClientSDK.setAlarmListener(msg -> OnEvent(0, msg, 1));
	}

	/**
	 * @param type  0 a message
	 * @param msg   the message, {"meth": ..., "parm": {...}}
	 * @param count the badge count
	 */
	public void OnEvent(int type, String msg, int count) {
	}
}
