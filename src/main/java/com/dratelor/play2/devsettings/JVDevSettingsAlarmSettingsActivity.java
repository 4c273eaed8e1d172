/*
 * Reads a device channel's alarm settings over remote-config requests and lets the user pick one
 * alarm mode (motion, intrusion, occlusion or off) and toggle its sound, light and sensitivity
 * options. Requests go out through PlayUtil.octRemoteConfig, and replies come back through
 * onHandler, which routes on the reply's "method" field. Each reply fills one of the cached
 * configs (mMoveData, mInvadeData, mHideData) or the support flags, then calls checkMode, which
 * derives mModeIndex and redraws the panels. Every toggle edits a cached config in place and sends
 * the whole object back at once. Saved-elsewhere events and activity results trigger fresh reads
 * so that later saves start from current data.
 */
package com.dratelor.play2.devsettings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.bean.DevInfo_INF;
import com.dratelor.play2.bean.DevInfo_MyDetect;
import com.dratelor.play2.bean.DevSettingsEvent;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVDevSettingsAlarmSettingsActivity extends DevSettingsBaseActivity {

    private static final String TAG = "JVDevSettingsAlarm";

    /**
     * Public constant of 100, the same value sensitivityOnClick sets as the seek bar maximum.
     */
    public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;

    private RelativeLayout alarmSoundSelect;//告警声音选择
    private RelativeLayout alarmModeSelect;//告警模式选择
    private TextView alarmModeSubtitle;//告警模式描述
    private TextView alarmModeValue;//告警模式简称

    private LinearLayout moveAlarm;//动检系列
    private TextView moveSenValue;//动检灵敏度
    private TextView moveSoundSwitch;//动检声音开关
    private TextView moveLightSwitch;//动检灯光开关

    private LinearLayout invadeAlarm;//入侵侦测系列
    private TextView invadeSoundSwitch;//入侵侦测声音开关
    private TextView invadeLightSwitch;//入侵侦测灯光开关

    private LinearLayout hideAlarm;//遮挡告警系列
    private TextView hideSoundSwitch;//遮挡告警声音开关
    private TextView hideLightSwitch;//遮挡告警灯光开关

    private TopBarLayout topBarLayout;

    private String[] mModeData;//告警模式
    private String[] mModeShortData;//告警模式简称
    private String[] mModeIntroData;//告警模式描述
    private Dialog mModeDialog;//告警模式选择弹框
    /**
     * Stays -1 until the first checkMode; 0 to 3 then index the three mode string arrays, and 3 is
     * the all-alarms-off mode.
     */
    private int mModeIndex = -1;//告警模式

    /**
     * The motion config is a typed bean, while intrusion and occlusion are kept as raw reply
     * "result" objects; all three are edited in place and resent in full.
     */
    private DevInfo_MyDetect mMoveData;//动检数据
    private JSONObject mInvadeData;//入侵侦测数据
    private JSONObject mHideData;//遮挡告警数据

    private Drawable mChecked;//开关图片选中
    private Drawable mUnchecked;//开关图片未选中

    /**
     * Filled from the hardware-info or channel-features reply; it decides, together with the mode,
     * which sound and light rows are shown.
     */
    private boolean isbAlarmSoundSupport = false;

    private boolean isSupportLight = false;

    /**
     * Both stay false until the ivp_support_get reply arrives, so earlier replies can only resolve
     * to motion or off.
     */
    private boolean canInvade, canHide;//是否支持入侵侦测和遮挡告警

    /**
     * Starts at 1 and is replaced by the device's value in parseMoveData; setDetect writes it into
     * every motion save.
     */
    private int moveSensitive = 1;

    /**
     * A devType of 5 takes the channel-features path for support flags; lastClickIndex and mIndex
     * are both read from the "connectIndex" extra.
     */
    private int devType = 0, channelId, lastClickIndex;

    /**
     * Passed to the alarm-sound screen; it is replaced only by a reported rate greater than zero.
     */
    private int sampleRate = 16000;//表示使用16K的采样率


    /**
     * Only message code 225 is handled. Its obj is parsed as a JSON reply and routed by "method".
     * Any exception, such as a missing key or a null obj, is printed and swallowed, which leaves
     * the cached state as it was.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 225:
                try {
                    JSONObject mObject = new JSONObject(obj.toString());
                    switch (mObject.optString("method")) {
                        case "channels_features_get":// 获取通道能力
                            // Uses only the entry whose "channelid" matches this screen's channel,
                            // and only when devType is 5.
                            if (mObject.getJSONObject("error").getInt("errorcode") == 0) {
                                JSONArray result = mObject.getJSONObject("result").getJSONArray("all");
                                for (int i = 0; i < result.length(); i++) {
                                    if (result.getJSONObject(i).getInt("channelid") == channelId) {
                                        if (devType == 5) {
                                            isbAlarmSoundSupport = result.getJSONObject(i).getBoolean("bAlarmSoundSupport");
                                            isSupportLight = result.getJSONObject(i).getBoolean("bDualLightSupport");
                                            MyLog.e("channels_features_get---1", "isSupportLight=" + isSupportLight);
                                            // Light is supported if either flag is set:
                                            // bDualLightSupport false with bAlarmLightSupport true
                                            // gives true.
                                            if (!isSupportLight) {
                                                boolean isAlarmLightSupport = result.getJSONObject(i).getBoolean("bAlarmLightSupport");
                                                if (isAlarmLightSupport) {
                                                    isSupportLight = true;
                                                } else {
                                                    isSupportLight = false;
                                                }
                                            }
                                            MyLog.e("channels_features_get---2", "isSupportLight=" + isSupportLight);
                                            if (devType == 5) {
                                                int AlarmSoundSampleRate = result.getJSONObject(i).getInt("AlarmSoundSampleRate");
                                                MyLog.e(TAG, "sampleTempNVR-AlarmSoundSampleRate=" + AlarmSoundSampleRate);
                                                // A zero or negative rate keeps the previous value,
                                                // which starts at 16000.
                                                if (AlarmSoundSampleRate > 0) {
                                                    sampleRate = AlarmSoundSampleRate;
                                                }
                                            }

                                            checkedSupportAlarmSoundAndLight();
                                        }
                                        // Leaves the channel loop after the first matching entry.
                                        break;
                                    }
                                }
                            }
                            break;
                        case "dev_get_hwinfo"://ipc 获取硬件信息
                            // For devType 5 this reply only triggers the channels_features_get
                            // request, and the support flags and sample rate come from that later
                            // reply instead.
                            DevInfo_INF mDevInfo_INF = JSON.parseObject(obj.toString(), DevInfo_INF.class);
                            if (devType != 5) {
                                isbAlarmSoundSupport = mDevInfo_INF.getResult().isbAlarmSoundSupport();
                                isSupportLight = mDevInfo_INF.getResult().isBDualLightSupport();
                                if (!isSupportLight) {
                                    boolean isAlarmLightSupport = mDevInfo_INF.getResult().isBAlarmLightSupport();
                                    if (isAlarmLightSupport) {
                                        isSupportLight = true;
                                    } else {
                                        isSupportLight = false;
                                    }
                                }
                                checkedSupportAlarmSoundAndLight();
                            } else {
                                PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.channels_features_get(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
                            }
                            if (devType != 5) {
                                int AlarmSoundSampleRate = mDevInfo_INF.getResult().getAlarmSoundSampleRate();
                                MyLog.e(TAG, "sampleTempIPC-AlarmSoundSampleRate=" + AlarmSoundSampleRate);
                                if (AlarmSoundSampleRate > 0) {
                                    sampleRate = AlarmSoundSampleRate;
                                }
                            }
                            break;

                        case "mdetect_get_param"://获取动检数据
                            // A non-zero error code shows the code in a toast and closes the
                            // screen, because no motion config was cached.
                            mMoveData = JSON.parseObject(obj.toString(), DevInfo_MyDetect.class);
                            if (mMoveData.getError().getErrorcode() == 0) {
                                parseMoveData();
                                checkMode();
                            } else {
                                ToastUtil.show(this, mMoveData.getError().getErrorcode());
                                finish();
                            }
                            break;
                        case "mdetect_set_param"://设置动检数据
                            // On failure the mode is re-derived from the cached objects, which
                            // already hold the local edit.
                            if (mObject.getJSONObject("error").getInt("errorcode") == 0) {//成功
                                ToastUtil.show(this, R.string.devset_dev_success);
                            } else {//失败
                                ToastUtil.show(this, R.string.delete_failed);
                                checkMode();
                            }
                            break;
                        case "ivp_rl_get_param"://获取电子围栏数据
                            // The whole "result" object is cached and is later sent back as the
                            // intrusion config.
                            mInvadeData = mObject.getJSONObject("result");
                            parseInvadeData();
                            checkMode();
                            break;
                        case "ivp_rl_set_param"://设置电子围栏数据
                            if (mObject.getJSONObject("error").getInt("errorcode") == 0) {//成功
                                ToastUtil.show(this, R.string.devset_dev_success);
                            } else {//失败
                                ToastUtil.show(this, R.string.delete_failed);
                                checkMode();
                            }
                            break;
                        case "ivp_hide_get_param"://获取遮挡报警数据
                            mHideData = mObject.getJSONObject("result");
                            parseHideData();
                            checkMode();
                            break;
                        case "ivp_hide_set_param"://设置遮挡报警数据
                            if (mObject.getJSONObject("error").getInt("errorcode") == 0) {//成功
                                ToastUtil.show(this, R.string.devset_dev_success);
                            } else {//失败
                                ToastUtil.show(this, R.string.delete_failed);
                                checkMode();
                            }
                            break;
                        // This is the last of the startup requests, and its reply closes the
                        // dialog opened in initUi. getBoolean throws on a missing key, and the
                        // outer catch then skips checkMode.
                        case "ivp_support_get":
                            dismissDialog();
                            canInvade = mObject.getJSONObject("result").getBoolean("bRLSupport");
                            canHide = mObject.getJSONObject("result").getBoolean("bHideSupport");
                            checkMode();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    protected void initSettings() {
        // Missing extras default to 0, so channel 0 and a non-5 devType are assumed.
        devType = getIntent().getIntExtra("devType", 0);
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);

        // These two drawables are shared by every switch row, which shows state only through its
        // right-hand icon.
        mChecked = getResources().getDrawable(R.drawable.ic_set_btn_on);
        mUnchecked = getResources().getDrawable(R.drawable.ic_set_btn_off);
        MyLog.e(TAG, "8888888devType=" + devType + ", mIndex=" + mIndex + ", channelId=" + channelId);
        // Parallel arrays indexed by mModeIndex; indices 0 to 3 are used directly, so each needs
        // at least four entries.
        mModeData = getResources().getStringArray(R.array.array_alarm_mode);
        mModeShortData = getResources().getStringArray(R.array.array_alarm_mode_short);
        mModeIntroData = getResources().getStringArray(R.array.array_alarm_mode_intro);

        // Registration is paired with the unregister in freeMe.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_setting);

        topBarLayout = (TopBarLayout) this.getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    getString(R.string.devset_dev_title), this);
        }

        alarmSoundSelect = (RelativeLayout) findViewById(R.id.devset_alarm_sound_select);// 告警声音选择
        alarmModeSelect = (RelativeLayout) findViewById(R.id.devset_alarm_mode_select);// 告警模式选择
        alarmModeSubtitle = (TextView) findViewById(R.id.devset_alarm_mode_subtitle);
        alarmModeValue = (TextView) findViewById(R.id.devset_alarm_mode_value);

        moveAlarm = (LinearLayout) findViewById(R.id.devset_alarm_mode_move);
        moveSenValue = (TextView) findViewById(R.id.devset_alarm_move_sen_value);
        moveSoundSwitch = (TextView) findViewById(R.id.devset_alarm_move_switch_sound);
        moveLightSwitch = (TextView) findViewById(R.id.devset_alarm_move_switch_light);

        invadeAlarm = (LinearLayout) findViewById(R.id.devset_alarm_mode_invade);
        invadeSoundSwitch = (TextView) findViewById(R.id.devset_alarm_invade_switch_sound);
        invadeLightSwitch = (TextView) findViewById(R.id.devset_alarm_invade_switch_light);

        hideAlarm = (LinearLayout) findViewById(R.id.devset_alarm_mode_hide);
        hideSoundSwitch = (TextView) findViewById(R.id.devset_alarm_hide_switch_sound);
        hideLightSwitch = (TextView) findViewById(R.id.devset_alarm_hide_switch_light);

        alarmSoundSelect.setOnClickListener(this);
        alarmModeSelect.setOnClickListener(this);
        findViewById(R.id.devset_alarm_move_area).setOnClickListener(this);
        findViewById(R.id.devset_alarm_move_sensitiveness).setOnClickListener(this);
        findViewById(R.id.devset_alarm_move_time).setOnClickListener(this);
        findViewById(R.id.devset_alarm_move_sound).setOnClickListener(this);
        findViewById(R.id.devset_alarm_move_light).setOnClickListener(this);

        findViewById(R.id.devset_alarm_invade_line).setOnClickListener(this);
        findViewById(R.id.devset_alarm_invade_area).setOnClickListener(this);
        findViewById(R.id.devset_alarm_invade_time).setOnClickListener(this);
        findViewById(R.id.devset_alarm_invade_sound).setOnClickListener(this);
        findViewById(R.id.devset_alarm_invade_light).setOnClickListener(this);

        findViewById(R.id.devset_alarm_hide_time).setOnClickListener(this);
        findViewById(R.id.devset_alarm_hide_sound).setOnClickListener(this);
        findViewById(R.id.devset_alarm_hide_light).setOnClickListener(this);

        // mModeIndex is still -1 here, so this hides every sound and light row until a mode is
        // known.
        checkedSupportAlarmSoundAndLight();

        // The dialog opened here is dismissed only when the ivp_support_get reply is handled.
        createDialog("", false);

        // getDetect posts its own 200 ms delay, so requests leave 100 ms apart: motion, intrusion,
        // occlusion, hardware info, then support. Replies may come in any order, and each one that
        // runs checkMode re-derives the mode with whatever has arrived.
        getDetect();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getIPV_RL();
            }
        }, 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getIPV_Hide();
            }
        }, 400);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dev_get_hwinfo();
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupport();
            }
        }, 600);
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. Tags 0 to 2 re-read the config another screen saved, so the next
     * toggle here sends that newer copy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(DevSettingsEvent event) {
        switch (event.getEventTag()) {
            case 0://动检数据已保存
                getDetect();
                break;
            case 1://入侵侦测数据已保存
                getIPV_RL();
                break;
            case 2://遮挡报警数据已保存
                getIPV_Hide();
                break;
        }
    }

    /**
     * Nothing is saved on leaving; each toggle or mode choice is sent to the device at once.
     */
    @Override
    protected void saveSettings() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            this.finish();
        } else if (id == R.id.devset_alarm_sound_select) {
            // The sound screen gets the sample rate learned from the device; a result code of 200
            // for request 400 reloads the motion config.
            Intent sound = new Intent();
            sound.setClass(JVDevSettingsAlarmSettingsActivity.this,
                    JVDevSettingsNewMain_AlarmSoundActivity.class);
            sound.putExtra("imgpath",
                    getIntent().getExtras().getString("imgpath"));
            sound.putExtra("connectIndex", lastClickIndex);
            sound.putExtra("channelId", channelId);
            sound.putExtra("user", getIntent().getStringExtra("user"));
            sound.putExtra("pwd", getIntent().getStringExtra("pwd"));
            sound.putExtra("sampleRate", sampleRate);
            sound.putExtra("devType", devType);
            this.startActivityForResult(sound, 400);
        } else if (id == R.id.devset_alarm_mode_select) {
            // Ignored until checkMode has set a mode from device data.
            if (mModeIndex == -1) {
                return;
            }
            showAlarmModeDialog();
        } else if (id == R.id.devset_alarm_move_area) {
            Intent area = new Intent();
            area.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsNewMain_AlarmAreaActivity.class);
            area.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
            area.putExtra("connectIndex", lastClickIndex);
            area.putExtra("channelId", channelId);
            area.putExtra("user", getIntent().getStringExtra("user"));
            area.putExtra("pwd", getIntent().getStringExtra("pwd"));
            // The area screen also uses request 400, so it reloads motion data only when it
            // returns result code 200.
            area.putExtra("data", mMoveData);

            this.startActivityForResult(area, 400);
        } else if (id == R.id.devset_alarm_move_sensitiveness) {
            sensitivityOnClick();
        } else if (id == R.id.devset_alarm_move_time) {

            // The schedule screens are started without a result; "alarmMode" 0, 1 or 2 tells them
            // which alarm type to edit.
            Intent move = new Intent();
            move.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsAlarmSettingsTimeActivity.class);
            move.putExtra("name", this.getResources().getString(R.string.devset_dev_alarm_time));
            move.putExtra("connectIndex", lastClickIndex);
            move.putExtra("channelId", channelId);
            move.putExtra("devFullNo", getIntent().getStringExtra("devFullNo"));
            move.putExtra("user", getIntent().getStringExtra("user"));
            move.putExtra("pwd", getIntent().getStringExtra("pwd"));
            move.putExtra("alarmMode", 0);//0--移动侦测
            move.putExtra("devType", devType);
            this.startActivity(move);
        } else if (id == R.id.devset_alarm_move_sound) {
            // Flips the flag in the cached bean, mirrors it on the icon, then sends the bean.
            // setDetect(false) also sets bEnable and the record, client and snapshot flags.
            mMoveData.getResult().setBAlarmSoundEnable(!mMoveData.getResult().isBAlarmSoundEnable());
            if (mMoveData.getResult().isBAlarmSoundEnable()) {
                moveSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
            } else {
                moveSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
            }
            setDetect(false);
        } else if (id == R.id.devset_alarm_move_light) {
            // The icon is reset to off first and turned on only if a WhiteLight block exists and
            // its new value is true; the save is sent either way.
            moveLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
            if (mMoveData.getResult().getWhiteLight() != null) {
                mMoveData.getResult().getWhiteLight().setBEnable(!mMoveData.getResult().getWhiteLight().isBEnable());
                if (mMoveData.getResult().getWhiteLight().isBEnable()) {
                    moveLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
                }
            }
            setDetect(false);
        } else if (id == R.id.devset_alarm_invade_line) {
            Intent line = new Intent();
            line.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsAlarmInvadeLineActivity.class);
            line.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
            line.putExtra("connectIndex", lastClickIndex);
            line.putExtra("channelId", channelId);
            line.putExtra("user", getIntent().getStringExtra("user"));
            line.putExtra("pwd", getIntent().getStringExtra("pwd"));
            // The cached intrusion JSON is passed as a string; request 300 reloads it whatever
            // result code comes back.
            line.putExtra("data", mInvadeData.toString());
            this.startActivityForResult(line, 300);
        } else if (id == R.id.devset_alarm_invade_area) {
            Intent invade = new Intent();
            invade.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsAlarmInvadeAreaActivity.class);
            invade.putExtra("imgpath", getIntent().getExtras().getString("imgpath"));
            invade.putExtra("connectIndex", lastClickIndex);
            invade.putExtra("channelId", channelId);
            invade.putExtra("user", getIntent().getStringExtra("user"));
            invade.putExtra("pwd", getIntent().getStringExtra("pwd"));
            invade.putExtra("data", mInvadeData.toString());
            this.startActivityForResult(invade, 300);
        } else if (id == R.id.devset_alarm_invade_time) {
            Intent intentTime = new Intent();
            intentTime.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsAlarmSettingsTimeActivity.class);
            intentTime.putExtra("name", this.getResources().getString(R.string.devset_dev_alarm_time));
            intentTime.putExtra("connectIndex", lastClickIndex);
            intentTime.putExtra("channelId", channelId);
            intentTime.putExtra("devFullNo", getIntent().getStringExtra("devFullNo"));
            intentTime.putExtra("user", getIntent().getStringExtra("user"));
            intentTime.putExtra("pwd", getIntent().getStringExtra("pwd"));
            intentTime.putExtra("alarmMode", 1);//1--入侵侦测
            intentTime.putExtra("devType", devType);
            this.startActivity(intentTime);
        } else if (id == R.id.devset_alarm_invade_sound) {
            try {
                // optBoolean yields false for a missing key, so the first toggle of an absent flag
                // stores true.
                mInvadeData.put("bAlarmSoundEnable", !mInvadeData.optBoolean("bAlarmSoundEnable"));
                if (mInvadeData.optBoolean("bAlarmSoundEnable")) {
                    invadeSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
                } else {
                    invadeSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
                }
                setIPV_RL(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.devset_alarm_invade_light) {
            try {
                invadeLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
                // optJSONObject returns null when the WhiteLight block is absent, which leaves the
                // icon off and sends the config unchanged apart from the enable flags.
                if (mInvadeData.optJSONObject("WhiteLight") != null) {
                    mInvadeData.getJSONObject("WhiteLight").put("bEnable", !mInvadeData.getJSONObject("WhiteLight").optBoolean("bEnable"));
                    if (mInvadeData.getJSONObject("WhiteLight").optBoolean("bEnable")) {
                        invadeLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
                    }
                }
                setIPV_RL(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.devset_alarm_hide_time) {
            Intent intentHideTime = new Intent();
            intentHideTime.setClass(JVDevSettingsAlarmSettingsActivity.this, JVDevSettingsAlarmSettingsTimeActivity.class);
            intentHideTime.putExtra("name", this.getResources().getString(R.string.devset_dev_alarm_time));
            intentHideTime.putExtra("connectIndex", lastClickIndex);
            intentHideTime.putExtra("channelId", channelId);
            intentHideTime.putExtra("devFullNo", getIntent().getStringExtra("devFullNo"));
            intentHideTime.putExtra("user", getIntent().getStringExtra("user"));
            intentHideTime.putExtra("pwd", getIntent().getStringExtra("pwd"));
            intentHideTime.putExtra("alarmMode", 2);//2遮挡报警
            intentHideTime.putExtra("devType", devType);
            this.startActivity(intentHideTime);
        } else if (id == R.id.devset_alarm_hide_sound) {
            try {
                // Same flip as the intrusion sound toggle, applied to the occlusion config and
                // sent through setIPV_Hide.
                mHideData.put("bAlarmSoundEnable", !mHideData.optBoolean("bAlarmSoundEnable"));
                if (mHideData.optBoolean("bAlarmSoundEnable")) {
                    hideSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
                } else {
                    hideSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
                }
                setIPV_Hide(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.devset_alarm_hide_light) {
            try {
                hideLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
                if (mHideData.getJSONObject("WhiteLight") != null) {
                    mHideData.getJSONObject("WhiteLight").put("bEnable", !mHideData.getJSONObject("WhiteLight").optBoolean("bEnable"));
                    if (mHideData.getJSONObject("WhiteLight").optBoolean("bEnable")) {
                        hideLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
                    }
                }
                // Passing false also enables occlusion detection and its client and record flags.
                setIPV_Hide(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Motion reloads only on request 400 with result 200, and intrusion reloads on any result
        // for 300; occlusion is refreshed only through EventBus tag 2.
        if (requestCode == 400 && resultCode == 200) {
            getDetect();
        } else if (requestCode == 300) {
            getIPV_RL();
        }
    }

    /**
     * 选择告警方式
     */
    private void showAlarmModeDialog() {
        // The list holds only supported modes: the first and last always, the middle two only when
        // canInvade or canHide is set. List positions can therefore differ from mode indices; with
        // only canHide set the list is [0, 2, 3], and tapping row 1 matches mModeData[2].
        final List<String> supportAlarmMode = new ArrayList<String>();
        supportAlarmMode.add(mModeData[0]);
        if (canInvade) {
            supportAlarmMode.add(mModeData[1]);
        }
        if (canHide) {
            supportAlarmMode.add(mModeData[2]);
        }
        supportAlarmMode.add(mModeData[3]);

        mModeDialog = new Dialog(this, com.jovetech.CloudSee.common.R.style.customDialog);
        View mDialogView = View.inflate(this, R.layout.dialog_alarm_mode_new, null);

        ListView lvAlarmMode = (ListView) mDialogView.findViewById(R.id.lv_alarm_mode);
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.item_alarm_mode, R.id.tv_alarm_mode, supportAlarmMode);
        lvAlarmMode.setAdapter(mAdapter);
        lvAlarmMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < mModeData.length; j++) {
                    if (TextUtils.equals(supportAlarmMode.get(i), mModeData[j])) {
                        // 列表位置与模式下标不一定相同，按选中的模式比较
                        int newIndex;
                        // The last row is always the off entry, so it maps to 3 even if its text
                        // equals an earlier entry.
                        if (i == supportAlarmMode.size() - 1) {
                            newIndex = 3;
                        } else {
                            newIndex = j;
                        }
                        // Re-picking the current mode does nothing; a new mode redraws the panels,
                        // then writes all three configs.
                        if (newIndex != mModeIndex) {
                            mModeIndex = newIndex;
                            switchMode();
                            setMode();
                        }
                        break;
                    }
                }
                mModeDialog.dismiss();
            }
        });
        mDialogView.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mModeDialog.dismiss();
            }
        });
        mModeDialog.setContentView(mDialogView);
        Window dialogWindow = mModeDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Not cancelable, so it closes only through a row tap or the negative button.
        mModeDialog.setCancelable(false);
        mModeDialog.show();
    }

    private void switchMode() {
        // An index outside the array, such as -1, shows the off-mode description with an empty
        // value.
        if (mModeIndex >= 0 && mModeIndex < mModeData.length) {
            alarmModeSubtitle.setText(mModeIntroData[mModeIndex]);
            alarmModeValue.setText(mModeShortData[mModeIndex]);
        } else {
            alarmModeSubtitle.setText(mModeIntroData[3]);
            alarmModeValue.setText("");
        }
        // Only the chosen mode's panel is visible; mode 3 and any other value hide all three.
        switch (mModeIndex) {
            case 0:
                moveAlarm.setVisibility(View.VISIBLE);
                invadeAlarm.setVisibility(View.GONE);
                hideAlarm.setVisibility(View.GONE);
                break;
            case 1:
                moveAlarm.setVisibility(View.GONE);
                invadeAlarm.setVisibility(View.VISIBLE);
                hideAlarm.setVisibility(View.GONE);
                break;
            case 2:
                moveAlarm.setVisibility(View.GONE);
                invadeAlarm.setVisibility(View.GONE);
                hideAlarm.setVisibility(View.VISIBLE);
                break;
            default:
                moveAlarm.setVisibility(View.GONE);
                invadeAlarm.setVisibility(View.GONE);
                hideAlarm.setVisibility(View.GONE);
                break;
        }
        // Sound and light rows depend on mModeIndex, so they are recomputed after every mode
        // change.
        checkedSupportAlarmSoundAndLight();
    }

    void getDetect() {
        // Posted on a view, so it needs initUi to have run; the request leaves 200 ms later.
        alarmModeSelect.postDelayed(new Runnable() {
            public void run() {
                PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.mdetect_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
            }
        }, 200);
    }

    void getIPV_RL() {
        PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_rl_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    void getIPV_Hide() {
        PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_hide_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    void getSupport() {
        PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_support_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    void dev_get_hwinfo() {
        PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.dev_get_hwinfo(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    /**
     * isDefence true turns a config off. The chosen mode's config is enabled and the other two are
     * disabled. Mode 1 sends motion off, intrusion on and occlusion off, and the default case
     * sends all three off.
     */
    private void setMode() {
        switch (mModeIndex) {
            case 0://移动侦测
                setDetect(false);
                setIPV_RL(true);
                setIPV_Hide(true);
                break;
            case 1://入侵侦测
                setDetect(true);
                setIPV_RL(false);
                setIPV_Hide(true);
                break;
            case 2://遮挡告警
                setDetect(true);
                setIPV_RL(true);
                setIPV_Hide(false);
                break;
            default://关闭告警
                setDetect(true);
                setIPV_RL(true);
                setIPV_Hide(true);
                break;
        }
    }

    /**
     * With no motion config cached, this shows a toast and requests one instead of sending.
     */
    void setDetect(boolean isDefence) {
        if (mMoveData == null) {
            ToastUtil.show(this, R.string.load_failed);
            getDetect();
            return;
        }
        mMoveData.getResult().setBEnable(!isDefence);
        // Enabling also forces recording, client output and snapshot on, while disabling leaves
        // them as they were.
        if (!isDefence) {
            mMoveData.getResult().setBEnableRecord(true);
            mMoveData.getResult().setBOutClient(true);
            mMoveData.getResult().setBSnapshot(true);
        }
        // Sensitivity is always overwritten, so saving before the first motion reply sends the
        // initial value 1.
        mMoveData.getResult().setSensitivity(moveSensitive);
        // Only the bean's result part is serialized with fastjson and sent as the new parameters.
        String data = JSON.toJSONString(mMoveData.getResult());
        PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.mdetect_set_param(channelId, data, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    /**
     * Same pattern as setDetect for the intrusion JSON: bEnable is !isDefence, and enabling also
     * sets bOutClient and bEnableRecord.
     */
    void setIPV_RL(boolean isDefence) {
        if (mInvadeData == null) {
            ToastUtil.show(this, R.string.load_failed);
            getIPV_RL();
            return;
        }
        try {
            mInvadeData.put("bEnable", !isDefence);
            if (!isDefence) {
                mInvadeData.put("bOutClient", true);
                mInvadeData.put("bEnableRecord", true);
            }
            PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_rl_set_param(channelId, mInvadeData.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Occlusion counterpart of setIPV_RL, editing and sending mHideData.
     */
    void setIPV_Hide(boolean isDefence) {
        if (mHideData == null) {
            ToastUtil.show(this, R.string.load_failed);
            getIPV_Hide();
            return;
        }
        try {
            mHideData.put("bEnable", !isDefence);
            if (!isDefence) {
                mHideData.put("bOutClient", true);
                mHideData.put("bEnableRecord", true);
            }
            PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_hide_set_param(channelId, mHideData.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查当前模式
     */
    private void checkMode() {
        // Priority is motion, then intrusion, then occlusion, then off, so if the device reports
        // several enabled the first wins. For example, motion disabled with canInvade and
        // intrusion bEnable both true gives 1. Intrusion and occlusion count only once their
        // support flags are set.
        if (mMoveData != null && mMoveData.getResult().isBEnable()) {
            mModeIndex = 0;
        } else if (canInvade && mInvadeData != null && mInvadeData.optBoolean("bEnable")) {
            mModeIndex = 1;
        } else if (canHide && mHideData != null && mHideData.optBoolean("bEnable")) {
            mModeIndex = 2;
        } else {
            mModeIndex = 3;
        }

        switchMode();
    }

    /**
     * 解析动检数据
     */
    private void parseMoveData() {
        // The area row is hidden when the device uses grids or reports a zero maximum rectangle
        // width or height.
        if (mMoveData.getResult().isBUseGrids() || mMoveData.getResult().getMaxRectH() == 0 || mMoveData.getResult().getMaxRectW() == 0) {
            findViewById(R.id.devset_alarm_move_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.devset_alarm_move_area).setVisibility(View.VISIBLE);
        }
        moveSensitive = mMoveData.getResult().getSensitivity();
        moveSenValue.setText(String.valueOf(moveSensitive));
        if (mMoveData.getResult().isBAlarmSoundEnable()) {
            moveSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
        } else {
            moveSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        }
        // The icon is reset to off first, so a missing WhiteLight block shows the light as off.
        moveLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        if (mMoveData.getResult().getWhiteLight() != null) {
            if (mMoveData.getResult().getWhiteLight().isBEnable()) {
                moveLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
            }
        }
    }

    /**
     * 解析入侵侦测数据
     */
    private void parseInvadeData() {
        if (mInvadeData.optBoolean("bAlarmSoundEnable")) {
            invadeSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
        } else {
            invadeSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        }
        invadeLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        // Same reset-then-set pattern as the motion light icon, read from the intrusion JSON.
        if (mInvadeData.optJSONObject("WhiteLight") != null) {
            if (mInvadeData.optJSONObject("WhiteLight").optBoolean("bEnable")) {
                invadeLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
            }
        }
    }

    /**
     * 解析遮挡报警数据
     */
    private void parseHideData() {
        if (mHideData.optBoolean("bAlarmSoundEnable")) {
            hideSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
        } else {
            hideSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        }
        hideLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mUnchecked, null);
        // Same reset-then-set pattern, read from the occlusion JSON.
        if (mHideData.optJSONObject("WhiteLight") != null) {
            if (mHideData.optJSONObject("WhiteLight").optBoolean("bEnable")) {
                hideLightSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null, mChecked, null);
            }
        }
    }

    /**
     * 灵敏度设置
     */
    private void sensitivityOnClick() {
        // Opens a dialog with a 0 to 100 seek bar that starts at the current sensitivity and shows
        // the live value; only Save applies it.
        CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(
                JVDevSettingsAlarmSettingsActivity.this).inflate(
                R.layout.dialog_devset_alarm_sensitive, null);

        final SeekBar seekBar = (SeekBar) view
                .findViewById(R.id.devset_sensity_seek);
        final TextView textView = (TextView) view
                .findViewById(R.id.devset_sensity_progress);

        // 设置seekBar的最大值为100
        seekBar.setProgress(moveSensitive);
        textView.setText(moveSensitive + "");
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only the preview text changes while dragging; the value is read from the bar
                // when Save is pressed.
                textView.setText(progress + "");
            }
        });

        // The title is the fourth entry of the alarm settings string array.
        mBuilder.setTitle(
                        getResources().getStringArray(R.array.array_devset_alarm)[3])
                .setContentView(view)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The new value is shown and then sent through setDetect(false),
                                // which copies moveSensitive into the bean and also enables motion
                                // detection.
                                moveSensitive = seekBar.getProgress();
                                moveSenValue.setText(String.valueOf(moveSensitive));
                                setDetect(false);
                                mMoveData.getResult().setSensitivity(moveSensitive);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Every sound and light row is hidden first, then shown again only for a mode below the last
     * array index, so the off mode and -1 keep them hidden. Sound rows also need device support
     * and an SDK level above 22; light rows need isSupportLight.
     */
    private void checkedSupportAlarmSoundAndLight() {
        alarmSoundSelect.setVisibility(View.GONE);
        findViewById(R.id.devset_alarm_move_sound).setVisibility(View.GONE);
        findViewById(R.id.devset_alarm_invade_sound).setVisibility(View.GONE);
        findViewById(R.id.devset_alarm_hide_sound).setVisibility(View.GONE);

        findViewById(R.id.devset_alarm_move_light).setVisibility(View.GONE);
        findViewById(R.id.devset_alarm_invade_light).setVisibility(View.GONE);
        findViewById(R.id.devset_alarm_hide_light).setVisibility(View.GONE);

        if (mModeIndex >= 0 && mModeIndex < mModeData.length - 1) {
            if (isbAlarmSoundSupport && Build.VERSION.SDK_INT > 22) {
                alarmSoundSelect.setVisibility(View.VISIBLE);

                findViewById(R.id.devset_alarm_move_sound).setVisibility(View.VISIBLE);
                findViewById(R.id.devset_alarm_invade_sound).setVisibility(View.VISIBLE);
                findViewById(R.id.devset_alarm_hide_sound).setVisibility(View.VISIBLE);
            }

            if (isSupportLight) {
                findViewById(R.id.devset_alarm_move_light).setVisibility(View.VISIBLE);
                findViewById(R.id.devset_alarm_invade_light).setVisibility(View.VISIBLE);
                findViewById(R.id.devset_alarm_hide_light).setVisibility(View.VISIBLE);
            }
        }
    }
}
