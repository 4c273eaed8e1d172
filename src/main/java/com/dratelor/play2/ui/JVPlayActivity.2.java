package com.dratelor.play2.ui;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.tools.PlayUtil;
import java.util.ArrayList;

/**
 * Shared by every instance of this screen, so a new instance starts in whatever window count the
 * last one left.
 */
@SuppressWarnings("unchecked")
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
	private PlayWindowManager manager;
	private Button callMoveBtn;
	private TextView singleCallVerTV, ptzSpeedStrTV, ptzSpeedTV;

	private ImageView recordHImg, soundHImg, leftSingleSoundTrack,
			rightSingleSoundTrack;
	/**
	 * Seven mic level frames, 0 to 6. Frame 0 is the idle image shown when talking stops.
	 */
	private int[] leftSoundTrackImgArray = { R.drawable.img_soundtrack_left_0,
			R.drawable.img_soundtrack_left_1, R.drawable.img_soundtrack_left_2,
			R.drawable.img_soundtrack_left_3, R.drawable.img_soundtrack_left_4,
			R.drawable.img_soundtrack_left_5, R.drawable.img_soundtrack_left_6 };

	private int[] rightSoundTrackImgArray = {
			R.drawable.img_soundtrack_right_0, R.drawable.img_soundtrack_right_1,
			R.drawable.img_soundtrack_right_2, R.drawable.img_soundtrack_right_3,
			R.drawable.img_soundtrack_right_4, R.drawable.img_soundtrack_right_5,
			R.drawable.img_soundtrack_right_6 };

	private MutiScreenAdapter mutiScreenAdapter;
	private PlayFuncAdapter playFuncAdapter;

	private static int CURRENT_SCREEN_COUNT = 1;

	private final int ptzIndex = 0, singleCallIndex = 1, doubleCallIndex = 2,
			streamChangeIndex = 3;
	private boolean isConnectAll = false;
	private int deviceIndex = 0;
	private int channelIndex = 0;

	private boolean isLanFunction = false;
	boolean isIpConn = false;
	/**
	 * -1 until a window has been selected. Otherwise it is the channel index used by every
	 * function button.
	 */
	private int lastClickIndex = -1;

	private MyViewPager playViewPager;
	private ArrayList<Channel> currentPageChannelList;
	private ArrayList<Channel> channelList;
	private int currentPageIndex = 0;
	private boolean longClicking = false;
	private boolean changingStream = false;
	private int currentYTSpeed = 0;
	private long lastClickTime = 0;
	private ArrayList<View> overLayArrayList = new ArrayList<View>();
	private SeekBar ptzSeekBar;
	protected boolean moving = false;
	protected long downTime = 0;
	private int fun_layout_height = 0;
	private boolean isSetedAd = false;

	private boolean mChangePasswordSuccess = false;

	ViewPager.OnPageChangeListener playOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			try {
				// currentPageIndex still holds the page being left here, so every step below acts
				// on the old page until it is updated at the end.
				stopAllFunc();
				if (1 == CURRENT_SCREEN_COUNT) {
					disconnectOtherWindow(position);
					channelList.get(currentPageIndex).setStreamIndex(2);
					playViewPager.setDisableSliding(false);
				} else {
					// In multi-screen mode, sliding stays disabled, and each connected window of
					// the old page is disconnected with a 60 ms gap between them.
					playViewPager.setDisableSliding(true);
					boolean flag = false;
					ArrayList<Channel> tempList = manager
							.getValidChannelList(currentPageIndex);
					for (int i = 0; i < tempList.size(); i++) {
						if (tempList.get(i).isConnected()) {
							PlayUtil.disConnectWindow(tempList.get(i).getIndex());
							tempList.get(i).setHasShownNotJovisonDev(false);
							MyLog.e("JVPlayActivity",
									"AboutPlay_onPageSelected_disConnectWindow:index"
											+ tempList.get(i).getIndex());
							SystemClock.sleep(60);
							flag = true;
						}
					}
					if (flag) {
						// Waits 400 ms more only if something was disconnected. This blocks the
						// calling thread.
						Thread.sleep(400);
					}
				}
				MyLog.e("JVPlayActivity", "MyViewPager1_disable=true");
				// Drops any pending message 32 so only one old-page/new-page switch (arg1, arg2)
				// is queued.
				handler.removeMessages(32);

				currentPageChannelList = manager.getValidChannelList(position);
				handler.sendMessage(handler.obtainMessage(32,
						currentPageIndex, position));

				int channelCount = currentPageChannelList.size();
				// Keeps the border on the last clicked window if it is on the new page. Otherwise
				// the border goes to the page's first channel, so the page must not be empty.
				int tempIndex = currentPageChannelList.get(0).getIndex();
				for (int i = 0; i < channelCount; i++) {
					if (lastClickIndex == currentPageChannelList.get(i).getIndex()) {
						tempIndex = lastClickIndex;
						break;
					}
				}

				changeBorder(tempIndex);
				resetStream(2);
				if (1 == CURRENT_SCREEN_COUNT) {
					// Neighbour lookups at either end of the list throw, and the catch absorbs
					// that.
					try {
						pauseChannel(channelList.get(position - 1));
						MyLog.e("JVPlayActivity", "pauseChannelPostion----5，index="
								+ (position - 1));
						pauseChannel(channelList.get(position + 1));
						MyLog.e("JVPlayActivity", "pauseChannelPostion----6，index="
								+ (position + 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					setDevNumTVInfo(position);
				}
				// Updated last because the steps above need the old page index.
				currentPageIndex = position;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	protected Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	private ArrayList<ConnectObject> connectObjectArrayList = null;
	boolean finishing = false;

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				Channel channel = channelList.get(lastClickIndex);
				setPTZSpeed(currentYTSpeed);
				// The speed is saved per device only when getHomeIPCFlag() is 0. The key is the
				// device's full number plus "_yt_speed".
				if (channel.getHomeIPCFlag() == 0) {
					MySharedPreference.putInt(
							channel.getParent().getFullNo() + "_yt_speed",
							channel.getParent().getPtzSpeed());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			try {
				// The speed floor is 4. For example, a progress of 2 shows and sends 4.
				progress = progress > 4 ? progress : 4;
				currentYTSpeed = progress;
				ptzSpeedTV.setText(currentYTSpeed + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 对讲功能	 */
	View.OnLongClickListener callOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (channelList.get(lastClickIndex).isSingleVoice()) {
				longClicking = true;
				// Audio monitoring stops before recording starts, and the touch listener resumes
				// it when the finger lifts.
				PlayUtil.stopAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.lose_to_stop);
				callMoveBtn.setText(R.string.lose_to_stop);
				updateMicStatus();
				PlayUtil.startRecordSendAudio(lastClickIndex);
			}

			// Consumes the long press so no click follows it.
			return true;
		}
	};
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (channelList.get(lastClickIndex).isSingleVoice()) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
					longClicking = false;
					PlayUtil.startAudioMonitor(lastClickIndex);
					singleCallVerTV.setText(R.string.press_to_talk);
					callMoveBtn.setText(R.string.press_to_talk);
					handler.removeCallbacks(mUpdateMicStatusTimer);
					leftSingleSoundTrack
							.setImageResource(leftSoundTrackImgArray[0]);
					rightSingleSoundTrack
							.setImageResource(rightSoundTrackImgArray[0]);
					callMoveBtn.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(R.drawable.ic_hor_call),
							null, null);
					PlayUtil.stopRecordSendAudio(lastClickIndex);
				}
			} else {
				return false;
			}

			// Returns false so the button still receives the long press that starts talking.
			return false;
		}
	};

	/**
	 * 双向对讲功能	 */
	View.OnTouchListener moveOnTouchListener = new View.OnTouchListener() {
		int lastX, lastY; // 记录移动的最后的位置

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: // 按下事件，记录按下时手指在屏幕的位置坐标
				downTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;

				// 移动的判断条件
				if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
					moving = true;
				}
				// 移动中动态设置位置
				int left = callMoveBtn.getLeft() + dx;
				int top = callMoveBtn.getTop() + dy;
				int right = callMoveBtn.getRight() + dx;
				int bottom = callMoveBtn.getBottom() + dy;
				// 设置不能出界面
				if (left < 0) {
					left = 0;
					right = left + callMoveBtn.getWidth();
				}
				if (right > mScreenHeight) {
					right = mScreenHeight;
					left = right - callMoveBtn.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + callMoveBtn.getHeight();
				}
				if (bottom > mScreenWidth) {
					bottom = mScreenWidth;
					top = bottom - callMoveBtn.getHeight();
				}
				callMoveBtn.layout(left, top, right, bottom);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callMoveBtn
						.getLayoutParams();

				// layout() alone is undone by the next layout pass. Setting the right and bottom
				// margins keeps the dragged position.
				layoutParams.setMargins(0, 0, mScreenHeight - right,
						(mScreenWidth - bottom));
				callMoveBtn.setLayoutParams(layoutParams);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:// 离开事件
				// 判断是否为点击事件
				boolean isOnClick = (int) (System.currentTimeMillis() - downTime) < 1000;
				if (isOnClick && !moving) {
					// Only for channels that are not single-voice. For those, the tap switches
					// two-way talk on or off.
					if (allowFunction()
							&& (!channelList.get(lastClickIndex).isSingleVoice())) {
						// 双向对讲 单向对讲
						if (channelList.get(lastClickIndex).isVoiceCalling()) {
							callMoveBtn.setText(R.string.press_to_open);
							doubleCall();
						} else {
							callMoveBtn.setText(R.string.lose_to_close);
							callMethod();
						}
					}
				}
				moving = false;
				break;
			}
			return false;
		}
	};

	/**
	 * 各个功能布局中的按钮 点击事件	 */
	View.OnClickListener imageOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			// Every function panel's close button ends any call and returns to the base function
			// layout.
			if (id == R.id.changestream_close_img
					|| id == R.id.doublecall_close_img
					|| id == R.id.singlecall_close_img
					|| id == R.id.ptz_close_img) {
				// 单向对讲 双向对讲
				closeCall();
				showFuncLayout(true, 0);
			}

		}
	};

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int viewId = parent.getId();
			/**
			 * 多画面布局中的按钮点击事件处理办法
			 */
			if (viewId == R.id.multiscreen_gridview) {
				mutiScreenAdapter.setSelectedIndex(position);
				mutiScreenAdapter.notifyDataSetChanged();

				// Grid position 0, 1 and 2 give 4, 9 and 16 windows.
				int newScreenCount = (int) (Math.pow((position + 2), 2));

				if (CURRENT_SCREEN_COUNT != newScreenCount) {
					changeWindow(newScreenCount);
				}
			/**
			 * 切换码流的功能按钮点击事件处理办法
			 */
			} else if (viewId == R.id.changestream_gridview) {
				// Stream numbers start at 1, while grid positions start at 0.
				changeStream(position + 1);

			/**
			 * 播放页面 底部第一层的按钮的点击事件处理办法
			 */
			} else if (viewId == R.id.playfunc_gridview) {

				if (!allowFunction()) {
					return;
				}

				// In multi-screen mode, the tap only switches back to one screen. The chosen
				// function does not run.
				if (1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(JVPlayActivity.this, R.string.wait_change_one_screen);
				} else {
					toStatistics(position);
					switch (position) {
					// 声音开关
						case 0:
							if (sound(lastClickIndex)) {
								soundHImg
										.setImageResource(R.drawable.ic_sound_on_hor);
								playFuncAdapter.setSoundOpen(true);
								playFuncAdapter.notifyDataSetChanged();
							} else {
								soundHImg
										.setImageResource(R.drawable.ic_sound_off_hor);
								playFuncAdapter.setSoundOpen(false);
								playFuncAdapter.notifyDataSetChanged();
							}
							break;

						case 1:
							// 截图
							capture(lastClickIndex);

							playFuncAdapter.notifyDataSetChanged();
							break;

						/**
						 * 录像开关
						 */
						case 2:

							if (record(lastClickIndex, channelList
											.get(lastClickIndex).getChannel(), true,
									channelList.get(lastClickIndex)
											.isSupportVIFrame())) {
								recordHImg.setImageResource(R.drawable.ic_recording);
								playFuncAdapter.setRecordOpen(true);
								playFuncAdapter.notifyDataSetChanged();
							} else {
								recordHImg
										.setImageResource(R.drawable.ic_record_hor);
								playFuncAdapter.setRecordOpen(false);
								playFuncAdapter.notifyDataSetChanged();
							}
							break;
						case 3:
							if (!allowFunction()) {
								break;
							}
							if (isLanFunction) {
								ToastUtil.show(JVPlayActivity.this, R.string.lan_device_not_support_this_func);

								return;
							}
							showFuncLayout(false, streamChangeIndex);

							break;
						case 4:
							if (isLanFunction) {
								ToastUtil.show(JVPlayActivity.this, R.string.lan_device_not_support_this_func);

								return;
							}
							checkPermission();

							break;

						/**
						 * 云台功能
						 */
						case 5:

							if (isLanFunction) {
								ToastUtil.show(JVPlayActivity.this, R.string.lan_device_not_support_this_func);

								return;
							}
							getPTZStat();
							// Device types 3 and 4 get speed controls. INVISIBLE keeps the label's
							// space in the layout, while GONE collapses the bar and the value.
							if (channelList.get(lastClickIndex).getParent()
									.getDevType() == 3 || channelList.get(lastClickIndex)
									.getParent().getDevType() == 4) {
								ptzSpeedStrTV.setVisibility(View.VISIBLE);
								ptzSeekBar.setVisibility(View.VISIBLE);
								ptzSpeedTV.setVisibility(View.VISIBLE);
							} else {
								ptzSpeedStrTV.setVisibility(View.INVISIBLE);
								ptzSeekBar.setVisibility(View.GONE);
								ptzSpeedTV.setVisibility(View.GONE);
							}
							showFuncLayout(false, ptzIndex);

							break;
						case 6:

							remotePlay();

							break;
						case 7:

							runDevSet();

							break;
					}

				}
			}
		}
	};

	/**
	 * $digest_value and $passwd are placeholders to be replaced with real values.
	 */
	private String mDataJsonTemplte = "{\n" + "\t\"method\": \"account_modify_user\",\n"
			+ "\t\"level\": \"Administrator\",\n" + "\t\"user\": {\n"
			+ "\t\t\"name\": \"admin\",\n" + "\t\t\"digest\": \"$digest_value\"\n"
			+ "\t},\n" + "\t\"param\": {\n" + "\t\t\"name\": \"admin\",\n"
			+ "\t\t\"passwd\": \"$passwd\",\n"
			+ "\t\t\"description\": \"This is Adiministrator\"\n" + "\t}\n" + "}";

}
