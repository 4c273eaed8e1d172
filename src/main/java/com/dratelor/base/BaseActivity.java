package com.dratelor.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;

/**
 * Base of the app's screens. onCreate runs initSettings and then initUi; onDestroy runs
 * saveSettings and freeMe. Camera callbacks reach the screen in front through onNotify, and each
 * screen re-posts them to handler, whose messages arrive in onHandler on the UI thread.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	private TopBarLayout mTopBarView;
	private Dialog mWaitDialog;

	public interface MobileNetDialogCallback {
		void onPositive();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		initSettings();
		initUi();
	}

	@Override
	protected void onDestroy() {
		saveSettings();
		freeMe();
		dismissDialog();
		handler.removeCallbacksAndMessages(null);
		ActivityManager.getInstance().popActivity(this);
		super.onDestroy();
	}

	protected void initSettings() {
	}

	protected abstract void initUi();

	protected void saveSettings() {
	}

	protected void freeMe() {
	}

	public void onHandler(int what, int arg1, int arg2, Object obj) {
	}

	public void onNotify(int what, int arg1, int arg2, Object obj) {
	}

	/** The layout put above the content by setContentView; -1 puts none. */
	protected int getTitleLayout() {
		return R.layout.layout_topbar;
	}

	@Override
	public void setContentView(int layoutResID) {
		int titleLayout = getTitleLayout();
		if (titleLayout == -1) {
			super.setContentView(layoutResID);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTopBarView = (TopBarLayout) getLayoutInflater().inflate(titleLayout, root, false);
		root.addView(mTopBarView);
		getLayoutInflater().inflate(layoutResID, root, true);
		super.setContentView(root);
	}

	public TopBarLayout getTopBarView() {
		return mTopBarView;
	}

	public void createDialog(int msgRes, boolean cancelable) {
		createDialog(getString(msgRes), cancelable);
	}

	/** Shows the waiting dialog with msg; an open one is replaced. */
	public void createDialog(String msg, boolean cancelable) {
		dismissDialog();
		mWaitDialog = new Dialog(this);
		LinearLayout layout = new LinearLayout(this);
		layout.addView(new ProgressBar(this));
		TextView text = new TextView(this);
		text.setText(msg);
		layout.addView(text);
		mWaitDialog.setContentView(layout);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.show();
	}

	public void dismissDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
		mWaitDialog = null;
	}

	/** Asks before playing over mobile data; callback runs only if the user agrees. */
	public void showMobileNetDialog(final MobileNetDialogCallback callback) {
		new CustomDialog.Builder(this).setTitle(R.string.tips)
				.setMessage(R.string.mobile_net_tip)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onPositive();
					}
				}).create().show();
	}
}
