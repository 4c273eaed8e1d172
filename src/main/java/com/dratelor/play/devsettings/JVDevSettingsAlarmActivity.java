/*
 * Builds the device alarm-settings list, fills it from the device's replies and sends changed
 * values back. initSettings creates one DevConfig row per title, tagged from mTags, then issues
 * two queries. onHandler routes JSON replies (what 165, arg2 0x51) by their flag to refresh
 * methods. These parse the "msg" text into a key map, set each row's switch, enable, hide and
 * right value, and close the waiting dialog. Taps pass through onItemClick and dispatchOnclick;
 * toggles send the flipped value and re-query, while other rows open sub-activities. Fields such
 * as alarmPushStatus and moveCheckStatus keep the last parsed values and gate what later replies
 * enable.
 */
package com.dratelor.play.devsettings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.devsettings.DevConfig;
import com.dratelor.play2.devsettings.DevSettingsAdapter;
import com.dratelor.play2.devsettings.DevSettingsBaseActivity;
import com.dratelor.play.tools.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报警设置
 */
public class JVDevSettingsAlarmActivity extends DevSettingsBaseActivity
		implements AdapterView.OnItemClickListener {
	/**
	 * Request code for the guard-time screen; onActivityResult only reads a result carrying this
	 * code.
	 */
	public static final int SET_ALARM_TIME = 1000;
	public static final int DEFAULT_ALARM_MOVE_SENSITIVE = 100;
	private DevSettingsAdapter mAdapter;
	private ArrayList<DevConfig> optionsList;

	private ListView listView;


	private String mName; // 标题
	private String[] mTitles;
	/**
	 * mTitles, mTags and itemType are parallel by row index, and the loop runs over mTitles, so
	 * the other two arrays need at least as many entries; row order must match the case numbers in
	 * dispatchOnclick.
	 */
	private String[] mTags;
	private int[] leftImgResID;
	private int[] itemType;

	private int connectIndex;
	/**
	 * These status fields use 0 for off; the toggle handlers send (value + 1) % 2, so 0 becomes 1
	 * and 1 becomes 0.
	 */
	private int moveCheckStatus;
	private int moveSensitive;
	private int alarmPushStatus;
	private int alarmSoundStatus;
	/**
	 * Working copy of the sensitivity, reset from moveSensitive each time the dialog opens and
	 * updated while the slider moves.
	 */
	private int moveSensitiveTemp;
	private String mGuardTime;
	private TopBarLayout topBarLayout;
	private int type;
	private int sendEmailEanble;
	private String devFullNo;

	@Override
	protected void initSettings() {
		mName = this.getIntent().getStringExtra("name");
		// mIndex and connectIndex are both read from the same "connectIndex" extra, defaulting to
		// 0.
		mIndex = this.getIntent().getIntExtra("connectIndex", 0);
		connectIndex = this.getIntent().getIntExtra("connectIndex", 0);
		devFullNo = this.getIntent().getStringExtra("devFullNo");
		type = this.getIntent().getIntExtra("type", 0);
		mTitles = getResources().getStringArray(R.array.array_devset_alarm);
		itemType = new int[] { 2, 1, 1, 2, 1, 1, 2, 2 };
		mTags = new String[] { "alarm_guardtime", "alarm_pushswitch",
				"alarm_moveswitch", "alarm_movesensor", "alarm_soundswitch",
				"alarm_email_switch", "alarm_email_set", "alarm_third"};

		optionsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitles.length; i++) {
			DevConfig config = new DevConfig();
			config.setTitlePara(mTitles[i]);
			config.setItemType(itemType[i]);
			config.setEnable(true);
			config.setTag(mTags[i]);

			// Non-mixed devices start with the guard time, push and sound rows hidden; the refresh
			// methods only ever set hide to true, so these rows never reappear.
			if (!JVDevSettingsMainActivity.isMixed) {
				if (i == 0 || i == 1 || i == 4) {
					config.setHide(true);
				}
			}

			// The third-party row is shown only when the type extra is 2.
			if (i == 7 && type != 2) {
				config.setHide(true);
			}

			optionsList.add(config);
		}

		mAdapter = new DevSettingsAdapter(this, optionsList);
		// The waiting dialog stays up until a refresh method calls dismissDialog.
		createDialog("", true);

		// 先获取报警状态开关，再获取灵敏度
		requestAlarmStatus();
		requestSensitive();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);

	topBarLayout = this.getTopBarView();
	topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);

		listView = (ListView) findViewById(R.id.devsettings_main_listview);
		listView.setAdapter(mAdapter);
	listView.setOnItemClickListener(this);
    }

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		MyLog.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = "
				+ arg1 + " arg2 = " + arg2 + " obj = " + obj);
		// Only what 165 with arg2 0x51 is handled here; every message, handled or not, is still
		// passed to super.onHandler below.
		if (what == 165) {
			switch (arg2) {
			case 0x51: {
				JSONObject jsonObject = JSONObject.parseObject(obj.toString());
				if (jsonObject != null && !jsonObject.isEmpty()) {
					int flag = jsonObject.getInteger("flag");
					switch (flag) {
					case 3: {
						try {
							// A malformed reply, such as a non-numeric value that parseInt
							// rejects, is caught here and shown as a toast instead of crashing the
							// screen.
							refreshAlarmStatus(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(this,
									getString(R.string.devset_dev_return_error));
						}
						break;
					}
					case 17: {
						try {
							refreshSensitiveStatus(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(this,
									getString(R.string.devset_dev_return_error));
						}
						break;
					}
					case 18: {
						//成功设置了灵敏度
						try {
							// A failure here only closes the dialog and shows no toast, for
							// example when extend_type is missing and parseInt fails.
							refreshSensitiveSuccess(jsonObject);
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog();
						}
						break;
					}
					default: {
						break;
					}
					}
				} else {
					// Reached when the JSON is null or has no keys.
					ToastUtil.show(this,
							getString(R.string.devset_dev_return_error));
					dismissDialog();
				}
				break;
			}
			default: {
				break;
			}
			}
		}
		super.onHandler(what, arg1, arg2, obj);
	}

	private void requestAlarmStatus() {
		Jni.sendTextData(connectIndex, (byte) 0x51, 8, 0x03);
	}

	private void requestSensitive() {
		// refreshSensitiveStatus reads alarmPushStatus to decide which motion rows to enable, so
		// the alarm status should be parsed before the sensitivity reply is applied.
		Jni.sendString(connectIndex, (byte) 0x51, true, 6, 0x03, null);
	}

	/**
	 * Row lookups by mTags index and by list position agree because optionsList is built in mTags
	 * order and rows are only hidden, never removed.
	 */
	private void refreshAlarmStatus(JSONObject jsonObject) {
		String msg = jsonObject.getString("msg");
		if (TextUtils.isEmpty(msg)) {
			dismissDialog();
			return;
		}

		HashMap<String, String> map = PlayUtil.genMsgMap(msg);
		if (map.containsKey("alarmTime0")) {
			mGuardTime = map.get("alarmTime0");
			// A full-day range is shown as a localized label instead of the raw time range.
			if (mGuardTime.equals("00:00:00-23:59:59")) {
				optionsList.get(getIdByTag(mTags[0])).setRightValue(
						getString(R.string.devset_alarm_guardtime));
			} else {
				optionsList.get(getIdByTag(mTags[0]))
						.setRightValue(mGuardTime);
			}
		} else {
			// When the device sends no guard time, mixed devices assume the full day; other
			// devices hide the row.
			if (JVDevSettingsMainActivity.isMixed) {
				mGuardTime = "00:00:00-23:59:59";
				optionsList.get(getIdByTag(mTags[0])).setRightValue(
						getString(R.string.devset_alarm_guardtime));
			} else {
				// 隐藏警戒时间
				optionsList.get(getPositionByTag(mTags[0])).setHide(true);
			}
		}

		if (map.containsKey("bAlarmEnable")) {
			alarmPushStatus = Integer.parseInt(map.get("bAlarmEnable"));
			// 报警推送关闭时，关闭移动侦测开关并禁用邮件相关项
			if (alarmPushStatus == 0) {
				optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(false);
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
				optionsList.get(getPositionByTag(mTags[5])).setEnable(false);
				optionsList.get(getPositionByTag(mTags[6])).setEnable(false);
			} else {
				optionsList.get(getPositionByTag(mTags[1])).setSwitchOn(true);
				optionsList.get(getPositionByTag(mTags[5])).setEnable(true);
				optionsList.get(getPositionByTag(mTags[6])).setEnable(true);
				// Push is on, so sensitivity is re-queried; its reply can then enable the motion
				// rows because alarmPushStatus is now nonzero.
				requestSensitive();
			}
		} else {
			// 2 marks a value the device did not report. It counts as nonzero in the later gates,
			// and a push toggle would send (2 + 1) % 2 = 1.
			alarmPushStatus = 2;
			// 隐藏报警推送开关
			optionsList.get(getPositionByTag(mTags[1])).setHide(true);
		}
		// This block runs after the push block. With push 0 and nMDOutEMail 1, row 5 stays
		// disabled but shows on, while row 6 is enabled again. If the key is absent,
		// sendEmailEanble keeps its previous value.
		if (map.get("nMDOutEMail") != null) {
			sendEmailEanble = Integer.valueOf(map.get("nMDOutEMail"));
			if(sendEmailEanble==0){
				optionsList.get(getPositionByTag(mTags[5])).setSwitchOn(false);
				optionsList.get(getPositionByTag(mTags[6])).setEnable(false);
			}else{
				optionsList.get(getPositionByTag(mTags[5])).setSwitchOn(true);
				optionsList.get(getPositionByTag(mTags[6])).setEnable(true);
			}
		}

		if (map.containsKey("bAlarmSound")) {
			alarmSoundStatus = Integer.parseInt(map.get("bAlarmSound"));
			if (alarmSoundStatus == 0) {
				optionsList.get(getPositionByTag(mTags[4]))
						.setSwitchOn(false);
			} else {
				optionsList.get(getPositionByTag(mTags[4])).setSwitchOn(true);
			}
		} else {
			optionsList.get(getPositionByTag(mTags[4]))
					.setHide(true);
		}

		// Uses the adapter's overload that takes the list.
		mAdapter.notifyDataSetChanged(optionsList);
		dismissDialog();
	}

	/**
	 * 刷新移动侦测开关和灵敏度
	 * 
	 * @param jsonObject
	 */
	private void refreshSensitiveStatus(JSONObject jsonObject) {
		String msg = jsonObject.getString("msg");
		if (TextUtils.isEmpty(msg)) {
			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
			return;
		}

		HashMap<String, String> map = PlayUtil.genMsgMap(msg);
		// When push is 0, the motion switch is forced off and the motion and sensitivity rows are
		// disabled, whatever bMDEnable says.
		if (map.containsKey("bMDEnable")) {
			moveCheckStatus = Integer.parseInt(map.get("bMDEnable"));
			if (moveCheckStatus == 0) {
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
			} else {
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(true);
			}

			if (alarmPushStatus == 0) {
				optionsList.get(getPositionByTag(mTags[2])).setEnable(false);
				optionsList.get(getPositionByTag(mTags[2])).setSwitchOn(false);
				optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
			} else {
				optionsList.get(getPositionByTag(mTags[2])).setEnable(true);
			}
		} else {
			// 隐藏移动侦测开关
			optionsList.get(getPositionByTag(mTags[2])).setHide(true);
		}

		if (map.containsKey("nMDSensitivity")) {
			// Both fields are set, so the slider dialog opens at the device's value.
			moveSensitiveTemp = moveSensitive = Integer.parseInt(map
					.get("nMDSensitivity"));
			// moveCheckStatus comes from this reply if bMDEnable was present, otherwise from the
			// last reply that carried it.
			if (moveCheckStatus != 0 && alarmPushStatus != 0) {
				optionsList.get(getPositionByTag(mTags[3])).setEnable(true);
			} else {
				optionsList.get(getPositionByTag(mTags[3])).setEnable(false);
			}
			optionsList.get(getPositionByTag(mTags[3])).setRightValue(
					moveSensitive + "");
		} else {
			// 隐藏灵敏度item
			optionsList.get(getPositionByTag(mTags[3])).setHide(true);
		}

		mAdapter.notifyDataSetChanged(optionsList);
		dismissDialog();
	}
	
	/**
	 * Only extend_type 2 updates the screen. It writes moveSensitive into row 3 (alarm_movesensor)
	 * and closes the dialog; any other value leaves the dialog open.
	 */
	private void refreshSensitiveSuccess(JSONObject jsonObject){
		String msg = jsonObject.getString("msg");
		if (TextUtils.isEmpty(msg)) {
			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
			return;
		}
		HashMap<String, String> map = PlayUtil.genMsgMap(msg);
		int extend_type = Integer.parseInt(map.get("extend_type"));
		//如果为灵敏度
		if(extend_type == 2){
			optionsList.get(3).setRightValue(moveSensitive + "");
			mAdapter.notifyDataSetChanged(optionsList);
			dismissDialog();
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Disabled rows ignore taps.
		DevConfig config = (DevConfig) mAdapter.getDevList().get(position);
		if (!config.isEnable()) {
			return;
		}
		dispatchOnclick(config.getTag(), position);
	}

	private void dispatchOnclick(String tag, int position) {
		// Maps the tag back to its index in mTags, so the case numbers follow tag order and not
		// list position; an unknown tag gives -1 and falls to default.
		switch (getIdByTag(tag)) {
		case 0: {
			item0OnClick();
			break;
		}
		case 1: {
			item1OnClick();
			break;
		}
		case 2: {
			item2OnClick();
			break;
		}
		case 3: {
			item3OnClick(position);
			break;
		}
		case 4: {
			item4OnClick();
			break;
		}
		case 5: {

			item5OnClick();
			break;
		}
		case 6: {

			item6OnClick();
			break;
		}
		case 7: {
			item7OnClick();
			break;
		}
		default:
			break;
		}
	}

	// 第三方
	private void item7OnClick() {
		// Both this screen and the mail screen use request code 1002, which onActivityResult
		// passes straight to super.
		Intent intent = new Intent();
		intent.setClass(this, JVDevSettingsAlarmThirdActivity.class);
		intent.putExtra("title", mTitles[7]);
		intent.putExtra("connectIndex", connectIndex);
		intent.putExtra("devFullNo", devFullNo);
		startActivityForResult(intent, 1002);
	}

	// 邮件报警
	private void item6OnClick() {
		Intent intent = new Intent();
		intent.setClass(this, JVAlarmMailActivity.class);
		intent.putExtra("title", mTitles[6]);
		intent.putExtra("connectIndex", connectIndex);
		intent.putExtra("devFullNo", devFullNo);
		startActivityForResult(intent, 1002);
	}

	private void item5OnClick() {
		// Sends the opposite of the current email flag: 1 sends 0, and any other value, including
		// the initial 0, sends 1.
		if (1 == sendEmailEanble) {
			Jni.sendString(connectIndex, (byte) 0x51, true,
					6, 0x02, String
							.format("nMDOutEMail=%d;", 0));
		} else {
			Jni.sendString(connectIndex, (byte) 0x51, true,
					6, 0x02, String
							.format("nMDOutEMail=%d;", 1));
		}
		try {
			// Blocks the calling thread for 200 ms between the set command and the status
			// re-query.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		createDialog("", false);
		requestAlarmStatus();
	}

	private void item4OnClick() {
		// Flips the alarm sound flag: status 0 sends bAlarmSound=1, status 1 sends 0.
		Jni.sendString(connectIndex, (byte) 0x51, true,
				7, 0x02, String.format(
						"bAlarmSound=%d;", (alarmSoundStatus + 1) % 2));
		createDialog("", true);
		requestAlarmStatus();
	}

	private void item3OnClick(final int position) {
		moveSensitiveTemp = moveSensitive;
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_devset_alarm_sensitive, null);
		final SeekBar seekBar = (SeekBar) layout
				.findViewById(R.id.devset_sensity_seek);
		final TextView textView = (TextView) layout
				.findViewById(R.id.devset_sensity_progress);
		seekBar.setProgress(moveSensitive);
		textView.setText(moveSensitive + "");
		// The max of 100 is set after the initial progress; the progress text shows the slider
		// value as it moves.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				moveSensitiveTemp = progress;
				textView.setText(moveSensitiveTemp + "");
			}
		});

		builder.setTitle(optionsList.get(position).getTitlePara())
				.setContentView(layout)
				.setPositiveButton(getString(R.string.save),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Saves the slider's current progress, e.g. 65 gives
								// "nMDSensitivity=65;", then re-queries. Cancel sends nothing.
								String setCmd = String.format("nMDSensitivity=%d;",
										seekBar.getProgress());
								Jni.sendString(connectIndex, (byte) 0x51, true,
										6, 0x02, setCmd);
								requestSensitive();
								createDialog("", true);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void item2OnClick() {
		// Toggles motion detection, then re-reads both the alarm status and the sensitivity so
		// push gating and the motion rows are recomputed together.
		Jni.sendString(connectIndex, (byte) 0x51, true,
				6, 0x02, String.format(
						"bMDEnable=%d;", (moveCheckStatus + 1) % 2));
		createDialog("", true);
		requestAlarmStatus();
		requestSensitive();
	}

	private void item1OnClick() {
		// Toggles push; a status of 2 (not reported) sends 1.
		Jni.sendString(connectIndex, (byte) 0x51, true,
				7, 0x02, String.format(
						"bAlarmEnable=%d;", (alarmPushStatus + 1) % 2));
		createDialog("", true);
		requestAlarmStatus();
		requestSensitive();
	}

	private void item0OnClick() {
		Intent intent = new Intent();
		intent.setClass(this, JVDevSettingsAlarmTimeActivity.class);
		intent.putExtra("name", mTitles[0]);
		intent.putExtra("connectIndex", connectIndex);
		// Passes the last known guard time, which may not have been set if the device never
		// reported it.
		intent.putExtra("time", mGuardTime);
		startActivityForResult(intent, SET_ALARM_TIME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SET_ALARM_TIME) {
				// Expects a "time" extra whenever the result is RESULT_OK; row 0 is updated by
				// fixed index, which matches mTags[0].
				mGuardTime = data.getStringExtra("time");

				if (mGuardTime.equals("00:00:00-23:59:59")) {
					optionsList.get(0).setRightValue(
							getString(R.string.devset_alarm_guardtime));
				} else {
					optionsList.get(0).setRightValue(mGuardTime);
				}

				mAdapter.notifyDataSetChanged(optionsList);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the index of tag in mTags, or -1 when absent.
	 */
	private int getIdByTag(String tag) {
		for (int i = 0; i < mTags.length; i++) {
			if (mTags[i].equals(tag)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the position in optionsList of the first row carrying tag, or -1; hidden rows still
	 * count, since they stay in the list.
	 */
	private int getPositionByTag(String tag) {
		for (int i = 0; i < optionsList.size(); i++) {
			if (optionsList.get(i).getTag().equals(tag)) {
				return i;
			}
		}
		return -1;
	}
}
