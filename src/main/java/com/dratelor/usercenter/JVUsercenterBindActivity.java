/*
 * Sends a code to the new phone or mail the user typed and binds it. On success it stores the new
 * value locally and answers the caller. The type extra keeps the title, hint, code usage and
 * server call in step.
 */
package com.dratelor.usercenter;

import android.content.Intent;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.AccountUtils;
import com.dratelor.request.JacJni;

/** Binds a phone ("type" 0) or a mail (1) to the account; answers RESULT_OK with the type. */
public class JVUsercenterBindActivity extends CodeFormActivity {

	private int mType;

	@Override
	protected void initSettings() {
		// A missing extra means phone, and every check below treats any value other than 0 as
		// mail.
		mType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initUi() {
		super.initUi();
		getTopBarView().setTopBar(R.drawable.selector_back_icon, -1,
				mType == 0 ? R.string.usercenter_main_phone : R.string.usercenter_main_mail, this);
		mAccount.setHint(mType == 0 ? R.string.please_enter_new_phone : R.string.please_enter_new_mail);
	}

	/** The same uses as the change of a bound phone (6) or mail (7). */
	@Override
	protected int getUsage() {
		return mType == 0 ? 6 : 7;
	}

	@Override
	protected void submit(final String account, String code) {
		createDialog(R.string.usercenter_reset_commit, false);
		SubmitListener listener = new SubmitListener() {
			@Override
			protected void done() {
				// The local account copy changes only after the server accepts the bind, so a
				// failed call leaves it as it was.
				if (mType == 0) {
					AccountUtils.getInstance().setPhone(account);
				} else {
					AccountUtils.getInstance().setMail(account);
				}
				ToastUtil.show(JVUsercenterBindActivity.this, R.string.usercenter_bind_success);
				setResult(RESULT_OK, new Intent().putExtra("type", mType));
				finish();
			}
		};
		if (mType == 0) {
			JacJni.getInstance().bindPhone(account, code, listener);
		} else {
			JacJni.getInstance().bindMail(account, code, listener);
		}
	}
}
