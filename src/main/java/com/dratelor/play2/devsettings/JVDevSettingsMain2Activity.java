/*
 * Builds its layout in code: a tip text, and only when a password change is forced, a password
 * field and a save button. A save checks the new password's format and sends an
 * account_modify_user request signed with a digest of the old password. It then updates the stored
 * login through AppBridgeUtil and closes without waiting for the device's answer.
 */
package com.dratelor.play2.devsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.DigestUtil;
import com.dratelor.play2.tools.PlayUtil;
import com.jovetech.CloudSee.play2.R;

/**
 * The settings a device must have changed before it is played on: with "forceModifyPwd" a new
 * admin password, sent to the device on window "connectIndex" and stored for the device; the
 * result 1008 then tells the play screen that the password changed. With "forceModifyArea" it
 * tells that the region must be set.
 */
public class JVDevSettingsMain2Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are final because the click listener below reads them.
		final String fullNo = getIntent().getStringExtra("devFullNo");
		final String oldPwd = getIntent().getStringExtra("pwd");
		final int window = getIntent().getIntExtra("connectIndex", 0);
		setTitle(fullNo);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tip = new TextView(this);
		layout.addView(tip);
		setContentView(layout);
		// Every launch without forceModifyPwd ends here, showing only the region message and
		// setting no result.
		if (!getIntent().getBooleanExtra("forceModifyPwd", false)) {
			tip.setText(R.string.check_device_area_error);
			return;
		}
		tip.setText(R.string.check_device_pwd_weak);
		// The root of this layout resource must be an EditText, or this cast fails.
		final EditText pwdEt = (EditText) getLayoutInflater().inflate(R.layout.dialog_modify_pwd, layout, false);
		layout.addView(pwdEt);
		Button save = new Button(this);
		save.setText(R.string.save_password);
		layout.addView(save);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = pwdEt.getText().toString();
				// A password that fails the format check leaves the screen open with a toast and
				// sends nothing.
				if (!RegularUtil.checkAddDevPwd(pwd)) {
					ToastUtil.show(JVDevSettingsMain2Activity.this, R.string.device_pass_format_error);
					return;
				}
				JSONObject user = new JSONObject();
				user.put("name", "admin");
				// The digest covers the user name, the method name and the old password, joined in
				// that order; the old password comes from the "pwd" extra.
				user.put("digest", DigestUtil.createDigest("admin" + "account_modify_user" + oldPwd));
				JSONObject param = new JSONObject();
				param.put("name", "admin");
				param.put("passwd", pwd);
				JSONObject request = new JSONObject();
				request.put("method", "account_modify_user");
				request.put("level", "Administrator");
				request.put("user", user);
				request.put("param", param);
				// The request goes to the window taken from "connectIndex"; the stored login
				// changes right after, with no reply awaited.
				PlayUtil.octRemoteConfig(window, request.toJSONString());
				// Writes the new login to the app's device list entry and to the play device copy,
				// so later connections use it.
				AppBridgeUtil.modifyDeviceUserPwd(JVDevSettingsMain2Activity.this,
						AppBridgeUtil.getDeviceByGuid(fullNo), "admin", pwd);
				setResult(1008);
				finish();
			}
		});
	}
}
