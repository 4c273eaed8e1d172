/*
 * Checks the current password with the server. On success it opens the change screen for the same
 * type and closes itself. A wrong password shows the server's message and keeps the screen open.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * Asks for the password before the bound phone or mail ("type") changes; the change screen then
 * answers this screen's caller.
 */
public class JVVerifyAccountActivity extends BaseActivity {

	private EditText mPwd;

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_verify_account);
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.verify_pwd_title, this);
		mPwd = (EditText) findViewById(R.id.verify_pwd);
		findViewById(R.id.verify_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.verify_sure) {
			createDialog(R.string.usercenter_reset_commit, false);
			JacJni.getInstance().verifyPwd(mPwd.getText().toString(), new ResponseListener() {
				@Override
				public void onSuccess(String data, boolean isFormatJson) {
					dismissDialog();
					Intent intent = new Intent(JVVerifyAccountActivity.this, JVUsercenterChangeBindActivity.class);
					intent.putExtra("type", getIntent().getIntExtra("type", 0));
					// FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result slot to the change
					// screen, so whatever that screen passes to setResult reaches the activity
					// that started this one. This relies on this screen finishing straight after
					// and never setting a result itself.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();
				}

				@Override
				public void onError(int errorCode, String errorMsg) {
					dismissDialog();
					ToastUtil.show(JVVerifyAccountActivity.this, errorMsg);
				}
			});
		}
	}
}
