/*
 * Edits one guard time range as two rows, start and end, seeded from the "time" extra. Tapping a
 * row opens a 24-hour picker on its hour and minute. The save button in the top bar writes the
 * joined range to the camera, hands it back to the caller and closes the screen.
 */
package com.dratelor.play.devsettings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.play2.devsettings.DevConfig;
import com.dratelor.play2.devsettings.DevSettingsAdapter;
import com.dratelor.play2.devsettings.DevSettingsBaseActivity;

import java.util.ArrayList;

/**
 * The older devices' guard time ("HH:mm:ss-HH:mm:ss"): a start and an end; saving sends
 * alarmTime0 to the camera and answers RESULT_OK with the time.
 */
public class JVDevSettingsAlarmTimeActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        String time = getIntent().getStringExtra("time");
        // Without a time extra the range is the whole day; for "08:00:00-18:30:59" the split gives
        // start "08:00:00" and end "18:30:59".
        String[] range = (time == null ? "00:00:00-23:59:59" : time).split("-");
        int[] titles = {R.string.start_time, R.string.end_time};
        for (int i = 0; i < 2; i++) {
            DevConfig config = row(getString(titles[i]), 2);
            config.setRightValue(range[i]);
            mConfigs.add(config);
        }
    }

    @Override
    protected void initUi() {
        mAdapter = showList(getIntent().getStringExtra("name"), mConfigs, this);
        getTopBarView().setRightText(getString(R.string.save));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The picker starts from the row's current hour and minute; the seconds part is not used.
        String[] hms = mConfigs.get(position).getRightValue().split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                // Seconds are fixed, 00 for the start and 59 for the end, so picking 18:30 as the
                // end stores "18:30:59" and the range covers that whole minute.
                mConfigs.get(position).setRightValue(String.format("%02d:%02d:%s", hour, minute,
                        position == 0 ? "00" : "59"));
                mAdapter.notifyDataSetChanged();
            }
        }, Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), true).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn) {
            String time = mConfigs.get(0).getRightValue() + "-" + mConfigs.get(1).getRightValue();
            Jni.sendString(mIndex, (byte) 0x51, true, 7, 0x02, "alarmTime0=" + time + ";");
            // The caller receives the same range text that was sent to the camera, in the "time"
            // extra.
            setResult(RESULT_OK, new Intent().putExtra("time", time));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
