package com.dratelor.play2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.ui.MyViewPager;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.modularization.AppBridgeUtil;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
    /**
     * Static, so the chosen layout is shared by every instance of this activity and survives its
     * recreation; initSettings overwrites it on each start.
     */
    private static int CURRENT_SCREEN_COUNT = 1;
    private TopBarLayout mTopBarView;
    /**
     * Icon order must match the names in R.array.play_function_array, because the adapter pairs
     * the two arrays by position.
     */
    private int[] playFuncImgIdArray = new int[]{R.drawable.ic_sound_close,
            R.drawable.ic_capture, R.drawable.ic_record, R.drawable.ic_stream,
            R.drawable.ic_call, R.drawable.ic_yt, R.drawable.ic_remote_play,
            R.drawable.ic_dev_set};
    private String[] playFuncNameArray;
    private ImageView fullScreenIV;
    private GridView playFuncGridView, multiScreenGridView, changeStreamGV;
    private PlayFuncAdapter playFuncAdapter;
    private MutiScreenAdapter mutiScreenAdapter;
    private ChangeStreamAdapter changeStreamAdapter;
    private MyPagerAdapter myPagerAdapter;
    private RelativeLayout overlapRL, playVerRL, playHorRL;
    private LinearLayout ptzLL, singCallLL, doubleCallLL, streamChangeLL;
    private PlayWindowManager manager;
    private MyViewPager playViewPager;
    private ArrayList<Channel> currentPageChannelList;
    private RelativeLayout playBackGroud;
    private TextView titleH;
    private ImageView soundHImg, captureHImg, recordHImg, callHImg,
            remotePlayHImg, ptzHImg, changeStreamHImg, notFullScreenHImg,
            leftHImg, rightHImg;
    private ImageView closeChangeStreamImg;
    private ImageView closeDoubleCallImg, closeSingleCallImg, closePtzImg,
            autoImg, bbdImg, bbxImg, downImg, leftImg, rightImg, upImg,
            bjdImg, bjxImg;
    private Button callMoveBtn, doubleCallBtn, singleCallBtn;
    private ImageView leftSingleSoundTrack, rightSingleSoundTrack,
            leftDoubleSoundTrack, rightDoubleSoundTrack;
    private TextView singleCallVerTV, linkStateTV, shortLinkStateTV, streamChangingTV, devNumTV;
    private TextView doubleCallVerTV, ptzSpeedStrTV, ptzSpeedTV;
    private SeekBar ptzSeekBar;
    private ArrayList<Channel> channelList;
    private boolean isConnectAll;
    boolean finishing;
    private RelativeLayout fun_all_layout;
    private boolean longClicking,isLanFunction;
    boolean isIpConn;
    private int currentYTSpeed;
    private long lastClickTime;
    private int currentPageIndex;
    private int lastClickIndex;
    private ArrayList<View> overLayArrayList;
    private ArrayList<Device> deviceList;
    private int deviceIndex;
    private int channelIndex;
    private String[] multiScreenNameArray;
    /**
     * Pairs by position with R.array.play_multiscreen_array; the grid below shows them in 3
     * columns.
     */
    private int[] multiScreenImgIdArray = new int[]{R.drawable.selector_screen4,
            R.drawable.selector_screen9, R.drawable.selector_screen16};
    private String[] octErrorTitleArray = null;
    private String[] octErrorMethodArray = null;
    ViewPager.OnPageChangeListener playOnPageChangeListener;
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    View.OnLongClickListener callOnLongClickListener;
    View.OnTouchListener callOnTouchListener;
    View.OnTouchListener moveOnTouchListener;
    View.OnClickListener imageOnClickListener;
    AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    protected void initSettings() {
        // Any exception in this block is only printed, so the fields set after the failing line
        // keep their defaults.
        try {
            MyLog.e("gotoPlay", "jumpPlay2-Play");

            playFuncNameArray = getResources().getStringArray(R.array.play_function_array);
            multiScreenNameArray = getResources()
                    .getStringArray(R.array.play_multiscreen_array);

            // isLanFunction picks the source of the device list: one device built from intent
            // extras, or the stored list indexed by deviceIndex.
            isLanFunction = getIntent().getBooleanExtra("isLanFunction", false);
            isConnectAll = getIntent().getBooleanExtra("isConnectAll", false);

            if (isLanFunction){
                isIpConn = getIntent().getBooleanExtra("isIpConn", false);
                String mFormNumber = getIntent().getStringExtra("mFormNumber");
                int mFormPort = getIntent().getIntExtra("mFormPort", 0);
                String mFormUser = getIntent().getStringExtra("mFormUser");
                String mFormPwd = getIntent().getStringExtra("mFormPwd");
                //局域网设备获取正确的通道数量
                int mChannelCount = getIntent().getIntExtra("mChannelCount", 0);
                // A missing or non-positive channel count becomes 1, so the LAN device always has
                // at least one channel.
                if (mChannelCount<=0){
                    mChannelCount = 1;
                }
                Device lan_device = null;
                // With isIpConn the form number goes first and the third argument is empty;
                // otherwise the first argument is the fixed "H1" and the form number goes third.
                if (isIpConn){
                    lan_device = new Device(mFormNumber, mFormPort,
                            "", mFormUser, mFormPwd, mChannelCount);
                }else {
                    lan_device = new Device("H1", mFormPort,
                            mFormNumber, mFormUser, mFormPwd, mChannelCount);
                }

                // The LAN list holds exactly one device, so the index is always 0; channelIndex is
                // not read on this path and stays 0.
                deviceIndex = 0;
                deviceList = new ArrayList<Device>();
                deviceList.add(lan_device);
            }else {
                deviceIndex = getIntent().getIntExtra("deviceIndex", 0);
                channelIndex = getIntent().getIntExtra("channelIndex", 0);

                deviceList = (ArrayList<Device>) AppBridgeUtil
                        .getDeviceList(this);

                // finish() does not return from this method, so the steps below still run with the
                // same deviceList and deviceIndex.
                if (null == deviceList || 0 == deviceList.size()||deviceIndex>= deviceList.size()) {
                    finish();
                }else {
                    AppBridgeUtil.updateDeviceUseRate
                            (this, deviceIndex);
                }
            }

            manager = PlayWindowManager.getIntance(JVPlayActivity.this);

            setChannels();

            // The screen count comes from the selected device's channel count only when all
            // channels connect; a single channel always uses one window.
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

    @Override
    protected void initUi() {
        // The manager is created in initSettings, and currentPageChannelList below reads from it.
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

        // Called before the stream grid below is looked up.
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
        overLayArrayList.add(ptzLL);
        overLayArrayList.add(singCallLL);
        overLayArrayList.add(doubleCallLL);
        overLayArrayList.add(streamChangeLL);

        playBackGroud = (RelativeLayout) findViewById(R.id.play_relativelayout);
        playViewPager = (MyViewPager) findViewById(R.id.play_viewpager);
        playViewPager.setContext(JVPlayActivity.this);
        myPagerAdapter = new MyPagerAdapter();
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
        // The PTZ speed slider runs from 0 to 254; currentYTSpeed starts at 120 at the end of this
        // method.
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

        // Each direction and lens image gets its own touch listener instance, alongside the click
        // listener set above.
        upImg.setOnTouchListener(new PTZLongClickListener());
        downImg.setOnTouchListener(new PTZLongClickListener());
        leftImg.setOnTouchListener(new PTZLongClickListener());
        rightImg.setOnTouchListener(new PTZLongClickListener());

        autoImg.setOnTouchListener(new PTZLongClickListener());
        bbdImg.setOnTouchListener(new PTZLongClickListener());
        bbxImg.setOnTouchListener(new PTZLongClickListener());
        bjdImg.setOnTouchListener(new PTZLongClickListener());
        bjxImg.setOnTouchListener(new PTZLongClickListener());
        // Lays out the windows for the count chosen in initSettings before the current page's
        // channels are read.
        changeWindow(CURRENT_SCREEN_COUNT);
        setDevNumTVInfo(lastClickIndex);
        currentPageChannelList = manager.getValidChannelList(currentPageIndex);
        playViewPager.setLongClickable(true);
        playViewPager.setOnPageChangeListener(playOnPageChangeListener);
        currentYTSpeed = 120;
    }
    
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 11dp at density 1.5 gives 16.5 +
     * 0.5 = 17px.
     */
    int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        backMethod();
    }
    
    @Override
    protected void freeMe() {
        manager.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // onClick compares playConfiguration.orientation with 2 (landscape) to choose between the
        // horizontal and vertical control bars.
        playConfiguration = newConfig;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Running functions are stopped and the talk slider and layout grid hidden before the
        // windows pause, so none stay open over a paused video.
        stopAllFunc();
        callMoveBtn.setVisibility(View.GONE);
        multiScreenGridView.setVisibility(View.GONE);
        manager.pauseAll();
        closeAccountDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {

        MyLog.e("JVPlayActivity", "onResume-finishing=" + finishing);

        // A finishing activity does not reconnect. On return to a single window, the stream is
        // reset to index 2 and the current page's channel records the same index.
        if (!finishing) {
            if (CURRENT_SCREEN_COUNT == 1) {
                changeLinkState(lastClickIndex, R.string.resuming3, 1, 0);
                resetStream(2);
                channelList.get(currentPageIndex).setStreamIndex(2);
            }

            // The message is delayed 500 ms.
            handler.sendEmptyMessageDelayed(4629, 500);
        }
        super.onResume();
    }

    @Override
    public void onClick(final Channel channel, final boolean isStateEvent,
                        final int eventCode) {
        MyLog.v("JVPlayActivity",
                "onClick: index=" + channel.getIndex());
        try {
            boolean isDoubleClicked = false;
            // A lastClickTime of 0 means no earlier tap counts, so this tap is always single.
            if (0 == lastClickTime) {// 第一次点击
                MyLog.e("clickEvent--", "单击:lastClickTime=0");
                isDoubleClicked = false;
            } else {
                // Two taps within 300 ms count as a double tap, e.g. taps at t and t+250 ms.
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

            // Clearing the time after a double tap makes a third quick tap start a new single tap
            // instead of forming a second double tap.
            if (isDoubleClicked) {
                lastClickTime = 0;
            }

            final int currIndex = mutiScreenAdapter.getSelectedScreen();
            // A quick second tap on a different window is not treated as a double tap; it goes to
            // the single-tap branch below.
            if (isDoubleClicked && lastClickIndex == channel.getIndex()) {// 双击且为同一个窗口
                // Double tap in single view switches to the layout selected in the grid, but not
                // when that layout is 1 or a long press is in progress. Both orientation branches
                // do the same.
                if (CURRENT_SCREEN_COUNT == 1 && currIndex != 1
                        && !longClicking) {
                    if (2 == playConfiguration.orientation) {
                        changeWindow(currIndex);
                    } else {
                        changeWindow(currIndex);
                    }
                } else if (CURRENT_SCREEN_COUNT != 1) {// 多窗口
                    changeWindow(1);
                }
            } else {

                if (isStateEvent) {
                    switch (eventCode) {
                        case 4368:// 建立连接
                            // Only shown when the channel is not connecting, at most 4 windows are
                            // open, and the code is in 16..52.
                            if (!channel.isConnecting() && CURRENT_SCREEN_COUNT <= 4
                                    && channel.getErrorCode() >= 16
                                    && channel.getErrorCode() <= 52) {// p2p连接
                                int errorCode = channel.getErrorCode();
                                // Index is errorCode - 16, so 16..52 needs at least 37 entries in
                                // each array; e.g. code 20 reads entry 4.
                                final String defaultTitle = octErrorTitleArray[errorCode - 16];
                                final String method = octErrorMethodArray[errorCode - 16];

                                String title = defaultTitle;
                                // Debug titles add the raw code and errorCode - 17; code 20 shows
                                // "App code=20;Oct code=3".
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
                        case 4357:// 断线重连
                            resumeChannel(channel);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (2 == playConfiguration.orientation) {// 横屏
                        // In landscape the bar toggles only when multi-screen is not supported.
                        // When shown, the bottom function row appears only with a single window.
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

                        // The device number text is refreshed on every portrait toggle, whether
                        // the bar is shown or hidden.
                        setDevNumTVInfo(lastClickIndex);// 账号或设备名
                    }
                    // Any plain tap, in either orientation, moves the border to the tapped window.
                    changeBorder(channel.getIndex());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
