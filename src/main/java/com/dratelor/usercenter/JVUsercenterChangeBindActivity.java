/*
 * Lets the signed-in user bind a new phone number or email address, picked by the "type" intent
 * extra, using a code sent by the server. The account field's watcher checks the format and
 * enables the get-code link. Tapping the link first asks JacJni whether the account already
 * exists; only if it does not is a code requested, and that reply comes back to this activity's
 * own onSuccess or onError, which starts a resend countdown. The bind button then sends the
 * account and code through updatePhone or updateEmail, updates the stored account and last-user
 * record, and returns the type with RESULT_OK. The two countdowns are static, so a reopened screen
 * resumes a running one along with its account text.
 */
package com.dratelor.usercenter;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.User;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.UserUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

public class JVUsercenterChangeBindActivity extends BaseActivity implements
		ResponseListener {

	/**
	 * Resend cooldown. It is multiplied by 1000 to give the CountDown length, with 1000 as the
	 * tick interval: 60 * 1000 = 60000.
	 */
	private static final int CD_TIME = 60;
	/**
	 * Passed as the validity argument of sendVeriyCode: 30 * 60 = 1800.
	 */
	private static final int VERITY_TIME = 30 * 60;
	/**
	 * Values of the "type" extra. A missing extra reads as 0, so phone is the default.
	 */
	private static final int BIND_PHONE = 0;
	private static final int BIND_EMAIL = 1;

	private EditText mAccount; // 账号 - 手机或邮箱
	private EditText mVerity; // 验证码
	private Button mBindNow; // 立即绑定

	private ImageButton mClear; // 右叉号

	private TopBarLayout topBarLayout;

	private TextView mIlegal;

	private String sBindType;
	private String sInputAccount;
	private String mAccountIlegal;

	/**
	 * Both flags are kept by the text watchers and must be true before a bind request goes out;
	 * mAccountOk also gates the get-code link.
	 */
	private boolean mAccountOk;
	private boolean mVerityOk;

	private TextView mVerityGet;
	/**
	 * Cleared on every countdown tick and set again on timeout, so get-code taps are ignored while
	 * a countdown runs. A new activity starts at true until its first tick arrives.
	 */
	private boolean canVeritySend = true;

	/**
	 * mUsage and mRoute are chosen in initUi from bindType and passed unchanged to sendVeriyCode.
	 */
	private int bindType;
	private int mUsage;
	private int mRoute;

	/**
	 * Static so a countdown outlives the activity. initUi reattaches to a running one, and each
	 * timeout resets its field to null so the next send builds a new one.
	 */
	static CountDown cdPhone;
	static CountDown cdEmail;

	@Override
	protected void initSettings() {

		Intent intent = getIntent();
		// Read before initUi, which picks the strings, codes and countdown from it.
		bindType = intent.getIntExtra("type", 0);
	}

	@Override
	protected void initUi() {

		setContentView(R.layout.activity_usercenter_bind);

		mAccount = (EditText) findViewById(R.id.usercenter_bind_account);
		mVerity = (EditText) findViewById(R.id.usercenter_bind_verity);
		mBindNow = (Button) findViewById(R.id.usercenter_bind_rightnow);
		mVerityGet = (TextView) findViewById(R.id.usercenter_bind_verity_get);

		mIlegal = (TextView) findViewById(R.id.usercenter_bind_ilegal);

		mClear = (ImageButton) findViewById(R.id.usercenter_bind_eye);

		// A type other than 0 or 1 leaves the strings null and both codes at 0.
		if (bindType == BIND_PHONE) {

			mAccount.setMaxEms(11);

			sBindType = getString(R.string.enter_new_phone);
			sInputAccount = getString(R.string.please_enter_new_phone);
			mAccountIlegal = getString(R.string.login_register_wrong_phone);

			// 验证码用途与发送途径
			mUsage = 6;
			mRoute = 2;
		} else if (bindType == BIND_EMAIL) {

			sBindType = getString(R.string.enter_new_mail);
			sInputAccount = getString(R.string.please_enter_new_mail);
			mAccountIlegal = getString(R.string.login_register_wrong_email);

			mUsage = 7;
			mRoute = 1;
		}

		listenEditText();

		mVerity.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				mIlegal.setText("");
				mIlegal.setVisibility(View.INVISIBLE);
				// Any non-empty code counts as valid; its length and content are left to the
				// server.
				mVerityOk = !TextUtils.isEmpty(mVerity.getText().toString());
			}
		});

		mBindNow.setText(R.string.finish_change);
		mBindNow.setOnClickListener(this);
		mVerityGet.setOnClickListener(this);

		mAccount.setHint(sInputAccount);

		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					sBindType, this);
		}

		// For a running countdown, startCDPhone reuses the live instance and only rebinds its
		// listeners to this screen. The saved name then refills the account field, which also
		// reruns the format check. A finished instance is dropped so the next send starts over.
		// Any non-phone type uses the email countdown here.
		if (bindType == BIND_PHONE) {
			if (cdPhone != null) {
				if (cdPhone.isRunning) {
					startCDPhone();
					mAccount.setText(cdPhone.getName());
				} else {
					cdPhone = null;
				}
			}
		} else {
			if (cdEmail != null) {
				if (cdEmail.isRunning) {
					startCDEmail();
					mAccount.setText(cdEmail.getName());
				} else {
					cdEmail = null;
				}
			}
		}
	}

	private void listenEditText() {

		mAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (mAccount.getText().length() > 0) {
					mClear.setVisibility(View.VISIBLE);
				} else {
					mClear.setVisibility(View.INVISIBLE);
				}

				// legal is set only for types 0 and 1. Otherwise it stays false, so the link looks
				// disabled and mAccountOk stays false.
				boolean legal = false;
				if (bindType == BIND_PHONE) {
					legal = CommonUtil.isMobileFormatLegal(mAccount.getText()
							.toString());
				} else if (bindType == BIND_EMAIL) {
					legal = CommonUtil.isEmailFormatLegal(mAccount.getText()
							.toString());
				}

				// The icon and colour only signal the state; the click handler checks mAccountOk
				// again itself.
				if (legal) {

					mAccountOk = true;

					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_able), null,
							null, null);
					mVerityGet.setTextColor(getResources().getColor(
							R.color.main2));
				} else {
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_disable), null,
							null, null);
					mVerityGet.setTextColor(getResources().getColor(
							R.color.tab_text));
					mAccountOk = false;
				}
			}
		});

		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Setting empty text fires the watcher above, which hides this button and marks
				// the account invalid.
				mAccount.setText("");
			}
		});
	}

	/**
	 * Null or empty text blanks and hides the warning line; any other text is shown.
	 */
	private void showWarn(String ilegal) {

		if (TextUtils.isEmpty(ilegal)) {
			mIlegal.setText("");
			mIlegal.setVisibility(View.INVISIBLE);
		} else {
			mIlegal.setText(ilegal);
			mIlegal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.left_btn:
			finish();
			break;

		case R.id.usercenter_bind_verity_get:

			// The cooldown is checked first and fails silently; only a bad account format shows a
			// warning.
			if (!canVeritySend) {
				return;
			}
			if (!mAccountOk) {

				showWarn(mAccountIlegal);
				return;
			}
			// The dialog stays up across both requests. It is dismissed here only when the account
			// exists or the check fails; otherwise the activity's onSuccess or onError closes it
			// after sendVeriyCode replies.
			createDialog(getString(R.string.login_find_verity_send), true);
			JacJni.getInstance().checkUserExist(mAccount.getText().toString(),
					new ResponseListener() {

						@Override
						public void onSuccess(String msg, boolean result) {
							// The existence check reports through msg: "true" means the account is
							// already registered, so no code is sent.
							if (msg.equals("true")) {
								ToastUtil
										.show(JVUsercenterChangeBindActivity.this,
												getString(R.string.login_register_wrong_exist));
								dismissDialog();
							} else {
								// The activity itself is passed as listener, so the send result
								// lands in the outer onSuccess/onError rather than in this
								// anonymous listener.
								JacJni.getInstance().sendVeriyCode(
										null,
										mAccount.getText().toString(),
										mUsage,
										mRoute,
										VERITY_TIME,
										JVUsercenterChangeBindActivity.this);
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
							showWarn(errorMsg);
							ToastUtil.show(
									JVUsercenterChangeBindActivity.this, errorMsg);
							dismissDialog();
						}
					});
			break;

		case R.id.usercenter_bind_rightnow:

			// Clears any earlier warning before the checks, so only the current failure is shown.
			mIlegal.setVisibility(View.INVISIBLE);
			mIlegal.setText("");
			if (!mAccountOk) {

				showWarn(mAccountIlegal);
				return;
			}

			if (!mVerityOk) {

				showWarn(getString(R.string.login_register_register_verity));
				return;
			}

			// Closed by the update callbacks on either success or error.
			createDialog(getString(R.string.usercenter_reset_commit), false);

			if (bindType == BIND_PHONE) {
				updatePhone();
			} else if (bindType == BIND_EMAIL) {
				updateEmail();
			}

			break;

		}
	}

	private void updatePhone() {

		// Captured before the request, so the success callback stores the number that was sent
		// even if the field changes meanwhile.
		final String newPhone = mAccount.getText().toString();
		JacJni.getInstance().updatePhone(newPhone,
				mVerity.getText().toString(), new ResponseListener() {

					@Override
					public void onSuccess(String msg, boolean result) {

						ToastUtil.show(JVUsercenterChangeBindActivity.this,
								getString(R.string.usercenter_bind_success));
						dismissDialog();
						// The account holder gets the trimmed number, while the last-user record
						// below gets newPhone as typed.
						AccountUtils.getInstance().setPhone(newPhone.trim());

						User tempUser = UserUtil.getLastUser();
						String lastUserName = null;
						if (null != tempUser) {
							lastUserName = tempUser.getUserName();
						}
						if (tempUser != null && 11 == lastUserName.length()
								&& !lastUserName.contains("@")) {
							tempUser.setUserName(newPhone);
							tempUser.setUserPhone(newPhone);
							UserUtil.addUser(tempUser);
							MySharedPreference.putString("UserName", newPhone);
						}

						// The caller gets the bind type back so it can tell which field changed.
						Intent intent = new Intent();
						intent.putExtra("type", bindType);
						setResult(RESULT_OK, intent);
						JVUsercenterChangeBindActivity.this.finish();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						ToastUtil.show(JVUsercenterChangeBindActivity.this,
								errorMsg);
						dismissDialog();

						// Emptying both fields fires the watchers, which reset mAccountOk and
						// mVerityOk, so the user must enter everything again. The email path keeps
						// its input on failure.
						mVerity.setText("");
						mAccount.setText("");
					}
				});
	}

	private void updateEmail() {

		final String newEmail = mAccount.getText().toString();
		JacJni.getInstance().updateMail(newEmail,
				mVerity.getText().toString(), new ResponseListener() {

					@Override
					public void onSuccess(String msg, boolean result) {

						ToastUtil.show(JVUsercenterChangeBindActivity.this,
								getString(R.string.usercenter_bind_success));
						dismissDialog();
						AccountUtils.getInstance().setMail(newEmail.trim());

						User tempUser = UserUtil.getLastUser();
						String lastUserName = null;
						if (null != tempUser) {
							lastUserName = tempUser.getUserName();
						}
						// Only a saved name containing "@" is replaced with the new address; a
						// phone-style name is kept.
						if (tempUser != null && lastUserName.contains("@")) {

							tempUser.setUserName(newEmail);
							tempUser.setUserEmail(newEmail);
							UserUtil.addUser(tempUser);
							MySharedPreference.putString("UserName", newEmail);
						}

						Intent intent = new Intent();
						intent.putExtra("type", bindType);
						setResult(RESULT_OK, intent);
						JVUsercenterChangeBindActivity.this.finish();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						ToastUtil.show(JVUsercenterChangeBindActivity.this,
								errorMsg);
						dismissDialog();
					}
				});
	}

	@Override
	protected void freeMe() {
		// The countdowns are static, so their listeners, which hold this screen, are dropped; a
		// reopened screen binds its own in initUi.
		CountDown cd = bindType == BIND_PHONE ? cdPhone : cdEmail;
		if (cd != null) {
			cd.setOnTimeContinueListener(null);
			cd.setOnTimeOutListener(null);
		}
	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * Reached only as the listener of sendVeriyCode. It starts or reuses the countdown for the
	 * bind type and records the account the code went to, so a reopened screen can restore it.
	 */
	@Override
	public void onSuccess(String msg, boolean result) {

		dismissDialog();
		if (bindType == BIND_PHONE) {

			ToastUtil.show(
					this,
					String.format(getString(R.string.login_find_verity_sent),
							getString(R.string.phone)));
			startCDPhone();
			// startCDPhone has just created cdPhone if it was null, so it is set here.
			cdPhone.setName(mAccount.getText().toString());
		} else if (bindType == BIND_EMAIL) {

			ToastUtil.show(
					this,
					String.format(getString(R.string.login_find_verity_sent),
							getString(R.string.mail)));
			startCDEmail();
			cdEmail.setName(mAccount.getText().toString());
		}

		// Removes any warning left over from the existence check.
		showWarn(null);
		mVerity.requestFocus();
	}

	@Override
	public void onError(int errorCode, String errorMsg) {
		// Every send failure shows the same fixed message; errorCode and errorMsg are not
		// displayed.
		dismissDialog();
		showWarn(null);

		ToastUtil.show(this,
				getString(R.string.login_find_verity_sent_fail));
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	/**
	 * Creates and starts a countdown only when none exists, so a resumed screen keeps the
	 * remaining time. The listeners are replaced on every call so they point at this activity's
	 * views.
	 */
	private void startCDPhone() {

		MyLog.e("test", "startCD: " + cdPhone);
		if (cdPhone == null) {
			cdPhone = new CountDown(CD_TIME * 1000, 1000, "bind");
			cdPhone.start();
		}

		cdPhone.setOnTimeContinueListener(new CountDown.onTimeContinueListener() {

			// Each tick disables the link and appends the value handed over by the countdown, in
			// parentheses, to the "get again" text.
			@Override
			public void onTime(int millisUntilFinished) {
				canVeritySend = false;
				// Context.getDrawable(int) exists from API 21; older versions go through
				// Resources.
				if (Build.VERSION.SDK_INT >= 21)
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_disable),
							null, null, null);
				else
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_disable), null,
							null, null);
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get_again)
						+ "(" + millisUntilFinished + ")");
				mVerityGet.setTextColor(getResources().getColor(
						R.color.tab_text));
			}
		});

		cdPhone.setOnTimeOutListener(new CountDown.OnTimeoutListener() {

			@Override
			public void onTimeout() {
				canVeritySend = true;
				if (Build.VERSION.SDK_INT >= 21)
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_able), null,
							null, null);
				else
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_able), null,
							null, null);
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get));
				mVerityGet
						.setTextColor(getResources().getColor(R.color.main2));

				// Dropping the reference lets the next send build a new countdown and tells initUi
				// there is nothing to resume.
				cdPhone = null;
			}
		});
	}

	/**
	 * Same as startCDPhone but on cdEmail, so the phone and email cooldowns run independently of
	 * each other.
	 */
	private void startCDEmail() {

		MyLog.e("test", "startCD: " + cdEmail);
		if (cdEmail == null) {
			cdEmail = new CountDown(CD_TIME * 1000, 1000, "bind");
			cdEmail.start();
		}

		cdEmail.setOnTimeContinueListener(new CountDown.onTimeContinueListener() {

			@Override
			public void onTime(int millisUntilFinished) {
				canVeritySend = false;
				if (Build.VERSION.SDK_INT >= 21)
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_disable),
							null, null, null);
				else
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_disable), null,
							null, null);
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get_again)
						+ "(" + millisUntilFinished + ")");
				mVerityGet.setTextColor(getResources().getColor(
						R.color.tab_text));
			}
		});

		cdEmail.setOnTimeOutListener(new CountDown.OnTimeoutListener() {

			@Override
			public void onTimeout() {
				canVeritySend = true;
				if (Build.VERSION.SDK_INT >= 21)
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getDrawable(R.drawable.ic_verity_send_able), null,
							null, null);
				else
					mVerityGet.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(
									R.drawable.ic_verity_send_able), null,
							null, null);
				mVerityGet.setText(getString(R.string.usercenter_bind_verity_get));
				mVerityGet
						.setTextColor(getResources().getColor(R.color.main2));
				cdEmail = null;
			}
		});
	}
}
