package com.dratelor.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.User;
import com.dratelor.commons.UserUtil;
import com.dratelor.main.JVMainActivity;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * The launcher. With a saved user it signs in again at once; otherwise the user signs in with
 * account and password. Signed in, it opens the main screen. A push may bring an "extra" Bundle
 * whose "url" is opened, after the sign-in when its "login" is true.
 */
public class JVWelcomeActivity extends BaseActivity {

	private EditText mAccount;
	private EditText mPwd;
	private Bundle mExtra;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initSettings() {
		mExtra = getIntent().getBundleExtra("extra");
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_welcome);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_pwd);
		findViewById(R.id.login_btn).setOnClickListener(this);
		if (mExtra != null && !mExtra.getBoolean("login")) {
			openUrl();
		}
		User user = UserUtil.getLastUser();
		if (user != null) {
			mAccount.setText(user.getUserName());
			mPwd.setText(user.getUserPwd());
			login();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		}
	}

	private void login() {
		final String account = mAccount.getText().toString().trim();
		final String pwd = mPwd.getText().toString();
		createDialog(R.string.login_logining, false);
		JacJni.getInstance().doLogin(account, pwd, "", false, new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				dismissDialog();
				UserUtil.addUser(new User(account, pwd));
				MySharedPreference.putString("UserName", account);
				startActivity(new Intent(JVWelcomeActivity.this, JVMainActivity.class));
				if (mExtra != null && mExtra.getBoolean("login")) {
					openUrl();
				}
				finish();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				dismissDialog();
				ToastUtil.show(JVWelcomeActivity.this, errorMsg);
			}
		});
	}

	private void openUrl() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mExtra.getString("url"))));
	}
}
