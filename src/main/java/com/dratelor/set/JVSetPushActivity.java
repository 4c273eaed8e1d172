/*
 * Reads the alarm push switch from the server when the screen opens and flips it on tap, showing
 * the new state only once the server accepts it.
 */
package com.dratelor.set;

import android.view.View;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/** Alarm push on or off, as the account server keeps it. */
public class JVSetPushActivity extends BaseActivity {

	private TextView mSwitch;
	/**
	 * The last state the server confirmed; false until the first read answers.
	 */
	private boolean mOn;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_set_push);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_set_push, this);
		mSwitch = (TextView) findViewById(R.id.set_push_switch);
		mSwitch.setOnClickListener(this);
		JacJni.getInstance().getAlarmSwitch(new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				// Only the text "1" counts as on; any other answer shows off.
				showSwitch("1".equals(data));
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.show(JVSetPushActivity.this, errorMsg);
			}
		});
	}

	private void showSwitch(boolean on) {
		mOn = on;
		mSwitch.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getDrawable(on ? R.drawable.ic_set_btn_on : R.drawable.ic_set_btn_off), null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.set_push_switch) {
			// The target is worked out from the confirmed state, and mOn changes only on success,
			// so a failed request leaves the switch as it was.
			final boolean on = !mOn;
			// Shown for the duration of the request; both answers dismiss it.
			createDialog(R.string.usercenter_reset_commit, false);
			JacJni.getInstance().setAlarmSwitch(on ? 1 : 0, new ResponseListener() {
				@Override
				public void onSuccess(String data, boolean isFormatJson) {
					dismissDialog();
					showSwitch(on);
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					dismissDialog();
					ToastUtil.show(JVSetPushActivity.this, errorMsg);
				}
			});
		}
	}
}
