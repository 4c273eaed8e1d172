/*
 * Plays back recorded video from a remote device channel. It asks the device for one day's file
 * list, plays a chosen file on a SurfaceView, and lets the user seek, pause, change speed, zoom,
 * capture, record, toggle sound and download a file. Callbacks from the playback layer arrive
 * through onNotify and are re-posted as handler messages to onHandler, which updates the shared
 * connecting, connected, isPaused and downloading flags and refreshes the views through
 * changeLinkState. The list search, timeline scrolls, list taps, the play button and end-of-file
 * all lead into playAtIndex. initSettings must run before initUi because initUi reads isAlarm; in
 * alarm mode no list is fetched, and the single file named in the intent is played once the
 * surface exists.
 */
package com.dratelor.play2.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.dratelor.base.view.DotView;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.view.PixScrollView;
import com.dratelor.play.view.ScrollHandler;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.RemoteVideo;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members not declared here (handler, record, sound, capture, fullScreen,
 * reParamsVer/reParamsHor, mScreenWidth/mScreenHeight, viewPortion, playConfiguration), so they
 * come from PlayActivity or its ancestors.
 */
public class JVRemotePlayActivity extends PlayActivity {
	private static final String TAG = "JVRemotePlayBackActivity";

	private TopBarLayout mTopBarView;
	private LinearLayout remoteFileListLayout;
	private RelativeLayout remotePlayLayout, playHorRL;
	private ListView remoteLV;
	private ImageView recordImg, captureImg, soundImg, playImg, playIV,
			fullImg, playHImg, soundHImg, captureHImg, recordHImg, backHImg,
			notFullHImg;
	/**播放控制ImageView**/
	private ImageView mPlayAccelerate, mPlayDecelerate, mPlayRestore;
	private RelativeLayout playLayout;
	private SurfaceView playSurface;
	private SurfaceHolder holder;
	private SeekBar progressBarVer, progressBarHor;
	private GifView loadingFileGifView;
	private GifView loadingGifView;
	private TextView titleHTV, noDataTV, linkStateTV;
	/**
	 * Holds the last viewport (left, bottom, width, height) sent to PlayUtil.setViewPort; each
	 * gesture starts from it and writes its result back, so successive drags and pinches add up.
	 */
	private Channel channel = new Channel();
	private int deviceType;

	private String currentDate;
	private boolean hasTimeStamp = false;
	/**
	 * connecting is true only while a file is being opened, and connected becomes true only when
	 * changeLinkState runs action 2; the sound, capture, record and speed controls refuse to act
	 * unless connected is true.
	 */
	private boolean isJFH, isAlarm, isSupportVIFrame, connected = false, connecting = false;
	/**
	 * currentProgress and seekProgress use the same units as the seek bar maximum, which
	 * playAtIndex sets from the file duration; year, month and day mirror currentDate after
	 * searchRemoteData parses it.
	 */
	private int indexOfChannel, channelOfChannel, seekProgress,
			currentProgress = 0, totalProgress, year, month, day;
	private boolean isRecoding = false;
	/**
	 * isPausedBeforeOnPause records whether the user had paused before the activity went to the
	 * background, so surfaceCreated can restore that state instead of resuming.
	 */
	private boolean isPausedBeforeOnPause = false, isPaused = false;

	/** 无视频时默认显示的时间 **/
	private String rulerDefaultPos = "00:00:00";
	/** 报警录像文件 **/
	private String acBuffStr, alarmTime;
	private PixScrollView timeScrollView;
	private LinearLayout timeScaleViewLayout;
	/**
	 * Index in videoList of the file now playing, or -1 before any file is chosen; getVideoIndex
	 * results are compared with it so the same file is not reopened.
	 */
	private int currentScrollIndex = -1;

	/**
	 * Filled by list message 227, keeping only files whose path contains the selected day; stays
	 * null in alarm mode.
	 */
	private ArrayList<RemoteVideo> videoList;
	private RemoteVideoAdapter remoteVideoAdapter;

	/**
	 * Date the picker opens on; onDateSet stores the chosen day back into it.
	 */
	private Calendar rightNow = Calendar.getInstance();

	/**
	 * Progress and total of the active download as last reported, in the units the status message
	 * used; both are reset to 0 when a download ends, fails, times out or is cancelled.
	 */
	private int hasDownLoadSize = 0, downLoadFileSize = 0;

	private CustomDialog downloadDialog;
	private boolean downloading = false;
	/**
	 * Local path the download is written to; it is deleted on timeout, on an abnormal close and on
	 * cancel.
	 */
	private String downFileFullName = "";

	/**
	 * Message code for the download watchdog that case 4099 posts and any later download status
	 * for this channel removes.
	 */
	private static final int DOWNLOAD_TIME_OUT = 11;
	/**
	 * Views inside the download dialog, bound only when createDownloadProDialog builds a new
	 * dialog.
	 */
	private SeekBar seekBar = null;
	private TextView progressTV = null, tipTV = null;

	private ViewPager mViewPager;
	private DotView mIndicator;
	private PlaybackViewPagerAdapter mPagerAdapter;
	/**
	 * Two control pages for the ViewPager, basic controls and speed controls; mIndicator shows
	 * which one is selected.
	 */
	private List<View> mViews;
	/**倍速提示文字**/
	private TextView mSpeedTxt;
	/**当前显示的文字id**/
	private int mCurrentResId;
	/**当前速率的浮点数表示，此变量只用来算当前速率的整型数值**/
	private float currentSpeedFloat = 1.0f;
	/**当前速率的整型数值(大于0表示n倍速，小于0表示1/|n|倍速，1表示正常速率播放)**/
	private int currentSpeedInt = 1;
	/**
	 * Scratch accumulator for getSpeed; getIntSpeed resets it to -1 before each calculation.
	 */
	public int fenmu = -1;

	/**
	 * seekBar滚动监听(seekBar滚动相关)
	 */
	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// The seek is sent only when the finger lifts, using the last progress seen, so dragging
		// does not send a seek at every step.
		public void onStopTrackingTouch(SeekBar seekBar) {
			currentProgress = seekProgress;
			MyLog.v(TAG, "octSetPlayBackPos:" + "totalProgress="
					+ totalProgress);
			PlayUtil.octSeekToTime(indexOfChannel, seekProgress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also called for the setProgress calls made by playback updates, so seekProgress
			// holds the bar's latest value.
			seekProgress = progress;
		}
	};
	
	/**
	 * 列表选择
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clears a paused state first, so the icons show the pause glyph for the newly started
			// file.
			if (isPaused) {
				isPaused = false;
				showPausePlayState();
			}
			remotePlayLayout.setVisibility(View.VISIBLE);
			remoteFileListLayout.setVisibility(View.GONE);
			// playAtIndex closes any open stream before it opens the file at this position.
			playAtIndex(position);
		}
	};

	private ScrollHandler scrollHandler = new ScrollHandler() {
		// Maps a time on the ruler to a file and, after a user scroll, plays that file with a
		// delay.
		public void scrollTo(String str, int hor, int min, int sec) {
			// Clamps the time into 00:00:00 to 24:00:00. An hour above 24, or 24 with minutes and
			// seconds not both negative, becomes 24:00:00. A negative hour, or hour 0 with a
			// negative minute or second, becomes 00:00:00. Any other input passes through, so 10,
			// 5, 3 gives 10:05:03.
			int hour = 24, minute = min, second = sec;
			if (hor <= 24 && (hor != 24 || (min < 0 && sec < 0))) {
				if (hor >= 0 && (hor != 0 || (min >= 0 && sec >= 0))) {
					hour = hor;
				} else {
					hour = 0;
					minute = 0;
					second = 0;
				}
			} else {
				minute = 0;
				second = 0;
			}

			String timeStr = String.format("%02d:%02d:%02d", hour, minute,
					second);
			// In list mode the ruler position picks a file; in alarm mode the ruler is only moved
			// to the computed time.
			if (!isAlarm) {
				int index = getVideoIndex(hour, minute, second);
				// Scrolling within the file that is already playing does nothing.
				if (index == currentScrollIndex) {
					return;
				}
				// Drops any pending delayed play, so only the last stop in a run of scrolls starts
				// a file, one second later.
				handler.removeMessages(4109);
				// An index of -1 (a time before the first file) or a scroll while manuScroll is
				// false starts nothing; the flag is cleared once it has been used.
				if (index >= 0 && timeScrollView.manuScroll) {
					timeScrollView.manuScroll = false;
					// 延时播放滚动到的录像
					handler.sendMessageDelayed(handler.obtainMessage(
							4109, index, 0, null), 1000);
				}
			} else {
				timeScrollView.scrollToTime(timeStr);
			}
		}
	};

	/**
	 * Turns touch gestures on the surface into viewport changes for the player, or into toggling
	 * the landscape controls.
	 */
	final MyGestureDispatcher dispatcher = new MyGestureDispatcher(
			new MyGestureDispatcher.OnGestureListener() {

				// Builds a new viewport from the stored one according to the gesture style, clamps
				// it to the surface and pushes it to the player; style 7 only toggles the
				// landscape control bar.
				public void onGesture(int style, int value,
						Point startPosition, Point currentPosition) {
					boolean isSet = false;
					// xpos and ypos are the surface size; the viewport uses a bottom-left origin,
					// as the y conversions below show.
					int xpos = playSurface.getWidth();
					int ypos = playSurface.getHeight();

					int portLeft = channel.getLastPortLeft();
					int portBottom = channel.getLastPortBottom();
					int portWidth = channel.getLastPortWidth();
					int portHeight = channel.getLastPortHeight();
					switch (style) {
					case 1:
					case 2:
					case 3:
					case 4:
						// 拖动画面
						portLeft += startPosition.x;
						portBottom += startPosition.y;
						isSet = true;
						break;
					case 5:
					case 6: {
						// 缩放画面
						if (portWidth <= xpos && value <= 0) {
							break;
						}
						isSet = true;
						// The scale step is the pinch distance as a fraction of the surface size:
						// growing uses the larger of the two fractions, shrinking the smaller, and
						// the factor is one plus that fraction. Example: a 1080x608 surface with
						// startPosition (108,30) gives fractions 0.1 and about 0.049, so growing
						// uses factor 1.1.
						float ratioX = (float) startPosition.x / xpos;
						float ratioY = (float) startPosition.y / ypos;
						float ratio = value > 0 ? (ratioX > ratioY ? ratioX : ratioY)
								: (ratioX < ratioY ? ratioX : ratioY);

						// x and y are the touch point's distances from the viewport's left and
						// bottom edges; scaling them by the same factor and subtracting from the
						// touch point keeps the picture point under the finger in place.
						int x = currentPosition.x - portLeft;
						int y = ypos - currentPosition.y - portBottom;
						float factor = ratio + 1.0f;

						portLeft = currentPosition.x - (int) (x * factor);
						portBottom = ypos - currentPosition.y
								- (int) (y * factor);
						portWidth = (int) (portWidth * factor);
						int newHeight = (int) (portHeight * factor);

						// A result larger than the surface is kept if neither side passes 4000;
						// continuing the example, 1080x608 becomes 1188x668 and is accepted.
						if (portWidth > xpos && newHeight >= ypos) {
							portHeight = 4000;
							if (portWidth <= 4000 && newHeight <= 4000) {
								portHeight = newHeight;
								break;
							}
							// 超过最大尺寸时按原画面比例限制到4000
							int oriWidth = channel.getLastPortWidth();
							int oriHeight = channel.getLastPortHeight();
							float limitFactor;
							if (oriWidth > oriHeight) {
								limitFactor = 4000.0f / oriWidth;
								portHeight = (int) (oriHeight * limitFactor);
								portWidth = 4000;
							} else {
								limitFactor = 4000.0f / oriHeight;
								portWidth = (int) (oriWidth * limitFactor);
							}
							portLeft = currentPosition.x
									- (int) (x * limitFactor);
							portBottom = ypos - currentPosition.y
									- (int) (y * limitFactor);
							break;
						}
						// A result that no longer covers the whole surface snaps back to the
						// unzoomed full-surface viewport.
						portWidth = xpos;
						portHeight = ypos;
						portLeft = 0;
						portBottom = 0;
						break;
					}
					case 7:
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

					if (isSet) {
						// Clamps so no gap shows: the right edge may not move left of the surface
						// edge, and the left edge may not move right of 0. Example: width 1188 on
						// a 1080 surface with left -200 gives a right edge of 988, so left becomes
						// -108.
						if (portLeft + portWidth < xpos)
							portLeft = xpos - portWidth;
						else if (portLeft > 0)
							portLeft = 0;

						if (portBottom + portHeight < ypos)
							portBottom = ypos - portHeight;
						else if (portBottom > 0)
							portBottom = 0;

						// Stored before being applied, so the next gesture starts from this
						// viewport.
						channel.setLastPortLeft(portLeft);
						channel.setLastPortBottom(portBottom);
						channel.setLastPortWidth(portWidth);
						channel.setLastPortHeight(portHeight);

						PlayUtil.setViewPort(indexOfChannel, portLeft,
								portBottom, portWidth, portHeight);
					}
				}
			});

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Keeps the dot indicator in step with the visible control page.
			mIndicator.setSelected(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Hides the speed label when it finishes with false; backMethod cancels it and drops the
	 * reference.
	 */
	private SimpleTask mHiddenTipsTask = new SimpleTask() {

		@Override
		public void onFinish(boolean result) {
			if (!result) {
				mSpeedTxt.setVisibility(View.GONE);
			}
		}

		@Override
		public void doInBackground() {
		}
	};

	/**
	 * Sets the connecting and connected flags and the overlay for a link action, with id as the
	 * string resource to show. Actions 1, 3 and 8 also zero both progress bars, and any other
	 * action changes nothing.
	 */
	public void changeLinkState(int action, int id) {
		switch (action) {
		case 1:// 连接中
			connected = false;
			connecting = true;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(id);
			loadingGifView.setVisibility(View.VISIBLE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			break;
		case 2:// 播放中
			connected = true;
			connecting = false;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.GONE);
			loadingGifView.setVisibility(View.GONE);
			break;
		case 3:// 连接关闭
			// Closing also clears a pause, so the next play press opens a new stream instead of
			// resuming.
			isPaused = false;
			connected = false;
			connecting = false;
			playIV.setVisibility(View.VISIBLE);
			// Callers pass -1 when the close should show no message.
			if (id > 0) {
				linkStateTV.setText(id);
				linkStateTV.setVisibility(View.VISIBLE);
			} else {
				linkStateTV.setVisibility(View.GONE);
			}
			loadingGifView.setVisibility(View.GONE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			break;
		case 8:// 连接失败
			connected = false;
			connecting = false;
			playIV.setVisibility(View.GONE);
			linkStateTV.setVisibility(View.VISIBLE);
			linkStateTV.setText(id);
			loadingGifView.setVisibility(View.GONE);
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles every message posted by onNotify and by this class's own delayed messages (download
	 * timeout, delayed timeline play). what selects the event, arg1 is usually the channel index
	 * or a list position, and obj, when present, is a JSON string.
	 */
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		if (obj != null) {
			MyLog.e(TAG, "Oct_onHandler:what=" + what
					+ ";arg1=" + arg1 + ";arg2="
					+ arg2 + ";obj=" + obj.toString());
		}
		switch (what) {
		case 2:
			updateRecordCount(arg1);
			break;
		case DOWNLOAD_TIME_OUT:// 下载超时
			// Runs when a download has sent no status within 10 seconds: it cancels the download
			// on the device and removes the partial file.
			try {
				dismissDialog();
				downloading = false;
				downLoadFileSize = 0;
				hasDownLoadSize = 0;
				OctUtil.octCancelDownloadFile(indexOfChannel);
				File file = new File(downFileFullName);
				if (file.exists()) {
					file.delete();
				}
				ToastUtil.show(this, R.string.video_download_failed);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 161:// 连接状态变化
			MyLog.e(TAG, "878AboutPlay_remoteplay_connectChange_callback;index="
					+ channel.getIndex() + ",res=" + arg2);
			// A state change for this channel with a code outside the listed ones ends the
			// session: any download is cancelled and its file deleted, the window disconnects, and
			// the activity finishes, returning the code as errorCode.
			if (arg1 == indexOfChannel && arg2 != -3 && arg2 != 25
					&& arg2 != 1 && arg2 != 2) {
				if (downloading) {// 视频文件下载中
					try {
						dismissDialog();
						if (null != downloadDialog) {
							downloadDialog.dismiss();
							downloadDialog = null;
						}
						downloading = false;
						downLoadFileSize = 0;
						hasDownLoadSize = 0;
						OctUtil.octCancelDownloadFile(indexOfChannel);
						File file = new File(downFileFullName);
						if (file.exists()) {
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Recording and audio are stopped before changeLinkState clears connected, because
				// stopAllFunc acts only while connected is true.
				stopAllFunc();
				if (50 == arg2) {
					ToastUtil.show(this, R.string.out_of_time);
				}
				PlayUtil.disConnectWindow(indexOfChannel);
				changeLinkState(3, R.string.abnormal_closed);
				Intent backIntent = new Intent();
				backIntent.putExtra("errorCode", arg2);
				setResult(RESULT_OK, backIntent);
				finish();
			}
			break;
		case 172:
			MyLog.e(TAG, "878AboutPlay_remoteplay;index="
					+ channel.getIndex() + ",CALL_PLAY_DOOMED");
			stopAllFunc();
			if (6 == arg2) {
				changeLinkState(3, R.string.play_over);

				ToastUtil.show(this, R.string.play_over);
				// An alarm session has no list to fall back to, so it leaves the screen.
				if (isAlarm) {
					backMethod(false);
				}
			}
			break;
		case 227:// 远程录像列表
			try {
				// A null obj or malformed JSON throws and is caught below, and nothing further
				// happens for this message.
				String str = obj.toString();
				JSONObject jsonObject = new JSONObject(str);
				int size = jsonObject.getInt("file_num");
				if (videoList == null) {
					videoList = new ArrayList<RemoteVideo>();
				}
				videoList.clear();

				// The selected date without dashes (yyyyMMdd) is the filter: entries whose
				// file_path does not contain it are skipped.
				String currentData1 = currentDate.replace("-", "");

				loadingFileGifView.setVisibility(View.GONE);
				// Puts the overlay into the connecting state; playAtIndex or the empty branch
				// below then sets the final state.
				changeLinkState(1, R.string.connecting1);
				if (size > 0) {
					JSONArray files = jsonObject.getJSONArray("file_list");

					for (int i = 0; i < files.length(); i++) {
						JSONObject temp = files.getJSONObject(i);
						RemoteVideo remoteVideo = new RemoteVideo();
						remoteVideo.duration = temp.getInt("duration");// 视频文件长度（秒）
						remoteVideo.fileName = temp.getString("file_name");
						remoteVideo.filePath = temp.getString("file_path");
						if(!remoteVideo.filePath.contains(currentData1)){
							MyLog.e(TAG,"Oct_RemoteFileList:"+"filePath="+remoteVideo.filePath+";not this day ,no show");
							continue;
						}
						remoteVideo.fileSize = temp.getInt("file_size");
						remoteVideo.fileType = temp.getInt("rec_type");
						remoteVideo.remoteStartTime = temp.getString("start_time");//录像开始时间
						// The rec_type number is passed through asciiToString, so remoteKind holds
						// the single character whose code is that number.
						remoteVideo.remoteKind = asciiToString(String.valueOf(remoteVideo.fileType));

						videoList.add(remoteVideo);
					}
					remoteVideoAdapter.setData(videoList);
					remoteLV.setAdapter(remoteVideoAdapter);
					remoteVideoAdapter.notifyDataSetChanged();
					// The first kept file starts playing as soon as the list is loaded.
					playAtIndex(0);
				} else {
					remoteVideoAdapter.setData(videoList);
					remoteVideoAdapter.notifyDataSetChanged();
					noDataTV.setVisibility(View.VISIBLE);
					progressBarVer.setProgress(0);
					progressBarHor.setProgress(0);
					changeLinkState(8,
							R.string.video_nodata_failed);
					// 默认刻度尺时间
					timeScrollView.scrollToTime(rulerDefaultPos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4099:// 开始下载列表中的录像
			// Downloading needs the playback stream closed first; recording and audio are stopped
			// while connected is still true, and then the flags are cleared.
			if (connecting || connected) {
				stopRecordAndAudioFunc();
				PlayUtil.octDisPlayBack(indexOfChannel);
			}
			connecting = false;
			connected = false;
			MyLog.e(TAG, "download-before,isPaused=" + isPaused
					+ ";connecting=" + connecting + ";connected=" + connected);
			changeLinkState(3, -1);
			playImg.setImageResource(R.drawable.selector_remote_play);
			playIV.setImageResource(R.drawable.selector_remote_play);
			playHImg.setImageResource(R.drawable.ic_remote_play_hor);
			createDialog(R.string.waiting, true);
			// hasSDCard is asked with a size of 0 here; the real size is checked again once status
			// messages report it.
			if (hasSDCard(0, true)) {
				hasDownLoadSize = 0;
				downLoadFileSize = 0;
				MyLog.e(TAG, "download_sv7--00:hasDownLoadSize=" + hasDownLoadSize
						+ ";downLoadFileSize=" + downLoadFileSize);
				downloadDialog = null;
				// arg1 is the row in videoList to download. The file goes into a folder under the
				// download path named by today's date, with a name taken from the current time,
				// for example 14-05-09.mp4.
				RemoteVideo video = videoList.get(arg1);
				String dirPath = PlayConsts.DOWNLOAD_VIDEO_PATH
						+ DateUtils.getCurrentDate("yyyy-MM-dd") + File.separator;
				String fileName = DateFormat.format("HH-mm-ss",
						Calendar.getInstance(Locale.CHINA)) + ".mp4";
				downFileFullName = dirPath + fileName;
				SuperFileUtils.createDirectory(dirPath);
				// The 10-second watchdog is armed before the request, so a download that never
				// answers is cleaned up by DOWNLOAD_TIME_OUT.
				handler.sendEmptyMessageDelayed(DOWNLOAD_TIME_OUT, 10000);
				// Jni is given the target file for this channel before the download starts.
				Jni.setDownloadFileName(indexOfChannel, downFileFullName);
				PlayUtil.octDownloadFile(indexOfChannel, video.filePath, 0);
				downloading = true;
			} else {
				dismissDialog();
			}
			break;
		case 4109:// 播放滚动到的录像
			// Delayed play from the timeline; the surface is resumed again after playAtIndex has
			// opened the file.
			playAtIndex(arg1);
			PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
			break;
		case 4628:
			dismissDialog();
			finish();
			break;
		case 166:// 下载状态
			// Status for another channel is ignored; any status for this channel disarms the
			// download watchdog.
			if (arg1 != indexOfChannel) {
				break;
			}
			handler.removeMessages(DOWNLOAD_TIME_OUT);
			switch (arg2) {
			// Sub-code 41 carries curFrame and totalFrames and is shown with raw values (isSv7
			// true); a totalFrames of 0 falls back to totalProgress.
			case 41:
				if (downloading) {// 文件下载中
					if (obj != null) {
						String downRes = obj.toString();
						MyLog.e(TAG, "download_sv7:" + downRes);
						if (null != downRes && !"".equalsIgnoreCase(downRes)) {
							try {
								JSONObject json = new JSONObject(downRes);
								int curFrame = json.getInt("curFrame");
								int totalFrames = json.getInt("totalFrames");
								if (totalFrames == 0) {
									totalFrames = totalProgress;
								}
								MyLog.e(TAG, "downFile:" + "curFrame="
										+ curFrame + ";totalFrames="
										+ totalFrames + ";downRes=" + downRes);
								// The total divided by 1024 twice is the size handed to hasSDCard;
								// when that check fails the download is cancelled and onHandler
								// returns at once.
								if (!hasSDCard(totalFrames / 1024
										/ 1024, true)) {
									dismissDialog();
									ToastUtil.show(
											JVRemotePlayActivity.this,
											R.string.sdcard_notenough);
									downloading = false;
									PlayUtil.octCancelDownloadFile(indexOfChannel);
									if (null != downloadDialog) {
										downloadDialog.dismiss();
									}
									return;
								}
								hasDownLoadSize = curFrame;
								downLoadFileSize = totalFrames;

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					MyLog.e(TAG, "download_sv7--:" + "hasDownLoadSize="
							+ hasDownLoadSize + ";downLoadFileSize="
							+ downLoadFileSize);
					// A dialog that is not yet showing is built or shown with zero progress; later
					// updates carry the reported progress.
					if (null == downloadDialog || !downloadDialog.isShowing()) {
						dismissDialog();
						createDownloadProDialog(downLoadFileSize,
								0, true);
					} else {
						createDownloadProDialog(downLoadFileSize,
								hasDownLoadSize, true);
					}
				}
				break;
			case 33:// 下载进度
				// Sub-code 33 carries pos and file_size, shown through the isSv7 false path, which
				// divides both by 1024 for a KB label; a file_size of 0 falls back to
				// totalProgress.
				if (downloading) {// 文件下载中
					if (obj != null) {
						String downRes = obj.toString();
						if (null != downRes && !"".equalsIgnoreCase(downRes)) {
							try {
								JSONObject json = new JSONObject(downRes);
								int downPos = json.getInt("pos");
								int length = json.getInt("file_size");
								if (length == 0) {
									length = totalProgress;
								}
								MyLog.e(TAG, "downFile:" + "size="
										+ downPos + ";length=" + length
										+ ";downRes=" + downRes);
								if (!hasSDCard(length / 1024 / 1024,
										true)) {
									dismissDialog();
									ToastUtil.show(
											JVRemotePlayActivity.this,
											R.string.sdcard_notenough);
									downloading = false;
									PlayUtil.octCancelDownloadFile(indexOfChannel);
									if (null != downloadDialog) {
										downloadDialog.dismiss();
									}
									// Leaves only this inner switch; the outer case then breaks as
									// well.
									break;
								}
								hasDownLoadSize = downPos;
								downLoadFileSize = length;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					if (null == downloadDialog || !downloadDialog.isShowing()) {
						dismissDialog();
						createDownloadProDialog(downLoadFileSize,
								0, false);
					} else {
						createDownloadProDialog(downLoadFileSize,
								hasDownLoadSize, false);
					}
				}
				break;
			case 34://下载文件结束
				// Completion and failure both close the progress dialog, reset the counters and
				// restore the idle play icons through showDownloadBack; the waiting dialog is
				// dismissed in both cases.
				if (downloading) {
					if (null != downloadDialog
							&& downloadDialog.isShowing()) {
						downloadDialog.dismiss();
						downloadDialog = null;
					}
					hasDownLoadSize = 0;
					downLoadFileSize = 0;
					ToastUtil.show(
							JVRemotePlayActivity.this,
							R.string.video_download_success);
					downloading = false;
					showDownloadBack();
				}
				dismissDialog();
				break;
			case 35:// 下载失败
				dismissDialog();
				if (downloading) {
					if (null != downloadDialog
							&& downloadDialog.isShowing()) {
						downloadDialog.dismiss();
						downloadDialog = null;
					}
					hasDownLoadSize = 0;
					downLoadFileSize = 0;
					ToastUtil.show(
							JVRemotePlayActivity.this,
							R.string.video_download_failed);
					downloading = false;
					showDownloadBack();
				}
				break;
			default:
				break;
			}
			break;
		case 167:// 回放状态
			switch (arg2) {
			case 1:
			case 2:
			// Progress messages carry a JSON time value that drives both bars; bad or missing JSON
			// leaves the bars as they are.
			case 3:// 播放进度
				MyLog.e(TAG, "PlayBack--->0---I,connected,obj=" + obj);
				if (obj != null) {
					try {
						currentProgress = new JSONObject(obj.toString()).getInt("time");
						progressBarVer.setProgress(currentProgress);
						progressBarHor.setProgress(currentProgress);
						MyLog.e(TAG, "currentProgress=" + currentProgress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 8:
				MyLog.e(TAG, "PlayBack------O-CALL_PLAY_DATA");
				MyLog.e(TAG, "PlayBack--->0---O,currentProgress="
						+ currentProgress + ";total=" + totalProgress);
				// Sends a non-normal speed again once data flows for the newly opened file, so the
				// chosen speed carries over between files.
				if(currentSpeedInt!=0 && currentSpeedInt!=1){
					PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
				}
				changeLinkState(2, R.string.connecting1);
				try {
					// The JSON is parsed only as a check; a JSONException skips the viewport reset
					// below.
					new JSONObject(obj.toString());
					channel.setLastPortLeft(0);
					channel.setLastPortBottom(0);
					int width = 0;
					int height = 0;
					// Resets the viewport to unzoomed: in landscape the width is mScreenHeight and
					// the height mScreenWidth, and in portrait the height is mScreenWidth times
					// viewPortion.
					if (2 == playConfiguration.orientation) {
						width = mScreenHeight;
						height = mScreenWidth;
					} else {
						width = mScreenWidth;
						height = (int) (mScreenWidth * viewPortion);
					}
					channel.setLastPortWidth(width);
					channel.setLastPortHeight(height);

					PlayUtil.setViewPort(indexOfChannel, 0, 0, width, height);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 50:// 播放结束
				MyLog.e(TAG, "878AboutPlay_remoteplay;index="
						+ channel.getIndex() + ",ARG2_REMOTE_PLAY_OVER");
				stopAllFunc();
				ToastUtil.show(this, R.string.play_over);
				MyLog.e(TAG, "PlayEnd_PLAY_OVER");
				changeLinkState(3, -1);

				if (isAlarm) {
					MyLog.e(TAG, "ceshi_back_0_isAlarm_ARG2_REMOTE_PLAY_OVER");
					backMethod(false);
				} else {
					// In list mode the next file plays automatically unless this was the last one.
					if (currentScrollIndex + 1 >= videoList.size()) {
						MyLog.e(TAG,
								"ceshi_back_0_not_isAlarm_ARG2_REMOTE_PLAY_OVER");
					} else {
						playAtIndex(currentScrollIndex + 1);
						PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
					}
				}
				break;
			case 57:// 播放出错
				MyLog.e(TAG, "878AboutPlay_remoteplay;index="
						+ channel.getIndex() + ",ARG2_REMOTE_PLAY_ERROR");
				stopAllFunc();
				MyLog.e(TAG, "PlayEnd_PLAY_ERROR");
				changeLinkState(3, R.string.play_failed);

				ToastUtil.show(this, R.string.play_failed);

				if (isAlarm) {
					MyLog.e(TAG, "ceshi_back_0_ARG2_REMOTE_PLAY_ERROR");
					// After an error, the alarm screen closes after a one-second delay.
					SimpleTask.postDelay(new SimpleTask() {

						@Override
						public void onFinish(boolean result) {
							backMethod(false);

						}

						@Override
						public void doInBackground() {
						}
					}, 1000);
				}
				break;
			case 119:// 播放超时
				MyLog.e(TAG, "878AboutPlay_remoteplay;index="
						+ channel.getIndex() + ",ARG2_REMOTE_PLAY_TIMEOUT");
				stopAllFunc();
				MyLog.e(TAG, "PlayEnd_PLAY_TIMEOUT");
				changeLinkState(3, R.string.play_timeout);
				ToastUtil.show(this, R.string.play_timeout);

				if (isAlarm) {
					MyLog.e(TAG, "ceshi_back_0_ARG2_REMOTE_PLAY_TIMEOUT");
					backMethod(false);
				}
				break;
			default:
				break;
			}
			break;
		case 230:
			// Messages 230 and 231 are only logged.
			if (obj != null) {
				MyLog.e(TAG, "OCT_VOD_STREAM_BACK:what="
						+ what + ";arg1="
						+ arg1 + ";arg2="
						+ arg2 + ";obj=" + obj.toString());
			} else {
				MyLog.e(TAG, "OCT_VOD_STREAM_BACK:what="
						+ what + ";arg1="
						+ arg1 + ";arg2="
						+ arg2);
			}
			break;
		case 231:
			if (obj != null) {
				MyLog.e(TAG, "OCT_DOWN_STREAM_BACK:what="
						+ what + ";arg1="
						+ arg1 + ";arg2="
						+ arg2 + ";obj=" + obj.toString());
			} else {
				MyLog.e(TAG, "OCT_DOWN_STREAM_BACK:what="
						+ what + ";arg1="
						+ arg1 + ";arg2="
						+ arg2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns every callback into a handler message with the same fields, so onHandler runs on the
	 * handler's thread rather than the caller's, in arrival order.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * 查询远程录像
	 */
	public void searchRemoteData() {
		MyLog.e(TAG, "ceshi_searchRemoteData_E");
		// Closes any open playback before the query; the result arrives later as message 227.
		if (connecting || connected) {
			stopRecordAndAudioFunc();
			PlayUtil.octDisPlayBack(indexOfChannel);
		}

		if (null != videoList && 0 != videoList.size()) {
			videoList.clear();
		}
		timeScrollView.scrollToTime(rulerDefaultPos);

		changeLinkState(1, R.string.video_searching);
		noDataTV.setVisibility(View.GONE);
		loadingFileGifView.setVisibility(View.VISIBLE);

		// currentDate must hold three dash-separated numbers, or parsing throws here.
		String[] tempArray = currentDate.split("-");
		year = Integer.parseInt(tempArray[0]);
		month = Integer.parseInt(tempArray[1]);
		day = Integer.parseInt(tempArray[2]);
		PlayUtil.octCheckRemoteData(indexOfChannel, channelOfChannel,
				currentDate);
		
		MyLog.e(TAG, "ceshi_searchRemoteData_X");
	}

	/**
	 * Reads the launch extras; missing extras leave the index and channel at 0 and the flags
	 * false. In alarm mode the file buffer string and alarm time are kept for playByAcBufferStr,
	 * and the time is shown as a toast.
	 */
	@Override
	protected void initSettings() {
		Intent it = getIntent();
		if (null != it) {
			deviceType = it.getIntExtra("DeviceType", 0);
			indexOfChannel = it.getIntExtra("indexOfChannel", 0);
			channelOfChannel = it.getIntExtra("channelOfChannel", 0);
			isSupportVIFrame = it.getBooleanExtra("isSupportVIFrame", false);
			MyLog.e("SupportVIFrame", "JVRemotePlayActivity，initSettings："
					+ "isSupportVIFrame=" + isSupportVIFrame);
			isJFH = it.getBooleanExtra("isJFH", false);
			isAlarm = it.getBooleanExtra("isAlarm", false);
			if (isAlarm) {
				acBuffStr = it.getStringExtra("acBuffStr");
				alarmTime = it.getStringExtra("alarmTime");

				ToastUtil.show(this, alarmTime);
			}
		}

		MyLog.e(TAG, "ceshi_initSetting");
		MyLog.e(TAG, "ceshi_initSetting,indexOfChannel="
				+ indexOfChannel
				+ ",channelOfChannel="
				+ channelOfChannel);
	}

	@Override
	protected void initUi() {
		MyLog.e(TAG, "ceshi_initUI");
		super.initUi();
		setContentView(R.layout.activity_remoteplay);

		remotePlayLayout = (RelativeLayout) findViewById(R.id.playback_layout);

		mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.selector_back_icon,
				R.drawable.selector_list_ic, isAlarm ? R.string.video_alarm
						: R.string.remote_play, this);
		// Only list mode shows the date pull-down; an alarm session is fixed to one file.
		if (!isAlarm) {
			mTopBarView.showPulldownIcon(View.VISIBLE);
		}

		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		playSurface.setOnClickListener(this);

		playLayout.setLayoutParams(reParamsVer);
		playSurface.setLayoutParams(reParamsVer);

		// 触摸监听
		playSurface.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go to the gesture dispatcher, and its return value decides whether the
				// event is consumed.
				return dispatcher.motion(event);
			}
		});

		loadingGifView = (GifView) findViewById(R.id.loading_gifview);
		linkStateTV = (TextView) findViewById(R.id.linkstate);

		linkStateTV.setVisibility(View.VISIBLE);// 显示正在连接
		loadingGifView.setVisibility(View.VISIBLE);// 显示正在加载

		progressBarVer = (SeekBar) findViewById(R.id.playback_seekback_ver);
		progressBarHor = (SeekBar) findViewById(R.id.playback_seekback_hor);

		progressBarVer.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBarHor.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

		playIV = (ImageView) findViewById(R.id.play_imageview);
		playIV.setOnClickListener(this);

		recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
		recordingPointImg = (ImageView) findViewById(R.id.recording_img);
		recordingTimeTV = (TextView) findViewById(R.id.recording_textview);

		titleHTV = (TextView) findViewById(R.id.title_htextview);
		titleHTV.setText(isAlarm ? R.string.video_alarm : R.string.remote_play);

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
		

		playIV.setImageResource(R.drawable.selector_remote_play_pause);// 播放画面中间图标
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);

		timeScrollView = (PixScrollView) findViewById(R.id.time_scrollview);
		timeScrollView.setVisibility(View.VISIBLE);
		timeScaleViewLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
		timeScaleViewLayout.setVisibility(View.GONE);
		timeScrollView.setScrollHandler(scrollHandler);
		timeScrollView.setScrollable(true);// 是否可以滚动
		timeScrollView.manuScroll = true;

		remoteFileListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
		remoteFileListLayout.setVisibility(View.GONE);
		remoteLV = (ListView) findViewById(R.id.videolist);
		loadingFileGifView = (GifView) findViewById(R.id.loadingfile_gifview);
		noDataTV = (TextView) findViewById(R.id.nodata_textview);

		remoteLV.setOnItemClickListener(onItemClickListener);

		/**初始化ViewPager**/
		initViewPager();
		
		// 默认刻度尺时间
		timeScrollView.scrollToTime(rulerDefaultPos);

		// List mode starts on today's date and searches at once; the views above must already be
		// bound, because searchRemoteData updates them through changeLinkState.
		if (!isAlarm) {
			year = rightNow.get(Calendar.YEAR);
			month = rightNow.get(Calendar.MONTH) + 1;
			day = rightNow.get(Calendar.DAY_OF_MONTH);

			currentDate = String.format("%04d-%02d-%02d", year, month, day);
			mTopBarView.setTitle(currentDate);

			remoteVideoAdapter = new RemoteVideoAdapter(
					JVRemotePlayActivity.this);

			searchRemoteData();// 查询远程录像

		}

		// 播放相关回调
		holder = playSurface.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			public void surfaceCreated(SurfaceHolder holder) {
				MyLog.e(TAG, "生命周期-surfaceCreated" + "，connected="
						+ connected + "；isPaused=" + isPaused);
				// Returning with a live but paused stream: it stays paused if the user had paused
				// before leaving, and otherwise playback resumes.
				if (connected && isPaused) {
					if (isPausedBeforeOnPause) {
						isPaused = true;
						showPausePlayState();
					} else {
						goonPlay();
					}
				} else {
					// Otherwise the surface is attached and remote playback is enabled; alarm mode
					// plays its file here, while list-mode playback is started by the list
					// message.
					MyLog.e(TAG, "ceshi_resumeRes="
							+ PlayUtil.resumeSurface(indexOfChannel, holder.getSurface()));
					boolean enable = PlayUtil.enableRemotePlay(indexOfChannel,
							true);// 开启远程播放
					MyLog.e(TAG, "ceshi_enable=" + enable);
					if (enable) {
						if (isAlarm) {
							MyLog.e(TAG, "ceshi_playByAcBufferStr=" + acBuffStr);
							playByAcBufferStr(acBuffStr, alarmTime);// 播放文件
						}
					} else {
						// Remote playback could not be enabled, so the screen closes without
						// rotating first.
						ToastUtil.show(JVRemotePlayActivity.this,
								R.string.remote_failed);
						backMethod(false);
					}
				}
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaches the surface when it is destroyed; surfaceCreated attaches it again.
				PlayUtil.pauseSurface(indexOfChannel);
			}
		});

		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);
	}

	@Override
	public void onBackPressed() {
		MyLog.e(TAG, "ceshi_back_0_onBackPressed");
		backMethod(true);
	}

	/**
	 * Handles back in steps: an open file list is closed first; with isRevert true, a landscape
	 * screen rotates to portrait instead of leaving; otherwise recording and audio stop and the
	 * session is torn down.
	 */
	private void backMethod(boolean isRevert) {
		if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
			remoteFileListLayout.setVisibility(View.GONE);
			remotePlayLayout.setVisibility(View.VISIBLE);
			mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
		} else {
			if (isRevert) {
				if (2 == playConfiguration.orientation) {
					changeOrientation();
					return;
				}
			}

			stopAllFunc();

			// The teardown calls run on a worker thread, and only dismissDialog and finish are
			// posted back to the UI thread.
			new Thread() {
				public void run() {
					try {
						connected = false;
						connecting = false;
						PlayUtil.enableRemotePlay(indexOfChannel, false);
						PlayUtil.octDisPlayBack(indexOfChannel);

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
	 * Stops recording and audio monitoring while connected and restores their icons; record is
	 * called as a toggle, and its return value becomes the new isRecoding.
	 */
	private void stopAllFunc() {
		if (connected) {

			if (isRecoding) {
				isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				recordImg.setImageResource(R.drawable.selector_remote_play_record);
			}

			if (isPlayingAudio) {
				PlayUtil.stopAudioMonitor(indexOfChannel);// 关闭声音
				isPlayingAudio = false;
				soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
			}
		}
	}

	/**
	 * 停止录像及音频
	 */
	private void stopRecordAndAudioFunc() {
		if (connected) {

			if (isRecoding) {
				isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
				recordHImg.setImageResource(R.drawable.ic_record_hor);
				recordImg.setImageResource(R.drawable.selector_remote_play_record);
			}

			if (isPlayingAudio) {
				PlayUtil.stopAudioMonitor(indexOfChannel);// 关闭声音
				isPlayingAudio = false;
				soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);// 大画面,声音图标
				soundHImg.setImageResource(R.drawable.ic_sound_off_hor);// 全屏画面,声音图标
			}
		}
	}

	/**
	 * 播放回放视频
	 */
	public void goonPlay() {
		// Resumes with the current speed on the current surface.
		PlayUtil.octGoonPlayBack(indexOfChannel, currentSpeedInt, holder.getSurface());
		isPaused = false;
		showPausePlayState();
	}

	/**
	 * 暂停回放视频
	 */
	public void pausePlay() {
		PlayUtil.octPausePlayBack(indexOfChannel);
		isPaused = true;
		MyLog.e(TAG, "pausePlay-" + "isPaused=" + isPaused);
		showPausePlayState();
	}

	/**
	 * 根据播放状态,显示不同界面图片
	 */
	public void showPausePlayState() {
		// Paused shows play icons and the centre button; playing shows pause icons and hides the
		// centre button.
		if (isPaused) {
			playImg.setImageResource(R.drawable.selector_remote_play);
			playIV.setImageResource(R.drawable.selector_remote_play);// 中间图标
			playHImg.setImageResource(R.drawable.ic_remote_play_hor);
			playIV.setVisibility(View.VISIBLE);
		} else {
			playImg.setImageResource(R.drawable.selector_remote_play_pause);
			playIV.setImageResource(R.drawable.selector_remote_play_pause);// 中间图标
			playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
			playIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves the player idle after a download: the flags are cleared and the play icons shown, so
	 * the next play press takes the restart path in onClick.
	 */
	public void showDownloadBack() {
		connecting = false;
		connected = false;
		playImg.setImageResource(R.drawable.selector_remote_play);
		playIV.setImageResource(R.drawable.selector_remote_play);
		playHImg.setImageResource(R.drawable.ic_remote_play_hor);
		playIV.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_himg) {
			changeOrientation();
		} else if (id == R.id.left_btn) {
			MyLog.e(TAG, "ceshi_back_0_left_btn");
			backMethod(true);
		} else if (id == R.id.right_btn) {
			remoteFileListLayout.setVisibility(View.VISIBLE);
			remotePlayLayout.setVisibility(View.GONE);
			mTopBarView.setRightButtonRes(-1);
		} else if (id == R.id.content_lyt) {
			if (!isAlarm) {
				new DatePickerDialog(JVRemotePlayActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Stores the pick so the picker next opens on it; monthOfYear
								// counts from 0, hence the +1 in the string.
								rightNow.set(year, monthOfYear, dayOfMonth);

								currentDate = String.format("%04d-%02d-%02d",
										year, (monthOfYear + 1), dayOfMonth);
								mTopBarView.setTitle(currentDate);

								if (connecting || connected) {
									stopAllFunc();
								}

								searchRemoteData();
							}
						}, rightNow.get(Calendar.YEAR), rightNow
								.get(Calendar.MONTH), rightNow
								.get(Calendar.DAY_OF_MONTH)).show();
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
			// Sound and recording are allowed only at normal speed, where currentSpeedInt is 1.
			if (currentSpeedInt == 1) {
				if (sound(indexOfChannel)) {
					soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
					soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
				} else {
					soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
					soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
				}
			}else{
				ToastUtil.show(this, R.string.abnormal_speed_not_allow_this_func);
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
		} else if (id == R.id.play_imageview || id == R.id.play_himg
				|| id == R.id.play_img) {
			MyLog.e(TAG, "play-before" + ",isPaused=" + isPaused
					+ ";connecting=" + connecting + ";connected=" + connected);
			// The play button has three paths: while connecting it shows a wait toast; when idle
			// it restarts the current file through playAtIndex; when connected it toggles pause,
			// stopping any recording before pausing.
			if (connecting && !connected) {
				MyLog.e(TAG, "play-1");
				playImg.setImageResource(R.drawable.selector_remote_play_pause);
				playIV.setImageResource(R.drawable.selector_remote_play_pause);// 中间图标
				playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
				ToastUtil.show(this, R.string.wait_connect);
			} else {
				if (!connecting && !connected) {
					MyLog.e(TAG, "play-2");
					playImg.setImageResource(R.drawable.selector_remote_play_pause);
					playIV.setImageResource(R.drawable.selector_remote_play_pause);// 中间图标
					playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
					playAtIndex(currentScrollIndex);

					// A pause left over from before the stream closed is resumed right after the
					// file is opened.
					if (isPaused) {
						PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());// 播放
						PlayUtil.octGoonPlayBack(indexOfChannel, currentSpeedInt,
								holder.getSurface());
						isPaused = false;
						MyLog.e(TAG, "click play btn isPaused connect & go on");
					}

				} else {
					MyLog.e(TAG, "play-3");
					if (isPaused) {
						goonPlay();

					} else {
						// Recording is stopped before pausing; the record call's result is
						// ignored, and isRecoding is set to false.
						if (isRecoding) {
							isRecoding = false;
							record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);// 停止录像
							recordHImg.setImageResource(R.drawable.ic_record_hor);
							recordImg.setImageResource(R.drawable.selector_remote_play_record);
							isRecoding = false;
						}
						pausePlay();
						MyLog.v(TAG, "pause-2");
					}
				}
			}
		} else if (id == R.id.record_himg || id == R.id.record_img) {
			if (!connected) {
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if (isPaused) {
				ToastUtil.show(this, R.string.wait_restart);
				return;
			}
			if (currentSpeedInt == 1) {
				isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
				if (isRecoding) {
					recordHImg.setImageResource(R.drawable.ic_recording);
					recordImg.setImageResource(R.drawable.selector_remote_play_record_stop);
				} else {
					recordHImg.setImageResource(R.drawable.ic_record_hor);
					recordImg.setImageResource(R.drawable.selector_remote_play_record);
				}
			}else{
				ToastUtil.show(this, R.string.abnormal_speed_not_allow_this_func);
			}
		} else if (id == R.id.notfull_himg || id == R.id.full_img) {
			changeOrientation();
		} else if (id == R.id.playsurface) {
			if (2 == playConfiguration.orientation) {
				if (playHorRL.getVisibility() == View.VISIBLE) {
					playHorRL.setVisibility(View.GONE);
				} else {
					playHorRL.setVisibility(View.VISIBLE);
				}
			}
		} else if (id == R.id.iv_play_accelerate) {
			handlePlaySpeed(R.id.iv_play_accelerate);
		} else if (id == R.id.iv_play_decelerate) {
			handlePlaySpeed(R.id.iv_play_decelerate);
		} else if (id == R.id.iv_play_restore) {
			handlePlaySpeed(R.id.iv_play_restore);
		}
	}

	/**
	 * Stops an active recording through the record toggle and restores the record icons.
	 */
	public void stopRecord() {
		if (isRecoding) {
			record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);// 停止录像
			recordHImg.setImageResource(R.drawable.ic_record_hor);
			recordImg.setImageResource(R.drawable.selector_remote_play_record);
		}
	}

	// 放大缩小
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stored before the base call, so later orientation checks see the new configuration.
		playConfiguration = newConfig;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Computes the unzoomed viewport for the orientation about to be entered, because
	 * changeOrientation calls it before rotating: from landscape (2) it uses the portrait size,
	 * and otherwise the landscape size.
	 */
	public void changeOriginSize() {
		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);

		int portWidth = 0, portHeight = 0;
		if (2 == playConfiguration.orientation) {
			portWidth = mScreenWidth;
			portHeight = (int) (mScreenWidth * viewPortion);
		} else {
			portWidth = mScreenHeight;
			portHeight = mScreenWidth;
		}

		channel.setLastPortWidth(portWidth);
		channel.setLastPortHeight(portHeight);
		PlayUtil.setViewPort(indexOfChannel, 0, 0, portWidth, portHeight);
	}

	/**
	 * Switches between portrait, with top bar and vertical seek bar, and full-screen landscape,
	 * with horizontal seek bar, after resetting zoom.
	 */
	private void changeOrientation() {
		changeOriginSize();

		if (2 == playConfiguration.orientation) {
			playLayout.setLayoutParams(reParamsVer);
			playSurface.setLayoutParams(reParamsVer);
			mTopBarView.setVisibility(View.VISIBLE);
			fullScreen(false);

			playHorRL.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.VISIBLE);
			progressBarHor.setVisibility(View.GONE);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			playLayout.setLayoutParams(reParamsHor);
			playSurface.setLayoutParams(reParamsHor);
			mTopBarView.setVisibility(View.GONE);
			progressBarVer.setVisibility(View.GONE);
			progressBarHor.setVisibility(View.VISIBLE);
			fullScreen(true);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/********** 文件下载 *********/
	private void createDownloadProDialog(int totalKBytes, int downloadKbytes,
			boolean isSv7) {
		// Shows or updates the download dialog. With isSv7 false, 1048576 of 2097152 gives 50%, a
		// bar at 1024 of 2048, and the label 1024KB/2048KB; isSv7 true uses the raw values and
		// hides the label. A total of 0 with no progress gives NaN, which casts to 0%.
		int downLoadPercent = 0;
		int max = 0, downProcess = 0;
		if (isSv7) {
			downLoadPercent = (int) ((float) downloadKbytes
					/ (float) totalKBytes * 100);
			max = totalKBytes;
			downProcess = downloadKbytes;
		} else {
			downLoadPercent = (int) (((float) downloadKbytes / (float) totalKBytes) * 100);
			max = totalKBytes / 1024;
			downProcess = downloadKbytes / 1024;
		}
		MyLog.e(TAG, "download_sv7--1111:downProcess=" + downProcess
				+ ";max=" + max);
		// The dialog and its views are built once; the bar maximum is fixed at that point, and
		// later calls only move the progress and text.
		if (null == downloadDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout pwdLayout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_download, null);
			tipTV = (TextView) pwdLayout.findViewById(R.id.tip_textview);
			seekBar = (SeekBar) pwdLayout.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) pwdLayout
					.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(pwdLayout);
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						// Cancelling stops the device download, deletes the partial file and
						// returns the player to idle.
						public void onClick(DialogInterface dialog, int which) {
							downloading = false;

							MyLog.e(TAG, "Cancel Download");
							PlayUtil.octCancelDownloadFile(indexOfChannel);
							File downFile = new File(downFileFullName);
							if (downFile.exists()) {
								downFile.delete();
							}

							dialog.dismiss();
							downloadDialog = null;

							hasDownLoadSize = 0;
							downLoadFileSize = 0;
							showDownloadBack();
						}
					});
			downloadDialog = builder.create();
			downloadDialog.setCancelable(false);
			seekBar.setMax(max);
		}
		seekBar.setProgress(downProcess);
		progressTV.setText("" + downLoadPercent + "%");
		if (isSv7) {
			tipTV.setVisibility(View.GONE);
		} else {
			tipTV.setText("" + downProcess + "KB/" + max + "KB");
		}

		downloadDialog.show();
	}
	/********** 文件下载 *********/

	/**
	 * 播放列表
	 * 
	 * @param position
	 */
	private void playAtIndex(int position) {
		// With an empty list it only resets the icons. Otherwise it closes any open stream,
		// rejects positions past the end, and only then moves the ruler, resets progress, sets the
		// bars' maximum to the file duration and opens the file.
		MyLog.e(TAG, "878AboutPlay_remoteplay;ceshi_playAtIndex,index="
				+ position);
		playImg.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
		mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
		
		if (null != videoList && 0 != videoList.size()) {
			if (connecting || connected) {
				stopRecordAndAudioFunc();
				PlayUtil.octDisPlayBack(indexOfChannel);
			}

			if (position >= videoList.size()) {
				MyLog.e(TAG, "ceshi_playAtIndex,index=" + position
						+ ";outBounds");
				return;
			}

			/* 在确保断开连接后再设置时间，播放 */
			timeScrollView.scrollToTime(videoList.get(position).remoteStartTime);
			currentProgress = 0;
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			// currentScrollIndex changes only after the bounds check, so a rejected position keeps
			// the previous file selected.
			currentScrollIndex = position;
			totalProgress = videoList.get(position).duration;
			
			MyLog.e(TAG, "totalProgress=" + totalProgress);
			progressBarVer.setMax(totalProgress);
			progressBarHor.setMax(totalProgress);
			changeLinkState(1, R.string.connecting1);
			// The surface is attached before the remote file is opened.
			PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
			
			PlayUtil.octPlayRemoteFile(indexOfChannel,
					videoList.get(position).filePath);
			
		}
	}

	/**
	 * 报警录相播放
	 * 
	 * @param acBuffStr
	 */
	private void playByAcBufferStr(String acBuffStr, String alarm) {
		// Shows the player and hides the list button. With a non-empty buffer string it moves the
		// ruler to the alarm time, locks scrolling and opens that file; a null or empty string
		// leaves the overlay as it is.
		remotePlayLayout.setVisibility(View.VISIBLE);
		remoteFileListLayout.setVisibility(View.GONE);
		mTopBarView.setRightButtonRes(-1);

		if (null != acBuffStr && !"".equalsIgnoreCase(acBuffStr)) {
			changeLinkState(1, R.string.connecting1);

			timeScrollView.scrollToTime(alarm);
			MyLog.e(TAG, "alarmTime=" + alarm + ";acBuffStr="
					+ acBuffStr);
			MyLog.e(TAG, "alarmplay_1");
			timeScrollView.setScrollable(false);
			currentProgress = 0;
			progressBarHor.setProgress(0);
			progressBarVer.setProgress(0);
			MyLog.e(TAG, "alarmplay_2");
			PlayUtil.octPlayRemoteFile(indexOfChannel, acBuffStr);
		}
	}

	/**
	 * 根据滚动结束时的时间,去遍历播放列表<br>
	 * 
	 * @param hour
	 * @param minute
	 * @param seconds
	 * @return
	 */
	private int getVideoIndex(int hour, int minute, int seconds) {
		// Finds the file whose start time is the latest at or before the given time, walking
		// videoList in order and comparing hour, then minute, then second. For a list in start
		// order 08:00:00, 09:30:00, 11:00:00, the time 10:15:00 gives 1, 09:20:00 gives 0,
		// 07:00:00 gives -1, and 12:00:00 gives 2 through the last-entry rule.
		int index = -1;
		if (null != videoList && 0 != videoList.size()) {
			for (int i = 0; i < videoList.size(); i++) {
				// Reset on each pass, so only the entry that breaks the loop, or the last entry,
				// decides the result.
				index = -1;
				MyLog.e(TAG, "i=" + i + ";index=" + index);
				if (videoList.get(i) != null) {
					// Each remoteStartTime must be HH:MM:SS, or parsing throws here.
					String[] rtc = videoList.get(i).remoteStartTime.split(":");
					int rHour = Integer.parseInt(rtc[0]);
					int rMinute = Integer.parseInt(rtc[1]);
					int rSecond = Integer.parseInt(rtc[2]);

					// 分开计算
					MyLog.e(TAG, "hour=" + hour + ";minute="
							+ minute + ";seconds=" + seconds);
					if (rHour == hour) {
						if (minute < rMinute) {
							index = i - 1;
							MyLog.e(
									"yyyyuuuu",
									"找到小时了,分钟小于列表值:"
											+ "index=" + index);
							break;
						} else if (minute == rMinute) {
							if (seconds < rSecond) {
								index = i - 1;
								MyLog.e(
										"yyyyuuuu",
										"找到小时了,分钟等于列表值,秒小于列表值:"
												+ "index=" + index);
							} else {
								index = i;
								MyLog.e(
										"yyyyuuuu",
										"找到小时了,分钟等于列表值,秒大于等于列表值:"
												+ "index=" + index);
							}
							break;
						} else {
							MyLog.e(TAG, "找到小时了,分钟大于列表值:" + "index="
									+ (index));
							if (i == videoList.size() - 1) {
								MyLog.e(TAG,
										"找到小时了,分钟大于列表值,且是最后一个文件:" + "index=" + i);
								index = i;
								break;
							}
						}
					} else if (hour < rHour) {
						index = i - 1;
						break;
					} else if (i == videoList.size() - 1) {
						index = i;
					}
				}
			}
		}
		// Any negative index, such as -1 for a time before the first file, is returned as -1.
		return index < 0 ? -1 : index;
	}

	@Override
	protected void onPause() {
		// While the player is shown, this records the user's pause, stops recording and audio, and
		// pauses a running stream; surfaceCreated uses the recorded flag on return.
		MyLog.e(TAG, "声明周期-onPause" + "，isPausedBeforeOnPause="
				+ isPausedBeforeOnPause + "；isPaused=" + isPaused);
		if (remoteFileListLayout.getVisibility() != View.VISIBLE) {
			isPausedBeforeOnPause = isPaused;
			stopAllFunc();

			if (!isPaused) {
				pausePlay();
				MyLog.v(TAG, "pause-1");
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "声明周期-onResume");
		super.onResume();
	}

	/**
	 * Inflates the two control pages and binds their buttons to onClick; playImg and the other
	 * basic controls exist only after this runs, so it must come before any call that updates the
	 * play icons.
	 */
	private void initViewPager() {
		mSpeedTxt = (TextView) findViewById(R.id.tv_speed);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(pageChangeListener);

		mIndicator = (DotView) findViewById(R.id.indicator);
		mIndicator.setNum(2);

		View pageView1 = LayoutInflater.from(this).inflate(
				R.layout.playback_view_normal, null);
		soundImg = (ImageView) pageView1.findViewById(R.id.sound_img);
		captureImg = (ImageView) pageView1.findViewById(R.id.capture_img);
		playImg = (ImageView) pageView1.findViewById(R.id.play_img);
		recordImg = (ImageView) pageView1.findViewById(R.id.record_img);
		fullImg = (ImageView) pageView1.findViewById(R.id.full_img);
		soundImg.setOnClickListener(this);
		captureImg.setOnClickListener(this);
		playImg.setOnClickListener(this);
		recordImg.setOnClickListener(this);
		fullImg.setOnClickListener(this);
		playImg.setImageResource(R.drawable.selector_remote_play_pause);

		View pageView2 = LayoutInflater.from(this).inflate(
				R.layout.playback_view_speed, null);
		mPlayAccelerate = (ImageView) pageView2
				.findViewById(R.id.iv_play_accelerate);
		mPlayDecelerate = (ImageView) pageView2
				.findViewById(R.id.iv_play_decelerate);
		mPlayRestore = (ImageView) pageView2.findViewById(R.id.iv_play_restore);

		mPlayAccelerate.setOnClickListener(this);
		mPlayDecelerate.setOnClickListener(this);
		mPlayRestore.setOnClickListener(this);

		mViews = new ArrayList<View>();
		mViews.add(pageView1);
		mViews.add(pageView2);

		mPagerAdapter = new PlaybackViewPagerAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * 加快，降低，还原速度
	 * @param id
	 */
	private void handlePlaySpeedOFrame(int id){
		if (id == R.id.iv_play_accelerate) {
			currentSpeedFloat *= 2;
			getIntSpeed();
			showTips(R.string.play_accelerate);
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
		} else if (id == R.id.iv_play_decelerate) {
			currentSpeedFloat /= 2;
			getIntSpeed();
			showTips(R.string.play_decelerate);
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
			
		} else if (id == R.id.iv_play_restore) {
			currentSpeedFloat = 1;
			getIntSpeed();
			showTips(R.string.play_restore);
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
		}
	}
	
	/**
	 * 加快，降低，还原速度
	 * @param id
	 */
	private void handlePlaySpeed(int id){
		// Changes speed by powers of two between 1/16 and 16: each press doubles or halves
		// currentSpeedFloat, and a press at the limit does nothing. Recording and audio are
		// stopped first, since they are allowed only at normal speed.
		if (!connected) {
			ToastUtil.show(this, R.string.wait_connect);
			return;
		}

		if (isPaused) {
			ToastUtil.show(this, R.string.wait_restart);
			return;
		}
		
		//停止录像
		stopAllFunc();
		
		if(id == R.id.iv_play_accelerate){
			
			//当前播放速率大于等于16倍时
			if(currentSpeedInt >= 16){
				MyLog.e(TAG, "currentSpeedInt="+currentSpeedInt+";accelerate out of bounds do nothing");
				return;//则不进行操作
			}
			
			currentSpeedFloat *= 2;
			getIntSpeed();			
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
		}else if(id == R.id.iv_play_decelerate){
			
			if(currentSpeedInt <= -16){
				MyLog.e(TAG, "currentSpeedInt="+currentSpeedInt+";decelerate out of bounds do nothing");
				return;//则不进行操作
			}
			currentSpeedFloat /= 2;
			getIntSpeed();			
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
		}else if(id == R.id.iv_play_restore){
			
			currentSpeedFloat = 1;
			getIntSpeed();
			
			PlayUtil.octSetPlayBackSpeed(indexOfChannel, currentSpeedInt);
			
		}
		
		// The label follows the resulting speed: above 1 accelerate, exactly 1 restore, below 1
		// decelerate; for example, 0.25 shows the decelerate text with x1/4.
		if (currentSpeedFloat > 1) {
			showTips(R.string.play_accelerate);
		} else if (currentSpeedFloat == 1) {
			showTips(R.string.play_restore);
		} else if (currentSpeedFloat < 1) {
			showTips(R.string.play_decelerate);
		}
	}

	/**
	 * 显示当前播放速率
	 * @param resId
	 */
	private void showTips(int resId) {
		// Positive speeds show as xN and negative ones as x1/N, so 4 gives x4 and -4 gives x1/4.
		mCurrentResId = resId;
		if (currentSpeedInt > 0) {
			mSpeedTxt.setText(getResources().getString(resId) + "x"+currentSpeedInt);
		} else if (currentSpeedInt == 0) {
			mSpeedTxt.setText(getResources().getString(resId));
		} else {
			mSpeedTxt.setText(getResources().getString(resId)+"x1/"+Math.abs(currentSpeedInt));
		}
		mSpeedTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取速率的整型数值
	 */
	public void getIntSpeed(){
		// Encodes the float speed as an int: 1 or more is truncated (4.0 gives 4), and below 1
		// becomes minus the denominator through getSpeed (0.25 gives -4).
		if(currentSpeedFloat >= 1){	
			currentSpeedInt = (int) currentSpeedFloat;
		}else{
			fenmu = -1;	
			currentSpeedInt = getSpeed(currentSpeedFloat);				
		}
	}
	
	/**
	 * Doubles fenmu once per halving until currentSpeed times two equals 1; the result comes back
	 * through the shared fenmu, not the recursive return. Input must be a power of two below 1, as
	 * the halving in handlePlaySpeed produces. Trace for 0.25: fenmu goes from -1 to -2; 0.5 is
	 * not 1, so it recurses with 0.5; fenmu becomes -4; 1.0 matches, and the result is -4.
	 */
	public int	getSpeed(float currentSpeed){
		fenmu = fenmu * 2;
		if(currentSpeed*2 == 1.0) {
			return fenmu;
		}
		
		currentSpeed = currentSpeed * 2;
		getSpeed(currentSpeed);
		return fenmu;	
	}
	
	/**
	 * 将逗号分隔的ascii码转换为字符串
	 * @return
	 */
	public static String asciiToString(String value){  
        // Splits on commas and turns each decimal number into one char, so "72,105" gives "Hi"; a
        // non-numeric part throws NumberFormatException.
        StringBuffer sbu = new StringBuffer();  
        String[] chars = value.split(",");  
        for (int i = 0; i < chars.length; i++) {  
            sbu.append((char) Integer.parseInt(chars[i]));  
        }  
        return sbu.toString();  
    }
	
	/**
	 * 字符串转换为逗号分隔的ascii码
	 * @param value
	 * @return
	 */
	public static String stringToAscii(String value){  
        // Inverse of asciiToString: each char's code, separated by commas with no trailing comma,
        // so "Hi" gives "72,105".
        StringBuffer sbu = new StringBuffer();  
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {  
            if(i != chars.length - 1)  
            {  
                sbu.append((int)chars[i]).append(",");  
            }  
            else {  
                sbu.append((int)chars[i]);  
            }  
        }  
        return sbu.toString();  
    }

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {

	}
}
