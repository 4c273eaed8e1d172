/*
 * Shows the add-device menu. The top bar's back button closes the screen and the Wi-Fi device
 * entry opens the sound-wave setup screen; both clicks reach onClick because the activity is
 * passed in as their listener.
 */
package com.dratelor.adddevice;

import android.content.Intent;
import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;

/**
 * The entry of adding a device: it leads to adding a Wi-Fi camera.
 */
public class JVAddDeviceActivity extends BaseActivity {

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_add_device);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_device, this);
		findViewById(R.id.add_wifi_device).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.left_btn) {
			finish();
		} else if (id == R.id.add_wifi_device) {
			startActivity(new Intent(this, JVAddWifiDeviceActivity.class));
		}
	}
}
