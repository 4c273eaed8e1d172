/*
 * Shows the failed Wi-Fi setup result for one device. initUi fills the layout and top bar, and
 * puts the devNumber intent extra into the tip text. onClick then closes the screen when the left
 * button is tapped.
 */
package com.dratelor.play2.ap;

import android.view.View;
import android.widget.TextView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.play2.base.BaseActivity;

/**
 * Says that the Wi-Fi setup of the device devNumber failed.
 */
public class JVApSetFailedActivity extends BaseActivity {

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_ap_set_failed);
		// This activity is passed as the listener, so a tap on the top bar's left button reaches
		// onClick below.
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_connect_to_wifi, this);
		((TextView) findViewById(R.id.ap_set_failed_tip))
				.setText(getString(R.string.ap_set_failed, getIntent().getStringExtra("devNumber")));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.left_btn) {
			finish();
		}
	}
}
