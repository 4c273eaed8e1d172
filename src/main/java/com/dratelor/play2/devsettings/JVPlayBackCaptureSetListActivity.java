package com.dratelor.play2.devsettings;

import android.content.DialogInterface;
import android.text.InputType;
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
 * Timed capture (timing_snap_get / timing_snap_set): whether the camera takes a picture at a
 * fixed interval, and the interval in seconds.
 */
public class JVPlayBackCaptureSetListActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private String user;
    private String pwd;
    private JSONObject mSnap;
    private ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        String[] titles = getResources().getStringArray(R.array.array_devset2_capture);
        for (int i = 0; i < titles.length; i++) {
            DevConfig config = new DevConfig();
            config.setTitlePara(titles[i]);
            config.setItemType(i == 0 ? 1 : 2);
            config.setEnable(true);
            mConfigs.add(config);
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        ListView listView = (ListView) findViewById(R.id.devsettings_main_listview);
        mAdapter = new DevSettingsAdapter(this, mConfigs);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_timing_snap_get(0, user, pwd));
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
            } else if ("timing_snap_get".equals(reply.optString("method"))) {
                mSnap = reply.getJSONObject("result");
                mConfigs.get(0).setSwitchOn(mSnap.optBoolean("bEnable"));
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
        if (mSnap == null) {
            return;
        }
        try {
            if (position == 0) {
                mSnap.put("bEnable", !mSnap.optBoolean("bEnable"));
                save();
                return;
            }
            final EditText interval = (EditText) getLayoutInflater().inflate(R.layout.dialog_modify_channel, null);
            interval.setInputType(InputType.TYPE_CLASS_NUMBER);
            interval.setText(String.valueOf(mSnap.optInt("interval")));
            new CustomDialog.Builder(this).setTitle(mConfigs.get(1).getTitlePara()).setContentView(interval)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                mSnap.put("interval", Integer.parseInt(interval.getText().toString()));
                                dialog.dismiss();
                                save();
                            } catch (Exception e) {
                                ToastUtil.show(JVPlayBackCaptureSetListActivity.this, R.string.time_set_error);
                            }
                        }
                    }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        createDialog("", true);
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_timing_snap_set(0, user, pwd, mSnap));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }
}
