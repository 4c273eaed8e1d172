package com.dratelor.play2.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.devsettings.JVDevSettingsNewMainActivity;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 
* @ClassName: JVPlayActivity 
* @Description:(直播界面) 
*
 */
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {

	private static int CURRENT_SCREEN_COUNT = 1;
	protected ListView streamLV;
	protected StreamAdapter streamAdapter;

	private RelativeLayout playHorRL;// 横屏布局父布局
	private ImageView changeStreamHImg, soundHImg, recordHImg;// 横屏非全屏下操作栏控件

	private RelativeLayout playVerRL;// 竖屏布局父布局

	private ImageView leftDoubleSoundTrack, rightDoubleSoundTrack;
	private Button doubleCallBtn, callMoveBtn;// 竖屏下聊天、录音按钮

	private TextView streamChangingTV;

	private PopupWindow streamPopupWindow;

	private GridView multiScreenGridView;

	private ChangeStreamAdapter changeStreamAdapter;

	private boolean isLanFunction;// 是否是局域网功能

	protected Runnable mUpdateMicStatusTimer;

	private int lastClickIndex;
	private boolean changingStream;
	private boolean mChangePasswordSuccess;
	private ArrayList<Channel> channelList;

	private PlayFuncAdapter playFuncAdapter;

	/**
	 * Seven sound-level images, 0 to 6; index 0 is the silent state used on reset.
	 */
	private int[] leftSoundTrackImgArray = {R.drawable.img_soundtrack_left_0, R.drawable.img_soundtrack_left_1,
			R.drawable.img_soundtrack_left_2, R.drawable.img_soundtrack_left_3, R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5, R.drawable.img_soundtrack_left_6};
	private int[] rightSoundTrackImgArray = {R.drawable.img_soundtrack_right_0, R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2, R.drawable.img_soundtrack_right_3, R.drawable.img_soundtrack_right_4,
			R.drawable.img_soundtrack_right_5, R.drawable.img_soundtrack_right_6};
	
	boolean helperEnabled=false;

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId ==  R.id.linkstate_textview) {
			helperEnabled = PlayUtil.hasEnableHelper(channelList.get(lastClickIndex).getParent().getFullNo());
			ToastUtil.show(JVPlayActivity.this, "小助手获取结果="+helperEnabled);
		} else if (resId == R.id.left_himg) {
			changeOrientation();
		} else if (resId == R.id.left_btn) {
			backMethod();
		} else if (resId == R.id.full_img) {
			changeOrientation();
		} else if (resId == R.id.right_himg || resId == R.id.right_btn) {
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			} else {
				multiScreenGridView.setVisibility(View.VISIBLE);
			}
		} else if (resId == R.id.doublecall_ver_btn) {
			if (!allowFunction()) {
				return;
			}
			changeOneScreen();
			doubleCall();
		} else if (resId == R.id.sound_himg) {// 声音

			if(!allowFunction()){
				return;
			}
			changeOneScreen();
			if(channelList.get(lastClickIndex).isVoiceCalling()){
				ToastUtil.show(JVPlayActivity.this, R.string.sound_forbidden);
				return;
			}
			// sound() reports the state after the toggle: true means audio is now playing.
			if (sound(lastClickIndex)) {// 正在播放
				soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
				playFuncAdapter.setSoundOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {// 没有播放
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
				playFuncAdapter.setSoundOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}
		} else if (resId == R.id.capture_himg) {// capture
			
			if(!allowFunction()){
				return;
			}
			changeOneScreen();
			capture(lastClickIndex);
		} else if (resId == R.id.record_himg) {// Record
			if(!allowFunction()){
				return;
			}
			changeOneScreen();
			// record() also returns the new state: true means recording has started.
			if (record(lastClickIndex,
					channelList.get(lastClickIndex).getChannel(), true,
					channelList.get(lastClickIndex).isSupportVIFrame())) {
				recordHImg.setImageResource(R.drawable.ic_recording_land);
				playFuncAdapter.setRecordOpen(true);
				playFuncAdapter.notifyDataSetChanged();
			} else {
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				playFuncAdapter.setRecordOpen(false);
				playFuncAdapter.notifyDataSetChanged();
			}
		} else if (resId == R.id.call_himg) {// 对讲
			if(!allowFunction()){
				return;
			}
			if (isLanFunction) {
				ToastUtil.show(JVPlayActivity.this,
						R.string.lan_device_not_support_this_func);
				return;
			}
			// A second tap hides the talk button, but checkPermission still runs and toggles the
			// call through callMethod.
			if(callMoveBtn.getVisibility() == View.VISIBLE){
				callMoveBtn.setVisibility(View.GONE);
			}else{
				if(channelList.get(lastClickIndex).isSingleVoice()){
					callMoveBtn.setText(R.string.press_to_talk);
				}else{
					callMoveBtn.setText(R.string.press_to_open);
				}
			}
			checkPermission();
		} else if (resId == R.id.remote_himg) { // 远程回放
			if(!allowFunction()){
				return;
			}
			changeOneScreen();
			remotePlay();// 远程回放
		} else if (resId == R.id.ptz_himg) { // 云镜
			// The PTZ state is requested before the connection check, so it is sent even when the
			// function is then refused.
			getPTZStat();
			if(!allowFunction()){
				return;
			}
			if (isLanFunction) {
				ToastUtil.show(JVPlayActivity.this,
						R.string.lan_device_not_support_this_func);
				return;
			}
			changeOneScreen();
		} else if (resId == R.id.changestream_himg) { // 更改码流
			if(!allowFunction()){
				return;
			}
			if (isLanFunction) {
				ToastUtil.show(JVPlayActivity.this,
						R.string.lan_device_not_support_this_func);
				return;
			}
			popStreamWindow();
		} else if (resId == R.id.notfull_himg) { // 切换非全屏 全屏
			changeOrientation();
		}
	}

	/**
	 * CURRENT_SCREEN_COUNT is static, so it is shared by every instance of this screen.
	 * Single-screen functions switch to one window first.
	 */
	private void changeOneScreen() {
		if (1 != CURRENT_SCREEN_COUNT) {
			changeWindow(1);
		}
	}

	protected void initStreamPopWindow() {
		// 用一个 View先把 PopupWindow中的组件初始化出来
		View streamView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_stream, null);
		// 一定注意要把 streamView中要展示的控件全都初始化出来，把数据适配上去，不然到时候会莫名其妙的空指
		streamLV = (ListView) streamView.findViewById(R.id.stream_listview);
		streamAdapter = new StreamAdapter(JVPlayActivity.this);
		streamAdapter
				.setData(getResources().getStringArray(R.array.array_stream),
						null);
		streamLV.setAdapter(streamAdapter);
		
		streamLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// List rows are 0-based and streams 1-based, so row 0 asks for stream 1.
				changeStream(position+1);
				streamPopupWindow.dismiss();
			}
			
		});

		// 然后使用 PopupWindow初始化出弹出后的实际大小
		streamPopupWindow = new PopupWindow(streamView, mScreenWidth / 5,
				mScreenWidth / 4, true);

		streamPopupWindow.setTouchable(true);

		streamPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 这里如果返回 true的话，touch事件将被拦截，一直处理不到 PopuWindow
				return false;
			}
		});
		
		
		// 设置PopupWindow外的背景色
		streamPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_transparent));
	}

	// 点击弹出 PopupWindow
	public void popStreamWindow() {
		if(!allowFunction()){
			return;
		}
		// The popup is built on first use; later taps toggle it open or closed.
		if (streamPopupWindow != null) {
			if (streamPopupWindow.isShowing()) {
				streamPopupWindow.dismiss();
			} else {
				// The popup sits left of the button by one fifteenth of the screen width, and
				// above it by its own height plus one forty-fifth. On a 1080 px width it is 216 x
				// 270, moved 72 px left and placed 294 px above the button's top.
				int[] location = new int[2];
				changeStreamHImg.getLocationOnScreen(location);
				// 一定要注意，showAtLocation()的后两个参数，到时候自己微调 PopupWindow的最终位置^_^
				streamPopupWindow.showAtLocation(changeStreamHImg, Gravity.NO_GRAVITY,
						location[0] - mScreenWidth / 15,location[1]-streamPopupWindow.getHeight()-mScreenWidth/45);
			}
		} else {
			initStreamPopWindow();
			int[] location = new int[2];
			changeStreamHImg.getLocationOnScreen(location);
			// 一定要注意，showAtLocation()的后两个参数，到时候自己微调 PopupWindow的最终位置^_^
			streamPopupWindow.showAtLocation(changeStreamHImg, Gravity.NO_GRAVITY,
					location[0] - mScreenWidth / 15,location[1]-streamPopupWindow.getHeight()-mScreenWidth/45);
		}
	}

	/**
	 * Functions are allowed only once the selected channel has received its I-frame; otherwise the
	 * user is asked to wait.
	 */
	private boolean allowFunction(){
		if(channelList.get(lastClickIndex).isIFRAMEOK()){
			return true;
		}else{
			ToastUtil.show(this, R.string.wait_connect);
			return false;
		}
	}

	/**
	 * EasyPermissions calls this method again after the grant; the 1234 here must match the
	 * request code used below and in onActivityResult.
	 */
	@AfterPermissionGranted(1234)
	public void checkPermission() {
		String[] perms = { Manifest.permission.RECORD_AUDIO };
		if(EasyPermissions.hasPermissions(this,perms)){
			callMethod();
		}else{
			String desStr = CommonPermissionUtils.getInstance().getNameByPermissionArray(this, perms);
			EasyPermissions.requestPermissions(this,
					getString(R.string.permission_request, desStr), 1234,perms);
		}
	}

	@Override
	public void onWorksWhenPermissionsDenied(String perm, List<String> perms) {
		super.onWorksWhenPermissionsDenied(perm, perms);
		CustomDialog permissionDialog = new CustomDialog.Builder(this)
				.setMessage(getString(R.string.permission_miss, perm))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Cancelling without the microphone permission closes the whole
								// play screen, not only the talk feature.
								finish();
							}
						})
				.setPositiveButton(R.string.setting,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								startActivityForResult(intent, 1234);
							}
						}).create();
		permissionDialog.setCanceledOnTouchOutside(true);
		permissionDialog.setCancelable(true);
		permissionDialog.show();
	}

	public void callMethod() {
		// Live sound is closed before talk opens, and the sound button refuses to open while a
		// call is active, so the two never run together.
		if (channelList.get(lastClickIndex).isSupportVoice()) {
			handler.removeCallbacks(mUpdateMicStatusTimer);
			closeSound();
			doubleCall();
		} else {
			ToastUtil.show(JVPlayActivity.this,
					R.string.device_not_support_this_func);
		}
	}

	// 竖屏双向聊天
	public void doubleCall() {
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_E");
		// Single-voice mode is cleared before toggling, so this path always uses two-way talk.
		channelList.get(lastClickIndex).setSingleVoice(false);
		if (channelList.get(lastClickIndex).isVoiceCalling()) {// 竖屏下 Call；
			// 已开启就关闭
			closeCall();
		} else {
			ToastUtil.show(JVPlayActivity.this, R.string.openning_call);
			
			PlayUtil.octChatOpen(lastClickIndex);
		}
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_X");
	}

	public void resetDoubleCallShow() {
		handler.removeCallbacks(mUpdateMicStatusTimer);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);
		// 重置doubleCallbtn图标
		doubleCallBtn.setBackgroundResource(R.drawable.selector_call_ver);
		// 重置录音按钮布局
		callMoveBtn.setVisibility(View.GONE);
		// 重置竖屏按钮布局
		showFuncLayout(true, 0);
	}

	/**
	 * index is 1-based, the same as in changeStream.
	 */
	public void resetStream(int index) {
		changeStreamAdapter.setSelectedIndex(index - 1);
		streamAdapter.setSelectedIndex(index - 1);
		changeStreamAdapter.notifyDataSetChanged();
		streamAdapter.notifyDataSetChanged();

	}

	/**
	 * Stream indexes here are 1-based while both adapters are 0-based, so every selection uses
	 * streamIndex - 1; stream 2 selects row 1. Callers must pass 1 up to the length of
	 * array_stream.
	 */
	public void changeStream(int streamIndex) {
		int subStreamNum = channelList.get(lastClickIndex).getParent().getSubStreamNum();
		MyLog.e("JVPlayActivity", "devStreamNum=" + subStreamNum
				+ ";newStreamIndex=" + streamIndex);
		// Streams above the device's sub-stream count are refused before anything is stopped; with
		// subStreamNum 2, asking for stream 3 only shows a toast.
		if(streamIndex > subStreamNum){
			ToastUtil.show(this, R.string.device_not_support_this_stream);
			return;
		}
			int oldIndex = channelList.get(lastClickIndex).getStreamIndex();
			// Picking the current stream returns here, so an active recording is left running.
			if (streamIndex == oldIndex) {
				return;
			}

			// Recording is stopped before the switch, and the recording bar and counter are
			// cleared with it.
			if (recording) {// 正在录像
				PlayUtil.stopRecord(lastClickIndex);// 停录像
				recordingLayout.setVisibility(View.GONE);
				stopRecordCount();
			}

			changingStream = true;// 正在切换码流标志位

			// 设置码流布局
			changeStreamTextColor(true, streamIndex);

			if (PlayUtil.octChangeStream(lastClickIndex,
					channelList.get(lastClickIndex).getChannel(), streamIndex)) {

				changeStreamAdapter.setSelectedIndex(streamIndex - 1);// 按钮设置按下
				streamAdapter.setSelectedIndex(streamIndex - 1);

				changeStreamAdapter.notifyDataSetChanged();

				channelList.get(lastClickIndex).setStreamIndex(streamIndex);// 保存码流

				// changingStream was set just above and nothing in between clears it, so this
				// branch always runs. It shows the end text and posts message 4364 after 2000 ms.
				if (changingStream) {
					changingStream = false;// 正在切换码流标志位

					// 码流切换文字布局
					changeStreamTextColor(false, streamIndex);
					handler.sendMessageDelayed(
							handler.obtainMessage(4364),
							2000);
				}
			} else {
				// On failure message 4364 is posted at once, and the old stream is requested again
				// through octChangeStream2.
				handler.sendMessage(handler
						.obtainMessage(4364));
				if(PlaySettings.getInstance().isDebugMode()){
					ToastUtil.show(JVPlayActivity.this, "码流切换失败，恢复原码流");
				}
				// From here on streamIndex holds the old stream, so the texts, selection and saved
				// index all show the stream being restored.
				streamIndex = oldIndex; // 改回去
				// 切回原来的码流
				changingStream = true;
				// 设置码流布局
				changeStreamTextColor(true, streamIndex);

				if (PlayUtil.octChangeStream2(lastClickIndex,
						channelList.get(lastClickIndex).getChannel(),
						streamIndex)) {

					changeStreamAdapter.setSelectedIndex(streamIndex - 1);// 按钮设置按下
					streamAdapter.setSelectedIndex(streamIndex - 1);

					changeStreamAdapter.notifyDataSetChanged();

					channelList.get(lastClickIndex).setStreamIndex(streamIndex);// 保存码流

					if (changingStream) {
						changingStream = false;// 正在切换码流标志位

						// 码流切换文字布局
						changeStreamTextColor(false, streamIndex);// 字体布局
						handler.sendMessageDelayed(
								handler.obtainMessage(4364),
								2000);
					}
				} else {
					// If the restore also fails, the stream selection and the channel's saved
					// stream index are not changed; the change text set above stays visible.
					if(PlaySettings.getInstance().isDebugMode()){
						ToastUtil.show(JVPlayActivity.this, "恢复原码流失败，不管了，爱咋咋地！");
					}
				}
			}
	}

	public void changeStreamTextColor(boolean isChangeStart, int streamIndex) {
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		// streamIndex is 1-based and must be within array_stream.
		String textString = getResources().getStringArray(R.array.array_stream)[streamIndex - 1];
		String showString = "";
		// 开始结束
		if (isChangeStart) {
			showString = getResources().getString(
					R.string.changestream_start1)
					+ textString
					+ getResources().getString(R.string.changestream_start2);
		} else {
			showString = getResources()
					.getString(R.string.changestream_end1)
					+ textString
					+ getResources().getString(R.string.changestream_end2);
		}
		// The colour span covers the first place the stream name appears in the full text.
		int startIndex = showString.indexOf(textString);
		int endIndex = startIndex + textString.length();
		SpannableStringBuilder style = new SpannableStringBuilder(showString);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.main1)), startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		streamChangingTV.setText(style);
		streamChangingTV.setVisibility(View.VISIBLE);
	}

	public void remotePlay() {
		if (isLanFunction) {
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}

		Channel chl = channelList.get(lastClickIndex);
		// Remote playback starts only on a connected channel. Live record, sound and talk are
		// stopped first, since this screen waits for result 1002.
		if (chl != null && chl.isConnected()) {
			stopAllFunc();
			Intent intent = new Intent();
			if (chl.isSupportLineRemotePlay()) {
				intent.setClass(JVPlayActivity.this,
						JVRemoteLinePlayActivity.class);
				intent.putExtra("hasTimeStamp", true);
			} else {
				intent.setClass(JVPlayActivity.this,
						JVRemotePlayActivity.class);
				intent.putExtra("hasTimeStamp", false);
			}
			intent.putExtra("isSupportVIFrame", chl.isSupportVIFrame());
			intent.putExtra("indexOfChannel", chl.getIndex());
			intent.putExtra("channelOfChannel", chl.getChannel());
			intent.putExtra("DeviceType", chl.getParent().getDeviceType());
			intent.putExtra("isJFH", chl.getParent().isJFH());
			MyLog.e("JVPlayActivity",
					"ceshi_remotePlay,index=" + chl.getIndex() + ",channel="
							+ chl.getChannel());
			startActivityForResult(intent,
					1002);
		}
	}

	private void closeCall() {
		if (channelList.get(lastClickIndex).isVoiceCalling()) {

			// Call state and UI are reset only if the native close succeeds; if it fails the
			// channel still counts as calling.
			if(PlayUtil.octChatClose(lastClickIndex)){
				channelList.get(lastClickIndex).setVoiceCalling(false);
				ToastUtil.show(JVPlayActivity.this, R.string.call_close);
				// 恢复聊天按钮图标
				resetDoubleCallShow();
				// Talk-back input is turned off, the audio sender stopped, then playback turned
				// off.
				Jni.setTalkBackDataSource(lastClickIndex, false);
				PlayUtil.stopRecordSendAudio(lastClickIndex);
				Jni.playAudio(lastClickIndex, false);
			}
		}
	}

	private void closeSound() {
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(lastClickIndex);
			isPlayingAudio = false;
			soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			playFuncAdapter.setSoundOpen(false);
			playFuncAdapter.notifyDataSetChanged();
		}
	}

	private void closeRecord() {
		if (recording) {
			// record() toggles, so it is called only while recording; the icon and adapter are
			// reset in both cases.
			record(lastClickIndex,
					channelList.get(lastClickIndex).getChannel(), true,
					channelList.get(lastClickIndex).isSupportVIFrame());
		}
		recordHImg.setImageResource(R.drawable.ic_record_hor);
		playFuncAdapter.setRecordOpen(false);
		playFuncAdapter.notifyDataSetChanged();
	}

	public void stopAllFunc() {
		closeRecord();
		closeSound();
		closeCall();
		showFuncLayout(true, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1234 is checked before the result code because returning from the system
		// Settings screen need not report RESULT_OK; the call opens only if the permission is now
		// held.
		if (requestCode == 1234) {
			if (EasyPermissions.hasPermissions(this,
					Manifest.permission.RECORD_AUDIO)) {
				callMethod();
			}
		} else if (resultCode != RESULT_OK) {
			// Any non-OK result with code 1008 sets mChangePasswordSuccess, whatever the request
			// code.
			if (resultCode == 1008) {
				mChangePasswordSuccess = true;
			}
		} else if (requestCode == 1002) {// 结束播放
			channelList.get(lastClickIndex).setConnected(false);
			channelList.get(lastClickIndex).setConnecting(false);
			channelList.get(lastClickIndex).setIFRAMEOK(false);
			channelList.get(lastClickIndex).setOFrameOK(false);
			backMethod();
			MyLog.e("JVPlayActivity",
					"errorCode = " + data.getIntExtra("errorCode", 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void runDevSet() {
		if (isLanFunction) {
			ToastUtil.show(this, R.string.lan_device_not_support_this_func);
			return;
		}
		if(allowFunction()){
			// The snapshot is taken before leaving and its path is passed as the preview image.
			// Live functions are stopped only after the settings screen is started.
			String img = PlayUtil.capture(lastClickIndex);
			int index = AppBridgeUtil.getIndexByGuid(channelList.get(lastClickIndex)
					.getParent().getFullNo());

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(JVPlayActivity.this, JVDevSettingsNewMainActivity.class);
			intent.putExtra("imgpath", img);// 预览图片地址
			intent.putExtra("connectIndex",
					channelList.get(lastClickIndex).getIndex());
			intent.putExtra("deviceIndex", index);
			intent.putExtra("devFullNo",
					channelList.get(lastClickIndex).getParent().getFullNo());
			intent.putExtra("type",
					channelList.get(lastClickIndex).getParent().getType());
			intent.putExtra("product",
					channelList.get(lastClickIndex).getParent().getProduct());
			intent.putExtra("softVersion",
					channelList.get(lastClickIndex).getParent().getSoftVer());
			intent.putExtra("cloudVersion", channelList.get(lastClickIndex)
					.getParent().getCloudVer());
			intent.putExtra("isHomeUse", false);
			intent.putExtra("isMixed", false);
			intent.putExtra("pwd",
					channelList.get(lastClickIndex).getParent().getPwd());
			intent.putExtra("user",
					channelList.get(lastClickIndex).getParent().getUser());
			intent.putExtra("devType", channelList.get(lastClickIndex).getParent()
					.getDevType());

			MyLog.e("JVPlayActivity", "type = "
							+ channelList.get(lastClickIndex).getParent()
									.getDevType() + " product = "
							+ channelList.get(lastClickIndex).getParent()
									.getProduct());
			startActivityForResult(intent, 1002);

			stopAllFunc();
		}
	}
}
