package com.dratelor.play2.devsettings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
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
    private ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        String[] titles = getResources().getStringArray(R.array.array_devset2_osd);
        for (int i = 0; i < titles.length; i++) {
            DevConfig config = new DevConfig();
            config.setTitlePara(titles[i]);
            config.setItemType(i < 2 ? 1 : 2);
            config.setEnable(true);
            mConfigs.add(config);
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
                getResources().getStringArray(R.array.array_devset2_main)[0], this);
        ListView listView = (ListView) findViewById(R.id.devsettings_main_listview);
        mAdapter = new DevSettingsAdapter(this, mConfigs);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        createDialog("", true);
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdGetParam(channelId, user, pwd));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        if (what != 225) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(obj.toString());
            dismissDialog();
            if (reply.getJSONObject("error").getInt("errorcode") != 0) {
                ToastUtil.show(this, R.string.fail);
            } else if ("chnosd_get_param".equals(reply.optString("method"))) {
                mAttr = reply.getJSONObject("result").getJSONObject("attr");
                mConfigs.get(0).setSwitchOn(mAttr.optBoolean("bShowOSD"));
                mConfigs.get(1).setSwitchOn(mAttr.optBoolean("bShowName"));
                mConfigs.get(2).setRightValue(mAttr.optString("channelName"));
                mAdapter.notifyDataSetChanged();
            } else if ("chnosd_set_param".equals(reply.optString("method"))) {
                ToastUtil.show(this, R.string.devset_dev_success);
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdGetParam(channelId, user, pwd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAttr == null) {
            return;
        }
        try {
            if (position == 0) {
                mAttr.put("bShowOSD", !mAttr.optBoolean("bShowOSD"));
                save();
            } else if (position == 1) {
                mAttr.put("bShowName", !mAttr.optBoolean("bShowName"));
                save();
            } else {
                final EditText name = (EditText) getLayoutInflater().inflate(R.layout.dialog_modify_channel, null);
                name.setText(mAttr.optString("channelName"));
                new CustomDialog.Builder(this).setTitle(mConfigs.get(2).getTitlePara()).setContentView(name)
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
                                try {
                                    mAttr.put("channelName", name.getText().toString());
                                    save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        createDialog("", true);
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.osdSetParam(channelId, mAttr.toString(), user, pwd));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
