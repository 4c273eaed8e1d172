/*
 * Reads the channel's OSD attributes and keeps the returned attr object in mAttr. Row 0 shows
 * bShowOSD, row 1 bShowName and row 2 channelName. Each change edits mAttr in place and sends the
 * whole object with chnosd_set_param. Any reply other than the get reply counts as a set success
 * and triggers a new get, which replaces mAttr with the device's values.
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
 * What the camera writes over its picture (chnosd_get_param / chnosd_set_param): the time, the
 * channel name and whether it shows.
 */
public class JVDevSettingsNewMain_OSDChangeActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private int channelId;
    private String user;
    private String pwd;
    private JSONObject mAttr;
    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        String[] titles = getResources().getStringArray(R.array.array_devset2_osd);
        for (int i = 0; i < titles.length; i++) {
            // The first two titles get kind 1 and the rest kind 2. The handlers below expect at
            // least three rows in this order: bShowOSD, bShowName, channelName.
            mConfigs.add(row(titles[i], i < 2 ? 1 : 2));
        }
    }

    @Override
    protected void initUi() {
        // The screen title is the first entry of the main settings array.
        mAdapter = showList(getResources().getStringArray(R.array.array_devset2_main)[0], mConfigs, this);
        createDialog("", true);
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdGetParam(channelId, user, pwd));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        try {
            JSONObject reply = settingsReply(what, obj);
            if (reply == null) {
                return;
            }
            if ("chnosd_get_param".equals(reply.optString("method"))) {
                // mAttr holds the device's attr object and is the base of every later set request.
                mAttr = reply.getJSONObject("result").getJSONObject("attr");
                mConfigs.get(0).setSwitchOn(mAttr.optBoolean("bShowOSD"));
                mConfigs.get(1).setSwitchOn(mAttr.optBoolean("bShowName"));
                mConfigs.get(2).setRightValue(mAttr.optString("channelName"));
                mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, R.string.devset_dev_success);
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdGetParam(channelId, user, pwd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the first get reply are ignored, since there is nothing to edit yet.
        if (mAttr == null) {
            return;
        }
        if (position == 2) {
            // The dialog starts from the current name and saves whatever text is entered.
            showEditDialog(mConfigs.get(2).getTitlePara(), mAttr.optString("channelName"),
                    InputType.TYPE_CLASS_TEXT, new OnValueListener() {
                        @Override
                        public void onValue(String value) {
                            save("channelName", value);
                        }
                    });
        } else {
            // Position 0 flips bShowOSD; every other position except 2 flips bShowName.
            String key = position == 0 ? "bShowOSD" : "bShowName";
            // The flip reads mAttr, not the row: for example, a stored bShowOSD of false is sent
            // as true.
            save(key, !mAttr.optBoolean(key));
        }
    }

    private void save(String key, Object value) {
        try {
            // mAttr changes before the request, so it keeps the new value until a later get
            // replaces it.
            mAttr.put(key, value);
            createDialog("", true);
            PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdSetParam(channelId, mAttr.toString(), user, pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
