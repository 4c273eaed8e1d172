package com.dratelor.play2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
import com.jovetech.CloudSee.play2.R;

import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the screens that show a play window: screen sizes and the play area's layout params,
 * and the sound, snapshot and local recording of a window.
 */
public abstract class PlayActivity extends BaseActivity {

	protected Configuration playConfiguration;
	/** portrait screen size in px */
	protected int mScreenWidth, mScreenHeight;
	/** portrait play area height / width */
	protected float viewPortion = 9f / 16f;
	/** play area in portrait and in landscape */
	protected RelativeLayout.LayoutParams reParamsVer, reParamsHor, reParamsVerMargin50;

	protected LinearLayout recordingLayout;
	protected ImageView recordingPointImg;
	protected TextView recordingTimeTV;

	protected boolean isPlayingAudio;
	protected boolean recording;

	@Override
	protected void initUi() {
		playConfiguration = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		reParamsVer = new RelativeLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * viewPortion));
		reParamsHor = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
	}

	/** Turns the window's sound on or off; true if it is on now. */
	protected boolean sound(int window) {
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(window);
			isPlayingAudio = false;
		} else {
			isPlayingAudio = PlayUtil.startAudioMonitor(window);
		}
		return isPlayingAudio;
	}

	/** Saves the window's picture on the phone and says where. */
	protected boolean capture(int window) {
		if (!hasSDCard(1, true)) {
			return false;
		}
		String path = PlayUtil.capture(window);
		if (path == null) {
			ToastUtil.show(this, R.string.capture_failed);
			return false;
		}
		ToastUtil.show(this, getString(R.string.capture_success) + path);
		return true;
	}

	/**
	 * Starts or stops saving the window's stream on the phone; true while it records. flag
	 * false stops silently.
	 */
	protected boolean record(int window, int channel, boolean flag, boolean isSupportVIFrame) {
		if (recording) {
			PlayUtil.stopRecord(window);
			recording = false;
			stopRecordCount();
			if (flag) {
				ToastUtil.show(this, getString(R.string.video_path) + PlayConsts.VIDEO_PATH);
			}
		} else if (hasSDCard(5, true)) {
			recording = PlayUtil.startRecord(window);
			if (recording) {
				updateRecordCount(0);
			}
		}
		return recording;
	}

	/** Shows the seconds recorded and asks for the next count (message 2) in a second. */
	protected void updateRecordCount(int seconds) {
		handler.removeMessages(2);
		if (!recording || recordingLayout == null) {
			return;
		}
		recordingLayout.setVisibility(View.VISIBLE);
		recordingPointImg.setVisibility(seconds % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
		recordingTimeTV.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
		handler.sendMessageDelayed(handler.obtainMessage(2, seconds + 1, 0), 1000);
	}

	protected void stopRecordCount() {
		handler.removeMessages(2);
		if (recordingLayout != null) {
			recordingLayout.setVisibility(View.GONE);
		}
	}

	/** Whether the phone's storage is there with neededMB free. */
	protected boolean hasSDCard(int neededMB, boolean showToast) {
		boolean ok = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (ok) {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			ok = fs.getAvailableBytes() / 1024 / 1024 >= neededMB;
		}
		if (!ok && showToast) {
			ToastUtil.show(this, R.string.sdcard_notenough);
		}
		return ok;
	}

	protected void fullScreen(boolean full) {
		if (full) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Hands the answer to EasyPermissions; each refused permission goes to onWorksWhenPermissionsDenied. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		List<String> denied = EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		for (String perm : denied) {
			onWorksWhenPermissionsDenied(perm, denied);
		}
	}

	/** A permission the user refused. */
	public void onWorksWhenPermissionsDenied(String perm, List<String> perms) {
	}

	private CustomDialog accountModifyDialog;

	/** Asks for the device's password again (the camera refused it) and stores it on the app's device and on {@code device}. */
	protected void setDevUserPwd1(final Context context, final Device device, final String user, String oldPwd) {
		final EditText pwdEt = (EditText) LayoutInflater.from(context).inflate(R.layout.dialog_modify_pwd, null);
		pwdEt.setText(oldPwd);
		accountModifyDialog = new CustomDialog.Builder(context).setTitle(R.string.tips).setContentView(pwdEt)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AppBridgeUtil.modifyDeviceUserPwd(context,
								device, user, pwdEt.getText().toString());
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		accountModifyDialog.show();
	}

	protected void closeAccountModifyDialog() {
		if (accountModifyDialog != null && accountModifyDialog.isShowing()) {
			accountModifyDialog.dismiss();
		}
		accountModifyDialog = null;
	}
}
