/*
 * Plays recordings stored on a remote device for one playback window and channel, and can download
 * a recording to local storage. Device and SDK callbacks enter through onNotify, which posts them
 * as messages on the inherited handler. onHandler, which also gets the timeout and ruler-jump
 * messages this class posts itself, switches on the what code to apply search results, playback
 * state, download progress and connection loss. The connected, connecting and isPaused flags,
 * videoList, currentScrollIndex and the date fields are shared by the click, gesture, surface and
 * lifecycle code. searchRemoteData must set year, month and day before playAtIndex or a download
 * builds a play string from them.
 */
package com.dratelor.play.ui;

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
import com.dratelor.play.tools.PlayConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.PixScrollView;
import com.dratelor.play.view.ScrollHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JVRemotePlayActivity extends PlayActivity {

    /**
     * Log tag passed to every MyLog call in this class.
     */
    private final static String TAG = "JVRemotePlayBackActivity";

    /**
     * Created in initUi only on the non-alarm path, before the first search, because the 163
     * search-result branch of onHandler uses it.
     */
    private RemoteVideoAdapter remoteVideoAdapter;

    private TopBarLayout mTopBarView;

    private RelativeLayout remotePlayLayout;

    private RelativeLayout playLayout;

    private RelativeLayout playHorRL;

    private SurfaceView playSurface;

    private SurfaceHolder holder;

    private int deviceType;

    /**
     * Window index passed to nearly every PlayUtil call; onHandler also compares callback arg1
     * against it so that download and connection callbacks for other windows are ignored.
     */
    private int indexOfChannel;

    /**
     * Passed unchanged to getRemoteList, but playRemoteFile receives it minus one.
     */
    private int channelOfChannel;

    /**
     * Holds the last viewport rectangle (left, bottom, width, height); the ready callback,
     * orientation changes and the gesture dispatcher all read and rewrite it.
     */
    private Channel channel = new Channel();

    /**
     * Seeds today's date in initUi and the date picker's initial value; onDateSet writes the
     * picked date back, so the picker reopens on the last chosen day.
     */
    private Calendar rightNow = Calendar.getInstance();

    /**
     * Never reassigned in this class, so every stop, play and search call passes false.
     */
    private boolean hasTimeStamp = false;

    /**
     * The vertical bar is shown in portrait and the horizontal bar in landscape; both always
     * receive the same progress and max so a rotation shows the same position.
     */
    private SeekBar progressBarVer;

    private SeekBar progressBarHor;

    private GifView loadingGifView;

    private GifView loadingFileGifView;

    private TextView linkStateTV;

    private TextView noDataTV;

    private TextView titleHTV;

    private ImageView playIV;

    private LinearLayout timeScaleViewLayout;

    private LinearLayout remoteFileListLayout;

    private PixScrollView timeScrollView;

    /**
     * With connecting, forms the link state set by changeLinkState: connecting alone means waiting
     * for a file, connected alone means playing, neither means idle or finished.
     */
    private boolean connected = false;

    private boolean connecting = false;

    private ListView remoteLV;

    /**
     * Result of the last date search; its positions match the list rows, the ruler lookup in
     * getVideoIndex and currentScrollIndex. May be null after an empty search.
     */
    private ArrayList<RemoteVideo> videoList;

    /**
     * Month is stored 1-based, as parsed from currentDate; year, month and day are passed to
     * getPlayFileString for playing and downloading.
     */
    private int year;

    private int month;

    private int day;

    /**
     * Frame total from the "total" field of the ready callback; used as the seek bars' max, as the
     * gate for counting progress, and as the download length when a callback reports length 0.
     */
    private int totalProgress;

    /**
     * Advanced by one for each frame callback (cases 1 to 3 of 167), reset to 0 when a file
     * starts, and set to the seek target when a drag ends.
     */
    private int currentProgress = 0;

    /**
     * Holds the last value returned by record(), which the icon updates follow.
     */
    private boolean isRecoding = false;

    private ImageView backHImg, playHImg, soundHImg, captureHImg, notFullHImg,
            recordHImg;

    /**
     * Play descriptor handed in by the intent for alarm mode; only playByAcBufferStr uses it.
     */
    private String acBuffStr;

    private String alarmTime;

    /**
     * Date key in the form year-month-day without zero padding; searchRemoteData splits it on '-'
     * to rebuild year, month and day.
     */
    private String currentDate;

    private boolean isJFH;

    private boolean isAlarm;

    /**
     * Snapshot of isPaused taken in onPause before the forced pause, so surfaceCreated can tell a
     * user pause (stay paused) from a pause caused by leaving the screen (resume).
     */
    private boolean isPausedBeforeOnPause = false;

    private boolean isPaused = false;

    /**
     * Whether audio was on at the moment the user paused; resuming through the play button
     * switches sound back on when set.
     */
    private boolean isSoundOpen = false;

    /**
     * Latest progress value reported while the bar changes; applied as a seek only when the touch
     * ends.
     */
    private int seekProgress;

    private String rulerDefaultPos = "00:00:00";

    /**
     * Index in videoList of the file last started by playAtIndex; -1 until then. Used to start the
     * next file when one ends and to skip ruler jumps to the file already playing.
     */
    private int currentScrollIndex = -1;

    private ViewPager mViewPager;

    private PlaybackViewPagerAdapter mPagerAdapter;

    private List<View> mViews;

    private DotView mIndicator;

    private ImageView mPlayAccelerate;

    private ImageView mPlayDecelerate;

    private ImageView mPlayRestore;

    private TextView mSpeedTxt;

    /**
     * Reapplied in the ready callback, so a newly started file keeps the user's speed. Example:
     * accelerate twice and decelerate once gives 1, and the next ready callback issues one
     * accelerate call.
     */
    private int speedChangeTimes = 0;// 变速次数，加速次数与减速次数的差值

    private ImageView soundImg;

    private ImageView playImg;

    private ImageView captureImg;

    private ImageView recordImg;

    private ImageView fullImg;

    /**
     * Message code posted by this class on the same handler as SDK callbacks, so it must not equal
     * any what code onHandler already switches on.
     */
    private static final int DOWNLOAD_TIME_OUT = 11;// 回放文件下载超时

    /**
     * Callback 33 adds each reported size to it, while callback 41 overwrites it with the current
     * frame number.
     */
    private int hasDownLoadSize = 0;// 已下载大小

    private int downLoadFileSize = 0;// 要下载的文件总大小

    private boolean downloading = false;// 是否在下载中

    private CustomDialog downloadDialog;// 下载的对话框

    /**
     * Full path of the file being downloaded; the timeout, cancel button and disconnect branches
     * delete the file at this path if it exists.
     */
    private String downFileFullName = "";// 要下载的文件的完整路径

    private boolean isSupportVIFrame = false;// 设备是否支持VIFrame

    // seekBar进度改变监听
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Seeking only on release avoids one seek request per step of a drag; currentProgress is
        // moved to the target so frame callbacks keep counting from the new position.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            currentProgress = seekProgress;
            PlayUtil.seekTo(indexOfChannel, seekProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // Also fires for the programmatic setProgress calls made by the frame callbacks, so a
            // touch released without moving seeks to the current frame count.
            seekProgress = progress;
        }
    };

    // 根据连接状态更新界面
    public void changeLinkState(int state, int resId) {
        // Maps a link state to the flags and overlay: 1 shows the spinner and the resId text, 2
        // clears the overlay, 3 shows the play button, and 8 shows the resId text without play
        // button or spinner. Other values change nothing. States 1, 3 and 8 reset both progress
        // bars to 0.
        switch (state) {
        case 1:// 连接中
            connected = false;
            connecting = true;
            playIV.setVisibility(View.GONE);
            linkStateTV.setVisibility(View.VISIBLE);
            linkStateTV.setText(resId);
            loadingGifView.setVisibility(View.VISIBLE);
            progressBarHor.setProgress(0);
            progressBarVer.setProgress(0);
            break;
        case 2:// 成功建立连接
            connected = true;
            connecting = false;
            playIV.setVisibility(View.GONE);
            linkStateTV.setVisibility(View.GONE);
            loadingGifView.setVisibility(View.GONE);
            break;
        case 3:// 设备断开连接
            isPaused = false;
            connected = false;
            connecting = false;
            playIV.setVisibility(View.VISIBLE);
            // Callers pass -1 to end in state 3 without any status text.
            if (resId > 0) {
                linkStateTV.setText(resId);
                linkStateTV.setVisibility(View.VISIBLE);
            } else {
                linkStateTV.setVisibility(View.GONE);
            }
            loadingGifView.setVisibility(View.GONE);
            progressBarHor.setProgress(0);
            progressBarVer.setProgress(0);
            break;
        case 8:
            connected = false;
            connecting = false;
            playIV.setVisibility(View.GONE);
            linkStateTV.setVisibility(View.VISIBLE);
            linkStateTV.setText(resId);
            loadingGifView.setVisibility(View.GONE);
            progressBarHor.setProgress(0);
            progressBarVer.setProgress(0);
            break;
        default:
            break;
        }
    }

    // 初始化底部控制栏的ViewPager
    private void initViewPager() {
        // Builds the two-page control strip: page one holds sound, capture, play, record and
        // full-screen buttons, page two the speed buttons. Every button routes to onClick. The
        // indicator count of 2 must match the number of views added to mViews.
        mSpeedTxt = (TextView) findViewById(R.id.tv_speed);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mIndicator = (DotView) findViewById(R.id.indicator);
        mIndicator.setNum(2);

        View normalView = LayoutInflater.from(this).inflate(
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

        View speedView = LayoutInflater.from(this).inflate(
                R.layout.playback_view_speed, null);
        mPlayAccelerate = (ImageView) speedView
                .findViewById(R.id.iv_play_accelerate);
        mPlayDecelerate = (ImageView) speedView
                .findViewById(R.id.iv_play_decelerate);
        mPlayRestore = (ImageView) speedView.findViewById(R.id.iv_play_restore);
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
     * Runs on the UI thread for every what code. 2 updates the recording timer, 163 applies a
     * search result, 172 and 167 report playback state, 166 reports download progress, 161 reports
     * a connection change, 4099 starts downloading file arg1, 4109 is the ruler jump posted by
     * scrollHandler, and 4628 closes the screen.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
        case 2:// 录像时间更新
            updateRecordCount(arg1);
            break;
        case 163:// 回放文件查找结果
        {
            byte[] data = (byte[]) obj;
            // Parses the raw search reply into recordings for this device type and channel; the
            // result may be null or empty.
            videoList = PlayUtil.getRemoteList(data, deviceType,
                    channelOfChannel);
            MyLog.e(TAG, "ceshi_searchRemoteData_Result=" + data.toString());
            // A non-empty result starts the first recording at once, then hands the surface back
            // to the SDK for this window.
            if (videoList != null && videoList.size() != 0) {
                remoteVideoAdapter.setData(videoList);
                remoteLV.setAdapter(remoteVideoAdapter);

                remoteVideoAdapter.notifyDataSetChanged();
                playAtIndex(0);
                PlayUtil.resumeSurface(indexOfChannel,
                        holder.getSurface());

            } else {
                // An empty or null result still reaches the adapter so stale rows from the
                // previous day disappear; state 8 shows the no-data message, and the ruler returns
                // to 00:00:00.
                remoteVideoAdapter.setData(videoList);
                remoteVideoAdapter.notifyDataSetChanged();
                noDataTV.setVisibility(View.VISIBLE);
                progressBarVer.setProgress(0);
                progressBarHor.setProgress(0);
                changeLinkState(8, R.string.video_nodata_failed);
                timeScrollView.scrollToTime(rulerDefaultPos);
            }
            loadingFileGifView.setVisibility(View.GONE);
        }
            break;
        // Recording and audio stop on every end report, but the play-over state, toast and
        // alarm-mode exit happen only when arg2 is 6.
        case 172:// 文件播放结束
            stopAllFunc();
            if (6 == arg2) {
                changeLinkState(3, R.string.play_over);
                ToastUtil.show(this, R.string.play_over);
                if (isAlarm) {
                    backMethod(false);
                }
            }
            break;
        // Starts a download of videoList entry arg1. Any active playback is stopped first:
        // recording and audio end, the icons switch to play, the remote file stops and the surface
        // is paused.
        case 4099: {
            if (connecting || connected) {
                stopRecordAndAudioFunc();
                playImg.setImageResource(R.drawable.selector_remote_play);
                playIV.setImageResource(R.drawable.selector_remote_play);
                playHImg.setImageResource(R.drawable.ic_remote_play_hor);
                playIV.setVisibility(View.VISIBLE);
                PlayUtil.stopRemoteFile(indexOfChannel, hasTimeStamp);
                PlayUtil.pauseSurface(indexOfChannel);
            }
            // 10秒之后提示超时
            handler.sendEmptyMessageDelayed(DOWNLOAD_TIME_OUT, 10000);
            // 将标志位全部置为false
            connecting = false;
            // The ten-second timeout posted just above is removed by the first 166 callback for
            // this window; if none arrives, the DOWNLOAD_TIME_OUT branch cancels the download and
            // deletes the file.
            connected = false;
            MyLog.e(TAG, "download-before," + "isPaused=" + isPaused
                    + ";connecting=" + connecting + ";connected=" + connected);
            // Shows the idle state and clears isPaused, so a later play click reconnects through
            // playAtIndex.
            changeLinkState(3, -1);
            playImg.setImageResource(R.drawable.selector_remote_play);
            playIV.setImageResource(R.drawable.selector_remote_play);
            playHImg.setImageResource(R.drawable.ic_remote_play_hor);
            // 展示正在等待的对话框
            createDialog(R.string.waiting, true);
            // 判断SDCard空间是否足够，并开始下载
            if (hasSDCard(0, true)) {
                {
                    // The space check passes 0 here because no length is known yet; the progress
                    // callbacks repeat the check with the reported length divided by 1024 twice.
                    hasDownLoadSize = 0;// 已下载大小
                    downLoadFileSize = 0;// 要下载的总大小
                    MyLog.e(TAG, "download_sv7--00:hasDownLoadSize="
                            + hasDownLoadSize + ";downLoadFileSize="
                            + downLoadFileSize);
                    // Dropping the old dialog reference makes the first progress callback build a
                    // new progress dialog.
                    downloadDialog = null;
                    // This local hides the alarm-mode field of the same name; that field is left
                    // unchanged.
                    String acBuffStr = PlayUtil.getPlayFileString(false,
                            videoList.get(arg1), isJFH, deviceType, year, month,
                            day, arg1, false);
                    MyLog.e(TAG, "AboutPlay_RemotePlay_Download_acBuffStr="
                            + acBuffStr);
                    byte[] fileStr = acBuffStr.getBytes();
                    // 拼接文件路径
                    String path = PlayConsts.DOWNLOAD_VIDEO_PATH
                            + DateUtils.getCurrentDate("yyyy-MM-dd")
                            + File.separator;
                    // The file goes into a folder named after today's date and is named by the
                    // current time to the second, so two downloads started in the same second get
                    // the same full name.
                    String fileName = DateFormat.format("HH-mm-ss",
                            Calendar.getInstance(Locale.CHINA)) + ".mp4";
                    downFileFullName = path + fileName;
                    SuperFileUtils.createDirectory(path);
                    // 调用sdk接口，开始下载
                    PlayUtil.startRemoteDownload(indexOfChannel, fileStr,
                            downFileFullName);
                    // Every progress, success and failure update in the 166 branch is applied only
                    // while this flag is set.
                    downloading = true;
                }
            } else {// SDCard不可用
                // Nothing is downloaded here, but the timeout posted earlier stays queued, so the
                // timeout branch still runs ten seconds later.
                dismissDialog();
            }
        }
            break;
        // Posted by scrollHandler one second after a ruler drag, with arg1 set to the file index
        // under the ruler.
        case 4109:
            playAtIndex(arg1);
            PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
            break;
        case 4628:
            dismissDialog();
            finish();
            break;
        // 下载超时
        case DOWNLOAD_TIME_OUT:
            // Wrapped in try because it also works on the file system; an exception is only
            // printed, so the handler keeps running.
            try {
                dismissDialog();
                downloading = false;
                downLoadFileSize = 0;
                hasDownLoadSize = 0;
                PlayUtil.cancelRemoteDownload(indexOfChannel);
                File downFile = new File(downFileFullName);
                if (downFile.exists()) {
                    downFile.delete();
                }
                ToastUtil.show(this, R.string.video_download_failed);// 显示下载失败提示框
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 166:// 回放下载
        {
            // Download callbacks for other windows are ignored, and they leave the pending timeout
            // in place.
            if (arg1 == indexOfChannel) {
                handler.removeMessages(DOWNLOAD_TIME_OUT);// 删除所有下载超时的handler message
                if (null != obj) {
                    MyLog.e(TAG, "AboutPlay_RemotePlay_DownloadCallBack:" + "what="
                            + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
                            + obj.toString());
                } else {
                    MyLog.e(TAG, "AboutPlay_RemotePlay_DownloadCallBack:" + "what="
                            + what + ";arg1=" + arg1 + ";arg2=" + arg2 + ";obj="
                            + "null");
                }

                // arg2 gives the download event: 33 reports byte progress, 41 frame progress, 34
                // success and 35 failure.
                switch (arg2) {
                case 33:// 文件下载中，更新进度条
                    if (downloading) {
                        if (obj != null) {
                            String downRes = obj.toString();
                            if (downRes != null
                                    && !"".equalsIgnoreCase(downRes)) {
                                try {
                                    JSONObject downObj = new JSONObject(downRes);
                                    int downSize = downObj.getInt("size");
                                    int fileLength = downObj.getInt("length");
                                    // A reported length of 0 falls back to totalProgress from the
                                    // last ready callback, so the dialog still has a maximum.
                                    if (fileLength == 0) {
                                        fileLength = totalProgress;
                                    }
                                    MyLog.e(TAG, "downFile:downSize=" + downSize
                                            + ";fileLength=" + fileLength
                                            + ";downRes=" + downRes);
                                    if (hasSDCard(fileLength / 1024 / 1024, true)) {
                                        // Sizes are added up, so each callback gives only the
                                        // newest chunk. Example: two callbacks with size 4096
                                        // leave hasDownLoadSize at 8192.
                                        hasDownLoadSize += downSize;
                                        downLoadFileSize = fileLength;
                                    } else {
                                        dismissDialog();
                                        ToastUtil.show(this,
                                                R.string.sdcard_notenough);
                                        downloading = false;
                                        PlayUtil.cancelRemoteDownload(indexOfChannel);
                                        if (downloadDialog != null) {
                                            downloadDialog.dismiss();
                                        }
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The first progress callback finds no progress dialog, closes the waiting
                        // dialog and opens the progress dialog at 0; later callbacks update it
                        // with the real count.
                        if (downloadDialog != null
                                && downloadDialog.isShowing()) {
                            createDownloadProDialog(downLoadFileSize,
                                    hasDownLoadSize, false);
                        } else {
                            dismissDialog();
                            createDownloadProDialog(downLoadFileSize, 0, false);
                        }
                    }
                    break;
                // Same flow as case 33, but progress is counted in frames: curFrame replaces the
                // stored count instead of being added, and the dialog shows a percentage only.
                case 41:
                    if (downloading) {
                        if (obj != null) {
                            String downRes = obj.toString();
                            MyLog.e(TAG, "download_sv7:" + downRes);
                            if (downRes != null
                                    && !"".equalsIgnoreCase(downRes)) {
                                try {
                                    JSONObject downObj = new JSONObject(downRes);
                                    int downSize = downObj.getInt("curFrame");
                                    int fileLength = downObj
                                            .getInt("totalFrames");
                                    if (fileLength == 0) {
                                        fileLength = totalProgress;
                                    }
                                    MyLog.e(TAG, "downFile:curFrame=" + downSize
                                            + ";totalFrames=" + fileLength
                                            + ";downRes=" + downRes);
                                    if (hasSDCard(fileLength / 1024 / 1024, true)) {
                                        hasDownLoadSize = downSize;
                                        downLoadFileSize = fileLength;
                                    } else {
                                        dismissDialog();
                                        ToastUtil.show(this,
                                                R.string.sdcard_notenough);
                                        downloading = false;
                                        PlayUtil.cancelRemoteDownload(indexOfChannel);
                                        if (downloadDialog != null) {
                                            downloadDialog.dismiss();
                                        }
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        MyLog.e(TAG, "download_sv7--:" + "hasDownLoadSize="
                                + hasDownLoadSize + ";downLoadFileSize="
                                + downLoadFileSize);
                        if (downloadDialog != null
                                && downloadDialog.isShowing()) {
                            createDownloadProDialog(downLoadFileSize,
                                    hasDownLoadSize, true);
                        } else {
                            dismissDialog();
                            createDownloadProDialog(downLoadFileSize, 0, true);
                        }
                    }
                    break;
                case 34:// 下载成功
                    // showDownloadBack leaves the player idle, so the next play click restarts the
                    // current file.
                    if (downloading) {
                        if (downloadDialog != null
                                && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                        hasDownLoadSize = 0;
                        downLoadFileSize = 0;
                        ToastUtil.show(this, R.string.video_download_success);
                        downloading = false;
                        showDownloadBack();
                    }
                    break;
                case 35:// 下载失败
                    // Runs before the downloading check, so a failure reported while the waiting
                    // dialog is still up also closes that dialog.
                    dismissDialog();
                    if (downloading) {
                        if (downloadDialog != null
                                && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                            downloadDialog = null;
                        }
                        hasDownLoadSize = 0;
                        downLoadFileSize = 0;
                        ToastUtil.show(this, R.string.video_download_failed);// 显示下载失败提示框
                        downloading = false;
                        showDownloadBack();
                    }
                    break;
                default:
                    break;
                }
            }
        }
            break;
        case 161:// 连接状态改变
        {
            // Connection reports for other windows are ignored. Among this window's reports, arg2
            // values 4, 6 and 7 close the screen, and every other value, including 2, is ignored.
            if (arg1 == indexOfChannel) {
                MyLog.e(TAG, "878" + "AboutPlay_1.0_PlayBack_CALL_CONNECT_CHANGE"
                        + ",index=" + arg1 + ";result=" + arg2);
                switch (arg2) {
                case 2:
                    break;
                // Any download is torn down first and its partial file deleted, then playback
                // state is cleared, the window is disconnected and the screen finishes.
                case 4:
                case 6:
                case 7:// 连接断开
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
                        File downFile = new File(downFileFullName);
                        if (downFile.exists()) {
                            downFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopAllFunc();
                    channel.setConnected(false);
                    channel.setConnecting(false);
                    changeLinkState(3, R.string.abnormal_closed);
                    PlayUtil.disConnectWindow(indexOfChannel);
                    // The caller receives RESULT_OK together with the arg2 code under "errorCode",
                    // so it can tell a disconnect from a normal exit.
                    Intent intent = new Intent();
                    intent.putExtra("errorCode", arg2);
                    this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
            }
        }
            break;
        // Playback state for the current file. Cases 1, 2 and 3 differ only in their log text:
        // each counts one frame, but only after case 8 has set a positive total. Example: with
        // total 300, the bar is half full after 150 frame callbacks.
        case 167:// 回放状态回调
        {
            JSONObject room = null;
            switch (arg2) {
            case 1:
                MyLog.e(TAG,
                        "PlayBack--->0---I,connected");
                if (totalProgress > 0) {
                    currentProgress++;
                    MyLog.e(TAG,
                            "PlayBack--->0---I,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                    progressBarVer.setProgress(currentProgress);
                    progressBarHor.setProgress(currentProgress);
                } else {
                    MyLog.e(TAG,
                            "PlayBack---<=0---I,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                }
                break;
            case 2:
                if (totalProgress > 0) {
                    currentProgress++;
                    MyLog.e(TAG,
                            "PlayBack--->0---B,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                    progressBarVer.setProgress(currentProgress);
                    progressBarHor.setProgress(currentProgress);
                } else {
                    MyLog.e(TAG,
                            "PlayBack---<=0---B,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                }
                break;
            case 3:
                if (totalProgress > 0) {
                    currentProgress++;
                    MyLog.e(TAG,
                            "PlayBack--->0---P,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                    progressBarVer.setProgress(currentProgress);
                    progressBarHor.setProgress(currentProgress);
                } else {
                    MyLog.e(TAG,
                            "PlayBack---<=0---P,"
                                    + "currentProgress="
                                    + currentProgress + ";total="
                                    + totalProgress);
                }
                break;
            // 播放准备就绪
            case 8:
                // Ready callback: state 2 sets connected before the speed replay below, and obj
                // must carry a JSON object with "total".
                MyLog.e(TAG,
                        "PlayBack------O");
                changeLinkState(2, R.string.connecting1);
                try {
                    room = new JSONObject(obj.toString());
                    totalProgress = room.optInt("total");
                    MyLog.e(TAG,
                            "totalProgress=" + totalProgress);

                    progressBarVer.setMax(totalProgress);
                    progressBarHor.setMax(totalProgress);

                    // 设置播放窗口左下角坐标
                    channel.setLastPortLeft(0);
                    // The viewport is reset to the full surface here, so zoom and pan from the
                    // previous file are discarded.
                    channel.setLastPortBottom(0);

                    int surfaceWidth;
                    int surfaceHeight;
                    // In landscape the two screen fields are used swapped; in portrait the height
                    // is the screen width times viewPortion.
                    if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                        surfaceWidth = mScreenHeight;
                        surfaceHeight = mScreenWidth;
                    } else {
                        surfaceWidth = mScreenWidth;
                        surfaceHeight = (int) (mScreenWidth * viewPortion);
                    }
                    // 设置播放窗口宽高
                    channel.setLastPortWidth(surfaceWidth);
                    channel.setLastPortHeight(surfaceHeight);
                    PlayUtil.setViewPort(indexOfChannel, 0, 0,
                            surfaceWidth, surfaceHeight);
                    // 重新应用上次播放时的加减速操作
                    if (speedChangeTimes > 0) {
                        // handlePlaySpeedOFrame is used because it skips the connected and paused
                        // checks. Example: speedChangeTimes of -2 issues two slow-down calls.
                        for (int i = 0; i < speedChangeTimes; i++) {
                            handlePlaySpeedOFrame(R.id.iv_play_accelerate);
                        }
                    } else if (speedChangeTimes < 0) {
                        for (int i = 0; i < Math.abs(speedChangeTimes); i++) {
                            handlePlaySpeedOFrame(R.id.iv_play_decelerate);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Normal end: alarm mode leaves the screen; otherwise the next file in videoList
            // starts unless the current one was the last. Example: with three files and
            // currentScrollIndex 2, 3 >= 3, so playback stays stopped.
            case 50:// 播放正常结束
                stopAllFunc();
                ToastUtil.show(this, R.string.play_over);

                MyLog.e(TAG,
                        "PlayEnd_PLAY_OVER");
                changeLinkState(3, -1);
                if (isAlarm) {
                    MyLog.e(TAG,
                            "ceshi_back_0_isAlarm_ARG2_REMOTE_PLAY_OVER");
                    backMethod(false);
                } else {
                    if (currentScrollIndex + 1 >= videoList.size()) {
                        MyLog.e(TAG,
                                "ceshi_back_0_not_isAlarm_ARG2_REMOTE_PLAY_OVER");
                    } else {

                        playAtIndex(currentScrollIndex + 1);

                        PlayUtil.resumeSurface(indexOfChannel,
                                holder.getSurface());
                    }
                }

                break;
            case 57:// 播放失败
                stopAllFunc();
                MyLog.e(TAG,
                        "PlayEnd_PLAY_ERROR");
                changeLinkState(3, R.string.play_failed);
                ToastUtil.show(this, R.string.play_failed);
                if (isAlarm) {
                    MyLog.e(TAG,
                            "ceshi_back_0_ARG2_REMOTE_PLAY_ERROR");
                    // In alarm mode, backMethod is not called here but from onFinish of an empty
                    // task posted with a 1000 ms delay.
                    SimpleTask task = new SimpleTask() {

                        @Override
                        public void onFinish(boolean result) {
                            backMethod(false);
                        }

                        @Override
                        public void doInBackground() {

                        }
                    };

                    SimpleTask.postDelay(task, 1000);
                }
                break;
            case 119:// 播放超时
                stopAllFunc();
                MyLog.e(TAG,
                        "PlayEnd_PLAY_TIMEOUT");
                changeLinkState(3, R.string.play_timeout);
                ToastUtil.show(this, R.string.play_timeout);
                if (isAlarm) {
                    MyLog.e(TAG,
                            "ceshi_back_0_ARG2_REMOTE_PLAY_TIMEOUT");
                    backMethod(false);
                }
                break;
            default:
                break;
            }
        }
            break;
        // Only logged; no state changes.
        case 18:
            MyLog.e(TAG, "PlayBack" + "-JVN_RSP_CHECKOVER");
            break;
        default:
            break;
        }

    }

    /**
     * Called with SDK callbacks; posting all four values to the handler moves the work to the UI
     * thread, where onHandler sees the same arguments.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    // 查找回放文件
    public void searchRemoteData() {
        // State 1 sets connecting while the search runs, so play clicks only show the wait toast
        // until the 163 result arrives and starts a file.
        MyLog.e(TAG, "ceshi_searchRemoteData_E");
        changeLinkState(1, R.string.video_searching);// 正在查找对应日期的视频
        noDataTV.setVisibility(View.GONE);
        loadingFileGifView.setVisibility(View.VISIBLE);
        // currentDate is always built here from integers joined by '-', so the three parts parse
        // as numbers; year, month and day keep these values for the play and download strings that
        // follow.
        String infos[] = currentDate.split("-");
        year = Integer.parseInt(infos[0]);
        month = Integer.parseInt(infos[1]);
        day = Integer.parseInt(infos[2]);
        PlayUtil.checkRemoteData(indexOfChannel, year, month,
                day, hasTimeStamp);

        MyLog.e(TAG, "ceshi_searchRemoteData_X");
    }

    @Override
    protected void initSettings() {
        // initUi reads isAlarm and the channel fields, so they must be set before it runs. Missing
        // extras default to 0 or false, which selects the non-alarm path.
        Intent intent = getIntent();
        if (null != intent) {
            deviceType = intent.getIntExtra("DeviceType", 0);// 指定设备类型
            indexOfChannel = intent.getIntExtra("indexOfChannel", 0);// 窗口序号
            channelOfChannel = intent.getIntExtra("channelOfChannel", 0);// 窗口通道
            isSupportVIFrame = intent.getBooleanExtra("isSupportVIFrame",
                    false);
            MyLog.e("SupportVIFrame",
                    "JVRemotePlayActivity，initSettings：isSupportVIFrame="
                            + isSupportVIFrame);
            isJFH = intent.getBooleanExtra("isJFH", false);
            isAlarm = intent.getBooleanExtra("isAlarm", false);
            // Alarm mode plays the single recording described by acBuffStr instead of searching by
            // date, and the alarm time is shown as a toast.
            if (isAlarm) {
                acBuffStr = intent.getStringExtra("acBuffStr");
                alarmTime = intent.getStringExtra("alarmTime");
                ToastUtil.show(this, alarmTime);
            }
        }
        MyLog.e(TAG, "ceshi_initSetting");
        MyLog.e(TAG, "ceshi_initSetting," + "indexOfChannel="
                + indexOfChannel + "," + "channelOfChannel="
                + channelOfChannel);
    }

    @Override
    protected void initUi() {
        MyLog.e(TAG, "ceshi_initUI");
        // Base setup runs before setContentView; the fields assigned below come from the inflated
        // layout.
        super.initUi();
        setContentView(R.layout.activity_remoteplay);

        remotePlayLayout = (RelativeLayout) findViewById(R.id.playback_layout);
        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon,// 设置左右按钮的图标
                R.drawable.selector_list_ic,
                isAlarm ? R.string.video_alarm : R.string.remote_play,// 设置标题内容
                this);
        // The date-picker hint appears only outside alarm mode, matching the isAlarm check on the
        // title click.
        if (!isAlarm) {
            mTopBarView.showPulldownIcon(0);
        }
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);

        playSurface = (SurfaceView) findViewById(R.id.playsurface);
        playSurface.setOnClickListener(this);

        // Layout starts with the portrait parameters; changeOrientation switches between these and
        // reParamsHor.
        playLayout.setLayoutParams(reParamsVer);
        playSurface.setLayoutParams(reParamsVer);

        // 添加监听
        playSurface.setOnTouchListener(new View.OnTouchListener() {
            // All touches on the surface go to the gesture dispatcher, which handles drag, zoom
            // and tap.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dispatcher.motion(event);
            }
        });

        loadingGifView = (GifView) findViewById(R.id.loading_gifview);
        linkStateTV = (TextView) findViewById(R.id.linkstate);
        linkStateTV.setVisibility(View.VISIBLE);
        loadingGifView.setVisibility(View.VISIBLE);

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

        playIV.setImageResource(R.drawable.selector_remote_play_pause);
        playHImg.setImageResource(R.drawable.ic_remote_pause_hor);

        timeScrollView = (PixScrollView) findViewById(R.id.time_scrollview);
        timeScrollView.setVisibility(View.VISIBLE);
        timeScaleViewLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
        timeScaleViewLayout.setVisibility(View.GONE);

        // manuScroll set to true allows the first ruler-driven jump; scrollHandler clears it when
        // it posts a jump.
        timeScrollView.setScrollHandler(scrollHandler);
        timeScrollView.setScrollable(true);
        timeScrollView.manuScroll = true;

        remoteFileListLayout = (LinearLayout) findViewById(R.id.remotelist_layout);
        remoteFileListLayout.setVisibility(View.GONE);
        remoteLV = (ListView) findViewById(R.id.videolist);
        loadingFileGifView = (GifView) findViewById(R.id.loadingfile_gifview);
        noDataTV = (TextView) findViewById(R.id.nodata_textview);
        remoteLV.setOnItemClickListener(onItemClickListener);

        initViewPager();
        timeScrollView.scrollToTime(rulerDefaultPos);// 将默认时间放在左侧起点
        // Outside alarm mode the search starts for today; Calendar months are zero-based, so 1 is
        // added. The adapter must exist before the search result arrives.
        if (!isAlarm) {
            year = rightNow.get(Calendar.YEAR);
            month = rightNow.get(Calendar.MONTH) + 1;
            day = rightNow.get(Calendar.DAY_OF_MONTH);
            currentDate = year + "-" + month + "-" + day;
            mTopBarView.setTitle(currentDate);

            remoteVideoAdapter = new RemoteVideoAdapter(this);
            searchRemoteData();
        }

        holder = playSurface.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                    int width, int height) {
            }

            // First creation enables remote playback; alarm mode then plays the given descriptor,
            // while the date path waits for the search result. When the surface is recreated on
            // return with a paused file, playback resumes unless the user had paused it before
            // onPause.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                MyLog.e(TAG,
                        "声明周期-surfaceCreated，connected=" + connected + "；isPaused="
                                + isPaused);
                if (connected && isPaused) {
                    if (isPausedBeforeOnPause) {
                        isPaused = true;
                        showPausePlayState();
                    } else {
                        goonPlay();
                    }
                } else {
                    MyLog.e(TAG, "ceshi_resumeRes="
                            + PlayUtil.resumeSurface(indexOfChannel, holder
                                    .getSurface()));

                    // If remote playback cannot be enabled, a toast is shown and the screen closes
                    // through backMethod.
                    boolean enable = PlayUtil.enableRemotePlay(indexOfChannel, true);
                    MyLog.e(TAG, "ceshi_enable=" + enable);
                    if (enable) {
                        if (isAlarm) {
                            MyLog.e(TAG, "ceshi_playByAcBufferStr=" + acBuffStr);
                            playByAcBufferStr(acBuffStr, alarmTime);
                        }
                    } else {
                        ToastUtil.show(JVRemotePlayActivity.this, R.string.remote_failed);
                        backMethod(false);
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Pausing on destroy keeps the SDK from drawing into a surface that no longer
                // exists; surfaceCreated later resumes or re-enables it.
                PlayUtil.pauseSurface(indexOfChannel);
            }

        });

        // 设置播放窗口左下角坐标
        channel.setLastPortLeft(0);
        // Only the origin is reset here; the viewport size is set in the ready callback.
        channel.setLastPortBottom(0);
    }

    @Override
    public void onBackPressed() {
        MyLog.e(TAG, "ceshi_back_0_onBackPressed");
        backMethod(true);
    }

    /**
     * Three outcomes in order: a visible file list is closed back to the player; a hardware or
     * title-bar back in landscape only rotates to portrait; otherwise recording and audio stop and
     * the screen closes.
     */
    private void backMethod(boolean isBack) {
        if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
            remoteFileListLayout.setVisibility(View.GONE);
            remotePlayLayout.setVisibility(View.VISIBLE);
            mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
        } else {
            if (isBack && Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                changeOrientation();
            } else {
                stopAllFunc();
                // Stopping the file and disabling remote play run off the UI thread; finish is
                // posted back to the UI thread once they return. The flags and mHiddenTipsTask are
                // written from this worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        // 关闭回放释放空间
                        try {
                            PlayUtil.stopRemoteFile(indexOfChannel,
                                    hasTimeStamp);
                            connected = false;
                            connecting = false;
                            PlayUtil.enableRemotePlay(indexOfChannel, false);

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
    }

    /**
     * Does nothing unless connected. Recording is toggled off through record(), whose return value
     * is stored, and audio monitoring stops, with icons updated in both orientations.
     * stopRecordAndAudioFunc performs the same steps.
     */
    private void stopAllFunc() {
        if (connected) {
            if (isRecoding) {
                isRecoding = record(indexOfChannel, channelOfChannel, true,
                        isSupportVIFrame);
                recordHImg.setImageResource(R.drawable.ic_record_hor);
                recordImg.setImageResource(R.drawable.selector_remote_play_record);
            }
            if (isPlayingAudio) {
                PlayUtil.stopAudioMonitor(indexOfChannel);
                isPlayingAudio = false;
                soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
                soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
            }
        }
    }

    private void stopRecordAndAudioFunc() {
        if (connected) {
            if (isRecoding) {
                isRecoding = record(indexOfChannel, channelOfChannel, true,
                        isSupportVIFrame);
                recordHImg.setImageResource(R.drawable.ic_record_hor);
                recordImg.setImageResource(R.drawable.selector_remote_play_record);
            }
            if (isPlayingAudio) {
                PlayUtil.stopAudioMonitor(indexOfChannel);
                isPlayingAudio = false;
                soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
                soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
            }
        }
    }

    /**
     * Resumes the decoder on the current surface, then switches icons to the playing look.
     */
    public void goonPlay() {
        PlayUtil.goonPlay(indexOfChannel, holder.getSurface());
        isPaused = false;
        showPausePlayState();
    }

    public void pausePlay() {
        PlayUtil.pausePlay(indexOfChannel);
        isPaused = true;
        MyLog.e(TAG, "pausePlay-" + "isPaused=" + isPaused);
        showPausePlayState();
    }

    /**
     * The centre play overlay shows only while paused.
     */
    public void showPausePlayState() {
        if (isPaused) {
            playImg.setImageResource(R.drawable.selector_remote_play);
            playIV.setImageResource(R.drawable.selector_remote_play);
            playHImg.setImageResource(R.drawable.ic_remote_play_hor);
            playIV.setVisibility(View.VISIBLE);
        } else {
            playImg.setImageResource(R.drawable.selector_remote_play_pause);
            playIV.setImageResource(R.drawable.selector_remote_play_pause);
            playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
            playIV.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the link idle without calling the SDK, so the next play click restarts the file
     * through playAtIndex.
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
        // Dispatches by view id, covering the buttons on both control pages and both orientation
        // bars.
        int viewId = v.getId();
        if (viewId == R.id.left_himg) {// 竖屏
            changeOrientation();
        } else if (viewId == R.id.left_btn) {// 返回键
            MyLog.e(TAG, "ceshi_back_0_left_btn");
            backMethod(true);
        } else if (viewId == R.id.right_btn) {// 显示文件列表
            // Shows the file list and passes -1 as the right-button image; backMethod and
            // playAtIndex set the list icon again.
            remoteFileListLayout.setVisibility(View.VISIBLE);
            remotePlayLayout.setVisibility(View.GONE);
            mTopBarView.setRightButtonRes(-1);
        } else if (viewId == R.id.content_lyt) {// 标题点击，选择日期
            if (!isAlarm) {
                // Outside alarm mode, picking a date stops any current file and searches the new
                // date. The picker reports a zero-based month, so 1 is added for currentDate.
                new DatePickerDialog(JVRemotePlayActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                    int monthOfYear, int dayOfMonth) {
                                rightNow.set(year, monthOfYear, dayOfMonth);
                                currentDate = year + "-"
                                        + (monthOfYear + 1) + "-"
                                        + dayOfMonth;
                                mTopBarView.setTitle(currentDate);

                                if (connecting || connected) {
                                    stopAllFunc();
                                    PlayUtil.stopRemoteFile(indexOfChannel,
                                            hasTimeStamp);
                                }

                                searchRemoteData();
                            }
                        }, rightNow.get(Calendar.YEAR), rightNow
                                .get(Calendar.MONTH), rightNow
                                .get(Calendar.DAY_OF_MONTH)).show();
            }
        } else if (viewId == R.id.sound_himg || viewId == R.id.sound_img) {
            // Sound, capture and record all need a connected, unpaused stream; otherwise a toast
            // explains why nothing happened.
            if (!connected) {
                ToastUtil.show(this, R.string.wait_connect);// 视频正在启动，请稍候
                return;
            } else if (isPaused) {
                ToastUtil.show(this, R.string.wait_restart);// 暂停状态，请稍候
                return;
            }
            // sound() returns the new audio state, and the icons follow it.
            if (JVRemotePlayActivity.this.sound(indexOfChannel)) {// 打开声音
                soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
                soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
            } else {// 停止声音
                soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
                soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
            }
        } else if (viewId == R.id.capture_himg || viewId == R.id.capture_img) {
            if (!connected) {
                ToastUtil.show(this, R.string.wait_connect);// 视频正在启动，请稍候
                return;
            } else if (isPaused) {
                ToastUtil.show(this, R.string.wait_restart);// 暂停状态，请稍候
                return;
            }
            capture(indexOfChannel);
        } else if (viewId == R.id.play_imageview || viewId == R.id.play_himg
                || viewId == R.id.play_img) {
            MyLog.e(TAG, "play-before," + "isPaused=" + isPaused
                    + ";connecting=" + connecting + ";connected=" + connected);
            // Three cases: still connecting only shows the wait toast; idle restarts the file at
            // currentScrollIndex; connected toggles pause and resume.
            if (connecting && !connected) {
                MyLog.e(TAG, "play-1");
                // 暂停状态
                playImg.setImageResource(R.drawable.selector_remote_play_pause);
                playIV.setImageResource(R.drawable.selector_remote_play_pause);
                playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
                ToastUtil.show(this, R.string.wait_connect);// 视频正在启动，请稍候
            } else if (!connecting && !connected) {// 没开始连接
                MyLog.e(TAG, "play-2");
                // 播放状态
                playImg.setImageResource(R.drawable.selector_remote_play_pause);
                playIV.setImageResource(R.drawable.selector_remote_play_pause);
                playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
                // 重新连接播放
                playAtIndex(currentScrollIndex);

                PlayUtil.resumeSurface(indexOfChannel,
                        holder.getSurface());
                // After a restart from a paused state the decoder is also resumed and the paused
                // flag cleared.
                if (isPaused) {// 暂停状态
                    PlayUtil.goonPlay(indexOfChannel,
                            holder.getSurface());// 继续播放
                    isPaused = false;
                    MyLog.e(TAG,
                            "click play btn isPaused connect & go on");
                }
            } else if (connected) {
                MyLog.e(TAG, "play-3");
                if (isPaused) {// 暂停状态
                    goonPlay();// 继续播放
                    // Both flags are cleared before sound() is called again to turn the audio
                    // saved at pause time back on.
                    if (isSoundOpen) {
                        isSoundOpen = false;
                        isPlayingAudio = false;
                        sound(indexOfChannel);
                    }
                } else {
                    // Audio state is saved for resume, and an active recording is stopped before
                    // pausing.
                    isSoundOpen = isPlayingAudio;
                    if (isRecoding) {
                        isRecoding = false;
                        record(indexOfChannel, channelOfChannel, true,
                                isSupportVIFrame);
                        recordHImg
                                .setImageResource(R.drawable.ic_record_hor);
                        recordImg
                                .setImageResource(R.drawable.selector_remote_play_record);
                        isRecoding = false;
                    }
                    pausePlay();// 暂停播放
                    MyLog.v(TAG, "pause-2");
                }
            }
        } else if (viewId == R.id.record_himg || viewId == R.id.record_img) {
            if (!connected) {
                ToastUtil.show(this, R.string.wait_connect);// 视频正在启动，请稍候
                return;
            } else if (isPaused) {
                ToastUtil.show(this, R.string.wait_restart);// 暂停状态，请稍候
                return;
            }
            isRecoding = record(indexOfChannel, channelOfChannel, true,
                    isSupportVIFrame);
            if (isRecoding) {
                recordHImg.setImageResource(R.drawable.ic_recording);
                recordImg.setImageResource(R.drawable.selector_remote_play_record_stop);
            } else {
                recordHImg.setImageResource(R.drawable.ic_record_hor);
                recordImg.setImageResource(R.drawable.selector_remote_play_record);
            }
        } else if (viewId == R.id.notfull_himg || viewId == R.id.full_img) {
            changeOrientation();
        } else if (viewId == R.id.playsurface) {
            // A tap on the surface shows or hides the landscape control bar; in portrait it does
            // nothing.
            if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                if (playHorRL.getVisibility() == View.VISIBLE) {
                    playHorRL.setVisibility(View.GONE);
                } else {
                    playHorRL.setVisibility(View.VISIBLE);
                }
            }
        } else if (viewId == R.id.iv_play_accelerate) {
            // The counter changes even when handlePlaySpeed refuses to act because playback is
            // disconnected or paused, and the ready callback replays it later.
            speedChangeTimes++;
            handlePlaySpeed(R.id.iv_play_accelerate);
        } else if (viewId == R.id.iv_play_decelerate) {
            speedChangeTimes--;
            handlePlaySpeed(R.id.iv_play_decelerate);
        } else if (viewId == R.id.iv_play_restore) {
            speedChangeTimes = 0;
            handlePlaySpeed(R.id.iv_play_restore);
        }
    }

    /**
     * Toggles recording through record() when isRecoding is set; isRecoding itself is not updated
     * here.
     */
    public void stopRecord() {
        if (isRecoding) {
            record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
            recordHImg.setImageResource(R.drawable.ic_recording);
            recordImg.setImageResource(R.drawable.selector_remote_play_record);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stored before super so every orientation check in this class sees the new configuration.
        playConfiguration = newConfig;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Computes the viewport for the orientation about to be entered: landscape now gives the
     * portrait size, portrait now gives the landscape size. Example: mScreenWidth 1080 and a
     * viewPortion of 0.5 give 1080x540 for portrait.
     */
    public void changeOriginSize() {
        channel.setLastPortLeft(0);
        channel.setLastPortBottom(0);
        int surfaceWidth;
        int surfaceHeight;
        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
            surfaceWidth = mScreenWidth;
            surfaceHeight = (int) (mScreenWidth * viewPortion);
        } else {
            surfaceWidth = mScreenHeight;
            surfaceHeight = mScreenWidth;
        }
        channel.setLastPortWidth(surfaceWidth);
        channel.setLastPortHeight(surfaceHeight);
        PlayUtil.setViewPort(indexOfChannel, 0, 0,
                surfaceWidth, surfaceHeight);
    }

    private void changeOrientation() {
        // The viewport is resized first, discarding zoom and pan; then the layout, bars and
        // requested orientation switch to the other mode.
        changeOriginSize();
        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
            playLayout.setLayoutParams(reParamsVer);
            playSurface.setLayoutParams(reParamsVer);
            mTopBarView.setVisibility(View.VISIBLE);
            fullScreen(false);
            playHorRL.setVisibility(View.GONE);
            progressBarVer.setVisibility(View.VISIBLE);
            progressBarHor.setVisibility(View.GONE);
            JVRemotePlayActivity.this
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            playLayout.setLayoutParams(reParamsHor);
            playSurface.setLayoutParams(reParamsHor);
            mTopBarView.setVisibility(View.GONE);
            progressBarVer.setVisibility(View.GONE);
            progressBarHor.setVisibility(View.VISIBLE);
            fullScreen(true);
            JVRemotePlayActivity.this
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // seekbar控件
    private SeekBar seekBar = null;

    // 进度显示文本区
    private TextView progressTV = null;

    // 提示文本区
    private TextView tipTV = null;

    // 创建下载文件时的下载进度条
    private void createDownloadProDialog(int max, int downProcess,
            boolean isSv7Continue) {
        // isSv7Continue为true时进度按帧数显示，否则按KB显示
        // 下载百分比
        int downPer = 0;
        // Percent is computed from the raw values before the KB conversion. Example: max 2,048,000
        // and progress 512,000 give 25%, shown as 500KB/2000KB. In frame mode the counts stay as
        // frames.
        if (isSv7Continue) {
            // 设置进度百分比
            downPer = (int) (((float) downProcess / max) * 100);
        } else {
            // 设置进度百分比
            downPer = (int) (((float) downProcess / max) * 100);
            // 转换成KB
            max = max / 1024;
            downProcess = downProcess / 1024;
        }
        MyLog.e(TAG, "download_sv7--1111:downProcess=" + downProcess
                + ";max=" + max);
        // The dialog is built once per download; later calls only update progress and text. The
        // bar's max is set only here, on the first call.
        if (null == downloadDialog) {
            // 声明一个自定义类提示框
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout rl = (RelativeLayout) inflater.inflate(
                    R.layout.dialog_download,
                    null);

            tipTV = (TextView) rl.findViewById(R.id.tip_textview);
            seekBar = (SeekBar) rl.findViewById(R.id.seekbar);
            // The bar is display-only: no listener and disabled, so the user cannot drag it.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);
            progressTV = (TextView) rl.findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(rl);
            // 取消按钮
            builder.setNegativeButton(R.string.cancel,
                    new android.content.DialogInterface.OnClickListener() {
                        // Cancel performs the same teardown as a timeout (cancel call, partial
                        // file deleted, counters reset) and leaves the player idle.
                        public void onClick(DialogInterface dialog, int which) {
                            downloading = false;
                            MyLog.e(TAG, "Cancel Download");
                            PlayUtil.cancelRemoteDownload(indexOfChannel);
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
            // Back cannot close it; only the cancel button or the download callbacks dismiss it.
            downloadDialog.setCancelable(false);
            // 设置进度条最大值
            seekBar.setMax(max);
        }
        // 更新进度条
        seekBar.setProgress(downProcess);
        // 更新进度显示文本
        progressTV.setText(downPer + "%");
        // Frame mode has no byte text, so the KB line is hidden.
        if (isSv7Continue) {
            tipTV.setVisibility(View.GONE);
        } else {
            // 更新提示文本
            tipTV.setText(downProcess + "KB/" + max + "KB");
        }
        downloadDialog.show();
    }

    // listView的item点击事件监听
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // A pause flag left from the previous file is cleared before switching back to the player
        // and starting the tapped row.
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int index,
                long arg3) {
            if (isPaused) {
                isPaused = false;
                showPausePlayState();
            }
            remotePlayLayout.setVisibility(View.VISIBLE);
            remoteFileListLayout.setVisibility(View.GONE);
            playAtIndex(index);
            PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());
        }
    };

    /**
     * Icons switch to the playing look even when nothing can be played. Any current file is
     * stopped before the bounds check, so an index past the end stops playback without starting
     * anything.
     */
    private void playAtIndex(int index) {
        MyLog.e(TAG, "ceshi_playAtIndex,index=" + index);
        playImg.setImageResource(R.drawable.selector_remote_play_pause);
        playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
        mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        if (connecting || connected) {
            stopRecordAndAudioFunc();
            PlayUtil.stopRemoteFile(indexOfChannel, hasTimeStamp);
        }
        if (index >= videoList.size()) {
            MyLog.e(TAG, "ceshi_playAtIndex,index=" + index + ";outBounds");
            return;
        }

        // An empty or null descriptor leaves the state unchanged, including currentScrollIndex.
        String acBuffStr = PlayUtil.getPlayFileString(false,
                videoList.get(index), isJFH, deviceType, year, month, day, index, false);
        MyLog.e(TAG, "ceshi_playAtIndex,acBuffStr=" + acBuffStr);
        if (acBuffStr != null && !"".equalsIgnoreCase(acBuffStr)) {
            changeLinkState(1, R.string.connecting1);
            timeScrollView.scrollToTime(videoList.get(index).remoteStartTime);
            currentProgress = 0;
            progressBarHor.setProgress(0);
            progressBarVer.setProgress(0);
            currentScrollIndex = index;
            // currentScrollIndex changes only here, right before the play request, and the ruler
            // moves to the file's start time.
            PlayUtil.playRemoteFile(indexOfChannel, channelOfChannel - 1,
                    acBuffStr, hasTimeStamp);
        }
    }

    /**
     * Called when the time ruler settles on a time. The time is clamped to 00:00:00 through
     * 24:00:00: for example 25:10:00 becomes 24:00:00, and 00 with a negative minute becomes
     * 00:00:00. Outside alarm mode it looks up the file under that time and schedules a jump to
     * it.
     */
    private ScrollHandler scrollHandler = new ScrollHandler() {
        @Override
        public void scrollTo(String time, int hour, int min, int sec) {
            int temp = -1;
            if (hour > 24 || (hour == 24 && !(min < 0 && sec < 0))) {
                hour = 24;
                min = 0;
                sec = 0;
            } else if (hour < 0 || (hour == 0 && (min < 0 || sec < 0))) {
                hour = 0;
                min = 0;
                sec = 0;
            }
            time = String.format("%02d:%02d:%02d", hour, min, sec);

            if (!isAlarm) {
                temp = getVideoIndex(hour, min, sec);
                // A time inside the file already playing does nothing. Any other result first
                // drops a jump still pending from an earlier drag.
                if (temp != currentScrollIndex) {
                    handler.removeMessages(4109);
                    if (temp < 0) {
                        ToastUtil.show(JVRemotePlayActivity.this, getResources()
                                .getString(R.string.video_nodata_failed));
                    } else {
                        // The jump fires one second later through message 4109 and is posted only
                        // while manuScroll is set; it is cleared here and set again in this class
                        // only in initUi.
                        if (timeScrollView.manuScroll) {
                            timeScrollView.manuScroll = false;
                            handler.sendMessageDelayed(handler.obtainMessage(
                                    4109, temp, 0, null), 1000);
                        }
                    }
                }
            } else {
                // In alarm mode the ruler is only moved to the clamped time; no file change is
                // made.
                timeScrollView.scrollToTime(time);
            }
        }
    };

    // 播放画面的手势处理：拖动、缩放、横屏时单击显示/隐藏控制栏
    final MyGestureDispatcher dispatcher = new MyGestureDispatcher(
            new MyGestureDispatcher.OnGestureListener() {
                @Override
                public void onGesture(int direction, int distance,
                        Point vector, Point middle) {
                    // Works on the stored viewport, where bottom is measured upward from the
                    // view's lower edge, and writes the result back to channel and the SDK.
                    int viewWidth = playSurface.getWidth();
                    int viewHeight = playSurface.getHeight();
                    int left = channel.getLastPortLeft();
                    int bottom = channel.getLastPortBottom();
                    int width = channel.getLastPortWidth();
                    int height = channel.getLastPortHeight();
                    boolean needRedraw = true;

                    switch (direction) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:// 拖动
                        // Direction codes 1 to 4 pan the picture by the gesture vector.
                        left += vector.x;
                        bottom += vector.y;
                        break;
                    case 5:
                    case 6: {// 缩放
                        // Pinching in while the picture already fits the view changes nothing.
                        if (width <= viewWidth && distance <= 0) {
                            needRedraw = false;
                            break;
                        }
                        // The gesture vector is turned into a fraction of the view size; growing
                        // uses the larger of the two fractions, shrinking the smaller.
                        float xFactor = (float) vector.x / viewWidth;
                        float yFactor = (float) vector.y / viewHeight;
                        float factor;
                        if (distance > 0) {
                            factor = xFactor > yFactor ? xFactor : yFactor;
                        } else {
                            factor = xFactor < yFactor ? xFactor : yFactor;
                        }
                        // Scaling keeps the point under the fingers fixed. Example: left 0, finger
                        // at x 500, scale 1.2: xMiddle 500 gives new left 500 - 600 = -100, and
                        // width 1000 becomes 1200.
                        int xMiddle = middle.x - left;
                        int yMiddle = viewHeight - middle.y - bottom;
                        float scale = factor + 1.0F;
                        left = middle.x - (int) (xMiddle * scale);
                        bottom = viewHeight - middle.y - (int) (yMiddle * scale);
                        width = (int) (width * scale);
                        int newHeight = (int) (height * scale);
                        // The new size is accepted only if it still covers the view and stays
                        // within 4000 on both sides.
                        if (width > viewWidth && newHeight >= viewHeight) {
                            if (width <= 4000 && newHeight <= 4000) {
                                height = newHeight;
                                break;
                            }
                            // 超过最大尺寸时按原尺寸等比缩放到4000
                            int oldWidth = channel.getLastPortWidth();
                            // Past the limit, the longer side of the old size is scaled to exactly
                            // 4000. Example: old 2000x1000 gives limitScale 2.0 and a new size of
                            // 4000x2000.
                            int oldHeight = channel.getLastPortHeight();
                            float limitScale;
                            if (oldWidth > oldHeight) {
                                limitScale = 4000.0F / oldWidth;
                                height = (int) (oldHeight * limitScale);
                                width = 4000;
                            } else {
                                limitScale = 4000.0F / oldHeight;
                                width = (int) (oldWidth * limitScale);
                                height = 4000;
                            }
                            left = middle.x - (int) (xMiddle * limitScale);
                            bottom = viewHeight - middle.y
                                    - (int) (yMiddle * limitScale);
                            break;
                        }
                        // 缩小到不足一屏时恢复原始大小
                        width = viewWidth;
                        // Any result smaller than the view snaps back to the unzoomed full view.
                        height = viewHeight;
                        left = 0;
                        bottom = 0;
                        break;
                    }
                    case 7:// 单击
                        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
                            if (playHorRL.getVisibility() == View.VISIBLE) {
                                playHorRL.setVisibility(View.GONE);
                            } else {
                                playHorRL.setVisibility(View.VISIBLE);
                            }
                        }
                        // A tap only toggles the landscape bar and never touches the viewport.
                        needRedraw = false;
                        break;
                    default:
                        needRedraw = false;
                        break;
                    }

                    if (needRedraw) {
                        // 画面不能移出可视区域
                        if (left + width < viewWidth) {
                            // The picture must keep covering the view: a right edge inside the
                            // view pulls it back. Example: view 1000, width 1200, left -300 gives
                            // 900 < 1000, so left becomes -200. A positive left becomes 0; bottom
                            // follows the same rule.
                            left = viewWidth - width;
                        } else if (left > 0) {
                            left = 0;
                        }
                        if (bottom + height < viewHeight) {
                            bottom = viewHeight - height;
                        } else if (bottom > 0) {
                            bottom = 0;
                        }
                        channel.setLastPortLeft(left);
                        channel.setLastPortBottom(bottom);
                        channel.setLastPortWidth(width);
                        channel.setLastPortHeight(height);
                        PlayUtil.setViewPort(indexOfChannel, left, bottom,
                                width, height);
                    }
                }
            });

    /**
     * Alarm playback: the file list button is hidden, the ruler is placed at the alarm time and
     * locked, and the descriptor is played directly; currentScrollIndex is not changed.
     */
    private void playByAcBufferStr(String str, String alarmTime) {
        remotePlayLayout.setVisibility(View.VISIBLE);
        remoteFileListLayout.setVisibility(View.GONE);
        mTopBarView.setRightButtonRes(-1);
        if (str != null && !"".equalsIgnoreCase(str)) {
            changeLinkState(1, R.string.connecting1);
            timeScrollView.scrollToTime(alarmTime);
            MyLog.e(TAG, "alarmTime=" + alarmTime + ";acBuffStr="
                    + str);
            MyLog.e(TAG, "alarmplay_1");
            timeScrollView.setScrollable(false);
            currentProgress = 0;
            progressBarHor.setProgress(0);
            progressBarVer.setProgress(0);
            MyLog.e(TAG, "alarmplay_2");
            PlayUtil.playRemoteFile(indexOfChannel, channelOfChannel - 1, str,
                    hasTimeStamp);
        }
    }

    // 根据输入的小时、分钟、秒获取其在列表顺序index
    private int getVideoIndex(int hour, int mins, int second) {
        // Assumes videoList is sorted by remoteStartTime in "HH:mm:ss" form. It returns the last
        // file starting at or before the given time, or -1. Example with files at 08:00:00 and
        // 09:30:00: 09:10:00 gives 0, and 09:45:00 and 10:00:00 give 1 (last file).
        int index = -1;
        // Parsing errors are caught, so a malformed start time returns whatever index was found
        // before it, or -1.
        try {
            if (videoList == null || videoList.size() == 0) {
                return index;
            } else {
                int[] result1;
                for (int i = 0; i < videoList.size(); i++) {
                    MyLog.e(TAG, "i=" + i + ";index=" + index);

                    // Null rows are skipped; each start time must split into three numeric parts.
                    if (videoList.get(i) != null) {
                        String[] times = videoList.get(i).remoteStartTime.split(":");
                        result1 = new int[] {Integer.parseInt(times[0]),
                                Integer.parseInt(times[1]), Integer.parseInt(times[2])};

                        MyLog.e(TAG, "hour=" + hour + ";minute="
                                + mins + ";seconds=" + second);
                        if (result1[0] == hour) {// 找到小时了
                            // Same hour but earlier minutes means the target falls inside the
                            // previous file; at row 0 this gives -1.
                            if (mins < result1[1]) {// 分钟小于列表值
                                index = i - 1;
                                MyLog.e(TAG, "找到小时了,分钟小于列表值:index="
                                        + index);
                                break;
                            } else if (mins == result1[1]) {
                                if (second < result1[2]) {// 秒小于列表值
                                    index = i - 1;
                                    MyLog.e(TAG,
                                            "找到小时了,分钟等于列表值,秒小于列表值:index=" + index);
                                } else {// 秒大于等于列表值
                                    index = i;
                                    MyLog.e(TAG,
                                            "找到小时了,分钟等于列表值,秒大于等于列表值:index=" + index);
                                }
                                break;
                            } else {// 分钟大于列表值
                                MyLog.e(TAG,
                                        "找到小时了,分钟大于列表值:index=" + index);
                                // Same hour and later minutes keep the loop going; only the last
                                // row is taken directly here.
                                if (i == videoList.size() - 1) {// 最后一个文件
                                    index = i;
                                    MyLog.e(TAG,
                                            "找到小时了,分钟大于列表值,且是最后一个文件:index=" + index);
                                    break;
                                }
                            }
                        }
                        // The first row with a later hour also ends the search on the previous
                        // row. Example: a single file at 08:00:00 and target 07:59:00 give -1.
                        if (hour < result1[0]) {// 找到小时前一个
                            index = i - 1;
                            break;
                        } else if (i == videoList.size() - 1) {
                            index = i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Negative results from i - 1 all become -1, which scrollHandler reports as no data.
        if (index < 0) {
            index = -1;
        }

        return index;
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "声明周期-onPause，isPausedBeforeOnPause="
                + isPausedBeforeOnPause + "；isPaused=" + isPaused);
        if (remoteFileListLayout.getVisibility() != View.VISIBLE) {
            isPausedBeforeOnPause = isPaused;
            stopAllFunc();
            if (!isPaused) {
                // 暂停播放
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

    @Override
    protected void saveSettings() {

    }

    /**
     * Speed change without the connected and paused checks; used when the ready callback replays
     * speedChangeTimes.
     */
    private void handlePlaySpeedOFrame(int id) {
        if (id == R.id.iv_play_accelerate) {// 快
            showTips(R.string.play_accelerate);
            PlayUtil.fasterRemotePlay(indexOfChannel);
        } else if (id == R.id.iv_play_decelerate) {// 慢
            showTips(R.string.play_decelerate);
            PlayUtil.slowDownRemotePlay(indexOfChannel);
        } else if (id == R.id.iv_play_restore) {// 原始播放
            showTips(R.string.play_restore);
            PlayUtil.normalRemotePlay(indexOfChannel);
        }
    }

    /**
     * Refuses while disconnected or paused, with a toast; speedChangeTimes was already updated by
     * onClick.
     */
    private void handlePlaySpeed(int id) {
        if (!connected) {
            ToastUtil.show(this, R.string.wait_connect);// 视频正在启动，请稍候
            return;
        } else if (isPaused) {
            ToastUtil.show(this, R.string.wait_restart);// 请先点击开始播放按钮，再进行变速播放
            return;
        }
        if (id == R.id.iv_play_accelerate) {// 快
            showTips(R.string.play_accelerate);
            PlayUtil.fasterRemotePlay(indexOfChannel);
        } else if (id == R.id.iv_play_decelerate) {// 慢
            showTips(R.string.play_decelerate);
            PlayUtil.slowDownRemotePlay(indexOfChannel);
        } else if (id == R.id.iv_play_restore) {// 原始播放
            showTips(R.string.play_restore);
            PlayUtil.normalRemotePlay(indexOfChannel);
        }
    }

    /**
     * Id of the tip text last shown; repeating the same tip while it is visible does not restart
     * its three-second timer.
     */
    private int mCurrentResId;

    private void showTips(int resId) {
        // read once: back's worker thread sets it to null
        SimpleTask hiddenTipsTask = mHiddenTipsTask;
        // A null task means the screen is closing, so no tip is shown.
        if (hiddenTipsTask == null) {
            return;
        }
        // Shown only when hidden or when the text changes. Example: two quick accelerate taps show
        // the tip once and the timer is not extended.
        if (mSpeedTxt.getVisibility() == View.GONE
                || resId != mCurrentResId) {
            mCurrentResId = resId;

            mSpeedTxt.setText(mCurrentResId);
            mSpeedTxt.setVisibility(View.VISIBLE);
            // The pending hide is cancelled and the task restarted before posting, so only the
            // latest three-second delay hides the text.
            hiddenTipsTask.cancel();
            hiddenTipsTask.restart();
            SimpleTask.postDelay(hiddenTipsTask, 3000);
        }
    }

    /**
     * 超过3秒提示没消则隐藏!
     */
    private SimpleTask mHiddenTipsTask = new SimpleTask() {

        @Override
        public void onFinish(boolean result) {
            // The text is hidden only when onFinish reports false.
            if (!result) {
                mSpeedTxt.setVisibility(View.GONE);
            }
        }

        @Override
        public void doInBackground() {

        }

    };

    /**
     * Keeps the dot indicator in step with the page shown in the control strip.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mIndicator.setSelected(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
