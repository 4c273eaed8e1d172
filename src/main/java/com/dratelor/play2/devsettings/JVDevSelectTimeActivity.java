/*
 * Lists the weekdays as checkable rows and keeps them in step with the draft alarm schedule. The
 * short week titles in mWeeks are the values stored in each TimeBean's week field, and they match
 * the long display titles by position. initSettings builds the rows and marks them through
 * showDays. onItemClick edits the draft's time list, writes it back through AlarmTimeHelper, then
 * reruns showDays, so the check marks follow the stored draft rather than the tap.
 */
package com.dratelor.play2.devsettings;

import android.view.View;
import android.widget.AdapterView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.play2.bean.TaskBean;
import com.dratelor.play2.tools.AlarmTimeHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The weekdays of the single-period alarm schedule: a tap adds or removes a day in the draft
 * that AlarmTimeHelper keeps, with the period of the days already chosen.
 */
public class JVDevSelectTimeActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private String uid;
    private int alarmMode;
    private String[] mWeeks;
    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        alarmMode = getIntent().getIntExtra("alarmMode", 0);
        // The draft key joins the device number and the window index, so each window of a device
        // keeps its own draft.
        uid = getIntent().getStringExtra("devFullNo") + "_" + mIndex;
        // The short titles must match the long titles below in order and count, since showDays and
        // onItemClick index both arrays by the same position.
        mWeeks = getResources().getStringArray(R.array.array_week_title_short);
        for (String title : getResources().getStringArray(R.array.array_week_title)) {
            DevConfig config = row(title, 1);
            config.setRightCheck(getResources().getDrawable(R.drawable.selector_radiobutton_default));
            mConfigs.add(config);
        }
        // Marks the rows from the stored draft as soon as they exist.
        showDays();
    }

    @Override
    protected void initUi() {
        mAdapter = showList(getString(R.string.devset_alarm_weekdays), mConfigs, this);
    }

    private void showDays() {
        // The third argument is true on every read and write here, so reads and writes address the
        // same draft.
        TaskBean task = AlarmTimeHelper.getTimeData(uid, alarmMode, true);
        for (int i = 0; i < mWeeks.length; i++) {
            // Each row is cleared first, so a day removed from the draft loses its check mark on
            // the next call.
            mConfigs.get(i).setSwitchOn(false);
            if (task.getTime() != null) {
                for (TaskBean.TimeBean t : task.getTime()) {
                    // A day is checked when any TimeBean carries its short title, so duplicate
                    // entries for one day still give one check mark.
                    if (mWeeks[i].equals(t.getWeek())) {
                        mConfigs.get(i).setSwitchOn(true);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TaskBean task = AlarmTimeHelper.getTimeData(uid, alarmMode, true);
        // An empty list is created on first use so the add branch below can append to it.
        if (task.getTime() == null) {
            task.setTime(new ArrayList<TaskBean.TimeBean>());
        }
        // The row's check state, set by the last showDays, decides the direction: a checked row
        // removes its day and an unchecked row adds it.
        if (mConfigs.get(position).isSwitchOn()) {
            // Removing through the iterator drops every entry for that day, duplicates included,
            // without a ConcurrentModificationException.
            for (Iterator<TaskBean.TimeBean> it = task.getTime().iterator(); it.hasNext(); ) {
                if (mWeeks[position].equals(it.next().getWeek())) {
                    it.remove();
                }
            }
        } else {
            TaskBean.TimeBean day = new TaskBean.TimeBean();
            // The new day copies the period of the first stored day, so all days share one period.
            // With no day stored, it gets the whole day, 0:00 to 23:59.
            TaskBean.TimeBean period = task.getTime().isEmpty() ? null : task.getTime().get(0);
            day.setWeek(mWeeks[position]);
            day.setBegin_hour(period == null ? 0 : period.getBegin_hour());
            day.setBegin_min(period == null ? 0 : period.getBegin_min());
            day.setEnd_hour(period == null ? 23 : period.getEnd_hour());
            day.setEnd_min(period == null ? 59 : period.getEnd_min());
            task.getTime().add(day);
        }
        // The edited draft is stored before showDays reads it again, so the check marks show what
        // was saved.
        AlarmTimeHelper.putTimeData(uid, alarmMode, true, task);
        showDays();
        mAdapter.notifyDataSetChanged();
    }
}
