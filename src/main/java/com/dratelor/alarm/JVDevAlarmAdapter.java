/*
 * Feeds a sticky-header list with the alarm messages of one device. Each row shows the message's
 * local snapshot, a type title, the name of its channel, the time, an unread dot and, in delete
 * mode, a checkbox tied to the message's checked flag. Rows are grouped under date headers by each
 * message's header ID. The owning activity drives the state: it switches delete mode and
 * select-all, adds new messages at the top, and marks messages read or removes the checked ones. A
 * tap is posted on the event bus, while a long press opens a delete dialog for that one message
 * that calls back into the activity.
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

public class JVDevAlarmAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, JVBaseDevAlarmListActivity.AlarmAdapter {

    /**
     * Also serves as the dialog context and as the target of delAlarms when a single message is
     * deleted from the long-press dialog.
     */
    private JVDevAlarmListActivity mActivity;
    private Resources mResources;
    private List<AlarmMsgBean> mAlarmList;
    private boolean isDeleteMode;
    private String[] mWeekArray;
    private String deviceNum;
    /**
     * 是否全选被选中
     */
    private boolean isCheckAll = true;
    /**
     * 列表当前被选中的；
     */
    private boolean isChecked;

    private MyList<Channel> mChannelList;// 保存当前设备的通道信息
    private int maxLen = 100;// 最多只显示100条数据，如果超出了，删除最后一条

    public JVDevAlarmAdapter(Context context, String nickName,
                             boolean isSingleChannel, String deviceNum, MyList<Channel> channelList) {
        // The context must be a JVDevAlarmListActivity; any other context makes this cast throw
        // ClassCastException.
        this.mActivity = (JVDevAlarmListActivity) context;
        this.mResources = mActivity.getResources();
        // Each message's non-negative week value is used in getHeaderView as an index into this
        // array.
        mWeekArray = mResources.getStringArray(R.array.array_week);
        this.mNickName = nickName;
        this.isSingleChannel = isSingleChannel;

        // Starts empty; setAlarmList later replaces this with the caller's own list instance,
        // which add and the delete methods then change in place.
        mAlarmList = new ArrayList<AlarmMsgBean>();
        this.deviceNum = deviceNum;
        mChannelList = channelList;
    }

    private String mNickName;
    private boolean isSingleChannel;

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
        // IDs are plain positions, so they move whenever add inserts at the top or
        // resetAlarmListAfterDel drops rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when there is no recycled one; its child views are then
        // cached in a ViewHolder on the row's tag for later reuse.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_alarm, null);

            holder = new ViewHolder();

            holder.mContent = (RelativeLayout) convertView
                    .findViewById(R.id.content);
            holder.mAlarmImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_alarm_img);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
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

        // 根据Position获取数据
        final AlarmMsgBean itemData = getItem(position);
        // 显示报警图片
        final File file = findAlarmImageFile(itemData.getDevGuid(),
                itemData.getPicName());
        // Stays empty when the picture name cannot be mapped to a local file, so the tap event
        // then carries an empty path.
        String filePath = "";
        if (file != null && file.exists()) {
            String uri = TextUtils.concat("file://", file.getPath()).toString();
            holder.mAlarmImage.setImageURI(uri);
            holder.mVideo
                    .setBackgroundResource(R.drawable.bg_alarm_video_dark);
        } else {
            // An empty URI clears whatever picture a recycled row was still showing.
            holder.mAlarmImage.setImageURI("");// 清除image
            holder.mVideo.setBackgroundResource(R.drawable.bg_alarm_video);
        }
        // The path is kept even when the file does not exist yet, so a tap still reports where the
        // snapshot is expected.
        if (file != null) {
            filePath = file.getPath();
        }
        // A final copy is needed because the click listener below captures it.
        final String imgSavePath = filePath;
        // 截图中存在视频
        if (!TextUtils.isEmpty(itemData.getVideoName())) {
            holder.mVideo.setVisibility(View.VISIBLE);
        } else {
            holder.mVideo.setVisibility(View.GONE);
        }

        // 显示报警消息
        String info = appendAlarmTitle(itemData.getType(),
                itemData.getMsg(), isSingleChannel, itemData.getChannel());

        holder.mTitle.setText(info);
        // The message's channel number is used as the index into the device's channel list to
        // fetch the name shown as the alarm source.
        String str = mActivity.getResources().getString(R.string.alarm_resource) + mChannelList.get(itemData.getChannel()).getChannelName();
        holder.mTitle2.setText(str);
        // 显示报警时间
        holder.mTime.setText(itemData.getTime());

        // 判断报警消息是否已读（0 为未读）
        if (itemData.isRead() == 0) {
            holder.mUnReadIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mUnReadIcon.setVisibility(View.GONE);
        }
        // 判断是否是删除模式
        if (isDeleteMode) {
            holder.mArrow.setVisibility(View.GONE);
            holder.mDelSwitch.setVisibility(View.VISIBLE);
            // 设置监听事件
            holder.mDelSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            itemData.setChecked(isChecked);
                        }
                    });
            // The new listener is installed before this call, so the callback that setChecked
            // fires writes to this row's bean. Otherwise a recycled checkbox would still hold the
            // previous row's listener and overwrite that other bean's flag.
            holder.mDelSwitch.setChecked(itemData.isChecked());
        } else {
            holder.mDelSwitch.setVisibility(View.GONE);
            holder.mArrow.setVisibility(View.VISIBLE);
        }
        // 设置监听
        holder.mContent
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The event carries the position and delete mode as they were when this
                        // row was bound; whoever subscribes on the default bus decides between
                        // opening the message and toggling it.
                        AlarmInfoEvent event = new AlarmInfoEvent();
                        event.setImgSavePath(imgSavePath);
                        event.setAlarmMsgBean(itemData);
                        event.setIndex(position);
                        event.setDeleteMode(isDeleteMode);
                        EventBus.getDefault().post(event);
                    }
                });
        // 长按
        holder.mContent
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The message stays checked while the dialog is open; the cancel button
                        // and a dismissal by back or outside touch both clear the flag again.
                        itemData.setChecked(true);
                        // 显示消息详情
                        doAlarmInfoDetail(itemData);
                        return true;
                    }
                });
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows that return the same header ID share one sticky date header.
        return getItem(position).getHeaderID();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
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
        AlarmMsgBean item = getItem(position);
        holder.mDate.setText(item.getDate());
        // 判断星期的显示
        String week;
        // 星期
        if (item.getWeek() == -1) {// 今天
            week = mResources.getString(R.string.week,
                    mResources.getString(R.string.today));
        } else if (item.getWeek() == -2) {// 昨天
            week = mResources
                    .getString(R.string.week,
                            mResources.getString(R.string.yesterday));
        } else {
            // Any week value other than -1 (today) or -2 (yesterday) is used directly as an index
            // into array_week, so it has to lie within that array or this throws.
            week = mResources.getString(R.string.week,
                    mWeekArray[item.getWeek()]);
        }
        holder.mWeek.setText(week);
        return convertView;
    }

    /**
     * 获取是否是删除模式
     *
     * @return {@code true} 正处于删除模式 {@code false} 非删除模式
     */
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    /**
     * 设置是否是删除模式
     *
     * @param isDeleteMode {@code true} 正处于删除模式 {@code false} 非删除模式
     */
    public void setDeleteMode(boolean isDeleteMode) {
        // The refresh redraws every row, so checkboxes replace the arrows, or the other way round,
        // right away.
        this.isDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    /**
     * 是否全选
     *
     * @return {@code true} 全选 {@code false} 非全选
     */
    public boolean isCheckAll() {
        return isCheckAll;
    }

    /**
     * 设置是否全选
     *
     * @param isCheckAll {@code true} 全选 {@code false} 非全选
     */
    public void doCheckAll(boolean isCheckAll) {
        // The isChecked flag is set as well, because add reads it to decide how new messages
        // start.
        this.isCheckAll = isCheckAll;
        setChecked(isCheckAll);
        int size = mAlarmList.size();
        for (int i = 0; i < size; i++) {
            AlarmMsgBean alarmBean = mAlarmList.get(i);
            if (isCheckAll) {
                alarmBean.setChecked(true);
            } else {
                alarmBean.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 添加紧急消息后的回调操作
     *
     * @param msgBean 最新的紧急消息
     */
    public void add(AlarmMsgBean msgBean) {
        // While select-all is off, a new message is forced to unchecked. While it is on, the bean
        // keeps whatever checked state it arrived with.
        if (!isChecked()) {
            msgBean.setChecked(isChecked());
        }
        int size = mAlarmList.size();
        // 添加至第一条
        mAlarmList.add(0, msgBean);
        // The list is trimmed only when it held exactly maxLen items before the insert. For
        // example, 100 items become 101 after the insert, and index 100, the oldest entry now at
        // the end, is removed.
        if (size == maxLen) {
            mAlarmList.remove(maxLen);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取消息列表
     **/
    public List<AlarmMsgBean> getAlarmList() {
        return mAlarmList;
    }

    /**
     * 设置消息列表
     */
    public void setAlarmList(List<AlarmMsgBean> alarmList) {
        // The caller's list object itself is kept, so later changes made here are visible through
        // that reference too.
        this.mAlarmList = alarmList;
        notifyDataSetChanged();
    }

    public void updateMsgState(String guid, int state) {
        int size = mAlarmList.size();
        for (int i = 0; i < size; i++) {
            AlarmMsgBean tmpBean = mAlarmList.get(i);
            // TextUtils.equals also matches when both GUIDs are null. Only the first matching
            // message is updated, and the refresh happens only when a match is found.
            if (TextUtils.equals(tmpBean.getGuid(), guid)) {
                tmpBean.setRead(state);
                //找到改消息时，退出循环
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateMsgState(String[] guidArray, int state) {
        // Every message is compared against every GUID in the array, so the work grows with the
        // list size times the array length. A refresh is issued even when nothing matched.
        int itemsize = mAlarmList.size();
        for (int i = 0; i < itemsize; i++) {
            AlarmMsgBean itemBean = mAlarmList.get(i);
            String itemGuid = itemBean.getGuid();
            for (int j = 0; j < guidArray.length; j++) {
                MyLog.e("updateMsgState----11", "index=" + j + ";aguids=" + guidArray[j] + ";size=" + guidArray.length);
                if (TextUtils.equals(itemGuid, guidArray[j])) {
                    itemBean.setRead(state);
                    MyLog.e("updateMsgState----", "itemGuid=" + itemGuid + ";置为已读");
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void resetAlarmListAfterDel(boolean isDelAll) {
        if (isDelAll) {
            // When everything is deleted, the list is emptied without looking at the checked
            // flags.
            mAlarmList.clear();
        } else {
            // Otherwise only the unchecked messages survive, in their original order.
            List<AlarmMsgBean> leftList = new ArrayList<AlarmMsgBean>();
            int size = mAlarmList.size();
            for (int i = 0; i < size; i++) {
                AlarmMsgBean msgBean = mAlarmList.get(i);
                if (!msgBean.isChecked()) {
                    leftList.add(msgBean);
                }
            }
            // The survivors are copied back into the same list object rather than replacing it, so
            // any list reference held elsewhere sees the result.
            mAlarmList.clear();
            mAlarmList.addAll(leftList);
        }
        notifyDataSetChanged();
    }

    /**
     * @param type     报警类型
     * @param msg      报警消息
     * @param isSingle 是否是单通道设备
     * @return 返回报警类型字符串
     */
    private String appendAlarmTitle(int type, String msg, boolean isSingle,
                                    int channel) {

        String alarmType = "";

        // Only motion detection (type 7) gets the suffix string appended. Types 4, 9, 10 and 11
        // map to their own labels, and every other value maps to the unknown label.
        if (type == 7) {// 移动侦测
            alarmType = mResources.getString(R.string.alarm_type_move);
            alarmType += mResources.getString(R.string.alarm_suffix);
        } else if (type == 11) {
            alarmType = mResources.getString(R.string.alarm_type_third);
        } else if (type == 4) {
            alarmType = mResources.getString(R.string.alarm_type_external);
        } else if (type == 9) {
            alarmType = mResources.getString(R.string.alarm_type_intelligent);
        } else if (type == 10) {
            alarmType = mResources.getString(R.string.alarm_type_lost_video);
        } else {
            alarmType = mResources.getString(R.string.alarm_type_unknown);
        }

        return alarmType;
    }

    /**
     * 根据设备号和接收到的图片名查找本地对应的图片
     *
     * @param deviceNum 设备号
     * @param api       图片名
     * @return 本地的文件
     */
    private File findAlarmImageFile(String deviceNum, String api) {
        // A missing picture name returns null, which getView treats as having no snapshot.
        if (TextUtils.isEmpty(api)) {
            return null;
        }
        File imgDir = null;

        try {
            // The last two path segments choose the local file. For example, "x/day/a.jpg" on
            // device D maps to the file a.jpg in the folder ALARM_IMG_PATH + "D_day".
            String[] decodePath = api.split("/");
            int length = decodePath.length;
            String file = decodePath[length - 1];
            String folderName = decodePath[length - 2];
            // 图片目录
            String path = AppConsts.ALARM_IMG_PATH + deviceNum + "_" + folderName + File.separator;
            // 创建本地对应的路径
            imgDir = new File(path, file);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        return imgDir;
    }

    /**
     * 显示报警消息的全部信息
     */
    private void doAlarmInfoDetail(AlarmMsgBean item) {
        StringBuffer buffer = new StringBuffer();
        //GUID
        buffer.append("[0]:消息ID:" + item.getGuid() + "\n");
        //设备号
        buffer.append("[1]:设备号:" + item.getDevGuid() + "\n");
        //通道号
        buffer.append("[2]:通道号:" + item.getChannel() + "\n");
        //图片
        buffer.append("[3]:图片:" + (TextUtils.isEmpty(item.getPicName()) ? "不存在" : "存在") + "\n");
        if (!TextUtils.isEmpty(item.getPicName())) {
            buffer.append("图片地址:\n" + item.getPicName() + "\n");
        }
        //视频
        buffer.append("[4]:视频:" + (TextUtils.isEmpty(item.getVideoName()) ? "不存在" : "存在") + "\n");
        if (!TextUtils.isEmpty(item.getVideoName())) {
            buffer.append("视频地址:\n" + item.getVideoName() + "\n");
        }
        //报警类型
        buffer.append("[5]:报警类型:" + item.getType() + "\n");
        // The dialog receives the bean itself, because the delete action needs its GUID and
        // picture name.
        showDialogWithMsg(item);
    }

    private void showDialogWithMsg(final AlarmMsgBean item) {
        CustomDialog dialog = new CustomDialog.Builder(mActivity)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the mark set by the long press, so the message is not
                                // treated as selected afterwards.
                                item.setChecked(false);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // delAlarms takes arrays, so the single message is wrapped in
                                // one-element arrays. The picture-name element stays null when the
                                // message has no picture.
                                String[] gids = new String[1];
                                gids[0] = item.getGuid();
                                String picName = item.getPicName();
                                String[] rawPicNames = new String[1];
                                if (!TextUtils.isEmpty(picName)) {
                                    rawPicNames[0] = picName;
                                }
                                mActivity.delAlarms(gids, rawPicNames);
                                dialog.dismiss();
                                // This refresh does not remove the row; the list only shrinks when
                                // resetAlarmListAfterDel runs.
                                notifyDataSetChanged();
                            }
                        }).create();
        // Back-press and outside-touch dismissals go through this listener rather than the
        // buttons, so the checked mark is cleared here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                item.setChecked(false);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCustomMessage(mActivity.getResources()
                .getString(R.string.delete_dev_alarms));
        dialog.show();
    }

    /**
     * Holds one row's child views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        RelativeLayout mContent;
        SimpleDraweeView mAlarmImage;
        TextView mAlarmType;
        TextView mTitle;
        TextView mTitle2;
        TextView mTime;
        ImageView mArrow;
        ImageView mUnReadIcon;
        TextView mVideo;
        CheckBox mDelSwitch;
    }

    /**
     * Holds the date and weekday views of a recycled header row.
     */
    class HeaderViewHolder {
        TextView mDate;
        TextView mWeek;
    }

}
