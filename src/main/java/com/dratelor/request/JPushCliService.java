/*
 * Takes push callbacks from JPushCli, parses the JSON payload with fastjson and turns it into a
 * system notification. Payloads whose "meth" is "AdPush.PushText" become ad notifications that
 * carry a URL to the welcome activity on the "system" channel. All other payloads are treated as
 * device alarms. For an alarm, a title is built from device name, channel, alarm type and time and
 * shown on the "alarm" channel. The alarm's parameters are then posted as a MsgEvent over
 * EventBus, and the ring stored under "songurl" is played. mResources is taken once in the
 * constructor, while mContext comes from the superclass.
 */
package com.dratelor.request;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.BellMusicUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.RegularUtil;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.welcome.JVWelcomeActivity;

import org.greenrobot.eventbus.EventBus;

public class JPushCliService extends JPushCli {

	private final String TAG = "JPushCliService";
	private Resources mResources;
	/**
	 * Holds the string array loaded by the most recent IPC or NVR alarm; it is reloaded on every
	 * such call.
	 */
	private String[] alarmKindArray = null;

	public JPushCliService(Context context) {
		super(context);
		mResources = context.getResources();
	}

	/**
	 * Only type 0 is parsed; other types, and the badge count, are only logged.
	 */
	@Override
	public void OnEvent(int type, String msg, int count) {

		MyLog.e(TAG, "OnEvent:type=" + type + ";msg=" + msg + ";badge="
				+ count);

		if (type == 0) {
			parsePushMsg(msg);
		}
	}

	public void parsePushMsg(String msg) {
		// Initialised with the context at the start, before "songurl" is read at the end of this
		// method.
		MySharedPreference.init(mContext);
		JSONObject pushObj = JSON.parseObject(msg);
		JSONObject parmObj = pushObj.getJSONObject("parm");
		String meth = pushObj.getString("meth");
		// Ad payloads are parsed again from the raw text in parseAdPush; the alarm fields below
		// are read only for other methods.
		if (meth.equals("AdPush.PushText")) {
			parseAdPush(msg);
			return;
		}
		String dguid = parmObj.getString("dguid");
		String atss = parmObj.getString("atss");
		int atype = parmObj.getIntValue("atype");
		String dname = parmObj.getString("dname");
		int dcn = parmObj.getIntValue("dcn");

		// Adds the channel number formatted into alarm_channel; for example, dname "Door" with dcn
		// 2 becomes "Door-" followed by the formatted channel text.
		dname += "-"
				+ mContext.getResources().getString(R.string.alarm_channel,
						dcn);
		// For alarm type 11 the free-text amsg is appended as a third segment.
		if (atype == 11) {
			String amsg = parmObj.getString("amsg");
			dname += "-" + amsg;
		}
		// Stays -1 when "devtype" is absent, which sends appendAlarmTitle to its generic branch.
		int devType = -1;
		if (parmObj.containsKey("devtype")) {
			devType = parmObj.getInteger("devtype");
		}

		// The title is always offline_alarm_msg, the body is the time plus the device and type
		// text, and dguid fills the url argument.
		sendNotification(
				mContext.getResources().getString(R.string.offline_alarm_msg),
				appendAlarmTitle(dguid, atss, dname, atype, devType), dguid);

		// Subscribers receive the raw parm object as JSON text in a type-0 MsgEvent.
		MsgEvent event = new MsgEvent(0);
		event.setContent(parmObj.toJSONString());
		EventBus.getDefault().post(event);

		String ringUrl = MySharedPreference.getString("songurl");
		BellMusicUtils.songplay(ringUrl);
	}

	private void parseAdPush(String msg) {
		JSONObject pushObj = JSON.parseObject(msg);
		JSONObject parmObj = pushObj.getJSONObject(("parm"));
		String meth = pushObj.getString("meth");
		if (meth.equals("AdPush.PushText")) {
			String title_noti = parmObj.getString("title_noti");
			String content_noti = parmObj.getString("content_noti");
			String url = parmObj.getString("url");
			// Only a "login" value of 1 gives true; any other number gives false.
			boolean login = parmObj.getInteger("login") == 1;

			sendNotification(title_noti, content_noti, url, login);
		}
	}

	public void sendNotification(String title, String body, String url) {

		Intent intent = new Intent(mContext, JVWelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every alarm notification share one
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(body);
		bigTextStyle.setSummaryText(mResources.getString(R.string.app_name));

		// From Android O on, a notification must name an existing channel, so "alarm" is created
		// (or refreshed) before each notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence channelName = mContext.getResources().getString(
					AppConsts.CHANNEL_OFFLINE_ALARM_NAME);
			NotificationChannel notificationChannel = new NotificationChannel(
					"alarm", channelName,
					NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
			Notification mNotification = new NotificationCompat.Builder(
					mContext, "alarm")
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(title).setContentText(body)
					.setStyle(bigTextStyle).setContentIntent(contentIntent)
					.build();
			// The channel-name resource id doubles as the notification id, so a new alarm replaces
			// the one still shown.
			notificationManager.notify(AppConsts.CHANNEL_OFFLINE_ALARM_NAME,
					mNotification);
		} else {
			NotificationManager mManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Before Android O there are no channels; the builder settings match the branch above.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext);
			mBuilder.setAutoCancel(true);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSmallIcon(R.drawable.ic_notification);
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(body);
			mBuilder.setStyle(bigTextStyle);

			mBuilder.setContentIntent(contentIntent);
			Notification mNotification = mBuilder.build();
			mManager.notify(AppConsts.CHANNEL_OFFLINE_ALARM_NAME, mNotification);
		}
	}

	public void sendNotification(String title, String body, String url,
			boolean isLogin) {

		// A null or empty URL ends the call with no notification at all.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		Intent intent = new Intent(mContext, JVWelcomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("login", isLogin);
		// The welcome activity reads the URL and login flag from the bundle stored under "extra".
		intent.putExtra("extra", bundle);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK;
		intent.setFlags(flag);
		// The time-based request code gives each ad its own PendingIntent, so FLAG_UPDATE_CURRENT
		// does not overwrite the extras of an ad still on screen.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				(int) System.currentTimeMillis(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(body);
		bigTextStyle.setSummaryText(mResources.getString(R.string.app_name));

		// Ads use the "system" channel at high importance, separate from the default-importance
		// "alarm" channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence channelName = mContext.getResources().getString(
					AppConsts.CHANNEL_OFFLINE_AD_NAME);
			NotificationChannel notificationChannel = new NotificationChannel(
					"system", channelName,
					NotificationManager.IMPORTANCE_HIGH);
			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);
			Notification mNotification = new NotificationCompat.Builder(
					mContext, "system").setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_SOUND)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle(title).setContentText(body)
					.setStyle(bigTextStyle).setContentIntent(contentIntent)
					.build();
			// Every ad uses this id, so a new ad replaces an earlier one.
			notificationManager.notify(AppConsts.CHANNEL_OFFLINE_AD_NAME,
					mNotification);
		} else {
			NotificationManager mManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext);
			mBuilder.setAutoCancel(true);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setSmallIcon(R.drawable.ic_notification);
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(body);
			mBuilder.setStyle(bigTextStyle);

			mBuilder.setContentIntent(contentIntent);
			Notification mNotification = mBuilder.build();
			mManager.notify(AppConsts.CHANNEL_OFFLINE_AD_NAME, mNotification);
		}
	}

	/**
	 * 报警推送内容：时间 + 设备名称与报警类型
	 */
	private String appendAlarmTitle(String dguid, String atime, String dname,
			int atype, int deviceType) {
		String alarmType;
		if (deviceType == 3) {
			// IPC
			alarmKindArray = mResources.getStringArray(R.array.array_ipc_alarm);

			// atype is used directly as the index into the device-specific array.
			alarmType = alarmKindArray[atype];
			// The lowercased suffix is appended unless the name already ends with it; the check is
			// case-sensitive.
			String temp = mResources.getString(R.string.alarm_suffix)
					.toLowerCase();
			if (!alarmType.endsWith(temp)) {
				alarmType += temp;
			}

		} else if (deviceType == 5) {
			// NVR
			alarmKindArray = mResources.getStringArray(R.array.array_nvr_alarm);

			// Same indexing and suffix rule as the IPC branch, using the NVR array.
			alarmType = alarmKindArray[atype];
			String temp = mResources.getString(R.string.alarm_suffix)
					.toLowerCase();
			if (!alarmType.endsWith(temp)) {
				alarmType += temp;
			}

		} else {
			// 设备类型不明确
			if (atype == 7) {
				// 移动侦测
				alarmType = mResources.getString(R.string.alarm_type_move)
						+ mResources.getString(R.string.alarm_suffix);

			} else if (atype == 11) {
				// 第三代报警
				alarmType = mResources.getString(R.string.alarm_type_third);

			} else if (atype == 4) {
				// 外部报警
				alarmType = mResources.getString(R.string.alarm_type_external);

			} else if (atype == 9) {
				// 智能检测
				alarmType = mContext.getResources().getString(
						R.string.alarm_type_intelligent);

			} else if (atype == 10) {
				// 视频丢失
				alarmType = mContext.getResources().getString(
						R.string.alarm_type_lost_video);

			} else {
				// Any atype not listed above gets the unknown-type text.
				alarmType = mResources.getString(R.string.alarm_type_unknown);
			}
		}

		// Reformats the time from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss; for devices matched by
		// isOctDev the time is kept as received.
		if (!RegularUtil.isOctDev(dguid)) {
			atime = String2TimeUtil.dateString2Time(atime, "yyyyMMddHHmmss",
					"yyyy-MM-dd HH:mm:ss");
		}

		// The result is the time, a space, then alarm_title formatted with the device name and
		// alarm type.
		atime = atime + " "
				+ mResources.getString(R.string.alarm_title, dname, alarmType);
		return atime;
	}

}
