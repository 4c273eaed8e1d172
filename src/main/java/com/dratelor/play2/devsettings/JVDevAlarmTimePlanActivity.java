/*
 * Lets the user view, add, edit and delete the alarm time ranges of one weekday for one device
 * channel, and writes every change back through AlarmTimeHelper. initSettings loads the stored
 * plan, keeps only the entries whose week equals the weekday passed in, and sorts them by start
 * time into mData; initUi lists them with an "add" footer while fewer than maxTime ranges exist.
 * Tapping a row or the footer runs timePickerDialog twice, first for the start and then for the
 * end, with the begin_ and end_ fields carrying the picked values between the two steps. A new or
 * edited range that touches existing ones is merged into one range after the user confirms, and
 * each accepted change re-sorts mData, refreshes the list and calls save. mData and checkList are
 * parallel lists indexed by row and have to stay the same length.
 */
package com.dratelor.play2.devsettings;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.bean.TaskBean;
import com.dratelor.play2.tools.AlarmTimeHelper;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Settings screen for one weekday's alarm schedule. Times are compared everywhere as hour * 100 +
 * minute, so 9:05 becomes 905; because minutes stay below 100, numeric order matches clock order.
 */
public class JVDevAlarmTimePlanActivity extends DevSettingsBaseActivity {
    private static final String TAG = "AlarmTimePlan";

    /**
     * True while the list is in delete mode. In that mode rows show check boxes instead of arrows,
     * a tap toggles a row's check, and the add footer is removed.
     */
    private boolean isEdit = false;
    private TextView mTvDelete;
    private TopBarLayout topBarLayout;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Plan type passed in by the caller; it is part of every AlarmTimeHelper read and write,
     * together with the device key.
     */
    private int alarmMode;
    /**
     * Upper bound on the number of ranges for this day; once mData reaches it, the add footer is
     * removed.
     */
    private int maxTime;
    /**
     * Short weekday code. It selects which stored entries belong to this screen and is written
     * into each new entry.
     */
    private String week;
    /**
     * Long weekday name used in the titles, looked up from the short code; it stays null when no
     * short name matches.
     */
    private String weekTitle;
    private String devFullNo;
    private int connectIndex;

    /**
     * Zero-padded labels for the wheels, filled by initTimerContent. Each label's index equals its
     * value, which lets timePickerDialog use a parsed time directly as a wheel position.
     */
    private String hourContent[] = null;
    private String minuteContent[] = null;
    public String secondContent[] = null;
    /**
     * Working values of the range being entered, held as decimal strings. Row clicks and the start
     * step fill them and the end step reads them; the defaults cover the whole day, 0:00 to 23:59.
     */
    private String begin_hour = "0";
    private String begin_min = "0";
    private String end_hour = "23";
    private String end_min = "59";

    /**
     * Ranges of the current weekday, re-sorted by start time after each change.
     */
    private List<TaskBean.TimeBean> mData = new ArrayList<>();
    /**
     * Checked state of each row in delete mode, with the same index and length as mData.
     */
    private List<Boolean> checkList = new ArrayList<>();
    private boolean haveChange = false;

    @Override
    protected void initSettings() {
        // initUi and timePickerDialog read weekTitle and the wheel arrays that are set up here.
        alarmMode = getIntent().getIntExtra("alarmMode", 0);

        // When the maxTime extra is missing or 0, a default applies: 8 when the devType extra is
        // 5, otherwise 4.
        maxTime = getIntent().getIntExtra("maxTime", 0);
        if (maxTime == 0) {
            if (getIntent().getIntExtra("devType", 0) == 5) {
                maxTime = 8;
            } else {
                maxTime = 4;
            }
        }

        week = getIntent().getStringExtra("week");
        devFullNo = getIntent().getStringExtra("devFullNo");
        connectIndex = getIntent().getIntExtra("connectIndex", 0);

        // Stored plans are keyed by the device number and the channel joined with an underscore,
        // so device "X" on channel 1 gives "X_1". save uses the same key.
        TaskBean taskBean = AlarmTimeHelper.getTimeData(devFullNo + "_" + connectIndex, alarmMode, false);
        if (taskBean != null && taskBean.getTime() != null) {
            for (TaskBean.TimeBean timeBean : taskBean.getTime()) {
                // Only entries of this weekday are copied, and each one gets an unchecked flag so
                // that checkList matches mData.
                if (TextUtils.equals(timeBean.getWeek(), week)) {
                    mData.add(timeBean);
                    checkList.add(false);
                }
            }
            sortData();
        }

        // The short and long weekday arrays are matched by index: the position where week equals
        // the short name picks the long name.
        String[] weeks = getResources().getStringArray(R.array.array_week_title_short);
        String[] weeksLong = getResources().getStringArray(R.array.array_week_title);
        for (int i = 0; i < weeks.length; i++) {
            if (TextUtils.equals(week, weeks[i])) {
                weekTitle = weeksLong[i];
                break;
            }
        }

        initTimerContent();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_time_plan);

        topBarLayout = getTopBarView();
        // The same template that titles each row is formatted with 0, and its last two characters
        // are then cut off for the top bar, so the top-bar text depends on how that template ends.
        String content = getString(R.string.time_plan, weekTitle, 0);
        content = content.substring(0, content.length() - 2);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, content, this);
        topBarLayout.setRightTextRes(R.string.delete);
        mRecyclerView = findViewById(R.id.rv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Each row shows its range as zero-padded HH:MM-HH:MM, so a range from 8:05 to 17:30
        // renders as 08:05-17:30. Its title is numbered from 1 by layout position.
        mAdapter = new BaseQuickAdapter<TaskBean.TimeBean, BaseViewHolder>(R.layout.view_option_item) {
            @Override
            protected void convert(BaseViewHolder holder, TaskBean.TimeBean item) {
                String time = String.format("%02d", item.getBegin_hour()) + ":" + String.format("%02d", item.getBegin_min())
                        + "-" + String.format("%02d", item.getEnd_hour()) + ":" + String.format("%02d", item.getEnd_min());
                holder.setText(R.id.tv_title, getString(R.string.time_plan, weekTitle, holder.getLayoutPosition() + 1))
                        .setText(R.id.tv_content, time)
                        .setVisible(R.id.image_right, true);
                // In delete mode the right icon reflects checkList at this position; otherwise it
                // is a forward arrow.
                if (isEdit) {
                    if (checkList.get(holder.getLayoutPosition())) {
                        holder.setImageResource(R.id.image_right, R.drawable.ic_checkbox_pressed);
                    } else {
                        holder.setImageResource(R.id.image_right, R.drawable.ic_checkbox_normal);
                    }
                } else {
                    holder.setImageResource(R.id.image_right, R.drawable.ic_error_right_arrow);
                }
                // The divider is hidden only on the row whose position is the adapter's last item
                // count index.
                holder.setVisible(R.id.bottom_line, holder.getLayoutPosition() != mAdapter.getItemCount() - 1 ? true : false);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In delete mode a tap only flips the row's check. Otherwise the row's range is
                // copied into the working fields, and the start step opens with this row's index,
                // so the picker edits that entry instead of adding one.
                if (isEdit) {
                    checkList.set(position, !checkList.get(position));
                    mAdapter.notifyDataSetChanged();
                } else {
                    TaskBean.TimeBean timeBean = (TaskBean.TimeBean) adapter.getItem(position);
                    if (timeBean != null) {
                        begin_hour = String.valueOf(timeBean.getBegin_hour());
                        begin_min = String.valueOf(timeBean.getBegin_min());
                        end_hour = String.valueOf(timeBean.getEnd_hour());
                        end_min = String.valueOf(timeBean.getEnd_min());
                        timePickerDialog(0, position);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mData);
        // addFooterView also sets the top-bar right label, which is hidden when there are no
        // ranges.
        addFooterView();

        mTvDelete = findViewById(R.id.tv_delete);
        mTvDelete.setOnClickListener(this);
        // The delete button is shown only in delete mode.
        mTvDelete.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.left_btn) {// 返回
            finish();
        } else if (vId == R.id.right_btn) {// 编辑
            // Delete mode cannot be entered while there are no ranges; a toast is shown instead.
            if (mData.size() == 0) {
                ToastUtil.show(this, R.string.no_time_plan_delete);
                return;
            }
            isEdit = !isEdit;
            // Entering delete mode removes the add footer. Leaving it clears every check and puts
            // the footer back when the limit allows.
            if (isEdit) {
                topBarLayout.setRightTextRes(R.string.finish);
                mAdapter.removeAllFooterView();
                mTvDelete.setVisibility(View.VISIBLE);
            } else {
                topBarLayout.setRightTextRes(R.string.delete);
                for (int i = 0; i < checkList.size(); i++) {
                    checkList.set(i, false);
                }
                addFooterView();
                mTvDelete.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        } else if (vId == R.id.tv_delete) {// 删除
            // Keeps the unchecked rows in their order. For example, rows A, B and C with only B
            // checked leave A and C, and checkList is then reset to that many unchecked flags.
            List<TaskBean.TimeBean> tempData = new ArrayList<>();
            for (int i = 0; i < checkList.size(); i++) {
                if (!checkList.get(i)) {
                    tempData.add(mData.get(i));
                }
            }

            checkList.clear();
            for (int i = 0; i < tempData.size(); i++) {
                checkList.add(false);
            }

            mData.clear();
            mData.addAll(tempData);
            sortData();

            mAdapter.setNewData(mData);
            // A deletion is saved at once and the screen returns to normal mode. The footer was
            // removed when delete mode began, so adding it here does not stack a second one.
            save();

            isEdit = false;
            topBarLayout.setRightTextRes(R.string.delete);
            addFooterView();
            mTvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Orders mData by start time alone, as hour * 100 + minute, and entries with the same start
     * compare equal. Only mData is reordered; checkList keeps its order.
     */
    private void sortData() {
        Collections.sort(mData, new Comparator<TaskBean.TimeBean>() {
            @Override
            public int compare(TaskBean.TimeBean timeBean, TaskBean.TimeBean timeBean1) {
                return (Integer.valueOf(timeBean.getBegin_hour() * 100 + timeBean.getBegin_min())).compareTo
                        (Integer.valueOf(timeBean1.getBegin_hour() * 100 + timeBean1.getBegin_min()));
            }
        });
        Log.e(TAG, "sortData: " + mData.toString());
    }

    /**
     * Hides the top-bar right label (with -1) when there are no ranges and shows the delete label
     * otherwise. While fewer than maxTime ranges exist, it inflates and adds a new footer on each
     * call.
     */
    private void addFooterView() {
        if (mData.size() == 0) {
            topBarLayout.setRightTextRes(-1);
        } else {
            topBarLayout.setRightTextRes(R.string.delete);
        }

        if (mData.size() < maxTime) {
            View footTimePlanItem = View.inflate(this, R.layout.view_option_item, null);
            ((TextView) footTimePlanItem.findViewById(R.id.tv_title)).setText(R.string.add_time_plan);
            ((ImageView) footTimePlanItem.findViewById(R.id.image_right)).setImageResource(R.drawable.ic_error_right_arrow);
            footTimePlanItem.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            footTimePlanItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer starts an add: the start step opens with position -1 at whatever
                    // the working fields still hold from the last pick.
                    timePickerDialog(0, -1);
                }
            });
            mAdapter.addFooterView(footTimePlanItem);
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    /**
     * Merges this screen's ranges into the stored plan. It reloads the plan with the same key,
     * removes every stored entry of this weekday and appends mData, so entries of other weekdays
     * are kept. When nothing, or an empty list, is stored, a new TaskBean holding mData is written
     * instead.
     */
    private void save() {
        TaskBean taskBean = AlarmTimeHelper.getTimeData(devFullNo + "_" + connectIndex, alarmMode, false);
        if (taskBean != null && taskBean.getTime() != null && taskBean.getTime().size() != 0) {
            Iterator<TaskBean.TimeBean> iterator = taskBean.getTime().iterator();
            while (iterator.hasNext()) {
                TaskBean.TimeBean timeBean = iterator.next();
                if (TextUtils.equals(week, timeBean.getWeek())) {
                    iterator.remove();
                }
            }
            taskBean.getTime().addAll(mData);
        } else {
            taskBean = new TaskBean();

            taskBean.setTime(mData);
        }

        AlarmTimeHelper.putTimeData(devFullNo + "_" + connectIndex, alarmMode, false, taskBean);
    }


    /**
     * Shows one step of the range picker: flag 0 edits the start and flag 1 the end, and position
     * is the index of the row being edited, or -1 when adding. The start step stores its pick and
     * opens the end step; the end step checks the range, merges or inserts it, and saves.
     */
    public void timePickerDialog(final int flag, final int position) {
        String[] times;
        // The wheels open at the working values. These must parse to 0..23 and 0..59, because they
        // are used directly as wheel positions.
        if (flag == 0) {
            times = new String[]{begin_hour, begin_min};
        } else {
            times = new String[]{end_hour, end_min};
        }

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                JVDevAlarmTimePlanActivity.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        final LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_devset_alarm_timepicker, null);

        final WheelView hours = (WheelView) layout.findViewById(R.id.hourwheel);
        hours.setAdapter(new StrericWheelAdapter(hourContent));
        hours.setCurrentItem(Integer.parseInt(times[0]));
        hours.setInterpolator(new AnticipateOvershootInterpolator());
        hours.setLabel(getResources().getString(R.string.devset_timepicker_hour));
        hours.setCyclic(true);

        final WheelView mins = (WheelView) layout.findViewById(R.id.minutewheel);
        mins.setAdapter(new StrericWheelAdapter(minuteContent));
        mins.setCurrentItem(Integer.parseInt(times[1]));
        mins.setInterpolator(new AnticipateOvershootInterpolator());
        mins.setLabel(getResources().getString(R.string.devset_timepicker_minute));
        mins.setCyclic(true);

        // The layout has a seconds wheel, but it is hidden, so a pick carries only hours and
        // minutes.
        final WheelView secs = (WheelView) layout.findViewById(R.id.secondwheel);
        secs.setAdapter(new StrericWheelAdapter(secondContent));
        secs.setInterpolator(new AnticipateOvershootInterpolator());
        secs.setLabel(getResources().getString(R.string.devset_timepicker_second));
        secs.setCyclic(true);
        secs.setVisibility(View.GONE);

        // The title and the positive label tell the two steps apart: start with "next", end with
        // "finish".
        customBuilder.setTitle(flag == 0 ? R.string.start_time_protect : R.string.end_time_protect);
        customBuilder.setContentView(layout);
        customBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling the end step asks for confirmation. The confirmation's cancel
                        // button reopens the end step at the wheel values last shown, while its
                        // exit button drops the range without saving. Cancelling the start step
                        // just closes the dialog.
                        if (flag == 1) {
                            CustomDialog customDialog = new CustomDialog.Builder(JVDevAlarmTimePlanActivity.this)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            int tmpHo = Integer.parseInt(hours.getCurrentItemValue());
                                            int tmpMi = Integer.parseInt(mins.getCurrentItemValue());
                                            end_hour = String.valueOf(tmpHo);
                                            end_min = String.valueOf(tmpMi);
                                            timePickerDialog(1, position);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.exit_simple, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setTitle(R.string.not_save_protect).create();
                            customDialog.setCanceledOnTouchOutside(true);
                            customDialog.setCancelable(true);
                            customDialog.setCustomMessage(getString(R.string.exit_not_save_protect));
                            customDialog.show();
                        }
                        dialog.dismiss();
                    }
                });
        customBuilder.setPositiveButton(flag == 0 ? R.string.next_tip : R.string.finish,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wheel values are zero-padded labels such as "07", which parse to 7.
                        int tmpHo = Integer.parseInt(hours.getCurrentItemValue());
                        int tmpMi = Integer.parseInt(mins.getCurrentItemValue());

                        if (flag == 0) {
                            begin_hour = String.valueOf(tmpHo);
                            begin_min = String.valueOf(tmpMi);
                            // When adding, the end starts at the chosen start. When editing, the
                            // old end is kept unless the new start passes it; for example, an old
                            // end of 09:00 and a new start of 10:00 move the end to 10:00.
                            if (position == -1) {
                                end_hour = String.valueOf(tmpHo);
                                end_min = String.valueOf(tmpMi);
                            } else {
                                if (tmpHo * 100 + tmpMi > Integer.parseInt(end_hour) * 100 + Integer.parseInt(end_min)) {
                                    end_hour = String.valueOf(tmpHo);
                                    end_min = String.valueOf(tmpMi);
                                }
                            }
                            dialog.dismiss();
                            timePickerDialog(1, position);
                        } else {
                            int startTime = Integer.parseInt(begin_hour) * 100 + Integer.parseInt(begin_min);
                            int endTime = tmpHo * 100 + tmpMi;

                            // A range must end strictly after it starts. An end equal to or before
                            // the start only shows an error toast and returns before this dialog's
                            // dismiss call.
                            if (endTime <= startTime) {
                                ToastUtil.show(JVDevAlarmTimePlanActivity.this, R.string.time_set_error);
                                return;
                            }

                            // Adding: find the first range whose end is at or after the new start.
                            // A result of mData.size() means there is none, so the new range lies
                            // after all others.
                            if (position == -1) {// 添加
                                int startIndex = mData.size();
                                for (int i = 0; i < mData.size(); i++) {
                                    int tempEnd = mData.get(i).getEnd_hour() * 100 + mData.get(i).getEnd_min();
                                    if (startTime <= tempEnd) {
                                        startIndex = i;
                                        break;
                                    }
                                }
                                // Merge when such a range exists and the new end reaches its
                                // start. With 08:00-09:00 and 12:00-13:00, a new 08:30-12:30 gives
                                // startIndex 0 (900 >= 830) and 1230 >= 800, so a merge is
                                // offered; a new 07:00-07:30 also gives startIndex 0, but 730 <
                                // 800, so it is added directly.
                                if ((startIndex != mData.size()) && endTime >= mData.get(startIndex).getBegin_hour() * 100 + mData.get(startIndex).getBegin_min()) {// 合并
                                    // endIndex is the last entry from startIndex on whose start
                                    // is at or before the new end. The last entry is the
                                    // fallback when every one starts that early.
                                    int endIndex = mData.size() - 1;
                                    for (int i = startIndex; i < mData.size(); i++) {
                                        if (endTime < mData.get(i).getBegin_hour() * 100 + mData.get(i).getBegin_min()) {
                                            endIndex = i - 1;
                                            break;
                                        }
                                    }
                                    Log.e(TAG, "onClick: add, startIndex=" + startIndex + ", endIndex=" + endIndex);
                                    // The indexes are copied into locals that are never
                                    // reassigned, so the listener below can capture them.
                                    int finalStartIndex = startIndex;
                                    int finalEndIndex = endIndex;
                                    CustomDialog customDialog = new CustomDialog.Builder(JVDevAlarmTimePlanActivity.this)
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    // When only one range overlaps, it is widened in
                                                    // place to the earlier start and the later end, so
                                                    // mData and checkList keep their size.
                                                    if (finalStartIndex == finalEndIndex) {
                                                        if (startTime < mData.get(finalStartIndex).getBegin_hour() * 100 + mData.get(finalStartIndex).getBegin_min()) {
                                                            mData.get(finalStartIndex).setBegin_hour(Integer.parseInt(begin_hour));
                                                            mData.get(finalStartIndex).setBegin_min(Integer.parseInt(begin_min));
                                                        }
                                                        if (endTime > mData.get(finalStartIndex).getEnd_hour() * 100 + mData.get(finalStartIndex).getEnd_min()) {
                                                            mData.get(finalStartIndex).setEnd_hour(tmpHo);
                                                            mData.get(finalStartIndex).setEnd_min(tmpMi);
                                                        }
                                                    } else {
                                                        // Otherwise the ranges from startIndex to endIndex
                                                        // are replaced by one range from the earlier start
                                                        // to the later end. In the merge example endIndex is
                                                        // 1, so both ranges are dropped; the result starts
                                                        // at 08:00 (830 is not before 800) and ends at 13:00
                                                        // (1230 is not after 1300).
                                                        List<TaskBean.TimeBean> timeBeenTemp = new ArrayList<>();
                                                        for (int j = 0; j < mData.size(); j++) {
                                                            if (j < finalStartIndex || j > finalEndIndex) {
                                                                timeBeenTemp.add(mData.get(j));
                                                            }
                                                        }

                                                        TaskBean.TimeBean timeBean = new TaskBean.TimeBean();
                                                        timeBean.setWeek(week);
                                                        if (startTime < mData.get(finalStartIndex).getBegin_hour() * 100 + mData.get(finalStartIndex).getBegin_min()) {
                                                            timeBean.setBegin_hour(Integer.parseInt(begin_hour));
                                                            timeBean.setBegin_min(Integer.parseInt(begin_min));
                                                        } else {
                                                            timeBean.setBegin_hour(mData.get(finalStartIndex).getBegin_hour());
                                                            timeBean.setBegin_min(mData.get(finalStartIndex).getBegin_min());
                                                        }
                                                        if (endTime > mData.get(finalEndIndex).getEnd_hour() * 100 + mData.get(finalEndIndex).getEnd_min()) {
                                                            timeBean.setEnd_hour(tmpHo);
                                                            timeBean.setEnd_min(tmpMi);
                                                        } else {
                                                            timeBean.setEnd_hour(mData.get(finalEndIndex).getEnd_hour());
                                                            timeBean.setEnd_min(mData.get(finalEndIndex).getEnd_min());
                                                        }
                                                        timeBeenTemp.add(timeBean);

                                                        mData.clear();
                                                        mData.addAll(timeBeenTemp);

                                                        // checkList is rebuilt to the new row count, with
                                                        // every row unchecked.
                                                        checkList.clear();
                                                        for (int i = 0; i < timeBeenTemp.size(); i++) {
                                                            checkList.add(false);
                                                        }
                                                    }

                                                    // Each accepted change finishes the same way: sort,
                                                    // remove the footer once the limit is reached, show
                                                    // the delete label, refresh the list and save.
                                                    sortData();
                                                    if (mData.size() >= maxTime) {
                                                        mAdapter.removeAllFooterView();
                                                    }
                                                    if (mData.size() > 0) {
                                                        topBarLayout.setRightTextRes(R.string.delete);
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                    save();
                                                }
                                            }).create();
                                    customDialog.setCanceledOnTouchOutside(true);
                                    customDialog.setCancelable(true);
                                    customDialog.setCustomMessage(getString(R.string.time_plan_merge));
                                    customDialog.show();
                                } else {// 直接添加
                                    // A range that touches no other range is appended with an
                                    // unchecked flag, and the sort then moves it into place.
                                    TaskBean.TimeBean timeBean = new TaskBean.TimeBean();
                                    timeBean.setWeek(week);
                                    timeBean.setBegin_hour(Integer.parseInt(begin_hour));
                                    timeBean.setBegin_min(Integer.parseInt(begin_min));
                                    timeBean.setEnd_hour(tmpHo);
                                    timeBean.setEnd_min(tmpMi);
                                    mData.add(timeBean);
                                    checkList.add(false);

                                    sortData();
                                    if (mData.size() >= maxTime) {
                                        mAdapter.removeAllFooterView();
                                    }
                                    if (mData.size() > 0) {
                                        topBarLayout.setRightTextRes(R.string.delete);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    save();
                                }
                            } else {// 编辑
                                // Editing: because mData is sorted, only the neighbours are
                                // checked, and touching times count as overlap. A lone range never
                                // overlaps; the first row checks the next start, the last row
                                // checks the previous end, and a middle row checks both.
                                boolean overlap = false;
                                if (mData.size() == 1) {
                                    overlap = false;
                                } else if (position == 0) {// 第一项
                                    overlap = endTime >= mData.get(1).getBegin_hour() * 100 + mData.get(1).getBegin_min();
                                } else if (position == mData.size() - 1) {// 最后一项
                                    overlap = startTime <= mData.get(position - 1).getEnd_hour() * 100 + mData.get(position - 1).getEnd_min();
                                } else {// 中间项
                                    overlap = startTime <= mData.get(position - 1).getEnd_hour() * 100 + mData.get(position - 1).getEnd_min()
                                            || endTime >= mData.get(position + 1).getBegin_hour() * 100 + mData.get(position + 1).getBegin_min();
                                }

                                if (overlap) {
                                    // This is the same start search as for adding, but when
                                    // nothing matches it falls back to the last index instead of
                                    // mData.size().
                                    int startIndex = mData.size() - 1;
                                    for (int i = 0; i < mData.size(); i++) {
                                        int tempEnd = mData.get(i).getEnd_hour() * 100 + mData.get(i).getEnd_min();
                                        if (startTime <= tempEnd) {
                                            startIndex = i;
                                            break;
                                        }
                                    }
                                    int endIndex = mData.size() - 1;
                                    // The endIndex scan begins after startIndex, so endIndex is
                                    // never below startIndex. It stops just before the first range
                                    // that starts after the new end.
                                    for (int i = startIndex + 1; i < mData.size(); i++) {
                                        if (endTime < mData.get(i).getBegin_hour() * 100 + mData.get(i).getBegin_min()) {
                                            endIndex = i - 1;
                                            break;
                                        }
                                    }

                                    Log.e(TAG, "onClick: update-> startIndex=" + startIndex + ", endIndex=" + endIndex);
                                    int finalStartIndex = startIndex;
                                    int finalEndIndex = endIndex;
                                    CustomDialog customDialog = new CustomDialog.Builder(JVDevAlarmTimePlanActivity.this)
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    // The merged list drops the edited row and every row
                                                    // from startIndex to endIndex, then gets one new
                                                    // range.
                                                    List<TaskBean.TimeBean> timeBeenTemp = new ArrayList<>();
                                                    for (int j = 0; j < mData.size(); j++) {
                                                        if (j != position) {
                                                            if (j < finalStartIndex || j > finalEndIndex) {
                                                                timeBeenTemp.add(mData.get(j));
                                                            }
                                                        }
                                                    }

                                                    TaskBean.TimeBean timeBean = new TaskBean.TimeBean();
                                                    timeBean.setWeek(week);
                                                    // The new start is used when it comes before the
                                                    // range at startIndex; otherwise that range's start
                                                    // is kept.
                                                    if (startTime < mData.get(finalStartIndex).getBegin_hour() * 100 + mData.get(finalStartIndex).getBegin_min()) {
                                                        timeBean.setBegin_hour(Integer.parseInt(begin_hour));
                                                        timeBean.setBegin_min(Integer.parseInt(begin_min));
                                                    } else {
                                                        timeBean.setBegin_hour(mData.get(finalStartIndex).getBegin_hour());
                                                        timeBean.setBegin_min(mData.get(finalStartIndex).getBegin_min());
                                                    }
                                                    // The end comes from the range at endIndex only when
                                                    // that range is not the edited row and already ends
                                                    // at or after the new end; in every other case the
                                                    // new end is used. Editing row 1 of 08:00-09:00 and
                                                    // 10:00-11:00 to 08:30-10:30 overlaps (830 <= 900),
                                                    // gives startIndex 0 and endIndex 1, which is the
                                                    // edited row, and leaves just 08:00-10:30.
                                                    if (position != finalEndIndex && endTime <= mData.get(finalEndIndex).getEnd_hour() * 100 + mData.get(finalEndIndex).getEnd_min()) {
                                                        timeBean.setEnd_hour(mData.get(finalEndIndex).getEnd_hour());
                                                        timeBean.setEnd_min(mData.get(finalEndIndex).getEnd_min());
                                                    } else {
                                                        timeBean.setEnd_hour(tmpHo);
                                                        timeBean.setEnd_min(tmpMi);
                                                    }
                                                    timeBeenTemp.add(timeBean);

                                                    mData.clear();
                                                    mData.addAll(timeBeenTemp);

                                                    checkList.clear();
                                                    for (int i = 0; i < timeBeenTemp.size(); i++) {
                                                        checkList.add(false);
                                                    }

                                                    sortData();
                                                    if (mData.size() >= maxTime) {
                                                        mAdapter.removeAllFooterView();
                                                    }
                                                    mAdapter.notifyDataSetChanged();
                                                    save();
                                                }
                                            }).create();
                                    customDialog.setCanceledOnTouchOutside(true);
                                    customDialog.setCancelable(true);
                                    customDialog.setCustomMessage(getString(R.string.time_plan_merge));
                                    customDialog.show();
                                } else {
                                    // Without overlap the row is changed in place, so mData and
                                    // checkList keep their length.
                                    mData.get(position).setBegin_hour(Integer.parseInt(begin_hour));
                                    mData.get(position).setBegin_min(Integer.parseInt(begin_min));
                                    mData.get(position).setEnd_hour(tmpHo);
                                    mData.get(position).setEnd_min(tmpMi);

                                    sortData();
                                    if (mData.size() >= maxTime) {
                                        mAdapter.removeAllFooterView();
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    save();
                                }
                            }
                            // Closes the end step. On the merge paths, changes take effect only
                            // when the user confirms the merge dialog.
                            dialog.dismiss();
                        }
                    }
                });
        customBuilder.create().show();
    }

    /**
     * Returns whether hour:min lies outside every range except the one at index. Bounds are
     * inclusive, so with a range 08:00-09:00 both 800 and 900 give false. An index that matches no
     * row checks against all rows.
     */
    private boolean canSelectStartTime(int hour, int min, int index) {
        int tempTime = hour * 100 + min;
        for (int i = 0; i < mData.size(); i++) {
            int tempStartTime = mData.get(i).getBegin_hour() * 100 + mData.get(i).getBegin_min();
            int tempEndTime = mData.get(i).getEnd_hour() * 100 + mData.get(i).getEnd_min();
            if (index != i) {
                if (tempTime >= tempStartTime && tempTime <= tempEndTime) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Zero-pads a decimal string to two digits, so "7" gives "07". A non-numeric string makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String AddZero(String str) {
        return String.format("%02d", Integer.parseInt(str));
    }

    /**
     * Builds the labels "00" to "23" for hours and "00" to "59" for minutes and seconds, so each
     * label's index equals its value.
     */
    protected void initTimerContent() {
        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            hourContent[i] = String.format("%02d", i);
        }

        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.format("%02d", i);
        }

        secondContent = new String[60];
        for (int i = 0; i < 60; i++) {
            secondContent[i] = String.format("%02d", i);
        }
    }
}
