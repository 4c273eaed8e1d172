package com.dratelor.adddevice;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.Jni;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.Device;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds a Wi-Fi camera by sound wave. Step 2 takes the Wi-Fi name and password; step 3 plays them
 * as a sound wave and searches the LAN, listing the cameras that answer. If none answers, it leads
 * to the setup by the camera's hotspot.
 */
public class JVAddWifiDeviceActivity extends BaseActivity {
	/** Step 3 searches SEARCH_TIMES times, SEARCH_INTERVAL ms apart. */
	private static final int SEARCH_INTERVAL = 3000;
	private static final int SEARCH_TIMES = 20;
	/** Handler message: the next LAN search. */
	private static final int WAVE_SEARCH = 0x1001;
	/** Camera callback: an answer to the LAN search (JSON; result 1 = end). */
	private static final int SEARCH_DEVICE_CALLBACK = 233;

	private View mStepLayout;
	private View mWaveLayout;
	private View mSearchIcon;
	private SearchAnimation mSearchAnimation;
	private WaveSearchListAdapter mAdapter;
	private List<Device> mFoundList = new ArrayList<Device>();
	private int mSearchTimes;

	@Override
	protected void initSettings() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_add_wifi_device);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_wifi_device, this);
		mStepLayout = findViewById(R.id.step_layout);
		mWaveLayout = findViewById(R.id.wave_layout);
		mSearchIcon = findViewById(R.id.search_icon);
		mSearchAnimation = new SearchAnimation(this);

		RecyclerView searchList = (RecyclerView) findViewById(R.id.search_list);
		searchList.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new WaveSearchListAdapter(this);
		mAdapter.setDeviceList(mFoundList);
		searchList.setAdapter(mAdapter);

		getFragmentManager().beginTransaction()
				.replace(R.id.step_layout, JVAddWifiDeviceTwoFragment.newInstance()).commit();
	}

	/** The voice prompt of a step, in the assets. */
	public String getAudioFilePath(int step) {
		return "audio/add_wifi_step" + step + ".wav";
	}

	/** Step 2 is done: {"ssid", "pwd"} go out as a sound wave, then the search begins. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onComponentEvent(ComponentEvent event) {
		if (event.getType() != 1 || !"3".equals(event.getName())) {
			return;
		}
		JSONObject wifi = JSON.parseObject(event.getAttachment());
		String ssid = wifi.getString("ssid");
		// The AP setup offers this network again once the phone is on the camera's hotspot.
		MySharedPreference.putString("cacheCurrentWifi", ssid);
		mStepLayout.setVisibility(View.GONE);
		mWaveLayout.setVisibility(View.VISIBLE);
		mSearchAnimation.start(mSearchIcon);
		Jni.sendSoundWave(ssid, wifi.getString("pwd"));
		mSearchTimes = 0;
		handler.sendEmptyMessageDelayed(WAVE_SEARCH, SEARCH_INTERVAL);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		if (what == WAVE_SEARCH) {
			if (mSearchTimes++ < SEARCH_TIMES) {
				Jni.octSearchDevice(0, 2000);
				handler.sendEmptyMessageDelayed(WAVE_SEARCH, SEARCH_INTERVAL);
			} else {
				mSearchAnimation.cancel();
				if (mFoundList.isEmpty()) {
					Intent intent = new Intent(this, JVWaveSetFailedTipApActivity.class);
					intent.putExtra("devNumber", "");
					startActivity(intent);
					finish();
				}
			}
		} else if (what == SEARCH_DEVICE_CALLBACK) {
			JSONObject answer = JSON.parseObject(obj.toString());
			if (answer.getIntValue("result") != 1) {
				addFound(answer.getString("eid").toUpperCase());
			}
		}
	}

	/** Lists a camera that answered, once; a new camera logs in as admin with no password. */
	private void addFound(String guid) {
		for (Device device : mFoundList) {
			if (device.getGuid().equals(guid)) {
				return;
			}
		}
		Device device = new Device();
		device.setGuid(guid);
		device.setNickname(guid);
		device.setUser("admin");
		device.setPwd("");
		device.setChannel(1);
		mFoundList.add(device);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.left_btn) {
			finish();
		}
	}

	@Override
	protected void freeMe() {
		EventBus.getDefault().unregister(this);
		mSearchAnimation.cancel();
	}
}
