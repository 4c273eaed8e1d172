/*
 * A settings screen that loads saved preferences for the scene switch, slide limit, MTU, port,
 * device mode and area into its toggles and labels, then lets the user change each one. Toggles
 * flip a boolean, write it to MySharedPreference and pass the same key and value to
 * PlayBridgeUtil.doPlaySettings. Radio-style dialogs keep a pending choice in a *Temp field, which
 * becomes the live value only on confirm. MTU and port changes run native Jni calls on a
 * background thread; the MTU result comes back through the handler to onHandler, while the port
 * change reports back with runOnUiThread. Picking an area returns through onActivityResult, saves
 * the country as JSON, then offers a dialog that clears device IPs and exits the app.
 */
package com.dratelor.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Country;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceSettingsUtil;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;
import com.dratelor.modularization.PlayBridgeUtil;
import com.dratelor.welcome.JVAreaActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity itself is the click listener for its rows and the top bar, so onClick dispatches
 * purely by view id.
 */
public class JVSetActivity extends BaseActivity {

	private static final String TAG = "JVSetActivity";
	private TopBarLayout topBarLayout;
	private LinearLayout mPush;// 推送设置
	private LinearLayout mWatch;// 监控对象
	private LinearLayout mSlide;// 滑动限制
	private LinearLayout mScene;// 智能场景
	private LinearLayout mMtu;// mtu转换
	private LinearLayout mPort;// 端口选择
	private LinearLayout mArea;// 区域选择

	private TextView mSceneCheck;// 智能场景
	private TextView mSlideCheck;// 滑动限制
	private TextView mMtuInfo;// mtu转换
	private TextView mWatchInfo;// 监控对象

	private TextView areaValue;

	/**
	 * isSlideOn mirrors the "PlayVer2Hor" preference and isSceneOn mirrors "DeviceScene"; each
	 * toggle writes its new value back right away.
	 */
	private boolean isSlideOn;
	private boolean isSceneOn;
	/**
	 * true means multi and false means single, matching DEV_MODE_MULTY and DEV_MODE_SINGLE; it is
	 * persisted under "PlayDeviceMode".
	 */
	private boolean mMultyDevMode;// 多通道模式
	/**
	 * Pending choice while the device-mode dialog is open; the dismiss listener resets it to
	 * mMultyDevMode, so cancelling discards it.
	 */
	private boolean mMultyDevModeTemp;
	/**
	 * Radio index rather than a size: 0 selects 700 and 1 selects 1400 in ToSetMTURunnable; it is
	 * stored under "MtuRadioBtn" with default 1.
	 */
	private int mMtuValue;
	/**
	 * Holds an actual port number (defaultPort or specialPort), not an index, and is passed
	 * straight to Jni.reInit.
	 */
	private int mPortValueTemp;
	/**
	 * Pending MTU index, copied into mMtuValue only when onHandler receives SET_MTU_SUCCESS.
	 */
	private int mMtuValueTemp;

	private Drawable mChecked;
	private Drawable mUnchecked;

	private static final boolean DEV_MODE_MULTY = true;
	private static final boolean DEV_MODE_SINGLE = false;

	private static final boolean DEFAULT_PLAYVER2HOR = false;// 默认
	private static final boolean DEFAULT_SCENESWITCH = false;// 默认
	private static final int DEFAULT_WATCH_TYPE = 0;// 默认
	private static final int DEFAULT_DEV_MODE = 1;// 默认

	// mtu设置结果消息
	private static final int JOVEVENT_MTU_CALLBACK = 4627;
	/**
	 * arg1 values of the MTU callback message; onHandler commits only on SET_MTU_SUCCESS, and any
	 * other arg1 just closes the dialogs.
	 */
	private static final int SET_MTU_SUCCESS = 10;
	private static final int SET_MTU_FAIL = 11;

	/**
	 * Kept as fields so button callbacks and onHandler can dismiss them after the builder that
	 * created them has gone out of scope.
	 */
	private CustomDialog mAreaSet;
	private CustomDialog portSet;
	private CustomDialog mtuSet;

	private Country mCountry;

	@Override
	protected void initSettings() {
		mChecked = getResources().getDrawable(R.drawable.ic_set_btn_on);
		mUnchecked = getResources().getDrawable(R.drawable.ic_set_btn_off);

		// Defaults are scene off, slide off, MTU index 1 and single mode; initUi reads these
		// fields to choose labels and toggle icons.
		isSceneOn = MySharedPreference.getBoolean("DeviceScene",
				DEFAULT_SCENESWITCH);
		isSlideOn = MySharedPreference.getBoolean("PlayVer2Hor",
				DEFAULT_PLAYVER2HOR);
		mMtuValue = MySharedPreference
				.getInt("MtuRadioBtn", 1);
		mMultyDevMode = MySharedPreference.getBoolean("PlayDeviceMode",
				DEV_MODE_SINGLE);

	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_set);

		mPush = (LinearLayout) findViewById(R.id.set_push);
		mWatch = (LinearLayout) findViewById(R.id.set_watch);
		mSlide = (LinearLayout) findViewById(R.id.set_slide);
		mScene = (LinearLayout) findViewById(R.id.set_scene);
		mMtu = (LinearLayout) findViewById(R.id.set_mtu);
		mPort = (LinearLayout) findViewById(R.id.set_port);
		
		mWatch.setOnClickListener(this);
		mArea = (LinearLayout)findViewById(R.id.set_area);
		// The area row is forced visible whatever the layout declares.
		mArea.setVisibility(View.VISIBLE);
		mSceneCheck = (TextView) findViewById(R.id.set_scene_check);
		mSlideCheck = (TextView) findViewById(R.id.set_slide_check);
		mMtuInfo = (TextView) findViewById(R.id.set_mtu_info);
		mWatchInfo = (TextView) findViewById(R.id.set_watch_info_detail);

		// mtuValue and portValue are declared lower in the class, next to the dialogs that update
		// them.
		mtuValue = (TextView) findViewById(R.id.set_mtu_value);
		portValue = (TextView) findViewById(R.id.set_port_value);
		areaValue = (TextView) findViewById(R.id.set_area_value);

		topBarLayout = this.getTopBarView();
		if (null != topBarLayout) {

			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					R.string.usercenter_set_title, this);
		}

		/* push setting */
		mPush.setOnClickListener(this);
		mSlide.setOnClickListener(this);
		mScene.setOnClickListener(this);
		mMtu.setOnClickListener(this);
		mPort.setOnClickListener(this);
		mArea.setOnClickListener(this);
		mMtuInfo.setText(getString(R.string.usercenter_set_mtu));

		if (mMultyDevMode) {
			mWatchInfo
					.setText(getString(R.string.usercenter_set_devmode_multi));
		} else {
			mWatchInfo
					.setText(getString(R.string.usercenter_set_devmode_single));
		}

		


			// Index 1 shows the value_2 label and any other index shows value_1; onHandler repeats
			// the same mapping after a change.
			if (mMtuValue == 1) {
				mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
			} else {
				mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
			}
			
			// Any stored port other than defaultPort is displayed as specialPort, so a value
			// matching neither constant still shows specialPort.
			if (MySharedPreference
					.getInt("PortRadioBtn", AppConsts.defaultPort) == AppConsts.defaultPort) {
				portValue.setText("" + AppConsts.defaultPort);
			} else {
				portValue.setText("" + AppConsts.specialPort);
			}
			
			// "area_country" holds a Country serialized with fastjson by onActivityResult; when
			// the key is absent or empty the label keeps its layout text.
			if(MySharedPreference.getString("area_country")!=null&&!"".equalsIgnoreCase(MySharedPreference.getString("area_country"))){
				Country country = JSONObject.parseObject(MySharedPreference.getString("area_country"), Country.class);
				String name = isZh()?country.getNameZH():country.getNameEN();
				areaValue.setText(name);
			}
		


		// Toggle state is drawn as the right-hand compound drawable of the text view, using the
		// icons loaded in initSettings.
		if (isSceneOn) {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}

		if (isSlideOn) {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		} else {
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		}
	}
	
	/**
	 * Compares only the language code, so "zh" gives true and "en" gives false, whatever the
	 * region.
	 */
	private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")){
            return true;
        }else {
            return false;
        }
  }

	/**
	 * Nothing to save here, because every change is written to preferences the moment it is made.
	 */
	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {

	}

	// jni回调
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	// activity 自定义透传
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// 设置mtu
		if (what == JOVEVENT_MTU_CALLBACK && arg1 == SET_MTU_SUCCESS) {//   修改成功

			// Commits the index chosen when the dialog was confirmed; for example, picking the
			// first row stores 0 and shows the value_1 label.
			mMtuValue = mMtuValueTemp;
			MySharedPreference.putInt("MtuRadioBtn", mMtuValue);

			if (mMtuValue == 1) {

				mtuValue.setText(getString(R.string.usercenter_set_mtu_value_2));
			} else {

				mtuValue.setText(getString(R.string.usercenter_set_mtu_value_1));
			}
		}
		// Runs for every message that reaches this handler, so the progress dialog and the MTU
		// dialog close on both success and failure.
		MyLog.e(TAG, "MTUSET——7");
		dismissDialog();
		if (null != mtuSet && mtuSet.isShowing()) {
			mtuSet.dismiss();
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// Each branch handles one row id; an unmatched id falls through and does nothing.
		int id = v.getId();
		// 返回
		if (id == R.id.left_btn) {
			leftBackOnClick();
		}

		// push
		else if (id == R.id.set_push) {
			pushOnClick();
		}

		// 监控对象
		else if (id == R.id.set_watch) {
			devModeOnClick();
		}
		// 滑动限制
		else if (id == R.id.set_slide) {
			slideOnClick();
		}
		// 智能场景
		else if (id == R.id.set_scene) {
			sceneOnClick();
		}
		// mtu
		else if (id == R.id.set_mtu) {
			mtuOnClick();
		}
		// port
		else if (id == R.id.set_port) {
			portOnClick();
		}
		else if (id == R.id.set_area) {
			// Request code 1000 is matched together with result code 1001 in onActivityResult.
			Intent intent = new Intent(this,JVAreaActivity.class);
			startActivityForResult(intent,1000);
		}
	}

	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the top-bar back button.
		leftBackOnClick();
	}

	private void leftBackOnClick() {

		finish();

	}

	private void pushOnClick() {
		Intent intent = new Intent();
		intent.setClass(this, JVSetPushActivity.class);
		startActivity(intent);
	}

	private void devModeOnClick() {
		MyLog.e(TAG, "devModeOnClick:  dev mode");

		// Each call inflates a fresh dialog view, so checkbox state comes only from the current
		// mMultyDevMode.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_set_devmode, null);

		final LinearLayout single = (LinearLayout) view
				.findViewById(R.id.set_devmode_1);
		final LinearLayout multi = (LinearLayout) view
				.findViewById(R.id.set_devmode_2);

		final CheckBox value1 = (CheckBox) view
				.findViewById(R.id.set_devmode_check_1);
		final CheckBox value2 = (CheckBox) view
				.findViewById(R.id.set_devmode_check_2);

		// Seeds the pending choice from the live value so that confirming without touching a row
		// keeps the mode unchanged.
		mMultyDevModeTemp = mMultyDevMode;
		if (mMultyDevMode) {
			value1.setChecked(false);
			value2.setChecked(true);
		} else {
			value1.setChecked(true);
			value2.setChecked(false);
		}
		// The rows behave as radio buttons: tapping an already checked row changes nothing, and
		// tapping the other row swaps both checkboxes and the pending value.
		single.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value1.isChecked()) {
					value1.setChecked(true);
					value2.setChecked(false);
					mMultyDevModeTemp = DEV_MODE_SINGLE;
				}
			}
		});

		multi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value2.isChecked()) {
					value2.setChecked(true);
					value1.setChecked(false);
					mMultyDevModeTemp = DEV_MODE_MULTY;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_dev)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							public void onClick(final DialogInterface dialog,
									int which) {

								// The in-memory mode and label change at once; in multi mode the
								// preference write and the bridge call wait until the tip dialog
								// is acknowledged.
								mMultyDevMode = mMultyDevModeTemp;
								if (mMultyDevMode) {
									mWatchInfo
											.setText(getString(R.string.usercenter_set_devmode_multi));

									CustomDialog.Builder customBuilder = new CustomDialog.Builder(
											JVSetActivity.this);
									customBuilder
											.setTitle(com.jovetech.CloudSee.play.R.string.tips)
											.setMessage(
													getString(R.string.usercenter_set_devmode_multi_tip))
											.setPositiveButton(
													com.jovetech.CloudSee.play.R.string.i_know,
													new android.content.DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface tipDialog,
																int which) {
															tipDialog.dismiss();
															// Persisted and forwarded only after the tip is
															// acknowledged; the outer dialog stays open behind
															// the tip until then.
															MySharedPreference
																	.putBoolean(
																			"PlayDeviceMode",
																			mMultyDevMode);
															HashMap<String, String> map = new HashMap<String, String>();
															map.put("PlayDeviceMode",
																	String.valueOf(mMultyDevMode));
															PlayBridgeUtil
																	.doPlaySettings(
																			JVSetActivity.this,
																			map);
															dialog.dismiss();
														}
													});

									CustomDialog mMD5CheckDialog = customBuilder
											.create();
									mMD5CheckDialog.show();
								} else {
									// Single mode needs no tip, so it is saved, forwarded and the
									// dialog closed in one step.
									mWatchInfo
											.setText(getString(R.string.usercenter_set_devmode_single));
									MySharedPreference.putBoolean(
											"PlayDeviceMode", mMultyDevMode);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("PlayDeviceMode",
											String.valueOf(mMultyDevMode));
									PlayBridgeUtil
											.doPlaySettings(JVSetActivity.this, map);
									dialog.dismiss();
								}
							}
						}).setContentView(view);
		CustomDialog dialog = builder.create();
		// Resetting the pending value on every dismissal, including cancel and outside taps, keeps
		// the next dialog from starting with a stale choice.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mMultyDevModeTemp = mMultyDevMode;

				dialog.dismiss();
			}
		});

		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the area picker is handled here; the chosen Country arrives as a Serializable extra
		// and is saved as JSON before areaOnClick asks to restart.
		if(resultCode==1001){
			if(requestCode==1000){
				mCountry = (Country)data.getSerializableExtra("Country");
				areaValue.setText(isZh()?mCountry.getNameZH():mCountry.getNameEN());
				MySharedPreference.putString("area_country",JSON.toJSONString(mCountry));
				areaOnClick();
			}
		}
		
	}

	private void slideOnClick() {

		// Flips the flag and icon, then persists and forwards the new value, so the preference,
		// the bridge and the UI stay in step.
		if (isSlideOn) {
			isSlideOn = false;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSlideOn = true;
			mSlideCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}

		MySharedPreference.putBoolean("PlayVer2Hor", isSlideOn);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PlayVer2Hor", String.valueOf(isSlideOn));
		PlayBridgeUtil.doPlaySettings(this, map);
	}

	private void sceneOnClick() {
		// Turning the scene switch off deletes the file at SCENE_PATH; turning it on creates
		// nothing on disk.
		if (isSceneOn) {
			FileUtil.deleteFile(new File(AppConsts.SCENE_PATH));
			isSceneOn = false;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mUnchecked, null);
		} else {
			isSceneOn = true;
			mSceneCheck.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mChecked, null);
		}

		MySharedPreference.putBoolean("DeviceScene", isSceneOn);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceScene", String.valueOf(isSceneOn));
		PlayBridgeUtil.doPlaySettings(this, map);

		// Posts a DeviceEvent with tag 5 on the default EventBus so that subscribers react to the
		// scene change.
		DeviceEvent deviceEvent = new DeviceEvent();
		deviceEvent.setEventTag(5);
		EventBus.getDefault().post(deviceEvent);
	}

	private TextView mtuValue;

	private void mtuOnClick() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_mtu,
				null);

		final LinearLayout value1Layout = (LinearLayout) view
				.findViewById(R.id.set_mtu_1);
		final LinearLayout value2Layout = (LinearLayout) view
				.findViewById(R.id.set_mtu_2);

		final CheckBox value1 = (CheckBox) view
				.findViewById(R.id.set_mtu_check_1);
		final CheckBox value2 = (CheckBox) view
				.findViewById(R.id.set_mtu_check_2);

		// The mapping is reversed against the row order: index 1 checks the second box and index 0
		// checks the first.
		mMtuValueTemp = mMtuValue;
		if (mMtuValueTemp == 1) {
			value1.setChecked(false);
			value2.setChecked(true);
		} else {
			value1.setChecked(true);
			value2.setChecked(false);
		}
		value1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value1.isChecked()) {
					value1.setChecked(true);
					value2.setChecked(false);
					mMtuValueTemp = 0;
				}
			}
		});

		value2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value2.isChecked()) {
					value2.setChecked(true);
					value1.setChecked(false);
					mMtuValueTemp = 1;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_mtu_title)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// The progress dialog shown here is closed by dismissDialog in
								// onHandler once the worker reports back; mtuSet also stays open
								// until then.
								createDialog("", false);

								// The pending index is captured now, so row taps made while the
								// worker runs do not change the value being applied.
								new Thread(new ToSetMTURunnable(mMtuValueTemp))
										.start();
							}
						}).setContentView(view);
		mtuSet = builder.create();
		mtuSet.show();
	}

	private TextView portValue;

	private void portOnClick() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_port,
				null);

		final LinearLayout value1Layout = (LinearLayout) view
				.findViewById(R.id.set_port_1);
		final LinearLayout value2Layout = (LinearLayout) view
				.findViewById(R.id.set_port_2);

		final CheckBox value1 = (CheckBox) view
				.findViewById(R.id.set_port_check_1);
		final CheckBox value2 = (CheckBox) view
				.findViewById(R.id.set_port_check_2);

		// Starts from the stored port, defaulting to defaultPort, so confirming without a change
		// re-applies the current port.
		mPortValueTemp = MySharedPreference.getInt("PortRadioBtn",
				AppConsts.defaultPort);
		if (MySharedPreference.getInt("PortRadioBtn",
				AppConsts.defaultPort) == AppConsts.defaultPort) {
			value1.setChecked(true);
			value2.setChecked(false);
		} else {
			value1.setChecked(false);
			value2.setChecked(true);
		}
		value1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value1.isChecked()) {
					value1.setChecked(true);
					value2.setChecked(false);
					mPortValueTemp = AppConsts.defaultPort;
				}
			}
		});

		value2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!value2.isChecked()) {
					value2.setChecked(true);
					value1.setChecked(false);
					mPortValueTemp = AppConsts.specialPort;
				}
			}
		});

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.usercenter_set_port)
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								createDialog("", false);

								// The preference and label are updated before the native restart,
								// and the dialog closes at once; only the progress dialog waits
								// for the worker.
								MySharedPreference.putInt("PortRadioBtn",
										mPortValueTemp);

								portValue.setText("" + mPortValueTemp);

								portSet.dismiss();
								MyLog.e(TAG, "55555" + "-usingPort=" + mPortValueTemp);
								new Thread(new Runnable() {
									@Override
									public void run() {

										// Restart order: stop the link helper and LAN search, tear
										// down, then reInit on the new port, because the port is
										// only taken at init.
										Jni.stopLinkHelper();
										Jni.stopLanSearchServer();
										Jni.deInit();
										Jni.reInit(mPortValueTemp,
												AppConsts.LOG_CLOUD_PATH,
												NetWorkUtil.getLocalHostIp(),
												0);
										// Re-applies the stored MTU after reinit: 0 gives 700, 1
										// gives 1400, and any other stored value leaves setMTU
										// uncalled.
										int mtuValue = MySharedPreference
												.getInt("MtuRadioBtn",
														1);
										if (mtuValue == 0) {
											Jni.setMTU(700);
											MyLog.v(TAG, "init setMTU:700");
										} else if (mtuValue == 1) {
											Jni.setMTU(1400);
											MyLog.v(TAG, "init setMTU:1400");
										}
										// The LAN search server and link helper are restarted with
										// the fixed arguments shown here, then the helper is
										// reattached to every known device.
										Jni.startLanSearchServer(9400, 6666,
												NetWorkUtil.getLocalHostIp(), 1);

										Jni.enableLog(true);
										Jni.startLinkHelper(3, 50);
										
										List<Device> deviceList = DeviceUtil
												.getDeviceList();
										DeviceSettingsUtil
												.setHelperToDeviceList(deviceList);
										
										// UI work goes back to the main thread once the native
										// restart has finished.
										JVSetActivity.this
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														dismissDialog();
														ToastUtil
																.show(JVSetActivity.this, JVSetActivity.this.getResources().getString(R.string.common_modify_success));
													}
												});
									}
								}).start();
							}
						}).setContentView(view);
		portSet = builder.create();
		portSet.show();
	}

	private void areaOnClick() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Confirming an area change clears the stored IPs of every device and exits the app;
		// setCancelable(false) leaves the confirm button as the only way out.
		builder.setTitle(R.string.tips)
				.setMessage(R.string.cloudsee_set_area_success)
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mAreaSet.dismiss();
								DeviceSettingsUtil.deleteAllIp(DeviceUtil
										.getDeviceList());
								MainApplicationLogic.getInstance().doAppExit();
							}
						});
		mAreaSet = builder.create();
		mAreaSet.setCancelable(false);
		mAreaSet.show();
	}

	/**
	 * 设置mtu
	 */
	class ToSetMTURunnable implements Runnable {
		/**
		 * Holds the actual MTU passed to Jni, converted from the radio index in the constructor.
		 */
		private int mtuValue = 0;

		ToSetMTURunnable(int mtuValue) {
			// Index 0 becomes 700 and any other index becomes 1400, so both 1 and an unexpected 2
			// map to 1400.
			this.mtuValue = mtuValue == 0 ? 700 : 1400;
		}

		@Override
		public void run() {

			// 变更helper
			List<Device> deviceList = DeviceUtil.getDeviceList();
			// With no devices, the native calls are skipped and success is reported, so the chosen
			// index is still committed.
			if (deviceList.size() <= 0) {
				MyLog.v(TAG, "device list is empty.");
				// This first message carries arg1 0, so onHandler only closes dialogs for it; the
				// next message, carrying SET_MTU_SUCCESS, commits the value.
				handler.sendMessage(handler.obtainMessage(JOVEVENT_MTU_CALLBACK));
				Message mtuMsg = Message.obtain();
				mtuMsg.what = JOVEVENT_MTU_CALLBACK;
				mtuMsg.arg1 = SET_MTU_SUCCESS;
				handler.sendMessage(mtuMsg);
				return;
			}

			MyLog.e(TAG, "MTUSET——1");
			// The link helper is stopped before the MTU changes and restarted afterwards so that
			// it picks up the new size.
			Jni.stopLinkHelper();
			MyLog.e(TAG, "MTUSET——2");

			MyLog.e(TAG, "run: mtuvalue = " + mtuValue);
			// Success depends only on setMTU; the outcome of octSetMtu is logged but never
			// checked.
			boolean result = Jni.setMTU(mtuValue);

			MyLog.e(TAG, "MTUSET——3");
			Jni.octSetMtu(mtuValue);
			MyLog.e(TAG, "MTUSET——4");
			MyLog.v(TAG, "setMtu & octSetMtu result:" + result);

			// 重新打开helper
			boolean ret = Jni.startLinkHelper(3, 10);
			MyLog.e(TAG, "MTUSET——5");
			MyLog.v(TAG, "openHelper result:" + ret);

			// Reattaches the restarted helper to the device list fetched at the start of run.
			DeviceSettingsUtil.setHelperToDeviceList(deviceList);
			MyLog.e(TAG, "MTUSET——6");

			// Either branch sends exactly one callback message, so onHandler always closes the
			// progress dialog and mtuSet.
			if (result) {
				Message mtuMsg = Message.obtain();
				mtuMsg.what = JOVEVENT_MTU_CALLBACK;
				mtuMsg.arg1 = SET_MTU_SUCCESS;
				handler.sendMessage(mtuMsg);
			} else {
				ToastUtil.show(JVSetActivity.this,
						R.string.usercenter_mtu_failed);
				Message mtuMsg = Message.obtain();
				mtuMsg.what = JOVEVENT_MTU_CALLBACK;
				mtuMsg.arg1 = SET_MTU_FAIL;
				handler.sendMessage(mtuMsg);
			}
		}
	}

}
