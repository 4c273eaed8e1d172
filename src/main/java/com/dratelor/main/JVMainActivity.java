package com.dratelor.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.AccountUtils;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;

/** The main screen: the signed-in account, and a menu to the user centre and the settings. */
public class JVMainActivity extends BaseActivity {

	/** Asks the account server for every profile field. */
	private static final int PROPERTY_ALL = 0xFF;

	private View mMenu;
	private TextView mAccount;

	@Override
	protected int getTitleLayout() {
		return -1;
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_main);
		mMenu = findViewById(R.id.main_menu);
		mAccount = (TextView) findViewById(R.id.main_account);
		findViewById(R.id.main_menu_btn).setOnClickListener(this);
		findViewById(R.id.menu_set).setOnClickListener(this);
		findViewById(R.id.menu_usercenter).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JacJni.getInstance().getProperty(PROPERTY_ALL, "getProperty", new ResponseListener() {
			@Override
			public void onSuccess(String data, boolean isFormatJson) {
				JSONObject property = JSON.parseObject(data);
				AccountUtils account = AccountUtils.getInstance();
				account.setNickname(property.getString("szNickname"));
				account.setPhone(property.getString("szPhone"));
				account.setMail(property.getString("szMail"));
				account.setMixUserId(property.getString("szUserId"));
				mAccount.setText(getString(R.string.main_welcome, account.getNickname()));
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastUtil.show(JVMainActivity.this, errorMsg);
			}
		});
	}

	public boolean isMenuClose() {
		return mMenu.getVisibility() != View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.main_menu_btn) {
			mMenu.setVisibility(isMenuClose() ? View.VISIBLE : View.GONE);
		} else if (id == R.id.menu_set) {
			mMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, JVSetActivity.class));
		} else if (id == R.id.menu_usercenter) {
			mMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, JVUserCenterActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		if (isMenuClose()) {
			super.onBackPressed();
		} else {
			mMenu.setVisibility(View.GONE);
		}
	}
}
