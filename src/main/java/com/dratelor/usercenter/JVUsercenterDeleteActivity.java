package com.dratelor.usercenter;

import android.content.Intent;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.request.JacJni;
import com.dratelor.welcome.JVWelcomeActivity;

/** Deletes the account with a code sent to the bound phone or mail, then goes to the sign-in. */
public class JVUsercenterDeleteActivity extends CodeFormActivity {

	@Override
	protected void initUi() {
		super.initUi();
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_account_cancel, this);
		fillBoundAccount();
	}

	/** 2: the code goes to an existing account, as for a password reset. */
	@Override
	protected int getUsage() {
		return 2;
	}

	@Override
	protected void submit(String account, String code) {
		createDialog(R.string.usercenter_reset_commit, false);
		JacJni.getInstance().doCancel(account, code, new SubmitListener() {
			@Override
			protected void done() {
				ToastUtil.show(JVUsercenterDeleteActivity.this, R.string.usercenter_delete_success);
				UserUtil.removeUser();
				ActivityManager.getInstance().popAllActivity();
				startActivity(new Intent(JVUsercenterDeleteActivity.this, JVWelcomeActivity.class));
			}
		});
	}
}
