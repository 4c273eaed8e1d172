/*
 * Lists the files in the app's external "alarmsound" folder and asks the device which alarm sound
 * it uses. The row whose name equals the device's file_name gets the check mark. A tap sends that
 * file's name and path in alarm_sound_set. The set reply is followed by a new get, so the check
 * mark moves only after the device reports the new file.
 */
package com.dratelor.play2.devsettings;

import android.view.View;
import android.widget.AdapterView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The camera's alarm sound (alarm_sound_get / alarm_sound_set): the AAC files in the app's
 * "alarmsound" folder, the one the camera plays marked. A change answers 200.
 */
public class JVDevSettingsNewMain_AlarmSoundActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    private int channelId;
    private String user;
    private String pwd;
    private File[] mFiles;
    private final ArrayList<DevConfig> mConfigs = new ArrayList<>();
    private DevSettingsAdapter mAdapter;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);
        user = getIntent().getStringExtra("user");
        pwd = getIntent().getStringExtra("pwd");
        File dir = getExternalFilesDir("alarmsound");
        // getExternalFilesDir returns null when external storage is unavailable, and listFiles
        // returns null on an I/O error. Both cases give an empty list.
        mFiles = dir == null || dir.listFiles() == null ? new File[0] : dir.listFiles();
        // Rows are added in mFiles order, so a list position is also the file index used in
        // onItemClick.
        for (File file : mFiles) {
            DevConfig config = row(file.getName(), 1);
            config.setRightCheck(getResources().getDrawable(R.drawable.selector_radiobutton_default));
            mConfigs.add(config);
        }
    }

    @Override
    protected void initUi() {
        mAdapter = showList(getString(R.string.devset_alarm_sound_select), mConfigs, this);
        // The current sound is requested once the list exists, so the reply has rows to mark.
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_get_alarmSound(channelId, user, pwd));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        try {
            JSONObject reply = settingsReply(what, obj);
            // A null from settingsReply ends handling for this message.
            if (reply == null) {
                return;
            }
            if ("alarm_sound_get".equals(reply.optString("method"))) {
                String name = reply.getJSONObject("result").optString("file_name");
                for (DevConfig config : mConfigs) {
                    // The rows whose name equals the device's file name are checked and all others
                    // cleared; if no name matches, no row stays checked.
                    config.setSwitchOn(config.getTitlePara().equals(name));
                }
                mAdapter.notifyDataSetChanged();
            } else if ("alarm_sound_set".equals(reply.optString("method"))) {
                ToastUtil.show(this, R.string.devset_dev_success);
                // The result is set without finishing, so the screen stays open and refreshes from
                // the following get.
                setResult(200);
                PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_get_alarmSound(channelId, user, pwd));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        createDialog("", true);
        // The file's name and its full path on the phone both go into the set request.
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.dev_set_alarmSound_SD(channelId,
                mFiles[position].getName(), mFiles[position].getPath(), user, pwd));
    }
}
