/*
 * Loads one alarm schedule (a TaskBean) from a device, shows it, lets the user edit it and sends
 * it back, using the remote-config get and set calls picked by alarmMode (0 motion detect, 1
 * ivp_rl, 2 ivp_hide). initSettings posts a delayed get request, and its JSON reply comes in
 * through onHandler, which stores mData, sets isFirstInit and calls resumeData. On its first run
 * resumeData snapshots initData and fills AlarmTimeHelper's store with a single-period and a
 * per-weekday variant, keyed by devFullNo + "_" + connectIndex and alarmMode. Later runs and the
 * screens opened from here read and write that store. save copies the stored variant for the
 * current mode into the last device reply and sends it, and onBackPressed compares JSON snapshots
 * to decide whether to prompt.
 */
package com.dratelor.play2.devsettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ScreenUtil;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.OptionItemView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.bean.DevInfoInvade;
import com.dratelor.play2.bean.DevInfo_MyDetect;
import com.dratelor.play2.bean.DevSettingsEvent;
import com.dratelor.play2.bean.TaskBean;
import com.dratelor.play2.tools.AlarmTimeHelper;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警时间设置界面
 * 支持单时间段和按星期的多时间段两种模式
 */
public class JVDevSettingsAlarmSettingsTimeActivity extends DevSettingsBaseActivity {

    private static final String TAG = "AlarmTimeSettings";
    /**
     * Schedule being shown; on every resumeData after the first it is reloaded from
     * AlarmTimeHelper for the mode timeMode currently selects.
     */
    private TaskBean mData;
    /**
     * Wheel labels "00".."23" and "00".."59", filled by initTimerContent; each index equals its
     * numeric value, which timePickerDialog relies on.
     */
    public String[] hourContent = null;
    public String[] minuteContent = null;
    public String[] secondContent = null;
    private TopBarLayout topBarLayout;

    /**
     * Checked means single-period mode and unchecked means per-weekday mode; every AlarmTimeHelper
     * read passes isChecked() as the variant flag.
     */
    private OptionItemView timeMode;
    private LinearLayout layoutSingleTime;
    private OptionItemView startTime;
    private OptionItemView endTime;
    private OptionItemView setTime;
    private RecyclerView mRecyclerView;
    private List<String> mMultiTimeData;
    private BaseQuickAdapter mAdapter;
    private DevInfoInvade.ResultBean mInvadeData;
    private DevInfo_MyDetect mMoveData;
    /**
     * Raw "result" object from the ivp_hide get reply, kept whole so saveHide can send back every
     * field it does not touch.
     */
    private JSONObject mHideData;
    private String nowData;
    /**
     * JSON of the schedule as the device last reported or last accepted it; onBackPressed compares
     * it with nowData to detect unsaved edits.
     */
    private String initData;
    private int alarmMode;
    private String devFullNo;
    private int connectIndex;
    private int channelId;
    /**
     * Set by the "save and quit" dialog button; onHandler checks it after a successful set reply
     * to decide between closing the screen and refreshing initData.
     */
    private boolean saveThenBack = false;
    /**
     * Stays true until the first resumeData that has data, and is set back to true by every get
     * reply so the store is seeded again from fresh device data.
     */
    private boolean isFirstInit = true;

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initSettings() {
        // alarmMode selects both the get request here and the set request in save; any value other
        // than 0, 1 or 2 sends nothing, so mData stays null and resumeData returns early.
        alarmMode = getIntent().getIntExtra("alarmMode", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        // The Runnable runs at least 300 ms later on this thread's looper, after connectIndex and
        // channelId have been read below; the get methods depend on both values.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (alarmMode == 0) {
                    getDetect();
                } else if (alarmMode == 1) {
                    getIPV_RL();
                } else if (alarmMode == 2) {
                    getIPV_Hide();

                }
            }
        }, 300);

        // Also stores the index in the base class's mIndex field.
        mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);
        initTimerContent();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_settings_time);
        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.time_setting_title, this);
        topBarLayout.setRightTextRes(R.string.time_setting_save);

        timeMode = findViewById(R.id.time_mode);
        layoutSingleTime = findViewById(R.id.layout_single_time);
        startTime = findViewById(R.id.start_time);
        endTime = findViewById(R.id.end_time);
        setTime = findViewById(R.id.set_time);
        timeMode.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        setTime.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.rv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMultiTimeData = new ArrayList<>();
        // One row per weekday, filled with summary strings by setMultiTimeView; each row shows a
        // right arrow that opens that day's plan.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_option_item) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_title, item)
                        .setVisible(R.id.image_right, true)
                        .setImageResource(R.id.image_right,
                                R.drawable.ic_error_right_arrow);
                // The last row's bottom divider runs full width and every other row's divider is
                // indented 15 dp.
                if (holder.getLayoutPosition() == mAdapter.getItemCount() - 1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.bottom_line).getLayoutParams();
                    params.leftMargin = 0;
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(R.id.bottom_line).getLayoutParams();
                    params.leftMargin = ScreenUtil.dp2px(15);
                }

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The weekday passed on comes from the short-title array at the clicked position,
                // so that array must list days in the same order as array_week_title in
                // setMultiTimeView. Edits made there are picked up by onResume.
                Intent intent = new Intent(JVDevSettingsAlarmSettingsTimeActivity.this, JVDevAlarmTimePlanActivity.class);
                intent.putExtra("maxTime", mData.getMaxTime());
                intent.putExtra("alarmMode", alarmMode);
                intent.putExtra("week", getResources().getStringArray(R.array.array_week_title_short)[position]);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("connectIndex", connectIndex);
                intent.putExtra("devType", getIntent().getIntExtra("devType", 0));

                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.btn_all_day).setOnClickListener(this);

        // Paired with dismissDialog in resumeData's first-run branch, which runs once a get reply
        // has set mData.
        createDialog("", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from the plan and day-select screens, so their changes to the
        // AlarmTimeHelper store show up here.
        resumeData();
    }


    @Override
    public void onBackPressed() {
        // Serializes the stored variant for the current mode. If the user only switched mode and
        // that variant differs from the device data, the strings differ and the save prompt
        // appears.
        nowData = JSON.toJSONString(AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked()));
        Log.e(TAG, "onBackPressed: initData=" + initData);
        Log.e(TAG, "onBackPressed: nowData=" + nowData);
        if (!TextUtils.equals(initData, nowData)) {
            CustomDialog dlg = new CustomDialog.Builder(this)
                    .setMessage(R.string.devset_dev_alarm_change_tip)
                    .setNegativeButton(R.string.quit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // 结束
                                    dialog.dismiss();
                                    JVDevSettingsAlarmSettingsTimeActivity.this.finish();
                                }
                            }).setPositiveButton(R.string.save_and_quit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 保存然后结束
                            dialog.dismiss();

                            saveThenBack = true;
                            // Routes through onClick to save. The screen closes later, in
                            // onHandler, only if the set reply has errorcode 0; on failure it
                            // stays open.
                            findViewById(R.id.right_btn).performClick();
                        }
                    }).create();

            dlg.setCanceledOnTouchOutside(true);
            dlg.setCancelable(true);
            dlg.show();
        } else {
            finish();
        }
    }

    /**
     * Refreshes both layouts from mData, and on the first run after a get reply also seeds the
     * store. It does nothing until a device reply has set mData.
     */
    private void resumeData() {
        if (mData == null) {
            return;
        }
        if (isFirstInit) {
            dismissDialog();
            // 初始拉取的值
            initData = JSON.toJSONString(mData);
            // The helper judges from the device data whether it is a single-period schedule; this
            // decides which store slot the device data fills and the initial switch state.
            boolean isSingle = AlarmTimeHelper.isSingleTimeMode(mData);
            Log.e(TAG, "resumeData: first get data, isSingle=" + isSingle);
            // 赋值单或者多时间数据
            AlarmTimeHelper.putTimeData(devFullNo +"_"+connectIndex, alarmMode, isSingle, mData);
            // Fetches the other variant, so switching mode has data ready without asking the
            // device again.
            TaskBean taskBean = AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, !isSingle);
            // 如果对应单或多时间数据为空，赋值
            if (taskBean == null || (!isSingle && (taskBean.getTime() == null || taskBean.getTime().size() == 0))) {
                TaskBean task = new TaskBean();
                // 除了时间段，其他的都是一样的
                task.setMaxTime(mData.getMaxTime());
                task.setBAllTime(mData.isBAllTime());
                task.setBsos(mData.isBsos());
                // The device is single, so the per-weekday variant starts with no periods.
                // Otherwise the single variant gets the helper's all-day periods.
                if (isSingle) {
                    task.setTime(new ArrayList<TaskBean.TimeBean>());
                } else {
                    task.setTime(AlarmTimeHelper.getAllTimeData(this));
                }
                AlarmTimeHelper.putTimeData(devFullNo +"_"+connectIndex, alarmMode, !isSingle, task);
            }

            timeMode.setChecked(isSingle);

            isFirstInit = false;
        } else {
            // Reloads for whichever mode the switch now shows, so the onClick toggle and edits
            // from child screens appear.
            mData = AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked());
        }

        if (timeMode.isChecked()) {
            layoutSingleTime.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // Only the first entry is displayed. An empty list shows the 00:00–23:59 default,
            // which is what timePickerDialog then parses.
            if (mData.getTime() != null && mData.getTime().size() > 0) {
                TaskBean.TimeBean timeBean = mData.getTime().get(0);
                startTime.setContent(String.format("%02d", timeBean.getBegin_hour()) + ":" + String.format("%02d", timeBean.getBegin_min()));
                endTime.setContent(String.format("%02d", timeBean.getEnd_hour()) + ":" + String.format("%02d", timeBean.getEnd_min()));
            } else {
                startTime.setContent("00:00");
                endTime.setContent("23:59");
            }
            // 执行设置
            String time = AlarmTimeHelper.getExecutionTime(mData, this);
            // Long day lists are cut to five characters; for example "Mon,Tue,Wed" becomes
            // "Mon,T...".
            if (time.length() > 5) {
                time = time.substring(0, 5) + "...";
            }
            setTime.setContent(time);
        } else {
            setMultiTimeView(mData);
        }
    }

    /**
     * 显示多时间模式的数据
     *
     * @param bean
     */
    private void setMultiTimeView(TaskBean bean) {
        layoutSingleTime.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mMultiTimeData.clear();
        // Indexed by weekday in array_week_title order; it needs at least as many entries as that
        // array or get(i) throws.
        List<Integer> dayTimeCount = AlarmTimeHelper.getMultiTimeDayCount(bean, this);
        Log.e(TAG, "setMultiTimeView: " + dayTimeCount.toString());

        String[] weekTitle = getResources().getStringArray(R.array.array_week_title);
        for (int i = 0; i < weekTitle.length; i++) {
            // Fills the set_time_plan format string with the day name and that day's period count.
            mMultiTimeData.add(getString(R.string.set_time_plan, weekTitle[i], dayTimeCount.get(i)));
        }
        Log.e(TAG, "setMultiTimeView: " + mMultiTimeData.toString());

        mAdapter.setNewData(mMultiTimeData);
    }

    /**
     * Plain tips dialog whose only button dismisses it.
     */
    private void showTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(getString(R.string.devset_dev_timeset_tips));

        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // 保存
            save();
        } else if (id == R.id.time_mode) {
            // 单时间开关
            timeMode.setChecked(!timeMode.isChecked());
            resumeData();
        } else if (id == R.id.start_time) {
            timePickerDialog(0);
        } else if (id == R.id.end_time) {
            timePickerDialog(1);
        } else if (id == R.id.set_time) {
            // The day-select screen gets the same alarmMode, devFullNo and connectIndex, so it
            // works on the same store entry.
            Intent intent = new Intent(this, JVDevSelectTimeActivity.class);
            intent.putExtra("alarmMode", alarmMode);
            intent.putExtra("devFullNo", devFullNo);
            intent.putExtra("connectIndex", connectIndex);
            startActivity(intent);
        } else if (id == R.id.btn_all_day) {
            // 设置为全天
            TaskBean task = AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked());
            if (task != null) {
                task.setTime(AlarmTimeHelper.getAllTimeData(this));
                AlarmTimeHelper.putTimeData(devFullNo +"_"+connectIndex, alarmMode, true, task);
            }

            resumeData();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        MyLog.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
        switch (what) {
            // 设备远程配置返回
            case 225:
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(obj.toString());
                    if (object.optString("method").equals("mdetect_set_param") || object.optString("method").equals("ivp_rl_set_param") || object.optString("method").equals("ivp_hide_set_param")) {
                        // getJSONObject throws JSONException when "error" is missing, which the
                        // catch below only prints.
                        if (object.getJSONObject("error").getInt("errorcode") == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                            if (saveThenBack) {
                                finish();
                                // The event code posted matches alarmMode for the same method: 0
                                // motion, 1 ivp_rl, 2 ivp_hide.
                                if (object.optString("method").equals("mdetect_set_param")) {
                                    EventBus.getDefault().post(new DevSettingsEvent(0));
                                } else if (object.optString("method").equals("ivp_rl_set_param")) {
                                    EventBus.getDefault().post(new DevSettingsEvent(1));
                                } else if (object.optString("method").equals("ivp_hide_set_param")) {
                                    EventBus.getDefault().post(new DevSettingsEvent(2));
                                }
                            } else {
                                // After a successful plain save the accepted data becomes the new
                                // baseline, so going back does not prompt.
                                initData = JSON.toJSONString(AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked()));
                            }
                        } else {
                            ToastUtil.show(this, R.string.devset_fail);
                        }
                    } else if (object.optString("method").equals("mdetect_get_param")) {
                        // The motion reply is parsed whole, and its result is kept so saveMove can
                        // send it back with only the task replaced.
                        mMoveData = JSON.parseObject(obj.toString(), DevInfo_MyDetect.class);
                        if (mMoveData != null) {
                            if (mMoveData.getError().getErrorcode() == 0) {
                                if (mMoveData.getResult() != null) {
                                    mData = mMoveData.getResult().getTask();
                                    // A missing task becomes an empty TaskBean so resumeData gets
                                    // past its null check and the screen still opens.
                                    if (mData == null) {
                                        mData = new TaskBean();
                                    }
                                    // Makes resumeData treat the new device data as the first load
                                    // and seed the store again.
                                    isFirstInit = true;
                                    resumeData();
                                }
                            }
                        }
                    } else if (object.optString("method").equals("ivp_rl_get_param")) {
                        // Only the "result" object is parsed here, unlike the motion reply,
                        // because saveInvade sends this bean directly.
                        mInvadeData = JSON.parseObject(object.getJSONObject("result").toString(), DevInfoInvade.ResultBean.class);
                        if (mInvadeData != null) {
                            mData = mInvadeData.getTask();
                            if (mData == null) {
                                mData = new TaskBean();
                            }
                            isFirstInit = true;
                            resumeData();
                        }
                    } else if (object.optString("method").equals("ivp_hide_get_param")) {
                        mHideData = object.optJSONObject("result");
                        if (mHideData != null) {
                            // Parses the "task" object into mData while mHideData keeps the raw
                            // JSON for saveHide.
                            mData = JSON.parseObject(mHideData.optJSONObject("task").toString(), TaskBean.class);
                            if (mData == null) {
                                mData = new TaskBean();
                            }
                            isFirstInit = true;
                            resumeData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            default:
                break;
        }

        // The base class also gets every message, including case 225 after it is handled here.
        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * The three get methods differ only in the request built; each sends it over connectIndex for
     * channelId with the "user" and "pwd" intent extras.
     */
    void getDetect() {
        PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.mdetect_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    void getIPV_RL() {
        PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.ivp_rl_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    void getIPV_Hide() {
        PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.ivp_hide_get_param(channelId, getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    /**
     * Uses the same alarmMode mapping as initSettings; other values send nothing.
     */
    private void save() {
        if (alarmMode == 0) {
            saveMove();
        } else if (alarmMode == 1) {
            saveInvade();
        } else if (alarmMode == 2) {
            saveHide();

        }
    }

    private void saveMove() {
        // Needs a motion get reply to have set mMoveData. The whole result goes back to the device
        // with its task swapped for the stored variant.
        mMoveData.getResult().setTask(AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked()));
        PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.mdetect_set_param(channelId, JSON.toJSONString(mMoveData.getResult()), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    private void saveInvade() {
        // Replaces the task in the ivp_rl result from the last get and sends that whole bean.
        mInvadeData.setTask(AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked()));
        PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.ivp_rl_set_param(channelId, JSON.toJSONString(mInvadeData), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    private void saveHide() {
        try {
            // The time array is built field by field, and only "task.time" in the raw hide result
            // is replaced, so all other fields go back as the device sent them. A null schedule
            // sends an empty array.
            TaskBean taskBean = AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked());
            JSONArray timeArray = new JSONArray();
            if (taskBean != null && taskBean.getTime() != null) {
                for (TaskBean.TimeBean time : taskBean.getTime()) {
                    JSONObject object = new JSONObject();
                    object.put("week", time.getWeek());
                    object.put("begin_hour", time.getBegin_hour());
                    object.put("begin_min", time.getBegin_min());
                    object.put("end_hour", time.getEnd_hour());
                    object.put("end_min", time.getEnd_min());
                    timeArray.put(object);
                }
            }
            mHideData.getJSONObject("task").put("time", timeArray);

            PlayUtil.octRemoteConfig(connectIndex, SetJsonUtil.ivp_hide_set_param(channelId, mHideData.toString(), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * index 0 edits the start time and any other value edits the end time.
     */
    public void timePickerDialog(final int index) {
        String[] time;
        if (index == 0) {
            // Reads the row's "HH:MM" text. Because wheel item i is "%02d" of i, the parsed
            // numbers are the wheel positions: "08:30" selects hour item 8 and minute item 30.
            time = startTime.getContent().split(":");
        } else {
            time = endTime.getContent().split(":");
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View textEntryView = null;
        LayoutInflater inflater = (LayoutInflater) JVDevSettingsAlarmSettingsTimeActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textEntryView = (LinearLayout) inflater.inflate(R.layout.dialog_devset_alarm_timepicker, null);

        final WheelView hourwheel = (WheelView) textEntryView.findViewById(R.id.hourwheel);
        hourwheel.setAdapter(new StrericWheelAdapter(hourContent));
        hourwheel.setCurrentItem(Integer.parseInt(time[0]));
        hourwheel.setInterpolator(new AnticipateOvershootInterpolator());

        hourwheel.setLabel(getResources().getString(R.string.devset_timepicker_hour));
        hourwheel.setCyclic(true);

        final WheelView minutewheel = (WheelView) textEntryView.findViewById(R.id.minutewheel);
        minutewheel.setAdapter(new StrericWheelAdapter(minuteContent));
        minutewheel.setCurrentItem(Integer.parseInt(time[1]));
        minutewheel.setInterpolator(new AnticipateOvershootInterpolator());

        minutewheel.setLabel(getResources().getString(R.string.devset_timepicker_minute));
        minutewheel.setCyclic(true);

        final WheelView secondwheel = (WheelView) textEntryView.findViewById(R.id.secondwheel);
        secondwheel.setAdapter(new StrericWheelAdapter(secondContent));
        secondwheel.setInterpolator(new AnticipateOvershootInterpolator());

        secondwheel.setLabel(getResources().getString(R.string.devset_timepicker_second));
        secondwheel.setCyclic(true);

        // The seconds wheel is set up but hidden; only hour and minute are read on confirm.
        secondwheel.setVisibility(View.GONE);

        builder.setTitle(index == 0 ? R.string.start_time : R.string.end_time);
        builder.setContentView(textEntryView);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Edits the stored variant for the current mode; with no time entries
                        // nothing changes and the screen is just redrawn.
                        TaskBean task = AlarmTimeHelper.getTimeData(devFullNo +"_"+connectIndex, alarmMode, timeMode.isChecked());
                        if (task != null && task.getTime() != null && task.getTime().size() > 0) {
                            TaskBean.TimeBean first = task.getTime().get(0);
                            // Encodes the pick as hour*100+minute, for example 08:30 → 830, so
                            // times compare as integers.
                            int selectTime = Integer.parseInt(hourwheel.getCurrentItemValue()) * 100 + Integer.parseInt(minutewheel.getCurrentItemValue());
                            if (index == 0) {
                                // The start must be earlier than the first entry's end: with end
                                // 18:00 (1800), a start of 830 passes and 1800 or later is
                                // rejected with a toast and no change.
                                if (selectTime >= first.getEnd_hour() * 100 + first.getEnd_min()) {
                                    ToastUtil.show(JVDevSettingsAlarmSettingsTimeActivity.this, R.string.time_set_error);
                                    dialog.dismiss();
                                    return;
                                }
                            } else {
                                // The end must be later than the first entry's start; an equal
                                // time is also rejected.
                                if (selectTime <= first.getBegin_hour() * 100 + first.getBegin_min()) {
                                    ToastUtil.show(JVDevSettingsAlarmSettingsTimeActivity.this, R.string.time_set_error);
                                    dialog.dismiss();
                                    return;
                                }
                            }
                            // The picked time is written into every entry, so all weekday entries
                            // of the single-period schedule share one start and end.
                            for (TaskBean.TimeBean bean : task.getTime()) {
                                if (index == 0) {
                                    bean.setBegin_hour(Integer.parseInt(hourwheel.getCurrentItemValue()));
                                    bean.setBegin_min(Integer.parseInt(minutewheel.getCurrentItemValue()));
                                } else {
                                    bean.setEnd_hour(Integer.parseInt(hourwheel.getCurrentItemValue()));
                                    bean.setEnd_min(Integer.parseInt(minutewheel.getCurrentItemValue()));
                                }
                            }

                            // Written back with the single flag set, then resumeData redraws from
                            // the store.
                            AlarmTimeHelper.putTimeData(devFullNo +"_"+connectIndex, alarmMode, true, task);
                        }

                        dialog.dismiss();
                        resumeData();
                    }
                });
        builder.create().show();

    }

    /**
     * Pads a numeric string to two digits, for example "7" → "07"; non-numeric input throws
     * NumberFormatException.
     */
    private String AddZero(String content) {
        int temp = Integer.parseInt(content);
        return String.format("%02d", temp);
    }

    /**
     * 初始化时间选择器内容
     */
    protected void initTimerContent() {
        // Builds the wheel labels once per initSettings; the seconds array only backs the hidden
        // wheel.
        int i = 0;

        hourContent = new String[24];
        for (i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }

        minuteContent = new String[60];
        for (i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }

        secondContent = new String[60];
        for (i = 0; i < 60; i++) {
            secondContent[i] = String.format("%02d", i);
        }
    }
}
