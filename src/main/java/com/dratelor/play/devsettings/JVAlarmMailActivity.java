/*
 * Shows one editable row holding the camera's alarm mail address. initUi asks the device for its
 * settings text, and onHandler fills the row from the acMailTo key of the reply. Tapping the row
 * opens an e-mail input dialog; the entered value is written to the camera and the settings are
 * then read again.
 */
package com.dratelor.play.devsettings;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play2.devsettings.DevConfig;
import com.dratelor.play2.devsettings.DevSettingsAdapter;
import com.dratelor.play2.devsettings.DevSettingsBaseActivity;

import java.util.ArrayList;

/**
 * The older devices' alarm mail: the address the camera mails its alarms to (acMailTo).
 */
public class JVAlarmMailActivity extends DevSettingsBaseActivity implements AdapterView.OnItemClickListener {

    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        // connectIndex picks the connection every send below goes through; it defaults to 0.
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        mConfigs.add(row(getString(R.string.devset_alarm_mail_to), 2));
    }

    @Override
    protected void initUi() {
        mAdapter = showList(getIntent().getStringExtra("title"), mConfigs, this);
        Jni.sendTextData(mIndex, (byte) 0x51, 8, 0x03);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == 165 && arg2 == 0x51) {
            // The msg text of the reply is split into a map by PlayUtil.genMsgMap; an empty msg
            // leaves the row as it was.
            String msg = JSONObject.parseObject(obj.toString()).getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                mConfigs.get(0).setRightValue(PlayUtil.genMsgMap(msg).get("acMailTo"));
                mAdapter.notifyDataSetChanged();
            }
        }
        // super still receives every message, including the ones handled here.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showEditDialog(mConfigs.get(0).getTitlePara(), mConfigs.get(0).getRightValue(),
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, new OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        Jni.sendString(mIndex, (byte) 0x51, true, 6, 0x02, "acMailTo=" + value + ";");
                        // The same read as in initUi follows the write, so the row shows the
                        // address the camera reports back rather than the typed one.
                        Jni.sendTextData(mIndex, (byte) 0x51, 8, 0x03);
                    }
                });
    }
}
