package com.dratelor.play2.ui;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.ConnectMsg;
import com.dratelor.play2.bean.Props;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The inner threads read and write shared fields, such as the channel list and the last clicked
 * index, with no locking.
 */
public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {
	
	private PlayWindowManager manager;
	/**
	 * This is static, so once set it suppresses the default-password tip for later instances as
	 * well.
	 */
	private static boolean isNotTip;
	private int currentPageIndex;
	private MyViewPager playViewPager;
	/**
	 * This is static, so the screen count is shared by every instance and starts at single-screen.
	 * The pager and worker threads branch on whether it equals 1 or exceeds 4.
	 */
	private static int CURRENT_SCREEN_COUNT = 1;
	private ArrayList<Channel> channelList;

	private ArrayList<Channel> currentPageChannelList;
	private Props mProps;
	private int lastClickIndex;

	private boolean isLanFunction;

	private int deviceIndex;

	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> list;

		/**
		 * A null list is ignored, so the adapter keeps whatever list it already had.
		 */
		public void update(ArrayList<View> list) {
			if (list != null) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (this.list != null && this.list.size() > position) {
				container.removeView(this.list.get(position));

				// In single-screen mode each page holds one channel, so a page scrolled away is
				// disconnected unless it is the window the user last clicked.
				if (CURRENT_SCREEN_COUNT == 1) {
					Channel channel = manager.getChannel(position);
					if (channel.isConnected()) {
						if (lastClickIndex != channel.getIndex()) {
							PlayUtil.disConnectWindow(channel.getIndex());
							channel.setHasShownNotJovisonDev(false);
						}
					}
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = null;

			// A position beyond the list returns null and adds nothing to the container.
			if (this.list != null && this.list.size() > position) {
				if (this.list.get(position) == null) {
					manager.getPageView(position);
				}
				container.addView(list.get(position));
				obj = list.get(position);
			}

			return obj;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its view itself.
			return (arg0 == arg1);
		}
	}

	public class DisConnectAllThread extends Thread {
		public void run() {
			try {
				MyLog.e("JVPlayActivity", "AboutPlay_DisConnectAllThread-E");
				try {
					// Channels are disconnected one by one, 60 ms apart. An exception here only
					// ends this loop; the wait below still runs.
					int len = channelList.size();
					for (int i = 0; i < len; i++) {
						if (channelList.get(i) != null
								&& (channelList.get(i).isConnected() || channelList
										.get(i).isConnecting())) {
							MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-"
									+ "E,index=" + i);
							channelList.get(i).setHasShownNotJovisonDev(false);
							PlayUtil.disConnectWindow(i);
							MyLog.e("JVPlayActivity", "AboutPlay-disconnectAll-"
									+ "X,index=" + i);
							SystemClock.sleep(60);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// wait up to about 10 seconds for all windows to disconnect
				int seconds = 0;
				// The check runs before each sleep, so there is no delay if everything is already
				// down. 50 polls of 200 ms each give roughly 10 s before the activity finishes
				// anyway.
				while (true) {
					if (isAllDisconnected()) {
						break;
					}
					seconds++;
					if (seconds > 50) {
						break;
					}
					Thread.sleep(200);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						JVPlayActivity.this.finish();
					}
				});
				MyLog.e("JVPlayActivity", "AboutPlay_DisConnectAllThread-X");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * arg1 is the window index into channelList, arg2 is the connect result code, and obj is the
	 * optional JSON payload.
	 */
	private class ConnectChangeThread extends Thread {
		int arg1 = 0;
		int arg2 = 0;
		Object obj = null;

		private ConnectChangeThread(int arg1, int arg2, Object obj) {
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.obj = obj;
		}

		public void run() {
			MyLog.e("20180615-", "connectChange-E");

			Channel channel = channelList.get(arg1);
			channel.setVoiceCalling(false);
			// Voice calling is cleared and sliding re-enabled before any branch, whatever the
			// result code.
			playViewPager.setDisableSliding(false);

			switch (arg2) {
			// These codes only clear the flags. The window is not disconnected here.
			case -3:
			case 2:
				MyLog.e("JVPlayActivity", "AboutPlay_55" + "-connectChange-1" + "-index="
						+ arg1 + ";connectRes=" + arg2);
				channelList.get(arg1).setConnected(false);
				channelList.get(arg1).setConnecting(false);
				channelList.get(arg1).setIFRAMEOK(false);
				channelList.get(arg1).setOFrameOK(false);
				channelList.get(arg1).setStreamOpen(false);
				MyLog.e("JVPlayActivity", "AboutPlay_55" + "-connectChange-2" + "-index="
						+ arg1 + ";connectRes=" + arg2
						+ ";isconnected="
						+ channelList.get(arg1).isConnected()
						+ ";isconnecting="
						+ channelList.get(arg1).isConnecting());
				break;
			case 1:

				MyLog.e("20180615-", "connectChange-CONNOK");
				channel.setErrorMsg("");

				channel.setConnectChange(true);
				channel.setLastPortLeft(0);
				channel.setLastPortBottom(0);
				
				MyLog.e("20180615-", "connectChange-CONNOK-1");
				try {
					// A null or empty payload skips parsing. Any parse error is swallowed, leaving
					// only the values set before the failure.
					if (null != obj && !"".equalsIgnoreCase(obj.toString())) {
						JSONObject jsonObject = new JSONObject(obj.toString());
						int userDataLen = jsonObject.getInt("userDataLen");
						channel.setConnectType(jsonObject.getInt("cType"));
						
						if (userDataLen > 0) {
							channel.setSupportVIFrame(true);
						} else {
							channel.setSupportVIFrame(false);
						}
						ConnectMsg connectMsg = JSON.parseObject(jsonObject.getString("msg"), ConnectMsg.class);
						Props props = JSON.parseObject(connectMsg.getProps(), Props.class);
						// When msg parses, the connect type and VI-frame flag set just above are
						// overwritten, so the cType and userDataLen values remain only if parsing
						// stops before this point.
						channel.setConnectType(connectMsg.getConnectType());
						channel.setSupportVIFrame(false);
						// Props are kept only in single-screen mode.
						if (CURRENT_SCREEN_COUNT == 1) {
							mProps = props;
						}
						int passwdLevel = props.getPasswdLevel();
						Log.v("JVPlayActivity", "passwdLevel:" + passwdLevel);
						channel.getParent().setPasswdLevel(passwdLevel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.e("20180615-", "connectChange-CONNOK-1");
				MyLog.e("20180615-", "connectChange-X");
				super.run();
				return;
			case 25:
				// The account tip appears only for the focused window in single-screen, non-LAN
				// mode. The device index is looked up on this thread before posting to the UI.
				if (!isLanFunction && CURRENT_SCREEN_COUNT == 1
						&& lastClickIndex == arg1) {
					final int deviceIndex = AppBridgeUtil.getIndexByGuid(channel.getParent().getFullNo());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAccountTipDialog(deviceIndex);
						}
					});
				}
				MyLog.e("JVPlayActivity", "878AboutPlay_" + "-connectChange-1" + "-index="
						+ arg1 + ";connectRes=" + arg2
						+ ";user pass error disconnectWindow");
				PlayUtil.disConnectWindow(arg1);
				channel.setErrorCode(arg2);
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				channel.setStreamOpen(false);
				MyLog.e("20180615-", "connectChange-X");
				super.run();
				return;
			// Case 50 shows a timeout toast and then continues into the default disconnect path.
			case 50:
				JVPlayActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(JVPlayActivity.this,
								R.string.out_of_time);
					}
				});
				// falls through to the default disconnect handling
			default:
				stopAllFunc();

				PlayUtil.disConnectWindow(arg1);
				MyLog.e("JVPlayActivity", "878AboutPlay_" + "-connectChange-1" + "-index="
						+ arg1 + ";connectRes=" + arg2
						+ ";default disconnectWindow");
				channel.setErrorCode(arg2);
				channel.setErrorMsg("");
				channel.setConnected(false);
				channel.setConnecting(false);
				channel.setIFRAMEOK(false);
				channel.setOFrameOK(false);
				channel.setStreamOpen(false);
			}
			MyLog.e("20180615-", "connectChange-X");
			super.run();
		}
	}

	private class IFrameThread extends Thread {
		int arg1 = 0;

		private IFrameThread(int arg1) {
			this.arg1 = arg1;
		}

		public void run() {
			Channel channel = channelList.get(arg1);
			// isSendCMD records which mode was last requested, so the I-frame-only command is sent
			// only when the screen count crosses the 4-window boundary. At 9 screens it is turned
			// on once; back at 4 it is turned off once.
			if (CURRENT_SCREEN_COUNT > 4 && !channel.isSendCMD()) {
				PlayUtil.octSendOnlyIFrame(arg1, true);
				channel.setSendCMD(true);
			} else if (CURRENT_SCREEN_COUNT <= 4 && channel.isSendCMD()) {
				PlayUtil.octSendOnlyIFrame(arg1, false);
				channel.setSendCMD(false);
			}

			channel.setStreamOpen(true);
			channel.setIFRAMEOK(true);
			channel.setConnected(true);
			channel.setConnecting(false);
			super.run();
		}
	}

	private class OFrameThread extends Thread {
		int arg1 = 0;
		int arg2 = 0;
		Object obj = null;

		private OFrameThread(int arg1, int arg2, Object obj) {
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.obj = obj;
		}

		public void run() {
			MyLog.e("JVPlayActivity", "bnbnbnbnbnb_normal_data,window=" + arg1);
			Channel channel = channelList.get(arg1);

			// The default-password tip applies only in single-screen mode and only while tips are
			// not suppressed.
			if (CURRENT_SCREEN_COUNT == 1 && !isNotTip) {
				if (1 == channel.getParent().getPasswdLevel()) {
					showDefaultPasswordTipDialog(channel.getParent().getPwd());
				}
			}

			channel.setOFrameOK(true);
			MyLog.e("JVPlayActivity",
					"878AboutPlay" + "_O_Frame_callback;index="
							+ channel.getIndex());
			MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK" + "-index=" + arg1
					+ ",surface=" + channel.getSurface() + ",isPaused="
					+ channel.isPaused());

			// This local list shadows the field and holds only the current page's channels.
			ArrayList<Channel> channelList = manager
					.getValidChannelList(currentPageIndex);
			boolean isThisPage = false;
			for (int i = 0, len = channelList.size(); i < len; i++) {
				if (channelList.get(i).getIndex() == arg1) {
					isThisPage = true;
					break;
				}
			}

			// A window whose first frame arrives while it is off the current page has its stream
			// closed but is still marked connected.
			if (isThisPage) {
				MyLog.e(
						"JVPlayActivity",
						"878AboutPlay" + "_O_Frame_callback;index=" + arg1
								+ ";isThisPage=" + isThisPage + ";do Nothing.");
			} else {
				MyLog.e("JVPlayActivity", "bnbnbnbnbnb_normal_data,not this page stream close,window="
						+ arg1);
				PlayUtil.octStreamClose(arg1);
				MyLog.e("JVPlayActivity",
						"878AboutPlay" + "_O_Frame_callback;index=" + arg1
								+ ";isThisPage=" + isThisPage
								+ ";not this page stream close.");

				MyLog.e("JVPlayActivity",
						"pauseChannelPostion--" + "normal_data--8"
								+ "，index=" + arg1);
				channel.setConnected(true);
				channel.setConnecting(false);
			}
			MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK-3" + "-index=" + arg1);
			channel.setConnected(true);
			channel.setConnecting(false);

			MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK-5" + "-index=" + arg1);

			try {
				// A null payload throws here and is caught, so all the attributes below are
				// skipped.
				JSONObject jsonObject = new JSONObject(obj.toString());
				int deviceType = jsonObject.optInt("device_type");
				channel.getParent().setDeviceType(deviceType);
				channel.getParent().setJFH(
						jsonObject.optBoolean("is_jfh"));
				channel.setVideoWidth(jsonObject.optInt("width"));
				channel.setVideoHeight(jsonObject.optInt("height"));
				channel.setLastPortWidth(mScreenHeight);
				channel.setLastPortHeight(mScreenWidth);
				channel.setLastPortLeft(0);
				channel.setLastPortBottom(0);
				MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK-6" + "-index="
						+ arg1);

				// A missing audio_bit throws and skips the rest of this block. An 8-bit value on
				// device type 1 disables voice.
				if (8 == jsonObject.getInt("audio_bit")
						&& 1 == deviceType) {
					channel.setSupportVoice(false);
				} else {
					channel.setSupportVoice(true);
				}
				if (deviceType == 4 || deviceType == 5) {
					MyLog.e("JVPlayActivity", "AboutTextChat_"
							+ "request Text Chat" + ",index=" + arg1);
				}

				MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK-7" + "-index="
						+ arg1);

				channel.setSingleVoice(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

			MyLog.e("JVPlayActivity", "AboutPlay_55" + "-normal_data-oOK-8" + "-index=" + arg1);

			MyLog.e("8888888888", "OFrame,recording=" + recording);
			// The recording is stopped at once and restarted 2000 ms later, but only in
			// single-screen mode with the app in the foreground. In multi-screen mode only the
			// save path is shown.
			if (recording) {
				// stop the running recording, then restart it after a delay
				record(lastClickIndex, channel.getChannel(), false,
						channel.isSupportVIFrame());

				MyLog.e("8888888888", "OFrame,recording111111=" + recording);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CURRENT_SCREEN_COUNT == 1) {
							if (!isApplicationInBackground(JVPlayActivity.this)) {
								ToastUtil.show(JVPlayActivity.this,
										R.string.video_change);
								record(lastClickIndex, channel.getChannel(), true,
										channel.isSupportVIFrame());
								MyLog.e("8888888888", "OFrame,recording2222="
										+ recording);
							} else {
								MyLog.e("8888888888", "OFrame,recording2222="
										+ recording
										+ ";isApplicationInBackground(JVPlayActivity.this)="
										+ (isApplicationInBackground(JVPlayActivity.this)));
							}
						} else {
							ToastUtil.show(JVPlayActivity.this, getResources()
									.getString(R.string.video_path) + PlayConsts.VIDEO_PATH);
						}
					}
				}, 2000);
			}
			super.run();
		}
	}

	private class ConnectThread extends Thread {
		int index = 0;

		private ConnectThread(int index) {
			this.index = index;
		}

		public void run() {
			MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);
			try {
				// index addresses the current page's list, not channelList. An empty or null list
				// skips the connect, and a bad index is caught.
				if (currentPageChannelList != null
						&& currentPageChannelList.size() > 0) {
					resumeChannel(currentPageChannelList.get(index));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.run();
		}
	}

}
