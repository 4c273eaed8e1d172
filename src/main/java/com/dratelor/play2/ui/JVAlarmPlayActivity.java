/*
 * Plays back one recorded alarm clip for a single device channel. On entry it closes the channel's
 * live stream and enables remote play. Playback starts from the intent's acBuffStr once the video
 * surface exists, and freeMe reopens the live stream. Each native callback arrives through
 * onNotify and is queued on handler as a message, and the onHandler override reacts to each
 * message code: connection state, total length, progress, end or failure, and download status. The
 * flags connected, connecting, isPaused and downloading decide which buttons act. The Channel
 * object holds the current video viewport, which the pinch/pan handler, the orientation switch and
 * the length callback all share.
 */
package com.dratelor.play2.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.view.CircleProgressBar;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JVAlarmPlayActivity extends PlayActivity {
	private static final String TAG = "JVAlarmPlayActivity";

	/**
	 * indexOfChannel is the window index passed to every PlayUtil and Jni call here;
	 * channelOfChannel is only used again in freeMe, to reopen the live stream. Both default to 0
	 * when the intent lacks them.
	 */
	private int indexOfChannel, channelOfChannel;

	/**
	 * Expected to look like "part1-part2"; initUi shows the two halves in the top bar and in the
	 * landscape title views.
	 */
	private String title;

	// 摄像头对象
	private Channel channel = new Channel();

	// 播放窗口
	private RelativeLayout playLayout;
	private SurfaceView playSurface; // 获取视频的surfaceview
	private SurfaceHolder holder;

	private GifView loadingGifView;

	/**
	 * Set and cleared by changeLinkState and by the play-over branch. Sound, capture and
	 * play/pause clicks do nothing useful until this is true.
	 */
	private boolean connected = false;
	private boolean connecting = false;

	private TopBarLayout mTopBarView;

	private ImageView playCenterIV;
	private TextView linkStateTV;

	private RelativeLayout playHorRL;

	private ImageView backHImg, playHImg, soundHImg, captureHImg;
	private ImageView downloadHImg;
	/** 声音，抓图，播放，下载，全屏 */
	private ImageView soundImg, captureImg, playImg, downloadImg, fullImg;

	private TextView title1HTV, title2HTV;

	private TextView currentTimeVerTV, totalTimeVerTV;
	private TextView currentTimeHorTV, totalTimeHorTV;

	/**
	 * Values share the units of the native "total" and "time" fields, which are divided by 1000
	 * before formatting as seconds. seekProgress follows the bar while it is dragged and is
	 * applied only when the drag ends.
	 */
	private int totalProgress, currentProgress = 0, seekProgress;

	private SeekBar progressBarHor, progressBarVer;

	/** 播放前拖出详情页/进入后台 ==》 回来时不自动播放 */
	private boolean isPausedBeforeOnPause = false;

	/**
	 * True after pausePlay and false after goonPlay. It is also cleared when the link fails or
	 * playback ends, so a later surfaceCreated restarts playback instead of resuming.
	 */
	private boolean isPaused = false;

	/**
	 * Shared by the portrait and landscape seek bars, so a drag on either one seeks the same
	 * playback.
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// onProgressChanged also fires for the setProgress calls made by progress updates. The
			// seek therefore uses whatever value was last set, which after a user drag is the
			// released position.
			currentProgress = seekProgress;
			PlayUtil.octSeekToTime(indexOfChannel, seekProgress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekProgress = progress;
		}
	};

	@Override
	protected void initSettings() {
		// Reads the clip descriptor, title, alarm time and channel indices. These must be set
		// before initUi, which splits title, and before surfaceCreated, which plays acBuffStr.
		Intent intent = this.getIntent();
		if (intent != null) {
			acBuffStr = intent.getStringExtra("acBuffStr");
			title = intent.getStringExtra("title");
			alarmTime = intent.getStringExtra("alarmTime");
			indexOfChannel = intent.getIntExtra("indexOfChannel", 0);
			channelOfChannel = intent.getIntExtra("channelOfChannel", 0);
		}

		// The live stream is closed before remote play is enabled. freeMe reverses the first step
		// on the way out and backAndFinish reverses the second.
		PlayUtil.octStreamClose(indexOfChannel); // 告警进入先关闭直播
		PlayUtil.enableRemotePlay(indexOfChannel, true);

		MyLog.e(TAG, "sdffsdf7--a-index=" + indexOfChannel
				+ "--1:octStreamClose;2:enableRemotePlay(true)");
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initUi() {
		super.initUi();

		setContentView(R.layout.activity_alarm_play);

		// The portrait surface spans the screen width and is width_280 pixels tall. The Margin50
		// copy is the same size but pinned to the parent top with a margin_50 top offset, and is
		// used for the control layout.
		reParamsVer = new RelativeLayout.LayoutParams(mScreenWidth,
				getResources().getDimensionPixelSize(R.dimen.width_280));
		reParamsVerMargin50 = new RelativeLayout.LayoutParams(mScreenWidth,
				getResources().getDimensionPixelSize(R.dimen.width_280));
		// Landscape params pass mScreenHeight as width and mScreenWidth as height, the two stored
		// dimensions exchanged for the rotated screen.
		reParamsHor = new RelativeLayout.LayoutParams(mScreenHeight, mScreenWidth);
		reParamsVerMargin50.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		reParamsVerMargin50.setMargins(0, getResources()
				.getDimensionPixelSize(R.dimen.margin_50), 0, 0);

		mTopBarView = getTopBarView();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, "", this);
		mTopBarView.setTopBarBackgroundResource(R.color.bg_remoteplaylayout);
		mTopBarView.showContentRlyt2(true);

		// 控制区域
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		// 视频显示区域
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		playSurface.setOnClickListener(this);
		
		playLayout.setLayoutParams(reParamsVerMargin50);
		playSurface.setLayoutParams(reParamsVer);

		// Every touch on the surface goes to the gesture dispatcher, which pans, zooms and handles
		// single taps (type 7).
		playSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return dispatcher.motion(event);
			}
		});

		loadingGifView = (GifView) findViewById(R.id.loading_gifview);
		linkStateTV = (TextView) findViewById(R.id.linkstate);
		linkStateTV.setVisibility(View.VISIBLE);
		// 连接按钮
		playCenterIV = (ImageView) findViewById(R.id.play_imageview);
		playCenterIV.setImageResource(R.drawable.selector_remote_play_pause);
		playCenterIV.setOnClickListener(this);
		// 转菊花
		loadingGifView.setVisibility(View.VISIBLE);

		// seekbar
		progressBarVer = (SeekBar) findViewById(R.id.playback_seekback_ver);
		progressBarHor = (SeekBar) findViewById(R.id.playback_seekback_hor);

		progressBarVer.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBarHor.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		currentTimeVerTV = (TextView) findViewById(R.id.current_pos_ver_textview);
		totalTimeVerTV = (TextView) findViewById(R.id.total_ver_textview);
		downloadBgImg = (ImageView) findViewById(R.id.download_bg_ver_img);
		mDownloadBarVer = (CircleProgressBar)findViewById(R.id.download_progress_v);
		// 音频抓图播放下载全屏按钮
		soundImg = (ImageView) findViewById(R.id.sound_img);
		captureImg = (ImageView) findViewById(R.id.capture_img);
		playImg = (ImageView) findViewById(R.id.play_img);
		downloadImg = (ImageView) findViewById(R.id.download_img);
		fullImg = (ImageView) findViewById(R.id.full_img);
		// 按钮事件监听
		soundImg.setOnClickListener(this);
		captureImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		downloadImg.setOnClickListener(this);
		fullImg.setOnClickListener(this);

		title1HTV = (TextView) findViewById(R.id.title_htextview1);
		title2HTV = (TextView) findViewById(R.id.title_htextview2);
		// split with limit -1 keeps empty pieces, so "A-" gives ["A", ""]. "A-B-C" gives three
		// pieces, and only "A" and "B" are shown.
		if (title != null && !title.equalsIgnoreCase("")
				&& title.contains("-")) {
			String[] titleStrs = title.split("-", -1);
			title1HTV.setText(titleStrs[0]);
			title2HTV.setText(titleStrs[1]);

			mTopBarView.setTitle2(titleStrs[0], titleStrs[1]);
		}

		playHorRL = (RelativeLayout) findViewById(R.id.alarm_hor_layout);

		backHImg = (ImageView) findViewById(R.id.left_himg);
		playHImg = (ImageView) findViewById(R.id.play_himg);
		soundHImg = (ImageView) findViewById(R.id.sound_himg);
		captureHImg = (ImageView) findViewById(R.id.capture_himg);
		downloadHImg = (ImageView) findViewById(R.id.download_himg);
		downloadBgHImg = (ImageView) findViewById(R.id.download_bg_hor_img);

		backHImg.setOnClickListener(JVAlarmPlayActivity.this);
		playHImg.setOnClickListener(JVAlarmPlayActivity.this);
		soundHImg.setOnClickListener(JVAlarmPlayActivity.this);
		captureHImg.setOnClickListener(JVAlarmPlayActivity.this);
		downloadHImg.setOnClickListener(JVAlarmPlayActivity.this);
		playHImg.setImageResource(R.drawable.selector_alarm_pause);

		currentTimeHorTV = (TextView) findViewById(R.id.current_pos_hor_textview);
		totalTimeHorTV = (TextView) findViewById(R.id.total_hor_textview);
		mDownloadBarHor = (CircleProgressBar)findViewById(R.id.download_progress_h);

		// 为SurfaceHolder添加回调
		holder = playSurface.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				// 屏幕锁屏调用，surfaceDestroyed也会调用
				PlayUtil.pauseSurface(indexOfChannel);
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				// 屏幕解锁，surfaceCreated调用
				MyLog.e(TAG, "生命周期-surfaceCreated，connected="
						+ connected + "；isPaused=" + isPaused);
				// Returning from onPause with an open link. If the user had already paused before
				// leaving, it stays paused; otherwise onPause paused it and playback resumes here.
				if (connected && isPaused) {
					if (isPausedBeforeOnPause) {
						isPaused = true;
						showPausePlayState();
					} else {
						goonPlay();
					}
				} else {
					// This path covers the first surface creation and any case where the link is
					// closed or playing. It reattaches the surface and (re)starts playback from
					// acBuffStr.
					int ceshiResumeRes = PlayUtil.resumeSurface(indexOfChannel,
							arg0.getSurface());
					MyLog.e(TAG, "ceshi_resumeRes=" + ceshiResumeRes);

					MyLog.e(TAG, "sdffsdf7--b-index=" + indexOfChannel
							+ "--1:resumeSurface;2:octPlayRemoteFile:acBuffStr="
							+ acBuffStr);

					playByAcBufferStr(acBuffStr, alarmTime);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
			}
		});

		// Only the origin is reset here. The viewport width and height are filled in when the
		// total-length message (167/8) arrives or when the orientation changes.
		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);
	}

	/**
	 * Maps linkState 1, 2, 3 or 8 to the connected/connecting flags and to which of the center
	 * play button, status text and loading animation show. Any other value changes nothing. text
	 * is a string resource id.
	 */
	public void changeLinkState(int linkState, int text) {
		switch (linkState) {
		case 1:
			// 连接中
			connected = false;
			connecting = true;
			playCenterIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(text);
			loadingGifView.setVisibility(View.VISIBLE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			break;
		case 2:
			// 连接成功
			connected = true;
			connecting = false;
			playCenterIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.GONE);
			loadingGifView.setVisibility(View.GONE);
			break;
		case 3:
			// 连接失败 显示连接失败错误码
			isPaused = false;

			connected = false;
			connecting = false;
			playCenterIV.setVisibility(View.VISIBLE); // 可以播放
			// Resource ids are positive, so passing 0 or a negative value hides the status text
			// instead of showing an error.
			if (text > 0) {
				linkStateTV.setText(text);
				linkStateTV.setVisibility(View.VISIBLE);
			} else {
				linkStateTV.setVisibility(View.GONE);
			}
			loadingGifView.setVisibility(View.GONE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);

			break;
		case 8:
			// 隐藏
			connected = false;
			connecting = false;
			playCenterIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(text);
			loadingGifView.setVisibility(View.GONE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			break;
		}

	}

	/**
	 * Messages come from onNotify (native callbacks) or from onClick (4099). Branches that check
	 * arg1 against indexOfChannel ignore reports for other windows.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case 161:
			// 连接异常则断开并退出
			if (arg1 == indexOfChannel) {
				switch (arg2) {
				// Codes -3, 25, 1 and 2 are ignored here. Any other code tears the link down and
				// ends the activity.
				case -3:
				case 25:
					break;
				case 1:
				case 2:
					break;
				default:
					stopAllFunc();
					// Only code 50 adds a timeout toast; every non-ignored code still disconnects
					// and closes.
					if (50 == arg2) {
						ToastUtil.show(this, R.string.out_of_time);
					}
					PlayUtil.disConnectWindow(indexOfChannel);

					MyLog.e(TAG, "sdffsdf7--c-index=" + indexOfChannel
							+ "--1:Jni.disConnect;");

					changeLinkState(3, R.string.abnormal_closed);
					// The error code is returned to the caller as extra "errorCode" with
					// RESULT_OK, so the caller must read the extra to tell a failure apart.
					Intent intent = new Intent();
					intent.putExtra("errorCode", arg2);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
			}
			break;
		case 167:
			// 回放进度与状态
			switch (arg2) {
			// Logged as a play error. The activity leaves one second later through
			// backMethod(false), which skips the landscape-to-portrait step and asks first only if
			// a download is running.
			case 57:
				stopAllFunc();
				MyLog.e(TAG, "PlayEnd_PLAY_ERROR");
				changeLinkState(3, R.string.play_failed);
				ToastUtil.show(this, R.string.play_failed);
				SimpleTask.postDelay(new SimpleTask() {
					@Override
					public void onFinish(boolean result) {
						backMethod(false);
					}

					@Override
					public void doInBackground() {
					}
				}, 1000);
				break;
			// Unlike the error and timeout branches, this keeps the screen open. It shows the
			// center play button so play_imageview can restart the clip.
			case 50:
				// 播放结束
				stopAllFunc();
				ToastUtil.show(this, R.string.play_over);
				MyLog.e(TAG, "PlayEnd_PLAY_OVER");
				playCenterIV.setVisibility(View.VISIBLE);
				playCenterIV.setImageResource(R.drawable.selector_remote_play);
				currentProgress = 0;
				progressBarVer.setProgress(currentProgress);
				progressBarHor.setProgress(currentProgress);

				connected = false;
				connecting = false;
				isPaused = false;
				// Seeking is disabled after the end. playByAcBufferStr enables both bars again
				// when the clip restarts.
				progressBarVer.setEnabled(false);
				progressBarHor.setEnabled(false);
				playImg.setImageResource(R.drawable.selector_alarm_play);
				playHImg.setImageResource(R.drawable.selector_alarm_play);

				currentTimeVerTV.setText(""
						+ getTimeBySeconds(currentProgress / 1000));
				currentTimeHorTV.setText(""
						+ getTimeBySeconds(currentProgress / 1000));
				break;
			case 119:
				stopAllFunc();
				MyLog.e(TAG, "PlayEnd_PLAY_TIMEOUT");
				ToastUtil.show(this, R.string.play_timeout);
				backMethod(false);
				break;
			// The first info message marks the link as connected and carries the clip length in
			// "total". The viewport is reset to the whole surface size for the current
			// orientation.
			case 8:
				// 获取到回放信息（总时长）
				changeLinkState(2, R.string.connecting1);

				try {
					JSONObject infoObj = new JSONObject(obj.toString());
					totalProgress = infoObj.optInt("total");
					totalTimeVerTV.setText(""
							+ getTimeBySeconds(totalProgress / 1000));
					totalTimeHorTV.setText(""
							+ getTimeBySeconds(totalProgress / 1000));
					MyLog.e(TAG, "totalProgress=" + totalProgress);
					progressBarVer.setMax(totalProgress);
					progressBarHor.setMax(totalProgress);

					channel.setLastPortLeft(0);
					channel.setLastPortBottom(0);
					int portWidth, portHeight;
					// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. The viewport
					// then takes the full rotated screen; otherwise it takes full width by the
					// width_280 dimension.
					if (2 == playConfiguration.orientation) {
						// 横屏
						portWidth = mScreenHeight;
						portHeight = mScreenWidth;
					} else {
						// 竖屏
						portWidth = mScreenWidth;
						portHeight = getResources()
								.getDimensionPixelSize(R.dimen.width_280);
					}
					channel.setLastPortWidth(portWidth);
					channel.setLastPortHeight(portHeight);
					PlayUtil.setViewPort(indexOfChannel, 0, 0, portWidth,
							portHeight);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				break;
			// Progress reports carry "time" in the same units as "total". A missing key or bad
			// JSON is caught and the update is skipped.
			case 1:
			case 2:
			case 3:
				// 播放进度
				if (obj != null) {
					try {
						JSONObject json = new JSONObject(obj.toString());
						currentProgress = json.getInt("time");
						currentTimeVerTV.setText(""
								+ getTimeBySeconds(currentProgress / 1000));
						currentTimeHorTV.setText(""
								+ getTimeBySeconds(currentProgress / 1000));
						progressBarVer.setProgress(currentProgress);
						progressBarHor.setProgress(currentProgress);

						MyLog.e(TAG, "currentProgress=" + currentProgress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			break;
		case 172:
			// 回放结束
			stopAllFunc();
			// Only arg2 6 is treated as a finished clip that closes the screen. Other values just
			// stop audio.
			if (6 == arg2) {
				changeLinkState(3, R.string.play_over);
				ToastUtil.show(this, R.string.play_over);
				backMethod(false);
			}

			break;
		case 2:
			// 更新录像数量
			updateRecordCount(arg1);
			break;
		// Sent by onClick when the download button is pressed and nothing has been downloaded yet.
		// Nothing starts unless hasSDCard(0, true) returns true.
		case 4099:
			// 开始下载
			if (hasSDCard(0, true)) {
				downloadImg.setVisibility(View.GONE);
				downloadHImg.setVisibility(View.GONE);

				mDownloadBarVer.setVisibility(View.VISIBLE);
				mDownloadBarHor.setVisibility(View.VISIBLE);
				downloadBgImg.setVisibility(View.VISIBLE);
				downloadBgHImg.setVisibility(View.VISIBLE);

				mDownloadBarVer.setOnClickListener(this);
				mDownloadBarHor.setOnClickListener(this);

				hasDownLoadSize = 0;
				downLoadFileSize = 0;

				// Files go under DOWNLOAD_VIDEO_PATH in a folder named by the current yyyy-MM-dd
				// date, named by HH-mm-ss time with an .mp4 suffix. Two downloads started in the
				// same second would get the same name.
				String fileFold = PlayConsts.DOWNLOAD_VIDEO_PATH
						+ DateUtils.getCurrentDate("yyyy-MM-dd")
						+ File.separator;
				String fileDate = "" + DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA))
						+ ".mp4";
				// 指定文件名 （文件）
				downFileFullName = fileFold + fileDate;
				// 创建文件目录
				SuperFileUtils.createDirectory(fileFold);
				// 执行下载命令

				new Thread(new Runnable() {
					@Override
					public void run() {
						// The file name is set before the download request, and both run on a new
						// thread rather than in this handler branch.
						Jni.setDownloadFileName(indexOfChannel,
								downFileFullName);

						PlayUtil.octDownloadFile(indexOfChannel, acBuffStr, 0);
					}
				}).start();

				// downloading is set right after the thread starts, not when the device confirms.
				// cancelDownload and the back dialog check it.
				downloading = true;
				mDownloadBarVer.setInnerText(getString(R.string.dev_update_downloading_cancel));
				mDownloadBarHor.setInnerText(getString(R.string.dev_update_downloading_cancel));
			}
			break;
		case 166:
			// 下载状态
			if (arg1 == indexOfChannel) {
				switch (arg2) {
				// Failure restores the download buttons and hides both circular bars.
				case 35:
					downloading = false;

					downloadImg.setVisibility(View.VISIBLE);
					downloadHImg.setVisibility(View.VISIBLE);

					mDownloadBarVer.setVisibility(View.GONE);
					mDownloadBarHor.setVisibility(View.GONE);
					downloadBgImg.setVisibility(View.GONE);
					downloadBgHImg.setVisibility(View.GONE);

					hasDownLoadSize = 0;
					downLoadFileSize = 0;

					// 下载失败
					ToastUtil.show(this, R.string.video_download_failed);
					break;
				case 34:
					// Status 34 ends every download. manulCancelDownload, set by cancelDownload,
					// marks it as a user cancel, so the success toast is skipped and downloaded
					// stays false, allowing another download.
					if (manulCancelDownload) {
						downloading = false;
						downloaded = false;
						// 人工取消
						manulCancelDownload = false;
						mDownloadBarVer.setInnerText(getString(R.string.dev_update_downloaded));
						mDownloadBarHor.setInnerText(getString(R.string.dev_update_downloaded));
						hasDownLoadSize = 0;
						downLoadFileSize = 0;
					} else {
						downloading = false;
						downloaded = true;
						// 下载成功
						ToastUtil.show(this, R.string.video_download_success);
						mDownloadBarVer.setInnerText(getString(R.string.dev_update_downloaded));
						mDownloadBarHor.setInnerText(getString(R.string.dev_update_downloaded));
						hasDownLoadSize = 0;
						downLoadFileSize = 0;
					}
					break;
				case 41:
					// Status 41 only updates progress while a download is active. Reports after a
					// cancel are ignored.
					if (downloading && obj != null) {
						String value = obj.toString();
						MyLog.e(TAG, "download_sv7:" + value);
						if (value == null || "".equalsIgnoreCase(value)) {
							break;
						}
						try {
							JSONObject json = new JSONObject(value);
							int curFrame = json.getInt("curFrame");
							int totalFrames = json.getInt("totalFrames");
							// A totalFrames of 0 falls back to the clip length, so the circular
							// bars still get a nonzero maximum when the device reports none.
							if (totalFrames == 0) {
								totalFrames = totalProgress;
							}
							MyLog.e(TAG, "downFile" + ":curFrame=" + curFrame
									+ ";totalFrames=" + totalFrames + ";downRes="
									+ value);

							// hasSDCard receives totalFrames divided by 1024 twice; for example
							// 5,242,880 gives 5.
							if (hasSDCard(totalFrames / 1024 / 1024, true)) {
								hasDownLoadSize = curFrame;
								downLoadFileSize = totalFrames;
								mDownloadBarVer.setInnerText(getString(R.string.dev_update_downloading_cancel));
								mDownloadBarHor.setInnerText(getString(R.string.dev_update_downloading_cancel));
								mDownloadBarVer.setMaxProgress(downLoadFileSize);
								mDownloadBarVer.setProgress(hasDownLoadSize);
								mDownloadBarHor.setMaxProgress(downLoadFileSize);
								mDownloadBarHor.setProgress(hasDownLoadSize);

							} else {
								dismissDialog();
								ToastUtil.show(this, R.string.sdcard_notenough);
								// A failed space check cancels the download, which also deletes
								// the partial file.
								cancelDownload();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				default:
					break;
				}
			}
			break;
		case 231:
			// 下载流回调
			if (obj != null) {
				MyLog.e(TAG, "OCT_DOWN_STREAM_BACK:what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
						+ obj.toString());
			} else {
				MyLog.e(TAG, "OCT_DOWN_STREAM_BACK:what=" + what
						+ ";arg1=" + arg1 + ";arg2=" + arg2);
			}
			break;
		case 4628:
			dismissDialog();
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Native callbacks are not handled here. Each is wrapped in a Message with the same what,
		// arg1, arg2 and obj and queued on handler.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * Translates touch gestures into the native viewport rectangle (left, bottom, width, height)
	 * stored in channel. The rectangle is clamped so it always covers the surface and is then sent
	 * to PlayUtil.setViewPort.
	 */
	final MyGestureDispatcher dispatcher = new MyGestureDispatcher(
			new MyGestureDispatcher.OnGestureListener() {

				@Override
				public void onGesture(int type, int direction, Point distance,
						Point center) {
					int w = playSurface.getWidth();
					int h = playSurface.getHeight();

					// Starts from the last applied viewport, so pans and zooms build on each other
					// rather than on the original size.
					int preLeft = channel.getLastPortLeft();
					int preBottom = channel.getLastPortBottom();
					int preWidth = channel.getLastPortWidth();
					int preHeight = channel.getLastPortHeight();

					boolean isChange = false;
					// Types 1 to 4 pan by distance; bottom grows with distance.y, matching the
					// bottom-origin coordinates used for the viewport.
					switch (type) {
					case 1:
					case 3:
						isChange = true;
						preLeft += distance.x;
						preBottom += distance.y;
						break;
					case 2:
					case 4:
						isChange = true;
						preLeft += distance.x;
						preBottom += distance.y;
						break;
					case 5:
					case 6:
						// 缩放，放大后的大小上限为4000
						if (preWidth > w || direction > 0) {
							float ratioX = (float) distance.x / w;
							float ratioY = (float) distance.y / h;
							// Uses the larger of the two axis ratios when direction is above 0 and
							// the smaller one otherwise, and applies it to both axes so the aspect
							// ratio is kept.
							if (direction > 0 ? ratioX > ratioY
									: ratioX < ratioY) {
								ratioY = ratioX;
							} else {
								ratioX = ratioY;
							}
							// offsetX/offsetY are the pinch center's distance from the viewport's
							// left and bottom edges. Y is flipped with h - center.y because screen
							// y grows downward.
							int offsetX = center.x - preLeft;
							int offsetY = h - center.y - preBottom;
							// Scaling the offset keeps the point under the pinch center fixed. For
							// example, with w=1000, preLeft=0, center.x=500 and a ratio of 0.2,
							// offsetX=500, the new left is 500-600=-100 and the width goes from
							// 1000 to 1200.
							preLeft = center.x - (int) (offsetX * (ratioX + 1));
							preBottom = h - center.y
									- (int) (offsetY * (ratioX + 1));
							preWidth = (int) (preWidth * (ratioX + 1));
							preHeight = (int) (preHeight * (ratioY + 1));

							// If the result would be smaller than the surface on either axis, the
							// view snaps back to the unzoomed full-surface rectangle.
							if (preWidth <= w || preHeight < h) {
								preLeft = 0;
								preBottom = 0;
								preWidth = w;
								preHeight = h;
							} else if (preWidth > 4000
									|| preHeight > 4000) {
								// Past 4000 on either side, the longer side of the pre-gesture
								// viewport is scaled to exactly 4000 and the other side keeps its
								// proportion. maxRatio also scales the center offsets.
								int originWidth = channel.getLastPortWidth();
								int originHeight = channel.getLastPortHeight();
								float maxRatio;
								if (originWidth > originHeight) {
									maxRatio = 4000.0F / originWidth;
									preHeight = (int) (originHeight * maxRatio);
									preWidth = 4000;
								} else {
									maxRatio = 4000.0F / originHeight;
									preWidth = (int) (originWidth * maxRatio);
									preHeight = 4000;
								}
								preLeft = center.x
										- (int) (offsetX * maxRatio);
								preBottom = h - center.y
										- (int) (offsetY * maxRatio);
							}

							isChange = true;
						}
						break;
					case 7:
						// 单击，横屏时切换控制栏显示
						if (2 == playConfiguration.orientation) {
							if (playHorRL.getVisibility() == View.VISIBLE) {
								playHorRL.setVisibility(View.GONE);
							} else {
								playHorRL.setVisibility(View.VISIBLE);
							}
						}
						break;
					default:
						break;
					}

					// Clamps left into [w - preWidth, 0] and bottom into [h - preHeight, 0], so no
					// empty band shows at any edge. With preWidth=1200 and w=1000, left stays
					// between -200 and 0.
					if (isChange) {
						if (preLeft + preWidth < w) {
							preLeft = w - preWidth;
						} else if (preLeft > 0) {
							preLeft = 0;
						}

						if (preBottom + preHeight < h) {
							preBottom = h - preHeight;
						} else if (preBottom > 0) {
							preBottom = 0;
						}

						// Saving the rectangle makes it the start for the next gesture;
						// changeOriginSize and the length message overwrite it.
						channel.setLastPortLeft(preLeft);
						channel.setLastPortBottom(preBottom);
						channel.setLastPortWidth(preWidth);
						channel.setLastPortHeight(preHeight);

						PlayUtil.setViewPort(indexOfChannel, preLeft,
								preBottom, preWidth, preHeight);
					}
				}
			});

	@Override
	public void onBackPressed() {
		backMethod(true);
	}

	/**
	 * isAllowChangeOrientation is true for the back key and the top-bar back button. In landscape
	 * those rotate to portrait instead of leaving; playback-end paths pass false and leave
	 * directly.
	 */
	private void backMethod(boolean isAllowChangeOrientation) {
		if (isAllowChangeOrientation && 2 == playConfiguration.orientation) {
			// 横屏时先切回竖屏
			changeOrientation();
		} else {
			// A running download needs confirmation. Only the positive button leaves, and
			// backAndFinish cancels the download and deletes its partial file.
			if (downloading) {
				CustomDialog dialog = (CustomDialog) new CustomDialog.Builder(
						JVAlarmPlayActivity.this)
						.setTitle(R.string.tips)
						.setMessage(
								getString(R.string.dev_update_downloading_cancel)
										+ "?")
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										backAndFinish();
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.show();
			} else {
				backAndFinish();
			}
		}
	}

	/**
	 * Audio is stopped and any download cancelled on the calling thread. Remote play is then
	 * disabled and playback disconnected on a new thread, and the dialog is dismissed and the
	 * activity finished back on the UI thread.
	 */
	public void backAndFinish() {
		stopAllFunc();
		cancelDownload();
		new Thread() {
			@Override
			public void run() {
				try {
					connected = false;
					connecting = false;
					// Remote play is disabled here, while the live stream that initSettings closed
					// is reopened in freeMe.
					PlayUtil.enableRemotePlay(indexOfChannel, false);
					PlayUtil.octDisPlayBack(indexOfChannel);

					MyLog.e(TAG, "sdffsdf7--d-index=" + indexOfChannel
							+ "--1:octDisPlayBack;2:enableRemotePlay(false)");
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

	/**
	 * Reopens the live stream for the channel. channelOfChannel is passed as the second argument.
	 */
	@Override
	protected void freeMe() {
		PlayUtil.octStreamOpen(indexOfChannel, channelOfChannel, null);
		MyLog.e(TAG, "sdffsdf7--e-index=" + indexOfChannel
				+ "--1:octStreamOpen;2:enableRemotePlay(false)");
	}

	/**
	 * Only stops audio, and only when the link is up and audio is on; both sound icons are reset
	 * to off.
	 */
	private void stopAllFunc() {
		if (connected) {
			if (isPlayingAudio) {
				PlayUtil.stopAudioMonitor(indexOfChannel);
				isPlayingAudio = false;
				soundImg.setImageResource(R.drawable.selector_alarm_ver_sound_off);
				soundHImg.setImageResource(R.drawable.selector_alarm_hor_sound_off);
			}
		}
	}

	/**
	 * Resumes onto the current holder surface, so it needs the surface to exist, as in
	 * surfaceCreated.
	 */
	public void goonPlay() {
		PlayUtil.octGoonPlayBack(indexOfChannel, 1, holder.getSurface());
		isPaused = false;
		showPausePlayState();
	}

	public void pausePlay() {
		PlayUtil.octPausePlayBack(indexOfChannel);
		isPaused = true;
		showPausePlayState();
	}

	/**
	 * The paused state only swaps the small play icons. The resumed state also resets and hides
	 * the center button, which the playback-end branch may have shown.
	 */
	public void showPausePlayState() {
		if (isPaused) {
			playImg.setImageResource(R.drawable.selector_alarm_play);
			playHImg.setImageResource(R.drawable.selector_alarm_play);
		} else {
			playImg.setImageResource(R.drawable.selector_alarm_pause);
			playCenterIV.setImageResource(R.drawable.selector_remote_play_pause);
			playHImg.setImageResource(R.drawable.selector_alarm_pause);
			
			playCenterIV.setVisibility(View.GONE);
		}

	}

	/**
	 * The landscape and portrait copies of each control share one branch. Sound and capture refuse
	 * to act with a toast when the link is down or playback is paused.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.content_lyt) {
		} else if (id == R.id.left_himg) {
			changeOrientation();
		} else if (id == R.id.notfull_himg || id == R.id.full_img) {
			changeOrientation();
		} else if (id == R.id.left_btn) {
			backMethod(true);
		} else if (id == R.id.download_progress_v
				|| id == R.id.download_progress_h) {
			// 取消下载
			cancelDownload();
		} else if (id == R.id.download_img || id == R.id.download_himg) {
			if (downloaded) {
				ToastUtil.show(this, R.string.dev_update_downloaded);
			} else {
				handler.sendEmptyMessage(4099);
			}
		} else if (id == R.id.sound_himg || id == R.id.sound_img) {
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}
			if (sound(indexOfChannel)) {
				soundImg.setImageResource(R.drawable.selector_alarm_ver_sound_open);
				soundHImg.setImageResource(R.drawable.selector_alarm_hor_sound_open);

			} else {
				soundImg.setImageResource(R.drawable.selector_alarm_ver_sound_off);
				soundHImg.setImageResource(R.drawable.selector_alarm_hor_sound_off);
			}
		} else if (id == R.id.capture_himg || id == R.id.capture_img) {
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}
			capture(indexOfChannel);
		} else if (id == R.id.play_himg || id == R.id.play_img) {
			// Of the three branches, only the connected one does anything; it toggles between
			// goonPlay and pausePlay.
			if (connecting && !connected) {
				// 正在连接
			} else if (connected || connecting) {
				// 已连接
				if (connected) {
					if (isPaused) {
						goonPlay();
					} else {
						pausePlay();
					}
				}
			} else {
				// 未连接
			}
		} else if (id == R.id.play_imageview) {
			// The center play button restarts the clip: it reattaches the surface and replays
			// acBuffStr, which moves the link state back to connecting.
			MyLog.e(TAG, "play-2");
			playImg.setImageResource(R.drawable.selector_alarm_pause);
			playHImg.setImageResource(R.drawable.selector_alarm_pause);

			PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
			playByAcBufferStr(acBuffStr, alarmTime);
		} else if (id == R.id.playsurface) {
			if (2 == playConfiguration.orientation) {
				if (playHorRL.getVisibility() == View.VISIBLE) {
					playHorRL.setVisibility(View.GONE);
				} else {
					playHorRL.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// playConfiguration is updated before super runs, so its orientation reflects the new
		// layout for every check in this class.
		playConfiguration = newConfig;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Resets the viewport to the unzoomed rectangle at origin (0, 0). changeOrientation calls it
	 * while the old orientation is still current.
	 */
	public void changeOriginSize() {
		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);

		int preWidth, preHeight;
		// Orientation 2 (landscape) sets the portrait size and any other value sets the landscape
		// size. Sizing for the opposite orientation suits the rotation that changeOrientation
		// requests next.
		if (2 == playConfiguration.orientation) {
			// 竖屏
			preWidth = mScreenWidth;
			preHeight = getResources().getDimensionPixelSize(R.dimen.width_280);

		} else {
			// 横屏
			preWidth = mScreenHeight;
			preHeight = mScreenWidth;
		}
		channel.setLastPortWidth(preWidth);
		channel.setLastPortHeight(preHeight);

		PlayUtil.setViewPort(indexOfChannel, 0, 0, preWidth, preHeight);
	}

	/**
	 * 切换屏幕方向
	 */
	private void changeOrientation() {
		// Resetting the zoom first means the new layout starts unzoomed. Orientation 2 leads to
		// portrait; any other value leads to landscape full screen.
		changeOriginSize();

		if (2 == playConfiguration.orientation) {
			// 横屏处理
			playLayout.setLayoutParams(reParamsVerMargin50);
			playSurface.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);

			// 沉浸式
			fullScreen(false);

			playHorRL.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.VISIBLE);
			progressBarHor.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// 竖屏处理
			playLayout.setLayoutParams(reParamsHor);
			playSurface.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.GONE);
			progressBarHor.setVisibility(View.VISIBLE);

			// 窗口全屏
			fullScreen(true);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	/**
	 * Byte or frame counts from download status 41, shown on the circular bars. Every end, failure
	 * or cancel path resets them to 0.
	 */
	private int hasDownLoadSize = 0;
	private int downLoadFileSize = 0;

	private String acBuffStr;

	private String alarmTime;

	/**
	 * downloaded turns true only after a successful download that was not cancelled. After that,
	 * the download button just shows a toast.
	 */
	private boolean downloading = false, downloaded = false;

	private String downFileFullName = "";
	/** 手动取消下载 */
	private boolean manulCancelDownload = false;

	/**
	 * Does nothing unless a download is running. It asks the device to stop, deletes the partial
	 * file, restores the download buttons and sets manulCancelDownload so the closing status 34 is
	 * read as a cancel.
	 */
	public void cancelDownload() {
		MyLog.e("PlayUtil", "Cancel Download-deleteFile=" + downFileFullName
				+ ";downloading=" + downloading);
		if (downloading) {
			downloading = false;
			MyLog.e(TAG, "Cancel Download-deleteFile=" + downFileFullName);
			PlayUtil.octCancelDownloadFile(indexOfChannel);

			File file = new File(downFileFullName);
			if (file.exists()) {
				file.delete();
			}

			manulCancelDownload = true;
			hasDownLoadSize = 0;
			downLoadFileSize = 0;

			mDownloadBarVer.setProgress(0);
			mDownloadBarHor.setProgress(0);

			downloadImg.setVisibility(View.VISIBLE);
			downloadHImg.setVisibility(View.VISIBLE);

			mDownloadBarVer.setVisibility(View.GONE);
			mDownloadBarHor.setVisibility(View.GONE);
			downloadBgImg.setVisibility(View.GONE);
			downloadBgHImg.setVisibility(View.GONE);
		}
	}

	private CircleProgressBar mDownloadBarVer, mDownloadBarHor;
	private ImageView downloadBgHImg,downloadBgImg;

	/**
	 * Null or empty acBuffStr1 leaves everything unchanged. Otherwise it shows the connecting
	 * state, rewinds and enables both seek bars, and requests playback of that clip. alarmTime1 is
	 * not used here.
	 */
	private void playByAcBufferStr(String acBuffStr1, String alarmTime1) {

		if (acBuffStr1 != null && !"".equalsIgnoreCase(acBuffStr1)) {
			changeLinkState(1, R.string.connecting1);
			currentProgress = 0;
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			progressBarVer.setEnabled(true);
			progressBarHor.setEnabled(true);
			PlayUtil.octPlayRemoteFile(indexOfChannel, acBuffStr1);

		}
	}

	@Override
	protected void onPause() {
		// Stores whether the user had paused before pausePlay below sets isPaused, so
		// surfaceCreated can tell a user pause from a lifecycle pause.
		isPausedBeforeOnPause = isPaused;

		stopAllFunc();
		if (!isPaused) {
			pausePlay();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * pos is in seconds. Values under an hour give "mm:ss" and anything longer gives "hh:mm:ss".
	 * For example 45 gives "00:45", 75 gives "01:15" and 3725 gives "01:02:05".
	 */
	public String getTimeBySeconds(int pos) {
		String time = "";
		String formatter = FORMATTER_HOUR_MIN_SECONDS1;
		if (pos < 60) {
			time = String.format(formatter, 0) + ":"
					+ String.format(formatter, pos);
		} else if (pos >= 60 && pos < 3600) {
			// This branch also covers negative pos, since it only checks pos < 60.
			int minute = pos / 60;
			int second = pos % 60;
			time = String.format(formatter, minute) + ":"
					+ String.format(formatter, second);
		} else {
			formatter = FORMATTER_HOUR_MIN_SECONDS1;
			int hour = pos / 3600;
			int minute = (pos % 3600) / 60;
			int second = pos % 60;
			time = String.format(formatter, hour) + ":"
					+ String.format(formatter, minute) + ":"
					+ String.format(formatter, second);
		}
		return time;
	}

	/**
	 * Each time part is zero-padded to at least two digits.
	 */
	public static final String FORMATTER_HOUR_MIN_SECONDS1 = "%02d";
	public static final String FORMATTER_HOUR_MIN_SECONDS2 = "%02d:%02d";
	public static final String FORMATTER_HOUR_MIN_SECONDS3 = "%02d:%02d:%02d";

}
