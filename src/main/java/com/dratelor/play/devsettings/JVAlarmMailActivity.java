package com.dratelor.play.devsettings;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.view.CustomDialog;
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
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        DevConfig config = new DevConfig();
        config.setTitlePara(getString(R.string.devset_alarm_mail_to));
        config.setItemType(2);
        config.setEnable(true);
        mConfigs.add(config);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        ListView listView = (ListView) findViewById(R.id.devsettings_main_listview);
        mAdapter = new DevSettingsAdapter(this, mConfigs);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        Jni.sendTextData(mIndex, (byte) 0x51, 8, 0x03);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == 165 && arg2 == 0x51) {
            String msg = JSONObject.parseObject(obj.toString()).getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                mConfigs.get(0).setRightValue(PlayUtil.genMsgMap(msg).get("acMailTo"));
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EditText address = (EditText) getLayoutInflater().inflate(R.layout.dialog_modify_channel, null);
        address.setText(mConfigs.get(0).getRightValue());
        new CustomDialog.Builder(this).setTitle(mConfigs.get(0).getTitlePara()).setContentView(address)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Jni.sendString(mIndex, (byte) 0x51, true, 6, 0x02,
                                "acMailTo=" + address.getText().toString().trim() + ";");
                        Jni.sendTextData(mIndex, (byte) 0x51, 8, 0x03);
                    }
                }).create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
