package com.dratelor.main;

import android.view.View;

import com.dratelor.base.BaseActivity;

public class JVMainActivity extends BaseActivity {
	@Override
	protected void initUi() {
	}

	@Override
	public void onClick(View v) {
	}
}
