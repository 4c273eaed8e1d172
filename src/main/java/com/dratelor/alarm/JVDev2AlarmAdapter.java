/*
 * Feeds a sticky-header list with the alarm messages of one device. Each row shows the alarm
 * picture from local storage, a kind title, the source channel, the time and an unread mark, plus
 * a check box in delete mode; headers group rows by header ID and show the date and weekday. The
 * owning activity fills the list through setAlarmList or add, changes read state through
 * updateMsgState, and calls resetAlarmListAfterDel after deleting, which drops checked items. A
 * row tap posts an AlarmInfoEvent on the default EventBus, while a long press marks the item and
 * opens a delete dialog that passes it to the activity's delAlarms.
 */
package com.dratelor.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.AlarmInfoEvent;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class JVDev2AlarmAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	/**
	 * In delete mode rows show the check box instead of the arrow, and tap events carry this flag.
	 */
	private boolean isDeleteMode;

	/**
	 * Holds the last value passed to doCheckAll; it starts as true.
	 */
	private boolean isCheckAll = true;

	/**
	 * Largest size add keeps: inserting into a list of exactly this many items drops the last one.
	 */
	private int maxLen = 100;

	/**
	 * Adapter-wide check flag set by doCheckAll; while it is false, add clears the checked state
	 * of each new message.
	 */
	private boolean isChecked;

	private JVDev2AlarmListActivity mActivity;

	private Resources mResources;

	private String mNickName;

	private boolean isSingleChannel;

	private List<AlarmMsgBean> mAlarmList;

	private String[] mWeekArray;
	
	/**
	 * Alarm kind titles indexed by message type; stays null for device types other than 3 and 5,
	 * so every title is then empty.
	 */
	private String[] alarmKindArray = null;

	private int deviceType;
	
	private String deviceNum;
	
	private MyList<Channel> mChannelList;

	public JVDev2AlarmAdapter(Context pActivity, String pNickName,
			boolean pSingleChannel, int pDeviceType, String deviceId, MyList<Channel> channelList) {
		// The context must be a JVDev2AlarmListActivity, or this cast throws ClassCastException.
		this.mActivity = (JVDev2AlarmListActivity) pActivity;
		this.mResources = this.mActivity.getResources();
		this.mWeekArray = mResources.getStringArray(R.array.array_week);
		this.mNickName = pNickName;
		this.isSingleChannel = pSingleChannel;
		this.mAlarmList = new ArrayList<AlarmMsgBean>();
		this.deviceType = pDeviceType;
		this.deviceNum = deviceId;
		if (deviceType == 3) {
			alarmKindArray = mActivity.getResources().getStringArray(
					R.array.array_ipc_alarm);
		} else if (deviceType == 5) {
			alarmKindArray = mActivity.getResources().getStringArray(
					R.array.array_nvr_alarm);
		}
		mChannelList = channelList;
	}

	@Override
	public int getCount() {
		return mAlarmList.size();
	}

	@Override
	public AlarmMsgBean getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the row position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses the holder stored in the view's tag when the list recycles a row, so the view
		// lookups happen only at inflation.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_alarm, null);
			holder = new ViewHolder();
			holder.mContent = (RelativeLayout) convertView
					.findViewById(R.id.content);
			holder.mAlarmImage = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_alarm_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mTitle2 = (TextView) convertView
					.findViewById(R.id.tv_title2);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			holder.mUnReadIcon = (ImageView) convertView
					.findViewById(R.id.iv_unread);
			holder.mVideo = (TextView) convertView.findViewById(R.id.iv_video);
			holder.mDelSwitch = (CheckBox) convertView
					.findViewById(R.id.ck_del_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AlarmMsgBean itemData = getItem(position);
		
		// 加载报警图片
		File alarmFileImg = this.findAlarmImageFile(itemData.getDevGuid(),
				itemData.getPicName());
		if (alarmFileImg != null && alarmFileImg.exists()) {
			String uri = TextUtils.concat("file://", alarmFileImg.getPath())
					.toString();
			holder.mAlarmImage.setImageURI(uri);
			holder.mVideo.setBackgroundResource(R.drawable.bg_alarm_video_dark);
		} else {
			holder.mAlarmImage.setImageURI("");
			holder.mVideo.setBackgroundResource(R.drawable.bg_alarm_video);
		}
		// Sent with the click event; it names the expected file even when that file is absent, and
		// is empty only when no path could be built.
		final String imageSavePath = alarmFileImg != null ? alarmFileImg
				.getPath() : "";
		
		//视频
		if (!TextUtils.isEmpty(itemData.getVideoName())) {
			holder.mVideo.setVisibility(View.VISIBLE);
		} else {
			holder.mVideo.setVisibility(View.GONE);
		}
		
		final String alarmKind = appendAlarmTitle(itemData.getType(),
				itemData.getMsg(), isSingleChannel, itemData.getChannel());
		
		// With the LITTLE preference on, the title also carries the raw fields, so a type 2
		// message with picture a/d1/p.jpg shows the kind followed by ;type=2;pic=a/d1/p.jpg;video=
		// and the video name.
		if (MySharedPreference.getBoolean("LITTLE")) {
			holder.mTitle.setText(alarmKind + ";type=" + itemData.getType()
					+ ";pic=" + itemData.getPicName() + ";video="
					+ itemData.getVideoName());
		} else {
			holder.mTitle.setText(alarmKind);
		}
		
		
		// The channel name is looked up in mChannelList with the message's channel number.
		final String alarmFrom = this.mActivity.getResources().getString(
				R.string.alarm_resource)
				+ mChannelList.get(itemData.getChannel()).getChannelName();
		holder.mTitle2.setText(alarmFrom);
		
		
		holder.mTime.setText(itemData.getTime());
		
		// isRead is an int here; 0 shows the unread dot and any other value hides it.
		if (itemData.isRead() == 0) {// 未读
			holder.mUnReadIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mUnReadIcon.setVisibility(View.GONE);
		}

		if (isDeleteMode()) {
			holder.mArrow.setVisibility(View.GONE);
			holder.mDelSwitch.setVisibility(View.VISIBLE);
			// The listener is replaced before setChecked so that, on a recycled row, the
			// programmatic check writes to this row's item and not to the item the row showed
			// before.
			holder.mDelSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton v,
								boolean checked) {
							itemData.setChecked(checked);
						}
					});
			holder.mDelSwitch.setChecked(itemData.isChecked());
		} else {
			holder.mDelSwitch.setVisibility(View.GONE);
			holder.mArrow.setVisibility(View.VISIBLE);
		}

		// Posts what a detail screen needs: image path, bean, the kind and source joined by "-",
		// the position and the current delete mode; subscribers decide what happens next.
		holder.mContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlarmInfoEvent event = new AlarmInfoEvent();
				event.setImgSavePath(imageSavePath);
				event.setAlarmMsgBean(itemData);
				event.setAlarmDetails(alarmKind + "-" + alarmFrom);
				event.setIndex(position);
				event.setDeleteMode(isDeleteMode);
				EventBus.getDefault().post(event);
			}
		});

		// Marks the item checked before the delete dialog opens; the cancel button, back press or
		// an outside touch unchecks it again.
		holder.mContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				itemData.setChecked(true);
				doAlarmInfoDetail(itemData);
				return true;
			}
		});

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same header ID are grouped under one sticky header.
		return getItem(position).getHeaderID();
	}

	class HeaderViewHolder {
		TextView mDate;
		TextView mWeek;
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {

		HeaderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_alarm_header, parent, false);
			holder = new HeaderViewHolder();
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mWeek = (TextView) convertView.findViewById(R.id.tv_week);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		AlarmMsgBean itemData = getItem(position);
		holder.mDate.setText(itemData.getDate());
		String week = "";
		// Week values -1 and -2 mean today and yesterday; any other value indexes array_week
		// directly, so it must lie within that array.
		if (itemData.getWeek() == -1) {
			week = mResources.getString(R.string.week,
					mResources.getString(R.string.today));
		} else if (itemData.getWeek() == -2) {
			week = mResources.getString(R.string.week,
					mResources.getString(R.string.yesterday));
		} else {
			week = mResources.getString(R.string.week,
					this.mWeekArray[itemData.getWeek()]);
		}
		holder.mWeek.setText(week);

		return convertView;
	}

	public boolean isDeleteMode() {
		return this.isDeleteMode;
	}

	/**
	 * Redraws so every row switches between arrow and check box.
	 */
	public void setDeleteMode(boolean b) {
		this.isDeleteMode = b;
		this.notifyDataSetChanged();
	}

	public boolean isCheckAll() {
		return this.isCheckAll;
	}

	/**
	 * Stores the choice in both isCheckAll and the adapter-wide check flag, then sets every item
	 * to it; on an empty list only the flags change.
	 */
	public void doCheckAll(boolean checkAll) {
		this.isCheckAll = checkAll;
		this.setChecked(checkAll);
		int size = this.mAlarmList.size();
		for (int i = 0; i < size; i++) {
			AlarmMsgBean msgBean = this.mAlarmList.get(i);
			if (isCheckAll) {
				msgBean.setChecked(true);
			} else {
				msgBean.setChecked(false);
			}
		}
		this.notifyDataSetChanged();
	}

	public boolean isChecked() {
		return this.isChecked;
	}

	public void setChecked(boolean isCheck) {
		this.isChecked = isCheck;
	}

	public void add(AlarmMsgBean msg) {

		// A message added while the adapter-wide flag is false is forced unchecked; while it is
		// true the message keeps its own checked state.
		if (!this.isChecked()) {
			msg.setChecked(this.isChecked());
		}
		int length = this.mAlarmList.size();
		this.mAlarmList.add(0, msg);
		// Example: with 100 items the new one goes to index 0 and the former last one, now at
		// index 100, is removed; a list that already holds more than 100 is not trimmed.
		if (length == maxLen) {
			this.mAlarmList.remove(maxLen);
		}

		this.notifyDataSetChanged();
	}

	public List<AlarmMsgBean> getAlarmList() {
		return this.mAlarmList;
	}

	/**
	 * The adapter keeps the caller's list object itself, so changes made through either side are
	 * seen by the other.
	 */
	public void setAlarmList(List<AlarmMsgBean> pAlarmList) {
		this.mAlarmList = pAlarmList;
		this.notifyDataSetChanged();
	}

	/**
	 * Updates only the first message whose guid matches and redraws only in that case; with no
	 * match nothing changes.
	 */
	public void updateMsgState(String aguid, int isRead) {
		MyLog.e("updateMsgState----22", "aguid=" + aguid + ";isRead=" + isRead);
		int length = this.mAlarmList.size();
		for (int i = 0; i < length; i++) {
			AlarmMsgBean itemBean = this.mAlarmList.get(i);
			if (TextUtils.equals(itemBean.getGuid(), aguid)) {
				itemBean.setRead(isRead);
				this.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Each message takes the new state if its guid equals any entry of aguids; the list is redrawn
	 * even when nothing matched.
	 */
	public void updateMsgState(String[] aguids, int isRead) {
		int length = this.mAlarmList.size();
		int size = aguids.length;
		for (int i = 0; i < length; i++) {
			AlarmMsgBean itemBean = this.mAlarmList.get(i);
			for (int j = 0; j < size; j++) {
				MyLog.e("updateMsgState----11", "index=" + j + ";aguids="
						+ aguids[j] + ";size=" + aguids.length);
				if (TextUtils.equals(itemBean.getGuid(), aguids[j])) {
					itemBean.setRead(isRead);
					MyLog.e("updateMsgState----", "itemGuid="
							+ itemBean.getGuid() + ";置为已读");
					break;
				}
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * With isAll every message goes; otherwise only unchecked messages stay, in their order. The
	 * list is cleared and refilled in place, so a reference taken earlier from getAlarmList sees
	 * the result.
	 */
	public void resetAlarmListAfterDel(boolean isAll) {
		if (isAll) {
			this.mAlarmList.clear();
		} else {
			List<AlarmMsgBean> tmpList = new ArrayList<AlarmMsgBean>();
			int length = this.mAlarmList.size();
			for (int i = 0; i < length; i++) {
				AlarmMsgBean item = this.mAlarmList.get(i);
				if (!item.isChecked()) {
					tmpList.add(item);
				}
			}
			this.mAlarmList.clear();
			this.mAlarmList.addAll(tmpList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Views of one alarm row, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		TextView mTitle;
		TextView mAlarmType;
		TextView mTitle2;		
		TextView mTime;
		RelativeLayout mContent;
		SimpleDraweeView mAlarmImage;
		ImageView mUnReadIcon;
		ImageView mArrow;
		CheckBox mDelSwitch;
		TextView mVideo;
	}

	/**
	 * Maps a picture path to local storage using its last two segments, e.g. "a/d1/p.jpg" becomes
	 * folder ALARM_IMG_PATH + deviceNum + "_d1/", file "p.jpg"; the path needs at least two
	 * segments. Returns null for an empty path or one with a single segment.
	 */
	private File findAlarmImageFile(String deviceNum, String picurl) {
		File imgFile = null;
		if (TextUtils.isEmpty(picurl)) {
			return imgFile;
		}
		try {
			String[] pathArray = picurl.split("/");
			int plength = pathArray.length;
			String imgName = pathArray[plength - 1];// 图片的名字
			String imgDir = pathArray[plength - 2];// 图片所在目录
			String folder = AppConsts.ALARM_IMG_PATH + deviceNum + "_" + imgDir
					+ File.separator;
			imgFile = new File(folder, imgName);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return imgFile;
	}

	/**
	 * Returns the kind name at index type in alarmKindArray; a null array or a type outside it is
	 * caught and yields an empty string.
	 */
	private String appendAlarmTitle(int type, String msg, boolean isSingle,
			int channel) {
		String tmp = "";
		try {
			tmp = this.alarmKindArray[type];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	}

	/**
	 * Ends by opening the delete confirmation for the message.
	 */
	private void doAlarmInfoDetail(AlarmMsgBean bean) {
		StringBuffer b = new StringBuffer();
		b.append("[0]:消息ID:" + bean.getGuid() + "\n");
		b.append("[1]:设备号:" + bean.getDevGuid() + "\n");
		b.append("[2]:通道号:" + bean.getChannel() + "\n");
		b.append("[3]:图片:" + (TextUtils.isEmpty(bean.getPicName()) ? "不存在" : "存在")
				+ "\n");
		if (!TextUtils.isEmpty(bean.getPicName())) {
			b.append("图片地址:" + "\n" + bean.getPicName() + "\n");
		}
		b.append("[4]:视频:" + (TextUtils.isEmpty(bean.getVideoName()) ? "不存在" : "存在")
				+ "\n");
		if (!TextUtils.isEmpty(bean.getVideoName())) {
			b.append("视频地址:" + "\n" + bean.getVideoName() + "\n");
		}
		b.append("[5]:报警类型:" + bean.getType() + "\n");
		this.showDialogWithMsg(bean);
	}

	private void showDialogWithMsg(final AlarmMsgBean item) {
		CustomDialog alarmDialog = new CustomDialog.Builder(this.mActivity)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								item.setChecked(false);
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// Deletes this single message through the activity; picNames holds
								// its picture name, or a null element when it has none.
								String[] guids = { item.getGuid() };
								String picName = item.getPicName();
								String[] picNames = new String[1];
								if (!TextUtils.isEmpty(picName)) {
									picNames[0] = picName;
								}
								mActivity.delAlarms(guids, picNames);
								dialog.dismiss();
								notifyDataSetChanged();
							}
						}).create();
		alarmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				item.setChecked(false);
			}
		});
		// Back press and outside touch both cancel the dialog, which runs the cancel listener that
		// unchecks the item.
		alarmDialog.setCanceledOnTouchOutside(true);
		alarmDialog.setCancelable(true);
		alarmDialog.setCustomMessage(this.mActivity.getResources().getString(
				R.string.delete_dev_alarms));
		alarmDialog.show();
	}
}
