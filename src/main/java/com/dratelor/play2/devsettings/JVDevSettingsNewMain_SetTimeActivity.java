/*
 * Row 0 shows the device time, row 1 switches NTP and row 2 sets the device clock to the phone's.
 * initUi asks for the time and the NTP settings, and each get reply fills its row. Any other reply
 * counts as a set success and repeats the matching get: dev_gtime after dev_stime, dev_ntp_get
 * otherwise. The NTP result is kept in mNtp and sent back whole with its flag flipped.
 */
package com.dratelor.play2.devsettings;

import android.view.View;
import android.widget.AdapterView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The camera's clock: its time (dev_gtime), automatic time from the network (dev_ntp_*), and
 * setting it to the phone's time (dev_stime).
 */
public class JVDevSettingsNewMain_SetTimeActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private String user;
    private String pwd;
    private JSONObject mNtp;
    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        String[] titles = getResources().getStringArray(R.array.array_devset2_time);
        for (int i = 0; i < titles.length; i++) {
            // Row 1, the NTP switch, is kind 1; the other rows are kind 2.
            mConfigs.add(row(titles[i], i == 1 ? 1 : 2));
        }
        // Row 0 gets -1 as its right image, and onItemClick does nothing for taps on it.
        mConfigs.get(0).setRightImg(-1);
    }

    @Override
    protected void initUi() {
        mAdapter = showList(getResources().getStringArray(R.array.array_devset2_main)[1], mConfigs, this);
        // The two requests go out back to back; their replies are told apart by method, not by
        // arrival order.
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdGetTime(user, pwd));
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_ntp_get(user, pwd));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        try {
            JSONObject reply = settingsReply(what, obj);
            if (reply == null) {
                return;
            }
            String method = reply.optString("method");
            if ("dev_gtime".equals(method)) {
                // The time is shown as the device's text, without parsing.
                mConfigs.get(0).setRightValue(reply.getJSONObject("result").optString("time"));
            } else if ("dev_ntp_get".equals(method)) {
                mNtp = reply.getJSONObject("result");
                mConfigs.get(1).setSwitchOn(mNtp.optBoolean("bEnableNtp"));
            } else {
                ToastUtil.show(this, R.string.devset_dev_success);
                PlayUtil.octRemoteConfig(mIndex, "dev_stime".equals(method)
                        ? SetJsonUtil.osdGetTime(user, pwd) : SetJsonUtil.dev_ntp_get(user, pwd));
            }
            // Runs after every handled reply, including the set branch, where the rows have not
            // changed yet.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The NTP switch needs the settings from dev_ntp_get; before that reply arrives, a tap
            // does nothing.
            if (position == 1 && mNtp != null) {
                mNtp.put("bEnableNtp", !mNtp.optBoolean("bEnableNtp"));
                createDialog("", true);
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_ntp_set(mNtp.toString(), user, pwd));
            } else if (position == 2) {
                // The phone's local time in a fixed pattern; Locale.US keeps ASCII digits whatever
                // the phone's language.
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                createDialog("", true);
                // setTime gets a JSON object whose only key is time.
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.setTime(
                        new JSONObject().put("time", now).toString(), user, pwd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
