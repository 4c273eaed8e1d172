/*
 * Shows one alarm message in a dialog that the alarm list reuses. pop stores the channel, message
 * and paths and shows the dialog. onStart resets the views and decides what to load.
 * updateAlarmImg and updateLookBtn then report when the picture download or the channel connection
 * is done. The visible mProgress marks a picture still to fetch, and mProgressLook marks a
 * connection still pending. The look button opens playback of the alarm's clip.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.alarm.JVBaseDevAlarmListActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.MyLog;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * One alarm of a device that speaks the older protocol: its picture (fetched from the device when
 * not saved yet), its time, and its clip; opening it marks it read.
 */
public class AlarmDetailsDialog extends Dialog implements JVBaseDevAlarmListActivity.AlarmDetails,
        View.OnClickListener {

    private static final String TAG = "AlarmDetailsDialog";

    /**
     * The connection started in onStart goes through this activity, and playback is launched from
     * it.
     */
    private final JVDevAlarmListActivity mActivity;
    private SimpleDraweeView mImage;
    private TextView mTime;
    private View mProgress;
    private View mProgressLook;
    private Button mLookBtn;

    private Channel mChannel;
    private AlarmMsgBean mMsg;
    private String mImageSavePath;
    private String mTitle;

    public AlarmDetailsDialog(JVDevAlarmListActivity activity) {
        super(activity, R.style.customDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_details);
        mImage = (SimpleDraweeView) findViewById(R.id.iv_alarm_img);
        mTime = (TextView) findViewById(R.id.tv_alarm_time);
        mProgress = findViewById(R.id.progress);
        mProgressLook = findViewById(R.id.progress_look);
        mLookBtn = (Button) findViewById(R.id.btn_look);
        mLookBtn.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void pop(Channel channel, AlarmMsgBean msg, String imageSavePath, String title) {
        mChannel = channel;
        mMsg = msg;
        mImageSavePath = imageSavePath;
        mTitle = title;
        // Only unread messages (isRead 0) are reported, before show, so reopening an alarm already
        // read sends nothing.
        if (msg.isRead() == 0) {
            updateReadState();
        }
        show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored time, in yyyyMMddHHmmss form, is reformatted with separators for display.
        mTime.setText(String2TimeUtil.dateString2Time(mMsg.getTimeStr(), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss"));
        // onStart runs on every show, so each view is reset first. Without this, a reused dialog
        // would keep the previous alarm's picture and button state.
        mImage.setImageURI("");
        mLookBtn.setEnabled(false);
        mProgress.setVisibility(View.GONE);
        mProgressLook.setVisibility(View.VISIBLE);
        // A saved file is shown at once. With no file but a picture name, the spinner is left
        // visible, which tells updateLookBtn to download the picture once the channel is
        // connected. With neither, no picture appears.
        if (new File(mImageSavePath).exists()) {
            updateAlarmImg(true);
        } else if (!TextUtils.isEmpty(mMsg.getPicName())) {
            mProgress.setVisibility(View.VISIBLE);
        }
        // When the channel is already connected, the button and any download are handled now.
        // Otherwise the activity starts the connection, and the look spinner stays until
        // updateLookBtn runs.
        if (mChannel.isConnected()) {
            updateLookBtn(true);
        } else {
            mActivity.startConnect(mChannel.getIndex(), mChannel);
        }
    }

    private void downloadImage() {
        // The download target's folder is created first; mkdirs does nothing when the folder
        // already exists.
        new File(mImageSavePath).getParentFile().mkdirs();
        // The picture name is sent as bytes in the platform's default charset.
        PlayUtil.startRemoteDownload(mChannel.getIndex(), mMsg.getPicName().getBytes(), mImageSavePath);
    }

    /** Marks the alarm read on the server, then tells the list (MsgEvent 3). */
    private void updateReadState() {
        final String aguid = mMsg.getGuid();
        JacJni.getInstance().updateAlarmState(mMsg.getDevGuid(), new String[]{aguid}, new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean isFormatJson) {
                MsgEvent event = new MsgEvent(3);
                event.setAguid(aguid);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                MyLog.e(TAG, "update msg state error:[" + errorCode + "]" + errorMsg);
            }
        });
    }

    @Override
    public void updateAlarmImg(boolean isSuccess) {
        File file = new File(mImageSavePath);
        // A failed or missing download leaves the image empty but still hides the spinner.
        if (isSuccess && file.exists()) {
            mImage.setImageURI("file://" + file.getPath());
        }
        mProgress.setVisibility(View.GONE);
    }

    /** Enabled when the channel is connected and the alarm has a clip; a new connection fetches the picture. */
    @Override
    public void updateLookBtn(boolean isConnected) {
        mLookBtn.setEnabled(isConnected && !TextUtils.isEmpty(mMsg.getVideoName()));
        mProgressLook.setVisibility(View.GONE);
        if (!isConnected) {
            mProgress.setVisibility(View.GONE);
        } else if (mProgress.getVisibility() == View.VISIBLE) {
            downloadImage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_look) {
            String alarmTime = String2TimeUtil.dateString2Time(mMsg.getTimeStr(), "yyyyMMddHHmmss", "HH:mm:ss");
            PlayBridgeUtil.jumpAlarmPlay(mActivity, mChannel.getIndex(), mChannel.getChannel(),
                    mMsg.getVideoName(), alarmTime, mTitle);
        }
        // Both buttons close the dialog. The look button first hands off to playback, with the
        // time cut to HH:mm:ss.
        dismiss();
    }
}
