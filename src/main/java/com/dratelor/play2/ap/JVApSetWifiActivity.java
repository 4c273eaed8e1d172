/*
 * Sends a chosen Wi‑Fi SSID and password to a device reached through its own access point, then
 * waits up to 120 seconds for that device to show up again. With the needConnect extra it first
 * opens a native connection to a fixed address on a background thread, and closes the screen if
 * that fails. The start button builds a JSON "ifconfig_wifi_apconfig" request for
 * Jni.octRemoteConfig. A 225 notification with arg2 0 then starts the countdown and a repeating
 * timer task that runs a LAN search and an online-status query. Native callbacks come in through
 * onNotify and are re-posted to the handler. onHandler matches devNumber in the replies, stores
 * the device in shared preferences and posts 1011 or 1012 to finish with success; the countdown
 * ending, or the device's access point still being visible after 60 seconds, opens
 * JVApSetFailedActivity instead.
 */
package com.dratelor.play2.ap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.utils.WifiConfigManager;
import com.dratelor.base.utils.WifiUtil;
import com.dratelor.base.view.ProgressBar;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.BroadBean;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.tools.MD5Util;
import com.dratelor.play2.ui.WifiAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JVApSetWifiActivity extends BaseActivity {
	private final static String TAG = "JVApSetWifiActivity";

	private EditText mEditTextSSID;// SSID输入框
	private EditText mEditTextWifiPwd;// 密码输入框
	private ImageButton wifiListIB;
	private TextView startConfigBtn;

	private WifiConfigManager mWifiConfigManager;
	private TopBarLayout mTopBarView;

	private MyCountDownTimer mCountDownTimer;
	/**
	 * Countdown length in milliseconds (120000); onTick also uses it to work out how many seconds
	 * have passed.
	 */
	private final int MAX_TIMEOUT_SIZE = 120 * 1000;

	private List<ScanResult> scanResultList;
	private ListView setWifiLV;
	private PopupWindow wifiListPopWin;
	private WifiAdapter setWifiAdapter;

	/**
	 * SSID read from shared preferences in initUi; onClick compares the typed SSID against it to
	 * decide whether the measured frequency still applies.
	 */
	String cacheCurrentWifi;

	AlertDialog progressDialog;
	private Timer searchTimer;
	private TimerTask searchTimerTask;

	ImageView searchingIV;
	TextView lastSecondsTV;

	/**
	 * Written by onTick on the main thread and read by the timer task on the Timer thread; at 60
	 * or more, each search round first checks whether the device's access point is still visible.
	 */
	private int hasSearchedSeconds = 0;
	/**
	 * Set true only when a 225 result starts searching; every search callback returns early while
	 * it is false, and a second 225 is ignored while it is true.
	 */
	private boolean isSearching;

	private boolean needConnect = false;
	private String devNumber = "";

	/**
	 * 当前WiFi频率
	 */
	private int currentFrequency = 2400;

	/**
	 * Set just before the request is sent, so the records saved on a LAN match carry the SSID that
	 * was actually configured.
	 */
	private String configWifiName = "";

	/** 连接状态 */
	public boolean connecting = false, connected = false;
	Device connectDevice;
	/**
	 * Window index shared by octConnectOnly and every Jni.disConnect call in this activity.
	 */
	public int connectIndex = 0;

	/** 初始化popWindow */
	private void initWifiListPopWindow() {

		// Builds the list and popup once; showPopWindow later swaps in a fresh adapter but keeps
		// this ListView and its listeners.
		setWifiLV = new ListView(JVApSetWifiActivity.this);
		setWifiLV.setBackgroundResource(R.drawable.bg_wave_config_edit);
		setWifiLV.setDividerHeight(1);
		scanResultList = mWifiConfigManager.get24WifiList();
		setWifiAdapter = new WifiAdapter(JVApSetWifiActivity.this, scanResultList,false,false,false);// 创建适配器对象
		setWifiLV.setAdapter(setWifiAdapter);

		// 点击item获取WiFi名称

		wifiListPopWin = new PopupWindow(setWifiLV, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		wifiListPopWin.setOutsideTouchable(true);
		wifiListPopWin.setFocusable(true);
		wifiListPopWin.setBackgroundDrawable(new BitmapDrawable());

		setWifiLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A network picked from this list is given 2400 so that onClick's 5000 MHz check
				// lets it through.
				currentFrequency = 2400;
				// Scan SSIDs may be wrapped in quotes, so they are stripped before being shown and
				// later sent.
				mEditTextSSID
						.setText(scanResultList.get(position).SSID.replace(
								"\"", ""));
				wifiListPopWin.dismiss();
			}
		});

		// Rotates the arrow button back and re-enables it 500 ms after the popup closes.
		wifiListPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation rotate = AnimationUtils.loadAnimation(
						JVApSetWifiActivity.this, R.anim.rotate_ccw_180);
				wifiListIB.startAnimation(rotate);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						wifiListIB.setEnabled(true);
					}
				}, 500);
			}
		});
	}

	/** 显示popWindow */
	private void showPopWindow() {

		// Reloads the scan list on every opening; the item listener reads scanResultList, so
		// positions stay matched to the adapter shown.
		scanResultList = mWifiConfigManager.get24WifiList();
		setWifiAdapter = new WifiAdapter(JVApSetWifiActivity.this, scanResultList,false,false,false);// 创建适配器对象
		setWifiAdapter.notifyDataSetChanged();
		setWifiLV.setAdapter(setWifiAdapter);

		Animation rotate = AnimationUtils.loadAnimation(
				JVApSetWifiActivity.this, R.anim.rotate_180);
		// 让控件保持旋转后的状态
		rotate.setFillAfter(true);
		wifiListIB.startAnimation(rotate);

		// The popup takes the SSID field's width, and the -2 y offset pulls it 2 pixels up against
		// the field.
		wifiListPopWin.setWidth(mEditTextSSID.getWidth());
		wifiListPopWin.showAsDropDown(mEditTextSSID, 0, -2);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void initSettings() {

		// Both extras decide whether this screen must connect to the device before configuring it.
		needConnect = getIntent().getBooleanExtra("needConnect", false);
		devNumber = getIntent().getStringExtra("devNumber");
		
		mWifiConfigManager = new WifiConfigManager(this);
		// Scanning starts here; get24WifiList and getWifiGByWifiName later read from the same
		// manager.
		mWifiConfigManager.startScanWifi();
		
		if (needConnect) {
			connectDevice = new Device("10.10.0.1", 18320, devNumber,
					"admin", "",1);
			connectDevice.setSubStreamNum(2);
			connectDevice.setLinkMode(1);
			connectDevice.setGuid(devNumber);
			connectDevice.setFullNo(devNumber);
			connectDevice.setNickname(devNumber);
			
			createDialog(R.string.connecting1, false);
			// Set before the thread starts so freeMe and backMethod disconnect even while the
			// attempt is still running.
			connecting = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int connectResult = ConnectUtil.octConnectOnly(connectIndex,1,
							connectDevice.getFullNo(),
							connectDevice.getUser(), connectDevice.getPwd(), 
							connectDevice.getIp(), connectDevice.getPort(), connectDevice.getLinkMode());
					MyLog.e(TAG, "connectResult=" + connectResult);
					// Results above 255 count as success. Otherwise 25 shows the authentication
					// message and any other value picks array_oct_error_title at connectResult -
					// 16 (18 gives index 2); the screen then closes. UI work is posted with
					// runOnUiThread because this runs on a worker thread.
					if (connectResult > 255) {
						connecting = false;
						connected = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
							}
						});
					} else {
						connecting = false;
						connected = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								String[] errorMsgs = getResources().getStringArray(R.array.array_oct_error_title);
								if(connectResult == 25) {
									ToastUtil.show(JVApSetWifiActivity.this, R.string.connfailed_auth);
								}else{
									ToastUtil.show(JVApSetWifiActivity.this, errorMsgs[connectResult - 16]);
								}
								finish();
							}
						});
					}
				}
			}).start();
		} else {
			// Without needConnect the device is treated as already reachable, and the disconnect
			// paths skip it.
			connecting = false;
			connected = true;
		}
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_ap_set_wifi);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
				R.string.device_connect_to_wifi, this);

		mEditTextSSID = ((EditText) findViewById(R.id.et_ssid));
		mEditTextWifiPwd = ((EditText) findViewById(R.id.et_ssid_pwd));

		wifiListIB = (ImageButton) findViewById(R.id.wifi_list_btn);
		wifiListIB.setOnClickListener(this);

		startConfigBtn = (TextView) findViewById(R.id.start_config);
		startConfigBtn.setOnClickListener(this);

		// Needs mWifiConfigManager, which initSettings creates.
		initWifiListPopWindow();

		// 获取缓存的SSID
		cacheCurrentWifi = MySharedPreference.getString("cacheCurrentWifi");
		// The placeholders "0x" and "<unknown ssid>" leave the field empty; a real SSID is filled
		// in and its frequency is looked up.
		if (!cacheCurrentWifi.equalsIgnoreCase("0x")
				&& !cacheCurrentWifi.equalsIgnoreCase("<unknown ssid>")) {
			mEditTextSSID.setText(cacheCurrentWifi.replace("\"", ""));

			getWiFiFrequency(cacheCurrentWifi);
		}

		// Ticks once a second for 120 seconds; onFinish opens the failure screen.
		mCountDownTimer = new MyCountDownTimer(MAX_TIMEOUT_SIZE, 1000);// 120秒

		// 定时搜索设备
		searchTimerTask = new TimerTask() {

			@Override
			public void run() {

				// Runs on the Timer thread; from the 60th second on, each round first checks
				// whether the device's own access point is still broadcasting.
				if (hasSearchedSeconds >= 60) {
					checkApInWifiList();
				}
				MyLog.e(TAG, "apWifi=;search:hasSearchedSeconds="
						+ hasSearchedSeconds + ";" + 4 + "s一次搜索");
				bothSearch();
			}
		};

		MyLog.e(TAG, "needConnect=" + needConnect + ";devNumber=" + devNumber
				+ ";cacheCurrentWifi=" + cacheCurrentWifi);
	}

	public void showProgressDialog(final String msg) {

		// The first call inflates and builds the dialog; later calls only update the
		// remaining-seconds text and show it again.
		if (progressDialog == null) {

			View contentView = LayoutInflater.from(this).inflate(
					R.layout.dialog_ap_setting, null);
			searchingIV = (ImageView) contentView.findViewById(R.id.img_searching);
			lastSecondsTV = (TextView) contentView.findViewById(R.id.last_seconds);

			ProgressBar mProgressDrawable = new ProgressBar(this, searchingIV);
			mProgressDrawable
					.setBackgroundColor(getResources().getColor(R.color.main_hint_color_a30));
			mProgressDrawable.setColorSchemeColors(getResources().getColor(R.color.main_hint_color));
			searchingIV.setImageDrawable(mProgressDrawable);
			searchingIV.setVisibility(View.VISIBLE);

			progressDialog = new AlertDialog.Builder(this).create();
			progressDialog.setView(contentView);

			lastSecondsTV.setText("(" + msg + ")");

			progressDialog.setCancelable(false);
			progressDialog.show();

		} else {

			lastSecondsTV.setText("(" + msg + ")");
			progressDialog.show();
		}

		// The 250 dp width resource is applied on every call, after show.
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = getResources().getDimensionPixelSize(R.dimen.width_250);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 组合搜索内外网设备
	 */
	public void bothSearch() {
		// Each timer round sends both queries; their replies come back as 4086 or 233 and as 229.
		startSearch();
		startSearchOnLineState();
	}

	public void startSearch() {

		MyLog.e(TAG, "searching" + "-1-" + "lanSearchDevice");
		MyLog.e(TAG, "lan search,start");
		Jni.octSearchDevice(0,2000);
	}

	public void startSearchOnLineState() {

		String numbers[] = new String[1];
		// Only this device's number is queried, and the 229 handler matches against it.
		numbers[0] = devNumber;
		
		MyLog.e(TAG, "online search,start");
		int result = Jni.octGetDevOnlineStatus(numbers);
		MyLog.e(TAG, "octGetDevOnlineStatus,result="+result);
		MyLog.e(TAG, "searching" + "-2-" + "octGetDevOnlineStatus:"
				+ "result=" + result);
	}

	/** 停止搜索 */
	private void stopSearch(boolean timer) {

		// With timer true the progress dialog and countdown also stop. The success path passes
		// false because the 1011 and 1012 handlers call cancelTimer themselves.
		try {
			isSearching = false;

			if (timer) {
				cancelTimer();
			}

			if (searchTimer != null) {
				searchTimer.cancel();
			}

			if (searchTimerTask != null) {
				searchTimerTask.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 搜索倒计时 */
	private class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Countdown ran out without a match: searching stops and the failure screen opens with
			// devNumber.
			stopSearch(true);
			MyLog.e(TAG, "JVApSetFailedActivity-P1");
			Intent mIntent = new Intent();
			mIntent.setClass(JVApSetWifiActivity.this, JVApSetFailedActivity.class);
			mIntent.putExtra("devNumber", devNumber);
			startActivity(mIntent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Elapsed seconds are total minus remaining, both whole seconds: with 95000 ms left,
			// 120 - 95 = 25.
			hasSearchedSeconds = (int) (MAX_TIMEOUT_SIZE / 1000 - millisUntilFinished / 1000);
			showProgressDialog(getResources().getString(R.string.search_time_s,
					millisUntilFinished / 1000));
			MyLog.e(TAG, "hasSearchedSeconds=" + hasSearchedSeconds
					+ ";millisUntilFinished=" + millisUntilFinished / 1000);
		}
	}

	/** 取消计时 */
	private void cancelTimer() {
		// Stops only the dialog and countdown; the search Timer is stopped by stopSearch.
		progressDialog.dismiss();
		mCountDownTimer.cancel();
	}

	/** 释放资源 */
	@Override
	protected void freeMe() {
		// Same cleanup as backMethod, without finishing the activity.
		if (isSearching) {
			stopSearch(true);
		}
		if(needConnect && (connecting || connected)) {
			connecting = false;
			connected = false;
			Jni.disConnect(connectIndex);
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		super.onNotify(what, arg1, arg2, obj);
		// Native notifications are re-posted to the handler so onHandler runs on the handler's
		// thread, not the caller's.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		super.onHandler(what, arg1, arg2, obj);
		switch (what) {
		// With arg2 0 searching begins: the AP-side connection is dropped, the countdown starts,
		// and the task first runs after 10 s, then every 3 s. With arg2 1 the toast depends on
		// arg1, where -32603 picks the "Wi‑Fi not found" text.
		case 225:
			if (arg2 == 0) {
				if (isSearching) {
					break;
				}
				connected = false;
				connecting = false;
				Jni.disConnect(connectIndex);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog(getResources().getString(R.string.search_time_s,
								MAX_TIMEOUT_SIZE / 1000));
					}
				});
				mCountDownTimer.start();
	
				isSearching = true;
				searchTimer = new Timer();
				searchTimer.schedule(searchTimerTask, 10000, 3000);

			} else if (arg2 == 1) {
				if (arg1 == -32603) {
					ToastUtil.show(this, R.string.ap_set_not_find_wifi);
				} else {
					ToastUtil.show(this, R.string.ap_set_cmd_send_failed);
	
				}
			}
			break;
		// LAN reply carrying a BroadBean; only arg1 0 is inspected, and a number equal to
		// devNumber (ignoring case) counts as found.
		case 4086:
		{
				MyLog.e(TAG, "lan search,back");

				if (!isSearching) {
					MyLog.e(TAG, "stop search, return.");
					return;
				}

				if (arg1 != 1) {
					if (arg1 == 0) {
						BroadBean broadBean = (BroadBean) obj;

						String apWifi = broadBean.getYstNum();

						if (apWifi.equalsIgnoreCase(devNumber)) {

							MyLog.e(TAG, "apWifi=" + ";" + "搜索到设备了guid="
									+ apWifi + "；" + "" + "devNumber=" + devNumber);

							String deviceIP = broadBean.getDevIp();
							int devicePort = broadBean.getDevPort();

							// Records use full-width "！！！" separators, for example
							// number！！！ssid！！！ip！！！port, so they do not clash with the ";" that
							// separates records.
							saveApDevToLocal(devNumber + "！！！" + configWifiName
									+ "！！！" + deviceIP + "！！！" + devicePort);

							stopSearch(false);
							// Searching is stopped without closing the dialog; 1012 then closes it
							// and reports success.
							handler.sendEmptyMessageDelayed(1012, 0);
							
						}
					}
				}
			}
		break;

		case 233:
			MyLog.e(TAG, "octSearchDevice_callback:what=" + what + ";arg1=" + arg1
					+ ";arg2=" + arg2 + ";obj=" + obj);
			MyLog.v("3Minute", "Line-2.0:" + obj.toString());
			{
				
				// The JSON is parsed before the isSearching check, so every reply here must be
				// valid JSON.
				JSONObject jsonObject = JSON.parseObject(obj
						.toString());

				int result = jsonObject
						.getIntValue("result");

				MyLog.e(TAG, "lan search,back"+"-obj="+obj.toString());
				
				if (!isSearching) {
					MyLog.e(TAG, "stop search, return.");
					return;
				}
				
				// Any result other than 1 is examined; "eid" is upper-cased and compared to
				// devNumber ignoring case, and "ip" and "trans_port" are stored.
				if (result != 1) {

					String apWifi = jsonObject.getString(
							"eid").toUpperCase();

					if (apWifi.equalsIgnoreCase(devNumber)) {

						MyLog.e(TAG, "apWifi=" + ";" + "搜索到设备了guid="
								+ apWifi + "；" + "" + "devNumber=" + devNumber);

						String deviceIP = jsonObject.getString("ip");
						int devicePort = jsonObject.getIntValue("trans_port");

						saveApDevToLocal(devNumber + "！！！" + configWifiName
								+ "！！！" + deviceIP + "！！！" + devicePort);

						stopSearch(false);
						handler.sendEmptyMessageDelayed(1012, 0);
					}
					
				}
			}
			break;

		case 229:
		{
				MyLog.e(TAG, "online search,back");
				if (!isSearching) {
					MyLog.e(TAG, "stop search, return.");
					return;
				}

				// Online reply: a dev_list entry counts only when its "uoid_eid" matches devNumber
				// and "online" is 1. A missing list leaves searching running.
				JSONObject jsonObject = JSON.parseObject(obj.toString());
				JSONArray devList = jsonObject.getJSONArray("dev_list");
				if (null == devList) {
					return;
				}

				int size = devList.size();
				boolean online = false;
				for (int i = 0; i < size; i++) {
					JSONObject n_o = devList.getJSONObject(i);
					String apWifi = n_o.getString("uoid_eid");
					online = n_o.getIntValue("online") == 1 ? true : false;
					if (apWifi.equalsIgnoreCase(devNumber) && online) {

						MyLog.e(
								TAG,
								"apWifi="
										+ ";"
										+ "查到设备在线了obj.toString()="
										+ obj.toString()

										);

						// Only the bare number is saved here, because this reply carries no
						// address.
						saveApDevToLocal(devNumber);

						stopSearch(false);
						handler.sendEmptyMessageDelayed(1011, 0);
					}
				}
			}
			break;
		// 1011 (online match) and 1012 (LAN match) both end the flow the same way; debug mode adds
		// a suffix to the toast naming which search succeeded.
		case 1011:
			cancelTimer();
			if(PlaySettings.getInstance().isDebugMode()){
				ToastUtil.show(
						JVApSetWifiActivity.this,
						getResources().getString(R.string.ap_set_success)
								+ "-查在线成功");
			}else{
				ToastUtil.show(
						JVApSetWifiActivity.this,
						R.string.ap_set_success);
			}								
			ActivityManager.getInstance().popAllActivityExceptMain();
			
			break;
			
		case 1012:
			cancelTimer();
			if(PlaySettings.getInstance().isDebugMode()){
				ToastUtil.show(
						JVApSetWifiActivity.this,
						getResources().getString(R.string.ap_set_success)
								+ "-广播成功");
			}else{
				ToastUtil.show(
						JVApSetWifiActivity.this,
						R.string.ap_set_success);
			}								
			ActivityManager.getInstance().popAllActivityExceptMain();
			
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass handles back first; backMethod then stops searching, drops the connection
		// and finishes.
		super.onBackPressed();
		backMethod();
	}

	public void backMethod() {
		if (isSearching) {
			stopSearch(true);
		}
		if(needConnect && (connecting || connected)) {
			connecting = false;
			connected = false;
			Jni.disConnect(connectIndex);
		}
		
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wifi_list_btn) {
			showPopWindow();

		} else if (id == R.id.start_config) {
			String currentApWifi = WifiUtil
					.getCurrentWifiSSID(JVApSetWifiActivity.this);
			// The phone must still be joined to the device's access point, "IPC-T-" plus devNumber
			// compared ignoring case; otherwise every screen but the main one is closed.
			String shouldConnectApWifi = "IPC-T-" + devNumber;
			MyLog.e(TAG, "currentApWifi=" + currentApWifi
					+ ";shouldConnectApWifi=" + shouldConnectApWifi);

			if (currentApWifi.equalsIgnoreCase(shouldConnectApWifi)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {

					imm.hideSoftInputFromWindow(mEditTextSSID.getWindowToken(),
							0);

				}
				// The looked-up frequency belongs to the cached SSID; once the user types a
				// different one it is reset to 2400.
				if (!cacheCurrentWifi.replace("\"", "").equalsIgnoreCase(mEditTextSSID.getText()
						.toString())) {
					currentFrequency = 2400;
				}

				if (mEditTextSSID.getText().toString().equalsIgnoreCase("")) {
					ToastUtil.show(this, R.string.ap_set_default_wifi_hint);
				} else {

					// Frequencies of 5000 MHz or more are refused with a tip instead of being
					// sent.
					if (currentFrequency >= 5000) {
						ToastUtil.show(JVApSetWifiActivity.this,
								R.string.wave_config_second_tips2);
					} else {
						configWifiName = mEditTextSSID.getText().toString();
						// Window 0, user "admin" and an empty password make up the digest
						// identity.
						octApSetWifi(
								0,
								configWifiName,
								mEditTextWifiPwd.getText().toString(),
								"admin",
								"");
					}
				}
			} else {
				ToastUtil
						.show(JVApSetWifiActivity.this,
								R.string.ap_failed_please_reconnect);
				ActivityManager.getInstance().popAllActivityExceptMain();
			}

		} else if (id == R.id.right_btn) {
			// The two top-bar buttons both leave through backMethod.
			backMethod();
		} else if (id == R.id.left_btn) {
			backMethod();
		}

	}

	/**
	 * 获取WIFI频率
	 */
	public void getWiFiFrequency(final String ssid) {
		// Runs on a worker thread; until it stores its result, currentFrequency keeps its previous
		// value, 2400 on first use.
		new Thread() {
			@Override
			public void run() {
				currentFrequency = mWifiConfigManager.getWifiGByWifiName(ssid);
			}
		}.start();
	}

	private void saveApDevToLocal(String newDev) {

		// Records are joined with ";" in one preference string. A record is appended only if the
		// string does not already contain it: saving "X" to an empty list gives "X;", and saving
		// "X" again leaves it unchanged.
		String oldList = "";
		if (oldList == null
				|| "".equalsIgnoreCase(MySharedPreference
						.getString("ApOneKeySetDevList"))) {
			oldList = "";
		} else {
			oldList = MySharedPreference.getString("ApOneKeySetDevList");
		}

		if (!oldList.contains(newDev)) {
			oldList = oldList + newDev + ";";
		}

		MySharedPreference.putString("ApOneKeySetDevList", oldList);
		MyLog.e(TAG, "AP-Savetolocal" + "-save-" + "ApOneKeySetDevList="
				+ oldList);
	}

	private void checkApInWifiList() {

		// Runs on the Timer thread; if "IPC-T-" plus devNumber is still in the scan, the device is
		// taken not to have joined the network, and the failure screen opens on the UI thread.
		boolean isIn = false;
		String apWifi = "IPC-T-" + devNumber;
		
		ArrayList<ScanResult> wifiList = mWifiConfigManager.startScanIPC();

		if (wifiList != null && wifiList.size() > 0) {
			for (int i = 0, size = wifiList.size(); i < size; i++) {
				ScanResult scanResult = wifiList.get(i);
				MyLog.e(TAG, "apWifi=" + apWifi + ";"+"scanResult.SSID="+scanResult.SSID+";" + "isIn=" + isIn);
				if (scanResult.SSID.equalsIgnoreCase(apWifi)) {
					isIn = true;
					break;
				}
			}
		}

		MyLog.e(TAG, "apWifi=" + ";search:hasSearchedSeconds="
				+ hasSearchedSeconds + "；" + "isIn=" + isIn);

		if (isIn == true) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					stopSearch(true);
					MyLog.e(TAG, "JVApSetFailedActivity-P2");
					Intent mIntent = new Intent();
					mIntent.setClass(JVApSetWifiActivity.this,JVApSetFailedActivity.class);
					mIntent.putExtra("devNumber", devNumber);
					startActivity(mIntent);
					finish();

				}
			});
		}
	}
	
	/**
	 * Builds
	 * {"method":"ifconfig_wifi_apconfig","param":{"name","passwd"},"user":{"name","digest"}}. It
	 * returns true once the send is handed to a thread, so true does not mean the device accepted
	 * it; false comes only from an exception while building.
	 */
	public boolean octApSetWifi(int windowId, String wifiSsId, String wifiPwd, String userName, String userPwd) {
		try {
			JSONObject param = new JSONObject();
			param.put("name", wifiSsId);
			param.put("passwd", wifiPwd);

			JSONObject jsonData = new JSONObject();
			String method = "ifconfig_wifi_apconfig";
			jsonData.put("method", method);
			jsonData.put("param", param);

			JSONObject user = new JSONObject();
			user.put("name", userName);
			String digest = getDigest(userName, method, userPwd);
			user.put("digest", digest);
			jsonData.put("user", user);
			
			String dataJson = jsonData.toString();
			Log.v(TAG, "function=octApSetWifi: " + "method=" + method + ", dataJson=" + dataJson);
			octRemoteConfig(windowId, dataJson);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The digest input is the plain join of user, method and password, for example "admin" +
	 * "ifconfig_wifi_apconfig" + "", passed to MD5Util.encrypt.
	 */
	public String getDigest(String userName, String method, String userPwd) {
		String source = userName + method + userPwd;
		String digest = MD5Util.encrypt(source);
		return digest;
	}

	public void octRemoteConfig(final int window, final String dataJson) {
		// The native call runs on a new thread; failures are only logged, and the outcome arrives
		// later as a notification.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String configJson = new String(dataJson.getBytes(), "UTF-8");
					byte[] request = configJson.getBytes("UTF-8");
					// The length passed is the UTF-8 byte count, not the character count: a
					// three-byte UTF-8 character in the SSID adds three.
					int res = Jni.octRemoteConfig(window, 0, 1, configJson, request.length);
					Log.e(TAG, "function=octRemoteConfig: " + "window=" + window + ";configJson=" + configJson + ";res=" + res);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "function=octRemoteConfig: " + "exception=" + e.getMessage());
				}
			}
		}).start();
	}
}
