package com.dratelor.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.AccountUtils;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * A form that has the server send a security code to a phone or mail (the account field) and
 * then submits the account with that code.
 */
abstract class CodeFormActivity extends BaseActivity {

	private static final int CODE_TTL = 30 * 60;

	protected EditText mAccount;
	protected EditText mCode;
	protected EditText mPwd;

	/** The code's use, as the account server knows it. */
	protected abstract int getUsage();

	protected abstract void submit(String account, String code);

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_usercenter_bind);
		mAccount = (EditText) findViewById(R.id.usercenter_bind_account);
		mCode = (EditText) findViewById(R.id.usercenter_bind_verity);
		mPwd = (EditText) findViewById(R.id.usercenter_bind_pwd);
		findViewById(R.id.usercenter_bind_verity_get).setOnClickListener(this);
		findViewById(R.id.usercenter_bind_rightnow).setOnClickListener(this);
	}

	/** Fills the account field with the bound phone, else the bound mail. */
	protected void fillBoundAccount() {
		String phone = AccountUtils.getInstance().getPhone();
		mAccount.setText(TextUtils.isEmpty(phone) ? AccountUtils.getInstance().getMail() : phone);
	}

	@Override
	public void onClick(View v) {
		final String account = mAccount.getText().toString().trim();
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.usercenter_bind_verity_get) {
			// route 1 sends an SMS, 2 a mail
			JacJni.getInstance().sendVeriyCode(null, account, getUsage(), account.contains("@") ? 2 : 1,
					CODE_TTL, new ResponseListener() {
						@Override
						public void onSuccess(String data, boolean isFormatJson) {
							ToastUtil.show(CodeFormActivity.this, getString(R.string.login_find_verity_sent,
									getString(account.contains("@") ? R.string.mail : R.string.phone)));
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							ToastUtil.show(CodeFormActivity.this, errorMsg);
						}
					});
		} else if (v.getId() == R.id.usercenter_bind_rightnow) {
			submit(account, mCode.getText().toString().trim());
		}
	}

	/** A submit's answer: done() on success, the server's message on an error. */
	protected abstract class SubmitListener implements ResponseListener {

		protected abstract void done();

		@Override
		public void onSuccess(String data, boolean isFormatJson) {
			dismissDialog();
			done();
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			dismissDialog();
			ToastUtil.show(CodeFormActivity.this, errorMsg);
		}
	}
}
