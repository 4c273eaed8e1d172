/*
 * Shown after sound-wave setup fails, this screen tells the user to join the device's own hotspot,
 * named "IPC-T-" plus the device number. It shows the phone's current network and highlighted
 * instructions, and its button opens the system Wi-Fi settings. The button stays disabled during a
 * 16-second countdown driven by MyCountDownTimer. When the user comes back (onRestart) on a
 * network whose name starts with "IPC-T-122", every activity except the main one is closed and
 * JVApSetWifiActivity opens with the device number. On any other network, only the current-network
 * line is refreshed.
 */
package com.dratelor.adddevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.TextUtil;
import com.dratelor.base.utils.WifiUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.ap.JVApSetWifiActivity;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.tools.UrlUtils;

public class JVWaveSetFailedTipApActivity extends BaseActivity {
	private static final String TAG = "JVApSetFailedActivity";
	private TopBarLayout mTopBarView;
	private ImageView changeWifiImg;
	private TextView changeWifiBtn;
	private TextView configFailedTV;
	private TextView currentWifiTV;
	private TextView currentWifiNameTV;

	/**
	 * The countdown length in milliseconds; 16000 / 1000 gives the initial button text "16S".
	 */
	private final int MAX_TIME_SIZE = 16000;
	private MyCountDownTimer mCountDownTimer;

	private String devNumber = ""; //编号
	private String currentWifiName = "";

	@Override
	protected void initSettings() {
		// initUi builds the hotspot name from devNumber, so this must have run before it.
		devNumber = getIntent().getStringExtra("devNumber");
	}

	@SuppressLint("StringFormatInvalid")
	@Override
	protected void initUi() {
		setContentView(R.layout.activity_wave_set_wifi_failed_ap_tip);
		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.lead_to_ap_set, this);

		changeWifiImg = (ImageView) findViewById(R.id.change_wifi_img);
		changeWifiBtn = (TextView) findViewById(R.id.change_wifi);
		changeWifiBtn.setOnClickListener(this);
		configFailedTV = (TextView) findViewById(R.id.wifi_failed_detail);
		currentWifiTV = (TextView) findViewById(R.id.current_wifi);
		currentWifiNameTV = (TextView) findViewById(R.id.current_wifi_name);

		// Language codes 1 and 3 select the _zh illustration, and every other code selects the _en
		// one.
		int language = UrlUtils.getLanguage();
		if (1 == language
				|| 3 == language) {
			changeWifiImg.setImageResource(com.jovetech.CloudSee.play2.R.drawable.img_change_wifi_zh);
		} else {
			changeWifiImg.setImageResource(com.jovetech.CloudSee.play2.R.drawable.img_change_wifi_en);
		}
		currentWifiName = "IPC-T-" + devNumber;

		currentWifiTV.setText(getResources().getString(R.string.current_wifi) + WifiUtil.getCurrentWifiSSID(this));
		currentWifiNameTV.setText(currentWifiName);

		String str2[] = {currentWifiName,"12345678", getResources().getString(R.string.ap_one_key_set)};
		// The detail text is formatted with the hotspot name and passed with the red color and the
		// three strings in str2 to TextUtil.matcherSearchTitle.
		SpannableString str = TextUtil.matcherSearchTitle(getResources().getColor(R.color.red), getString(R.string.wifi_set_failed_lead_to_ap_detail, currentWifiName), str2);

		configFailedTV.setText(str);

		changeWifiBtn.setText(MAX_TIME_SIZE / 1000 + "S");
		// The button starts disabled; only the timer re-enables it.
		changeWifiBtn.setEnabled(false);
		changeWifiBtn.setBackgroundResource(R.drawable.bg_common_btn_disable);

		// Ticks come once per second, so the label counts down whole seconds.
		mCountDownTimer = new MyCountDownTimer(MAX_TIME_SIZE, 1000);
		mCountDownTimer.start();
	}

	@Override
	protected void freeMe() {
		// Cancelling here stops later ticks from touching the button after the screen is released.
		if(mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.change_wifi:
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		String wifi = WifiUtil.getCurrentWifiSSID(this);
		// This runs when the user comes back from the settings screen opened by the button.
		if (wifi.startsWith("IPC-T-122")){
			// The back stack is cleared before the next screen starts, leaving the main activity
			// under it.
			ActivityManager.getInstance().popAllActivityExceptMain();
			Intent intent = new Intent();
			intent.setClass(this, JVApSetWifiActivity.class);
			intent.putExtra("needConnect", true);
			// Quotes and the prefix are removed, so "IPC-T-1221234" gives the device number
			// "1221234".
			intent.putExtra("devNumber", wifi.replace("\"","").replace("IPC-T-",""));
			startActivity(intent);
		} else {
			currentWifiTV.setText(getResources().getString(R.string.current_wifi) + WifiUtil.getCurrentWifiSSID(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class MyCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			changeWifiBtn.setText(R.string.change_wifi);
			changeWifiBtn.setEnabled(true);
			changeWifiBtn.setBackgroundResource(R.drawable.selector_common_btn);
		}

		@Override
		public void onTick(long millisUntilCancel) {//这里显示剩余多少分、秒、毫秒都可以
			// Integer division floors the time left, so 15400 ms left shows "15S".
			int seconds = (int) (millisUntilCancel / 1000);
			// Below 1000 ms the seconds become 0, which re-enables the button just before onFinish
			// sets the same state again.
			if (seconds <= 0) {
				changeWifiBtn.setText(R.string.change_wifi);
				changeWifiBtn.setEnabled(true);
				changeWifiBtn.setBackgroundResource(R.drawable.selector_common_btn);
			} else {
				changeWifiBtn.setText(seconds + "S");
			}
		}
	}

	@Override
	protected void saveSettings() {

	}
}
