/*
 * Plays back recordings stored on a remote device for one channel, chosen by day in a calendar and
 * by time on a scrollable time ruler, and downloads single recording files. initUi builds the
 * views and asks the native layer, through OctUtil, for the month's recording dates and the
 * current day's file list. onHandler handles the answers, together with playback, download and
 * disconnect events, by numeric what code. Ruler changes post a delayed 4109 message that either
 * starts playback or seeks, and I-frame timestamps scroll the ruler back. The connected,
 * connecting, isPaused and downloading flags, plus indexOfChannel used on every native call, tie
 * these paths together.
 */
package com.dratelor.play2.ui;

import android.app.Activity;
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
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.DateUtils;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.DotView;
import com.dratelor.base.view.GifView;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.timeline.ScaleView;
import com.dratelor.play.view.PixScrollView;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.RemoteVideo;
import com.dratelor.play2.timecapture.JVImageListActivity;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程回放
 */
public class JVRemoteLinePlayActivity extends PlayActivity {

	private static final String TAG = "JVRemoteLinePlayActivity";

	private boolean hasTimeStamp = true;// 是否有时间戳
	private SurfaceHolder holder;
	private SurfaceView playSurface;
	private ListView remoteLV;
	private TextView linkStateTV;
	/**
	 * Holds the current video viewport (left, bottom, width, height) in surface pixels. The
	 * gesture handler reads and updates it, and the size resets in onHandler and changeOriginSize
	 * overwrite it.
	 */
	private Channel channel = new Channel();
	private RemoteVideoAdapter remoteVideoAdapter;
	/**
	 * Recordings of the selected day, rebuilt on each file list answer (what 227) and sorted by
	 * start time. List clicks and download requests (what 4099) index into it by position.
	 */
	private ArrayList<RemoteVideo> videoList;
	/**
	 * Position in videoList of the file being downloaded. It is set when a download starts so the
	 * completion callback can mark that entry, and is -1 before any download.
	 */
	private int downloadingIndex = -1;

	/**
	 * devNum, devUser and devPwd come from the launching intent and are only passed on to the
	 * screenshot list screen. playStartTime is the start time of the first file in the received
	 * list, where the ruler lands after a file list arrives.
	 */
	private String devNum, playStartDate = "", playStartTime = "",
			devUser, devPwd;

	private TopBarLayout mTopBarView;
	private ImageView playIV;
	private ImageView playImg;
	private ImageView soundImg;
	private ImageView captureImg;
	private ImageView recordImg;
	private ImageView fullImg;

	private ImageView playHImg;
	private ImageView soundHImg;
	private ImageView captureHImg;
	private ImageView recordHImg;
	private ImageView notFullHImg;
	
	private ImageView backHImg;
	private TextView titleHTV;
	private TextView changeToPictureMode;//切换截图查看
	private PixScrollView timeScrollView;
	private SeekBar progressBarVer;
	private SeekBar progressBarHor;
	private ImageView mPlayAccelerate;
	private ImageView mPlayDecelerate;
	private ImageView mPlayRestore;

	/**
	 * remotePlayLayout and remoteFileListLayout are shown alternately. The list button shows the
	 * file list, and a list click, a seek or the back action return to the player.
	 */
	private RelativeLayout remotePlayLayout;
	private LinearLayout remoteFileListLayout;
	private RelativeLayout playHorRL;
	private RelativeLayout playLayout;

	/**
	 * loadingGifView spins over the player while connecting; changeLinkState toggles it, and its
	 * visibility is also read to detect the first I-frame. loadingFileGifView spins over the file
	 * list while a search is pending.
	 */
	private GifView loadingGifView;
	private GifView loadingFileGifView;

	/**
	 * Set while remote playback is paused by the user or by onPause. surfaceCreated and the ruler
	 * listener resume at the current speed when they find it set.
	 */
	private boolean isPaused = false;
	private boolean isSoundOpen = false;
	/**
	 * Ruler position used when there is no data: at start-up and when a day has no recordings.
	 */
	private String rulerDefaultPos = "00:00:00";
	/**
	 * Net count of speed-button presses (faster minus slower, zero after restore); it scales how
	 * many I-frames must pass before the ruler follows playback. It changes even when
	 * handlePlaySpeed refuses or clamps, so it counts presses, not the speed index.
	 */
	private int speedChangeTimes = 0;
	/**
	 * I-frames seen since the last seek, play start, list click or ruler drag. It is compared
	 * against a speed-dependent threshold before the ruler may auto-scroll.
	 */
	private int frameCount = 0;
	
	private MaterialCalendarView newCalendarView;
	//calendar
	private int year,month,day;
	/**
	 * Captured once when the activity object is built, so the calendar's today and its maximum
	 * date reflect that moment.
	 */
	private Calendar rightNow = Calendar.getInstance();

	private RelativeLayout calendarLayout;
	private LinearLayout outSideLayout;
	private Button calendarCancelBtn;
	private Button calendarSureBtn;

	private ArrayList<HashMap<String, Integer>> dateMapList = new ArrayList<HashMap<String, Integer>>();  //有录像的日期列表
	HashSet<CalendarDay> dates = new HashSet<>();  // 日历部分  标记有录像的日期

	private TextView noDataTV;
	private TextView tvNumber;
	private ScaleView scaleView;
	private LinearLayout timeScaleViewLayout;

	private boolean isSupportVIFrame = false;
	
	private PlaybackViewPagerAdapter mPagerAdapter;
	private List<View> mViews;
	private ViewPager mViewPager;
	private DotView mIndicator;
	private TextView mSpeedTxt;
	
    /**
     * Local message codes posted to handler and handled in onHandler alongside the native what
     * codes. Code 11 fires ten seconds after a download starts unless a download callback arrives
     * first, and code 10 hides the speed tip.
     */
    private static final int DOWNLOAD_TIME_OUT = 11;
    private static final int THREE_SECONDS_CANCEL_TIP = 10;

    private  int indexOfChannel = 0;        //绑定通道
    private  int channelOfChannel = 0;  //通道号
    private  int deviceType = 0;            //设备类型
    private  boolean isJFH = false;
    private boolean bSnapTimingSupport;     //支持定时截图
    private boolean connected = false;      //已连接
    private boolean  connecting = false;     //连接中
    private boolean isRecoding = false;    //录像中

    private CustomDialog downloadDialog;
    /**
     * downloading stays true from the start of a download until it completes, fails, is cancelled,
     * times out or the link drops. While it is true, list clicks and seeks leave the file list on
     * screen.
     */
    private boolean downloading = false;
    /**
     * Progress values for the download dialog: bytes for most devices, frame counts on the what 41
     * path. Both reset to 0 whenever a download ends.
     */
    private int hasDownLoadSize = 0;
    private int downLoadFileSize = 0;

	/**
	 * A list click only moves the ruler to the file's start. Unlike the I-frame path it does not
	 * call setAutoScrolling(true), so the ruler change reaches the number listener as a user
	 * choice. frameCount is reset so auto-scroll waits for fresh I-frames.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// During a download the file list stays visible and only the ruler moves.
			if(!downloading){
			    remotePlayLayout.setVisibility(View.VISIBLE);
			    remoteFileListLayout.setVisibility(View.GONE);
			}
			
			mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
			scaleView.scrollToTime(videoList.get(position).remoteStartTime);
			frameCount = 0;
			MyLog.e(TAG, "OnItemClickListener,scrollToTime="+videoList.get(position).remoteStartTime);
		}
	};

	/**
	 * Turns touch gestures on the surface into native viewport changes: pans shift the port,
	 * pinches scale it around the pinch point, and a tap toggles the landscape controls. The
	 * resulting port is stored in channel and sent to PlayUtil.setViewPort.
	 */
	final MyGestureDispatcher dispatcher = new MyGestureDispatcher(new MyGestureDispatcher.OnGestureListener() {

		@Override
		public void onGesture(int type, int direction, Point delta, Point pan) {
			
			// need marks gestures that moved or scaled the port; only those are clamped and sent
			// to the native layer.
			boolean need = false;
			
			int viewWidth = playSurface.getWidth();
			int viewHeight = playSurface.getHeight();
			
			int mLeft = channel.getLastPortLeft();
			int mBottom = channel.getLastPortBottom();
			int mWidth = channel.getLastPortWidth();
			int mHeight = channel.getLastPortHeight();
			
			switch (type) 
			{
			case 1:// 平移
			case 2:
			case 3:
			case 4:
				// All four pan types apply the same delta to left and bottom; direction plays no
				// part.
				need = true;
				mLeft += delta.x;
				mBottom += delta.y;
				
				break;
				
			case 5:// 缩放
			case 6:
				// Zoom-out is ignored once the port is no wider than the view, while zoom-in is
				// always accepted.
				if(mWidth > viewWidth || direction > 0)
				{
					need = true;

					// Deltas are made relative to the view size. Zooming in takes the larger ratio
					// and zooming out the smaller, and g = 1 + slt. Example: on a 1000x600 view a
					// delta of (100, 30) gives 0.1 and 0.05; zooming in uses 0.1, so g = 1.1.
					float dltaX = (float)delta.x / viewWidth;
					float dltaY = (float)delta.y / viewHeight;
					
					float slt;
					
					if(direction > 0)
					{
						slt = dltaX > dltaY ? dltaX : dltaY;
					}
					else{
						slt = dltaX < dltaY ? dltaX : dltaY;
					}
					
					// dltaLeft and dltaBottom are the pinch point's distances from the port's left
					// and bottom edges, with pan.y converted by viewHeight - pan.y to the
					// bottom-up axis of mBottom. Scaling them by g keeps the content under the
					// fingers in place. Example: pan.x 500, mLeft 0 and g 1.1 give mLeft = 500 -
					// 550 = -50.
					int dltaLeft = pan.x - mLeft;
					int dltaBottom = viewHeight - pan.y - mBottom;
					
					float g = 1.0f + slt;
					
					mLeft = pan.x - (int)(dltaLeft * g);
					mBottom = viewHeight - pan.y - (int)(dltaBottom * g);
					mWidth = (int)(mWidth * g);
					mHeight = (int)(mHeight * g);
					
					// Shrinking below the view in either dimension snaps back to exactly the view
					// size at the origin.
					if(mWidth <= viewWidth || mHeight < viewHeight)
					{
						mWidth = viewWidth;
						mHeight = viewHeight;
						
						mLeft = 0;
						mBottom = 0;
					}
					else if(mWidth > 4000 || mHeight > 4000)
					{
						int channelWidth = channel.getLastPortWidth();
						int channelHeight = channel.getLastPortHeight();
						
						if(channelWidth > channelHeight)
						{
							float dTimes = 4000f / channelWidth;
							
							mWidth = 4000;
							mLeft = pan.x - (int)(dltaLeft * dTimes);
							mHeight = (int)(channelHeight * dTimes);
							mBottom = viewHeight - pan.y - (int)(dltaBottom * dTimes);
						}
						else {
							float dTimes = 4000f / channelHeight;
							
							mHeight = 4000;
							mBottom = viewHeight - pan.y - (int)(dltaBottom * dTimes);
							mWidth = (int)(channelWidth * dTimes);
							mLeft = pan.x - (int)(dltaLeft * dTimes);
						}
					}
				}
				
				break;
				
			case 7:// 单击
				// Taps toggle the overlay controls only in landscape; in portrait they do nothing
				// here.
				if(Configuration.ORIENTATION_LANDSCAPE != playConfiguration.orientation)
				{
					break;
				}
				
				if(playHorRL.getVisibility() == View.VISIBLE)
				{
					playHorRL.setVisibility(View.GONE);
				}
				else {
					playHorRL.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
			
			if(need)
			{
    			// Clamp so the port covers the view: left lies between viewWidth - mWidth and 0,
    			// and bottom likewise. Example: with view width 1080, port width 2160 and mLeft
    			// -1500 the right edge sits at 660, so mLeft becomes -1080.
    			if(mLeft + mWidth < viewWidth)
    			{
    				mLeft = viewWidth - mWidth;
    			}
    			else if(mLeft > 0)
    			{
    				mLeft = 0;
    			}
    			
    			if(mBottom + mHeight < viewHeight)
    			{
    				mBottom = viewHeight - mHeight;
    			}
    			else if(mBottom > 0)
    			{
    				mBottom = 0;
    			}
    			
    			// The clamped port is saved in channel before being applied, so the next gesture
    			// starts from what the native layer shows.
    			channel.setLastPortLeft(mLeft);
    			channel.setLastPortBottom(mBottom);
    			channel.setLastPortWidth(mWidth);
    			channel.setLastPortHeight(mHeight);
    			
    			PlayUtil.setViewPort(indexOfChannel, mLeft, mBottom, mWidth, mHeight);
			}
			
		}
	});

	/**
	 * Keeps the two-dot indicator in step with the swiped control page.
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
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    
    /**
     * Sets the connection flags and the loading overlay together. Flags 1 and 4 show a text with
     * the spinner (1 marks connecting, 4 marks connected while a seek is pending). Flag 2 hides
     * everything once frames arrive, 3 shows the play button and optionally a message, and 8 shows
     * only a message. Any other flag changes nothing.
     */
    public void changeLinkState(int flag, int resId){
        switch (flag) {
            case 1:// 初始化播放中...
                connected = false;
                connecting = true;
                playIV.setVisibility(View.GONE);
                linkStateTV.setVisibility(View.VISIBLE);
                
                linkStateTV.setText(resId);
                loadingGifView.setVisibility(View.VISIBLE);

                break;
            case 2:// 连接成功，开始播放...
                connected = true;
                connecting = false;
                playIV.setVisibility(View.GONE);
                linkStateTV.setVisibility(View.GONE);

                loadingGifView.setVisibility(View.GONE);

                break;
            case 3:// 连接失败，点击重试...
                connected = false;
                connecting = false;
                playIV.setVisibility(View.VISIBLE);
                // A resId of -1, used after play over and before a download, hides the text and
                // leaves only the play button.
                if(resId > 0){
                    linkStateTV.setText(resId);
                    linkStateTV.setVisibility(View.VISIBLE);
                }else {//-1
                    linkStateTV.setVisibility(View.GONE);
                }
               
                loadingGifView.setVisibility(View.GONE);

                break;
            case 4:// 播放中
                connected = true;
                connecting = false;
                playIV.setVisibility(View.GONE);
                
                linkStateTV.setVisibility(View.VISIBLE);
                linkStateTV.setText(resId);
                
                loadingGifView.setVisibility(View.VISIBLE);

                break;
            case 8://暂无录像，点击重试...
            	connected = false;
                connecting = false;
                playIV.setVisibility(View.GONE);
                linkStateTV.setVisibility(View.VISIBLE);
                linkStateTV.setText(resId);
                loadingGifView.setVisibility(View.GONE);

                break;
        }
    }
    
    /**
     * Dispatches on what: native callback codes forwarded by onNotify and the local codes 10, 11
     * and 4109. Codes not listed are only logged.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (null == obj) {
            MyLog.e(TAG, "676889what=" + what + ";ag1=" + arg1 + ";ag2="
                    + arg2 + ";obj=null");
        } else {
            MyLog.e(TAG, "676889what=" + what + ";ag1=" + arg1 + ";ag2="
                    + arg2 + ";obj=" + obj.toString());
        }

        switch (what) {
            case 2: {//更新录像计数
                updateRecordCount(arg1);
                break;
            }
            case 161: {//连接断开
                // Only disconnects on this activity's channel with reason 6, 7, or 16 and above
                // are acted on; other reasons are ignored.
                if (arg1 == indexOfChannel && (arg2 == 6 || arg2 == 7 || arg2 >= 16)) 
                {                        
                    // Reason 50 shows entry arg2 - 16, that is 34, of the error title array; every
                    // other accepted reason shows a generic message.
                    if(arg2 == 50)
                    {
                    	ToastUtil.show(JVRemoteLinePlayActivity.this, getResources().getStringArray(R.array.array_oct_error_title)[arg2 - 16]);
                    }
                    else {
                    	ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.abnormal_closed);
					}
                    // If the link dropped while nothing was playing or downloading, only the toast
                    // is shown and the screen stays open. Otherwise any download is cancelled and
                    // its partial file deleted, and the activity finishes with RESULT_OK and the
                    // reason as errorCode.
                    if (connected || downloading) {
                        if(downloading){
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
     					        File downFile = new File(downFileFullName);
     					        if(downFile.exists()){
     					        	downFile.delete();
     					        }
     						} catch (Exception e) {
     							e.printStackTrace();
     						}
                         
                        }
                         
                        changeLinkState(3, R.string.abnormal_closed);
                        Intent intent = new Intent();
                        intent.putExtra("errorCode", arg2);
                        setResult(RESULT_OK, intent);
                        finish();
                    } 
                }

                break;
            }
            case 227: {//录像文件列表
            	 MyLog.e(TAG, "Oct_RemoteFileList:what="+what+
                 		";arg1="+arg1+
                 		";arg2="+arg2+
                 		";obj="+obj.toString());
            
            	 // Expected payload: file_num plus a file_list array whose items carry duration in
            	 // milliseconds, file_name, file_path, start_time as HH:mm:ss, file_size and
            	 // rec_type. Any exception stops processing at that point, so the ruler and the
            	 // file spinner are left as they were.
            	 try {
                     String fileList = obj.toString();
                     JSONObject jsObject = new JSONObject(fileList);
                     int fileCount = jsObject.getInt("file_num");
                     
                     ArrayList<String[]> listTemp = new ArrayList<>();
                     if(videoList!=null){
                     	videoList.clear();
                     }else {
                         videoList = new ArrayList<RemoteVideo>();
                     }
                   
                     // playStartTime is reset so it takes the first file of this answer.
                     playStartTime = "";
                     // Recording paths are matched against the selected day in digit form; for
                     // example 2018-03-13 becomes 20180313.
                     String currentDateTmp = currentDate.replace("-", "");
                     MyLog.e(TAG,"Oct----currentDate="+currentDate+"；nowDate="+currentDateTmp);
                     
                     if (fileCount > 0) {
                     	
                         JSONArray jsonStrArray = jsObject.getJSONArray("file_list");
                         for (int i = 0; i < jsonStrArray.length(); i++) {
                             	
                             JSONObject item = jsonStrArray.getJSONObject(i);
                             RemoteVideo remoteVideo = new RemoteVideo();
                             remoteVideo.duration = item.getInt("duration");
                             remoteVideo.fileName = item.getString("file_name");
                             remoteVideo.filePath = item.getString("file_path");
                             remoteVideo.remoteStartTime = item.getString("start_time");
                             
                             // Files normally end at start + duration, capped at 24:00:00. Only
                             // the first entry, when its path lacks the selected day, is treated
                             // as spilling over from the previous day: it is clipped to its part
                             // after midnight and starts at 00:00:00. Example: start 23:50:00 with
                             // duration 1,200,000 ms leaves 600,000 ms, so it spans 00:00:00 to
                             // 00:10:00.
                             if(remoteVideo.filePath.contains(currentDateTmp) || i!=0){
                            	 remoteVideo.remoteEndTime = getSecondsByTimeLast(remoteVideo.remoteStartTime, remoteVideo.duration);
                             }else {
                            	int secondDuration = getOverDayNewDuration(remoteVideo.remoteStartTime, remoteVideo.duration);
                            	MyLog.e(TAG,"Oct_RemoteFileList:filePath="+remoteVideo.filePath+";not this day ,no show,newDuration"+secondDuration);
                         	    
                                remoteVideo.remoteStartTime = "00:00:00";
                                remoteVideo.duration = secondDuration;
                                remoteVideo.remoteEndTime = getSecondsByTimeNormal(remoteVideo.remoteStartTime, remoteVideo.duration);
                             }
                             remoteVideo.fileSize = item.getInt("file_size");
                             remoteVideo.fileType = item.getInt("rec_type");
                             // remoteDate copies the possibly adjusted start time and serves as
                             // the sort key below.
                             remoteVideo.remoteDate = remoteVideo.remoteStartTime;
                             // rec_type is an integer character code turned into a one-character
                             // string; for example 65 gives A.
                             remoteVideo.remoteKind = asciiToString(remoteVideo.fileType + "");
                             
                             MyLog.e(TAG, "Oct_RemoteFileList:remoteStartTime="+remoteVideo.remoteStartTime+";remoteEndTime="+remoteVideo.remoteEndTime);
                             
                             videoList.add(remoteVideo);
                             
                             // listTemp holds [start, end, type] rows for the ruler and is kept
                             // parallel to videoList through the sort.
                             listTemp.add(new String[]{remoteVideo.remoteStartTime,
                           		   remoteVideo.remoteEndTime,
                     						  remoteVideo.fileType+"", });

                             // The ruler later jumps to the first file's start in received order,
                             // which need not be the earliest after sorting.
                             if ("".equalsIgnoreCase(playStartTime)) {
                                 playStartTime = remoteVideo.remoteStartTime;
                                 MyLog.e(TAG,"playStartTime="+playStartTime);
                             }
                         }
                         remoteVideoAdapter.setData(videoList);
                         remoteLV.setAdapter(remoteVideoAdapter);
                         remoteVideoAdapter.notifyDataSetChanged();
                         
                     }
                     
                     //按开始时间排序
                     if(videoList == null || videoList.size() == 0){
                     }else {
                         // Exchange sort on start time: the colons are removed and the rest is
                         // compared as an integer, so 09:05:30 becomes 90530, which orders
                         // correctly because every field has two digits. Each swap is mirrored in
                         // listTemp so ruler rows stay aligned with list entries.
                         int n = videoList.size();
                         for(int i=0; i < n; i++)
                         {
                             for(int j = i + 1; j < n; j++)
                             {
                                 int fistCompare = Integer.parseInt(videoList.get(i).remoteDate.replace(":", ""));
                                 int secondCompare = Integer.parseInt(videoList.get(j).remoteDate.replace(":", ""));
                                 RemoteVideo t = videoList.get(i);
                                 String[] r = listTemp.get(i);
                                 if(fistCompare > secondCompare)
                                 {
                                     videoList.set(i, videoList.get(j));
                                     videoList.set(j, t);
                                     
                                     listTemp.set(i, listTemp.get(j));
                                     listTemp.set(j, r);
                                 }
                             }
                         }
                     }

                     //监听数值的变化
                     setNumberListener();
                   
                     // With files, the ruler gets the time blocks and moves to playStartTime.
                     // Without any, even if file_num was positive but the array empty, the no-data
                     // text and state 8 are shown and the ruler returns to 00:00:00.
                     if (listTemp.size() != 0) {
                    	 MyLog.e(TAG, "check success,scrollToTime="+playStartTime);
                         scaleView.setTimeList(listTemp);
                         scaleView.scrollToTime(playStartTime);
                         remoteVideoAdapter.setData(videoList);
                         remoteLV.setAdapter(remoteVideoAdapter);
                         remoteVideoAdapter.notifyDataSetChanged();
                     }else {//暂无录像，点击重试
                     	
                         remoteVideoAdapter.setData(videoList);
                         remoteVideoAdapter.notifyDataSetChanged();
                         
                         noDataTV.setVisibility(View.VISIBLE);
                         changeLinkState(8, R.string.video_nodata_failed);
                         
                    	 scaleView.scrollToTime(rulerDefaultPos);
                    	 MyLog.e(TAG, "check failed,scrollToTime="+rulerDefaultPos);
                     }

                     loadingFileGifView.setVisibility(View.GONE);

                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 break;
            }
            case 167:{//回放状态回调
            	if(obj == null){
                	MyLog.e(TAG,"PlayBack---what="+what+";arg1="+arg1+";arg2="+arg2+";obj=null");
                }else {
                	MyLog.e(TAG,"PlayBack---what="+what+";arg1="+arg1+";arg2="+arg2+";obj="+obj.toString());
                }
               
            	// Besides the commented events, arg2 8 carries the stream total and triggers speed
            	// and viewport setup; other values are only logged.
            	switch (arg2) {
            		case 1://I帧
            			if(obj == null){
                        	MyLog.e(TAG,"PlayBack---what44="+what+";arg1="+arg1+";arg2="+arg2+";obj=null");
                        }else {
                        	MyLog.e(TAG,"PlayBack---what44="+what+";arg1="+arg1+";arg2="+arg2+";obj="+obj.toString());
                        }
            			try {
                	        // A still-visible loading spinner means this is the first I-frame
                	        // after connecting, so the state switches to connected (flag 2).
                	        if(loadingGifView.getVisibility() == View.VISIBLE){
                                changeLinkState(2, R.string.connecting1);
                            }
                            
                            // The ruler follows playback only after enough I-frames since the last
                            // reset: 2 at normal speed, 4 per net faster press, 1 when slower.
                            // Example: speedChangeTimes 2 needs frameCount 8, so the ninth I-frame
                            // after a seek is the first to scroll. frameCount only grows here, so
                            // once past the threshold every later I-frame scrolls.
                            boolean needScroll = false;
                            if(speedChangeTimes == 0){
                            	if(frameCount >= 2 ){
                                	needScroll = true;
                                }
                            }else if(speedChangeTimes > 0){//加速
                            	if(frameCount >= 4*Math.abs(speedChangeTimes) ){
                            	    needScroll = true;
                            	}
                            }else if(speedChangeTimes < 0){//减速
                            	if(frameCount >=1 ){
                            	    needScroll = true;
                            	}
                            }
                            frameCount++;
                            MyLog.e(TAG,"I frameCount,frameCount="+frameCount+"；needScroll="+needScroll+"；lastTimeStamp="+lastTimeStamp+"；lastScrollTime="+lastScrollTime);
                            if(needScroll){
                                MyLog.e(TAG,"I frameCount,frameCount="+frameCount);
	                            // The frame JSON's time field is epoch milliseconds formatted as
	                            // HHmmss in GMT+0, and any other length is ignored. While the user
	                            // drags the ruler it is left alone. Otherwise
	                            // setAutoScrolling(true) marks the coming ruler change as
	                            // programmatic so the number listener drops it instead of seeking.
	                            if(obj.toString().contains("time")){
                                    String timeStamp = generateTime(new JSONObject(obj.toString()).optLong("time"));
                                    MyLog.e(TAG,"IFrame Timedsadfd="+timeStamp);
                           
                            		if(timeStamp.length() == 6){
                        				MyLog.e(TAG,"scaleView--IFrame-scaleView.isScrolling()="+scaleView.isScrolling());
                        				if(!scaleView.isScrolling()){
                            				scaleView.setAutoScrolling(true);
                            				MyLog.e(TAG,"scaleView--IFrame-scaleView.setAutoScrolling()= true");
                            				scaleView.scrollToTime(formatTimeByAddDivider(timeStamp));
                            				MyLog.e(TAG,"connected,scrollToTime="+formatTimeByAddDivider(timeStamp)+";I frameCount,frameCount="+frameCount);
                            				MyLog.e(TAG, "connected,scrollToTime="+formatTimeByAddDivider(timeStamp));
                            			}
                                	}
                                	MyLog.e(TAG, "timeStamp="+timeStamp+"；manuScroll=false");
	                            }
                            }
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
            			
                        break;

                    case 57:{//播放出错
                    	MyLog.v(TAG, "ARG2_REMOTE_PLAY_ERROR");
                    	
                    	// Error, end and timeout all stop recording and audio, show the play icon
                    	// and put the link in state 3. A tap on play then restarts from the
                    	// ruler's time.
                    	stopAllFunc();
						showPauseState();
						
						MyLog.v("stopAllFunc", "PlayEnd_PLAY_ERROR");
						MyLog.e(TAG, "PlayEnd_PLAY_ERROR");
						
						changeLinkState(3, R.string.play_failed);
						ToastUtil.show(this, R.string.play_failed);
                    	break;
                    }
                    
                    case 50:{//播放结束
                    	MyLog.v(TAG, "ARG2_REMOTE_PLAY_OVER");
                    	stopAllFunc();
						showPauseState();
						ToastUtil.show(this, R.string.play_over);
						
						MyLog.e(TAG, "PlayEnd_PLAY_OVER");
						changeLinkState(3, -1);
						break;
                    }
                    
                    case 119://超时
                    {
                    	stopAllFunc();
                		showPauseState();
                		MyLog.v("stopAllFunc", "ARG2_REMOTE_PLAY_TIMEOUT");
                		changeLinkState(3, R.string.play_timeout);
                		ToastUtil.show(this, R.string.play_timeout);
                    	break;
                    }
                    
                    case 8:{
                    	MyLog.e(TAG,"PlayBack---888888---O-JVN_DATA_O");
                    	
	                    try {
	                    	// total is kept as a fallback length for download callbacks that
	                    	// report zero. currentSpeedIndex is not reset between sessions, so the
	                    	// saved speed is re-sent. The viewport returns to the full surface: in
	                    	// landscape the two stored screen dimensions are swapped, in portrait
	                    	// the height is width times viewPortion.
	                    	totalProgress = new JSONObject(obj.toString()).optInt("total");
							MyLog.e(TAG,"totalProgress="+totalProgress);
							OctUtil.octPreciseSetPlayBackSpeed(indexOfChannel, speedParamArrayOct[currentSpeedIndex]);
	                        channel.setLastPortLeft(0);
	                        channel.setLastPortBottom(0);
	                        int mWidth, mHeight;
	                        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
	                            mWidth = mScreenHeight;
	                            mHeight = mScreenWidth;
	                        } else {
	                            mWidth = mScreenWidth;
	                            mHeight = (int) (mScreenWidth * viewPortion);
	                        }
	                        channel.setLastPortWidth(mWidth);
	                        channel.setLastPortHeight(mHeight);
	                        
		                    PlayUtil.setViewPort(indexOfChannel, 0, 0, mWidth, mHeight);
	 					} catch (JSONException e1) {
	 						e1.printStackTrace();
	 					}//{"total":2023464}
	                    
                    }
            	}
                
                break;
            }
            case 236:{//有录像的日期
                // Payload: file_date_num and a file_date_list array of objects with time_info as
                // yyyy-MM-dd. Each new date goes into dateMapList for isDateHasVideo and into
                // dates as a CalendarDay, whose month is zero-based here, hence monthTemp - 1.
                if (null != obj) {
                    try {
                    	String mRemoteFileCheckResult = obj.toString();
                    	MyLog.e(TAG, "checkRemoteFileDate-Result；obj="+mRemoteFileCheckResult);
	                    JSONObject jsObject = new JSONObject(mRemoteFileCheckResult);
						int remoteFileListLen = jsObject.getInt("file_date_num");
						if(remoteFileListLen > 0){
							String remoteFileDateList = jsObject.getString("file_date_list");
							List<com.alibaba.fastjson.JSONObject> strArrayList = (List) JSON.parseArray(remoteFileDateList);
							for (com.alibaba.fastjson.JSONObject jsonObject : strArrayList) {
								String remoteDate = jsonObject.getString("time_info");
								String[] dateArray = remoteDate.split("-");
								int yearTemp = Integer.parseInt(dateArray[0]);
								int monthTemp = Integer.parseInt(dateArray[1]);
								int dayTemp = Integer.parseInt(dateArray[2]);
								HashMap<String,Integer> mapTmp = new HashMap<String,Integer>();
								mapTmp.put("year",yearTemp);
								mapTmp.put("month",monthTemp);
								mapTmp.put("day",dayTemp);
								
								// HashMap equality compares entries, so a date already listed from
								// an earlier answer is not added twice.
								if(!dateMapList.contains(mapTmp)){
									dateMapList.add(mapTmp);
									CalendarDay calendarDayTmp = CalendarDay.from(yearTemp,monthTemp-1,dayTemp);
									dates.add(calendarDayTmp);
									MyLog.e(TAG,"yearTemp="+yearTemp+";monthTemp="+monthTemp+";dayTemp="+dayTemp);
								}
							}
							// New decorator instances are added on every answer. EventDecorator
							// copies dates at that moment, so each carries the dots known so far.
							newCalendarView.addDecorators(new MySelectorDecorator(this), new EventDecorator(getResources().getColor(R.color.main1), dates));
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 166: {//下载回调
            	
           	    // Every download callback cancels the pending ten-second timeout, even one for
           	    // another channel. The timeout therefore fires only if no callback arrives at all
           	    // after a download starts.
           	    handler.removeMessages(DOWNLOAD_TIME_OUT);
               	MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2);

                int channel = arg1;
                if (channel != indexOfChannel) {
                    return;
                }

                int downProcess = arg2;
                int length = 0;
                switch (downProcess) {
                    case 33://下载进度
                    {
                        if (downloading) {

                            if (null != obj) {
                                String downRes = obj.toString();
                                if (!(downRes == null || "".equalsIgnoreCase(downRes))) {
                                    try {
                                        MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2 + ",\u4e0b\u8f7d\u8fdb\u5ea6\uff0cdownRes=" + downRes);
                                        JSONObject jsObject = new JSONObject(downRes);
                                        int size = 0;
                                        // deviceType 5 reports each chunk size, which is summed,
                                        // and a total length; other devices report an absolute
                                        // position and the file size. A zero length falls back to
                                        // totalProgress.
                                        if (deviceType == 5) {
                                            size = jsObject.getInt("size");
                                            length = jsObject.getInt("length");
                                        } else {
                                            size = jsObject.getInt("pos");
                                            length = jsObject.getInt("file_size");
                                        }
                                        if(length == 0){//长度为零
                                        	length = totalProgress;
                                        }
                                        MyLog.e(TAG, "downFile:size=" + size + ";length=" + length + ";downRes=" + downRes);

                                        // Free space is checked against the full length in
                                        // megabytes; for example 52,428,800 bytes asks for 50. On
                                        // shortage the download is cancelled, and the break leaves
                                        // the progress case before the dialog is refreshed.
                                        if (!hasSDCard(length/1024/1024, true)) {
                                            dismissDialog();
                                            ToastUtil.show(this, R.string.sdcard_notenough);

											downloading = false;
											OctUtil.octCancelDownloadFile(indexOfChannel);
                                            if (this.downloadDialog != null) {
                                                this.downloadDialog.dismiss();
                                            }
                                            break;
                                        }

                                        if (deviceType == 5) {
                                            hasDownLoadSize += size;
                                        } else {
                                            hasDownLoadSize = size;
                                        }

                                        downLoadFileSize = length;
                                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            // The first progress callback closes the waiting dialog and opens the
                            // download dialog at 0; later ones update it. This byte path (isSV7
                            // false) shows KB.
                            if (null != downloadDialog && downloadDialog.isShowing()) {
                                createDownloadProDialog(downLoadFileSize, hasDownLoadSize, false);
                            } else {
                                dismissDialog();
                                createDownloadProDialog(downLoadFileSize, 0, false);
                            }
                        }
                        break;
                    }

                    case 34:// 下载完成
                    {
                        MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2 + ",\u4e0b\u8f7d\u5b8c\u6210\uff0cdownloading=" + downloading);

                        // Completion marks the entry at downloadingIndex, so the list shows it as
                        // downloaded and a later request for it only shows a toast.
                        if (downloading) {
							if (null != downloadDialog && downloadDialog.isShowing()) {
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
                    }
                    case 35:  // 下载失败
                    {
                        MyLog.e(TAG, "CALL_DOWNLOAD-download_arg2=" + arg2 + ",\u4e0b\u8f7d\u5931\u8d25\uff0cdownloading=" + downloading);
                        dismissDialog();

                        if (downloading) {
							if (null != downloadDialog && downloadDialog.isShowing()) {
								downloadDialog.dismiss();
								downloadDialog = null;
							}
							hasDownLoadSize = 0;
							downLoadFileSize = 0;

							ToastUtil.show(this, R.string.video_download_failed);
							downloading = false;
                        }
                        break;
                    }
                    case 41:// 电脑录像下载返回
                    {
                    	// Frame-based progress: curFrame of totalFrames, shown without the KB text
                    	// (isSV7 true). The same zero-length fallback, storage check and cancel as
                    	// the byte path apply.
                    	if (downloading) {
                    		if(obj != null){
                         		String downRes = obj.toString();
                         		MyLog.e(TAG, "download_sv7:"+downRes);
                         		if (!(downRes == null || "".equalsIgnoreCase(downRes))) {

     								try {
     									JSONObject jsObject = new JSONObject(downRes);
     									int size = jsObject.getInt("curFrame");// 当前帧
     									length = jsObject.getInt("totalFrames");
     								
     									if(length == 0){//长度为零
     										length = totalProgress;
                                        }
     
     									MyLog.e(TAG, "downFile:size=" + size + ";length=" + length + ";downRes="
     											+ downRes);
     									if (!hasSDCard(length/1024/1024, true)) {
     										dismissDialog();
     										ToastUtil.show(this, R.string.sdcard_notenough);
     										 
     										downloading = false;
     										OctUtil.octCancelDownloadFile(indexOfChannel);
     										
     										if (this.downloadDialog != null) {
     											this.downloadDialog.dismiss();
     										}
     										break;
     									}
     
     									hasDownLoadSize = size;
     									downLoadFileSize = length;
     								} catch (JSONException e) {
     									e.printStackTrace();
     								}
                         		}
                    		}
                    		MyLog.e(TAG, "download_sv7--:hasDownLoadSize="+hasDownLoadSize+";downLoadFileSize="+downLoadFileSize);
							if (null == downloadDialog || !downloadDialog.isShowing()) {
								dismissDialog();
								createDownloadProDialog(downLoadFileSize, 0, true);
							} else {
								createDownloadProDialog(downLoadFileSize, hasDownLoadSize, true);
							}
                    	}
                    }
                    break;
                }
                break;
            }
            case 4099: {//下载录像文件
                // arg1 is a position in videoList. An open or opening session is stopped and
                // closed first, and the link is set to state 3 with the play button shown.
                RemoteVideo downVideo = videoList.get(arg1);
                if (downVideo.hasDownloaded) {
                    ToastUtil.show(this, R.string.has_downloaded);
                } else {
                    if (connecting || connected) {
                        stopAllFunc();
                        MyLog.v("stopAllFunc", "WHAT_REMOTE_DOWNLOAD_FILE");
                        OctUtil.octPreciseDisPlayBack(indexOfChannel);//关闭回放
                    }
                    changeLinkState(3, -1);
                    showPauseState();
                    createDialog(R.string.waiting, true);
                    // hasSDCard is called with a size of 0 here. On failure the waiting dialog is
                    // dismissed and nothing starts.
                    if (hasSDCard(0, true)) {
                        hasDownLoadSize = 0;
                        downLoadFileSize = 0;
                        MyLog.e(TAG, "download_sv7--00:hasDownLoadSize=" + hasDownLoadSize + ";downLoadFileSize=" + downLoadFileSize);
                        downloadDialog = null;
                        downloadingIndex = arg1;
                        // Files go to a directory named after today's date, not the recording's
                        // day, with a name from the current time, such as 2018-03-13/14-05-09.mp4
                        // under the download path. The native layer gets the name and the timeout
                        // is armed before the download request.
                        String downDir = PlayConsts.DOWNLOAD_VIDEO_PATH + DateUtils.getCurrentDate("yyyy-MM-dd") + File.separator;
                        String downFileName = DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                        downFileFullName = downDir + downFileName;
                        SuperFileUtils.createDirectory(downDir);
                        Jni.setDownloadFileName(indexOfChannel, downFileFullName);
                        handler.sendEmptyMessageDelayed(DOWNLOAD_TIME_OUT, 10000);
                        OctUtil.octDownloadFile(indexOfChannel, downVideo.filePath, 0);
                        downloading = true;
                    } else {
                        dismissDialog();
                    }
                }
                break;
            }
            case 4109: {//指定时间播放
            	// obj is the full yyyy-MM-dd HH:mm:ss string. With an open link it seeks within
            	// the session; otherwise it opens playback at that time.
            	if (videoList != null && videoList.size() > 0) {	
                	if(connected){
                    	seekToTime(obj.toString());
                    	MyLog.v(TAG, "\u9996\u6b21\u64ad\u653e\uff0cseekToTime = "+obj.toString());
                	}else {
                		playAtTime(obj.toString());
                		MyLog.v(TAG, "\u9996\u6b21\u64ad\u653e\uff0cplayTime = "+obj.toString());
                	}
                } else {
                	ToastUtil.show(this, getResources().getString(R.string.video_nodata_failed));
	            }
                
                break;
            }
            case THREE_SECONDS_CANCEL_TIP: {
                mSpeedTxt.setVisibility(View.GONE);
                break;
            }
            case DOWNLOAD_TIME_OUT: {//下载超时
                try {
                    dismissDialog();
                    downloading = false;
                    downLoadFileSize = 0;
                    hasDownLoadSize = 0;
                    OctUtil.octCancelDownloadFile(indexOfChannel);
                    File downFile = new File(downFileFullName);
                    if (downFile.exists()) {
                        downFile.delete();
                    }
                    ToastUtil.show(this, R.string.video_download_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 172: {
                MyLog.v(TAG, "CALL_PLAY_DOOMED");
                MyLog.v("stopAllFunc", "CALL_PLAY_DOOMED,arg2="+arg2);
                // Only reason 6 ends the session here; other reasons are only logged.
                if (6 == arg2) {
                	 stopAllFunc();
                	 MyLog.v("stopAllFunc", "CALL_PLAY_DOOMED,arg2="+arg2);
                	 
                	 changeLinkState(3, R.string.play_over);
                	 ToastUtil.show(this, R.string.play_over);   
					 break;
						
                }

                break;
            }
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    	// Forwards each native callback unchanged as a message on handler, with the same what,
    	// arg1, arg2 and obj.
    	handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {

        // Missing extras fall back to defaults: channel indexes and device type 0, flags false
        // except hasTimeStamp, which defaults to true.
        Intent intent = this.getIntent();
        if (intent != null) {
            devNum = intent.getStringExtra("devNum");
            devUser = intent.getStringExtra("devUser");
            devPwd = intent.getStringExtra("devPwd");
            bSnapTimingSupport = intent.getBooleanExtra("bSnapTimingSupport", false);
            hasTimeStamp = intent.getBooleanExtra("hasTimeStamp", true);
            deviceType = intent.getIntExtra("DeviceType", 0);
            indexOfChannel = intent.getIntExtra("indexOfChannel", 0);
            channelOfChannel = intent.getIntExtra("channelOfChannel", 0);
            isJFH = intent.getBooleanExtra("isJFH", false);
            isSupportVIFrame = intent.getBooleanExtra("isSupportVIFrame", false);
            
            MyLog.e("SupportVIFrame", "JVRemoteLinePlayActivity\uff0cinitSettings\uff1a"+"deviceType="+deviceType);
        }
    }
    
	@Override
	protected void freeMe() {
	}
    
	@Override
	protected void saveSettings() {
	}

	@Override
	protected void initUi() {
		super.initUi();
		// Requests hardware acceleration for the window before the layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		setContentView(R.layout.activity_remoteplay);

		calendarLayout = (RelativeLayout) this.findViewById(R.id.calendar_layout);
		outSideLayout = (LinearLayout) this.findViewById(R.id.outside_layout);
		// A tap outside the calendar card or on Cancel closes it; Sure applies the chosen day.
		outSideLayout.setOnClickListener(this);
		calendarLayout.setVisibility(View.GONE);
		newCalendarView = (MaterialCalendarView) findViewById(R.id.remote_calendar);
		calendarCancelBtn = (Button) this.findViewById(R.id.btn_cancel);
		calendarSureBtn = (Button) this.findViewById(R.id.btn_sure);
		calendarCancelBtn.setOnClickListener(this);
		calendarSureBtn.setOnClickListener(this);

		remotePlayLayout = (RelativeLayout) this.findViewById(R.id.playback_layout);
		// top bar
		mTopBarView = (TopBarLayout) this.findViewById(R.id.topbar);
		mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_list_ic, R.string.remote_play, this);
		// 显示title下拉符号
		mTopBarView.showPulldownIcon(View.VISIBLE);
		
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		
		playSurface = (SurfaceView) this.findViewById(R.id.playsurface);
		playSurface.setOnClickListener(this);
		
		// Starts with the portrait layout params; changeOrientation swaps them.
		playLayout.setLayoutParams(reParamsVer);
		playSurface.setLayoutParams(reParamsVer);
		
		// Every touch on the surface goes to the gesture dispatcher, whose return value decides
		// whether the event is consumed.
		playSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				return dispatcher.motion(event);
			}
		});
		
		// progress bar
		loadingGifView = (GifView) findViewById(R.id.loading_gifview);
		linkStateTV = (TextView) findViewById(R.id.linkstate);
		linkStateTV.setVisibility(View.VISIBLE);
		loadingGifView.setVisibility(View.VISIBLE);
		
		playIV = (ImageView) findViewById(R.id.play_imageview);
		playIV.setOnClickListener(this);
		
		//录像提示
		recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
		recordingPointImg = (ImageView) findViewById(R.id.recording_img);
		recordingTimeTV = (TextView) findViewById(R.id.recording_textview);
		
	    //horizontal
		titleHTV = (TextView) findViewById(R.id.title_htextview);
		titleHTV.setText(R.string.remote_play);
		
		playHorRL = (RelativeLayout) findViewById(R.id.remote_hor_layout);
		backHImg = (ImageView)findViewById(R.id.left_himg);
		playHImg = (ImageView)findViewById(R.id.play_himg);
		soundHImg = (ImageView)findViewById(R.id.sound_himg);
		captureHImg = (ImageView)findViewById(R.id.capture_himg);
		recordHImg = (ImageView)findViewById(R.id.record_himg);
		notFullHImg = (ImageView)findViewById(R.id.notfull_himg);
		
		backHImg.setOnClickListener(this);
		playHImg.setOnClickListener(this);
		soundHImg.setOnClickListener(this);
		captureHImg.setOnClickListener(this);
		recordHImg.setOnClickListener(this);
		notFullHImg.setOnClickListener(this);
		
		playIV.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);

		//progress bar
		timeScrollView = (PixScrollView) findViewById(R.id.time_scrollview);
		progressBarVer = (SeekBar) findViewById(R.id.playback_seekback_ver);
		progressBarHor = (SeekBar) findViewById(R.id.playback_seekback_hor);
		timeScrollView.setVisibility(View.GONE);
		progressBarVer.setVisibility(View.GONE);
		progressBarHor.setVisibility(View.GONE);
		
		//录像文件列表
		remoteFileListLayout = (LinearLayout) this.findViewById(R.id.remotelist_layout);
		remoteFileListLayout.setVisibility(View.GONE);
		remoteLV = (ListView) findViewById(R.id.videolist);
		loadingFileGifView = (GifView) findViewById(R.id.loadingfile_gifview);
		noDataTV = (TextView)findViewById(R.id.nodata_textview);
		remoteLV.setOnItemClickListener(onItemClickListener);
		
		initViewPager();

		//尺子
		timeScaleViewLayout = (LinearLayout) findViewById(R.id.time_scale_view_layout);
		timeScaleViewLayout.setVisibility(View.VISIBLE);

		tvNumber = (TextView) findViewById(R.id.tvNumber);
		scaleView = (ScaleView) findViewById(R.id.scaleview);
		// The ruler starts at 00:00:00 with 80 blocks and no file ranges until the first list
		// arrives.
		scaleView.setAllBlockNum(80);
		scaleView.setCenterSecond(0);
        scaleView.scrollToTime(rulerDefaultPos);//默认展示
		 
		changeToPictureMode = (TextView)findViewById(R.id.changeto_picture_mode);
		changeToPictureMode.setOnClickListener(this);

		if(bSnapTimingSupport){//支持定时截图
			changeToPictureMode.setVisibility(View.VISIBLE);
		}else {//不支持定时截图
    		changeToPictureMode.setVisibility(View.GONE);
		}
		
        // month is kept one-based here. Calls into the calendar subtract 1, and dates read from it
        // add 1 back.
        year = rightNow.get(Calendar.YEAR);     
        month = rightNow.get(Calendar.MONTH)+1;
        day = rightNow.get(Calendar.DAY_OF_MONTH);
        currentDate = String.format("%04d-%02d-%02d", year,month,day);

        // Selecting a day stores it in year, month and day only when it has recordings, and the
        // list reloads only after Sure. Selecting a day without recordings keeps the previous
        // choice.
        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                	boolean hasVideo = isDateHasVideo(date.getYear(), date.getMonth()+1, date.getDay());
                	if(hasVideo){
                		year = date.getYear();
                		month = date.getMonth()+1;
                		day = date.getDay();
                	}else {
                		ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.no_video);
					}
                }
        });
        
        // Paging to another month asks the device for that month's dates with recordings; the
        // answer arrives as what 236 and adds dots.
        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            	OctUtil.octCheckRemoteDate(indexOfChannel, channelOfChannel, date.getYear(), date.getMonth() + 1);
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
        
		CalendarDay cd = CalendarDay.from(year,month-1,day);
        newCalendarView.setCurrentDate(cd);
        newCalendarView.setSelectedDate(cd);
        newCalendarView.setPagingEnabled(true);
        // The maximum date is today, so later days cannot be chosen.
        newCalendarView.state().edit()
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setMaximumDate(CalendarDay.from(year,month-1,day))
            .setCalendarDisplayMode(CalendarMode.MONTHS)
            .commit();
        mTopBarView.setTitle(currentDate);
 
		// The adapter must exist before searchRemoteData, since the file list answer writes into
		// it.
		remoteVideoAdapter = new RemoteVideoAdapter(this);
		// The month's dates and the day's file list are requested together; their answers arrive
		// as what 236 and 227.
		OctUtil.octCheckRemoteDate(indexOfChannel, channelOfChannel, year, month);
		searchRemoteData();

		holder = playSurface.getHolder();
		// surfaceDestroyed pauses native rendering. surfaceCreated hands over the new surface,
		// re-enables remote play and, if onPause left playback paused, resumes it at the saved
		// speed. If enabling remote play fails, the screen exits through backMethod(false),
		// ignoring landscape.
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {
				PlayUtil.pauseSurface(indexOfChannel);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				PlayUtil.resumeSurface(indexOfChannel, holder.getSurface());

				if(!PlayUtil.enableRemotePlay(indexOfChannel, true)){
					ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.remote_failed);
					backMethod(false);
				}

                if (isPaused) {
                    isPaused = false;
                    OctUtil.octGoonPlayBack(indexOfChannel, speedParamArrayOct[currentSpeedIndex], holder.getSurface());
                }
			}

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {
			}
		});
		
		// The port starts at the origin; its size is set when the stream start event (arg2 8)
		// arrives.
		channel.setLastPortLeft(0);
		channel.setLastPortBottom(0);
	}
	
	/**
	 * Installed after every file list answer, it turns ruler changes into playback requests.
	 * Without recordings it only shows the time, an unchanged time on an open link is ignored, and
	 * a change flagged as automatic clears the flag and is dropped. Anything else is treated as
	 * the user's choice.
	 */
	public void setNumberListener() {
		
        scaleView.setNumberListener(new ScaleView.NumberListener() {
            @Override
            public void onChanged(String mCurrentNum, boolean isAutoScrolling) {
            	MyLog.e(TAG,"setNumberListener,"+"mCurrentNum="+mCurrentNum+",tvNumber=" +tvNumber.getText().toString()+",isAutoScrolling="+isAutoScrolling);
            	
            	if(videoList == null || videoList.size() == 0){
                    tvNumber.setText(mCurrentNum);
                	return;
                }
                
                if(mCurrentNum.equalsIgnoreCase(tvNumber.getText().toString()) && connected && !connecting){
            		return;
                }
                tvNumber.setText(mCurrentNum);
                
                MyLog.e(TAG,"scaleView--onChanged-scaleView.isAutoScrolling()="+isAutoScrolling);
                if(isAutoScrolling){
                	scaleView.setAutoScrolling(false);
                	MyLog.e(TAG,"scaleView--onChanged-scaleView.setAutoScrolling()=false & return");
                	return;
                }
                
                // A user drag resumes a paused session before seeking.
                if (isPaused) {
                    isPaused = false;
                    OctUtil.octGoonPlayBack(indexOfChannel, speedParamArrayOct[currentSpeedIndex], holder.getSurface());
                }

                showPlayState();
                String currentTime = currentDate + " " + mCurrentNum;
				MyLog.e(TAG,"scaleView--onChanged-scaleView.isScrolling()="+scaleView.isScrolling());
				
				// Debounce: each change cancels the pending 4109 request, so only the last
				// position counts. With an open link the seek waits 2 seconds so a drag can
				// settle; without one the play request goes out after 20 ms.
				handler.removeMessages(4109);
                if (connected) {//直接选择时间回放
                	changeLinkState(4, R.string.o_ok);
                    handler.sendMessageDelayed(handler.obtainMessage(4109, 0, 0,currentTime) , 2000);
                } else {
                	changeLinkState(1, R.string.connecting1);
                    handler.sendMessageDelayed(handler.obtainMessage(4109, 0, 0,currentTime) , 20);
                }
                // While the ruler is still moving, frameCount is reset, so I-frames do not move
                // the ruler again until the threshold is reached anew.
                if(scaleView.isScrolling())
                {
                	frameCount = 0;
                }
                
            }
        });
    }

	@Override
	public void onBackPressed() {
		backMethod(true);
	}
	
	/**
	 * Back handling runs in layers: an open calendar closes first, then an open file list returns
	 * to the player, then with flag true landscape returns to portrait. Only after that is
	 * playback torn down; flag false skips the landscape step.
	 */
	private void backMethod(boolean flag){
		
		if(calendarLayout.getVisibility() == View.VISIBLE){
    		calendarLayout.setVisibility(View.GONE);
    		return;
    	}
    	
		if(remoteFileListLayout.getVisibility() == View.VISIBLE){
    		remoteFileListLayout.setVisibility(View.GONE);
			remotePlayLayout.setVisibility(View.VISIBLE);
	        mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
    		return;
    	}
		
		if(flag && Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation){
			changeOrientation();
		}else {
			
			stopAllFunc();
			MyLog.v("stopAllFunc", "backMethod");
			 // Teardown runs on a worker thread: it cancels pending play requests, closes the
			 // playback session, clears the link flags and disables remote play, then finishes on
			 // the UI thread.
			 new Thread() {
	                public void run() {
	                    try {
	                    	handler.removeMessages(4109);
	                    	OctUtil.octPreciseDisPlayBack(indexOfChannel);//关闭回放
	                    	connected = false;
	                        connecting = false;
	                        
	                        PlayUtil.enableRemotePlay(indexOfChannel, false);
	                        handler.removeMessages(THREE_SECONDS_CANCEL_TIP);
	                    	runOnUiThread(new Runnable() {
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
	 * Acts only on an open link. It toggles recording off (record() returns the new state), stops
	 * audio, and resumes a paused session, so isPaused is false afterwards.
	 */
	private void stopAllFunc(){
		
		if(connected){
			if(isRecoding){
	            isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
	            recordHImg.setImageResource(R.drawable.ic_record_hor);
	            
	            recordImg.setImageResource(R.drawable.selector_remote_play_record);
	            
	        }
	        
	        if(isPlayingAudio){
	        	//关闭喇叭
	            PlayUtil.stopAudioMonitor(indexOfChannel);
				isPlayingAudio = false;
	            soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
	            soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
	        }
	        
	        if(isPaused){
	        	isPaused = false;
				OctUtil.octGoonPlayBack(indexOfChannel, speedParamArrayOct[currentSpeedIndex], holder.getSurface());
		        showPlayState();
	        }
	        
		}
		
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.left_himg) {
			changeOrientation();
			
		} else if (id == R.id.left_btn) {
    		backMethod(true);
		} else if (id == R.id.right_btn) {
    		// Shows the file list, closing the calendar first, and passes -1 to clear the list
    		// button while the list is up.
    		if(calendarLayout.getVisibility() == View.VISIBLE)
    		{
    			calendarLayout.setVisibility(View.GONE);
    		}
    		remoteFileListLayout.setVisibility(View.VISIBLE);
    		remotePlayLayout.setVisibility(View.GONE);
            mTopBarView.setRightButtonRes(-1);
		} else if (id == R.id.content_lyt) {
    		if(calendarLayout.getVisibility() == View.VISIBLE){
    			calendarLayout.setVisibility(View.GONE);
    		}else{
        		calendarLayout.setVisibility(View.VISIBLE);
    		}

		} else if (id == R.id.changeto_picture_mode) {//切换截图查看
        	// Screenshot mode is blocked only while a connection is in progress; request code 1002
        	// comes back through onActivityResult.
        	if(connecting && !connected){
        		ToastUtil.show(this, R.string.wait_connect);
        	} else {//跳转activity
        		Intent intent = new Intent();
        		intent.setClass(JVRemoteLinePlayActivity.this, JVImageListActivity.class);
        		intent.putExtra("devNum", devNum);//设备号
        		intent.putExtra("currentDate",currentDate);
        		intent.putExtra("indexOfChannel",indexOfChannel);
        		intent.putExtra("channelOfChannel", channelOfChannel);
        		intent.putExtra("devUser", devUser);//用户名
        		intent.putExtra("devPwd", devPwd);//密码
        		startActivityForResult(intent, 1002);
        	}
            	
		} else if (id == R.id.sound_himg || id == R.id.sound_img) {
    		if(!connected){
	            ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_connect);
	        }else if(isPaused){
	            ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_restart);
	        }else {
	        	// sound() toggles audio and returns the new state, which picks the icons.
	        	if(sound(indexOfChannel)){
	        		soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
	        		soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
	        	}else {
	        		soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
	        		soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
				}
			}
    		
		} else if (id == R.id.capture_himg || id == R.id.capture_img) {
    		if(!connected){
    			ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_connect);
    		}else if(isPaused){
	            ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_restart);
	        }else {
	        	capture(indexOfChannel);
			}
    		
		} else if (id == R.id.play_imageview || id == R.id.play_himg || id == R.id.play_img) {

    		// Play button: while connecting it only shows a toast. With no link it requests
    		// playback at the ruler's time after 200 ms, and with a link it toggles pause.
    		if(connecting && !connected){
    			showPlayState();
    			ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_connect);         
            }else if(!connected && !connecting){//未连接，从当前时间点播放
            	showPlayState();
            	String currentTime = currentDate+" "+tvNumber.getText().toString();
            	
            	handler.sendMessageDelayed(handler.obtainMessage(4109, 0, 0, currentTime), 200);
            }else if(connected){
            	 if (isPaused) {
                     playIV.setVisibility(View.GONE);
                     isPaused = false;
                     OctUtil.octGoonPlayBack(indexOfChannel, speedParamArrayOct[currentSpeedIndex], holder.getSurface());
                     showPlayState();
                 } else {
                     isPaused = true;
                     showPauseState();
                     
                     // Pausing turns audio off through the sound() toggle and calls record() once
                     // to toggle a running recording off.
                     if(isPlayingAudio){
         	            if(sound(indexOfChannel)){
         	            	soundImg.setImageResource(R.drawable.selector_remote_play_soundon);
         	        		soundHImg.setImageResource(R.drawable.ic_sound_on_hor);
         	        	}else {
         	        		soundImg.setImageResource(R.drawable.selector_remote_play_soundoff);
         	        		soundHImg.setImageResource(R.drawable.ic_sound_off_hor);
         				}
         	        }
                     if(isRecoding){
                    	 isRecoding = false;
                    	 record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
                    	 recordHImg.setImageResource(R.drawable.ic_record_hor);
       		             recordImg.setImageResource(R.drawable.selector_remote_play_record);
       		             isRecoding = false;
       		         }//停止录像
                     OctUtil.octPausePlayBack(indexOfChannel);
                 }
			}
    		
		} else if (id == R.id.record_himg || id == R.id.record_img) {
    		if(!connected){
    			ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_connect);
    		}else if(isPaused){
    			ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_restart);
    		}else {
				
    			// record() toggles recording and returns whether it is now on.
    			isRecoding = record(indexOfChannel, channelOfChannel, true, isSupportVIFrame);
				
				if(isRecoding){
					recordHImg.setImageResource(R.drawable.ic_recording);
		            recordImg.setImageResource(R.drawable.selector_remote_play_record_stop);
				}else {
					recordHImg.setImageResource(R.drawable.ic_record_hor);
		            recordImg.setImageResource(R.drawable.selector_remote_play_record);
				}
			}
    		
		} else if (id == R.id.notfull_himg || id == R.id.full_img) {
    		changeOrientation();
		} else if (id == R.id.playsurface) {
    		if(Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation)
            {
                if(playHorRL.getVisibility() == View.VISIBLE)
                {
                    playHorRL.setVisibility(View.GONE);
                }
                else {
                    playHorRL.setVisibility(View.VISIBLE);
                }
            }
			
		} else if (id == R.id.iv_play_accelerate) {//加速
			// The speed counter changes before the checks in handlePlaySpeed, so a refused or
			// clamped change still counts.
			speedChangeTimes++;
			handlePlaySpeed(R.id.iv_play_accelerate, true);
		
		} else if (id == R.id.iv_play_decelerate) {	//减速
			speedChangeTimes--;
			handlePlaySpeed(R.id.iv_play_decelerate, true);
			
		} else if (id == R.id.iv_play_restore) {//恢复正常速度
			speedChangeTimes = 0;
			handlePlaySpeed(R.id.iv_play_restore, true);
	        
		} else if (id == R.id.btn_cancel) {
			calendarLayout.setVisibility(View.GONE);
		} else if (id == R.id.btn_sure) {
			
			// year, month and day hold the last picked day that had recordings. Sure re-checks the
			// selected date, then compares the stored day with the title, and an unchanged day
			// only closes the calendar.
			boolean hasVideo = isDateHasVideo(newCalendarView.getSelectedDate().getYear(), newCalendarView.getSelectedDate().getMonth()+1, newCalendarView.getSelectedDate().getDay());
			if(!hasVideo){
				ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.no_video);
				return;
			}else {
				
				String dateCurrent = mTopBarView.getTitle();
				String dateNow = String.format("%04d-%02d-%02d", year, month, day);
				if(dateCurrent.equalsIgnoreCase(dateNow)){
					//不处理
					MyLog.e(TAG, "date not change no check");
					calendarLayout.setVisibility(View.GONE);
					return;
				}
				currentDate = String.format("%04d-%02d-%02d", year,month, day);

				mTopBarView.setTitle(currentDate);
				// An open session is stopped and closed before the new day's list is searched.
				if(connecting || connected){
					stopAllFunc();
					MyLog.v("stopAllFunc", "DatePickerDialog");
					OctUtil.octPreciseDisPlayBack(indexOfChannel);//关闭远程回放
				}
				
				searchRemoteData();
				
				calendarLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.outside_layout) {
			calendarLayout.setVisibility(View.GONE);
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // playConfiguration is updated before the superclass handles the change, so later
        // orientation checks see the new orientation.
        playConfiguration = newConfig;
        super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * Resets the port to the origin at full size for the orientation about to be entered.
	 * changeOrientation calls it before requesting the switch, while playConfiguration still holds
	 * the old orientation. Landscape here therefore yields the portrait size (width by width times
	 * viewPortion), and portrait the landscape size.
	 */
	public void changeOriginSize(){
    	channel.setLastPortLeft(0);
        channel.setLastPortBottom(0);
        int mWidth, mHeight;
        if (Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation) {
            mWidth = mScreenWidth;
            mHeight = (int) (mScreenWidth * viewPortion);
        } else {
            mWidth = mScreenHeight;
            mHeight = mScreenWidth;
        }
        channel.setLastPortWidth(mWidth);
        channel.setLastPortHeight(mHeight);
        
        PlayUtil.setViewPort(indexOfChannel, 0, 0, mWidth, mHeight);
    }
    
	/**
	 * Switches between portrait and landscape based on the current playConfiguration. Layout
	 * params, top bar, full screen and overlay controls change together, then the new orientation
	 * is requested.
	 */
	private void changeOrientation() {
		changeOriginSize();
		/*横屏时切换到竖屏*/
		if(Configuration.ORIENTATION_LANDSCAPE == playConfiguration.orientation)
		{		
			playLayout.setLayoutParams(reParamsVer);
			playSurface.setLayoutParams(reParamsVer);
    
			mTopBarView.setVisibility(View.VISIBLE);

	        fullScreen(false);
	        playHorRL.setVisibility(View.GONE);
	        
	        //进入竖屏
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else  //切换到横屏
		{
	    	playLayout.setLayoutParams(reParamsHor);
	    	playSurface.setLayoutParams(reParamsHor);
	    	
	    	mTopBarView.setVisibility(View.GONE);
			
	    	fullScreen(true);
	        
	        //进入横屏
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}    
		
	}
	
	//指定位置回放
	private void playAtTime(String time) {
    	// Starts a new session: frameCount resets, the ruler moves to the time part after the
    	// space, and the link shows connecting. The date and time parts go separately to the
    	// native call, and any pending 4109 is cancelled afterwards.
    	frameCount = 0;
        mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
        scaleView.scrollToTime(time.substring(time.indexOf(" ") + 1, time.length()));
        changeLinkState(1, R.string.connecting1);
        MyLog.e(TAG, "connecting,playAtTime="+time);
        
        String[] temp = time.split(" ");
	    String mSiteString = temp[0];
	    String mTimeString = temp[1];
        OctUtil.octPrecisePlayRemoteFile(indexOfChannel, channelOfChannel, mSiteString, mTimeString);
         
	    handler.removeMessages(4109);
	}
	
	//seek时间回放
	private void seekToTime(String time) {
    	// Seeks within the open session, passing the date and time parts of yyyy-MM-dd HH:mm:ss
    	// separately. Unlike playAtTime it does not move the ruler.
    	frameCount = 0;

        MyLog.v(TAG, "seekToTime\uff0cplayTime = "+time);
    	
        if(!downloading){
    		remotePlayLayout.setVisibility(View.VISIBLE);
            remoteFileListLayout.setVisibility(View.GONE);
        }
    	
        mTopBarView.setRightButtonRes(R.drawable.selector_list_ic);
        MyLog.e(TAG, "connecting,seekToTime="+time);
    	
    	MyLog.e(TAG, "I frameCount,frameCount="+frameCount+"\uff1bseekToTime\uff0clastTimeStamp="+lastTimeStamp+"\uff1blastScrollTime="+lastScrollTime);
        String[] temp = time.split(" ");
	    String mSiteString = temp[0];
	    String mTimeString = temp[1];
        OctUtil.octSeekToTime(indexOfChannel, mSiteString, mTimeString);
	}

	/**
	 * Puts a dot of radius 7 in the given colour under each day in its own copy of the date set.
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
			view.addSpan(new DotSpan(7,color));
		}
	}


	/**
	 * Applies the same selection drawable to every day.
	 */
	public class MySelectorDecorator implements DayViewDecorator {

		private final Drawable drawable_2;

		public MySelectorDecorator(Activity context) {
			drawable_2 = context.getResources().getDrawable(R.drawable.calendar_date_selector);
		}

		@Override
		public void decorate(DayViewFacade view) {
			view.setSelectionDrawable(drawable_2);
		}

		@Override
		public boolean shouldDecorate(CalendarDay day) {
			return true;
		}
	}
	
	/**
	 * Shows or refreshes the download dialog, where pp and tt are bytes shown in KB, or frame
	 * counts when isSV7. Example: tt 2,048,000 and pp 512,000 give 25% and 500KB/2000KB. The
	 * dialog and its views are built once, and the seek bar maximum is set only then. A tt of 0
	 * makes the float division NaN or infinity, which casts to 0 or Integer.MAX_VALUE.
	 */
	private void createDownloadProDialog(int tt, int pp, boolean isSV7) {

		int downProcess = 0;//进度
		int length = 0;//总长度
		int BYTES_IN_KILOBYTES = 1024;
		if (isSV7) {
			downProcess = (int) (((float) pp / (float) tt) * 100f);
			length = tt;
		} else {
			downProcess = (int) (((float) pp / (float) tt) * 100f);
			length = tt/BYTES_IN_KILOBYTES;
			pp = pp/BYTES_IN_KILOBYTES;
		}

		MyLog.e(TAG, "download_sv7--1111:downProcess=" + pp + ";max=" + length );

		if (null == downloadDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			RelativeLayout viewDialog = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_download, null);

			tipTV = (TextView) viewDialog.findViewById(R.id.tip_textview);
			seekBar = (SeekBar) viewDialog
					.findViewById(R.id.seekbar);
			seekBar.setOnSeekBarChangeListener(null);
			seekBar.setEnabled(false);
			progressTV = (TextView) viewDialog
					.findViewById(R.id.progress_textview);

			builder.setTitle(R.string.dev_update_downloading);
			builder.setContentView(viewDialog);

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						// Cancel stops the native download, deletes the partial file and resets
						// progress. The dialog is not cancelable, so this button is the only way
						// to close it by hand.
						public void onClick(DialogInterface dialog,
								int which) {

							downloading = false;
							MyLog.e(TAG, "Cancel Download");

							OctUtil.octCancelDownloadFile(indexOfChannel);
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
			seekBar.setMax(length);
			
		}

		seekBar.setProgress(pp);
		progressTV.setText(downProcess + "%");
		
		if(isSV7){//下载帧数
			tipTV.setVisibility(View.GONE);
		}else {
			tipTV.setText((pp)+ "KB/" + length
					+ "KB");
		}
		
		downloadDialog.show();
	}
	
	/**
	 * Builds the two control pages, normal controls (sound, capture, play, record, full screen)
	 * and speed controls, with every button routed to onClick.
	 */
	private void initViewPager() {

	    mSpeedTxt = (TextView) findViewById(R.id.tv_speed);
	        
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        mIndicator = (DotView) findViewById(R.id.indicator);
        mIndicator.setNum(2);
        
        /* 正常速度播放模式视图层*/
        View view1 = LayoutInflater.from(this).inflate(R.layout.playback_view_normal, null);        
        
        soundImg = (ImageView) view1.findViewById(R.id.sound_img);
        captureImg = (ImageView) view1.findViewById(R.id.capture_img);
        playImg = (ImageView) view1.findViewById(R.id.play_img);
        recordImg = (ImageView) view1.findViewById(R.id.record_img);
        fullImg = (ImageView) view1.findViewById(R.id.full_img);
        
        soundImg.setOnClickListener(this);
        captureImg.setOnClickListener(this);
        playImg.setOnClickListener(this);
        recordImg.setOnClickListener(this);
        fullImg.setOnClickListener(this);        
        
        playImg.setImageResource(R.drawable.selector_remote_play_pause);
        
        /* 快放或减速模式视图层*/
        View view2 = LayoutInflater.from(this).inflate(R.layout.playback_view_speed, null);
        mPlayAccelerate = (ImageView) view2.findViewById(R.id.iv_play_accelerate);
        mPlayDecelerate = (ImageView) view2.findViewById(R.id.iv_play_decelerate);
        mPlayRestore = (ImageView) view2.findViewById(R.id.iv_play_restore);

        mPlayAccelerate.setOnClickListener(this);
        mPlayDecelerate.setOnClickListener(this);
        mPlayRestore.setOnClickListener(this);
        
        mViews = new ArrayList<View>();
        mViews.add(view1);
        mViews.add(view2);
        
        mPagerAdapter = new PlaybackViewPagerAdapter(mViews);
        mViewPager.setAdapter(mPagerAdapter);
    }
	
	/**
	 * Speed steps sent to the native layer, where index 4 (value 1) is normal. Negative values
	 * show as x1/n and positive as xn; for example two slower presses from normal reach -4, shown
	 * as x1/4.
	 */
	protected int[] speedParamArrayOct = {-16, -8, -4, -2, 1, 2, 4, 8, 16};
    private int currentSpeedIndex = 4;
    
	/**
	 * needPlaying true requires an open link, and a paused session also refuses. The index is
	 * clamped to the array bounds, so pressing faster at 16 just re-sends 16.
	 */
	private void handlePlaySpeed(int id, boolean needPlaying) {
		
		try {			
			if(!connected && needPlaying){
				ToastUtil.show(this, R.string.wait_connect);
				return;
			}
			if(isPaused){
	            ToastUtil.show(JVRemoteLinePlayActivity.this, R.string.wait_restart);
	            return;
	        }
			
			if(id == R.id.iv_play_accelerate){
				
				currentSpeedIndex++;
				MyLog.e(TAG, "handlePlaySpeed++currentSpeedIndex="+currentSpeedIndex);
				if (currentSpeedIndex >= speedParamArrayOct.length) {
					currentSpeedIndex = speedParamArrayOct.length-1;
				}
				int tempResId;
				int speedTemp = speedParamArrayOct[currentSpeedIndex];
				if(speedTemp<0){
					tempResId = speedTemp*-1;
					String tipRes = 1+"/"+tempResId;
					showTips(getResources().getString(R.string.play_decelerate) + "x"+tipRes, false);//减速
				}else if(speedTemp ==1){
					// Only the normal-speed tip hides after 3 seconds; other tips stay visible.
					showTips(getResources().getString(R.string.play_restore), true);//正常
				}else {
					tempResId = speedTemp;
					String tipRes = tempResId+"";
					showTips(getResources().getString(R.string.play_accelerate) +"x"+ tipRes, false);//加速
				}
				
				OctUtil.octPreciseSetPlayBackSpeed(indexOfChannel, speedParamArrayOct[currentSpeedIndex]);
				
			} else if(id == R.id.iv_play_decelerate){
				currentSpeedIndex--;
				MyLog.e(TAG, "handlePlaySpeed--currentSpeedIndex="+currentSpeedIndex);
				if (currentSpeedIndex < 0) {
					currentSpeedIndex = 0;
				}
				
				int tempResId;
				int speedTemp = speedParamArrayOct[currentSpeedIndex];
				if(speedTemp<0){
					tempResId = speedTemp*-1;
					String tipRes = 1+"/"+tempResId;
					showTips(getResources().getString(R.string.play_decelerate) + "x"+tipRes, false);//减速
				}else if(speedTemp ==1){
					showTips(getResources().getString(R.string.play_restore), true);//正常
				}else {
					tempResId = speedTemp;
					String tipRes = tempResId+"";
					showTips(getResources().getString(R.string.play_accelerate) +"x"+ tipRes, false);//加速
				}

				OctUtil.octPreciseSetPlayBackSpeed(indexOfChannel, speedParamArrayOct[currentSpeedIndex]);
				
			} else if(id == R.id.iv_play_restore){
				currentSpeedIndex = 4;
				MyLog.e(TAG, "handlePlaySpeed-+currentSpeedIndex="+currentSpeedIndex);
				showTips(getResources().getString(R.string.play_restore), true);

				OctUtil.octPreciseSetPlayBackSpeed(indexOfChannel, speedParamArrayOct[currentSpeedIndex]);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int mCurrentResId;
	/**
	 * Updates the tip only when it is hidden or the resource differs from the one last shown.
	 */
	private void showTips(int tipResId){
		if(mSpeedTxt.getVisibility()==View.GONE || tipResId!=mCurrentResId){
			mCurrentResId = tipResId;
			mSpeedTxt.setText(tipResId);
			mSpeedTxt.setVisibility(View.VISIBLE);
		}
	}
	
	private void showTips(String tipRes, boolean needDismiss){
		MyLog.e(TAG, "handlePlaySpeed-+tipRes="+tipRes);

		if(mSpeedTxt.getVisibility()==View.GONE){
			mSpeedTxt.setVisibility(View.VISIBLE);
		}
		mSpeedTxt.setText(tipRes);
		if(needDismiss){
			handler.removeMessages(THREE_SECONDS_CANCEL_TIP);
			handler.sendEmptyMessageDelayed(THREE_SECONDS_CANCEL_TIP, 3000);
		}
	}	
    
    /**
     * Needs at least six characters; the second index counts the dash already inserted.
     */
    public String formatDateByAddDivider(String oriDate){
    	
        //20180313 格式化为2018-03-13
        StringBuilder stringBuilder = new StringBuilder(oriDate);
        stringBuilder.insert(4, "-");
        stringBuilder.insert(7, "-");
    	
        return stringBuilder.toString();
    }
    
    /**
     * Needs at least five characters; index 5 accounts for the colon already inserted.
     */
    public String formatTimeByAddDivider(String oriTime){
    	
        //000336 格式化为00:03:36
        StringBuilder stringBuilder = new StringBuilder(oriTime);
        stringBuilder.insert(2, ":");
        stringBuilder.insert(5, ":");
    	
        return stringBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the play icon on all three play buttons and shows the central overlay, the look for
     * paused or stopped playback.
     */
    public void showPauseState(){
		playImg.setImageResource(R.drawable.selector_remote_play);
		playIV.setImageResource(R.drawable.selector_remote_play);
		playHImg.setImageResource(R.drawable.ic_remote_play_hor);
		playIV.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the pause icon on all play buttons and hides the central overlay.
	 */
	public void showPlayState(){
		playImg.setImageResource(R.drawable.selector_remote_play_pause);
		playIV.setImageResource(R.drawable.selector_remote_play_pause);
		playHImg.setImageResource(R.drawable.ic_remote_pause_hor);
		playIV.setVisibility(View.GONE);
	}
	
	/**
	 * 将ascii码转换成字符串
	 * ascii码间以英文逗号隔开
	 * 
	 * @param value
	 *            ascii码
	 * @return 字符串
	 */
	public static String asciiToString(String value) {
		// Each comma-separated field must be a decimal integer. An empty value splits into one
		// empty field, and Integer.parseInt throws.
		StringBuffer sbu = new StringBuffer();
		String[] chars = value.split(",");
		for (int i = 0; i < chars.length; i++) {
			sbu.append((char) Integer.parseInt(chars[i]));
		}
		return sbu.toString();
	}

	/**
	 * 将字符串转换成ascii码
	 * ascii码间以英文逗号隔开
	 */
	public static String stringToAscii(String value) {
		// Example: AB gives 65,66, and an empty string gives an empty result.
		StringBuffer sbu = new StringBuffer();
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (i != chars.length - 1) {
				sbu.append((int) chars[i]).append(",");
			} else {
				sbu.append((int) chars[i]);
			}
		}
		return sbu.toString();
	}
	
	/**
	 * Parses HH:mm:ss in the default time zone and returns the Date's epoch milliseconds, or 0 on
	 * a parse error.
	 */
	public long getSecondsByTimeStr(String timeStr) {  
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss"); 
	    
	    long seconds = 0;
	    
	    try {
	    	 seconds = simpleDateFormat.parse(timeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
		return seconds;
	}
	
	/**
	 * Returns end minus begin in milliseconds, both parsed as HH:mm:ss; for example 10:00:00 to
	 * 10:01:30 gives 90000. A parse error gives 0, and an end before begin gives a negative value.
	 */
	public int getDuration(String begin,String end) {
		
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss"); 
	    long aa = 0;
	    long bb = 0;
	    int shichang = 0;
	    
	    try {
	    	aa = simpleDateFormat.parse(begin).getTime();
	    	bb = simpleDateFormat.parse(end).getTime();
	    	
	    	shichang = (int) (bb - aa);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return shichang;
	}
	
	/**
	 * Adds duration milliseconds, truncated to seconds, to an HH:mm:ss time and formats the result
	 * without wrapping, so 23:50:00 plus 1,200,000 gives 24:10:00.
	 */
	public String getSecondsByTimeNormal(String time, int duration) {
	    
	   	String[] strForm = time.split(":");
		int hour = Integer.parseInt(strForm[0]);
		int minute = Integer.parseInt(strForm[1]);
	    int second = Integer.parseInt(strForm[2]);
	    
	    int oldSeconds = hour*60*60+minute*60+second;
	    int newSeconds = duration/1000;
	    
	    int newTimeSeconds =  (oldSeconds + newSeconds);
	    MyLog.e(TAG, "newTimeSeconds="+newTimeSeconds);
	    int newHour = newTimeSeconds/60/60;
	    int newMin = (newTimeSeconds%3600)/60;
	    int newSec = (newTimeSeconds%3600)%60;
		return String.format("%02d:%02d:%02d", newHour,newMin,newSec);
	}
	
	/**
	 * Same sum as getSecondsByTimeNormal but capped at 24:00:00, so 23:50:00 plus 1,200,000 gives
	 * 24:00:00.
	 */
	public String getSecondsByTimeLast(String time, int duration) {
	    
	   	String[] strForm = time.split(":");
		int hour = Integer.parseInt(strForm[0]);
		int minute = Integer.parseInt(strForm[1]);
	    int second = Integer.parseInt(strForm[2]);
	    
	    int oldSeconds = hour*60*60+minute*60+second;
	    int newSeconds = duration/1000;
	    
	    int newTimeSeconds =  (oldSeconds + newSeconds);
	    if(newTimeSeconds>24*60*60){
	    	newTimeSeconds = 24*60*60;
	    }
	    MyLog.e(TAG, "newTimeSeconds="+newTimeSeconds);
	    int newHour = newTimeSeconds/60/60;
	    int newMin = (newTimeSeconds%3600)/60;
	    int newSec = (newTimeSeconds%3600)%60;
		return String.format("%02d:%02d:%02d", newHour,newMin,newSec);
	}
	
	/**
	 * Same sum without a cap or colons; for example 01:02:03 plus 61,000 gives 010304.
	 */
	public String getSecondsByTime2(String time, int duration) {
	    
	   	String[] strForm = time.split(":");
		int hour = Integer.parseInt(strForm[0]);
		int minute = Integer.parseInt(strForm[1]);
	    int second = Integer.parseInt(strForm[2]);
	    
	    int oldSeconds = hour*60*60+minute*60+second;
	    int newSeconds = duration/1000;
	    
	    int newTimeSeconds =  (oldSeconds + newSeconds);
	    
	    int newHour = newTimeSeconds/60/60;
	    int newMin = (newTimeSeconds%3600)/60;
	    int newSec = (newTimeSeconds%3600)%60;
		return String.format("%02d%02d%02d", newHour,newMin,newSec);
	}
	
    /**
     * Returns how much of a recording's duration falls after midnight. Seconds left in the day are
     * 23-h hours, 59-m minutes and 60-s seconds, so 23:50:00 leaves 600 s. The result is negative
     * when the recording ends before midnight.
     */
    public int getOverDayNewDuration(String time, int duration) {
	    
	   	String[] strForm = time.split(":");
		int hour = Integer.parseInt(strForm[0]);
		int minute = Integer.parseInt(strForm[1]);
	    int second = Integer.parseInt(strForm[2]);
	    
	    int hourLeft = 23-hour;//剩下多少个小时
	    int minuteLeft = 59-minute;//剩下多少分钟
	    int secondLeft = 60-second;//剩下多少秒
	    int newSeconds = hourLeft*60*60+minuteLeft*60+secondLeft;
	    
	    return duration-newSeconds*1000;
	}
    
    /**
     * Linear search of the dates from what 236 answers, with a one-based month. Before any answer
     * it returns false, so no day can be confirmed.
     */
    public boolean isDateHasVideo(int year,int month, int day){
    	if(dateMapList != null && dateMapList.size()>0){
        	for(int i=0; i<dateMapList.size(); i++){
        		HashMap<String, Integer> mapTmp = dateMapList.get(i);
        		if(year==mapTmp.get("year") && month==mapTmp.get("month") && day==mapTmp.get("day")){
        			return true;
        		}
        	}
        }
        return false;
    }
    
    /**
     * Selected day as yyyy-MM-dd. It is set to today in initUi, replaced on Sure, and supplies the
     * date part of every play and seek request and the top bar title.
     */
    private String currentDate;	
    private long lastTimeStamp = -1;
    private String lastScrollTime = "";
    private String downFileFullName = "";
    private SeekBar seekBar = null;// 下载进度条
	private TextView progressTV;// 下载进度
	private TextView tipTV;
    /**
     * Total from the stream start event, used when download progress reports a length of 0.
     */
    private int totalProgress;

    /**
     * Formats epoch milliseconds as HHmmss in GMT+0; for example 3,723,000 gives 010203, and the
     * I-frame handler then adds colons.
     */
    public static String generateTime(long time) {
        
    	MyLog.e(TAG, "IFrame Timedsadfd-longtime="+time);
    	SimpleDateFormat format = new SimpleDateFormat("HHmmss");
        Date date = new Date(time);
        // 按GMT+0格式化时间戳
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(date);
        
    }

    
    /**
     * Unlike generateTime, this uses the default time zone and HH:mm.
     */
    public static String getTimeFromMillisecond(Long MillisecondTime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = new Date(MillisecondTime);
        return format.format(date);
    }
    
    /**
     * Shows the searching state, then splits currentDate back into year, month and day,
     * overwriting the calendar choice fields. It then asks for that day's file list, answered as
     * what 227.
     */
    public void searchRemoteData(){
    	changeLinkState(1, R.string.video_searching);
        MyLog.e(TAG, "connecting,searchRemoteData");

        noDataTV.setVisibility(View.GONE);
        loadingFileGifView.setVisibility(View.VISIBLE);
        
        String[] dateTpm = currentDate.split("-");

        year = Integer.parseInt((dateTpm)[0]);
        month = Integer.parseInt((dateTpm)[1]);
        day = Integer.parseInt((dateTpm)[2]);
        OctUtil.octCheckRemoteData(indexOfChannel, channelOfChannel, year, month, day);
    }
    
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
        // stopAllFunc first resumes a paused session and clears isPaused, so an open link ends up
        // paused here. surfaceCreated resumes it when the surface returns.
        stopAllFunc();
        
		 if(connected && !isPaused)
	        {
	        	isPaused = true;
	        	OctUtil.octPausePlayBack(indexOfChannel);// 暂停回放
	        }
		
		MyLog.v("stopAllFunc", "onPause");
		super.onPause();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the screenshot list passes RESULT_OK up and exits regardless of
		// orientation, unless a calendar or file list is open, which backMethod closes instead.
		if(resultCode == RESULT_OK && requestCode == 1002){//跳转回来返回的数据
			setResult(RESULT_OK, new Intent());
			backMethod(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
