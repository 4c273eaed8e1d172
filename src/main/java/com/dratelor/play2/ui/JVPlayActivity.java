package com.dratelor.play2.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.bean.Props;
import java.util.ArrayList;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play2.tools.PlayUtil;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.modularization.AppBridgeUtil;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Point;
import android.view.SurfaceView;
import java.util.List;
import android.os.Handler;
import com.alibaba.fastjson.JSON;
import com.dratelor.Jni;
import com.dratelor.play2.bean.DevSetCallBack;
import com.dratelor.play2.tools.ChatAudioBean;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.tools.PlayConsts;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.Surface;
import com.dratelor.base.utils.SuperFileUtils;
import java.io.File;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.Manifest;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.dratelor.base.utils.CommonPermissionUtils;
import com.dratelor.play2.devsettings.JVDevSettingsNewMainActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import android.text.TextUtils;
import android.widget.EditText;
import com.dratelor.play2.bean.DeviceAreaBean;
import com.dratelor.play2.bean.DeviceUser;
import com.dratelor.play2.bean.PTZAutoStart;
import com.dratelor.play2.bean.PTZFocusStart;
import com.dratelor.play2.bean.PTZFocusStop;
import com.dratelor.play2.bean.PTZMoveStart;
import com.dratelor.play2.bean.PTZMoveStat;
import com.dratelor.play2.bean.PTZMoveStop;
import com.dratelor.play2.devsettings.JVDevSettingsMain2Activity;
import com.dratelor.play2.tools.DigestUtil;
import com.dratelor.play2.tools.MD5Util;
import com.dratelor.commons.RegularUtil;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import com.dratelor.play2.bean.ConnectMsg;

/**
 * 
* @ClassName: JVPlayActivity 
* @Description:(直播界面) 
*
 * Play screen that answers native and internal messages in onHandler, keyed by the what code, and
 * keeps each channel's connection flags in step with them.
 *
 * The inner threads read and write shared fields, such as the channel list and the last clicked
 * index, with no locking.
 */
@SuppressWarnings("unchecked")
public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
	
	private static final String TAG = "JVPlayActivity";

	/**
	 * Background colour of the selected window's parent view in multi-screen layouts. changeBorder
	 * repaints the previous selection with COLOR_DEFAULT, and in single-screen mode it uses
	 * COLOR_BLACK instead, so no border shows.
	 */
	private static int COLOR_SELECTED = Color.BLUE;

	private static int COLOR_DEFAULT = Color.WHITE;

	private static int COLOR_BLACK = Color.BLACK;

	public static final String AREA_COUNTRY = "area_country";

	public static final String AREA_COUNTRY_INDEX = "area_country_index";

	private TopBarLayout mTopBarView;

	private Button callMoveBtn;
	private Button singleCallBtn;
	private Button doubleCallBtn;

	private LinearLayout streamChangeLL;
	private TextView streamChangingTV;
	private TextView linkStateTV;
	private TextView shortLinkStateTV;
	private LinearLayout ptzLL;
	private TextView ptzSpeedTV;
	private TextView ptzSpeedStrTV;

	private TextView devNumTV;
	private RelativeLayout overlapRL;
	private LinearLayout singCallLL;
	private TextView singleCallVerTV;
	private LinearLayout doubleCallLL;
	private TextView doubleCallVerTV;
	private ImageView callHImg;
	private ImageView captureHImg;
	private ImageView recordHImg;
	private ImageView rightHImg;
	private ImageView leftHImg;
	private ImageView ptzHImg;
	private ImageView changeStreamHImg;
	private ImageView remotePlayHImg;

	private RelativeLayout playHorRL;
	private RelativeLayout playVerRL;
	private RelativeLayout fun_all_layout;

	private MyViewPager playViewPager;
	private RelativeLayout playBackGroud;

	private Props mProps;

	private SeekBar ptzSeekBar;

	/**
	 * Fixed surface size applied by the what == 1 branch of onHandler. It is used only when both
	 * WIDTH and HEIGHT are positive, so while either is -1 that branch leaves every surface at its
	 * own size.
	 */
	private static int WIDTH = -1;
	/** 窗口高度 */
	private static int HEIGHT = -1;
	private int fun_layout_height;

	/** 当前页通道列表 */
	private ArrayList<Channel> currentPageChannelList;
	/** 设备列表 */
	private ArrayList<Device> deviceList;
	/** 全局通道列表 */
	private ArrayList<Channel> channelList;

	private GridView changeStreamGV;

	private TextView titleH;

	private ImageView bbdImg, bbxImg, bjdImg, bjxImg, closePtzImg,
	        closeDoubleCallImg, closeSingleCallImg;

	private ImageView upImg, downImg, leftImg, rightImg;

	private CustomDialog mAccountTipDialog, mAreaDialog, mDefaultPwdTipDialog;

	private CustomDialog modifyDefaultPwdDialog, mTipDialog;

	/**
	 * Password typed into modifyDefaultPasswordDialog. The account_modify_user reply in onHandler
	 * (what 225) is handled only while this is non-null, and on error code "0" this value is
	 * stored for the device through AppBridgeUtil.
	 */
	private String mPwd;

	/**
	 * Static, so its value is shared by every instance of the activity. OFrameThread shows the
	 * default-password tip only while this is false.
	 */
	private static boolean isNotTip = false;

	/**
	 * Read from the intent. When true, initSettings sizes the first layout from the chosen
	 * device's channel count through getScreenCountByChannelCount; when false the screen opens
	 * with a single window.
	 */
	private boolean isConnectAll = false;
	/**
	 * Position of the chosen device in deviceList. LAN mode forces 0 because deviceList then holds
	 * the single device built from the intent extras.
	 */
	private int deviceIndex;
	private int channelIndex;

	/**
	 * True when the screen was opened for a LAN or IP device. Talk, PTZ, stream change, remote
	 * playback and settings check this flag and show a "not supported" toast instead of running.
	 */
	private boolean isLanFunction = false;

	/**
	 * Window counts per page. Only these four values reach CURRENT_SCREEN_COUNT, through the
	 * multi-screen grid ((position + 2) squared) or through getScreenCountByChannelCount.
	 */
	public final static int SCREEN_COUNT_1 = 1;
    public final static int SCREEN_COUNT_16 = 16;
    public final static int SCREEN_COUNT_4 = 4;
    public final static int SCREEN_COUNT_9 = 9;
    /**
     * Static, so it keeps its value after this activity closes until initSettings assigns it
     * again. Page building, changeLinkState sizing, the I-frame-only rule and most single-screen
     * checks all read it.
     */
    private static int CURRENT_SCREEN_COUNT = SCREEN_COUNT_1;
	
	private GridView playFuncGridView, multiScreenGridView;

	/**
	 * Icons in the same order as the playfunc_gridview positions handled in mOnItemClickListener:
	 * 0 sound, 1 capture, 2 record, 3 stream, 4 talk, 5 PTZ, 6 remote playback, 7 device settings.
	 * Reordering this array also means reordering the switch there.
	 */
	private int[] playFuncImgIdArray = { R.drawable.ic_sound_close,
	        R.drawable.ic_capture, R.drawable.ic_record, R.drawable.ic_stream,
	        R.drawable.ic_call, R.drawable.ic_yt, R.drawable.ic_remote_play,
	        R.drawable.ic_dev_set };

	/**
	 * Grid positions 0, 1 and 2 map to (position + 2) squared windows, which gives 4, 9 and 16.
	 * realChangeWindow maps a count back to a position as sqrt(count) - 2.
	 */
	private int[] multiScreenImgIdArray = { R.drawable.selector_screen4,
	        R.drawable.selector_screen9, R.drawable.selector_screen16 };

	private String[] playFuncNameArray, multiScreenNameArray;

	/**
	 * Maximum overlay font sizes for changeLinkState. Index 0 is used for a single window;
	 * otherwise the index is getIndexByScreen(count) + 1, so 4 windows use 10, 9 windows use 8 and
	 * 16 windows use 6.
	 */
	public int[] testSizeConnectingArray = { 14, 10, 8, 6 };
	/**
	 * Loaded in initUi and indexed by errorCode - 16. onClick reads them only for codes 16 to 52,
	 * so code 16 reads entry 0 and code 52 reads entry 36.
	 */
	private String[] octErrorTitleArray = null;
	private String[] octErrorMethodArray = null;

	private MutiScreenAdapter mutiScreenAdapter;
	private PlayFuncAdapter playFuncAdapter;

	private static final int RC_PERM = 1234;

	/**
	 * The same value as the literal 1008 tested in onActivityResult. A non-OK result with this
	 * code sets mChangePasswordSuccess.
	 */
	public static final int MODIFY_DEVICE_AREA_CODE_RESULT = 1008;

	/**
	 * Result of PlayUtil.hasEnableHelper, refreshed when the link-state text is tapped. It is
	 * shown only in the debug statistics text built by the what 170 branch.
	 */
	boolean helperEnabled = false;

	/**
	 * The same value as the case 1 branch of onHandler, which applies the fixed WIDTH x HEIGHT
	 * size to each visible surface.
	 */
	private static final int WHAT_DUMMY = 1;
	private ChangeStreamAdapter changeStreamAdapter;
	protected StreamAdapter streamAdapter;
	protected ListView streamLV;
	private PopupWindow streamPopupWindow;
	private ArrayList<ConnectObject> connectObjectArrayList;
	/**
	 * Index of the ViewPager page on screen. In single-screen mode each page holds one channel, so
	 * this also equals that channel's index in channelList.
	 */
	private int currentPageIndex;

	private static final int DISCONNECTION_MIN_PEROID = 100;
	private static final int CONNECTION_MIN_PEROID = 300;
	private static final int RESUME_VIDEO_MIN_PEROID = 100;

	/**
	 * Retry delay, in milliseconds, for WHAT_CHECK_SURFACE while some surface on the current page
	 * is still missing.
	 */
	private static final int DELAY_CHECK_SURFACE = 500;
	private static final int WHAT_CHECK_SURFACE = 0x20;

	/**
	 * True while the one-way talk button is held down. onClick refuses the double-tap layout
	 * change while it is set.
	 */
	private boolean longClicking;
	/**
	 * Set around each octChangeStream call in changeStream. It is cleared in the same call once
	 * the switch succeeds, before the closing "changed" text is shown.
	 */
	private boolean changingStream;
	/**
	 * PTZ speed sent with move, focus and auto requests. The seek bar keeps it at 4 or above,
	 * initUi and a zero reply from the device set it to 120, and the slider maximum is 254.
	 */
	private int currentYTSpeed;

	/**
	 * Time of the previous window tap, used for double-tap detection. Zero means no first tap is
	 * pending; gestures and a detected double tap reset it so the next tap counts as a first tap.
	 */
	private long lastClickTime;

	private ImageView notFullScreenHImg, fullScreenIV, soundHImg,
	        leftSingleSoundTrack, rightSingleSoundTrack, leftDoubleSoundTrack,
	        rightDoubleSoundTrack, closeChangeStreamImg;

	/**
	 * Seven level images indexed 0 to 6 by updateMicStatus. Entry 0 is the idle image restored
	 * when talking stops.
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

	private int[] horSoundTrackImgArray = { R.drawable.img_soundtrack_hor_0,
	        R.drawable.img_soundtrack_hor_1, R.drawable.img_soundtrack_hor_2,
	        R.drawable.img_soundtrack_hor_3, R.drawable.img_soundtrack_hor_4,
	        R.drawable.img_soundtrack_hor_5, R.drawable.img_soundtrack_hor_6 };

	/**
	 * 0x12c is 300, the same value as the double-tap window in milliseconds tested in onClick.
	 */
	private static final int DELAY_DOUBLE_CHECKER = 0x12c;
	
	/**
	 * Same values as the literals used elsewhere: initUi sets currentYTSpeed to 120 and the seek
	 * bar maximum to 254.
	 */
	private static final int ipcDefaultSpeed = 120;
	private static final int ptzProBarMax = 254;

	private MyPagerAdapter myPagerAdapter;

	/**
	 * Read from the intent in LAN mode. When true the device was built with the address as its
	 * first value, and setDevNumTVInfo shows its IP instead of its nickname.
	 */
	boolean isIpConn = false;

	private ImageView autoImg;

	/**
	 * Drag state of callMoveBtn. moving becomes true after more than 5 px of movement, and
	 * downTime lets ACTION_UP tell a tap (under 1000 ms) from a hold.
	 */
	protected boolean moving;
	protected long downTime;

	private boolean isSetedAd;
	/**
	 * Set when the settings screen returns result code 1008. The next successful connection (what
	 * 161, result 1) then forces passwdLevel to 4, which the O-frame branch treats as no
	 * weak-password warning.
	 */
	private boolean mChangePasswordSuccess;

	/**
	 * Set true by backMethod in portrait before the disconnect thread runs. onResume and the what
	 * 4629 branch then skip resuming windows.
	 */
	boolean finishing;
	private PlayWindowManager manager;

	/**
	 * Positions in overLayArrayList, matching the order in which initUi adds the PTZ, one-way
	 * talk, two-way talk and stream layouts. showFuncLayout uses them to pick the single overlay
	 * to show.
	 */
	private final int ptzIndex = 0, singleCallIndex = 1, doubleCallIndex = 2,
			streamChangeIndex = 3;
	/**
	 * Index in channelList of the selected window. Nearly every function acts on
	 * channelList.get(lastClickIndex), so it must stay a valid list index; setChannels sets it
	 * from the intent and changeBorder moves it.
	 */
	private int lastClickIndex = -1;
	private ArrayList<View> overLayArrayList = new ArrayList<View>();

	/**
	 * Page switches tear down what the old page used and queue the start of the new one through
	 * WHAT_CHECK_SURFACE.
	 */
	ViewPager.OnPageChangeListener playOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// currentPageIndex still holds the old page until the end of this method, so the steps
		// before it clean up the old page and only the final assignment moves to the new one.
		public void onPageSelected(int position) {
			try {
				stopAllFunc();
				// In single-screen mode disconnectOtherWindow keeps the new page and its
				// neighbours, and the old page's channel falls back to stream index 2, the default
				// that resetStream also shows below.
				if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT) {
					disconnectOtherWindow(position);
					channelList.get(currentPageIndex).setStreamIndex(2);
					playViewPager.setDisableSliding(false);
				} else {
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
						Thread.sleep(400);
					}
				}
				MyLog.e("JVPlayActivity", "MyViewPager1_disable=true");
				// Drops any pending surface check so only one old-page/new-page switch (arg1, arg2)
				// is queued.
				handler.removeMessages(WHAT_CHECK_SURFACE);

				// arg1 carries the old page and arg2 the new one. The single-screen branch of
				// WHAT_CHECK_SURFACE resumes channelList.get(arg2), which holds because page and
				// channel index agree there.
				currentPageChannelList = manager.getValidChannelList(position);
				handler.sendMessage(handler.obtainMessage(WHAT_CHECK_SURFACE,
						currentPageIndex, position));

				// Keeps the selection when it is on the new page, otherwise selects its first
				// channel. For example, with 4 windows page 1 holds channels 4 to 7; if
				// lastClickIndex is 2 the border moves to channel 4.
				int channelCount = currentPageChannelList.size();
				int tempIndex = currentPageChannelList.get(0).getIndex();
				for (int i = 0; i < channelCount; i++) {
					if (lastClickIndex == currentPageChannelList.get(i).getIndex()) {
						tempIndex = lastClickIndex;
						break;
					}
				}

				changeBorder(tempIndex);
				// Stream choices are 1-based in this class; 2 highlights the second entry of both
				// stream adapters.
				resetStream(2);
				// The neighbouring pages are paused rather than disconnected, so swiping back only
				// reopens their streams. An index outside channelList ends in the inner catch.
				if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT) {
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
				// Updated last, so every step above still saw the old page in currentPageIndex.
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

	/**
	 * Re-posted every 200 ms by updateMicStatus itself. It stops only when a caller removes it
	 * with handler.removeCallbacks.
	 */
	protected Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};

	/**
	 * Slider for PTZ speed on the PTZ overlay; dragging only changes the displayed value, and
	 * releasing applies it.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release the speed is applied through setPTZSpeed. For channels with home IPC flag
			// 0 it is also stored in preferences under the device number plus "_yt_speed".
			try {
				Channel channel = channelList.get(lastClickIndex);
				setPTZSpeed(currentYTSpeed);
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
				// Raises low values to 4, so dragging to 2 shows and stores 4; values from 4 up to
				// the slider maximum of 254 pass unchanged.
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
			// Only one-way talk uses press-and-hold: monitoring of the device's audio stops before
			// the microphone starts sending, so both directions never play at once.
			if (channelList.get(lastClickIndex).isSingleVoice()) {
				longClicking = true;
				PlayUtil.stopAudioMonitor(lastClickIndex);
				singleCallVerTV.setText(R.string.lose_to_stop);
				callMoveBtn.setText(R.string.lose_to_stop);
				updateMicStatus();
				PlayUtil.startRecordSendAudio(lastClickIndex);
			}

			return true;
		}
	};
	/**
	 * Ends one-way talk when the finger lifts. It returns false so the long-click listener on the
	 * same button still receives the touch stream.
	 */
	View.OnTouchListener callOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The level images are reset to frame 0 after the timer is removed, so a late timer
			// tick cannot redraw a level.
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

			return false;
		}
	};

	/**
	 * 双向对讲功能	 */
	View.OnTouchListener moveOnTouchListener = new View.OnTouchListener() {
		// Raw screen coordinates of the previous touch event; each move shifts the button by the
		// difference and then stores the new position.
		int lastX, lastY; // 记录移动的最后的位置

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Lets the landscape talk button be dragged, and treats a short tap without movement
			// as a toggle of two-way talk.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: // 按下事件，记录按下时手指在屏幕的位置坐标
				downTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件
				// Example: a finger moving from x 300 to x 312 gives dx 12, which exceeds the 5 px
				// threshold and marks the gesture as a drag, so ACTION_UP will not toggle talk.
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
				// The horizontal bound is mScreenHeight and the vertical bound mScreenWidth, the
				// same swapped axes the O-frame branch uses when it sets the landscape view port
				// width from mScreenHeight.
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

				// Right and bottom margins are set to match the new frame, so the dragged position
				// is kept when the layout is laid out again.
				layoutParams.setMargins(0, 0, mScreenHeight - right,
						(mScreenWidth - bottom));
				callMoveBtn.setLayoutParams(layoutParams);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:// 离开事件
				// 判断是否为点击事件
				boolean isOnClick = (int) (System.currentTimeMillis() - downTime) < 1000;
				// A tap shorter than 1000 ms without a drag toggles two-way talk; in one-way mode
				// the press-and-hold listeners handle talking instead.
				if (isOnClick && !moving) {
					// Two-way talk that is already running is closed through doubleCall; otherwise
					// callMethod starts it after closing sound.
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
		// Only the four close buttons act here; the PTZ images also registered with this listener
		// are driven by PTZLongClickListener touches.
		public void onClick(View v) {
			int id = v.getId();
			// Closing any overlay also ends a running talk session and brings back the function
			// grid.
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

	/**
	 * One listener serves the multi-screen grid, the stream grid and the bottom function grid;
	 * parent.getId() tells them apart.
	 */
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

				// Position 0 gives 4 windows, position 1 gives 9 and position 2 gives 16. Picking
				// the layout already in use does nothing.
				int newScreenCount = (int) (Math.pow((position + 2), 2));

				if (CURRENT_SCREEN_COUNT != newScreenCount) {
					changeWindow(newScreenCount);
				}
			/**
			 * 切换码流的功能按钮点击事件处理办法
			 */
			} else if (viewId == R.id.changestream_gridview) {
				// Grid positions are 0-based while stream indexes are 1-based, so position 0 asks
				// for stream 1.
				changeStream(position + 1);

			/**
			 * 播放页面 底部第一层的按钮的点击事件处理办法
			 */
			} else if (viewId == R.id.playfunc_gridview) {

				if (!allowFunction()) {
					return;
				}

				// In a multi-window layout the first tap only switches back to a single window and
				// shows a toast; the user taps the function again once the single window is up.
				if (SCREEN_COUNT_1 != CURRENT_SCREEN_COUNT) {
					changeOneScreen();
					ToastUtil.show(JVPlayActivity.this, R.string.wait_change_one_screen);
				} else {
					toStatistics(position);
					switch (position) {
					// 声音开关
						case 0:
							// sound returns the new state, which sets both the landscape icon and
							// the grid entry.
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

							// The returned flag tells whether recording now runs, and both icons
							// follow it.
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
							// In LAN mode the function returns before opening the overlay.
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
							// checkPermission starts talk at once if RECORD_AUDIO is granted;
							// otherwise it asks, and the @AfterPermissionGranted callback calls it
							// again after the grant.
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
							// Asks the device for its current PTZ speed; the ptz_move_stat_get
							// reply in the what 225 branch moves the slider.
							getPTZStat();
							// The speed slider and its labels are shown only for devices of type 3
							// or 4.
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
	 * Template for the default-password change request. modifyDefaultPasswordDialog replaces
	 * $digest_value and $passwd before sending it with PlayUtil.octRemoteConfig.
	 */
	private String mDataJsonTemplte = "{\n" + "\t\"method\": \"account_modify_user\",\n"
			+ "\t\"level\": \"Administrator\",\n" + "\t\"user\": {\n"
			+ "\t\t\"name\": \"admin\",\n" + "\t\t\"digest\": \"$digest_value\"\n"
			+ "\t},\n" + "\t\"param\": {\n" + "\t\t\"name\": \"admin\",\n"
			+ "\t\t\"passwd\": \"$passwd\",\n"
			+ "\t\t\"description\": \"This is Adiministrator\"\n" + "\t}\n" + "}";

    /**
     * Reads the intent and builds deviceList and channelList before initUi runs. In LAN mode the
     * device comes from the form extras; otherwise the list comes from AppBridgeUtil and the
     * chosen device's use rate is updated.
     */
    @Override
    protected void initSettings() {
        try {
            MyLog.e("gotoPlay", "jumpPlay2-Play");

            playFuncNameArray = getResources().getStringArray(R.array.play_function_array);
            multiScreenNameArray = getResources()
                    .getStringArray(R.array.play_multiscreen_array);

            isLanFunction = getIntent().getBooleanExtra("isLanFunction", false);
            isConnectAll = getIntent().getBooleanExtra("isConnectAll", false);

            // An IP connection puts the entered address in the first Device argument with an empty
            // third argument. Otherwise the first argument is "H1" and the entered number moves to
            // the third.
            if (isLanFunction){
                isIpConn = getIntent().getBooleanExtra("isIpConn", false);
                String mFormNumber = getIntent().getStringExtra("mFormNumber");
                int mFormPort = getIntent().getIntExtra("mFormPort", 0);
                String mFormUser = getIntent().getStringExtra("mFormUser");
                String mFormPwd = getIntent().getStringExtra("mFormPwd");
                //局域网设备获取正确的通道数量
                int mChannelCount = getIntent().getIntExtra("mChannelCount", 0);
                // A missing or zero channel count extra becomes 1, so the LAN device always has at
                // least one channel to show.
                if (mChannelCount<=0){
                    mChannelCount = 1;
                }
                Device lan_device = null;
                if (isIpConn){
                    lan_device = new Device(mFormNumber, mFormPort,
                            "", mFormUser, mFormPwd, mChannelCount);
                }else {
                    lan_device = new Device("H1", mFormPort,
                            mFormNumber, mFormUser, mFormPwd, mChannelCount);
                }

                deviceIndex = 0;
                deviceList = new ArrayList<Device>();
                deviceList.add(lan_device);
            }else {
                deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
                channelIndex = getIntent().getIntExtra("channelIndex", 0);

                deviceList = (ArrayList<Device>) AppBridgeUtil
                        .getDeviceList(this);

                // finish() only schedules the close, so the rest of this method still runs; any
                // exception it throws ends in the catch below.
                if (null == deviceList || 0 == deviceList.size()||deviceIndex>= deviceList.size()) {
                    finish();
                }else {
                    AppBridgeUtil.updateDeviceUseRate
                            (this, deviceIndex);
                }
            }

            // The window manager must exist before setChannels, which registers every channel with
            // it.
            manager = PlayWindowManager.getIntance(JVPlayActivity.this);

            setChannels();

            // Example: with isConnectAll and a device of 6 channels, getScreenCountByChannelCount
            // returns 9, so the screen opens with nine windows.
            if(isConnectAll) {// 连接所有通道
                CURRENT_SCREEN_COUNT = 
                        getScreenCountByChannelCount(deviceList.get(deviceIndex).getChannelList().size());
            } else {// 连接单通道
                CURRENT_SCREEN_COUNT = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the views and listeners, then calls changeWindow with the count chosen in
     * initSettings, which creates the pages and selects the first page.
     */
    @Override
    protected void initUi() {
        super.initUi();
        
        setContentView(R.layout.activity_play);

        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        if (PlaySettings.getInstance().isDebugMode()) {
            mTopBarView.setTopBar(R.drawable.selector_back_icon,
                            R.drawable.ic_multi_screen,
                            getResources().getString(R.string.video_play) + "2.0",
                            this);
        } else {
            mTopBarView.setTopBar(R.drawable.selector_back_icon,
                    R.drawable.ic_multi_screen,
                    getResources().getString(R.string.video_play),
                    this);
        }
        octErrorTitleArray = getResources().getStringArray(R.array.array_oct_error_title);
        octErrorMethodArray = getResources().getStringArray(R.array.array_oct_error_method);

        // The stream popup is built here, early, because its size depends only on mScreenWidth.
        initStreamPopWindow();

        playFuncAdapter = new PlayFuncAdapter(JVPlayActivity.this);
        playFuncAdapter.setData(playFuncNameArray, playFuncImgIdArray);
        playFuncGridView = (GridView) findViewById(R.id.playfunc_gridview);
        playFuncGridView.setAdapter(playFuncAdapter);
        playFuncGridView.setOnItemClickListener(mOnItemClickListener);
        fullScreenIV = (ImageView) findViewById(R.id.full_img);
        fullScreenIV.setOnClickListener(this);

        mutiScreenAdapter = new MutiScreenAdapter(JVPlayActivity.this);
        mutiScreenAdapter.setData(multiScreenNameArray, multiScreenImgIdArray);
        multiScreenGridView = (GridView) findViewById(R.id.multiscreen_gridview);
        multiScreenGridView.setNumColumns(3);
        multiScreenGridView.setAdapter(mutiScreenAdapter);
        multiScreenGridView.setOnItemClickListener(mOnItemClickListener);

        overlapRL = (RelativeLayout) findViewById(R.id.playfunc_layout);
        ptzLL = (LinearLayout) findViewById(R.id.yt_layout);
        singCallLL = (LinearLayout) findViewById(R.id.singlecall_layout);
        doubleCallLL = (LinearLayout) findViewById(R.id.doublecall_layout);
        streamChangeLL = (LinearLayout) findViewById(R.id.stream_layout);
        // The order of these four adds must match ptzIndex, singleCallIndex, doubleCallIndex and
        // streamChangeIndex.
        overLayArrayList.add(ptzLL);
        overLayArrayList.add(singCallLL);
        overLayArrayList.add(doubleCallLL);
        overLayArrayList.add(streamChangeLL);

        playBackGroud = (RelativeLayout) findViewById(R.id.play_relativelayout);
        playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
        playViewPager.setContext(JVPlayActivity.this);
        myPagerAdapter = new MyPagerAdapter();
        // The real adapter is attached by realChangeWindow once the pages for the current count
        // exist.
        playViewPager.setAdapter(null);

        playVerRL = (RelativeLayout) findViewById(R.id.play_ver_layout);
        
        View rlyt_helper = findViewById(R.id.rlyt_helper);
        if (PlaySettings.getInstance().isDebugMode()) {
            rlyt_helper.setVisibility(View.VISIBLE);
        }

        linkStateTV = (TextView) findViewById(R.id.linkstate_textview);
        linkStateTV.setVisibility(View.VISIBLE);
        linkStateTV.setOnClickListener(this);

        shortLinkStateTV = (TextView) findViewById(R.id.shortlink_textview);

        streamChangingTV = (TextView) findViewById(R.id.changingstream_textview);

        devNumTV = (TextView) findViewById(R.id.devnumber_textview);

        playViewPager.setLayoutParams(reParamsVer);

        playHorRL = (RelativeLayout) findViewById(R.id.play_hor_layout);

        soundHImg = (ImageView) findViewById(R.id.sound_himg);// 声音水平
        captureHImg = (ImageView) findViewById(R.id.capture_himg);// 抓拍水平
        recordHImg = (ImageView) findViewById(R.id.record_himg);// 录制水平
        callHImg = (ImageView) findViewById(R.id.call_himg);// 对讲水平
        callMoveBtn = (Button) findViewById(R.id.call_movebtn);// 对讲滑块
        callMoveBtn.setVisibility(View.GONE);
        callMoveBtn.setOnTouchListener(moveOnTouchListener);// 对讲滑块动作
        callMoveBtn.setOnLongClickListener(callOnLongClickListener);// 长按对讲按钮
        remotePlayHImg = (ImageView) findViewById(R.id.remote_himg);// 远程回放水平
        ptzHImg = (ImageView) findViewById(R.id.ptz_himg);// 云台水平
        changeStreamHImg = (ImageView) findViewById(R.id.changestream_himg);// 切换码流水平
        notFullScreenHImg = (ImageView) findViewById(R.id.notfull_himg);
        leftHImg = (ImageView) findViewById(R.id.left_himg);
        rightHImg = (ImageView) findViewById(R.id.right_himg);
        titleH = (TextView) findViewById(R.id.title_htextview);
        fun_all_layout = (RelativeLayout) findViewById(R.id.playfunc_layout);

        titleH.setText(R.string.video_play);

        soundHImg.setOnClickListener(this);
        captureHImg.setOnClickListener(this);
        recordHImg.setOnClickListener(this);
        callHImg.setOnClickListener(this);
        remotePlayHImg.setOnClickListener(this);
        ptzHImg.setOnClickListener(this);
        changeStreamHImg.setOnClickListener(this);
        notFullScreenHImg.setOnClickListener(this);
        leftHImg.setOnClickListener(this);
        rightHImg.setOnClickListener(this);

        changeStreamGV = (GridView) findViewById(R.id.changestream_gridview);
        changeStreamAdapter = new ChangeStreamAdapter(JVPlayActivity.this);
        changeStreamGV.setAdapter(changeStreamAdapter);
        changeStreamGV.setOnItemClickListener(mOnItemClickListener);
        closeChangeStreamImg = (ImageView) findViewById(R.id.changestream_close_img);
        closeChangeStreamImg.setOnClickListener(imageOnClickListener);

        recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
        recordingPointImg = (ImageView) findViewById(R.id.recording_img);
        recordingTimeTV = (TextView) findViewById(R.id.recording_textview);

        doubleCallVerTV = (TextView) findViewById(R.id.doublecall_ver_tv);
        closeDoubleCallImg = (ImageView) findViewById(R.id.doublecall_close_img);
        doubleCallBtn = (Button) findViewById(R.id.doublecall_ver_btn);
        closeDoubleCallImg.setOnClickListener(imageOnClickListener);
        doubleCallBtn.setOnClickListener(this);

        singleCallBtn = (Button) findViewById(R.id.singlecall_ver_btn);
        singleCallBtn.setOnTouchListener(callOnTouchListener);
        singleCallBtn.setOnLongClickListener(callOnLongClickListener);// 长按对讲按钮
        leftSingleSoundTrack = (ImageView) findViewById(R.id.left_single_soundtrack_img);
        rightSingleSoundTrack = (ImageView) findViewById(R.id.right_single_soundtrack_img);
        leftDoubleSoundTrack = (ImageView) findViewById(R.id.left_double_soundtrack_img);
        rightDoubleSoundTrack = (ImageView) findViewById(R.id.right_double_soundtrack_img);
        singleCallVerTV = (TextView) findViewById(R.id.singlecall_ver_tv);
        closeSingleCallImg = (ImageView) findViewById(R.id.singlecall_close_img);

        closeSingleCallImg.setOnClickListener(imageOnClickListener);

        upImg = (ImageView) findViewById(R.id.up_img);
        downImg = (ImageView) findViewById(R.id.down_img);
        leftImg = (ImageView) findViewById(R.id.left_img);
        rightImg = (ImageView) findViewById(R.id.right_img);
        closePtzImg = (ImageView) findViewById(R.id.ptz_close_img);
        autoImg = (ImageView) findViewById(R.id.auto_img);
        bbdImg = (ImageView) findViewById(R.id.bbd_img);
        bbxImg = (ImageView) findViewById(R.id.bbx_img);
        bjdImg = (ImageView) findViewById(R.id.bjd_img);
        bjxImg = (ImageView) findViewById(R.id.bjx_img);
        ptzSpeedStrTV = (TextView) findViewById(R.id.ptz_speed_tv);
        ptzSeekBar = (SeekBar) findViewById(R.id.ptz_seekbar);
        ptzSpeedTV = (TextView) findViewById(R.id.ptz_speed);

        ptzSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Matches ptzProBarMax; the device accepts speeds up to 254.
        ptzSeekBar.setMax(254);

        upImg.setOnClickListener(imageOnClickListener);
        downImg.setOnClickListener(imageOnClickListener);
        leftImg.setOnClickListener(imageOnClickListener);
        rightImg.setOnClickListener(imageOnClickListener);
        closePtzImg.setOnClickListener(imageOnClickListener);
        autoImg.setOnClickListener(imageOnClickListener);
        bbdImg.setOnClickListener(imageOnClickListener);
        bbxImg.setOnClickListener(imageOnClickListener);
        bjdImg.setOnClickListener(imageOnClickListener);
        bjxImg.setOnClickListener(imageOnClickListener);

        // Each arrow and lens button gets its own PTZLongClickListener; the listener keeps no
        // fields, so it reads its direction from the view id.
        upImg.setOnTouchListener(new PTZLongClickListener());
        downImg.setOnTouchListener(new PTZLongClickListener());
        leftImg.setOnTouchListener(new PTZLongClickListener());
        rightImg.setOnTouchListener(new PTZLongClickListener());

        autoImg.setOnTouchListener(new PTZLongClickListener());
        bbdImg.setOnTouchListener(new PTZLongClickListener());
        bbxImg.setOnTouchListener(new PTZLongClickListener());
        bjdImg.setOnTouchListener(new PTZLongClickListener());
        bjxImg.setOnTouchListener(new PTZLongClickListener());
        // Runs after initSettings has filled the manager, and builds the pages for
        // CURRENT_SCREEN_COUNT.
        changeWindow(CURRENT_SCREEN_COUNT);
        setDevNumTVInfo(lastClickIndex);
        currentPageChannelList = manager.getValidChannelList(currentPageIndex);
        playViewPager.setLongClickable(true);
        playViewPager.setOnPageChangeListener(playOnPageChangeListener);
        // Default PTZ speed until the device's ptz_move_stat_get reply or the slider changes it.
        currentYTSpeed = 120;
    }
    
    /**
     * Rounds to the nearest pixel. For example, at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
     */
    int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * In landscape the back key returns to portrait; in portrait it starts the
     * disconnect-and-finish flow.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }
    
    /**
     * Releases the window manager's resources when the base class asks the screen to free itself.
     */
    @Override
    protected void freeMe() {
        manager.destroy();
    }

    /**
     * playConfiguration is what onClick, onGesture, showPTZDirection and changeOrientation test
     * for landscape, so it is kept current here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        playConfiguration = newConfig;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops record, sound and talk, hides the floating controls and pauses every window. Streams
     * are closed, but connections are left open for onResume.
     */
    @Override
    protected void onPause() {
        stopAllFunc();
        callMoveBtn.setVisibility(View.GONE);
        multiScreenGridView.setVisibility(View.GONE);
        manager.pauseAll();
        closeAccountDialog();
        super.onPause();
    }

    /**
     * The channel is not resumed directly; message 4629 runs manager.resumeAll 500 ms later unless
     * backMethod has started finishing.
     */
    @Override
    protected void onResume() {

        MyLog.e("JVPlayActivity", "onResume-finishing=" + finishing);

        if (!finishing) {
            if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
                changeLinkState(lastClickIndex, R.string.resuming3, 1, 0);
                resetStream(2);
                channelList.get(currentPageIndex).setStreamIndex(2);
            }

            handler.sendEmptyMessageDelayed(4629, 500);
        }
        super.onResume();
    }

    /**
     * Tells single taps from double taps by time. A double tap on the selected window switches
     * between one window and the grid layout, a tap on a state overlay (isStateEvent) acts on
     * eventCode, and other taps toggle the control bars.
     */
    @Override
    public void onClick(final Channel channel, final boolean isStateEvent,
                        final int eventCode) {
        MyLog.v("JVPlayActivity",
                "onClick: index=" + channel.getIndex());
        try {
            boolean isDoubleClicked = false;
            // Example: taps 250 ms apart count as a double tap and reset lastClickTime to 0, so a
            // third tap 100 ms later is a new first tap.
            if (0 == lastClickTime) {// 第一次点击
                MyLog.e("clickEvent--", "单击:lastClickTime=0");
                isDoubleClicked = false;
            } else {
                int clickBetween = (int) (System.currentTimeMillis() - lastClickTime);
                if (clickBetween <= 300) {
                    MyLog.e("clickEvent--", "双击:clickBetween=" + clickBetween);
                    isDoubleClicked = true;
                } else {
                    MyLog.e("clickEvent--", "单击:clickBetween=" + clickBetween);
                    isDoubleClicked = false;
                }
            }
            lastClickTime = System.currentTimeMillis();

            if (isDoubleClicked) {
                lastClickTime = 0;
            }

            // The grid layout last picked in the multi-screen grid; a double tap in single-window
            // mode goes back to it unless it is 1 or one-way talk is held.
            final int currIndex = mutiScreenAdapter.getSelectedScreen();
            if (isDoubleClicked && lastClickIndex == channel.getIndex()) {// 双击且为同一个窗口
                if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1 && currIndex != 1
                        && !longClicking) {
                    if (2 == playConfiguration.orientation) {
                        changeWindow(currIndex);
                    } else {
                        changeWindow(currIndex);
                    }
                } else if (CURRENT_SCREEN_COUNT != SCREEN_COUNT_1) {// 多窗口
                    changeWindow(1);
                }
            } else {

                if (isStateEvent) {
                    switch (eventCode) {
                        case 4368:// 建立连接
                            // Failure overlays with error codes 16 to 52, in layouts of up to 4
                            // windows, open the failure-reason screen. For code 20 the title and
                            // hint come from index 4, and debug mode appends "App code=20" and
                            // "Oct code=19".
                            if (!channel.isConnecting() && CURRENT_SCREEN_COUNT <= 4
                                    && channel.getErrorCode() >= 16
                                    && channel.getErrorCode() <= 52) {// p2p连接
                                int errorCode = channel.getErrorCode();
                                final String defaultTitle = octErrorTitleArray[errorCode - 16];
                                final String method = octErrorMethodArray[errorCode - 16];

                                String title = defaultTitle;
                                if (PlaySettings.getInstance().isDebugMode()) {
                                    title = octErrorTitleArray[errorCode - 16]
                                            + ";App code=" + errorCode
                                            + ";Oct code=" + (errorCode - 17);
                                }

                                final Intent intent = new Intent();
                                intent.setClass(JVPlayActivity.this, JVPlayFaildReasonActivity.class);
                                intent.putExtra("octConnect", true);
                                intent.putExtra("title", title);
                                intent.putExtra("method", method);
                                startActivity(intent);
                            }
                            break;
                        // Tapping the retry overlay resumes the channel, which reconnects it when
                        // it is neither connected nor connecting.
                        case 4357:// 断线重连
                            resumeChannel(channel);
                            break;
                        default:
                            break;
                    }
                } else {
                    // In landscape the control bar toggles only when multi-screen support is off;
                    // its bottom functions are hidden while more than one window shows.
                    if (2 == playConfiguration.orientation) {// 横屏
                        if (!PlaySettings.getInstance().isSupportMultiScreen()) {// 不支持多画面
                            if (playHorRL.getVisibility() == View.VISIBLE) {// 隐藏控制条
                                playHorRL.setVisibility(View.GONE);
                            } else {// 显示控制条
                                playHorRL.setVisibility(View.VISIBLE);
                                if (CURRENT_SCREEN_COUNT > 1) {
                                    findViewById(R.id.bottom_func_layout).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.bottom_func_layout).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        if (playVerRL.getVisibility() == View.VISIBLE) {// 隐藏控制条
                            playVerRL.setVisibility(View.GONE);
                        } else {// 显示控制条
                            playVerRL.setVisibility(View.VISIBLE);
                        }

                        setDevNumTVInfo(lastClickIndex);// 账号或设备名
                    }
                    // A single tap also moves the selection to the tapped window.
                    changeBorder(channel.getIndex());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Native callbacks can arrive on other threads; re-posting them on handler runs onHandler's
     * view updates on the handler's thread in arrival order.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Pans and pinch-zooms the selected channel's picture in landscape single-window mode by
     * moving the decoder view port, which is stored on the Channel as left, bottom, width and
     * height. Direction gestures 9 and 16 to 18 send a short PTZ move instead.
     */
    @Override
    public void onGesture(int index, int zoomMode, int zoomMultiple, Point touchPoint, Point zoomCenter) {
        MyLog.e("JVPlayActivity", "gesture=" + zoomMode + ";currentScreenCount=" + CURRENT_SCREEN_COUNT);
        // Paging is disabled while a gesture runs; a horizontal pan turns it back on once the
        // picture edge is reached.
        if (playConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
            playViewPager.setDisableSliding(true);
            // When the stored view port height equals the surface height the picture is not
            // zoomed, so pans are ignored and a horizontal swipe can change page.
            boolean originSize = false;
            Channel ch = channelList.get(lastClickIndex);
            SurfaceView cSur = ch.getSurfaceView();
            if(ch.isConnected()) {
            	if(ch.getLastPortHeight() == cSur.getHeight()) {
            		originSize = true;
            	}
        	}
            MyLog.e("JVPlayActivity", "originSize="+originSize+";lastW=" + ch.getLastPortWidth() + ";surW=" + cSur.getWidth());
            MyLog.e("JVPlayActivity", "originSize="+originSize+";lastH=" + ch.getLastPortHeight() + ";surH=" + cSur.getHeight());
            int viewPortWidth = 0;
            int viewPortHeight = 0;
            viewPortWidth = cSur.getWidth();
            viewPortHeight = cSur.getHeight();
            int left = ch.getLastPortLeft();
            int bottom = ch.getLastPortBottom();
            int portWidth = ch.getLastPortWidth();
            int portHeight = ch.getLastPortHeight();
            boolean isL = false;
            boolean fresh = false;
            // Modes 1 and 3 pan horizontally, 2 and 4 vertically; both add the touch offset to
            // left and bottom, and only horizontal pans may re-enable paging.
            switch (zoomMode) {
                case 1:
                case 3:// 左右移动
                    if(!originSize) {
                    	MyLog.e("JVPlayActivity", "originSize="+originSize+";左右移动");
                        left += touchPoint.x;
                        bottom += touchPoint.y;
                        fresh = true;
                    }
                    lastClickTime = 0;
                    isL = true;
                    break;
                case 2:
                case 4:// 上下移动
                	if(!originSize) {
                		MyLog.e("JVPlayActivity", "originSize="+originSize+";上下移动");
                		left += touchPoint.x;
                		bottom += touchPoint.y;
                		fresh = true;
                	}
                	lastClickTime = 0;
                    break;
                case 5:
                case 6:// 双指缩放
                	MyLog.e("JVPlayActivity", "originSize="+originSize+";双手缩放");
                    // Zooming runs when the picture is already enlarged or the fingers spread
                    // (zoomMultiple > 0); pinching in on an unzoomed picture does nothing.
                    if (portWidth > viewPortWidth
                    		|| zoomMultiple > 0) {
                        float maxScale = 0;
                        // Spreading uses the larger of the two ratios and pinching the smaller.
                        // For example, on a 1920 x 1080 surface a touch offset of (96, 54) gives
                        // 0.05 for both, so a 1920-wide port grows to 2016.
                        float scDistanceRate = (float) touchPoint.x / viewPortWidth;	//手指缩放触点所在X轴位置=滑动距离/SurfaceView宽度
                        float scVerticalMaxRate = (float) touchPoint.y / viewPortHeight;	//手指缩放触点所在Y轴位置=滑动距离/SurfaceView高度
                        if(zoomMultiple > 0) {
                        	if(scDistanceRate > scVerticalMaxRate) {
                        		maxScale = scDistanceRate;
                        	} else {
                        		maxScale = scVerticalMaxRate;
                        	}
                        } else {
                        	if(scDistanceRate < scVerticalMaxRate) {
                        		maxScale = scDistanceRate;
                        	} else {
                        		maxScale = scVerticalMaxRate;
                        	}
                        }
                        // x3 and y3 are the zoom centre's distance from the port's left and bottom
                        // edges, with y measured from the bottom. Scaling them by the same factor
                        // keeps the point under the fingers fixed: centre x 960, left 0, scale 1.1
                        // gives left = 960 - 1056 = -96.
                        int x3 = zoomCenter.x - left;
                        int y3 = viewPortHeight - zoomCenter.y - bottom;
                        portWidth = (int) (portWidth * (1 + maxScale));
                        portHeight = (int) (portHeight * (1 + maxScale));
                        left = zoomCenter.x - (int) (x3 * (1 + maxScale));
                        bottom = (viewPortHeight - zoomCenter.y)
                                - (int) (y3 * (1 + maxScale));
                        // A result no larger than the surface snaps back to exactly the surface
                        // size at offset 0, so the picture cannot shrink below the window.
                        if (portWidth > viewPortWidth
                                && portHeight >= viewPortHeight) {
                        	if(portWidth > 4000
                        			|| portHeight > 4000) {
                        		// 超出最大尺寸时按上次宽高比例限制在4000以内
                        		int lastW = ch.getLastPortWidth();
                        		int lastH = ch.getLastPortHeight();
                        		float limitScale;
                        		// The larger side is capped at 4000 px and the other keeps the
                        		// stored aspect. For example, a stored 3000 x 1700 port gives
                        		// scale 4000 / 3000 = 1.333, so the port becomes 4000 x 2266.
                        		if(lastW > lastH) {
                        			limitScale = 4000.0f / lastW;
                        			portHeight = (int) (lastH * limitScale);
                        			portWidth = 4000;
                        		} else {
                        			limitScale = 4000.0f / lastH;
                        			portWidth = (int) (lastW * limitScale);
                        			portHeight = 4000;
                        		}
                        		left = zoomCenter.x - (int) (x3 * limitScale);
                                bottom = (viewPortHeight - zoomCenter.y)
                                        - (int) (y3 * limitScale);
                        	}
                            fresh = true;
                        } else {
                            // Fit-to-window reset; with left and bottom at 0 the whole picture
                            // shows again.
                            portWidth = viewPortWidth;
                            portHeight = viewPortHeight;
                            left = 0;
                            bottom = 0;
                            fresh = true;
                        }
                    }
                    lastClickTime = 0;
                    break;
                case 16:
                case 17:
                case 18:
                case 9:// 云台手势
                	MyLog.e("JVPlayActivity", "originSize="+originSize+";云台手势");
                    sendPtzCmdByDirection(zoomMode);
                    lastClickTime = 0;
                    break;
                default:
                    break;
            }
            // Clamps the port so it always covers the surface. With a 1920-wide surface and a
            // 2400-wide port, left stays between -480 and 0, so a left of -600 becomes -480.
            if (fresh) {
            	MyLog.e("JVPlayActivity", "originSize="+originSize+";needRedraw="+fresh);
                if (left + portWidth < viewPortWidth) {
                    left = viewPortWidth - portWidth;
                } else if (left > 0) {
                    left = 0;
                }
                if (bottom + portHeight < viewPortHeight) {
                    bottom = viewPortHeight - portHeight;
                } else if (bottom > 0) {
                    bottom = 0;
                }
                // 再次备份位置关系
                ch.setLastPortLeft(left);
                ch.setLastPortBottom(bottom);
                ch.setLastPortWidth(portWidth);
                ch.setLastPortHeight(portHeight);
                // The stored port values and the decoder view port are updated together, so the
                // next gesture starts from what is on screen.
                PlayUtil.setViewPort(lastClickIndex, left, bottom, portWidth,
                        portHeight);
                // A horizontal pan that reaches either picture edge hands swipes back to the
                // ViewPager.
                if (isL
                    && (left == 0 || viewPortWidth - left == portWidth)) {
                    playViewPager.setDisableSliding(false);
                }
            } else if (isL) {
                // A horizontal swipe on an unzoomed picture is left to the ViewPager to change
                // page.
                playViewPager.setDisableSliding(false);
            }
        }
    }

    /**
     * Reports the app as in the background when the top task's top activity belongs to another
     * package. An empty or null task list counts as foreground.
     */
    public static boolean isApplicationInBackground(final Context context) {
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
    	if (taskList != null && !taskList.isEmpty()) {
    	    ComponentName topActivity = taskList.get(0).topActivity;
    	    if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
    	        return true;
    	    }
    	}
    	return false;
    }
    
    /**
     * Resets the selected channel's view port to the window size for the orientation being
     * switched to; changeOrientation calls this while playConfiguration still holds the old
     * orientation.
     */
    public void changeOriginSize() {
        int lastW = 0, lastH = 0;
        // Leaving landscape gives width mScreenWidth and height mScreenWidth * viewPortion;
        // leaving portrait gives the full landscape size. Both are divided by the window count, so
        // with one window nothing is divided.
        if (playConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lastW = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
            lastH = (int) (mScreenWidth * viewPortion)
                    / Math.abs(CURRENT_SCREEN_COUNT);
        } else {
            lastW = mScreenHeight / Math.abs(CURRENT_SCREEN_COUNT);
            lastH = mScreenWidth / Math.abs(CURRENT_SCREEN_COUNT);
        }
        // The decoder port and the stored width and height change together, and left and bottom
        // are left as they were on the channel.
        PlayUtil.setViewPort(lastClickIndex, 0, 0, lastW, lastH);
        channelList.get(lastClickIndex).setLastPortWidth(lastW);
        channelList.get(lastClickIndex).setLastPortHeight(lastH);
    }

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 1: {
			try {
				// 设置所有显示窗口surface的固定尺寸
				for (int i = 0; i < CURRENT_SCREEN_COUNT; i++) {
					// The first CURRENT_SCREEN_COUNT channels in the manager get the fixed size;
					// windows whose surface view is still null are skipped.
					SurfaceView sv = manager.getChannel(i).getSurfaceView();
					if(null != sv){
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
		// Waits until every channel on the current page has a surface, retrying every
		// DELAY_CHECK_SURFACE ms with the same arg1 and arg2, and only then starts playback of
		// that page.
		case WHAT_CHECK_SURFACE: {
			try {
				// An empty page list ends the retries, since break leaves the switch without
				// posting again.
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

					// A single window resumes channelList.get(arg2), the new page's index as
					// posted by onPageSelected; a grid starts one ConnectThread per window slot.
					if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT) {
						if (channelList != null && channelList.size() != 0
								&& arg2 < channelList.size()) {
							resumeChannel(channelList.get(arg2));
						}
					} else {
						for (int i = 0; i < size; i++) {
							// The argument is a position in currentPageChannelList, not a channel
							// index: on page 2 of a 4-window grid, ConnectThread(0) resumes
							// channel 8.
							new ConnectThread(i).start();
						}
					}
				}else {
					// surface未全部就绪，延时重试
					handler.sendMessageDelayed(
							handler.obtainMessage(WHAT_CHECK_SURFACE, arg1, arg2), DELAY_CHECK_SURFACE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		// Search results are only logged here.
		case 174: {
			if (obj != null) {
				MyLog.e("JVPlayActivity", "octSearchDevice_callback:what=" + what + ";arg1="
						+ arg1 + ";arg2=" + arg2 + ";obj=" + obj);
			}
		}
			break;
		// Replies to remote configuration requests, routed by their method string; other methods
		// are ignored.
		case 225: {
			try {
				DevSetCallBack devSetCallBack = JSON.parseObject(obj.toString(), DevSetCallBack.class);
				// The result field arrives as a JSON string, so it is parsed a second time to read
				// bSupportTimePointPlay and bSnapTimingSupport, which pick the remote playback
				// screen and extras later.
				if (devSetCallBack.getMethod().equals("dev_get_hwinfo")) {
					MyLog.e("JVPlayActivity", "dev_get_hwinfo,,obj.toString()" + obj.toString());
					JSONObject hwInfo = new JSONObject(obj.toString());
					String hwInfoString = hwInfo.getString("result");
					JSONObject hwObject = new JSONObject(hwInfoString);
					boolean isSupportLineRemotePlay = hwObject.getBoolean("bSupportTimePointPlay");
					channelList.get(lastClickIndex).setSupportLineRemotePlay(isSupportLineRemotePlay);
					channelList.get(lastClickIndex).setSnapTimingSupport(hwObject.optBoolean("bSnapTimingSupport"));
				} else if (devSetCallBack.getMethod().equals("account_modify_user") && mPwd != null) {
					// Only this screen's own request (which set mPwd) is answered here; the settings
					// screen's request stores its password itself.
					// 修改密码成功
					if (devSetCallBack.getError().getErrorcode().equals("0")) {
						// Error code "0" means the device accepted the new password, which is
						// saved for the device and flagged in preferences under EDIT_DEVICE_SUCESS
						// and EDIT_DEVICE_NO.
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
			// Talk open replies are applied only when arg2 is 1; other values change nothing in
			// this branch.
			if (obj != null) {
				MyLog.e("JVPlayActivity", "OCT_CHAT_STREAM_BACK_callback:what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj=" + obj);
			}

			// On success the talk button and level animation appear, the two-way overlay opens,
			// echo cancellation is enabled and the microphone stream starts.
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

				// When the reply names an audio codec the microphone is encoded with it; without a
				// reply body the default send is used.
				if (null != obj) {
					ChatAudioBean chatAudioBean = com.alibaba.fastjson.JSONObject
							.parseObject(obj.toString(),
									ChatAudioBean.class);
					PlayUtil.startRecordSendAudioByCodec(lastClickIndex,
							chatAudioBean.getAudio_codec());
				} else {
					PlayUtil.startRecordSendAudio(lastClickIndex);
				}

				// Talk-back data becomes the audio source and device audio is resumed and played,
				// so both directions run while talking.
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
			// arg1 is the channel index. The window is disconnected first, then reconnected
			// through reConnect with isFromButton true, the only value that makes it connect.
			PlayUtil.disConnectWindow(arg1);
			Channel channelconchange = channelList.get(arg1);
			reConnect(channelconchange.getParent(), channelconchange, true,false, false);
		}
			break;
		// Delayed resume posted by onResume; skipped once backMethod has started finishing.
		case 4629: {
			if (!finishing) {
				manager.resumeAll();
			}
		}
			break;
		// Connection result for window arg1, with arg2 holding the result code. Talk is marked off
		// and paging is re-enabled on every result.
		case 161: {
			MyLog.e("20180615-", "connectChange-E");

			Channel currentChannel = channelList.get(arg1);
			currentChannel.setVoiceCalling(false);
			playViewPager.setDisableSliding(false);

			MyLog.e("JVPlayActivity", "bnbnbnbnbnb_connectChange,window=" + arg1
					+ ";connectRes=" + arg2);

			// Result 1 connects, 25 is a user or password error, -3 and 2 are disconnects, and any
			// other value is treated as a failure.
			switch (arg2) {
			case 1:// 连接成功
				MyLog.e("20180615-", "connectChange-CONNOK");
				currentChannel.setErrorMsg("");

				// The stored pan offsets are reset so the new stream starts unshifted.
				currentChannel.setConnectChange(true);
				currentChannel.setLastPortLeft(0);
				currentChannel.setLastPortBottom(0);
				// Goes back through the handler as 4641, which shows the connect_ok text with
				// linkType 1.
				handler.sendMessage(handler.obtainMessage(
						4641, currentChannel.getIndex(),
						R.string.connect_ok, null));

				MyLog.e("20180615-", "connectChange-CONNOK" + "-1");
				if (obj != null) {
					try {

						// The payload is JSON; userDataLen > 0 marks VI-frame support, and msg
						// wraps a props string whose passwdLevel is copied to the device.
						if (!"".equalsIgnoreCase(obj.toString())) {
							JSONObject jsonObject = new JSONObject(
									obj.toString());
							int userDataLen = jsonObject.getInt("userDataLen");
							currentChannel.setConnectType(jsonObject
									.getInt("cType"));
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
							// After a password change through settings the level is forced to 4,
							// so the O-frame branch shows no weak-password dialog.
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
				// The account dialog appears only for the selected window in single-window,
				// non-LAN mode; other windows only show the error overlay.
				if (!isLanFunction && SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT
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
				// Layouts above 4 windows show the shorter failure text with code 0, so the
				// failure-reason overlay (codes 16 to 52) never shows there.
				if(CURRENT_SCREEN_COUNT > 4){
					changeLinkState(arg1, R.string.connect_failed_error20, 3, 0);
				}else{
					changeLinkState(arg1, R.string.error6, 3, arg2);
				}

				// All connection flags are cleared, so resumeChannel will start a full connect the
				// next time the window is resumed.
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

				// The overlay text is changed only while finishing; otherwise only the flags are
				// cleared.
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
				// Result 50 also shows a timeout toast before the common failure handling.
				if (50 == arg2) {
					ToastUtil.show(this, R.string.out_of_time);
				}
				// Record, sound and talk are stopped before the window is disconnected, since they
				// all act on the selected channel.
				stopAllFunc();
				PlayUtil.disConnectWindow(arg1);
				MyLog.e("JVPlayActivity", "878AboutPlay_-connectChange-1-index=" + arg1
						+ ";connectRes=" + arg2 + ";default disconnectWindow");

				// Posted as 4648 so the failure overlay, with arg2 as its error code, is drawn
				// after this message.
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
		// The O frame carries the device properties as JSON; it marks the channel connected and
		// may prompt about a weak password.
		case 162: { // O帧数据回调

			try {
				// An empty channel list leaves the branch before any index is read.
				if (channelList == null || channelList.size() == 0) {
					break;
				}
				MyLog.e("JVPlayActivity", "bnbnbnbnbnb_normal_data,window=" + arg1);
				Channel channel = channelList.get(arg1);

				if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
					// passwdLevel above 0 and not 4 opens the weak-password dialog; otherwise, in
					// single-window mode, the region info request is sent.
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

				// Checks whether window arg1 belongs to the page on screen.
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
					// A channel that reports after its page has gone has its stream closed but
					// stays marked connected, so resumeChannel later only reopens the stream.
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

				// Device type, JFH flag and video size come from the same payload; optInt and
				// optBoolean give 0 or false for missing keys.
				JSONObject jsonObject = new JSONObject(obj.toString());
				int deviceType = jsonObject.optInt("device_type");

				channel.getParent().setDeviceType(deviceType);
				channel.getParent().setJFH(jsonObject.optBoolean("is_jfh"));
				channel.setVideoWidth(jsonObject.optInt("width"));
				channel.setVideoHeight(jsonObject.optInt("height"));

				// The stored view port is reset to the full landscape size, width from
				// mScreenHeight and height from mScreenWidth, with no offset.
				channel.setLastPortWidth(mScreenHeight);
				channel.setLastPortHeight(mScreenWidth);
				channel.setLastPortLeft(0);
				channel.setLastPortBottom(0);
				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-6-index="+ arg1);
				// An 8-bit audio device of type 1 is marked without voice support, which makes
				// callMethod refuse talk.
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
				// Every new O frame sets two-way talk mode, so callMoveBtn taps toggle two-way
				// talk.
				channel.setSingleVoice(false);

				MyLog.e("JVPlayActivity", "AboutPlay_55-normal_data-oOK-8-index="+ arg1);
				MyLog.e(TAG, "OFrame,recording=" + recording);
				// A running recording is stopped, then restarted 2000 ms later on a new Handler
				// bound to this thread's Looper, so the file follows the changed stream.
				if (recording) {
					// 码流变化，停止录像后延时重新开始
					record(lastClickIndex, channel.getChannel(), false, channel.isSupportVIFrame());
					MyLog.e(TAG, "OFrame,recording111111="
							+ recording);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// The restart happens only in single-window mode with the app in the
							// foreground; in a grid only the video path toast appears.
							if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT) {
								if( isApplicationInBackground(JVPlayActivity.this)){
									MyLog.e(TAG, "OFrame,recording2222="
											+ recording+";isApplicationInBackground(JVPlayActivity.this)=" +isApplicationInBackground(JVPlayActivity.this));
								}else{
								ToastUtil.show(JVPlayActivity.this,
										R.string.video_change);
								record(lastClickIndex, channel.getChannel(), true, channel.isSupportVIFrame());
								MyLog.e(TAG, "OFrame,recording2222="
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

			// The stream is marked open here, so resumeChannel posts 4647 instead of reopening.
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
			// Asks for hardware info; the dev_get_hwinfo reply in the what 225 branch sets line
			// playback and snap support.
			OctUtil.octRemoteConfig(arg1, OctUtil.devGetHwinfo(arg1,
					channel.getParent().getUser(), channel.getParent().getPwd()));
		}
			break;
		/* 视频流连接状态消息 */
		case 170: {
			// Statistics are shown only in single-window mode; the payload is a JSON array and
			// each entry overwrites the texts.
			MyLog.e("JVPlayActivity", "Play-CALL_STAT_REPORT: " + what + ", " + arg1
					+ ", " + arg2 + ", " + obj);
			if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
				try {
					JSONArray jsonArray = new JSONArray(obj.toString());
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String linkString = "";
						// The long debug text is built only while linkStateTV is visible, and it
						// adds device and connection fields of the selected channel.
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
						// Example: kbps 512.34 and audio_kbps 32.0 give "(512.3k/32.0k)".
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
		// Shows the connecting text on window arg1, then resumes the selected channel, not
		// necessarily window arg1.
		case 4363: {
			changeLinkState(arg1, R.string.connecting2, 1, 0);
			resumeChannel(channelList.get(lastClickIndex));
		}
			break;

		// Hides the stream-change text, posted 2000 ms after a switch completes or at once when it
		// fails.
		case 4364: {
			streamChangingTV.setVisibility(View.GONE);
		}
			break;

		case 4640: {
			changeWindow(arg1);
		}
			break;

		// Shows the connecting overlay on window arg1 with the text resource in arg2.
		case 4641: {
			changeLinkState(arg1, arg2, 1, 0);
		}
			break;

		// linkType 2 hides both the connecting and the failure overlays of window arg1.
		case 4647: {
			changeLinkState(arg1, arg2, 2, 0);
		}
			break;

		// linkType 3 shows the failure overlay with connect_failed1, and arg2 is passed on as the
		// error code.
		case 4648: {
			changeLinkState(arg1, R.string.connect_failed1, 3, arg2);
		}
			break;
		}
	}

	/**
	 * Resumes one window of the current page off the UI thread; started by WHAT_CHECK_SURFACE for
	 * each slot of a grid page.
	 */
	private class ConnectThread extends Thread {
		int index = 0;

		private ConnectThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			MyLog.e("JVPlayActivity", "AboutPlay_ConnectThread_startConnect_index=" + index);
			try {
				// The list is read when the thread runs, so a page change in between makes it
				// resume a window of the newer page.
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

    /**
     * Surface callbacks for window index; what 1 is created, 2 changed and 3 destroyed, as the
     * existing comment lists.
     */
    @Override
    public void onLifecycle(final int index, int what, Surface surface, int screenWidthValue, int screenHeightValue) {
        // A surface may belong to a window outside the current page, for example a neighbouring
        // page the ViewPager keeps.
        boolean isFromCurrent = false;
        final Channel channel = channelList.get(index);
        for (int i = 0, size = currentPageChannelList.size(); i < size; i++) {
            if (index == currentPageChannelList.get(i).getIndex()) {
                isFromCurrent = true;
                break;
            }
        }

        // what: 1=创建, 2=改变, 3=销毁
        switch (what) {
            case 1: {
                MyLog.e("JVPlayActivity", "AboutPlay_surface created:index=" + index + ", isFromCurrent=" + isFromCurrent);
                channel.setSurface(surface);
                // A window on the current page is resumed at once, which opens its stream or
                // connects it.
                if (isFromCurrent) {
                    resumeChannel(channel);
                    MyLog.e("JVPlayActivity", "surface created:index=" + index + ",resumeChannel");
                } else {
                    if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT && !channel.isConnected()) {
                        new Thread() {
                            public void run() {
                                MyLog.e("JVPlayActivity",
                                        "surface created:index=" + channel.getIndex() + ",connectChannel-Directly");
                                connect(channel.getParent(), channel, false, false, false);
                                MyLog.e(TAG,"surface create 调用连接");
                            }
                        }.start();
                    }
                }
                break;
            }
            case 2: {
                MyLog.e("JVPlayActivity", "surface changed:index=" + index + ",do nothing");
                break;
            }
            // A destroyed surface is cleared first so nothing decodes onto it, then the stream is
            // closed while the connection stays.
            case 3: {
                MyLog.e("JVPlayActivity", "surface destroyed:index=" + index + ",surface = null & pause channel");
                channel.setSurface(null);
                pauseChannel(channel);
                MyLog.e("JVPlayActivity","pauseChannelPostion----1，index="+index);
                break;
            }
            default:
                break;
        }
    }

    /**
     * In single-window mode page and channel index agree. The current channel and its two
     * neighbours keep their connections (neighbours are paused) and every other connected or
     * connecting channel is disconnected. Example with 5 channels and index 2: channels 0 and 4
     * are disconnected, and 1 and 3 are paused.
     */
    public void disconnectOtherWindow(int index) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_E");
        // At the first page only channel 1 is a neighbour, so the loop starts at 2; at the last
        // page the loop stops before the last two channels.
        if (index == 0) {
            // 跳过第一页和第二页
            for (int i = 2; i < channelList.size(); i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-left,disconnect,index=" + i);
                }
            }
            if (channelList.get(index + 1).isConnected()) {
                pauseChannel(channelList.get(index + 1));
                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-left,pause,index=" + (index + 1));
                MyLog.e("JVPlayActivity","pauseChannelPostion----2，index="+(index+1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_1");
        } else if (index == channelList.size() - 1) {
            // 跳过最后一页和倒数第二页
            for (int i = 0; i < channelList.size() - 2; i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-right,disconnect,index=" + i);
                }
            }
            if (channelList.get(index - 1).isConnected()) {
                pauseChannel(channelList.get(index - 1));
                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-right,pause,index=" + (index - 1));
                MyLog.e("JVPlayActivity","pauseChannelPostion----3，index="+(index-1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_2");
        } else {
            for (int i = 0; i < channelList.size(); i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    // The current channel itself is left as it is, and the channels on either side
                    // only have their streams closed.
                    if (index == i || index == i + 1 || index == i - 1) {
                        // 当前页的前后页只暂停
                        if (index == i + 1 || index == i - 1) {
                            if (channelList.get(i).isConnected()) {
                                pauseChannel(channelList.get(i));
                                MyLog.e("JVPlayActivity","pauseChannelPostion----4，index="+i);
                                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-center,pause,index=" + i);
                            }
                        }
                    } else {
                        PlayUtil.disConnectWindow(i);
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-center,disconnect,index=" + i);
                    }
                }
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_3");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_X");
    }

    /**
     * Connects a channel on a new thread when isFromButton is true; with false it logs and
     * returns. The connecting text appears before the thread starts.
     */
    private void connect(final Device device, final Channel channel, boolean isFromButton, boolean isFromCenterButton,
                         boolean isFromOther) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "22" + "-connectChannel-E;index="
                + (channel != null ? channel.getIndex() : -1));
        // A null device or channel returns before any message is posted.
        if (device == null || channel == null) {
            MyLog.e("JVPlayActivity",
                    "878AboutPlay_startConnect-index=" + (channel != null ? channel.getIndex() : -1)
                            + ";device is null or channel is null");
            return;
        }

        // 仅在 isFromButton 为 true 时发起连接
        if (isFromButton) {
            // 开始连接
            MyLog.e("JVPlayActivity",
                    "AboutPlay_" + "22" + "-connectChannel-2;index=" + channel.getIndex() + ";surface="
                            + channel.getSurface());
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting2,
                    null));
            new Thread() {
                public void run() {
                    super.run();
                    // Marked connecting on the worker thread, so resumeChannel and the page logic
                    // see the attempt until a result or callback clears it.
                    channel.setConnecting(true);
                    String scenePath = null;

                    // With scene mode on, the device gets its own folder and the channel's scene
                    // image is saved as <channel>.jpg there.
                    if (PlaySettings.getInstance().isSceneOn()) {
                        // 若开启了场景模式，设置场景保存路径
                        String pathDirString = PlayConsts.SCENE_PATH + device.getFullNo() + File.separator;
                        SuperFileUtils.createDirectory(pathDirString);
                        scenePath = pathDirString + channel.getChannel() + ".jpg";
                    }

                    // Blocking call; the result splits into error codes 1 to 4094, negative values
                    // and success values above 4095.
                    final int res = PlayUtil.connectDevice(channel, device, channel.getSurface(), scenePath);

                    if (res > 0 && res < 4095) {
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");
                        // Result 25 goes through the what 161 branch, which shows the account
                        // dialog and clears the flags. Other codes from 1 to 4094 show the failure
                        // overlay and clear the flags here.
                        if (res == 25) {
                            handler.sendMessage(handler.obtainMessage(161, channel.getIndex(),
                                    res, null));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4648,
                                    channel.getIndex(), res, null));
                            channel.setErrorCode(res);
                            channel.setErrorMsg("");
                            channel.setConnected(false);
                            channel.setConnecting(false);
                            channel.setIFRAMEOK(false);
                            channel.setOFrameOK(false);
                            channel.setStreamOpen(false);
                            return;
                        }
                    }
                    // A negative result disconnects the window, then the UI block below shows the
                    // failure overlay.
                    if (res < 0) {
                        PlayUtil.disConnectWindow(channel.getIndex());
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");

                    }
                    MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res);
                    // The flags are set on the UI thread, after the worker thread has finished.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only results above 4095 count as success; 0, 4095 and negative
                            // values show the failure overlay. Success unpauses the channel and
                            // starts it on stream 2.
                            if (res > 4095) {
                                channel.setPaused(false);
                                channel.setStreamIndex(2);
                                MyLog.e("JVPlayActivity", "connect--sdfasdf-setStreamIndex:2");
                            } else {
                                channel.setStreamOpen(false);
                                channel.setConnected(false);
                                channel.setConnecting(false);
                                channel.setIFRAMEOK(false);
                                channel.setOFrameOK(false);
                                handler.sendMessage(handler.obtainMessage(4648, channel.getIndex(), res, null));
                                MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-intRes;index=" + channel.getIndex() + ";connectIntRes=" + res);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Same flow and result handling as connect, but it calls PlayUtil.reConnectDevice; used by the
     * what 237 branch after the window has been disconnected.
     */
    private void reConnect(final Device device, final Channel channel, boolean isFromButton, boolean isFromCenterButton,
                         boolean isFromOther) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "22" + "-connectChannel-E;index="
                + (channel != null ? channel.getIndex() : -1));
        if (device == null || channel == null) {
            MyLog.e("JVPlayActivity",
                    "878AboutPlay_startConnect-index=" + (channel != null ? channel.getIndex() : -1)
                            + ";device is null or channel is null");
            return;
        }

        // 仅在 isFromButton 为 true 时发起重连
        if (isFromButton) {
            // 开始连接
            MyLog.e("JVPlayActivity",
                    "AboutPlay_" + "22" + "-connectChannel-2;index=" + channel.getIndex() + ";surface="
                            + channel.getSurface());
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting2,
                    null));
            new Thread() {
                public void run() {
                    super.run();
                    channel.setConnecting(true);
                    String scenePath = null;

                    if (PlaySettings.getInstance().isSceneOn()) {
                        // 若开启了场景模式，设置场景保存路径
                        String pathDirString = PlayConsts.SCENE_PATH + device.getFullNo() + File.separator;
                        SuperFileUtils.createDirectory(pathDirString);
                        scenePath = pathDirString + channel.getChannel() + ".jpg";
                    }

                    // Result ranges are read exactly as in connect: 25 goes to what 161, 1 to 4094
                    // fail, and values above 4095 succeed.
                    final int res = PlayUtil.reConnectDevice(channel, device, channel.getSurface(), scenePath);

                    if (res > 0 && res < 4095) {
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");
                        if (res == 25) {
                            handler.sendMessage(handler.obtainMessage(161, channel.getIndex(),
                                    res, null));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4648,
                                    channel.getIndex(), res, null));
                            channel.setErrorCode(res);
                            channel.setErrorMsg("");
                            channel.setConnected(false);
                            channel.setConnecting(false);
                            channel.setIFRAMEOK(false);
                            channel.setOFrameOK(false);
                            channel.setStreamOpen(false);
                            return;
                        }
                    }
                    if (res < 0) {
                        PlayUtil.disConnectWindow(channel.getIndex());
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");

                    }
                    MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (res > 4095) {
                                channel.setPaused(false);
                                channel.setStreamIndex(2);
                                MyLog.e("JVPlayActivity", "connect--sdfasdf-setStreamIndex:2");
                            } else {
                                channel.setStreamOpen(false);
                                channel.setConnected(false);
                                channel.setConnecting(false);
                                channel.setIFRAMEOK(false);
                                channel.setOFrameOK(false);
                                handler.sendMessage(handler.obtainMessage(4648, channel.getIndex(), res, null));
                                MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-intRes;index=" + channel.getIndex() + ";connectIntRes=" + res);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Picks the cheapest step for the channel's state: a connected channel with an open stream
     * only hides its overlay (4647), a connected one with a closed stream reopens it, a connecting
     * one rebinds its surface, and any other channel connects. Every path returns false.
     */
    public boolean resumeChannel(Channel channel) {
        if (channel == null) {
            MyLog.e("JVPlayActivity", "878AboutPlay_33-resumeChannel-Error;index=" + "null" + ",is null;");
            return false;
        }
        if (channel.isConnected()) {
            if (channel.isStreamOpen()) {
                MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                        + ",channel is connected, stream open" + " do nothing");
                handler.sendMessage(handler.obtainMessage(4647, channel.getIndex(), R.string.i_ok, null));
            } else {
                // Reopening the stream on the channel's current surface; the stream-open flag
                // follows the result.
                boolean ret = PlayUtil.octStreamOpen(channel.getIndex(), channel.getChannel(), channel.getSurface());
                channel.setStreamOpen(ret);

                if (ret) {
                    MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                            + ",channel is connected, stream close" + ", open stream success");
                    handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.resuming5, null));
                } else {
                    MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                            + ",channel is connected, stream close" + ", open stream failed");
                    handler.sendMessage(handler.obtainMessage(4642, channel.getIndex(), R.string.connect_failed1,
                            null));
                }
            }
        } else if (channel.isConnecting()) {
            MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                    + ",channel is connecting do nothing");
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting1, null));
            // A channel still connecting only has its surface rebound, so the new surface shows
            // frames when they arrive.
            PlayUtil.resumeSurface(channel.getIndex(), channel.getSurface());
        } else {
            MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                    + ",channel is not connect,start connect-Directly");
            // Passing isFromButton true is what makes connect start a connection.
            connect(channel.getParent(), channel, true, false, false);
        }
        return false;
    }

    /**
     * Closes the stream of a connected channel without disconnecting it. The flag is cleared only
     * when the close succeeds, and every path returns false.
     */
    public boolean pauseChannel(Channel channel) {
        if (channel == null) {
            MyLog.e("JVPlayActivity", "AboutPlay_" + "44" + "-pauseChannel-Error;index=" + "null" + ",is null;");
            return false;
        }
        if (channel.isConnected()) {
            if (channel.isStreamOpen()) {
                boolean ret = PlayUtil.octStreamClose(channel.getIndex());
                if (ret) {
                    channel.setStreamOpen(false);
                }
                MyLog.e("JVPlayActivity", "878AboutPlay_pauseChannel;index=" + channel.getIndex()
                        + ",channel is connected stream open" + " state,close stream");
            } else {
                MyLog.e("JVPlayActivity", "878AboutPlay_pauseChannel;index=" + channel.getIndex()
                        + ",channel is connected stream close" + " state");
            }
        }
        return false;
    }

    /**
     * Flattens the devices' channels into channelList and gives each channel its list position as
     * index, so channelList.get(i).getIndex() == i, which the what codes and PlayUtil window
     * numbers rely on.
     */
    public void setChannels() {
        currentPageIndex = 0;
        lastClickIndex = 0;
        channelList = new ArrayList<Channel>();
        // Single-device mode shows only the chosen device's channels, and the selection is the
        // channel index from the intent.
        if (PlaySettings.getInstance().isSingleDevPlayMode()) {// 单设备
            if (deviceList != null && deviceList.size() != 0) {
                if (deviceList.get(deviceIndex).getChannelList().size() > 0) {
                    channelList.addAll(deviceList.get(deviceIndex).getChannelList().toList());
                }
                lastClickIndex = channelIndex;
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=单设备;size=" + channelList.size());
        } else {// 多设备
            // Multi-device mode concatenates all devices. Example: devices with 4, 2 and 8
            // channels, device 2 and channel 3 give currentPageIndex 6 and lastClickIndex 9.
            if (deviceList != null && deviceList.size() != 0) {
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    if (deviceIndex == i) {
                        currentPageIndex = channelList.size();
                        lastClickIndex = channelList.size() + channelIndex;
                        MyLog.v("JVPlayActivity", "setChannels-initSettings;currentPageIndex=" + currentPageIndex + ";lastClickIndex="
                                + lastClickIndex + ";dev=" + deviceList.get(i).getFullNo());
                    }
                    if (deviceList.get(i).getChannelList().size() > 0) {
                        channelList.addAll(deviceList.get(i).getChannelList().toList());
                    }
                }
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=多设备;size=" + channelList.size());
        }
        // The same Channel objects are handed to the manager, so flags set on channelList are what
        // the window views read.
        for (int i = 0, size = channelList.size(); i < size; i++) {
            channelList.get(i).setIndex(i);
            channelList.get(i).setHasShownNotJovisonDev(false);
            manager.addChannel(channelList.get(i));
        }

        MyLog.v("JVPlayActivity", "setChannels-currentPageIndex=" + currentPageIndex + ";lastClickIndex=" + lastClickIndex);
    }

    // 在后台线程断开所有已连接或正在连接的通道
    public void disconnectAll() {
        // Disconnects every connected or connecting channel on a background thread without waiting
        // between windows or for the result.
        new Thread() {
            public void run() {
                super.run();
                try {
                    for (int i = 0, size = channelList.size(); i < size; i++) {
                        if (channelList.get(i) != null
                                && (channelList.get(i).isConnected() || channelList.get(i).isConnecting())) {
                            MyLog.e("JVPlayActivity", "AboutPlay-" + "disconnectAll-E" + ",index=" + i);
                            channelList.get(i).setHasShownNotJovisonDev(false);
                            PlayUtil.disConnectWindow(i);
                            MyLog.e("JVPlayActivity", "AboutPlay-" + "disconnectAll-X" + ",index=" + i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 没有处于连接中或连接的
    public boolean isAllDisconnected() {
        // An empty or null list counts as disconnected.
        if (channelList == null || channelList.size() == 0) {
            return true;
        }
        boolean allDisconnected = true;
        try {
            for (int i = 0, size = channelList.size(); i < size; i++) {
                // Returns false at the first channel still connected or connecting, after clearing
                // its device hint flag.
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    allDisconnected = false;
                    MyLog.e("JVPlayActivity", "AboutPlay-" + "isAllDisconnected-E" + ",index=" + (channelList.get(i).getIndex())
                            + ",need disconnect," + "devNum"
                            + channelList.get(i).getParent().getFullNo() + ";isConnected="
                            + channelList.get(i).isConnected() + ";isConnecting=" + channelList.get(i).isConnecting());
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity",
                            "AboutPlay-" + "isAllDisconnected-X" + ",index="
                                    + (channelList.get(i).getIndex())
                                    + ",need disconnect,"
                                    + "devNum"
                                    + channelList.get(i).getParent().getFullNo());
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allDisconnected;
    }

    /**
     * Clears connection and text-chat flags only; it sends nothing to the windows.
     */
    public void resetAllChannelState() {
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        try {
            for (int i = 0, size = channelList.size(); i < size; i++) {
                channelList.get(i).setConnected(false);
                channelList.get(i).setConnecting(false);
                channelList.get(i).setAgreeTextChat(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Flips between portrait and landscape. Both control bars and the multi-screen grid are hidden
	 * and the level images reset before the switch.
	 */
	private void changeOrientation() {
		Channel channel = channelList.get(lastClickIndex);
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		multiScreenGridView.setVisibility(View.GONE);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[0]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[0]);

		// Only single-window mode resets the view port, so a zoomed picture starts unzoomed in the
		// new orientation.
		if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
			changeOriginSize();
		}

		// playConfiguration still holds the old orientation here; it is updated in
		// onConfigurationChanged after the request.
		if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
			MyLog.v("JVPlayActivity", "change => portrait");
			playViewPager.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);
			fullScreen(false);
			fullScreenIV.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			MyLog.v("JVPlayActivity", "change => landscape");
			playViewPager.setLayoutParams(reParamsHor);
			playHorRL.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);
			fullScreen(true);
			fullScreenIV.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}


	/**
	 * Changes the window count. Leaving single mode drops the selected channel if it is still
	 * connecting with no frames yet. Going back to a single window first disconnects the page's
	 * other windows on a background thread and builds the pages only after that.
	 */
	private void changeWindow(final int changeTo) {
		MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");

		try {
			if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1 && changeTo > 1) {
				MyLog.e("JVPlayActivity",
						"changeWindow,now=" + CURRENT_SCREEN_COUNT
								+ ";changeTo=" + changeTo + ";一切多");

				// A half-open connection is dropped before the grid is built, and its flags are
				// cleared so the grid's WHAT_CHECK_SURFACE starts it again.
				if (channelList.get(lastClickIndex).isConnecting()
						&& !channelList.get(lastClickIndex).isOFrameOK()
						&& !channelList.get(lastClickIndex).isIFRAMEOK()) {
					MyLog.e("JVPlayActivity",
							"changeWindow,一切多,连接中，O,I没过来，断开视频连接，index=+"
									+ lastClickIndex);
					PlayUtil.disConnectWindow(lastClickIndex);
					channelList.get(lastClickIndex).setHasShownNotJovisonDev(
							false);
					channelList.get(lastClickIndex).setConnecting(false);
					channelList.get(lastClickIndex).setConnected(false);
				}
			}
			if (CURRENT_SCREEN_COUNT != changeTo && changeTo == SCREEN_COUNT_1) {
				MyLog.e("JVPlayActivity", "changeWindow,now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + changeTo + ";多切一");
				MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-E");
				// An empty non-cancellable dialog blocks input while the other windows disconnect.
				createDialog("", false);

				// disconnect the other windows of the page before switching to a single screen
				new Thread() {
					@Override
					public void run() {
						try {
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-1");
							ArrayList<Channel> vaildPageChannelList = manager.getValidChannelList(currentPageIndex);

							int total = vaildPageChannelList.size();
							for (int i = 0; i < total; i++) {
								// The selected window keeps its connection, so the single window
								// can show it at once.
								if (vaildPageChannelList.get(i).getIndex() != lastClickIndex) {
									MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-E");
									PlayUtil.disConnectWindow(vaildPageChannelList.get(i).getIndex());
									vaildPageChannelList.get(i).setHasShownNotJovisonDev(false);
									MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-多切1-Dis-X");
									// 60 ms between disconnects, then 400 ms more, before the
									// pages are rebuilt.
									SystemClock.sleep(60);
								}
							}

							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-2");
							Thread.sleep(400);
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-3");
							// realChangeWindow touches views, so it runs on the UI thread after
							// the waits.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissDialog();
									realChangeWindow(changeTo);
								}
							});
							MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-E");
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.run();
					}
				}.start();
			} else {
				MyLog.e("JVPlayActivity", "changeWindow,now=" + CURRENT_SCREEN_COUNT
						+ ";changeTo=" + changeTo + ";非多切一");
				realChangeWindow(changeTo);
			}
			MyLog.e("JVPlayActivity", "AboutPlay-changeWindow-X");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The background colour is set even when the switch failed with an exception.
		playBackGroud.setBackgroundColor(getResources().getColor(
				R.color.white));
	}


	/**
	 * Rebuilds the ViewPager pages for count windows, shows the page holding the selection and
	 * marks the selected window.
	 */
	private void realChangeWindow(final int count) {
		createDialog("", false);
		MyLog.e("realChangeWindow", "realChangeWindow=" + count);
		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-E");
		try {
			// Leaving single mode stops record, sound and talk, since these work only with one
			// window.
			if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1 && count > 1) {
				stopAllFunc();
			}

			// Set before genPageList and everything after it, which all read the new count.
			CURRENT_SCREEN_COUNT = count;
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-1-E");
			ArrayList pagelist = manager.genPageList(count);

			myPagerAdapter.update(pagelist);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-2-E " + pagelist.size());
			playViewPager.setAdapter(myPagerAdapter);
			myPagerAdapter.notifyDataSetChanged();

			// Integer division picks the page holding the selection. Example: lastClickIndex 10
			// with 4 windows gives page 2, which holds channels 8 to 11.
			currentPageIndex = lastClickIndex >= 0 ? lastClickIndex / count : 0;

			// false skips the scroll animation, so no page-scroll callbacks of a visible swipe
			// fire during the rebuild.
			playViewPager.setCurrentItem(currentPageIndex, false);

			playViewPager.setDisableSliding(false);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-3-E");
			MyLog.e("JVPlayActivity", "MyViewPager4_disable=false");

			currentPageChannelList = manager.getValidChannelList(currentPageIndex);

			// changeBorder paints the selection for the new layout even when lastClickIndex is
			// unchanged.
			changeBorder(lastClickIndex >= 0 ? lastClickIndex : 0);
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-4-E");

			// Keeps the grid's highlight in step: 4 windows select position 0, 9 select 1 and 16
			// select 2.
			if (1 != count) {
				mutiScreenAdapter
						.setSelectedIndex((int) (Math.sqrt(CURRENT_SCREEN_COUNT) - 2));
				multiScreenGridView.setVisibility(View.GONE);
			}
			dismissDialog();

		} catch (Exception e) {
			MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-5-E");
			e.printStackTrace();
		}
		MyLog.e("JVPlayActivity", "AboutPlay-realChangeWindow-X");
	}

	/**
	 * Moves the selection to index and paints its window's parent background. A grid marks it with
	 * COLOR_SELECTED; a single window uses black, so no border shows.
	 */
	private void changeBorder(int index) {
		try {
			// The previous window is reset only when the selection really changes.
			if (lastClickIndex != index) {
				if (lastClickIndex >= 0) {

					View show = (View) manager.getView(lastClickIndex).getParent();
					show.setBackgroundColor(COLOR_DEFAULT);
				}
				lastClickIndex = index;
			}

			if (SCREEN_COUNT_1 == CURRENT_SCREEN_COUNT) {
				// A single window may not have its view yet, so the page view is requested first.
				if (manager.getView(lastClickIndex) == null) {
					manager.getPageView(lastClickIndex); // 单画面再取一遍
				}
				if (manager.getView(lastClickIndex).getParent() == null) {
					manager.getPageView(lastClickIndex); // 单画面再取一遍
				}
				View show = (View) manager.getView(lastClickIndex).getParent();
				show.setBackgroundColor(COLOR_BLACK);
			} else {
				// In a grid the parent may be null until the page view is requested; a null parent
				// is then skipped.
				if (manager.getView(lastClickIndex).getParent() == null) {
					manager.getPageView(lastClickIndex); // 更换边框跟新父view
				}
				View show = (View) manager.getView(lastClickIndex).getParent();
				if(show!=null) show.setBackgroundColor(COLOR_SELECTED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the speed on the device and updates the slider and label. setProgress also calls
	 * onProgressChanged, which sets currentYTSpeed to at least 4.
	 */
	public void setPTZSpeed(int speed) {
		channelList.get(lastClickIndex).getParent().setPtzSpeed(speed);
		ptzSeekBar.setProgress(speed);
		ptzSpeedTV.setText(speed + "");
	}

	/**
	 * Shows "<name>_<channel>" under the video, for example "Door_2". IP devices use their IP
	 * instead of the nickname, and an index outside the list only prints a stack trace.
	 */
	private void setDevNumTVInfo(int index) {
		try {
			if (isIpConn) {
				String ip = channelList.get(index).getParent()
						.getIp();
				int channelNum = channelList.get(index).getChannel();
				devNumTV.setText(ip + "_" + channelNum);
			} else {
				String nickname = channelList.get(index).getParent()
						.getNickname();
				int channelNum = channelList.get(index).getChannel();
				devNumTV.setText(nickname + "_" + channelNum);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * show true brings back the function grid and hides every overlay; false hides the grid and
	 * shows only the overlay at functionIndex.
	 */
	private void showFuncLayout(boolean show, int functionIndex) {
		if (show) {
			playFuncGridView.setVisibility(View.VISIBLE);
			overlapRL.setVisibility(View.GONE);
		} else {
			playFuncGridView.setVisibility(View.GONE);
			overlapRL.setVisibility(View.VISIBLE);

			for (int i = 0; i < overLayArrayList.size(); i++) {
				View overLay = overLayArrayList.get(i);
				overLay.setVisibility(View.GONE);
			}

			// functionIndex must be one of ptzIndex, singleCallIndex, doubleCallIndex or
			// streamChangeIndex.
			overLayArrayList.get(functionIndex).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animates the talk level images with a quasi-random frame every 200 ms.
	 */
	protected void updateMicStatus() {
		// The cast to int can make the time negative, so the remainder can be -6 to 6; abs maps it
		// to the image range 0 to 6.
		int index = Math.abs((int) System.currentTimeMillis() % 7);
		leftSingleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightSingleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		leftDoubleSoundTrack.setImageResource(leftSoundTrackImgArray[index]);
		rightDoubleSoundTrack.setImageResource(rightSoundTrackImgArray[index]);
		

		callMoveBtn
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getResources().getDrawable(
								horSoundTrackImgArray[index]), null, null);
		// Posts itself again, so the animation runs until removeCallbacks(mUpdateMicStatusTimer)
		// is called.
		handler.postDelayed(mUpdateMicStatusTimer, 200);
	}

	/**
	 * Shows or hides the PTZ direction icon on window screenIndex. The command codes 8, 9, 16, 17
	 * and 18 map to the overlay view ids 4352 to 4356, and 8 also sets the centre icon from demo.
	 */
	public void showPTZDirection(int screenIndex, int resId, boolean isShow,
								 int demo) {
		try {
			// A window without a view is skipped.
			if (manager.getView(screenIndex) == null) {
				return;
			}
			ViewGroup layoutGroup = (ViewGroup) manager.getView(screenIndex)
					.getParent();
			int showResId = -1;
			switch (resId) {
				case 8:
					showResId = 4352;
					manager.setCenterResId(layoutGroup, demo);
					break;
				case 9:
					showResId = 4353;
					break;
				case 16:
					showResId = 4354;
					break;
				case 17:
					showResId = 4355;
					break;
				case 18:
					showResId = 4356;
					break;
			}
			// In landscape the icon is always hidden, whatever isShow says.
			isShow = 2
					== playConfiguration.orientation? false : isShow;
			manager.setViewVisibility(layoutGroup, showResId, isShow ? View.VISIBLE
					: View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Draws the overlay of window screenIndex. linkType 1 and 4 mean connecting, 2 hides both
	 * overlays, 3 means failed, 5 unknown, and 4644 and 4643 show and hide the device hint. Sizes
	 * scale with the square root of the window count.
	 */
	public void changeLinkState(int screenIndex, int typeResId,
								int linkType, int rectid) {
		try {
			if (manager.getView(screenIndex) == null) {
				MyLog.e("JVPlayActivity", "--linkState--manager.getView(index)--isNull---index="
						+ screenIndex);
				return;
			}

			int maxFont = testSizeConnectingArray[0];
			// Example with mScreenWidth 1080 and 4 windows: the animation is 1080 / 10 / 2 = 54 px
			// and the state image 1080 / 2 / 2 = 270 px; with one window they are 108 and 540.
			int connGifSize = mScreenWidth / 10
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);

			int connImgSize = mScreenWidth / 2
					/ (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			// The retry image is width / 6 for a single window, otherwise width / 5 / sqrt(count),
			// giving 180 px and 108 px for 1 and 4 windows at width 1080.
			int defenceImgSize;
			if(CURRENT_SCREEN_COUNT == SCREEN_COUNT_1){
				defenceImgSize = mScreenWidth / 6;
			}else {
				defenceImgSize = mScreenWidth / 5 / (int) Math.sqrt(CURRENT_SCREEN_COUNT);
			}
			MyLog.e("changeLinkState","index="+screenIndex+";gifWidth="+connGifSize+";retryImgWidth="+defenceImgSize+";stateViewWidth="+connImgSize);

			// Font index for grids: getIndexByScreen + 1, so 4, 9 and 16 windows get 10, 8 and 6,
			// and a single window keeps 14.
			if (CURRENT_SCREEN_COUNT > 1) {
				maxFont = testSizeConnectingArray[getIndexByScreen(CURRENT_SCREEN_COUNT) + 1];
			}

			ViewGroup layoutGroup = (ViewGroup) manager.getView(screenIndex)
					.getParent();
			switch (linkType) {
				// Connecting: the connecting group is shown with the animation and the text, and
				// the failure group is hidden; debug mode adds the window index to the text.
				case 1:
				case 4:
					manager.setViewVisibility(layoutGroup, 4360, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4361, View.GONE);
					manager.setViewVisibility(layoutGroup, 4369, connImgSize, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4359, connGifSize, View.VISIBLE);
					if (PlaySettings.getInstance().isDebugMode()) {
						manager.setInfo(layoutGroup, 4358,
								screenIndex + ";" + getResources().getString(typeResId), maxFont);
					} else {
						manager.setInfo(layoutGroup, 4358,
								getResources().getString(typeResId), maxFont);
					}
					break;
				case 2:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.GONE);
					break;
				// Failure: the retry image is shown, and codes 16 to 52 in layouts of up to 4
				// windows also show the failure-reason entry.
				case 3:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.VISIBLE);
					// The overlay views are addressed by numeric ids inside the window's parent
					// layout through the manager.
					manager.setViewVisibility(layoutGroup, 4357, defenceImgSize, View.VISIBLE);
					if (CURRENT_SCREEN_COUNT <= 4 && rectid >= 16 && rectid <= 52) {
						manager.setViewVisibility(layoutGroup, 4368, View.VISIBLE);
						if (rectid == -3 || rectid == 0x02) {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.error_3), maxFont);
						} else {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.connect_failed), maxFont);
						}
					} else {
						manager.setViewVisibility(layoutGroup, 4368, View.GONE);
						if (rectid == -3 || rectid == 0x02) {
							manager.setInfo(layoutGroup, 4372,
									getResources().getString(R.string.error_3), maxFont);
						} else {
							if (PlaySettings.getInstance().isDebugMode()) {
								manager.setInfo(layoutGroup, 4372,
										getResources().getString(typeResId)
												+ ",错误码=" + rectid, maxFont);
							} else {
								manager.setInfo(layoutGroup, 4372,
										getResources().getString(typeResId), maxFont);
							}
						}
					}
					break;
				// Unknown state: the failure group is shown with the "unknown" text and no reason
				// entry.
				case 5:
					manager.setViewVisibility(layoutGroup, 4360, View.GONE);
					manager.setViewVisibility(layoutGroup, 4361, View.VISIBLE);
					manager.setViewVisibility(layoutGroup, 4368, View.GONE);
					manager.setInfo(layoutGroup, 4372, getResources()
							.getString(R.string.unknown), maxFont);
					break;
				// The hint shows only in single-window mode and only when the selected channel's
				// device fails the device check.
				case 4644:
					// hint for a non-Dratelor device, hidden again after 3 seconds
					boolean dratelorDevice = channelList.get(lastClickIndex).getParent().isDratelorDevice();
					MyLog.e("changeLinkState2222","index="+screenIndex+";device="+channelList.get(lastClickIndex).getParent().getFullNo()+";isJVDev="+channelList.get(lastClickIndex).getParent().isDratelorDevice());
					if(!dratelorDevice && CURRENT_SCREEN_COUNT == SCREEN_COUNT_1){
						manager.setViewVisibility(layoutGroup, 4373, View.VISIBLE);
						handler.sendMessageDelayed(handler.obtainMessage(4643,screenIndex,0,null),3000);
					}
					break;
				case 4643:
					manager.setViewVisibility(layoutGroup, 4373, View.GONE);
					break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In portrait it starts closing: record, sound and talk stop, DisConnectAllThread disconnects
	 * every channel and finishes the activity. In landscape the first back press only returns to
	 * portrait.
	 */
	private void backMethod() {
		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-E");
		// Reset first, so a back press in landscape never leaves finishing set.
		finishing = false;
		if (Configuration.ORIENTATION_LANDSCAPE != playConfiguration.orientation) {
			finishing = true;
			createDialog(R.string.waiting, false);
			try {
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-E");
				stopAllFunc();
				MyLog.e("JVPlayActivity", "AboutPlay_backMethod-stopAllFunc-X");
				// A waiting dialog stays up until the thread has disconnected all windows or given
				// up.
				new DisConnectAllThread().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			changeOrientation();
		}

		MyLog.e("JVPlayActivity", "AboutPlay_backMethod-X");
	}

	/**
	 * Sends a short PTZ nudge for a direction gesture: the move runs for 400 ms and then stops.
	 * Direction 16 tilts with +speed, 18 with -speed, 9 pans with -speed and 17 with +speed.
	 */
	public void sendPtzCmdByDirection(final int direction) {
		int vLeftValue = 0, vUpValue = 0;
		switch (direction) {
			case 16:
				vUpValue = currentYTSpeed;
				break;
			case 9:
				vLeftValue = -currentYTSpeed;
				break;
			case 17:
				vLeftValue = currentYTSpeed;
				break;
			case 18:
				vUpValue = -currentYTSpeed;
				break;
		}
		// A nudge is sent only for a connected selected channel.
		final Channel mChannel = channelList.get(lastClickIndex);
		if (mChannel != null && mChannel.isConnected()) {
			final int left = vLeftValue;
			final int up = vUpValue;
			new Thread() {
				@Override
				public void run() {
					try {
						switch (direction) {
							case 16:
								showPTZDirection(
										lastClickIndex,
										18,
										true, -1);
								break;
							case 9:
								showPTZDirection(
										lastClickIndex,
										17,
										true, -1);
								break;
							case 17:
								showPTZDirection(
										lastClickIndex,
										9,
										true, -1);
								break;
							case 18:
								showPTZDirection(
										lastClickIndex,
										16, true,
										-1);
								break;
						}
						// Start, wait and stop run on a worker thread so the UI thread does not
						// wait the 400 ms.
						ptzMoveStart(left, up, 0);

						sleep(400);

						ptzMoveStop();
						switch (direction) {
							case 16:
								showPTZDirection(
										lastClickIndex,
										18,
										false, -1);
								break;
							case 9:
								showPTZDirection(
										lastClickIndex,
										17,
										false, -1);
								break;
							case 17:
								showPTZDirection(
										lastClickIndex,
										9,
										false, -1);
								break;
							case 18:
								showPTZDirection(
										lastClickIndex,
										16,
										false, -1);
								break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// Tapping the statistics text checks whether the helper is enabled for the selected device
		// and shows the result.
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
			// Toggles the multi-screen grid.
			if (multiScreenGridView.getVisibility() == View.VISIBLE) {
				multiScreenGridView.setVisibility(View.GONE);
			} else {
				multiScreenGridView.setVisibility(View.VISIBLE);
			}
		} else if (resId == R.id.doublecall_ver_btn) {
			if (!allowFunction()) {
				return;
			}
			// Grid mode is left before talking, since talk acts on the single selected window.
			changeOneScreen();
			doubleCall();
		} else if (resId == R.id.sound_himg) {// 声音

			if(!allowFunction()){
				return;
			}
			changeOneScreen();
			// Sound cannot be toggled while talking, because talk controls audio playback itself.
			if(channelList.get(lastClickIndex).isVoiceCalling()){
				ToastUtil.show(JVPlayActivity.this, R.string.sound_forbidden);
				return;
			}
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
			// Tapping while the talk button is shown hides it; otherwise it sets the label for
			// one-way or two-way mode. checkPermission runs in both cases.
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
			// The PTZ speed is requested before the checks, so the query goes out even when the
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
			// The landscape stream choice uses the popup; portrait uses the stream overlay grid.
			popStreamWindow();
		} else if (resId == R.id.notfull_himg) { // 切换非全屏 全屏
			changeOrientation();
		}
	}

	/**
	 * Switches to a single window only when more than one shows.
	 */
	private void changeOneScreen() {
		if (SCREEN_COUNT_1 != CURRENT_SCREEN_COUNT) {
			changeWindow(1);
		}
	}

	/**
	 * Builds the stream popup once; its list uses the same 1-based stream numbering as the grid.
	 * Example: mScreenWidth 1080 gives a 216 x 270 px popup.
	 */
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
				// The popup closes after each choice.
				changeStream(position+1);
				streamPopupWindow.dismiss();
			}
			
		});

		// 然后使用 PopupWindow初始化出弹出后的实际大小
		streamPopupWindow = new PopupWindow(streamView, mScreenWidth / 5,
				mScreenWidth / 4, true);

		streamPopupWindow.setTouchable(true);

		// Returning false lets touches reach the popup's list.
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
		// The popup toggles; it is rebuilt when missing.
		if(!allowFunction()){
			return;
		}
		if (streamPopupWindow != null) {
			if (streamPopupWindow.isShowing()) {
				streamPopupWindow.dismiss();
			} else {
				// Placed above the stream icon, shifted left by width / 15 and raised by width /
				// 45. Example: at width 1080 that is 72 px left and 24 px above the popup's
				// height.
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

	private boolean allowFunction(){
		if(channelList.get(lastClickIndex).isIFRAMEOK()){
			return true;
		}else{
			ToastUtil.show(this, R.string.wait_connect);
			return false;
		}
	}

	/**
	 * Talk needs RECORD_AUDIO. After a grant, EasyPermissions calls this method again through the
	 * annotation with code 1234, which then reaches callMethod.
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

	/**
	 * A denial offers to leave the screen or to open system settings. Settings returns through
	 * onActivityResult with code 1234, where the permission is checked again.
	 */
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
								// Opened with request code 1234 so the return goes through the
								// permission branch of onActivityResult.
								startActivityForResult(intent, 1234);
							}
						}).create();
		permissionDialog.setCanceledOnTouchOutside(true);
		permissionDialog.setCancelable(true);
		permissionDialog.show();
	}

	/**
	 * Two-way talk starts only for channels that support voice; sound monitoring and the level
	 * animation stop first, so device audio is off before talking.
	 */
	public void callMethod() {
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
		// Toggles two-way talk. Opening only sends the request; the UI changes when the what 232
		// reply with arg2 == 1 arrives.
		MyLog.e("JVPlayActivity", "CallChat_doubleCall_E");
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

	/**
	 * Restores the talk controls to idle: the animation stops, the level images and button return,
	 * and the function grid shows again.
	 */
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
	 * Takes a 1-based stream number; the adapters are 0-based, so 2 selects their second entry.
	 */
	public void resetStream(int index) {
		changeStreamAdapter.setSelectedIndex(index - 1);
		streamAdapter.setSelectedIndex(index - 1);
		changeStreamAdapter.notifyDataSetChanged();
		streamAdapter.notifyDataSetChanged();

	}

	/**
	 * Switches the selected channel to a 1-based stream. It is refused above the device's
	 * sub-stream count, and it falls back to the old stream with octChangeStream2 if the switch
	 * fails.
	 */
	public void changeStream(int streamIndex) {
		int subStreamNum = channelList.get(lastClickIndex).getParent().getSubStreamNum();
		MyLog.e("JVPlayActivity", "devStreamNum=" + subStreamNum
				+ ";newStreamIndex=" + streamIndex);
		// Example: a device with 2 sub-streams asked for stream 3 shows a toast and nothing
		// changes.
		if(streamIndex > subStreamNum){
			ToastUtil.show(this, R.string.device_not_support_this_stream);
			return;
		}
			int oldIndex = channelList.get(lastClickIndex).getStreamIndex();
			if (streamIndex == oldIndex) {
				return;
			}

			// A running recording is stopped before the switch; it is not restarted here.
			if (recording) {// 正在录像
				PlayUtil.stopRecord(lastClickIndex);// 停录像
				recordingLayout.setVisibility(View.GONE);
				stopRecordCount();
			}

			changingStream = true;// 正在切换码流标志位

			// 设置码流布局
			changeStreamTextColor(true, streamIndex);

			// On success the adapters and channel store the new stream, and the text is hidden
			// after 2000 ms through message 4364.
			if (PlayUtil.octChangeStream(lastClickIndex,
					channelList.get(lastClickIndex).getChannel(), streamIndex)) {

				changeStreamAdapter.setSelectedIndex(streamIndex - 1);// 按钮设置按下
				streamAdapter.setSelectedIndex(streamIndex - 1);

				changeStreamAdapter.notifyDataSetChanged();

				channelList.get(lastClickIndex).setStreamIndex(streamIndex);// 保存码流

				if (changingStream) {
					changingStream = false;// 正在切换码流标志位

					// 码流切换文字布局
					changeStreamTextColor(false, streamIndex);
					handler.sendMessageDelayed(
							handler.obtainMessage(4364),
							2000);
				}
			} else {
				// On failure the text is hidden at once with 4364 and the previous stream is
				// requested again.
				handler.sendMessage(handler
						.obtainMessage(4364));
				if(PlaySettings.getInstance().isDebugMode()){
					ToastUtil.show(JVPlayActivity.this, "码流切换失败，恢复原码流");
				}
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
					if(PlaySettings.getInstance().isDebugMode()){
						ToastUtil.show(JVPlayActivity.this, "恢复原码流失败，不管了，爱咋咋地！");
					}
				}
			}
	}

	/**
	 * Shows a "changing" or "changed" line with the stream name coloured, and hides both control
	 * bars so the text is not covered.
	 */
	public void changeStreamTextColor(boolean isChangeStart, int streamIndex) {
		playHorRL.setVisibility(View.GONE);
		playVerRL.setVisibility(View.GONE);
		// streamIndex is 1-based, so stream 1 reads entry 0 of array_stream.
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
		// The span covers the first occurrence of the name in the text; SPAN_EXCLUSIVE_INCLUSIVE
		// extends it to text inserted at its end.
		int startIndex = showString.indexOf(textString);
		int endIndex = startIndex + textString.length();
		SpannableStringBuilder style = new SpannableStringBuilder(showString);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.main1)), startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		streamChangingTV.setText(style);
		streamChangingTV.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens remote playback for a connected selected channel. The screen depends on line playback
	 * support (from hwinfo) and on the device-number test; the result returns with request code
	 * 1002.
	 */
	public void remotePlay() {
		if (isLanFunction) {
			ToastUtil.show(JVPlayActivity.this,
					R.string.lan_device_not_support_this_func);
			return;
		}

		Channel chl = channelList.get(lastClickIndex);
		if (chl != null && chl.isConnected()) {
			stopAllFunc();
			Intent intent = new Intent();
			// An older-protocol device (the test of the device list's alarm list) gets the older screens.
			boolean octDev = RegularUtil.isOctDev(chl.getParent().getFullNo());
			// hasTimeStamp tells the playback screen which kind it is, matching the class chosen.
			if (chl.isSupportLineRemotePlay()) {
				intent.setClass(JVPlayActivity.this, octDev
						? JVRemoteLinePlayActivity.class : com.dratelor.play.ui.JVRemoteLinePlayActivity.class);
				intent.putExtra("hasTimeStamp", true);
			} else {
				intent.setClass(JVPlayActivity.this, octDev
						? JVRemotePlayActivity.class : com.dratelor.play.ui.JVRemotePlayActivity.class);
				intent.putExtra("hasTimeStamp", false);
			}
			intent.putExtra("isSupportVIFrame", chl.isSupportVIFrame());
			intent.putExtra("indexOfChannel", chl.getIndex());
			intent.putExtra("channelOfChannel", chl.getChannel());
			intent.putExtra("DeviceType", chl.getParent().getDeviceType());
			intent.putExtra("isJFH", chl.getParent().isJFH());
			intent.putExtra("devNum", chl.getParent().getFullNo());
			intent.putExtra("devUser", chl.getParent().getUser());
			intent.putExtra("devPwd", chl.getParent().getPwd());
			intent.putExtra("bSnapTimingSupport", chl.isSnapTimingSupport());
			MyLog.e("JVPlayActivity",
					"ceshi_remotePlay,index=" + chl.getIndex() + ",channel="
							+ chl.getChannel());
			// Functions are stopped before leaving, and the 1002 result marks the channel
			// disconnected in onActivityResult.
			startActivityForResult(intent,
					1002);
		}
	}

	/**
	 * Flags and audio are reset only when octChatClose succeeds; on failure talk is still marked
	 * running.
	 */
	private void closeCall() {
		if (channelList.get(lastClickIndex).isVoiceCalling()) {

			if(PlayUtil.octChatClose(lastClickIndex)){
				channelList.get(lastClickIndex).setVoiceCalling(false);
				ToastUtil.show(JVPlayActivity.this, R.string.call_close);
				// 恢复聊天按钮图标
				resetDoubleCallShow();
				Jni.setTalkBackDataSource(lastClickIndex, false);
				PlayUtil.stopRecordSendAudio(lastClickIndex);
				Jni.playAudio(lastClickIndex, false);
			}
		}
	}

	private void closeSound() {
		// Only acts when the base class reports audio playing.
		if (isPlayingAudio) {
			PlayUtil.stopAudioMonitor(lastClickIndex);
			isPlayingAudio = false;
			soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			playFuncAdapter.setSoundOpen(false);
			playFuncAdapter.notifyDataSetChanged();
		}
	}

	private void closeRecord() {
		// Calls record with the same true argument the record button uses, so a running recording
		// is switched off; the icons are reset in any case.
		if (recording) {
			record(lastClickIndex,
					channelList.get(lastClickIndex).getChannel(), true,
					channelList.get(lastClickIndex).isSupportVIFrame());
		}
		recordHImg.setImageResource(R.drawable.ic_record_hor);
		playFuncAdapter.setRecordOpen(false);
		playFuncAdapter.notifyDataSetChanged();
	}

	/**
	 * Record stops first, then sound and talk, and the function grid comes back.
	 */
	public void stopAllFunc() {
		closeRecord();
		closeSound();
		closeCall();
		showFuncLayout(true, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1234 returns from system settings; talk starts if the permission is now granted.
		if (requestCode == 1234) {
			if (EasyPermissions.hasPermissions(this,
					Manifest.permission.RECORD_AUDIO)) {
				callMethod();
			}
		} else if (resultCode != RESULT_OK) {
			// A non-OK result of 1008 marks a password change, used by the next connection result.
			if (resultCode == 1008) {
				mChangePasswordSuccess = true;
			}
		} else if (requestCode == 1002) {// 结束播放
			// An OK result from playback or settings (request 1002) marks the selected channel
			// disconnected, then backMethod runs as for the back key.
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
			String img = PlayUtil.capture(lastClickIndex);
			// The settings screen gets the index from AppBridgeUtil for the device number, not the
			// local deviceIndex.
			int index = AppBridgeUtil.getIndexByGuid(channelList.get(lastClickIndex)
					.getParent().getFullNo());

			Intent intent = new Intent();
			// REORDER_TO_FRONT brings an open settings screen forward instead of starting a second
			// one.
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
			intent.putExtra("bSnapTimingSupport", channelList.get(lastClickIndex).isSnapTimingSupport());

			MyLog.e("JVPlayActivity", "type = "
							+ channelList.get(lastClickIndex).getParent()
									.getDevType() + " product = "
							+ channelList.get(lastClickIndex).getParent()
									.getProduct());
			startActivityForResult(intent, 1002);

			stopAllFunc();
		}
	}


    /**
     * The confirm button calls setDevUserPwd1 with the stored password of the device at
     * deviceIndex, an AppBridgeUtil index from the what 161 branch.
     */
    private void showAccountTipDialog(final int deviceIndex) {

        mAccountTipDialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.user_or_pwd_wrong))
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String oldPwd = deviceList.get(deviceIndex).getPwd();
                                setDevUserPwd1(JVPlayActivity.this, deviceList.get(deviceIndex), "admin", oldPwd);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();
        mAccountTipDialog.show();
    }

    /**
     * Drops the account dialog, and closeAccountModifyDialog closes the edit dialog too.
     */
    private void closeAccountDialog() {
        if (mAccountTipDialog != null) {
            if (mAccountTipDialog.isShowing()) {
                mAccountTipDialog.dismiss();
            }
            mAccountTipDialog = null;
        }
        closeAccountModifyDialog();
    }

    /**
     * Built once and reused. A valid password sends account_modify_user with a digest of "admin",
     * the method name and the old password; the reply in what 225 saves mPwd.
     */
    private void modifyDefaultPasswordDialog(final String oldPwd) {
        if (modifyDefaultPwdDialog == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_modify_pwd, null);
            final EditText pwdEt = content.findViewById(R.id.et_pwd);
            modifyDefaultPwdDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setContentView(content)
                    .setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // mPwd is set before the format check, so the what 225 reply
                                    // is handled only after a request has been sent.
                                    mPwd = pwdEt.getText().toString();
                                    if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                        ToastUtil.show(JVPlayActivity.this, getString(R.string.device_pass_format_error));
                                    } else {
                                        String digest = DigestUtil.createDigest(TextUtils.concat("admin", "account_modify_user", oldPwd).toString());
                                        // Both placeholders of mDataJsonTemplte are replaced; the
                                        // new password goes into param.passwd.
                                        String modifyJsonData = mDataJsonTemplte.replace("$digest_value", digest).replace("$passwd", mPwd);
                                        PlayUtil.octRemoteConfig(lastClickIndex, modifyJsonData);
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        }
        if (!modifyDefaultPwdDialog.isShowing()) {
            modifyDefaultPwdDialog.show();
        }
    }

    /**
     * Requests the PTZ move state; the channel id is 0-based (channel 1 becomes 0), and the digest
     * is MD5 of "admin", the method name and the device password.
     */
    private void getPTZStat() {
        PTZMoveStat ptzMoveStat = new PTZMoveStat();
        ptzMoveStat.setMethod("ptz_move_stat_get");
        PTZMoveStat.PtzStatParam param = new PTZMoveStat.PtzStatParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzMoveStat.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_stat_get", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStat.setUser(user);
        String ptzStatGet = JSON.toJSONString(ptzMoveStat);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }

    /**
     * 开始
     *
     * @param left 大于0：往左转动 小于0：往右转动
     * @param up   大于0：往上转动 小于0：往下转动
     * @param zoom 大于0：放大 小于0：缩小
     */
    private void ptzMoveStart(int left, int up, int zoom) {
        // Same request shape as getPTZStat. Error and result are set to empty objects so they are
        // written as {} in the JSON.
        PTZMoveStart ptzMoveStart = new PTZMoveStart();
        ptzMoveStart.setMethod("ptz_move_start");
        PTZMoveStart.PtzParam param = new PTZMoveStart.PtzParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setPanLeft(left);
        param.setTiltUp(up);
        param.setZoomIn(zoom);
        ptzMoveStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_start", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStart.setUser(user);
        ptzMoveStart.setError(new Object());
        ptzMoveStart.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzMoveStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    /**
     * Ends any pan, tilt or zoom started by ptzMoveStart on the selected channel.
     */
    private void ptzMoveStop() {
        PTZMoveStop ptzMoveStop = new PTZMoveStop();
        ptzMoveStop.setMethod("ptz_move_stop");
        PTZMoveStop.PtzStopParam param = new PTZMoveStop.PtzStopParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzMoveStop.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_stop", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStop.setUser(user);
        String ptzStatGet = JSON.toJSONString(ptzMoveStop);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    /**
     * Used for the focus buttons: the signed speed goes to focusFar, and iris is sent as 0.
     */
    private void ptzFocusStart(int focusFar, int irisOpen) {
        PTZFocusStart ptzFocusStart = new PTZFocusStart();
        ptzFocusStart.setMethod("ptz_fi_start");
        PTZFocusStart.PtzFocusParam param = new PTZFocusStart.PtzFocusParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setFocusFar(focusFar);
        param.setIrisOpen(irisOpen);
        ptzFocusStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_fi_start", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzFocusStart.setUser(user);
        ptzFocusStart.setError(new Object());
        ptzFocusStart.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzFocusStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    /**
     * Stops focus or iris changes started with ptzFocusStart.
     */
    private void ptzFocusStop() {
        PTZFocusStop ptzFocusStop = new PTZFocusStop();
        ptzFocusStop.setMethod("ptz_fi_stop");
        PTZFocusStop.FocusStopParam param = new PTZFocusStop.FocusStopParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzFocusStop.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_fi_stop", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzFocusStop.setUser(user);
        ptzFocusStop.setError(new Object());
        ptzFocusStop.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzFocusStop);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    /**
     * Sent with the current speed for both on and off; the channel's auto flag is flipped in the
     * touch listener.
     */
    private void ptzAuto(int speed) {
        PTZAutoStart ptzAutoStart = new PTZAutoStart();
        ptzAutoStart.setMethod("ptz_auto");
        ptzAutoStart.setComments("Speed ranges from 0 to 254.");
        PTZAutoStart.PtzAutoParam param = new PTZAutoStart.PtzAutoParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setSpeed(speed);
        ptzAutoStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_auto", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzAutoStart.setUser(user);
        ptzAutoStart.setError(new Object());
        ptzAutoStart.setResult(new Object());
        String ptzAuto = JSON.toJSONString(ptzAutoStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzAuto);
    }
    /**
     * Requests region info in single-window mode only, with no parameters.
     */
    private void getDeviceInfo() {
        if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
            DeviceAreaBean deviceAreaBean = new DeviceAreaBean();
            DeviceUser user = new DeviceUser();
            user.setName("admin");
            user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "dev_get_region_info", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
            deviceAreaBean.setParam(null);
            deviceAreaBean.setMethod("dev_get_region_info");
            deviceAreaBean.setUser(user);
            String getDeviceInfo = JSON.toJSONString(deviceAreaBean);
            PlayUtil.octRemoteConfig(lastClickIndex, getDeviceInfo);
        }
    }
    /**
     * Confirming opens device settings with forced region change.
     */
    private void modifyDeviceArea() {
        if (mAreaDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.check_device_area_error);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAreaDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAreaDialog.dismiss();
                            jumpDeviceSetting(false, true);
                        }
                    });
            mAreaDialog = builder.create();
        }
        mAreaDialog.show();
    }
    /**
     * 跳转到设置页面
     *
     * @param modifyPwd  是否强制修改密码
     * @param modifyArea 是否强制修改区域
     */
    private void jumpDeviceSetting(boolean modifyPwd, boolean modifyArea) {
        // Opens the second settings screen with the channel's stream data and the forced password
        // or region flags. Like runDevSet it returns with 1002 and stops functions afterwards.
        String streamData = channelList.get(lastClickIndex).getStreamData();
        MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

        int deviceIndex = AppBridgeUtil.getIndexByGuid(channelList.get(lastClickIndex).getParent().getFullNo());

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(JVPlayActivity.this, JVDevSettingsMain2Activity.class);
        intent.putExtra("connectIndex", channelList.get(lastClickIndex).getIndex());
        intent.putExtra("deviceIndex", deviceIndex);
        intent.putExtra("streamData", streamData);
        intent.putExtra("devFullNo", channelList.get(lastClickIndex).getParent().getFullNo());
        intent.putExtra("type", channelList.get(lastClickIndex).getParent().getType());
        intent.putExtra("product", channelList.get(lastClickIndex).getParent().getProduct());
        intent.putExtra("softVersion", channelList.get(lastClickIndex).getParent().getSoftVer());
        intent.putExtra("cloudVersion", channelList.get(lastClickIndex).getParent().getCloudVer());
        intent.putExtra("isHomeUse", false);
        intent.putExtra("isMixed", false);
        intent.putExtra("name", channelList.get(lastClickIndex).getParent().getUser());
        intent.putExtra("pwd", channelList.get(lastClickIndex).getParent().getPwd());
        intent.putExtra("forceModifyArea",modifyArea);
        intent.putExtra("forceModifyPwd",modifyPwd);

        MyLog.e("JVPlayActivity", "type = " + channelList.get(lastClickIndex).getParent().getType()
                + " product = " + channelList.get(lastClickIndex).getParent().getProduct());

        startActivityForResult(intent, 1002);

        stopAllFunc();
    }

    /**
     * 显示密码不安全弹窗
     */
    private void showTipDialog(final String deviceId) {
        // Built once; it cannot be dismissed with back, so the user must choose.
        if (mTipDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.check_device_pwd_weak);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // When the props stored in mProps demand a change (bForceModify 1),
                            // cancelling leaves the screen through backMethod.
                            if (mProps != null && mProps.getbForceModify() == 1) {
                                mTipDialog.dismiss();
                                backMethod();
                            } else {
                                mTipDialog.dismiss();
                            }
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mTipDialog.dismiss();
                            jumpDeviceSetting(true, false);
                        }
                    });
            mTipDialog = builder.create();
            mTipDialog.setCancelable(false);

        }

        // Shown only when not already on screen, so repeated O frames do not stack dialogs.
        if (mTipDialog != null && !mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    /**
     * Maps a channel count to a layout: 1 gives 1, 2 to 4 give 4, 5 to 9 give 9, and 10 or more
     * give 16. A count of 0 also gives 1.
     */
    private int getScreenCountByChannelCount(int channelCount) {
        int count = 1;
        if (channelCount > 1 && channelCount <= 4) {
            count = 4;
        } else if (channelCount > 4 && channelCount <= 9) {
            count = 9;
        } else if (channelCount > 9) {
            count = 16;
        }
        return count;
    }
    /**
     * 保存当前设置
     */
    @Override
    protected void saveSettings() {

    }
    /**
     * 显示默认密码告警框
     */
    private void showDefaultPasswordTipDialog(final String deviceId) {}

    @Override
    public void onLongClick(Channel channel) {
    }

    /**
     * 1 and 4 windows give 0, 9 give 1 and 16 give 2; other counts give 0. changeLinkState adds 1
     * to pick the grid font.
     */
    public int getIndexByScreen(int screenCount) {
        int index = 0;
        switch (screenCount) {
            case SCREEN_COUNT_1:
                index = 0;
                break;
            case SCREEN_COUNT_4:
                index = 0;
                break;
            case SCREEN_COUNT_9:
                index = 1;
                break;
            case SCREEN_COUNT_16:
                index = 2;
                break;
        }
        return index;
    }

    private void toStatistics(int eventType) {
        switch (eventType) {
            default:
                break;
        }
    }

    /**
     * Press starts a PTZ move or focus change, release stops it, and auto toggles on press only.
     * Arrows and auto need a connected selected channel; returning false lets click listeners
     * still run.
     */
    private class PTZLongClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motion = event.getAction();
            Channel channel = channelList.get(lastClickIndex);
            if (channel == null) {
                return false;
            }
            if (!channel.isConnected()) {
                return false;
            }

            int pann = 0, tilt = 0, zoom = 0;
            int iconResourceId = 0;
            int imgViewId = v.getId();
            int cmd = 0;
            boolean isAutoMode = false;
            boolean isZoom = false;
            // Up and down tilt with +speed and -speed, left and right pan with +speed and -speed,
            // all from currentYTSpeed at touch time.
            if (imgViewId == R.id.up_img) {
                // ↑
                cmd = 16;
                tilt = currentYTSpeed ;
            } else if (imgViewId == R.id.down_img) {
                // ↓
                cmd = 18;
                tilt = -currentYTSpeed ;
            } else if (imgViewId == R.id.left_img) {
                // ←
                cmd = 9;
                pann = currentYTSpeed ;
            } else if (imgViewId == R.id.right_img) {
                // →
                cmd = 17;
                pann = -currentYTSpeed ;
            } else if (imgViewId == R.id.auto_img) {
                cmd = 8;
                isAutoMode = true;
                iconResourceId = R.drawable.ic_ptz_show_auto;
                // Auto toggles the channel flag on press and sends ptz_auto; release sends no
                // stop.
                if (motion == MotionEvent.ACTION_DOWN) {
                    if (channel.isAuto()) {
                        channel.setAuto(false);
                        ptzAuto(currentYTSpeed );
                    } else {
                        channel.setAuto(true);
                        ptzAuto(currentYTSpeed);
                    }
                }
            } else if (imgViewId == R.id.bjx_img) {
                // bjx_img, 焦距-
                iconResourceId = R.drawable.ic_ptz_show_bjx;
                // Focus buttons (bjx, bjd) set isZoom and use ptzFocusStart, while zoom buttons
                // (bbx, bbd) send a move request with only zoom set.
                zoom = -currentYTSpeed 
                ;
                isZoom = true;
                cmd = 8;
            } else if (imgViewId == R.id.bbx_img) {
                // bbx_img, 变倍-
                iconResourceId = R.drawable.ic_ptz_show_bbx;
                zoom = -currentYTSpeed ;
                cmd = 8;
            } else if (imgViewId == R.id.bjd_img) {
                // bjd_img, 焦距+
                iconResourceId = R.drawable.ic_ptz_show_bjd;
                zoom = currentYTSpeed ;
                isZoom = true;
                cmd = 8;
            } else if (imgViewId == R.id.bbd_img) {
                // bbd_img, 变倍+
                iconResourceId = R.drawable.ic_ptz_show_bbd;
                zoom = currentYTSpeed ;
                cmd = 8;
            }
            try {
                // cmd 8 covers auto and lens buttons and shows their icon; the arrows show their
                // direction icon.
                if (motion == MotionEvent.ACTION_DOWN) {
                    // 这里有按钮高亮处理
                    switch (cmd) {
                        case 8:
                            showPTZDirection(lastClickIndex, 8, true, iconResourceId);
                            break;
                        case 9:
                            showPTZDirection(lastClickIndex, 9, true, -1);
                            break;
                        case 16:
                            showPTZDirection(lastClickIndex, 16, true, -1);
                            break;
                        case 17:
                            showPTZDirection(lastClickIndex, 17, true, -1);
                            break;
                        case 18:
                            showPTZDirection(lastClickIndex, 18, true, -1);
                            break;
                    }
                    // 自动巡航，单击即可，不用长按
                    if (!isAutoMode) {
                        MyLog.e("PTZ_YT", "cmd1="
                                + 0);
                        // Zoom moves go through ptzMoveStart with pan and tilt at 0.
                        if (!isZoom) {
                            ptzMoveStart(pann, tilt, zoom);
                        }else {
                            ptzFocusStart(zoom,0);
                        }
                    }
                } else if (motion == MotionEvent.ACTION_UP) {
                    // 这里有按钮高亮处理
                    if (cmd == 8) {
                        // On release the icon is hidden the same way, and the move or focus
                        // request is stopped.
                        showPTZDirection(lastClickIndex, cmd, false, iconResourceId);
                    } else if (cmd != 0) {
                        showPTZDirection(lastClickIndex, cmd, false, -1);
                    }

                    if (!isAutoMode) {
                        if (!isZoom) {
                            ptzMoveStop();
                        }else {
                            ptzFocusStop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

	/**
	 * Pages come from PlayWindowManager.genPageList; update keeps the old list when given null.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> list;

		public void update(ArrayList<View> list) {
			if (list != null) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return this.list != null ? this.list.size() : 0;
		}

		/**
		 * In single-window mode a destroyed page's channel is disconnected unless it is the
		 * selection, so only neighbouring pages keep connections.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (this.list != null && this.list.size() > position) {
				container.removeView(this.list.get(position));

				if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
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

			// A missing page view is requested from the manager before it is added to the
			// container.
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
			return (arg0 == arg1);
		}
	}

	/**
	 * Disconnects connected or connecting channels 60 ms apart, then polls isAllDisconnected every
	 * 200 ms, and finishes the activity on the UI thread whether or not the poll succeeded.
	 */
	public class DisConnectAllThread extends Thread {
		public void run() {
			try {
				MyLog.e("JVPlayActivity", "AboutPlay_DisConnectAllThread-E");
				try {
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
				// The counter counts polls, not seconds: it stops after 51 checks and 50 sleeps of
				// 200 ms.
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

				// finish and the dialog dismissal run on the UI thread.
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
	 * Background version of the what 161 handling: it updates flags and, for result 1, parses msg
	 * into ConnectMsg and Props, keeping the props in mProps for a single window. It draws no
	 * overlays.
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

			// arg1 is the window index and arg2 the result code, as in what 161.
			Channel channel = channelList.get(arg1);
			channel.setVoiceCalling(false);
			playViewPager.setDisableSliding(false);

			switch (arg2) {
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
					if (null != obj && !"".equalsIgnoreCase(obj.toString())) {
						JSONObject jsonObject = new JSONObject(obj.toString());
						int userDataLen = jsonObject.getInt("userDataLen");
						channel.setConnectType(jsonObject.getInt("cType"));
						
						if (userDataLen > 0) {
							channel.setSupportVIFrame(true);
						} else {
							channel.setSupportVIFrame(false);
						}
						// The msg string is parsed into ConnectMsg, whose props string is parsed
						// again into Props.
						ConnectMsg connectMsg = JSON.parseObject(jsonObject.getString("msg"), ConnectMsg.class);
						Props props = JSON.parseObject(connectMsg.getProps(), Props.class);
						channel.setConnectType(connectMsg.getConnectType());
						channel.setSupportVIFrame(false);
						if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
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
			// The account dialog is posted to the UI thread; the flags are cleared here on the
			// worker thread.
			case 25:
				if (!isLanFunction && CURRENT_SCREEN_COUNT == SCREEN_COUNT_1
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
			// Result 50 shows the timeout toast, then continues into the default failure handling.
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
				// stopAllFunc runs on this worker thread.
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

	/**
	 * Background version of the I-frame flag updates: the same I-frame-only rule for more than 4
	 * windows, without the overlay message or the hwinfo request.
	 */
	private class IFrameThread extends Thread {
		int arg1 = 0;

		private IFrameThread(int arg1) {
			this.arg1 = arg1;
		}

		public void run() {
			Channel channel = channelList.get(arg1);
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

	/**
	 * Background version of the O-frame handling. The weak-password tip appears when isNotTip is
	 * false and passwdLevel is exactly 1, instead of the dialog used by what 162.
	 */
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

			if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1 && !isNotTip) {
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

			// This local channelList shadows the field and holds only the current page's channels;
			// channel above came from the full field list.
			ArrayList<Channel> channelList = manager
					.getValidChannelList(currentPageIndex);
			boolean isThisPage = false;
			for (int i = 0, len = channelList.size(); i < len; i++) {
				if (channelList.get(i).getIndex() == arg1) {
					isThisPage = true;
					break;
				}
			}

			if (isThisPage) {
				MyLog.e(
						"JVPlayActivity",
						"878AboutPlay" + "_O_Frame_callback;index=" + arg1
								+ ";isThisPage=" + isThisPage + ";do Nothing.");
			} else {
				MyLog.e("JVPlayActivity", "bnbnbnbnbnb_normal_data,not this page stream close,window="
						+ arg1);
				// As in what 162, a channel off the current page gets its stream closed but stays
				// marked connected.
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
				// A null or malformed payload ends in the catch; the flags set above stay.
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

			MyLog.e(TAG, "OFrame,recording=" + recording);
			// A running recording is stopped and restarted 2000 ms later, in single-window
			// foreground mode only.
			if (recording) {
				// stop the running recording, then restart it after a delay
				record(lastClickIndex, channel.getChannel(), false,
						channel.isSupportVIFrame());

				MyLog.e(TAG, "OFrame,recording111111=" + recording);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (CURRENT_SCREEN_COUNT == SCREEN_COUNT_1) {
							if (!isApplicationInBackground(JVPlayActivity.this)) {
								ToastUtil.show(JVPlayActivity.this,
										R.string.video_change);
								record(lastClickIndex, channel.getChannel(), true,
										channel.isSupportVIFrame());
								MyLog.e(TAG, "OFrame,recording2222="
										+ recording);
							} else {
								MyLog.e(TAG, "OFrame,recording2222="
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

}
