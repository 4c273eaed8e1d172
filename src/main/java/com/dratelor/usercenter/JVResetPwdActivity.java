package com.dratelor.usercenter;

import android.view.View;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.User;
import com.dratelor.commons.UserUtil;
import com.dratelor.request.JacJni;

/** Resets the password with a code sent to the bound phone or mail. */
public class JVResetPwdActivity extends CodeFormActivity {

	@Override
	protected void initUi() {
		super.initUi();
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_resetpwd, this);
		mPwd.setVisibility(View.VISIBLE);
		fillBoundAccount();
	}

	/** 2: a password reset, to an existing account. */
	@Override
	protected int getUsage() {
		return 2;
	}

	@Override
	protected void submit(String account, String code) {
		final String pwd = mPwd.getText().toString();
		createDialog(R.string.usercenter_reset_commit, false);
		JacJni.getInstance().findPwd(account, pwd, code, new SubmitListener() {
			@Override
			protected void done() {
				// the next start signs in with the new password
				User user = UserUtil.getLastUser();
				if (user != null) {
					user.setUserPwd(pwd);
					UserUtil.addUser(user);
				}
				ToastUtil.show(JVResetPwdActivity.this, R.string.reset_pwd_success);
				finish();
			}
		});
	}
}
