package com.dratelor.play2.ui;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.DevSetCallBack;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.ChatAudioBean;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Play screen that answers native and internal messages in onHandler, keyed by the what code, and
 * keeps each channel's connection flags in step with them.
 */
public class JVPlayActivity extends PlayActivity implements
		PlayWindowManager.OnUiListener {

	boolean helperEnabled = false;

	/** 窗口宽度 */
	private static int WIDTH = -1;
	/** 窗口高度 */
	private static int HEIGHT = -1;

	/** 设备列表 */
	private ArrayList<Device> deviceList;
	private int deviceIndex;
	/** 全局通道列表 */
	private ArrayList<Channel> channelList;

	private boolean isLanFunction;
	/**
	 * Window index of the selected channel. Talkback, hardware info and link stats all read it.
	 */
	private int lastClickIndex;

	private String mPwd;
	private boolean mChangePasswordSuccess;

	private TextView linkStateTV;

	private Button callMoveBtn;
	private Button doubleCallBtn;
	private TextView doubleCallVerTV;
	private TextView shortLinkStateTV;
	private TextView streamChangingTV;

	private PlayWindowManager manager;
	private MyViewPager playViewPager;

	/** 当前页通道列表 */
	private ArrayList<Channel> currentPageChannelList;
	private int currentPageIndex;
	private int currentYTSpeed;
	private static int CURRENT_SCREEN_COUNT = 1;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 1: {
			try {
				// 设置所有显示窗口surface的固定尺寸
				for (int i = 0; i < CURRENT_SCREEN_COUNT; i++) {
					SurfaceView sv = manager.getChannel(i).getSurfaceView();
					if(null != sv){
						// WIDTH and HEIGHT start at -1, so surfaces keep their own size until both
						// are positive.
						if (WIDTH > 0 && HEIGHT > 0) {
							MyLog.d("JVPlayActivity", "setFixedSize-" + i + ": " + WIDTH + "x"
									+ HEIGHT);
							sv.getHolder().setFixedSize(WIDTH, HEIGHT);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 2: {
			// 录像回调
			updateRecordCount(arg1);
		}
			break;
		case 32: {
			try {
				// Connecting waits until every channel on the current page has a surface. Until
				// then the same message, with arg1 and arg2 kept, is re-posted every 500 ms with
				// no retry limit.
				if (currentPageChannelList == null
						|| currentPageChannelList.size() <= 0) {
					break;
				}
				int size = currentPageChannelList.size();
				boolean isAlllRead = true;
				for (int i = 0; i < size; i++) {
					Channel tempChannel = currentPageChannelList.get(i);
					if (tempChannel.getSurface() == null) {
						isAlllRead = false;
						break;
					}
				}
				if (isAlllRead) {

					// In single-screen mode arg2 indexes the global channelList, not the page
					// list. With more screens each page slot is resumed on its own ConnectThread.
					if (1 == CURRENT_SCREEN_COUNT) {
						if (channelList != null && channelList.size() != 0
								&& arg2 < channelList.size()) {
							resumeChannel(channelList.get(arg2));
						}
					} else {
						for (int i = 0; i < size; i++) {
							new ConnectThread(i).start();
						}
					}
				}else {
					// surface未全部就绪，延时重试
					handler.sendMessageDelayed(
							handler.obtainMessage(32, arg1, arg2), 500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 174: {
			if (obj != null) {
				MyLog.e("JVPlayActivity", "octSearchDevice_callback:what=" + what + ";arg1="
						+ arg1 + ";arg2=" + arg2 + ";obj=" + obj);
			}
		}
			break;
		case 225: {
			try {
				// A null obj or a missing method throws here and is swallowed by the catch at the
				// end.
				DevSetCallBack devSetCallBack = JSON.parseObject(obj.toString(), DevSetCallBack.class);
				if (devSetCallBack.getMethod().equals("dev_get_hwinfo")) {
					MyLog.e("JVPlayActivity", "dev_get_hwinfo,,obj.toString()" + obj.toString());
					JSONObject hwInfo = new JSONObject(obj.toString());
					String hwInfoString = hwInfo.getString("result");
					JSONObject hwObject = new JSONObject(hwInfoString);
					boolean isSupportLineRemotePlay = hwObject.getBoolean("bSupportTimePointPlay");
					// The result is stored on the channel at lastClickIndex, whichever window the
					// reply came from.
					channelList.get(lastClickIndex).setSupportLineRemotePlay(isSupportLineRemotePlay);
				} else if (devSetCallBack.getMethod().equals("account_modify_user")) {
					// 修改密码成功
					if (devSetCallBack.getError().getErrorcode().equals("0")) {
						// Error code "0" means success. The new password mPwd is stored for user
						// admin, and the edited device number is kept in preferences.
						AppBridgeUtil.modifyDeviceUserPwd(this, deviceList
								.get(deviceIndex), "admin", mPwd);
						MySharedPreference.putBoolean("EDIT_DEVICE_SUCESS",
								true);
						MySharedPreference.putString("EDIT_DEVICE_NO",
								deviceList.get(deviceIndex).getFullNo());
					} else {
						ToastUtil.show(this, "修改密码失败");
					}
				}else if(devSetCallBack.getMethod().equals("ptz_move_stat_get")){
					if(devSetCallBack.getError().getErrorcode().equals("0")){
						// A reported move speed of 0 falls back to 120 before it is applied.
						if(devSetCallBack.getResult().getMovespeed()==0){
							currentYTSpeed=120;
						}else{
							currentYTSpeed=devSetCallBack.getResult().getMovespeed();
						}
						setPTZSpeed(currentYTSpeed);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 228: {
			MyLog.e("JVPlayActivity", "OCT_GET_DEV_INFO_BY_SERV:what=" + what + ";arg1="
					+ arg1 + ";arg2=" + arg2 + ";obj=" + obj.toString());
		}
			break;
		/** 语音对讲回调 **/
		case 232: {
			if (obj != null) {
				MyLog.e("JVPlayActivity", "OCT_CHAT_STREAM_BACK_callback:what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
			}

			// Talkback is set up only when arg2 is 1; any other value changes nothing.
			if (arg2 == 1) { // 开启成功
				Channel localChannel = channelList.get(lastClickIndex);
				localChannel.setVoiceCalling(true);

				callMoveBtn.setVisibility(View.VISIBLE);
				ToastUtil.show(this, R.string.call_open);
				updateMicStatus();

				doubleCallBtn
						.setBackgroundResource(R.drawable.ic_call_ver_selected);
				doubleCallVerTV.setText(R.string.lose_to_close);
				callMoveBtn.setText(R.string.lose_to_close);
				showFuncLayout(false, 2);// 语音对讲，不打开功能菜单

				/** 开启回音消除 */
				Jni.setAecDenoise(lastClickIndex, true, false);

				// When obj carries the device's audio codec, sending uses that codec; without obj
				// the plain send path is used.
				if (null != obj) {
					ChatAudioBean chatAudioBean = com.alibaba.fastjson.JSONObject
							.parseObject(obj.toString(),
									ChatAudioBean.class);
					PlayUtil.startRecordSendAudioByCodec(lastClickIndex,
							chatAudioBean.getAudio_codec());
				} else {
					PlayUtil.startRecordSendAudio(lastClickIndex);
				}

				Jni.setTalkBackDataSource(lastClickIndex, true);
				Jni.resumeAudio(lastClickIndex);
				Jni.playAudio(lastClickIndex, true);
			}
		}
			break;
		case 237: {
			// 网络不好，断开重连
			if (PlaySettings.getInstance().isDebugMode()) {
				ToastUtil.show(
						this,
						"检测到网络不好，断开重新连接！what="
								+ what + "；arg1=" + arg1 + "；arg2=" + arg2);
			}
			// The window in arg1 is disconnected before its channel reconnects; arg1 also indexes
			// channelList.
			PlayUtil.disConnectWindow(arg1);
			Channel channelconchange = channelList.get(arg1);
			reConnect(channelconchange.getParent(), channelconchange, true,false, false);
		}
			break;
		case 4629: {
			// Windows are not resumed once the activity is finishing.
			if (!finishing) {
				manager.resumeAll();
			}
		}
			break;
		case 161: {
			MyLog.e("20180615-", "connectChange-E");

			// Every connection change clears voice calling and re-enables paging, whatever the
			// result.
			Channel currentChannel = channelList.get(arg1);
			currentChannel.setVoiceCalling(false);
			playViewPager.setDisableSliding(false);

			MyLog.e("JVPlayActivity", "bnbnbnbnbnb_connectChange,window=" + arg1
					+ ";connectRes=" + arg2);

			switch (arg2) {
			case 1:// 连接成功
				MyLog.e("20180615-", "connectChange-CONNOK");
				currentChannel.setErrorMsg("");

				currentChannel.setConnectChange(true);
				currentChannel.setLastPortLeft(0);
				currentChannel.setLastPortBottom(0);
				// The link text for a successful connection goes through message 4641 rather than
				// being set directly.
				handler.sendMessage(handler.obtainMessage(
						4641, currentChannel.getIndex(),
						R.string.connect_ok, null));

				MyLog.e("20180615-", "connectChange-CONNOK" + "-1");
				if (obj != null) {
					try {

						// An empty obj skips the JSON. If a key is missing, getInt or getString
						// throws, so fields read after it, such as passwdLevel, stay unchanged.
						if (!"".equalsIgnoreCase(obj.toString())) {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							int userDataLen = jsonObject.getInt("userDataLen");
							currentChannel.setConnectType(jsonObject
									.getInt("cType"));
							// A positive userDataLen marks VI frame support, which record later
							// receives.
							if (userDataLen > 0) {
								currentChannel.setSupportVIFrame(true);
							} else {
								currentChannel.setSupportVIFrame(false);
							}

							MyLog.e("JVN_DATA_VI00000",
									"JVN_DATA_VI:what=" + what + ";arg1="
											+ arg1 + ";arg2="
											+ arg2 + ";obj="
											+ obj.toString());
							JSONObject jsonML = new JSONObject(jsonObject.getString("msg"));
							JSONObject jsonHW = new JSONObject(jsonML.getString("props"));

							int passwdLevel = jsonHW.getInt("passwdLevel");
							currentChannel.getParent().setPasswdLevel(passwdLevel);
							// After a password change the level is forced to 4, which the O-frame
							// callback treats like 0, so no password tip dialog is shown.
							if(mChangePasswordSuccess){
								currentChannel.getParent().setPasswdLevel(4);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				MyLog.e("20180615-", "connectChange-CONNOK" + "-1");
				break;

			case 25: // 用户名密码错误
				// The account dialog appears only for the clicked window in single-screen mode,
				// and only while isLanFunction is off.
				if (!isLanFunction && 1 == CURRENT_SCREEN_COUNT
						&& lastClickIndex == arg1) {
					showAccountTipDialog(AppBridgeUtil
							.getIndexByGuid(currentChannel.getParent()
									.getFullNo()));
				}
				MyLog.e("JVPlayActivity",
						"878AboutPlay_-connectChange-1-index=" + arg1
								+ ";connectRes=" + arg2
								+ ";user pass error disconnectWindow");
				PlayUtil.disConnectWindow(arg1);
				// Above four screens a different string is shown, and 0 is passed instead of the
				// error code.
				if(CURRENT_SCREEN_COUNT > 4){
					changeLinkState(arg1, R.string.connect_failed_error20, 3, 0);
				}else{
					changeLinkState(arg1, R.string.error6, 3, arg2);
				}

				currentChannel.setErrorCode(arg2);
				currentChannel.setConnected(false);
				currentChannel.setConnecting(false);
				currentChannel.setIFRAMEOK(false);
				currentChannel.setOFrameOK(false);
				currentChannel.setStreamOpen(false);
				break;
			case -3:// 网络断开
			case 2:// 主动断开
				MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-1-index=" + arg1
						+ ";connectRes=" + arg2);

				// The disconnect text is shown only while finishing; otherwise only the channel
				// flags are reset.
				if (finishing) {
					changeLinkState(arg1, R.string.error2, 3, arg2);
				}
				channelList.get(arg1).setConnected(false);
				channelList.get(arg1).setConnecting(false);
				channelList.get(arg1).setIFRAMEOK(false);
				channelList.get(arg1).setOFrameOK(false);
				channelList.get(arg1).setStreamOpen(false);
				MyLog.e("JVPlayActivity", "AboutPlay_55-connectChange-2-index=" + arg1
						+ ";connectRes=" + arg2 + ";isconnected="
						+ channelList.get(arg1).isConnected()
						+ ";isconnecting="
						+ channelList.get(arg1).isConnecting());
				break;

			default:// 其余失败
				// Code 50 also shows a timeout toast. Every other failure stops all functions and
				// posts its failure text through message 4648.
				if (50 == arg2) {
					ToastUtil.show(this, R.string.out_of_time);
				}
				stopAllFunc();
				PlayUtil.disConnectWindow(arg1);
				MyLog.e("JVPlayActivity", "878AboutPlay_-connectChange-1-index=" + arg1
						+ ";connectRes=" + arg2 + ";default disconnectWindow");

				handler.sendMessage(handler.obtainMessage(
						4648, arg1, arg2, null));
				currentChannel.setErrorCode(arg2);
				currentChannel.setErrorMsg("");

				currentChannel.setConnected(false);
				currentChannel.setConnecting(false);
				currentChannel.setIFRAMEOK(false);
				currentChannel.setOFrameOK(false);
				currentChannel.setStreamOpen(false);
				break;
			}

			MyLog.e("20180615-", "connectChange-X");
		}
			break;
		case 162: { // O帧数据回调

			try {
				// With no channels there is nothing to update, so arg1 is not used.
				if (channelList == null || channelList.size() == 0) {
					break;
				}
				MyLog.e("JVPlayActivity", "bnbnbnbnbnb_normal_data,window=" + arg1);
				Channel channel = channelList.get(arg1);

				if (CURRENT_SCREEN_COUNT == 1) {
					// This runs only in single-screen mode. A level above 0 other than 4 shows the
					// tip dialog with the current password; 0, 4 or below go on to getDeviceInfo.
					if (channel.getParent().getPasswdLevel() > 0
							&& 4 != channel.getParent().getPasswdLevel()) {
						showTipDialog(channel.getParent().getPwd());
					} else {
						getDeviceInfo();
					}
				}

				channel.setOFrameOK(true);
				MyLog.e("JVPlayActivity",
						"878AboutPlay_O_Frame_callback;index=" + channel.getIndex());
				MyLog.e("JVPlayActivity",
						"AboutPlay_55-normal_data-oOK-index=" + arg1
								+ ",surface=" + channel.getSurface()
								+ ",isPaused=" + channel.isPaused());

				boolean isThisPage = false;
				ArrayList<Channel> validChannelList = manager.getValidChannelList(currentPageIndex);
				for (int i = 0, size = validChannelList.size(); i < size; i++) {
					Channel channelData = validChannelList.get(i);
					if (channelData.getIndex() == arg1) {
						isThisPage = true;
						break;
					}
				}
				MyLog.e("JVPlayActivity", "878AboutPlay_O_Frame_callback;index="
						+ arg1 + ";isThisPage=" + isThisPage);
				if (isThisPage) {
					MyLog.e("JVPlayActivity",
							"878AboutPlay_O_Frame_callback;index=" + arg1 + ";isThisPage="
									+ isThisPage + ";do Nothing.");
				} else {
					// 不在当前页的流关闭
					MyLog.e("JVPlayActivity",
							"bnbnbnbnbnb_normal_data,not this page stream close,window="
									+ arg1);
					// A window that is not on the current page has its stream closed, yet its
					// channel is still marked connected below.
					PlayUtil.octStreamClose(arg1);
					MyLog.e("JVPlayActivity", "878AboutPlay_O_Frame_callback;index="
							+ arg1 + ";isThisPage=" + isThisPage
							+ ";not this page stream close.");
					MyLog.e("JVPlayActivity", "pauseChannelPostion--normal_data--8，index=" + arg1);
					channel.setConnected(true);
					channel.setConnecting(false);
				}

				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-3-index="+ arg1);
				changeLinkState(arg1, R.string.o_ok, 1, 0);

				channel.setConnected(true);
				channel.setConnecting(false);
				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-5-index="+ arg1);

				// obj must hold the O-frame JSON. Absent optional fields read as 0 or false, but a
				// null obj throws before any of them is read.
				JSONObject jsonObject = new JSONObject(obj.toString());
				int deviceType = jsonObject.optInt("device_type");

				channel.getParent().setDeviceType(deviceType);
				channel.getParent().setJFH(jsonObject.optBoolean("is_jfh"));
				channel.setVideoWidth(jsonObject.optInt("width"));
				channel.setVideoHeight(jsonObject.optInt("height"));

				channel.setLastPortWidth(mScreenHeight);
				channel.setLastPortHeight(mScreenWidth);
				channel.setLastPortLeft(0);
				channel.setLastPortBottom(0);
				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-6-index="+ arg1);
				// Voice is turned off only when audio_bit is 8 and device_type is 1. getInt throws
				// if audio_bit is missing, and the catch then skips every later step, including
				// the recording restart.
				if (8 == jsonObject.getInt("audio_bit")
						&& 1 == deviceType) {
					channel.setSupportVoice(false);
				} else {
					channel.setSupportVoice(true);
				}

				if (4 == deviceType
						|| 5 == deviceType) {
					MyLog.e("JVPlayActivity", "AboutTextChat_request Text Chat,index="+ arg1);
				}
				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-7-index="+ arg1);
				channel.setSingleVoice(false);

				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-8-index="+ arg1);
				MyLog.e("8888888888", "OFrame,recording=" + recording);
				// While recording, a new O frame means the stream changed. Recording stops now and
				// restarts after 2 s, but only in single-screen mode with the app in the
				// foreground. In multi-screen mode only the saved video path is shown.
				if (recording) {
					// 码流变化，停止录像后延时重新开始
					record(lastClickIndex, channel.getChannel(), false, channel.isSupportVIFrame());
					MyLog.e("8888888888", "OFrame,recording111111="
							+ recording);
					// This new Handler hides the activity field and posts to the looper of the
					// calling thread.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (1 == CURRENT_SCREEN_COUNT) {
								if( isApplicationInBackground(JVPlayActivity.this)){
									MyLog.e("8888888888", "OFrame,recording2222="
											+ recording+";isApplicationInBackground(JVPlayActivity.this)=" +isApplicationInBackground(JVPlayActivity.this));
								}else{
								ToastUtil.show(JVPlayActivity.this,
										R.string.video_change);
								record(lastClickIndex, channel.getChannel(), true, channel.isSupportVIFrame());
								MyLog.e("8888888888", "OFrame,recording2222="
										+ recording);
								}
							} else {
								ToastUtil.show(
										JVPlayActivity.this,
										getResources().getString(
												R.string.video_path)
												+ PlayConsts.VIDEO_PATH);
							}
						}
					}, 2000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		case 169: { // I帧回调
			MyLog.e("JVPlayActivity", "bnbnbnbnbnb_new_picture,window=" + arg1);
			Channel channel = channelList.get(arg1);

			MyLog.e("JVPlayActivity",
					"878AboutPlay_I_Frame_callback;index=" + channel.getIndex());
			if(CURRENT_SCREEN_COUNT > 4 && !channel.isSendCMD() ){
				PlayUtil.octSendOnlyIFrame(arg1, true);
				channel.setSendCMD(true);
			}else if (CURRENT_SCREEN_COUNT <= 4 && channel.isSendCMD() ){
				PlayUtil.octSendOnlyIFrame(arg1, false);
				channel.setSendCMD(false);
			}

			channel.setStreamOpen(true);

			channel.setIFRAMEOK(true);

			channel.setConnected(true);
			channel.setConnecting(false);
			// connected i ok
			handler.sendMessage(handler.obtainMessage(
					4647, channel.getIndex(),
					R.string.i_ok, null));

			MyLog.e("JVPlayActivity", "AboutPlay_559098999-connectChange-iOK-index=" + arg1
					+ ";isconnected=" + channelList.get(arg1).isConnected()
					+ ";isconnecting=" + channelList.get(arg1).isConnecting());
			OctUtil.octRemoteConfig(arg1, OctUtil.devGetHwinfo(arg1,
					channel.getParent().getUser(), channel.getParent().getPwd()));
		}
			break;
		/* 视频流连接状态消息 */
		case 170: {
			MyLog.e("JVPlayActivity", "Play-CALL_STAT_REPORT: " + what + ", " + arg1
					+ ", " + arg2 + ", " + obj);
			if (CURRENT_SCREEN_COUNT == 1) {
				try {
					JSONArray jsonArray = new JSONArray(obj.toString());
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String linkString = "";
						// The full stats text is built only while linkStateTV is visible. The
						// short kbps text is always set, so with several entries the last one
						// wins.
						if (linkStateTV.getVisibility() == View.VISIBLE) {
							linkString = String.format(
									"%.1fk/%.1fk/D:%.1fk/AJ:%.1fk/VJ:%.1fk/N:%.1fk/\n"
											+ "AL:%dk/VL:%dk",
									jsonObject.getDouble("kbps"),
									jsonObject.getDouble("audio_kbps"),
									jsonObject.getDouble("decoder_fps"),
									jsonObject.getDouble("audio_jump_fps"),
									jsonObject.getDouble("video_jump_fps"),
									jsonObject.getDouble("network_fps"),
									jsonObject.getInt("audio_left"),
									jsonObject.getInt("video_left"));
							linkString += "\n" + "type="
									+ channelList.get(lastClickIndex).getParent().getType()
									+ "\n" + "helper="
									+ helperEnabled +"\n" +"user="
									+channelList.get(lastClickIndex).getParent().getUser()+"\n"
									+ "pwd="
									+channelList.get(lastClickIndex).getParent().getPwd()+"\n"
									+ "IP="
									+channelList.get(lastClickIndex).getParent().getIp()+"\n"
									+ "shortStreamData=" +
									channelList.get(lastClickIndex).getShortStreamData()+"\n"
									+ "Port="
									+channelList.get(lastClickIndex).getParent().getPort()+"\n"
									+ "cType="
									+ channelList.get(lastClickIndex).getConnectType()
									+ ";\n"
									+ "cType：0 UDP点对点直连   1 TCP点对点直连    2 UDP转发连接   3 TCP转发连接"
									+"\n"+"isSupportVIFrame=" +channelList.get(lastClickIndex).isSupportVIFrame()
									+"\n"+"passwdLevel=" +channelList.get(lastClickIndex).getParent().getPasswdLevel();
							linkStateTV.setText(linkString);
							MyLog.e("ConnectType-2",
									"device="
											+ channelList
													.get(lastClickIndex)
													.getParent().getFullNo()
											+ ";channel="
											+ channelList
													.get(lastClickIndex)
													.getChannel()
											+ ";cType="
											+ channelList.get(
													lastClickIndex)
													.getConnectType());
						}
						linkString = String.format(
								"(%.1fk/%.1fk)",
								jsonObject.getDouble("kbps"),
								jsonObject.getDouble("audio_kbps"));
						shortLinkStateTV.setText(linkString);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
			break;
		case 4363: {
			changeLinkState(arg1, R.string.connecting2, 1, 0);
			resumeChannel(channelList.get(lastClickIndex));
		}
			break;

		case 4364: {
			streamChangingTV.setVisibility(View.GONE);
		}
			break;

		case 4640: {
			changeWindow(arg1);
		}
			break;

		case 4641: {
			changeLinkState(arg1, arg2, 1, 0);
		}
			break;

		case 4647: {
			changeLinkState(arg1, arg2, 2, 0);
		}
			break;

		case 4648: {
			changeLinkState(arg1, R.string.connect_failed1, 3, arg2);
		}
			break;
		}
	}

	private class ConnectThread extends Thread {
		int index = 0;

		private ConnectThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);
			try {
				if (currentPageChannelList != null
						&& currentPageChannelList.size() > 0) {
					// index is a slot in the current page list, and each slot is resumed on its
					// own thread.
					resumeChannel(currentPageChannelList.get(index));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}

	}

	/**
	 * While set, message 4629 no longer resumes windows, and disconnects show the error text.
	 */
	boolean finishing;

}
