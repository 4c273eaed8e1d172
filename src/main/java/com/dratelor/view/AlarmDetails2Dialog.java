/*
 * Shows one alarm message in a dialog: its time, its snapshot and a button that opens the alarm's
 * recording. pop stores the channel and message fields and then shows the dialog, and onStart
 * reads those fields to set up the look button and the image. When the snapshot is not already
 * saved locally, it is fetched from the device over the channel. The fetch starts at once if the
 * channel is connected, or after a background task waits out a connection in progress.
 * updateAlarmImg and updateLookBtn are public entry points that apply a download or connection
 * result, clear the spinners and, on connection failure, cancel that wait.
 */
package com.dratelor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.Jni;
import com.dratelor.alarm.JVDev2AlarmListActivity;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.String2TimeUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AlarmDetails2Dialog extends Dialog {

    private final String TAG = "AlarmDetails2Dialog";

    private Channel mChannel;
    private String mCloudNo;
    private String mMsgId;

    @BindView(R.id.iv_alarm_img)
    SimpleDraweeView mImage;
    @BindView(R.id.tv_alarm_time)
    TextView mTime;
    @BindView(R.id.progress)
    View mProgress;
    @BindView(R.id.progress_look)
    View mProgressLook;
    @BindView(R.id.btn_look)
    Button mLookBtn;

    private String mTitle;
    private String mImageSavePath;

    private JVDev2AlarmListActivity mActivity;

    private String mTimeStr;
    private String mImagePath;
    private String mVideoPath;

    /**
     * Wait task for the image download, held in one field for every pop of this dialog. Its
     * background step polls the channel every 100 ms while it is still connecting and not yet
     * connected. Its finish step downloads only if the task was not cancelled and the channel
     * ended up connected.
     */
    private SimpleTask mDownloadImgTask = new SimpleTask() {
        @Override
        public void doInBackground() {
            /*
             * 等待通道连接完成, 被中断时停止等待.
             */
            MyLog.v(TAG, "等待设备连接, 等待文本回调, Start");
            while (!mChannel.isConnected() &&
                    mChannel.isConnecting()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, but onFinish still rechecks the
                    // connection, so no download starts unless the channel is connected.
                    break;
                }
            }

            MyLog.v(TAG, "等待设备连接, 等待文本回调, End");
        }

        @Override
        public void onFinish(boolean isCancel) {
            if (!isCancel && mChannel.isConnected()) {
                MyLog.v(TAG, "设备通道文本回调完成, 尝试下载图片...");
                // Sets the download target for this channel index to mImageSavePath before
                // requesting mImagePath from the device; updateAlarmImg later reads the file from
                // that same path.
                Jni.setDownloadFileName(mChannel.getIndex(), mImageSavePath);
                PlayUtil.octDownloadFile(mChannel.getIndex(), mImagePath, 0);
            } else {
                MyLog.v(TAG, "取消等待下载报警图片的任务...");
                // A cancelled or failed wait reports no image, which hides both spinners when the
                // channel is not connected.
                updateAlarmImg(false);
            }
        }
    };

    public AlarmDetails2Dialog(@NonNull Context context) {
        super(context, R.style.customDialog);
        // The context is cast to JVDev2AlarmListActivity, so creating the dialog from any other
        // context throws ClassCastException.
        mActivity = (JVDev2AlarmListActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm_details);

        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        // Spinners are switched on only when the alarm has a recording path; for a null or empty
        // path they keep their layout visibility.
        if (mVideoPath != null && !mVideoPath.equalsIgnoreCase("")) {
            mProgress.setVisibility(View.VISIBLE);
            mProgressLook.setVisibility(View.VISIBLE);
        }

        mTime.setText(mTimeStr);

        // setLookBtnStatus runs first and may start a connection; showImage then picks its
        // download branch from the channel state at that moment.
        setLookBtnStatus();
        showImage();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_look})
    public void doOnclick(View v) {
        // The look button is also routed here by the binding, but only the cancel id has a case,
        // so for that button this switch does nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The task is cancelled only if it is still pending or running, then restarted
                // before the dialog closes, since the same task object serves later pops.
                if (!mDownloadImgTask.isCancelled() && !mDownloadImgTask.isDone()) {
                    mDownloadImgTask.cancel();
                }
                mDownloadImgTask.restart();
                mActivity.interruptDisconnectTask();
                dismiss();
                break;
        }
    }

    /**
     * Every field that onStart reads must be set before show(), which runs onCreate on first show
     * and then onStart. imageSavePath is the local file the snapshot is read from or downloaded
     * to.
     */
    public void pop(Channel channel, AlarmMsgBean msg, String imageSavePath, String title) {
        mChannel = channel;
        mCloudNo = msg.getDevGuid();
        mMsgId = msg.getGuid();
        mImagePath = msg.getPicName();
        mVideoPath = msg.getVideoName();
        mTimeStr = msg.getTimeStr();
        mTitle = title;
        mImageSavePath = imageSavePath;

        // Only unread messages (isRead() == 0) are marked read on the server, so reopening a read
        // alarm sends no request.
        if (msg.isRead() == 0) {
            updateReadState();
        }

        MyLog.e(TAG, "sdladghldig =" + mImagePath);
        this.show();
    }

    /**
     * Sends the single message id to the server. On success it posts a MsgEvent of type 3 carrying
     * that id; on error it only logs.
     */
    public void updateReadState() {
        String[] uidArray = new String[1];
        uidArray[0] = mMsgId;
        JacJni.getInstance().updateAlarmState(mCloudNo, uidArray, new ResponseListener() {
            @Override
            public void onSuccess(String jsonStr, boolean verify) {
                // 通知报警列表更新
                MsgEvent event = new MsgEvent(3);
                event.setAguid(mMsgId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode, String jsonStr) {
                MyLog.e(TAG, "update msg state error:[" + errorCode + "]" + jsonStr);
            }
        });
    }

    /*
     * 设置查看录像按钮状态
     */
    public void setLookBtnStatus() {
        // The button starts disabled and is enabled only when the channel is already connected and
        // a recording path exists. While connecting, it stays disabled with its spinner showing.
        mLookBtn.setEnabled(false);
        if (mChannel.isConnecting()) {
            MyLog.v(TAG, "通道正在连接中...");
        } else if (mChannel.isConnected()) {    // 如果通道已经连接成功，判断录像地址是否为空
            MyLog.v(TAG, "通道已经连接成功.");
            if (!TextUtils.isEmpty(mVideoPath)) {
                mLookBtn.setEnabled(true);
            } else {
                MyLog.v(TAG, "报警视频地址为空, 禁用查看视频按钮.");
                mLookBtn.setEnabled(false);
            }
            mProgressLook.setVisibility(View.GONE);
        } else {
            // 直接连接 后面的工作交给回调方法处理
            mActivity.startConnect(mChannel.getIndex(), mChannel);
        }
    }

    private void showImage() {
        // Clears any previous image first, so a reopened dialog does not show the last alarm's
        // snapshot while the new one loads.
        mImage.setImageURI("");
        File file = new File(mImageSavePath);
        if (!TextUtils.isEmpty(mImageSavePath) && file.exists()) {
            MyLog.v(TAG, "本地存在报警图片,直接展示");
            String uriLocal = TextUtils.concat("file://", file.getPath()).toString();
            mImage.setImageURI(uriLocal);
            mProgress.setVisibility(View.GONE);
        } else if (!(TextUtils.isEmpty(mImagePath) || !mImagePath.contains("/"))) {
            MyLog.v(TAG, "本地不存在报警图片,从设备上下载");
            String[] strArray = mImagePath.split("/");
            // The second-to-last path segment names the directory, so a/b/c.jpg gives timeInfo b
            // and a directory of ALARM_IMG_PATH, the cloud number, _b and a separator.
            String timeInfo = strArray[strArray.length - 2];
            String savePath = AppConsts.ALARM_IMG_PATH + mCloudNo + "_" + timeInfo + File.separator;
            FileUtil.createDirectory(savePath);
            downloadAlarmImage();
        } else {
            if (TextUtils.isEmpty(mImagePath)) {
                MyLog.v(TAG, "报警图片地址为空.");
            } else {
                MyLog.v(TAG, "报警图片地址错误. url:" + mImagePath);
            }
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses by channel state. When connected it downloads immediately. When the channel is
     * neither connecting nor flagged for disconnect it gives up and hides both spinners. Otherwise
     * it hands off to mDownloadImgTask to wait.
     */
    private void downloadAlarmImage() {
        MyLog.v(TAG, "设备通道文本回调完成, 尝试下载图片...：isConnected=" + mChannel.isConnected() + ";isConnecting=" +
                mChannel.isConnecting() + ";isNeedDisconnect=" + mChannel.isNeedDisconnect());

        //图片下载需要确保通道是已经连接成功的
        if (mChannel.isConnected()) {   // 已经连接
            MyLog.v(TAG, "设备通道文本回调完成, 尝试下载图片...");
            Jni.setDownloadFileName(mChannel.getIndex(), mImageSavePath);
            PlayUtil.octDownloadFile(mChannel.getIndex(), mImagePath, 0);
        } else if (!mChannel.isConnecting() && !mChannel.isNeedDisconnect()) {
            MyLog.v(TAG, "连接设备通道失败");
            mProgress.setVisibility(View.GONE);
            mProgressLook.setVisibility(View.GONE);
        } else {    // 开始等待
            BackgroundHandler.execute(mDownloadImgTask);
        }
    }

    /**
     * On success it shows the downloaded file if it exists. Whatever the result, a disconnected
     * channel hides both spinners, while a connected one leaves the image spinner up when no file
     * was found.
     */
    public void updateAlarmImg(boolean isSuccess) {
        if (isSuccess) {
            File file = new File(mImageSavePath);
            if (file.exists()) {
                String uriLocal = TextUtils.concat("file://", file.getPath()).toString();
                mImage.setImageURI(uriLocal);
                mProgress.setVisibility(View.GONE);
            }
        }

        if (!mChannel.isConnected()) {
            mProgress.setVisibility(View.GONE);
            mProgressLook.setVisibility(View.GONE);
        }
    }

    /**
     * 更新查看按钮状态
     *
     * @param success 是否连接成功
     */
    public void updateLookBtn(boolean success) {
        // Same enable rule as setLookBtnStatus, but it takes the connection outcome as an
        // argument: enabled only on success with a non-empty recording path.
        if (success && !TextUtils.isEmpty(mVideoPath)) {
            mLookBtn.setEnabled(true);
        } else {
            if (!success) {
                MyLog.v(TAG, "通道连接失败, 禁用查看视频按钮.");
            } else {
                MyLog.v(TAG, "报警视频地址为空, 禁用查看视频按钮.");
            }

            mLookBtn.setEnabled(false);
        }

        mProgressLook.setVisibility(View.GONE);
        // A failed connection also cancels any pending image wait, so it stops polling a channel
        // that will not connect.
        if (!success) {
            if (!mDownloadImgTask.isCancelled() && !mDownloadImgTask.isDone()) {
                mDownloadImgTask.cancel();
            }
        }
    }

    @OnClick(R.id.btn_look)
    public void doOnClick(View v) {
        // Converts the stored alarm time to clock time for playback, e.g. a yyyyMMddHHmmss value
        // ending in 123045 becomes 12:30:45.
        String alarmTime = String2TimeUtil.dateString2Time(mTimeStr, "yyyyMMddHHmmss", "HH:mm:ss");

        MyLog.v(TAG, "mVideoPath" + mVideoPath + ";alarmTime" + alarmTime);
        // After handing off to playback the dialog dismisses itself without cancelling
        // mDownloadImgTask, unlike the cancel button.
        PlayBridgeUtil.jumpAlarmPlay2(mActivity, mChannel.getIndex(), mChannel.getChannel(), mVideoPath, alarmTime,
                mChannel.isSupportVIFrame(), mTitle);
        MyLog.e("SupportVIFrame", "AlarmDetailsDialog，doOnClick：isSupportVIFrame=" + mChannel.isSupportVIFrame());
        dismiss();
    }
}
