/*
 * Shows and edits a camera's SD-card and recording settings over its remote-config connection.
 * initSettings reads the connection and credential extras, builds one list row per title string
 * and sends a record query and a storage query. The replies come back to onHandler as JSON
 * carrying a "method" field; they are parsed into devInfo_recordParam or devinfo_sdcard, and the
 * row values are refreshed from them. Confirming a row dialog changes the first record-param entry
 * and sends the whole object back, and a failed set triggers a fresh query. Formatting sends one
 * request and then polls progress once a second, through a message this class posts to itself,
 * until the device reports finished or an error.
 */
package com.dratelor.play2.devsettings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.DevInfo_RecordParam;
import com.dratelor.play2.bean.DevInfo_SdCard;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.wheel.StrericWheelAdapter;
import com.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows follow the title array by position: rows 0 to 2 are record mode, stream and length, rows 3
 * to 5 are the read-only size, state and usage of the card, and row 6 starts a format.
 */
public class JVDevSettingsIPCSdCardSettingsActivity extends
		DevSettingsBaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "JVDevSettingsIPCSdCardSettingsActivity";

	private String title;
	private TopBarLayout topBarLayout;
	private ListView mListView;
	private DevSettingsAdapter mAdapter;
	/**
	 * Shared by the main list. The refresh methods change its rows in place and then rebind a new
	 * adapter to it.
	 */
	private ArrayList<DevConfig> devConfigsList;

	
	private String[] mTitleArray;
	private String[] recordStreamArray;
	private CustomDialog recordStreamDialog;
	/**
	 * Holds the device's stream id, which is used directly as a position in recordStreamArray and
	 * is sent back unchanged as the stream id.
	 */
	private int selectedRecordStreamIndex; 
	private String[] recordModeArray;
	private String[] recordLenArray;
	private Dialog recordModeDialog;
	/**
	 * Uses the positions getRecordIndex returns: 0 normal, 1 disconnect, 2 time schedule, 3 off.
	 */
	private int recordModeIndex;
	private Dialog recordLengthDialog;
	/**
	 * Position in recordLenArray, or -1 when the device's length is not one of its entries.
	 */
	private int recordLengthIndex;

	private String deviceVersion;
	private String softVersion;
	private int cloudVersion;
	private int product;
	private int devType;

	private String devFullNo;
	/**
	 * These defaults are overwritten in initSettings. Intent.getStringExtra returns null when the
	 * extra is absent, so they can end up null.
	 */
	private String pwd = "";
	private String user = "";
	private int deviceIndex;
	protected int connectIndex;
	protected String streamData;

	private DevInfo_SdCard devinfo_sdcard;
	private DevInfo_RecordParam devInfo_recordParam;

	/**
	 * Set only by the storage reply. While it is false, every row tap shows the not-found tip
	 * instead of acting.
	 */
	private boolean hasSdCard = false;
	
	@Override
	protected void initSettings() {
		title = getIntent().getStringExtra("title");
		// connectIndex is the channel that every query and set in this class is sent on.
		mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);
		deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
		streamData = getIntent().getStringExtra("streamData");
		devFullNo = getIntent().getStringExtra("devFullNo");
		devType = getIntent().getIntExtra("devType", 0);
		product = getIntent().getIntExtra("product", 0);
		softVersion = getIntent().getStringExtra("softVersion");
		cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
		pwd = getIntent().getStringExtra("pwd");
		user = getIntent().getStringExtra("user");
		mTitleArray = getResources().getStringArray(R.array.array_devset2_deviceinfo);
		recordStreamArray = getResources().getStringArray(R.array.array_devset2_deviceinfo_record_stream);
		recordModeArray = getResources().getStringArray(R.array.array_devset2_deviceinfo_record_mode);
		recordLenArray = getResources().getStringArray(R.array.array_devset2_deviceinfo_record_lenth);
		devConfigsList = new ArrayList<DevConfig>();
		for (int i = 0; i < mTitleArray.length; i++) {
			DevConfig config = new DevConfig();
			config.setTitlePara(mTitleArray[i]);
			config.setItemType(2);
			config.setEnable(true);
			// Row 2 is the last recording row, so its gray line separates the recording rows from
			// the SD-card rows below it.
			if (i == 2) {
				config.setShowBottomGrayLine(true);
			}
			if (i == 3 || i == 4 || i == 5) {
				config.setRightImg(-1);
			}
			devConfigsList.add(config);
		}
		// Neither query waits for its reply. The answers arrive later in onHandler, case 225, and
		// that is what fills in the row values.
		dev_get_record();
		dev_get_sdcard();
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_devsettings_main);

		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, title,
					this);
		}
		// In debug mode devType is appended to the title.
		if (PlaySettings.getInstance().isDebugMode()) {
			topBarLayout.setTitle(title +"devType="+devType);
		}

		mListView = (ListView) findViewById(R.id.devsettings_main_listview);

		mAdapter = new DevSettingsAdapter(this, devConfigsList);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
	}
	private void backMethod() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			backMethod();
		}
	}
	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2,
			Object obj) {
		super.onNotify(what, arg1, arg2, obj);
	}

	/**
	 * Case 225 is taken as a JSON reply and dispatched on its "method" value. Case 4649 is the
	 * delayed message this class posts to itself to poll format progress.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {		
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		case 225:
			try {
				// A missing key or unparsable text throws here or below, and the catch then closes
				// the progress dialog and shows the fail toast.
				JSONObject jObj = new JSONObject(obj.toString());
				if (jObj.optString("method").equals("storage_get_info")) {
					String result = jObj.getJSONObject("result").toString();
					MyLog.e(TAG, "storage_get_info=" + result);
					// An empty result object means no card. Otherwise the whole reply, not just
					// the result, is parsed with fastjson, and its error code decides whether a
					// card is present.
					if ("{}".equalsIgnoreCase(result)) {
						hasSdCard = false;
					} else {
						devinfo_sdcard = JSON.parseObject(obj.toString(), DevInfo_SdCard.class);
						if (devinfo_sdcard.getError().getErrorcode() == 0) {
							hasSdCard = true;
						} else {
							hasSdCard = false;//sdcard not found;
						}
					}
					refreshSdCardListData();
				}else if (jObj.optString("method").equals("record_get")) {
					String result = jObj.getJSONObject("result").toString();
					MyLog.e(TAG, "storage_get_info=" + result);
					// Only the result object is parsed, while the error code is read separately
					// from the reply. The rows are refreshed only when that code is 0, but the
					// progress dialog is closed in either case.
					devInfo_recordParam = JSON.parseObject(result, DevInfo_RecordParam.class);
					JSONObject errorObj = jObj.getJSONObject("error");
					int errorcode = errorObj.getInt("errorcode");
					if (errorcode == 0) {
						refreshRecordListData();
					}
					JSONObject error = new JSONObject(jObj.getString("error"));
					dismissDialog();
				}else if (jObj.optString("method").equals("record_set")) {
					JSONObject error = new JSONObject(jObj.getString("error"));
					dismissDialog();
					if (error.getInt("errorcode") == 0) {
						MyLog.e(TAG, "record_set="+obj.toString());
						refreshRecordListData();
						ToastUtil.show(this, R.string.success);
					} else {
						ToastUtil.show(this, R.string.fail);
						dev_get_record();
					}
				}else if (jObj.optString("method").equals("storage_format")) {
					// 格式化sd卡
					MyLog.e(TAG, "storage_format="+obj.toString());
					JSONObject error = new JSONObject(jObj.getString("error"));
					if (error.getInt("errorcode") == 0) {
						MyLog.e(TAG, "storage_format="+obj.toString());
						// A zero code here only means the format has started. The progress dialog
						// stays up, and the first progress query goes out after 1000 ms.
						handler.sendEmptyMessageDelayed(4649, 1000L);
					} else {
						ToastUtil.show(this, R.string.fail);
						dismissDialog();
					}
				}else if (jObj.optString("method").equals("storage_format_get_progress")) {
					//格式化sd卡进度
					MyLog.e(TAG, "storage_format-storage_format_get_progress="+obj.toString());
					JSONObject error = new JSONObject(jObj.getString("error"));
					JSONObject result = new JSONObject(jObj.getString("result"));
					if (error.getInt("errorcode") == 0) {
						// Status "normal" with finished true ends the format successfully, and
						// "normal" without finished schedules another poll one second later. Any
						// other status, or a nonzero error code, ends with the fail toast.
						if ("normal".equalsIgnoreCase(result.getString("status"))) {
							if (result.getBoolean("finished")) {
								dismissDialog();
								ToastUtil.show(this, R.string.success);
							} else {
								handler.sendEmptyMessageDelayed(4649, 1000L);
							}
						} else {
							dismissDialog();
							ToastUtil.show(this, R.string.fail);
						}
					} else {
						dismissDialog();
						ToastUtil.show(this, R.string.fail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				ToastUtil.show(this, R.string.fail);
			}
			break;
		// Posted by the storage_format and progress branches above. Each one triggers a single
		// progress query.
		case 4649:
			//获取当前格式化sd卡进度
			get_dev_format_sdcard_progress();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新SD卡信息
	 */
	public void refreshSdCardListData() {
		// Only the first disk is shown. If the reply parsed but carried an error, the not-found
		// text below is shown instead.
		if (devinfo_sdcard != null && hasSdCard) {
			// Only the first disk is read. For example, a size of 30436 MB goes through
			// getGBSizeByMB as 30436 / 1024 and is shown as "29.72GB".
			devConfigsList.get(3).setRightValue(getGBSizeByMB(devinfo_sdcard.getResult().getDisk()[0].getSizeMB())+"GB");
			devConfigsList.get(4).setRightValue(getSdCardState(devinfo_sdcard.getResult().getDisk()[0].getStatus()));
			devConfigsList.get(5).setRightValue(getUsedPortion(devinfo_sdcard.getResult().getDisk()[0].getUsedMB(), devinfo_sdcard.getResult().getDisk()[0].getSizeMB()));
		}
		// This also covers the "{}" reply, where devinfo_sdcard may still hold an earlier parse,
		// so this check overrides the values set above.
		if (!hasSdCard) {//sdcard not found;
			devConfigsList.get(3).setRightValue(getResources().getString(R.string.sdcard_not_found));
			devConfigsList.get(4).setRightValue(getResources().getString(R.string.sdcard_not_found));
			devConfigsList.get(5).setRightValue(getResources().getString(R.string.sdcard_not_found));
		}
		// The adapter is rebuilt and rebound rather than notified of the change.
		mAdapter = new DevSettingsAdapter(this, devConfigsList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 刷新录像设置信息
	 */
	public void refreshRecordListData() {
		if (devInfo_recordParam != null) {
			//设置当前录像模式
			recordModeIndex = getRecordIndex();
			// recordModeIndex is used directly as an index into recordModeArray.
			devConfigsList.get(0).setRightValue(recordModeArray[recordModeIndex]);
			//获取当前设置的录像码流
			selectedRecordStreamIndex = devInfo_recordParam.getRecord_params()[0].getStreamid();
			devConfigsList.get(1).setRightValue(recordStreamArray[selectedRecordStreamIndex]);
			//获取当前录像时长
			recordLengthIndex = getIndexByTimeLength(devInfo_recordParam.getRecord_params()[0].getPackettimelen());
			// The raw packettimelen is shown with the minute string, so a length that is not in
			// recordLenArray still displays.
			devConfigsList.get(2).setRightValue(devInfo_recordParam.getRecord_params()[0].getPackettimelen()+getResources().getString(R.string.minute));
		}
		
		mAdapter = new DevSettingsAdapter(this, devConfigsList);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Checks the flags in a fixed order, so the first true one wins: with normal and time both
	 * set, the result is 0. When all three flags are false, the result is 3.
	 */
	public int getRecordIndex(){
		boolean normal_record = devInfo_recordParam.getRecord_params()[0].isNormal_record();
		boolean disconnect_record = devInfo_recordParam.getRecord_params()[0].isDisconnect_record();
		boolean time_record = devInfo_recordParam.getRecord_params()[0].isTime_record();
		
		if (normal_record) {
			return 0;
		} else if (disconnect_record) {
			return 1;
		}else if (time_record) {
			return 2;
		} else if(!normal_record && !disconnect_record && !time_record){
			return 3;
		}else{
			return -1;
		}
	}
	
	/**
	 * 找出选中的录像时间段分钟的下标值
	 * @param recordlen
	 */
	public int getIndexByTimeLength(int recordlen){
		// Each entry is parsed as an int, so every entry must be a plain integer or a
		// NumberFormatException is thrown. For example, 10 matches the entry "10".
		for (int i = 0; i < recordLenArray.length; i++) {
			if(recordlen==Integer.parseInt(recordLenArray[i])){
				return i;
			}
		}
		return -1;
	}

	public String getGBSizeByMB(int MBSize) {
		// Zero or a negative size gives an empty string. For example, 2048 MB becomes 2048 / 1024f
		// and is shown as "2.00".
		return MBSize > 0 ? new DecimalFormat("#0.00").format(MBSize / 1024f) : "";
	}

	/**
	 * Matches the device status without regard to case. A null or unknown status gives "", because
	 * equalsIgnoreCase returns false for null.
	 */
	public String getSdCardState(String str) {
		if ("normal".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_normal);
		} else if ("unformated".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_unformated);
		} else if ("formating".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_formating);
		} else if ("using".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_using);
		} else if ("none".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_none);
		} else if ("full".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_full);
		} else if ("idle".equalsIgnoreCase(str)) {
			return getResources().getString(R.string.sdcard_idle);
		}
		return "";
	}

	public String getUsedPortion(int usedMB, int sizeMB) {
		MyLog.e(TAG, "getUsedPortion:usedSize=" + usedMB + ";fullSize=" + sizeMB);
		String usedPercent = "";
		if (sizeMB > 0) {
			// The product is computed in float, so a large usedMB cannot overflow an int. For
			// example, 512 used of 2048 gives "25.00", and a size of 0 leaves just "%".
			usedPercent = new DecimalFormat("#0.00").format((usedMB * 100f) / sizeMB);
		}
		return usedPercent + "%";
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Without a card, even the read-only rows 3 to 5 show the tip.
		if (!hasSdCard) {
			ToastUtil.show(this, R.string.sdcard_not_found_tip);
		}else {
			switch (position) {
			case 0://click to record mode
				showRecordModeDialog();
				break;
			case 1://click to change record stream
				changeRecordStream();
				break;
			case 2://click to change record length
				showRecordLengthDialog();
				break;
			case 3:
			case 4:
			case 5:	
				break;
			case 6://格式化sd卡
				showFormatDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Built on the first request and then reused, so later calls only show it again.
	 */
	private CustomDialog mFormatDialog = null;
	private void showFormatDialog(){
		if (mFormatDialog == null) {
			mFormatDialog = new CustomDialog.Builder(this)
					.setMessage(R.string.sdcard_format_tip)
					.setNegativeButton(
							R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(
							R.string.sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									//格式化sd卡
									createDialog("", false);
									dev_format_sdcard();
								}
							}).create();
			mFormatDialog.setCanceledOnTouchOutside(true);
			mFormatDialog.setCancelable(true);
			String message = getResources().getString(
					R.string.devset_sd_format_sure);
			mFormatDialog.setCustomMessage(message);
		}

		mFormatDialog.show();
	}
	
	/**
	 * 显示录像码流的对话框
	 */
	private void changeRecordStream() {	
		// Re-read from the device object each time, so a pick from an earlier dialog that was
		// cancelled does not carry over.
		selectedRecordStreamIndex = devInfo_recordParam.getRecord_params()[0].getStreamid();
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_devset_listview_120, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.item_height_120);
		builder.setTitle("")
				.setContentView(dialogView)
				.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dev_set_recordStream(selectedRecordStreamIndex);
							}
						})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});		
		
		recordStreamDialog = builder.create();
		
		final ArrayList<DevConfig> devConfigs = new ArrayList<DevConfig>();

		for (int i = 0; i < recordStreamArray.length; i++) {
			DevConfig devConfig = new DevConfig();
			devConfig.setLeftImgResID(0);
			devConfig.setItemType(1);
			devConfig.setTitlePara(recordStreamArray[i]);
			devConfig.setRightCheck(getResources().getDrawable(R.drawable.selector_radiobutton_default));
			devConfig.setEnable(true);
			devConfig.setRightImg(0);
			// Works as a radio group: only the row matching the current stream id starts out
			// checked.
			if (selectedRecordStreamIndex == i) {
				devConfig.setSwitchOn(true);
			} else {
				devConfig.setSwitchOn(false);
			}
			devConfigs.add(devConfig);
		}
		final DevSettingsAdapter adapter = new DevSettingsAdapter(this, devConfigs);
		adapter.showBottomLine(true);
		listView.setAdapter(adapter);
		listView.setSelection(selectedRecordStreamIndex);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the checked row does nothing. Otherwise the check moves to the tapped
				// row and the new index is kept, but it is sent only when the dialog is confirmed.
				if (position == selectedRecordStreamIndex) {
					return;
				}
				devConfigs.get(selectedRecordStreamIndex).setSwitchOn(false);
				devConfigs.get(position).setSwitchOn(true);
				adapter.notifyDataSetChanged();
				selectedRecordStreamIndex = position;
			}
		});
		recordStreamDialog.show();
	}

	/**
	 * 录像模式设置，根据选中的录像模式设置相关录像参数
	 */
	private void showRecordModeDialog() {
		recordModeDialog = new Dialog(this, com.jovetech.CloudSee.common.R.style.customDialog);
		View view = View.inflate(this, R.layout.dialog_alarm_mode, null);

		final WheelView wheelView = (WheelView) view
				.findViewById(R.id.wheel_view);

		recordModeIndex = getRecordIndex();
		// A mode of -1 falls back to row 3.
		if (recordModeIndex==-1) {
			recordModeIndex=3;
		}
		wheelView.setAdapter(new StrericWheelAdapter(recordModeArray));
		wheelView.setCurrentItem(recordModeIndex);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		wheelView.setLabel("");
		wheelView.setCyclic(false);

		view.findViewById(R.id.btn_negative).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordModeDialog.dismiss();
					}
				});

		view.findViewById(R.id.btn_positive).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A request is sent only when the wheel was moved off the current mode.
						if (recordModeIndex != wheelView.getCurrentItem()) {
							recordModeIndex = wheelView.getCurrentItem();
							dev_set_recordMode(recordModeIndex);
						}
						recordModeDialog.dismiss();
					}
				});

		recordModeDialog.setContentView(view);

		Window window = recordModeDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);

		// Because the dialog is not cancelable, the back key does not close it; only its two
		// buttons do.
		recordModeDialog.setCancelable(false);
		recordModeDialog.show();
	}
	
	private void showRecordLengthDialog() {
		recordLengthIndex = getIndexByTimeLength(devInfo_recordParam.getRecord_params()[0].getPackettimelen());
		recordLengthDialog = new Dialog(this, com.jovetech.CloudSee.common.R.style.customDialog);
		View view = View.inflate(this, R.layout.dialog_alarm_mode, null);

		final WheelView wheelView = (WheelView) view
				.findViewById(R.id.wheel_view);
		
		// A length that is not in recordLenArray starts the wheel at position 3.
		if (recordLengthIndex==-1) {
			recordLengthIndex=3;
		}
		// The wheel shows each entry with the minute string appended, while recordLenArray itself
		// stays numeric so that dev_set_recordLength can parse it.
		if (recordLenArray!=null && recordLenArray.length>0) {
			String[] lengthArray = new String[recordLenArray.length];
			for (int i = 0; i < lengthArray.length; i++) {
				lengthArray[i] =  recordLenArray[i]+ getResources().getString(R.string.minute);
			}
			wheelView.setAdapter(new StrericWheelAdapter(lengthArray));
		}
		wheelView.setCurrentItem(recordLengthIndex);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		wheelView.setLabel("");
		wheelView.setCyclic(false);

		view.findViewById(R.id.btn_negative).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recordLengthDialog.dismiss();
					}
				});

		view.findViewById(R.id.btn_positive).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A request is sent only when the wheel was moved off the current length.
						if (recordLengthIndex != wheelView.getCurrentItem()) {
							recordLengthIndex = wheelView.getCurrentItem();
							dev_set_recordLength(recordLengthIndex);
						}
						recordLengthDialog.dismiss();
					}
				});

		recordLengthDialog.setContentView(view);

		Window window = recordLengthDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);

		recordLengthDialog.setCancelable(false);
		recordLengthDialog.show();
	}
	
	/**
	 * The device's answer comes back in onHandler with method "record_get".
	 */
	private void dev_get_record(){
		String dev_jfg_get_record = SetJsonUtil.dev_get_ipc_record(0, user, pwd);
		PlayUtil.octRemoteConfig(connectIndex, dev_jfg_get_record);
	}
	
	/**
	 * The device's answer comes back in onHandler with method "storage_get_info".
	 */
	private void dev_get_sdcard(){
		String dev_jfg_get_sdcard = SetJsonUtil.dev_get_ipc_sdcard(0, user, pwd);
		PlayUtil.octRemoteConfig(connectIndex, dev_jfg_get_sdcard);
	}
	
	/**
	 * 格式化SD参数
	 */
	private void dev_format_sdcard(){
		if (devinfo_sdcard != null) {
			createDialog("", false);
			String devFormatSDCard = SetJsonUtil.dev_ipc_format_sdcard(0, user, pwd, devinfo_sdcard.getResult().getDisk()[0].getDiskNum(), devinfo_sdcard.getResult().getDisk()[0].getDevName());
			PlayUtil.octRemoteConfig(connectIndex, devFormatSDCard);
		}
	}
	
	/**
	 * 获取格式化sd卡进度
	 */
	private void get_dev_format_sdcard_progress(){
		// Asks about the same first disk. The reply is handled in onHandler under
		// "storage_format_get_progress".
		if (devinfo_sdcard != null) {
			String devFormatSDCardProgress = SetJsonUtil.get_dev_ipc_format_sdcard_progress(0, user, pwd, devinfo_sdcard.getResult().getDisk()[0].getDiskNum(), devinfo_sdcard.getResult().getDisk()[0].getDevName());
			PlayUtil.octRemoteConfig(connectIndex, devFormatSDCardProgress);
		}
	}

	/**
	 * 设置录像模式参数
	 */
	private void dev_set_recordMode(int modeIndex){
		if (devInfo_recordParam != null) {
			if (0== modeIndex) {
				devInfo_recordParam.getRecord_params()[0].setNormal_record(true);
				devInfo_recordParam.getRecord_params()[0].setDisconnect_record(false);
				devInfo_recordParam.getRecord_params()[0].setTime_record(false);
			} else if (1== modeIndex) {
				devInfo_recordParam.getRecord_params()[0].setNormal_record(false);
				devInfo_recordParam.getRecord_params()[0].setDisconnect_record(true);
				devInfo_recordParam.getRecord_params()[0].setTime_record(false);
			}else if (2== modeIndex) {//时间段
				//当时间段为null的时候提示用户
				if (devInfo_recordParam.getRecord_params()[0].getTask() == null || devInfo_recordParam.getRecord_params()[0].getTask().getTime() == null) {
					new CustomDialog.Builder(this)
					.setMessage(R.string.time_record_not_allow)
					.setPositiveButton(R.string.i_know,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
					return;
				}else {
					new CustomDialog.Builder(this).setMessage(R.string.time_record_allow)
							.setNegativeButton(R.string.i_know, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
					devInfo_recordParam.getRecord_params()[0].setNormal_record(false);
					devInfo_recordParam.getRecord_params()[0].setDisconnect_record(false);
					devInfo_recordParam.getRecord_params()[0].setTime_record(true);
				}							
			}else if (3== modeIndex) {// 关闭录像
				devInfo_recordParam.getRecord_params()[0].setNormal_record(false);
				devInfo_recordParam.getRecord_params()[0].setDisconnect_record(false);
				devInfo_recordParam.getRecord_params()[0].setTime_record(false);
			}
			// The whole record object, including fields this screen does not edit, is serialized
			// with fastjson and sent. The device replies with method "record_set".
			String jfgDevRecord = JSON.toJSONString(devInfo_recordParam);
			String setDevRecord = SetJsonUtil.dev_set_ipc_record(0, user, pwd, jfgDevRecord);
			PlayUtil.octRemoteConfig(connectIndex, setDevRecord);
		}
	}
	
	/**
	 * 录像码流设置
	 */
	private void dev_set_recordStream(int recordStreamIndex) {
		if (devInfo_recordParam != null) {
			// The list position is stored as the stream id without any mapping.
			devInfo_recordParam.getRecord_params()[0].setStreamid(recordStreamIndex);
			String jfgDevRecord = JSON.toJSONString(devInfo_recordParam);
			String setDevRecord = SetJsonUtil.dev_set_ipc_record(0, user, pwd, jfgDevRecord);
			PlayUtil.octRemoteConfig(connectIndex, setDevRecord);
		}
	}

	/**
	 * 录像时长设置
	 */
	private void dev_set_recordLength(int recordLengthIndex) {
		if (devInfo_recordParam != null) {
			// Turns the wheel position back into minutes. For example, if the entry at
			// recordLengthIndex is "10", packettimelen becomes 10.
			String recordLen = recordLenArray[recordLengthIndex];
			devInfo_recordParam.getRecord_params()[0].setPackettimelen(Integer.parseInt(recordLen));
			String jfgDevRecord = JSON.toJSONString(devInfo_recordParam);
			String setDevRecord = SetJsonUtil.dev_set_ipc_record(0, user, pwd, jfgDevRecord);
			PlayUtil.octRemoteConfig(connectIndex, setDevRecord);
		}
	}
	
	/**
	 * Each change is sent as soon as its dialog is confirmed, so this has nothing to save.
	 */
	@Override
	protected void saveSettings() {}

	@Override
	protected void freeMe() {
	}

}
