/*
 * Row 0 toggles bEnable and row 1 edits interval, both fields of the timing_snap result kept in
 * mSnap. Every request uses channel 0. A tap edits mSnap in place and sends it whole with
 * timing_snap_set. The set reply triggers a new get, which replaces mSnap and refreshes both rows.
 */
package com.dratelor.play2.devsettings;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Timed capture (timing_snap_get / timing_snap_set): whether the camera takes a picture at a
 * fixed interval, and the interval in seconds.
 */
public class JVPlayBackCaptureSetListActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private String user;
    private String pwd;
    private JSONObject mSnap;
    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        String[] titles = getResources().getStringArray(R.array.array_devset2_capture);
        for (int i = 0; i < titles.length; i++) {
            // Row 0 is kind 1 and all others kind 2; the code reads only rows 0 and 1.
            mConfigs.add(row(titles[i], i == 0 ? 1 : 2));
        }
    }

    @Override
    protected void initUi() {
        // The list title comes from the caller's "title" extra.
        mAdapter = showList(getIntent().getStringExtra("title"), mConfigs, this);
        // The rows stay empty until this reply arrives.
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_timing_snap_get(0, user, pwd));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        try {
            JSONObject reply = settingsReply(what, obj);
            if (reply == null) {
                return;
            }
            if ("timing_snap_get".equals(reply.optString("method"))) {
                mSnap = reply.getJSONObject("result");
                mConfigs.get(0).setSwitchOn(mSnap.optBoolean("bEnable"));
                // A missing interval shows as 0, since optInt defaults to 0.
                mConfigs.get(1).setRightValue(String.valueOf(mSnap.optInt("interval")));
                mAdapter.notifyDataSetChanged();
            } else if ("timing_snap_set".equals(reply.optString("method"))) {
                ToastUtil.show(this, R.string.devset_dev_success);
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_timing_snap_get(0, user, pwd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Edits wait for the first get reply, because mSnap holds the values every set starts
        // from.
        if (mSnap == null) {
            return;
        }
        // Any position other than 0 opens the interval editor.
        if (position == 0) {
            save("bEnable", !mSnap.optBoolean("bEnable"));
            return;
        }
        showEditDialog(mConfigs.get(1).getTitlePara(), String.valueOf(mSnap.optInt("interval")),
                InputType.TYPE_CLASS_NUMBER, new OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        try {
                            // Only whole numbers within int range are saved: "30" sends 30, while
                            // "" or "99999999999" fail to parse and show the error toast.
                            save("interval", Integer.parseInt(value));
                        } catch (NumberFormatException e) {
                            ToastUtil.show(JVPlayBackCaptureSetListActivity.this, R.string.time_set_error);
                        }
                    }
                });
    }

    private void save(String key, Object value) {
        try {
            // mSnap changes before the request, so after a failed set the local value stays
            // changed until the next get.
            mSnap.put(key, value);
            createDialog("", true);
            PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_timing_snap_set(0, user, pwd, mSnap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
