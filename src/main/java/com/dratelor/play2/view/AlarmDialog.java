/*
 * Pops up a full-width alarm notice for a JSON push message, naming the device and the alarm type,
 * with vibration and sound as the play settings allow. pop parses the message and then shows the
 * dialog, and onStart fills in the labels. updateMsg parses a later message into a dialog that is
 * already showing and sets the labels directly. Every parsed alarm id is collected so the view
 * button can mark them all as read at once, then open playback for the alarm's device and channel.
 * Stopping the dialog halts vibration and both sound sources.
 */
package com.dratelor.play2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.push.MsgSoundUtil;
import com.dratelor.base.utils.BellMusicUtils;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.ui.JVPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警提示
 */
public class AlarmDialog extends Dialog {
    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private Button dialogCancel, dialogView;

    private TextView tvDeviceNameStr, tvAlarmTypeStr, tvDeviceName, tvAlarmType;

    private MsgSoundUtil mSoundUtil;
    private Vibrator vibrator;

    private String mAlarmID; // 消息id
    /**
     * Gains one id per parsed message and is never cleared in this class, so it holds every alarm
     * id since construction.
     */
    private List<String> mAguids; // 将报警id保存为一个集合，方便后期批量设置为已查看
    private String mGuid, mNickName;
    /**
     * One-based channel number from the message; jumpPlay turns it into a zero-based index.
     */
    private int mAlarmChannel;

    private int mType; // 消息类型
    private String mTypeName;

    private String mAlarmMsg;
    private String mTime;

    private int mAlarmType;
    private String[] alarmIpcKindArray = null;
    private String[] alarmNvrKindArray = null;

    private String mThirdDeviceName;//第三方设备名称

    public AlarmDialog(Context context) {
        super(context, R.style.customDialog);
        mContext = context;
        mAguids = new ArrayList<String>();
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm);
        setCanceledOnTouchOutside(false);

        // Clears the decor padding and makes the window match the parent's width, so the dialog
        // spans the screen.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        // Also loaded lazily in parseMsg, because pop parses the message before show, when
        // onCreate has not yet run for a new dialog.
        alarmIpcKindArray = mContext.getResources().getStringArray(
                R.array.array_ipc_alarm);
        alarmNvrKindArray = mContext.getResources().getStringArray(
                R.array.array_nvr_alarm);

        tvDeviceNameStr = (TextView) findViewById(R.id.tv_key_device);
        tvAlarmTypeStr = (TextView) findViewById(R.id.tv_key_type);

        tvDeviceName = (TextView) findViewById(R.id.tv_value_device);
        tvAlarmType = (TextView) findViewById(R.id.tv_value_type);

        dialogCancel = (Button) findViewById(R.id.dialog_cancel);
        dialogView = (Button) findViewById(R.id.dialog_view);
        dialogCancel.setOnClickListener(mOnClickListener);
        dialogView.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onStart() {
        // Fills the labels here rather than in onCreate because pop parses before showing. This
        // runs on every show with the latest parsed values.
        tvDeviceNameStr.setVisibility(View.VISIBLE);
        tvAlarmTypeStr.setVisibility(View.VISIBLE);

        tvDeviceName.setText(mNickName);
        tvAlarmType.setText(mTypeName);
    }

    @Override
    protected void onStop() {
        vibrator.cancel();
        mSoundUtil.release();
        BellMusicUtils.stopMusic();
    }

    public void pop(String msg) {
        remind();

        parseMsg(msg);

        this.show();
    }

    /**
     * Writes to the text views directly, so the dialog's onCreate must already have run.
     */
    public void updateMsg(String msg) {
        remind();

        parseMsg(msg);

        tvDeviceName.setText(mNickName);
        tvAlarmType.setText(mTypeName);
    }

    private void remind() {
        if (PlaySettings.getInstance().isAlarmVibrate()) {
            // Waits 500 ms, vibrates 2000 ms, waits 500 ms, vibrates 2000 ms, then stops; a repeat
            // index of -1 plays the pattern once.
            vibrator.vibrate(new long[]{500, 2000, 500, 2000}, -1);
        }
        if (PlaySettings.getInstance().isAlarmSoundOn()) {
            String alarmSoundUrl = PlaySettings.getInstance().getAlarmSoundUrl();
            // With no custom sound URL, the built-in message sound plays. Otherwise the URL is
            // played as music, which onStop stops.
            if (TextUtils.isEmpty(alarmSoundUrl)) {
                mSoundUtil.play(1, 0);
            } else {
                BellMusicUtils.songplay(alarmSoundUrl);
            }
        }
    }

    private void parseMsg(String msg) {
        mAlarmMsg = msg;
        MyLog.e(TAG, "2.0-mAlarmMsg=" + mAlarmMsg);
        // Every field comes from the "parm" object, and a message without it makes this line
        // throw.
        JSONObject jsonTmp = JSON.parseObject(mAlarmMsg).getJSONObject("parm");
        mAlarmID = jsonTmp.getString("aguid");
        mGuid = jsonTmp.getString("dguid");
        mThirdDeviceName = jsonTmp.getString("amsg");

        // getInteger returns a boxed value that is unboxed here, so a missing dcn throws. By
        // contrast, atype below reads as 0 when absent.
        mAlarmChannel = jsonTmp.getInteger("dcn");

        // A message without devtype keeps -1 and takes the default branch.
        int deviceType = -1;
        if (jsonTmp.containsKey("devtype")) {
            deviceType = jsonTmp.getInteger("devtype");
        }
        mType = jsonTmp.getIntValue("atype");

        switch (deviceType) {
            case 3://ipc
                if (null == alarmIpcKindArray) {
                    alarmIpcKindArray = mContext.getResources().getStringArray(
                            R.array.array_ipc_alarm);
                }
                // The alarm type indexes the name array directly, so for these device types it
                // must lie inside the array.
                mTypeName = alarmIpcKindArray[mType];
                break;
            case 5://nvr
                if (null == alarmNvrKindArray) {
                    alarmNvrKindArray = mContext.getResources().getStringArray(
                            R.array.array_nvr_alarm);
                }
                mTypeName = alarmNvrKindArray[mType];
                break;
            // For other devices only types 7, 11, 4, 9 and 10 have their own text; any other type
            // falls back to the unknown-type string.
            default:
                if (7 == mType) {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_move)
                            + mContext.getResources().getString(R.string.alarm_suffix);
                } else if (11 == mType) {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_third);
                } else if (4 == mType) {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_external);
                } else if (9 == mType) {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_intelligent);
                } else if (10 == mType) {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_lost_video);
                } else {
                    mTypeName = mContext.getResources().getString(R.string.alarm_type_unknown);
                }
                break;
        }

        Device device = AppBridgeUtil.getDeviceByGuid(mGuid);
        String realNickName = "";
        if (null != device) {
            realNickName = device.getNickname();
        }
        // The name falls back to the guid when the device is unknown or unnamed. A device with
        // more than one channel gets a channel suffix, and type 11 also appends the amsg text. For
        // example, guid G on a four-channel device becomes G, then G-<channel text>, then
        // G-<channel text>-<amsg>.
        if (TextUtils.isEmpty(realNickName)) {
            realNickName = mGuid;
        }

        if (null != device) {
            MyList<Channel> channelList = device.getChannelList();
            if (null != channelList && channelList.size() > 1) {
                realNickName += "-" + mContext.getResources().getString(R.string.alarm_channel, mAlarmChannel);
            }
        }
        if (mType == 11) {
            realNickName = realNickName + "-" + mThirdDeviceName;
        }
        mNickName = realNickName;

        mAguids.add(mAlarmID);
    }

    /**
     * An exception while handling a click still dismisses the dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int id = v.getId();
                if (id == R.id.dialog_cancel) {
                    // Cancelling posts a type 1 MsgEvent carrying the device guid before closing.
                    MsgEvent event = new MsgEvent(1);
                    event.setGuid(mGuid);
                    EventBus.getDefault().post(event);
                    dismiss();
                } else if (id == R.id.dialog_view) {
                    lookAlarmVideo();
                    dismiss();
                }

            } catch (Exception exception) {

                exception.printStackTrace();
                dismiss();
            }
        }
    };

    /**
     * 设置报警已查看
     */
    private void lookAlarmVideo() {
        AppBridgeUtil.updateAlarmMsgState(mContext, mGuid, mAguids);

        // 进入播放界面
        jumpPlay();
    }

    private void jumpPlay() {
        // channelIndex is one less than the message channel, so channel 1 opens index 0.
        // SINGLE_TOP reuses a play screen that is already on top instead of stacking another.
        int index = AppBridgeUtil.getIndexByGuid(mGuid);
        Intent it = new Intent(mContext, JVPlayActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        it.putExtra("deviceIndex", index);
        it.putExtra("channelIndex", mAlarmChannel - 1);
        mContext.startActivity(it);
    }
}
