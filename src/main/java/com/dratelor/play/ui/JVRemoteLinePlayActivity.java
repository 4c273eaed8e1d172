/*
 * Plays back a camera channel's remote recordings and downloads them, driving the native player
 * through PlayUtil and reacting to its callbacks. Native notifications enter through onNotify, are
 * re-posted to the handler, and are dispatched in onHandler by what code. For example, 185 carries
 * days that have recordings and fills the calendar, 163 carries the selected day's file list and
 * fills the time ruler and list, 167 carries playback state and frame times, and 166 carries
 * download progress. The ruler listener and the play button post a delayed 4109 message that
 * either starts or seeks playback. The flags connected, connecting, isPaused and isRecoding are
 * shared by all handlers and gate every control.
 */
package com.dratelor.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jovetech.CloudSee.play.R;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.DotView;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Channel;
import com.dratelor.play.bean.RemoteVideo;
import com.dratelor.play.timeline.ScaleView;
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.PixScrollView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 远程回放-外网
 *
 */
public class JVRemoteLinePlayActivity extends PlayActivity {

	private static final String TAG = "JVRemoteLinePlayActivity";

	// 設備類型
	private int deviceType;
	// 是否支持存储VI帧数据
	private boolean isSupportVIFrame;
	// 通道索引
	private int indexOfChannel;
	// 云视通通道索引
	private int channelOfChannel;
	private boolean isJFH;
	// 录像开始时间
	private String playStartDate = "";
	private String playStartTime = "";
	/**
	 * Passed unchanged to both checkRemoteData and playRemoteFile; it defaults to true when the
	 * intent lacks the extra.
	 */
	private boolean hasTimeStamp = true;
	// 连接状态 true为连接，false为没连接
	private boolean connected = false;
	// true为连接中，false表示未连接
	private boolean connecting = false;
	// true为录像中，false表示没有录像
	private boolean isRecoding = false;
	// true为暂停，false表示没暂停
	private boolean isPaused = false;
	// true为播放音频，false表示未播放音频
	private boolean isSoundOpen = false;
	// 当前日期
	private String currentDate;
	/**
	 * Month is 1-based here, unlike CalendarDay. The calendar listener overwrites these on a valid
	 * selection, and searchRemoteData re-parses them from currentDate.
	 */
	private int year, month, day;
	// 播放区域
	private RelativeLayout playLayout;
	// 播放视频的surface
	private SurfaceView playSurface;
	private SurfaceHolder holder;
	private Channel channel = new Channel();
	// 等待连接图标
	private GifView loadingGifView;
	// 播放控制图标
	private ImageView playIV;
	// 连接提示
	private TextView linkStateTV;
	// 远程文件列表
	private LinearLayout remoteFileListLayout;
	// 远程播放
	private RelativeLayout remotePlayLayout;
	// 远程录像文件
	private ListView remoteLV;
	// 等待远程录像信息
	private GifView loadingFileGifView;
	// 没有录像提示
	private TextView noDataTV;
	// 远程录像Adapter
	private RemoteVideoAdapter remoteVideoAdapter;
	// 录像信息list
	private ArrayList<RemoteVideo> videoList;
	// top布局
	private TopBarLayout mTopBarView;
	// 横屏布局
	private RelativeLayout playHorRL;
	// 标题
	private TextView titleHTV;
	// 进度条
	private SeekBar progressBarVer, progressBarHor;
	// 时间滚轴
	private PixScrollView timeScrollView;
	// 保存图片
	private ImageView captureImg;
	// 后返回 声音 全屏 录像 按钮
	private ImageView backHImg, soundHImg, captureHImg, playHImg, recordHImg,
			notFullHImg;
	// 开始播放时间
	private String rulerDefaultPos = "00:00:00";
	private MaterialCalendarView newCalendarView;
	private LinearLayout timeScaleViewLayout;
	/**
	 * Net count of accelerate presses minus decelerate presses; restore sets it to 0, and it is
	 * replayed when playback restarts (arg2 8).
	 */
	private int speedChangeTimes = 0;// 标记快进和慢进次数
	private TextView mSpeedTxt;
	private DotView mIndicator;
	// 存储的界面数据集合
	private List<View> mViews;
	private int mCurrentResId;
	private ViewPager mViewPager;
	private PlaybackViewPagerAdapter mPagerAdapter;

	private ImageView mPlayAccelerate;
	private ImageView mPlayDecelerate;
	private ImageView mPlayRestore;
	private ImageView soundImg;
	private ImageView fullImg;
	private ImageView playImg;
	private ImageView recordImg;
	private LinearLayout outSideLayout;
	private TextView tvNumber;
	private ScaleView scaleView;
	/**
	 * Counts frame callbacks since the timeline was last moved, so the ruler is refreshed only
	 * every few frames; it is reset on seek, on play start and while the user drags the ruler.
	 */
	private int frameCount = 0;

	private Calendar rightNow = Calendar.getInstance();
	private Button calendarCancelBtn, calendarSureBtn;
	private RelativeLayout calendarLayout;
	/**
	 * One map per day known to have recordings, with keys year, month (1-based) and day; it is
	 * filled from what 185 and only ever grows.
	 */
	private ArrayList<HashMap<String, Integer>> dateMapList = new ArrayList<HashMap<String, Integer>>();
	/**
	 * The "total" value from the playback-start message, used as the download length whenever a
	 * progress callback reports a length of 0.
	 */
	private int totalProgress;
	/**
	 * A handler what code, so it must stay distinct from the other codes handled in onHandler (2,
	 * 161, 163, 166, 167, 172, 185, 4099, 4109).
	 */
	private static final int DOWNLOAD_TIME_OUT = 11;

	/**
	 * CalendarDay entries use 0-based months, mirroring dateMapList, and are handed to
	 * EventDecorator to draw dots.
	 */
	HashSet<CalendarDay> dates = new HashSet<CalendarDay>();

	@Override
	protected void initSettings() {
		// Each extra has a default, so a missing intent leaves channel index 0, no timestamp flag
		// cleared and VI frames unsupported.
		Intent intent = getIntent();

		if (null != intent) {
			hasTimeStamp = intent.getBooleanExtra("hasTimeStamp", true);
			deviceType = intent.getIntExtra("DeviceType", 0);
			indexOfChannel = intent.getIntExtra("indexOfChannel", 0);
			channelOfChannel = intent.getIntExtra("channelOfChannel", 0);
			isJFH = intent.getBooleanExtra("isJFH", false);
			isSupportVIFrame = intent.getBooleanExtra("isSupportVIFrame",false);
			MyLog.e("SupportVIFrame",TAG+"，initSettings：isSupportVIFrame="+isSupportVIFrame);
		}
	}

	@Override
	protected void initUi() {
		super.initUi();
		//硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); 
		setContentView(R.layout.activity_remoteplay);
		
		calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
		outSideLayout = (LinearLayout) findViewById(R.id.outside_layout);
		outSideLayout.setOnClickListener(this);
		calendarLayout.setVisibility(View.GONE);
		newCalendarView = (MaterialCalendarView) findViewById(R.id.remote_calendar);
		calendarCancelBtn = (Button) findViewById(R.id.btn_cancel);
		calendarSureBtn = (Button) findViewById(R.id.btn_sure);
		calendarCancelBtn.setOnClickListener(this);
		calendarSureBtn.setOnClickListener(this);

		remotePlayLayout = (RelativeLayout) findViewById(R.id.playback_layout);
		mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_list_ic,
				R.string.remote_play, this);
		mTopBarView.showPulldownIcon(0);

		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		playSurface.setOnClickListener(this);
		
		// The layout starts in the portrait size; changeOrientation swaps between reParamsVer and
		// reParamsHor.
		playLayout.setLayoutParams(reParamsVer);
		playSurface.setLayoutParams(reParamsVer);
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If the dispatcher reports the event as consumed, the surface's own click
				// listener does not receive it.
				return dispatcher.motion(event);
			}
		});
		loadingGifView = (GifView) findViewById(R.id.loading_gifview);
		linkStateTV = (TextView) findViewById(R.id.linkstate);
		linkStateTV.setVisibility(View.VISIBLE);
		loadingGifView.setVisibility(View.VISIBLE);
		playIV = (ImageView) findViewById(R.id.play_imageview);
		playIV.setOnClickListener(this);

		recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
		recordingPointImg = (ImageView) findViewById(R.id.recording_img);
		recordingTimeTV = (TextView) findViewById(R.id.recording_textview);

		titleHTV = (TextView) findViewById(R.id.title_htextview);
		titleHTV.setText(R.string.remote_play);
		playHorRL = (RelativeLayout) findViewById(R.id.remote_hor_layout);
		backHImg = (ImageView) findViewById(R.id.left_himg);
		playHImg = (ImageView) findViewById(R.id.play_himg);
		soundHImg = (ImageView) findViewById(R.id.sound_himg);
		captureHImg = (ImageView) findViewById(R.id.capture_himg);
		recordHImg = (ImageView) findViewById(R.id.record_himg);
		notFullHImg = (ImageView) findViewById(R.id.notfull_himg);
		backHImg.setOnClickListener(this);
		playHImg.setOnClickListener(this);
		soundHImg.setOnClickListener(this);
		captureHImg.setOnClickListener(this);
		recordHImg.setOnClickListener(this);
		notFullHImg.setOnClickListener(this);
		playIV.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
		timeScrollView = (PixScrollView) findViewById(R.id.time_scrollview);
		progressBarVer = (SeekBar) findViewById(R.id.playback_seekback_ver);
		progressBarHor = (SeekBar) findViewById(R.id.playback_seekback_hor);
		// The seek bars and scroll view start hidden; the ScaleView ruler below is the position
		// control used here.
		timeScrollView.setVisibility(View.GONE);
		progressBarVer.setVisibility(View.GONE);
		progressBarHor.setVisibility(View.GONE);

		remoteFileListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
		remoteFileListLayout.setVisibility(View.GONE);
		remoteLV = (ListView) findViewById(R.id.videolist);
		loadingFileGifView = (GifView) findViewById(R.id.loadingfile_gifview);
		noDataTV = (TextView) findViewById(R.id.nodata_textview);
		remoteLV.setOnItemClickListener(onItemClickListener);

		initViewPager();

		timeScaleViewLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
		timeScaleViewLayout.setVisibility(View.VISIBLE);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		scaleView = (ScaleView) findViewById(R.id.scaleview);
		scaleView.setAllBlockNum(80);
		scaleView.setCenterSecond(0);
		// The ruler starts at midnight until a file list arrives and moves it to the first
		// recording.
		scaleView.scrollToTime(rulerDefaultPos);

		year = rightNow.get(Calendar.YEAR);
		month = rightNow.get(Calendar.MONTH) + 1;
		day = rightNow.get(Calendar.DAY_OF_MONTH);
		// Built without zero padding; after the user confirms a new date, currentDate is
		// re-formatted with padding.
		currentDate = year + "-" + month + "-" + day;
		newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				// CalendarDay months are 0-based, so 1 is added before comparing with dateMapList.
				// An unrecorded day keeps the previous year, month and day.
				if (isDateHasVideo(date.getYear(), date.getMonth() + 1, date.getDay())) {
					year = date.getYear();
					month = date.getMonth() + 1;
					day = date.getDay();
				}else{
					ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.no_video);
				}
			}
		});

		newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
				// Each month page change requests that month's recording days; the answer arrives
				// as what 185 and adds calendar dots.
				PlayUtil.checkRemoteFileDate(indexOfChannel, date.getYear(), date.getMonth() + 1);
			}
		});
		newCalendarView.setShowOtherDates(2);
		newCalendarView.setArrowColor(getResources().getColor(R.color.main1));
		newCalendarView.setSelectionColor(getResources().getColor(R.color.main1));
		newCalendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Small);
		newCalendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Small);
		newCalendarView.setTitleFormatter(new MonthArrayTitleFormatter(getResources().getTextArray(R.array.array_calendar_month)));
		newCalendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.array_calendar_week)));
		newCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		// The local day shadows the field, so this.day is needed for the day number. The month is
		// lowered by 1 for CalendarDay.
		CalendarDay day = CalendarDay.from(year, month-1, this.day);
		newCalendarView.setCurrentDate(day);
		newCalendarView.setSelectedDate(day);
		newCalendarView.setPagingEnabled(true);
		// The maximum date is today, so later days cannot be picked.
		newCalendarView.state().edit()
				.setFirstDayOfWeek(Calendar.SUNDAY)
				.setMaximumDate(CalendarDay.from(year, month-1, this.day))
				.setCalendarDisplayMode(CalendarMode.MONTHS)
				.commit();

		mTopBarView.setTitle(currentDate);
		remoteVideoAdapter = new RemoteVideoAdapter(this);

		// 发起远程录像文件检索请求
		PlayUtil.checkRemoteFileDate(indexOfChannel, year, month);
		searchRemoteData();

		holder = playSurface.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {

				// Rendering is paused while the surface is gone and resumed with the new Surface
				// in surfaceCreated.
				PlayUtil.pauseSurface(indexOfChannel);

			}

			@Override
			public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {

				// Remote play is enabled only after rendering resumes on the new surface. On
				// failure, backMethod(false) exits directly instead of first rotating back to
				// portrait.
				PlayUtil.resumeSurface(indexOfChannel, paramSurfaceHolder.getSurface());
				if (!PlayUtil.enableRemotePlay(indexOfChannel, true)) {
					ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.remote_failed);
					backMethod(false);
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder paramSurfaceHolder,
					int paramInt1, int paramInt2, int paramInt3) {
			}
		});

		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);
	}

	/**
	 * Called again on every file-list response, replacing the previous listener; it turns ruler
	 * movements into delayed play or seek requests.
	 */
	public void setNumberListener() {
		scaleView.setNumberListener(new ScaleView.NumberListener() {
			@Override
			public void onChanged(final String mCurrentNum, boolean isAutoScrolling) {
				MyLog.e(TAG, "setNumberListener,mCurrentNum="+mCurrentNum+",tvNumber="+tvNumber.getText().toString()+",isAutoScrolling="+isAutoScrolling);
				// With no recordings, the ruler only updates the label and never requests
				// playback.
				if(videoList == null || videoList.size() == 0){
					tvNumber.setText(mCurrentNum);
					return;
				}
				// When the label already shows this time and playback is running, the event is
				// ignored to avoid re-seeking to the current position.
				if(mCurrentNum.equalsIgnoreCase(tvNumber.getText().toString())){
					if(connected && !connecting){
						return;
					}
				}
				tvNumber.setText(mCurrentNum);
				MyLog.e(TAG, "scaleView--onChanged-scaleView.isAutoScrolling()="+isAutoScrolling);
				if(isAutoScrolling){//自动滑动的，不回放发指令，直接return
					scaleView.setAutoScrolling(false);
					MyLog.e(TAG, "scaleView--onChanged-scaleView.setAutoScrolling()=false & return");
					return;
				}
				
				// Moving the ruler while paused resumes the stream before the seek is scheduled.
				if(isPaused){
					isPaused = false;
					PlayUtil.goonPlay(indexOfChannel, holder.getSurface());
				}
				showPlayState();
				final String playTime = currentDate + " " + mCurrentNum;
				MyLog.e(TAG, "scaleView--onChanged-scaleView.isScrolling()="+scaleView.isScrolling());
				// Removing the pending 4109 before posting debounces dragging: only the last
				// position held for 2 s is sent. For example, dragging from 08:00:00 to 09:00:00
				// within a second yields one request for 09:00:00.
				handler.removeMessages(4109);
				handler.sendMessageDelayed(handler.obtainMessage(4109, 0, 0, playTime), 2000);
				// Frame counting restarts while the user drags, so the next frame callbacks do not
				// immediately pull the ruler back.
				if(scaleView.isScrolling()){
					frameCount = 0;
				}
			}
		});
	}

	/**
	 * Linear scan of dateMapList with a 1-based month; it returns false until the first what 185
	 * response has arrived.
	 */
	public boolean isDateHasVideo(int year, int month, int day) {
		if (dateMapList != null && dateMapList.size() > 0) {
			for (int i = 0; i < dateMapList.size(); i++) {
				HashMap<String, Integer> hashMap = dateMapList.get(i);
				if (year == hashMap.get("year")
						&& month == hashMap.get("month")
						&& day == hashMap.get("day"))
					return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		backMethod(true);
	}

	/**
	 * Back handling peels one layer per call: the calendar, then the file list, then landscape
	 * mode (only when isFlip), and only then the connection and the activity itself.
	 */
	private void backMethod(boolean isFlip) {
		if (calendarLayout.getVisibility() == View.VISIBLE) { // 如果calendar显示，点击back键，隐藏
			calendarLayout.setVisibility(View.GONE);
			return;
		}

		if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
			remoteFileListLayout.setVisibility(View.GONE);
			remotePlayLayout.setVisibility(View.VISIBLE);
			mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
			return;
		}

		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; back from landscape returns to
		// portrait instead of leaving.
		if (isFlip && 2 == playConfiguration.orientation) {
			changeOrientation();
		} else {
			stopAllFunc();
			MyLog.v("stopAllFunc", "backMethod");
			// Stopping the remote file and disabling remote play run off the UI thread; finish is
			// posted back to the UI thread afterwards.
			new Thread() {
				@Override
				public void run() {
					
					try {
						PlayUtil.stopRemoteFile(indexOfChannel, true);
						connected = false;
						connecting = false;
						PlayUtil.enableRemotePlay(indexOfChannel, false);
						// Nulling the task makes later showTips calls return early instead of
						// posting to a finished screen.
						mHiddenTipsTask.cancel();
						mHiddenTipsTask = null;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								finish();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					super.run();
				}
			}.start();
			
		}
	}

	/**
	 * 停止功能，停止录像，停止声音，恢复暂停的播放
	 */
	private void stopAllFunc() {
		// Nothing is undone unless connected; recording, audio and pause are each reverted and
		// their icons reset.
		if (connected) {
			if (isRecoding) {
				// record toggles, so calling it while recording stops the recording, and its
				// return value becomes the new flag.
				isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				recordImg.setImageResource(R.drawable.selector_remote_play_record);
			}
			if (isPlayingAudio) {
				PlayUtil.stopAudioMonitor(indexOfChannel);
				isPlayingAudio = false;
				soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			}
			if (isPaused) {
				isPaused = false;
				// A paused stream is resumed so that the next request starts from a playing state.
				PlayUtil.goonPlay(indexOfChannel, holder.getSurface());
				showPlayState();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Each branch below is keyed on the clicked view id; portrait and landscape controls share
		// branches.
		if (id == R.id.left_himg) {// 横屏界面的后退按钮
			changeOrientation();
		} else if (id == R.id.left_btn) {// 竖屏界面的回退按钮
			backMethod(true);
		} else if (id == R.id.right_btn) {// 竖屏界面右边的列表按钮
			// The list button closes the calendar first, then swaps the playback area for the file
			// list and hides the right button.
			if (calendarLayout.getVisibility() == View.VISIBLE) {
				calendarLayout.setVisibility(View.GONE);
			}
			remoteFileListLayout.setVisibility(View.VISIBLE);
			remotePlayLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(-1);
		} else if (id == R.id.content_lyt) {// 竖屏日期按钮
			if (calendarLayout.getVisibility() == View.VISIBLE) {
				calendarLayout.setVisibility(View.GONE);
			} else {
				calendarLayout.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.sound_himg || id == R.id.sound_img) {// 懸掛菜單，聲音按鈕
			// 先判断是否连接
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}

			// sound toggles audio and returns the new state; isSoundOpen then mirrors
			// isPlayingAudio so it can be restored after pause or restart.
			if (sound(indexOfChannel)) {
				soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
				soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
			} else {
				soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			}
			isSoundOpen = isPlayingAudio;

		} else if (id == R.id.capture_himg || id == R.id.capture_img) {// 懸掛菜單，截圖按鈕
			// 先判断是否连接
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}

			capture(indexOfChannel);

		} else if (id == R.id.play_imageview || id == R.id.play_himg
				|| id == R.id.play_img) {// 懸掛菜單，暫停播放按鈕
			// 先判断是否连接
			if (connecting && !connected) {
				showPlayState();
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}

			if (!connected && !connecting) {
				showPlayState();
				// Uses the ruler label, so play starts where the ruler currently points, joined
				// with the current date as "date time".
				String playTime = currentDate + " " + tvNumber.getText().toString() ;
				handler.sendMessageDelayed(handler.obtainMessage(4109, 0, 0, playTime), 200);
				return;
			}

			if (connected) {
				if (isPaused) {
					playIV.setVisibility(View.GONE);
					isPaused = false;
					PlayUtil.goonPlay(indexOfChannel, holder.getSurface());
					showPlayState();
					if (isSoundOpen) {
						sound(indexOfChannel);
					}
				} else {
					// Audio state is remembered before pausing, and any recording is stopped,
					// because recording is refused while paused.
					isSoundOpen = isPlayingAudio;
					isPaused = true;
					showPauseState();
					if (isRecoding) {
						isRecoding = false;
						record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
						recordHImg.setImageResource(R.drawable.ic_record_hor);
						recordImg.setImageResource(R.drawable.selector_remote_play_record);
						isRecoding = false;
					}
					PlayUtil.pausePlay(indexOfChannel);
				}
			}
		} else if (id == R.id.record_himg || id == R.id.record_img) {// 懸掛菜單，錄屏按鈕
			// 先判断是否连接
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}
			// record toggles start and stop; the icons follow the returned state.
			isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
			if (isRecoding) {
				recordHImg.setImageResource(R.drawable.ic_recording);
				recordImg.setImageResource(R.drawable.selector_remote_play_record_stop);
			} else {
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				recordImg.setImageResource(R.drawable.selector_remote_play_record);
			}

		} else if (id == R.id.notfull_himg || id == R.id.full_img) {// 懸掛菜單，全屏幕按鈕
			changeOrientation();
		} else if (id == R.id.playsurface) {//横屏时，隐藏隐藏菜单
			// Tapping the surface toggles the overlay controls only in landscape.
			if(2 == playConfiguration.orientation){
				if (playHorRL.getVisibility() == View.VISIBLE) {
					playHorRL.setVisibility(View.GONE);
				} else {
					playHorRL.setVisibility(View.VISIBLE);
				}
			}

		}
		// 开启快进
		else if (id == R.id.iv_play_accelerate) {
			// The counter is changed before the request, so a refused request (not connected or
			// paused) still shifts the speed later replayed on restart.
			speedChangeTimes++;
			handlePlaySpeed(R.id.iv_play_accelerate, true);
		}
		// 开启慢进
		else if (id == R.id.iv_play_decelerate) {
			speedChangeTimes--;
			handlePlaySpeed(R.id.iv_play_decelerate, true);
		}
		// 恢复正常
		else if (id == R.id.iv_play_restore) {
			speedChangeTimes = 0;
			handlePlaySpeed(R.id.iv_play_restore, true);

		}
		// 关闭日期显示
		else if (id == R.id.btn_cancel) {
			calendarLayout.setVisibility(View.GONE);
		}
		// 选中NewCalendar之后需要将TopBar的日期显示,然后connect要先停，再重新发起connect和播放
		else if (id == R.id.btn_sure) {// 确定时去搜索录像文件
			// The selected date is checked again because the calendar can still hold a day without
			// recordings.
			if(isDateHasVideo(newCalendarView.getSelectedDate().getYear(), newCalendarView.getSelectedDate().getMonth() + 1, newCalendarView.getSelectedDate().getDay())){
				// year, month and day were already updated by the calendar listener; a title equal
				// to them means the date did not change.
				if (mTopBarView.getTitle().equalsIgnoreCase(year + "-" + month + "-" + day)) {
					MyLog.e(TAG, "date not change no check");
				} else {
					// Zero-padded, for example "%04d-%02d-%02d" turns 7 and 3 into 07 and 03. The
					// playback for the old day is stopped before the new search.
					currentDate = String.format("%04d-%02d-%02d",year, month, day);
					mTopBarView.setTitle(currentDate);
					if (connecting || connected) {
						stopAllFunc();
						MyLog.v("stopAllFunc", "DatePickerDialog");
						PlayUtil.stopRemoteFile(indexOfChannel, true);
					}
					searchRemoteData();
				}
				calendarLayout.setVisibility(View.GONE);
			}else{
				ToastUtil.show(this, R.string.no_video);
			}
		}
		// 点击日历外部区域，隐藏日历
		else if (id == R.id.outside_layout) {
			calendarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the searching state and requests the file list for currentDate; the result arrives as
	 * what 163.
	 */
	public void searchRemoteData() {
		changeLinkState(1,R.string.video_searching);
		MyLog.e(TAG,"connecting,searchRemoteData");
		noDataTV.setVisibility(View.GONE);
		loadingFileGifView.setVisibility(View.VISIBLE);
		// currentDate must be year-month-day separated by "-", padded or not; parseInt accepts
		// both forms.
		String[] items = currentDate.split("-");
		year = Integer.parseInt(items[0]);
		month = Integer.parseInt(items[1]);
		day = Integer.parseInt(items[2]);
		PlayUtil.checkRemoteData(indexOfChannel, year, month, day, hasTimeStamp);
	}
	
	/**
	 * Picking a file only moves the ruler to its start time and returns to the playback view;
	 * playback follows through the ruler listener.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteFileListLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
			scaleView.scrollToTime(videoList.get(position).remoteStartTime);
			frameCount = 0;
			MyLog.e(TAG,"OnItemClickListener,scrollToTime="+videoList.get(position).remoteStartTime);
		}
	};

	/**
	 * 改变连接状态
	 * 
	 * @param status
	 */
	public void changeLinkState(int status,int linkState) {
		// Status 1 means connecting, 2 connected, 3 disconnected and 8 no content; each sets the
		// two connection flags and the overlay views together.
		switch (status) {
		case 1:// 连接中
			connected = false;
			connecting = true;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(linkState);
			loadingGifView.setVisibility(View.VISIBLE);
			break;
		case 2:// 连接成功
			connected = true;
			connecting = false;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.GONE);
			loadingGifView.setVisibility(View.GONE);
			break;
		case 3:// 连接断开
			connected = false;
			connecting = false;
			playIV.setVisibility(View.VISIBLE);
			// A non-positive linkState (callers pass -1) hides the message instead of showing a
			// string id.
			if (linkState > 0) {
				linkStateTV.setText(linkState);
				linkStateTV.setVisibility(View.VISIBLE);
			} else {
				linkStateTV.setVisibility(View.GONE);
			}
			loadingGifView.setVisibility(View.GONE);
			break;
		// No content: nothing to play, so the play icon is hidden as well as the spinner.
		case 8:// 无可播放内容
			connected = false;
			connecting = false;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(linkState);
			loadingGifView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 2:
			updateRecordCount(arg1);
			break;
		// 帧类型
		case 167:
			// arg2 selects the playback event; each ending event calls stopAllFunc before
			// changeLinkState(3, ...) so recording and audio end with the stream.
			switch (arg2) {
			// Logged as a remote play error: playback is reported as failed and the play icon
			// returns.
			case 57:
				MyLog.v(TAG, "ARG2_REMOTE_PLAY_ERROR");
				stopAllFunc();
				MyLog.v("stopAllFunc", "PlayEnd_PLAY_ERROR");
				MyLog.e(TAG, "PlayEnd_PLAY_ERROR");
				changeLinkState(3, R.string.play_failed);
				ToastUtil.show(this, R.string.play_failed);
				break;
				
			// Logged as a play timeout: handled like the error case with a timeout message.
			case 119:
				stopAllFunc();
				MyLog.v("stopAllFunc", "ARG2_REMOTE_PLAY_TIMEOUT");
				changeLinkState(3, R.string.play_timeout);
				ToastUtil.show(this, R.string.play_timeout);
				break;

			// Logged as play over: there is no message text, so changeLinkState receives -1 and
			// hides it.
			case 50:
				MyLog.v(TAG, "ARG2_REMOTE_PLAY_OVER");
				stopAllFunc();
				ToastUtil.show(this, R.string.play_over);
				MyLog.e(TAG, "PlayEnd_PLAY_OVER");
				changeLinkState(3, -1);
				break;

			// 回放开始，带总帧数
			case 8:
				MyLog.e(TAG, "PlayBack---888888---O");
				try {
					totalProgress = new JSONObject(obj.toString()).optInt("total");
					MyLog.e(TAG, "totalProgress=" + totalProgress);
					channel.setLastPortLeft(0);
					channel.setLastPortBottom(0);
					int portWidth;
					int portHeight;
					// In landscape, screen width and height are swapped. In portrait, the height
					// is width × viewPortion; for example, 1080 × 0.5625 gives 607.
					if (2 == playConfiguration.orientation) {
						portWidth = mScreenHeight;
						portHeight = mScreenWidth;
					} else {
						portWidth = mScreenWidth;
						portHeight = (int) (mScreenWidth * viewPortion);
					}
					channel.setLastPortWidth(portWidth);
					channel.setLastPortHeight(portHeight);
					PlayUtil.setViewPort(indexOfChannel, 0, 0, portWidth, portHeight);
					MyLog.e("isSoundOpen", "isSoundOpen=" + isSoundOpen);
					if (isSoundOpen) {
						sound(indexOfChannel);
					}
					// 恢复之前设置的播放速度
					if (speedChangeTimes > 0) {
						for (int i = 0; i < speedChangeTimes; i++) {
							handlePlaySpeed(R.id.iv_play_accelerate, false);
						}
					} else if (speedChangeTimes < 0) {
						for (int i = 0; i < Math.abs(speedChangeTimes); i++) {
							handlePlaySpeed(R.id.iv_play_decelerate, false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 1:
				try {
					// The first frame while the spinner is visible switches the state to
					// connected.
					if (loadingGifView.getVisibility() == View.VISIBLE) {
						changeLinkState(2,R.string.connecting1);
					}
					 
					 frameCount++;
					 boolean refreshTimeLine = false;
					 // Ruler refresh interval: every 2 frames at normal speed, every 2 × n frames
					 // after n accelerations (n = 2 gives 4), and every frame when slowed.
					 if(speedChangeTimes==0){
						 if(frameCount >= 2){
							 refreshTimeLine = true;
						 }
					 }else if(speedChangeTimes>0){//快进
						 if(frameCount >= Math.abs(speedChangeTimes) * 2){
							 refreshTimeLine = true;
						 }
					 }else if(speedChangeTimes<0){//慢进
						 if(frameCount >= 1){
							 refreshTimeLine = true;
						 }
					 } 
					 MyLog.e(TAG, "I frameCount,frameCount="+frameCount);
					 if(refreshTimeLine){
						MyLog.e(TAG, "I frameCount,frameCount="+frameCount);
						frameCount = 0;
						if (obj.toString().contains("time")) {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String mCurrentTime = jsonObject.optString("time");
							// The time arrives without leading zeros; padding to 6 digits lets
							// formatTimeByAddDivider work. For example, "930" becomes "000930",
							// then "00:09:30".
							if(mCurrentTime.length()==1){
								mCurrentTime = "00000" + mCurrentTime;
							}else if(mCurrentTime.length()==2){
								mCurrentTime = "0000" + mCurrentTime;
							}else if(mCurrentTime.length()==3){
								mCurrentTime = "000" + mCurrentTime; 
							}else if(mCurrentTime.length()==4){
								mCurrentTime = "00" + mCurrentTime;
							}else if(mCurrentTime.length()==5){
								mCurrentTime = "0" + mCurrentTime;
							}
							MyLog.e(TAG, "IFrame Time=" + mCurrentTime);
							if (mCurrentTime.length() == 6) {
								MyLog.e(TAG, "scaleView--IFrame-scaleView.isScrolling()="+scaleView.isScrolling());
								// The ruler follows playback only while the user is not dragging
								// it.
								if(!scaleView.isScrolling()){
									// Marks the move as automatic so the number listener resets
									// the flag and does not send a seek back.
									scaleView.setAutoScrolling(true);
									MyLog.e(TAG, "scaleView--IFrame-scaleView.setAutoScrolling()= true");
									scaleView.scrollToTime(formatTimeByAddDivider(mCurrentTime));
									MyLog.e(TAG, "connected,scrollToTime="+ formatTimeByAddDivider(mCurrentTime)+";I frameCount,frameCount="+frameCount);
									MyLog.e(TAG, "connected,scrollToTime="+ formatTimeByAddDivider(mCurrentTime));
								} 
							}
							MyLog.e(TAG, "timeStamp="+mCurrentTime+"；manuScroll=false");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			break;

		// 远程下载回调
		case 166:
			MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2);
			// Only callbacks for this channel count; the first one removes the 10 s timeout, and
			// it is never re-posted.
			if (arg1 == indexOfChannel){
				handler.removeMessages(DOWNLOAD_TIME_OUT);
				String downRes = null == obj ? null : obj.toString();
				if (downRes != null) {
					MyLog.e(TAG, "AboutPlay_RemotePlay_DownloadCallBack:what="+ what + ";arg1=" + arg1 + ";arg2="+ arg2 + ";obj=" + downRes);
				} else {
					MyLog.e(TAG, "AboutPlay_RemotePlay_DownloadCallBack:what="+ what + ";arg1=" + arg1 + ";arg2="+ arg2 + ";obj=" + "null");
				}
				switch (arg2) {
				// 下载进度
				case 33:
					// Byte-based progress: size is added to a running total, and length replaces
					// the file size on each callback.
					try {
						MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2
								+ "," + "下载进度");
						if (downloading) {
							if (downRes != null && !"".equalsIgnoreCase(downRes)) {
								try {
									JSONObject jSONObject = new JSONObject(downRes);
									int size = jSONObject.getInt("size");
									int length = jSONObject.getInt("length");
									//加上判断处length==0
									if(0 == length){
										length = totalProgress;
									}
									MyLog.e(TAG,"downFile:size=" + size + ";length="+ length + ";downRes=" + downRes);
									// 等downLoadFileSize出来后检查sdcard空间
									if (!hasSDCard(length / 1024 / 1024, true)) {
										dismissDialog();
										ToastUtil.show(this, R.string.sdcard_notenough);
										downloading = false;
										PlayUtil.cancelRemoteDownload(indexOfChannel);
										downloadDialog.dismiss();
										break;
									}
									hasDownLoadSize += size;
									downLoadFileSize = length;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// A missing or hidden dialog is rebuilt with progress 0; otherwise the
							// existing one is updated.
							if (downloadDialog != null && downloadDialog.isShowing()) {
								this.createDownloadProDialog(downLoadFileSize,hasDownLoadSize, false);
							} else {
								dismissDialog();
								this.createDownloadProDialog(downLoadFileSize, 0, false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				// 下载完成
				case 34:
					MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2
							+ "," + "下载完成，downloading=" + downloading);
					// On completion, the entry at downloadingIndex is marked so the list can show
					// it and 4099 will refuse to download it again.
					if (downloading) {
						if (downloadDialog != null
								&& downloadDialog.isShowing()) {
							downloadDialog.dismiss();
							downloadDialog = null;
						}
						videoList.get(downloadingIndex).hasDownloaded = true; 
						remoteVideoAdapter.notifyDataSetChanged();
						hasDownLoadSize = 0;
						downLoadFileSize = 0;
						ToastUtil.show(this, R.string.video_download_success);
						downloading = false;
					}
					break;

				// 下载失败
				case 35:
					MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2
							+ "," + "下载失败，downloading=" + downloading);
					// The waiting dialog is always dismissed; the counters are reset only if a
					// download was running.
					dismissDialog();
					if (downloading) {
						if (downloadDialog != null
								&& downloadDialog.isShowing()) {
							downloadDialog.dismiss();
							downloadDialog = null;
						}
						hasDownLoadSize = 0;
						downLoadFileSize = 0;
						ToastUtil.show(this, R.string.video_download_failed);
						downloading = false;
					}
					break;
					
				// 按帧数计算的下载进度
				case 41:
					// Frame-based progress: curFrame is absolute, so it replaces hasDownLoadSize
					// instead of adding to it.
					if (downloading) {
						if (downRes != null) {
							MyLog.e(TAG, "download_sv7:" + downRes);
						}
						if (downRes != null && !"".equalsIgnoreCase(downRes)) {
							try {
								JSONObject jSONObject = new JSONObject(downRes);
								int size = jSONObject.getInt("curFrame");
								int length = jSONObject.getInt("totalFrames");
								if(0 == length){
									length = totalProgress;
								}
								MyLog.e(TAG, "downFile:size=" + size + ";length="+ length + ";downRes=" + downRes);
								if (!hasSDCard(length / 1024 / 1024, true)) {
									dismissDialog();
									ToastUtil.show(this, R.string.sdcard_notenough);
									downloading = false;
									PlayUtil.cancelRemoteDownload(indexOfChannel);
									if (downloadDialog != null) {
										downloadDialog.dismiss();
									}
									break;
								}
								hasDownLoadSize = size;
								downLoadFileSize = length;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						MyLog.e(TAG,"download_sv7--:hasDownLoadSize="+hasDownLoadSize+";downLoadFileSize="+downLoadFileSize);
						if (downloadDialog != null && downloadDialog.isShowing()) {
							this.createDownloadProDialog(downLoadFileSize,hasDownLoadSize, true);
						} else {
							dismissDialog();
							this.createDownloadProDialog(downLoadFileSize, 0, true);
						}
					}
					break;

				default:
					break;
				}
			}

			break;

		// 连接异常断开
		case 161:
			// For this channel, arg2 4, 6 or 7 ends the screen: any download is cancelled and its
			// partial file deleted, the window is disconnected, and the code goes back to the
			// caller as errorCode.
			if (arg1 == indexOfChannel && (arg2 == 4 || arg2 == 6 || arg2 == 7)) {
				try {
					dismissDialog();
					if (null != downloadDialog) {
						downloadDialog.dismiss();
						downloadDialog = null;
					}
					downloading = false;
					downLoadFileSize = 0;
					hasDownLoadSize = 0;
					PlayUtil.cancelRemoteDownload(indexOfChannel);
					File file = new File(downFileFullName);
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopAllFunc();
				PlayUtil.disConnectWindow(indexOfChannel);
				changeLinkState(3,
						R.string.abnormal_closed);
				Intent dvrIntent = new Intent();
				dvrIntent.putExtra("errorCode", arg2);
				setResult(RESULT_OK, dvrIntent);
				finish();
			}
			break;

		// 有录像的日期
		case 185:
			// obj is raw bytes of JSON with "count" and "list"; each list entry has a "date" of 8
			// digits, year, month, day.
			byte[] buffer = (byte[]) obj;
			String checkJson = new String(buffer);
			MyLog.e(TAG, "checkRemoteFileDate-Result；obj=" + checkJson);
			try {
				JSONObject jsonObject = new JSONObject(checkJson);
				int count = jsonObject.getInt("count");
				if (count > 0) {
					JSONArray array = JSON.parseArray(jsonObject.getString("list"));
					for (@SuppressWarnings("rawtypes")
					Iterator iterator = array.iterator(); iterator.hasNext();) {
						com.alibaba.fastjson.JSONObject date = (com.alibaba.fastjson.JSONObject) iterator.next();
						String dateStr = date.getString("date");
						// The date is split by position: characters 0–3 are the year, 4–5 the
						// month and 6–7 the day.
						int year = Integer.parseInt(dateStr.substring(0, 4));
						int month = Integer.parseInt(dateStr.substring(4, 6));
						int day = Integer.parseInt(dateStr.substring(6, 8));
						HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
						dateMap.put("year", year);
						dateMap.put("month", month);
						dateMap.put("day", day);
						// HashMap equality compares contents, so a day already known is not added
						// twice to either collection.
						if(!dateMapList.contains(dateMap)){
							dateMapList.add(dateMap);
							// CalendarDay takes a 0-based month.
							month = month -1;
							CalendarDay calendarDay = CalendarDay.from(year,month,day);
							dates.add(calendarDay);
						}
					}
					// EventDecorator copies the set, so each response adds decorators built from
					// the days known at that time.
					newCalendarView.addDecorators(
							new MySelectorDecorator(this),
		                    new EventDecorator(getResources().getColor(R.color.main1), dates)
		            );
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyLog.e(TAG, "checkRemoteFileDate-checkJson----------=end");
			break;

		// 当天的录像文件列表
		case 163:
			byte[] tempData = (byte[]) obj;
			String tempJson = new String(tempData);
			MyLog.e(TAG, "ceshi_searchRemoteData_Result；obj=" + tempJson);
			try {
				// Rows of {start, end, type}, each time formatted as HH:mm:ss, for the ruler.
				ArrayList<String[]> timeList = new ArrayList<String[]>();
				if (videoList != null) {
					videoList.clear();
				} else {
					videoList = new ArrayList<RemoteVideo>();
				}
				// Cleared so the first entry of this response sets the start position.
				playStartTime = "";

				JSONObject jsonObject = new JSONObject(tempJson);
				int count = jsonObject.getInt("count");
				if (count > 0) {
					JSONArray array = JSON.parseArray(jsonObject
							.getString("list"));
					for (@SuppressWarnings("rawtypes")
					Iterator iterator = array.iterator(); iterator.hasNext();) {
						com.alibaba.fastjson.JSONObject jsonObject2 = (com.alibaba.fastjson.JSONObject) iterator
								.next();
						String date = jsonObject2.getString("date");
						// The selected day as 8 digits, compared with each entry's date.
						String date_ = String.format("%04d%02d%02d",
								year, month, day);
						byte disk = 0;
						if (jsonObject2.containsKey("disk")) {
							disk = (byte) jsonObject2.getIntValue("disk");
						}
						String file = jsonObject2.getString("file");
						// The start time is read from the file name, between index 3 and the last
						// "."; characters 0–2 are not part of the time (character 0 is stored as
						// the kind).
						String startTime = file.substring(3,
								file.lastIndexOf("."));
						// Only the first entry sets the start. If its date is not the selected
						// day, the ruler starts at 00:00:00 of the selected day instead of the
						// file's own time.
						if ("".equalsIgnoreCase(playStartTime)) {
							if (!date.equalsIgnoreCase(date_)) {
								startTime = "000000";
								playStartDate = date_;
							} else {
								playStartDate = date;
							}
							playStartTime = formatTimeByAddDivider(startTime);
							MyLog.e(TAG, "playStartTime=" + playStartTime);
						}
						String endTime = jsonObject2.getString("end");
						int type = 0;
						if (jsonObject2.containsKey("type")) {
							type = jsonObject2.getIntValue("type");
						}
						timeList.add(new String[] {
								formatTimeByAddDivider(startTime),
								formatTimeByAddDivider(endTime),
								String.valueOf(type) });

						RemoteVideo tempVideo = new RemoteVideo();
						tempVideo.fileDisk = disk;
						tempVideo.remoteStartTime = formatTimeByAddDivider(startTime);
						tempVideo.remoteEndTime = formatTimeByAddDivider(endTime);
						// The first character of the file name is kept both as a byte and as a
						// string.
						tempVideo.fileKind = (byte) file.charAt(0);
						tempVideo.remoteKind = String.valueOf(file.charAt(0));
						tempVideo.remoteChannel = String.format("%02d", channelOfChannel);
						tempVideo.fileName = file;
						tempVideo.remoteDate = jsonObject2.getString("date");
						videoList.add(tempVideo);
					}

				}
				// The listener is (re)installed only after videoList is filled, because it reads
				// the list.
				setNumberListener();
				// An empty list shows the no-data text, sets state 8 and parks the ruler at
				// midnight.
				if (timeList.size() != 0) {
					scaleView.setTimeList(timeList);
					scaleView.scrollToTime(playStartTime);
					MyLog.e(TAG,"check failed,scrollToTime=" + playStartTime);
					remoteVideoAdapter.setData(videoList);
					remoteLV.setAdapter(remoteVideoAdapter);
					remoteVideoAdapter.notifyDataSetChanged();
				} else {
					remoteVideoAdapter.setData(videoList);
					remoteVideoAdapter.notifyDataSetChanged();
					noDataTV.setVisibility(View.VISIBLE);
					changeLinkState(8,R.string.video_nodata_failed);
					scaleView.scrollToTime(rulerDefaultPos);
					MyLog.e(TAG,"check failed,scrollToTime=" + rulerDefaultPos);
				}
				loadingFileGifView.setVisibility(View.GONE);
			} catch (JSONException je) {
				je.printStackTrace();
			}
			break;
			
		// 在指定时间播放
		case 4109:
			try {
				// Plays only if the day has files. An active connection seeks inside the stream;
				// otherwise a new playback request is made.
				if (videoList != null && videoList.size() > 0) {
					if (connected) {
						seekToTime(obj.toString());
					} else {
						playAtTime(obj.toString());
						MyLog.v(TAG, "首次播放，playTime = " + obj.toString());
					}
				} else {
					ToastUtil.show(this, getResources().getString(R.string.video_nodata_failed));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 下载录像文件
		case 4099:
			// arg1 is used as a position in videoList.
			RemoteVideo remoteVideo = videoList.get(arg1);
			if (remoteVideo.hasDownloaded) {
				ToastUtil.show(this, R.string.has_downloaded);
				
			} else {
				// Any running playback is stopped before the download starts, and the controls are
				// shown paused.
				if (connecting || connected) {
					stopAllFunc();
					MyLog.v("stopAllFunc", "WHAT_REMOTE_DOWNLOAD_FILE");
					PlayUtil.stopRemoteFile(indexOfChannel, true);
				}
				changeLinkState(3, -1);
				showPauseState();
				this.createDialog(R.string.waiting,true);
				// hasSDCard(0, ...) only checks that storage is present; the size check follows
				// once progress reports a length.
				if (!hasSDCard(0, true)) {
					dismissDialog();
				} else {
					hasDownLoadSize = 0;
					downLoadFileSize = 0;
					MyLog.e(TAG,"download_sv7--00:hasDownLoadSize="+hasDownLoadSize+";downLoadFileSize="+downLoadFileSize);
					downloadDialog = null;
					downloadingIndex = arg1;
					// Device path: "./rec/", then disk × 10 as two digits (disk 1 gives "10", disk
					// 0 gives "00"), then the date folder, then the file name with its extension
					// replaced by ".mp4".
					String acBuffStr = "./rec/"+ String.format("%02d", videoList.get(arg1).fileDisk * 10)
									+ "/"+ videoList.get(arg1).remoteDate+ "/"
									+ videoList.get(arg1).fileName.substring(0,videoList.get(arg1).fileName.lastIndexOf(".")) + ".mp4";
					MyLog.e(TAG, "AboutPlay_RemotePlay_Download_acBuffStr="+ acBuffStr);
					// 用于录像的文件名
					byte[] acBuff = acBuffStr.getBytes();
					// Local target: a folder named after today, with a file named after the
					// current time (HH-mm-ss). Two downloads started in the same second get the
					// same name.
					String localPath = PlayConsts.DOWNLOAD_VIDEO_PATH
							+ DateUtils.getCurrentDate("yyyy-MM-dd")
							+ File.separator;
					String fileName = DateFormat.format("HH-mm-ss",
							Calendar.getInstance(Locale.CHINA)) + ".mp4";
					downFileFullName = localPath + fileName;
					SuperFileUtils.createDirectory(localPath);

					// The timeout is posted before the download starts; any download callback for
					// this channel removes it.
					handler.sendEmptyMessageDelayed(DOWNLOAD_TIME_OUT, 10000);
					// 下载文件
					PlayUtil.startRemoteDownload(indexOfChannel, acBuff, downFileFullName);
					downloading = true;
				}
			}
			
			break;
			
		case 172:
			MyLog.v(TAG, "CALL_PLAY_DOOMED");
			MyLog.v("stopAllFunc", "CALL_PLAY_DOOMED,arg2=" + arg2);
			// Only arg2 6 is handled here, as the end of playback.
			if (6 == arg2) {
				stopAllFunc();
				MyLog.v("stopAllFunc", "CALL_PLAY_DOOMED,arg2=" + arg2);
				changeLinkState(3, R.string.play_over);
				ToastUtil.show(this, R.string.play_over);
			}
			break;
			
		// No download callback within 10 s: the download is cancelled and any partial file
		// deleted.
		case DOWNLOAD_TIME_OUT:
			try {
				dismissDialog();
				downloading = false;
				downLoadFileSize = 0;
				hasDownLoadSize = 0;
				PlayUtil.cancelRemoteDownload(indexOfChannel);
				File file = new File(downFileFullName);
				if (file.exists()) {
					file.delete();
				}
				ToastUtil.show(this, R.string.video_download_failed);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Every native notification is re-posted with the same fields, so onHandler processes them
		// in order through the handler's message queue.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stored before super so code reacting to the change sees the new orientation.
		playConfiguration = newConfig;
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Sizes the viewport for the orientation being switched to. It runs before the rotation, so a
	 * non-landscape screen gets landscape dimensions (screen height × screen width).
	 */
	public void changeOriginSize(){
		//重置视角为原始大小
		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);
		int orginWidth = mScreenWidth;
		int orginHeight = (int)(mScreenWidth*viewPortion);
		if (2 != playConfiguration.orientation) {
			orginWidth = mScreenHeight;
			orginHeight = mScreenWidth;
		}
		
		
		channel.setLastPortWidth(orginWidth);
		channel.setLastPortHeight(orginHeight);
		PlayUtil.setViewPort(indexOfChannel, 0, 0, orginWidth, orginHeight);
	}

	/**
	 * The viewport is reset first, so a zoomed or panned view does not carry over into the new
	 * layout.
	 */
	private void changeOrientation() {

		//调用跳转时置为原始大小
		changeOriginSize();

		// In landscape, the portrait layout and top bar are restored and the overlay hidden;
		// otherwise the surface is made full screen in landscape.
		if (2 == playConfiguration.orientation) {
			playLayout.setLayoutParams(reParamsVer);
			playSurface.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);

			fullScreen(false);
			playHorRL.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			playLayout.setLayoutParams(reParamsHor);
			playSurface.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);

			fullScreen(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}

	private CustomDialog downloadDialog;
	private SeekBar seekBar = null;
	private TextView progressTV = null;
	private TextView tipTV = null;
	private int hasDownLoadSize = 0, downLoadFileSize = 0;
	private boolean downloading = false;
	private int downloadingIndex = -1;
	private String downFileFullName = "";

	/**
	 * Builds the download dialog once and then only updates it. isFrameProgress shows raw frame
	 * counts; otherwise bytes are shown in KB.
	 */
	private void createDownloadProDialog(int max, int progress,
			boolean isFrameProgress) {
		int downProcess = 0;
		int percent = 0;
		if (isFrameProgress) {
			// The percentage uses float division; for example, 512000 of 1024000 bytes gives 50%
			// and "500KB/1000KB". With max 0 and progress 0, NaN casts to 0%.
			percent = (int) ((progress / (float) max) * 100);
			downProcess = progress;
		} else {
			percent = (int) ((progress / (float) max) * 100);
			downProcess = progress / 1024;
			max = max / 1024;
		}
		MyLog.e(TAG,"download_sv7--1111:downProcess="+downProcess+";max="+max);
		// Cancel stops the download, deletes the partial file and clears the dialog reference so
		// the next progress callback builds a fresh dialog.
		if (downloadDialog == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_download, null);
			tipTV = (TextView) layout.findViewById(R.id.tip_textview);
			seekBar = (SeekBar) layout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) layout
					.findViewById(R.id.progress_textview);
			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(layout);
			builder.setNegativeButton(R.string.cancel,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloading = false;
							MyLog.e(TAG, "Cancel Download");
							PlayUtil.cancelRemoteDownload(indexOfChannel);
							MyLog.e(TAG, "CALL_DOWNLOAD-cancelRemoteDownload;");
							File downFile = new File(downFileFullName);
							if (downFile.exists()) {
								downFile.delete();
							}
							dialog.dismiss();
							downloadDialog = null;
							hasDownLoadSize = 0;
							downLoadFileSize = 0;
						}
					});
			downloadDialog = builder.create();
			downloadDialog.setCancelable(false);
			// The bar maximum is set only when the dialog is built; later callbacks change only
			// the progress and text.
			seekBar.setMax(max);
		}
		
		seekBar.setProgress(downProcess);
		progressTV.setText(percent + "%");
		// Frame mode hides the KB text, because frames have no size unit.
		if (isFrameProgress) {
			tipTV.setVisibility(View.GONE);
		} else {
			tipTV.setText(downProcess + "KB/" + max + "KB");
		}
		
		downloadDialog.show();

	}

	@Override
	protected void onPause() {
		// Recording, audio and pause are undone whenever the screen leaves the foreground.
		stopAllFunc();
		MyLog.v("stopAllFunc", "onPause");
		super.onPause();
	}

	/**
	 * Two pager pages: the normal controls and the speed controls, both wired to onClick; the
	 * indicator count matches the two pages.
	 */
	private void initViewPager() {
		mSpeedTxt = (TextView) findViewById(R.id.tv_speed);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		mIndicator = (DotView) findViewById(R.id.indicator);
		mIndicator.setNum(2);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View normalView = mInflater.inflate(
				R.layout.playback_view_normal, null);
		soundImg = (ImageView) normalView.findViewById(R.id.sound_img);
		captureImg = (ImageView) normalView.findViewById(R.id.capture_img);
		playImg = (ImageView) normalView.findViewById(R.id.play_img);
		recordImg = (ImageView) normalView.findViewById(R.id.record_img);
		fullImg = (ImageView) normalView.findViewById(R.id.full_img);
		soundImg.setOnClickListener(this);
		captureImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		recordImg.setOnClickListener(this);
		fullImg.setOnClickListener(this);
		playImg.setImageResource(R.drawable.selector_remote_play_pause);

		View speedView = mInflater.inflate(
				R.layout.playback_view_speed, null);
		mPlayAccelerate = (ImageView) speedView.findViewById(R.id.iv_play_accelerate);
		mPlayDecelerate = (ImageView) speedView.findViewById(R.id.iv_play_decelerate);
		mPlayRestore = (ImageView) speedView .findViewById(R.id.iv_play_restore);
		mPlayAccelerate.setOnClickListener(this);
		mPlayDecelerate.setOnClickListener(this);
		mPlayRestore.setOnClickListener(this);

		mViews = new ArrayList<View>();
		mViews.add(normalView);
		mViews.add(speedView);
		mPagerAdapter = new PlaybackViewPagerAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * isManual true means a user press; replays from the restart handler pass false so they can
	 * run before connected is set.
	 */
	private void handlePlaySpeed(int id, boolean isManual) {
		// 先判断是否连接
		if (!connected && isManual) {
			ToastUtil.show(this, R.string.wait_connect);
			return;
		}
		// Speed changes are refused while paused, whether manual or replayed.
		if (isPaused) {
			ToastUtil.show(this, R.string.wait_restart);
			return;
		}

		if (id == R.id.iv_play_accelerate) {
			showTips(R.string.play_accelerate);
			PlayUtil.fasterRemotePlay(indexOfChannel);

		} else if (id == R.id.iv_play_decelerate) {
			showTips(R.string.play_decelerate);
			PlayUtil.slowDownRemotePlay(indexOfChannel);

		} else if (id == R.id.iv_play_restore) {
			showTips(R.string.play_restore);
			PlayUtil.normalRemotePlay(indexOfChannel);
		}
	}

	private void showTips(int resId) {
		// read once: back's worker thread sets it to null
		SimpleTask hiddenTipsTask = mHiddenTipsTask;
		if (hiddenTipsTask == null) {
			return;
		}
		// The label is refreshed only when hidden or showing another message; repeated presses of
		// the same button do not restart the 3 s timer.
		if (mSpeedTxt.getVisibility() == View.GONE
				|| resId != mCurrentResId) {
			mCurrentResId = resId;
			mSpeedTxt.setText(resId);
			mSpeedTxt.setVisibility(View.VISIBLE);
			hiddenTipsTask.cancel();
			hiddenTipsTask.restart();
			SimpleTask.postDelay(hiddenTipsTask,
					3000L);
		}
	}

	/**
	 * Drives the timed hiding of the speed label; onFinish hides the label when called with false.
	 */
	private SimpleTask mHiddenTipsTask = new SimpleTask() {

		@Override
		public void doInBackground() {
		}

		@Override
		public void onFinish(boolean isSuccess) {
			if (!isSuccess) {
				mSpeedTxt.setVisibility(View.GONE);
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			mIndicator.setSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Turns surface gestures into a viewport rectangle (left, bottom, width, height) in surface
	 * pixels and sends it to the player; the current rectangle is kept in channel.
	 */
	final MyGestureDispatcher dispatcher = new MyGestureDispatcher(
			new MyGestureDispatcher.OnGestureListener() {
				@Override
				public void onGesture(int gestureType, int direction, Point offset,
						Point point) {
					// Width and height are the visible surface; the stored viewport may be larger
					// when zoomed.
					int width = playSurface.getWidth();
					int height = playSurface.getHeight();
					int originLeft = channel.getLastPortLeft();
					int originBottom = channel.getLastPortBottom();
					int originWidth = channel.getLastPortWidth();
					int originHeight = channel.getLastPortHeight();
					int needSend = 0;

					// Gesture types 1–4 pan by the offset, 5–6 zoom around the touch point, and 7
					// is a tap.
					switch (gestureType) {
					// 拖动
					case 1:
					case 3:
						originLeft += offset.x;
						originBottom += offset.y;

						needSend = 1;
						break;

					case 2:
					case 4:
						originLeft += offset.x;
						originBottom += offset.y;

						needSend = 1;
						break;

					// 缩放
					case 5:
					case 6:
						// Zooming out is ignored once the view already fits the surface.
						if (originWidth > width || direction > 0) {
							float radio_x = offset.x / (float) width;
							float radio_y = offset.y / (float) height;
							// Zooming in takes the larger of the x and y ratios, zooming out the
							// smaller.
							float radio = (direction > 0) ? ((radio_x > radio_y) ? radio_x
									: radio_y)
									: ((radio_x < radio_y) ? radio_x : radio_y);
							// The distance from the viewport's left/bottom edge to the touch
							// point; the y value is flipped because the viewport is measured from
							// the bottom.
							int changeX = point.x - originLeft, changeY = height
									- point.y - originBottom;

							// Scaling that distance keeps the touched content under the finger.
							// Example: width 1000, offset.x 200 gives ratio 0.2; with point.x 500
							// and left 0, left becomes 500 − 600 = −100 and the width 1200.
							originLeft = point.x
									- (int) (changeX * (radio + 1));
							originBottom = height - point.y
									- (int) (changeY * (radio + 1));
							originWidth = (int) (originWidth * (radio + 1));
							originHeight = (int) (originHeight * (radio + 1));

							// Shrinking below the surface snaps back to exactly the surface size
							// at the origin.
							if (originWidth <= width || originHeight < height) {
								originWidth = width;
								originHeight = height;
								originLeft = 0;
								originBottom = 0;
							} else if (originWidth > 4000 || originHeight > 4000) {
								int w0 = channel.getLastPortWidth();
								int h0 = channel.getLastPortHeight();
								float wRadio = 0f;
								if(w0 > h0){
									wRadio = 4000/(float)w0;
									originHeight = (int) (h0 * wRadio);
									originWidth = 4000;
								}else{
									wRadio = 4000/(float)h0;
									originWidth = (int) (w0 * wRadio);
									originHeight = 4000;
								}
								
								originLeft = point.x - (int) (changeX * wRadio);
								originBottom = height - point.y - (int) (changeY * wRadio);
							}

							needSend = 2;
						}
						break;

					// 单击
					case 7:
						if (2 == playConfiguration.orientation) {
							if (playHorRL.getVisibility() == View.VISIBLE) {
								playHorRL.setVisibility(View.GONE);
							} else {
								playHorRL.setVisibility(View.VISIBLE);
							}
						}
						// A tap only toggles the overlay; needSend 3 sends no viewport.
						needSend = 3;
						break;
					default:
						needSend = 0;
						break;
					}

					// Clamp so the viewport always covers the surface: left stays between width −
					// viewport width and 0. Example: width 1080, viewport 2160, left −1500 gives
					// −1080.
					if (needSend == 1 || needSend == 2) {
						if (originLeft + originWidth < width) {
							originLeft = width - originWidth;
						} else if (originLeft > 0) {
							originLeft = 0;
						}

						if (originBottom + originHeight < height) {
							originBottom = height - originHeight;
						} else if (originBottom > 0) {
							originBottom = 0;
						}

						channel.setLastPortLeft(originLeft);
						channel.setLastPortBottom(originBottom);
						channel.setLastPortWidth(originWidth);
						channel.setLastPortHeight(originHeight);

						PlayUtil.setViewPort(indexOfChannel, originLeft,
								originBottom, originWidth, originHeight);
					}
				}
			});

	/**
	 * Turns yyyyMMdd into yyyy-MM-dd; the second index is 7 because the first dash has already
	 * shifted the text.
	 */
	public String formatDateByAddDivider(String str) {
		StringBuilder sBuilder = new StringBuilder(str);
		sBuilder.insert(4, "-");
		sBuilder.insert(7, "-");
		return sBuilder.toString();
	}

	/**
	 * Turns HHmmss into HH:mm:ss; for example "083015" becomes "08:30:15". The input must have at
	 * least 4 characters.
	 */
	public String formatTimeByAddDivider(String str) {
		StringBuilder sBuilder = new StringBuilder(str);
		sBuilder.insert(2, ":");
		sBuilder.insert(5, ":");
		return sBuilder.toString();
	}

	/**
	 * Used while connected: it only shows the playback view and asks the player to jump to
	 * playTime ("date time").
	 */
	private void seekToTime(String playTime) {
		frameCount = 0;
		MyLog.v(TAG, "seekToTime，playTime = " + playTime);
		remotePlayLayout.setVisibility(View.VISIBLE);
		remoteFileListLayout.setVisibility(View.GONE);
		mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
		MyLog.e(TAG,"connecting,seekToTime=" + playTime);
		PlayUtil.remoteSeek(indexOfChannel, playTime);
	}

	
	/**
	 * Used when not connected: it cancels pending play requests, moves the ruler to the time part,
	 * sets the connecting state and requests playback.
	 */
	private void playAtTime(String playTime) {
		frameCount = 0;
		handler.removeMessages(4109);
		mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
		// The ruler takes only the part after the space, the HH:mm:ss time.
		scaleView.scrollToTime(playTime.substring((playTime.indexOf(" ") + 1), playTime.length()));
		changeLinkState(1,R.string.connecting1);
		// The device channel is passed as channelOfChannel − 1.
		MyLog.e(TAG,"connecting,playAtTime=" + playTime);
		// 发起远程录像文件回放请求
		PlayUtil.playRemoteFile(indexOfChannel, channelOfChannel-1,
				playTime, hasTimeStamp);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Draws a dot under each day in the set; the set is copied, so later additions to dates need a
	 * new decorator.
	 */
	public class EventDecorator implements DayViewDecorator {
        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {
            this.color = color;
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(7, color));
        }
    }

	/**
	 * Applies the selection drawable to every day.
	 */
	public class MySelectorDecorator implements DayViewDecorator {

		private final Drawable drawable;

		public MySelectorDecorator(Activity context) {
			drawable = context.getResources().getDrawable(R.drawable.calendar_date_selector);
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setSelectionDrawable(drawable);
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			return true;
		}
	}
	
	/**
	 * Shows the pause icons and hides the central play icon.
	 */
	public void showPlayState() {
		playImg.setImageResource(R.drawable.selector_remote_play_pause);
		playIV.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
		playIV.setVisibility(View.GONE);
	}

	/**
	 * Shows the play icons and the central play icon, so tapping the surface area can resume.
	 */
	public void showPauseState() {
		playImg.setImageResource(R.drawable.selector_remote_play);
		playIV.setImageResource(R.drawable.selector_remote_play);
		playHImg.setImageResource(R.drawable.ic_remote_play_hor);
		playIV.setVisibility(View.VISIBLE);
	}
}
