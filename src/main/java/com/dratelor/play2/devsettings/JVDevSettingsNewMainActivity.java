/*
 * Shows the device-settings category list and opens the settings screen the user picks.
 * initSettings reads connection, login and device details from the launching intent and builds
 * mConfigs, one DevConfig per category, stopping at the first category the device lacks. initUi
 * hands that list to DevSettingsAdapter, so initSettings must have run first. onItemClick maps the
 * tapped list position to a target screen and forwards the saved extras. onHandler receives
 * numbered callbacks; for code 225 it parses the JSON reply and adds alarm fields to its result
 * object.
 */
package com.dratelor.play2.devsettings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.RegularUtil;
import com.dratelor.play.devsettings.JVDevSettingsAlarmActivity;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.DevSetCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 设备设置分类界面
 */

public class JVDevSettingsNewMainActivity extends DevSettingsBaseActivity
        implements AdapterView.OnItemClickListener {

    public static final String TAG = "devSettingsMainActivity";
    private ListView mOptions;
    private DevSettingsAdapter mAdapter;
    private ArrayList<DevConfig> mConfigs;
    /**
     * Title, tag and icon arrays are parallel: index i of each describes the same category, so all
     * three must keep the same order.
     */
    private String mTitle[];
    private String[] mTag;
    private int mImgIDs[];
    private Class<?>[] mNextActivity;
    /**
     * These start as empty strings, but initSettings overwrites them with getStringExtra, which
     * gives null when the extra is absent.
     */
    private String pwd = "";
    private String user = "";
    private String devFullNo;
    private int devType;
    private int product;
    private String softVersion;
    private int cloudVersion;
    private int channelId;
    private int deviceIndex;
    private boolean bSnapTimingSupport;
    private String deviceVersion;
    /**
     * Connection index from the "connectIndex" extra. It is forwarded to every screen opened below
     * and written as channelid into alarm replies.
     */
    protected int lastClickIndex;
    protected String streamData;

    private TopBarLayout topBarLayout;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            // Only logs the search result, and only when obj is present.
            case 174: {// 搜索设备回调
                if (obj != null) {
                    MyLog.e(TAG, "octSearchDevice_callback:what=" + what
                            + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
                            + obj);
                }
                break;
            }
            case 225: {// 报警设置返回
                try {
                    // obj must be a JSON string. A null obj, malformed text or a missing "result"
                    // object throws, and the catch below then only prints the stack trace.
                    DevSetCallBack callBack = JSON.parseObject(
                            obj.toString(), DevSetCallBack.class);
                    JSONObject jBack = new JSONObject(obj.toString());
                    // optString returns an empty string when "method" is missing, so only an
                    // explicit alarmin_get_param reply is changed.
                    if (jBack.optString("method").equals("alarmin_get_param")) {
                        JSONObject jRes = jBack.getJSONObject("result");
                        // Marks the fetched alarm-input parameters as enabled and sent to both the
                        // alarm server and the client, with alarm group 0 and the current
                        // connection as channel; for example, lastClickIndex 2 gives channelid 2.
                        jRes.put("bEnable", true);
                        jRes.put("bStarting", true);
                        jRes.put("channelid", lastClickIndex);
                        jRes.put("almgroup_id", 0);
                        jRes.put("bSendToAlmServer", true);
                        jRes.put("bSendtoClient", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Logs the device-info reply from the server; nothing else is done with it.
            case 228:
                MyLog.e(TAG, "OCT_GET_DEV_INFO_BY_SERV:what=" + what
                        + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
                        + obj.toString());
                break;
        }
    }

    @Override
    protected void initSettings() {
        // mIndex comes from the base class and is given the same value as lastClickIndex; both
        // default to 0 when no connectIndex is passed.
        mIndex = lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
        channelId = getIntent().getIntExtra("channelId", 0);
        deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
        streamData = getIntent().getStringExtra("streamData");
        devFullNo = getIntent().getStringExtra("devFullNo");
        devType = getIntent().getIntExtra("devType", 0);
        product = getIntent().getIntExtra("product", 0);
        softVersion = getIntent().getStringExtra("softVersion");
        cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
        pwd = getIntent().getStringExtra("pwd");
        user = getIntent().getStringExtra("user");

        // Snapshot-timing support defaults to false, and without it the list stops before the
        // sixth category.
        bSnapTimingSupport = getIntent().getBooleanExtra("bSnapTimingSupport", false);
        MyLog.e("devSettingsMainActivity", " connectIndex = " + lastClickIndex
                + " streamData = " + streamData+";bSnapTimingSupport="+bSnapTimingSupport);
        mTag = new String[]{"main_alarm", "main_zone", "main_system",
                "main_sdcard", "main_version", "main_other"};
        mImgIDs = new int[]{R.drawable.ic_usercenter_nickname,
                R.drawable.ic_devset_time, R.drawable.ic_devset_alarm,
                R.drawable.ic_devset_detail, R.drawable.ic_devset_others, R.drawable.ic_devset_time};// 分类图标
        // The loop length follows this resource array, so it must not be longer than mTag and
        // mImgIDs.
        mTitle = getResources().getStringArray(R.array.array_devset2_main);
        // 转向的子Activity按顺序填入两者顺序一定要一一对应
        mNextActivity = new Class<?>[]{
                JVDevSettingsAlarmActivity.class,
                JVDevSettingsZoneActivity.class,
                JVDevSettingsSystemActivity.class,
                JVDevSettingsStorageActivity.class,
                JVDevSettingsVersionActivity.class,
                JVDevSettingsOthersActivity.class,
                JVPlayBackCaptureSetListActivity.class};

        // 为各分类条目设置图标和标识符Tag,遇到当前设备不支持的条目即停止添加
        mConfigs = new ArrayList<DevConfig>();
        // Each check breaks out of the loop instead of skipping one entry, so only a leading run
        // of categories is shown. For example, devType 1 stops at i 4 and shows four entries, and
        // devType 3 without snapshot support stops at i 5 and shows five.
        for (int i = 0; i < mTitle.length; i++) {
            if(i==4&&devType!=3) {
                break;
            }
            if(i==5&&devType!=3) {
                break;
            }
            if(i==5&&!bSnapTimingSupport){
                break;
            }
            if (i == 6&&devType!=3) {
                break;
            }
            DevConfig cc = new DevConfig();
            cc.setTag(mTag[i]);
            cc.setLeftImgResID(mImgIDs[i]);
            cc.setTitlePara(mTitle[i]);
            // Every entry gets the same item type 2 and is enabled.
            cc.setItemType(2);
            cc.setEnable(true);
            mConfigs.add(cc);
        }
    }

    /**
     * Nothing to release for this screen.
     */
    @Override
    protected void freeMe() {

    }

    @Override

    protected void initUi() {
        this.setContentView(R.layout.activity_devsettings_main);
        // 将XML里的listView控件和mConfigs联系到一起,并一起传递给适配器mAdapter
        mOptions = (ListView) findViewById(R.id.devsettings_main_listview);
        // The adapter receives the list built by initSettings; mConfigs would still be null if
        // initUi ran first.
        mAdapter = new DevSettingsAdapter(this, mConfigs);
        topBarLayout = getTopBarView();
        if (null != topBarLayout) {

            // Back icon on the left, -1 for the right icon, and this activity as the click
            // listener, so back taps reach onClick.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    getString(R.string.devset_main_title), this);
        }
        // In debug mode the title also shows devType, for example the normal title followed by
        // "devType=3".
        if (PlaySettings.getInstance().isDebugMode()) {
            topBarLayout.setTitle(getString(R.string.devset_main_title) + "devType=" + devType);
        }
        mOptions.setAdapter(mAdapter);
        mOptions.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left back button is handled; it closes the screen.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //根据点击条目来获取对应的Config对象
        DevConfig mConfig = mAdapter.getItem(position);
        getRealPosition(mConfig);
        Intent intent = new Intent();

        // This switches on list position, not on tag. That works only because initSettings never
        // skips an entry in the middle. Position 6 falls to default and opens nothing.
        switch (position) {
            case 0://跳转到叠加设置界面
                intent.setClass(JVDevSettingsNewMainActivity.this, JVDevSettingsNewMain_OSDChangeActivity.class);
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("channelId", channelId);
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case 1://跳转到命名时间设置界面
                intent.setClass(JVDevSettingsNewMainActivity.this, JVDevSettingsNewMain_SetTimeActivity.class);
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("channelId", channelId);
                startActivity(intent);
                break;
            case 2://跳转到报警设置界面
                // RegularUtil.isOctDev chooses the alarm screen from the full device number. The
                // first branch breaks early, so the code after it runs only when isOctDev is true.
                if (!RegularUtil.isOctDev(devFullNo)) {// older-protocol device: the older alarm screen
                    intent.setClass(JVDevSettingsNewMainActivity.this, JVDevSettingsAlarmActivity.class);
                    // The screen name is the title of the mConfigs entry at the tapped position.
                    intent.putExtra("name", mConfigs.get(position).getTitlePara());
                    intent.putExtra("connectIndex", lastClickIndex);
                    intent.putExtra("devFullNo", devFullNo);
                    // Forwards the caller's "type" extra, or 0 if it is absent.
                    intent.putExtra("type", getIntent().getIntExtra("type", 0));
                    startActivity(intent);
                    break;
                }
                intent.setClass(JVDevSettingsNewMainActivity.this,
                        JVDevSettingsAlarmSettingsActivity.class);
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                intent.putExtra("imgpath", getIntent().getExtras()
                        .getString("imgpath"));
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("channelId", channelId);
                intent.putExtra("devFullNo", devFullNo);
                // devType is read again from the incoming extras; Bundle.getInt gives 0 when the
                // key is absent, the same default as the field.
                intent.putExtra("devType", getIntent().getExtras().getInt("devType"));
                // A negative request code starts the screen like startActivity, so no result comes
                // back to onActivityResult.
                startActivityForResult(intent, -1);
                break;
            case 3://跳转到Sd卡设置界面
                intent.setClass(JVDevSettingsNewMainActivity.this,
                        JVDevSettingsIPCSdCardSettingsActivity.class);
                // Passes the tapped entry's title on as the screen title.
                intent.putExtra("title", mConfigs.get(position)
                        .getTitlePara());
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                intent.putExtra("imgpath", getIntent().getExtras()
                        .getString("imgpath"));
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("devType", getIntent().getExtras().getInt("devType"));
                startActivityForResult(intent, -1);
                break;
            case 4://跳转到IP设置界面
                intent.setClass(JVDevSettingsNewMainActivity.this,
                        JVDevSettingsIPCIPSettingsActivity.class);
                intent.putExtra("title", mConfigs.get(position)
                        .getTitlePara());
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("devType", getIntent().getExtras().getInt("devType"));
                startActivityForResult(intent, -1);
                break;
            case 5: //跳转到抓拍设置界面
                intent.setClass(JVDevSettingsNewMainActivity.this,
                        JVPlayBackCaptureSetListActivity.class);
                intent.putExtra("title", mConfigs.get(position)
                        .getTitlePara());
                intent.putExtra("pwd", pwd);
                intent.putExtra("user", user);
                // The capture list receives an empty "time" extra.
                intent.putExtra("time", "");
                intent.putExtra("connectIndex", lastClickIndex);
                intent.putExtra("devFullNo",devFullNo);
                intent.putExtra("devType", getIntent().getExtras().getInt("devType"));
                startActivityForResult(intent, -1);
                break;

            default:
                break;
        }


    }


    /**
     * 获取选中的条目是列表中的第几项
     *
     * @param mConfig 被选中的条目
     */
    private int getRealPosition(DevConfig mConfig) {
        // Searches by tag, not by object identity. It returns the index of the first entry with an
        // equal tag, or -1 when none matches; with duplicate tags the earliest wins. A null tag on
        // mConfig throws NullPointerException.
        for (int i = 0; i < mConfigs.size(); i++) {
            if (mConfig.getTag().equals(mConfigs.get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nothing is saved from this list screen itself.
     */
    @Override
    protected void saveSettings() {

    }


}
