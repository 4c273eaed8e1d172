/*
 * Edits the account nickname. A tap on commit checks that the field is non-empty and then passes
 * its raw text to RegularUtil.checkDevNickName. If both checks pass it shows a progress dialog and
 * sends the trimmed text through JacJni.setProperty. On success it stores the name in
 * AccountUtils, returns RESULT_OK and finishes, which makes the profile screen reread the
 * nickname. Two text watchers sit on the same field: the activity itself hides the error tip once
 * text exists, and an inner watcher toggles the clear button.
 */
package com.dratelor.usercenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.AccountUtils;
import com.dratelor.commons.RegularUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * Implements TextWatcher so initUi can register the activity itself on the input field.
 */
public class JVUserCenterNickNameActivity extends BaseActivity implements TextWatcher {

    private EditText mInputNick;
    private TextView mTip;
    private Button mCommit;
    private TopBarLayout topBarLayout;
    private ImageButton mClear;

    /*************************************
     * 生命周期回调函数
     *************************************/

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_usercenter_nickname);

        mInputNick = (EditText) findViewById(R.id.usercenter_nickname_input);
        mTip = (TextView) findViewById(R.id.usercenter_nickname_tip);
        mCommit = (Button) findViewById(R.id.usercenter_nickname_sure);
        mClear = (ImageButton) findViewById(R.id.usercenter_nickname_clear);

        mCommit.setOnClickListener(this);
        mInputNick.addTextChangedListener(this);
        topBarLayout = getTopBarView();
        if (topBarLayout != null) {
            // The top bar's back button reports as R.id.left_btn, which onClick handles by
            // finishing.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.usercenter_main_nickname, this);
        }
        listernEditText();
    }

    @Override
    protected void initSettings() {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            JVUserCenterNickNameActivity.this.finish();

        } else if (v.getId() == R.id.usercenter_nickname_sure) {
            // The length check counts whitespace, so all-space input passes this check and goes on
            // to the format check, while the request sends the trimmed text.
            if (mInputNick.getText().length() == 0) {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(getString(R.string.usercenter_nickname_fail));

            } else if (RegularUtil.checkDevNickName(mInputNick.getText().toString()) == false) {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(getString(R.string.device_nickname_format_error1));

            } else {
                createDialog(getString(R.string.usercenter_reset_commit), false);
                // The dialog opened just above is dismissed in both callbacks, so it closes
                // whether the request succeeds or fails.
                JacJni.getInstance().setProperty(mInputNick.getText().toString().trim(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(String data, boolean isDate) {
                                dismissDialog();
                                ToastUtil.show(JVUserCenterNickNameActivity.this,
                                        getString(R.string.common_save_success));
                                // The local nickname is updated before RESULT_OK is set, so the
                                // caller's setNickname reads the new value.
                                AccountUtils.getInstance().setNickname(mInputNick.getText().toString().trim());
                                JVUserCenterNickNameActivity.this.setResult(Activity.RESULT_OK);
                                JVUserCenterNickNameActivity.this.finish();
                            }

                            @Override
                            public void onError(int errosrCode, String error) {
                                // On error the screen stays open with the typed text kept, so the
                                // user can retry.
                                dismissDialog();
                                ToastUtil.show(JVUserCenterNickNameActivity.this,
                                        getString(R.string.usercenter_nickname_change_fali));
                            }
                        });
            }
        }
    }

    /*************************************
     * 功能函数
     *************************************/
    // 监听编辑框
    @Override
    public void afterTextChanged(Editable s) {
        // The tip is hidden only once text is present; emptying the field leaves the tip as it
        // was.
        if (mInputNick.getText().length() > 0) {
            mTip.setText("");
            mTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    /**
     * Registers a second watcher that shows the clear button only while the field has text.
     * Clearing the field fires that watcher again, which hides the button.
     */
    private void listernEditText() {
        mInputNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mInputNick.getText().length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputNick.setText("");
            }
        });
    }
}
