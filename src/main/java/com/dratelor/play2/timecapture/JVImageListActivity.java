/*
 * Lists the snapshots a remote device holds for one channel and one day, shows them in a grid, and
 * downloads them one after another into a local cache folder. initUi asks the device which days of
 * the month have snapshots, to put dots on the calendar, and then asks for the first of two
 * snapshot-list pages. Device replies reach onNotify, are reposted to the handler and are handled
 * in onHandler. After the second page arrives the adapter is built and downLoadFile starts a
 * chain. The chain moves downLoadIndex forward after each completion, failure or 10-second timeout
 * message 514. stopDownload, downloading and downLoadIndex are shared by the lifecycle callbacks,
 * the calendar buttons and the handler: onPause halts the chain, and onResume deletes the
 * unfinished file and restarts at the same index.
 */
package com.dratelor.play2.timecapture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.FileUtil;
import com.dratelor.play2.base.BaseActivity;
import com.dratelor.play2.bean.ImageFile;
import com.dratelor.play2.tools.OctUtil;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.dratelor.play2.tools.UrlUtils;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class JVImageListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static final String TAG = "JVImageListActivity";
    /**
     * 图片控件
     */
    private GridView mGridView;
    /**
     * Created only when the second snapshot-list reply arrives, so it is null until then; the
     * handler paths check it before notifying.
     */
    private JVShowCaptureAdapter mShowAdapter;
    private ImageView changeToVideoMode;

    // 日期相关
    private String currentDate = "";
    // 序列
    private int indexOfChannel = 0, channelOfChannel = 0;
    // 列表
    private ArrayList<ImageFile> fileList;
    // 删除
    private Button mDelete;
    private HashMap<Integer, String> delMap;
    // top bar
    private TopBarLayout topBarLayout;
    /**
     * leftCancel is true while the grid is in checkbox (edit) mode, so the left button leaves that
     * mode instead of finishing; selectAll records which way the next select-all tap toggles.
     */
    private boolean leftCancel, selectAll;
    // no file
    private RelativeLayout noFileLayout;

    /**
     * Used as a folder level in the cache path, and passed to the adapter and to the detail
     * screen.
     */
    private String devNum;

    private TopBarLayout mTopBarView;

    /**
     * Counts the snapshot-list requests for the current day: 1 when the first page has been
     * requested, 2 after the second, and reset to 0 once the adapter is built from both pages.
     */
    private int requestDataTimes = 0;

    // 日历布局
    private RelativeLayout calendarLayout;
    /**
     * year, month and day hold the day being shown, with a 1-based month; each conversion to
     * CalendarDay subtracts 1 because its month starts at 0.
     */
    private int year;
    private int month;
    private int day;
    /**
     * hide the calendar
     */
    private Button calendarCancelBtn;
    /**
     * load the snapshots of the selected date, not date changed no check
     */
    private Button calendarSureBtn;
    private LinearLayout outSideLayout;
    private String devPwd;
    private String devUser;
    /**
     * 当前时间
     */
    private Calendar rightNow = Calendar.getInstance();

    private MaterialCalendarView newCalendarView;

    /**
     * When true, the completion, failure and timeout handlers do not advance to the next file; it
     * is set on pause and on a date change, and cleared when a new list starts downloading or on
     * resume.
     */
    private boolean stopDownload = false;
    /**
     * One year/month/day map per day that has snapshots; HashMap equality compares contents, so
     * contains() stops the same day from being added twice across monthly replies.
     */
    private ArrayList<HashMap<String, Integer>> dateMapList = new ArrayList<>();
    /**
     * The same days as CalendarDay values with 0-based months, handed to EventDecorator to draw
     * the dots.
     */
    HashSet<CalendarDay> dates = new HashSet<>();
    private boolean downloading = false; //判断是否正在下载
    /**
     * Position in fileList of the file now being fetched; it can reach fileList.size() once the
     * chain has passed the last entry.
     */
    private int downLoadIndex = 0;
    /**
     * downFileSize and downPos are reset to 0 and -1 before each download, so the end-of-file
     * check fails unless a progress report has made them equal.
     */
    private int downFileSize = 0;
    private int downPos = -1;

    @Override
    protected void initSettings() {
        // Channel values default to 0 when the starting intent lacks them; the device number and
        // credentials are sent with every remote request below.
        Intent intent = getIntent();
        indexOfChannel = intent.getIntExtra("indexOfChannel", 0);
        channelOfChannel = intent.getIntExtra("channelOfChannel", 0);
        this.devNum = getIntent().getStringExtra("devNum");
        this.devUser = getIntent().getStringExtra("devUser");
        this.devPwd = getIntent().getStringExtra("devPwd");
    }

    @Override
    protected void initUi() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.setContentView(R.layout.activity_image_list);
        mGridView = (GridView) findViewById(R.id.album_capture_show);
        mDelete = (Button) findViewById(R.id.album_capture_delete);
        changeToVideoMode = (ImageView) findViewById(R.id.changeto_video_mode);
        // Chooses one of three images by the language code; any value other than 1 or 3 falls
        // through to the last variant.
        if (UrlUtils.getLanguage() == 1) {
            changeToVideoMode.setImageResource(R.drawable.ic_changeto_video_mode);
        } else if (UrlUtils.getLanguage() == 3) {
            changeToVideoMode.setImageResource(R.drawable.ic_changeto_video_mode_tw);
        } else {
            changeToVideoMode.setImageResource(R.drawable.ic_changeto_video_mode_en);
        }
        noFileLayout = (RelativeLayout) findViewById(R.id.nofile_layout);

        // topbar click
        topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            // currentDate is still the empty string at this point; the real title is set once the
            // date has been worked out below.
            topBarLayout.setTopBar(R.drawable.selector_back_icon,
                    R.drawable.ic_edit_normal, currentDate, this);
        }

        mGridView.setOnItemClickListener(this);

        mGridView.setOnScrollListener(this);

        mDelete.setOnClickListener(this);
        changeToVideoMode.setOnClickListener(this);

        mTopBarView = (TopBarLayout) findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon,
                -1, currentDate, this);
        // The pull-down icon marks the title area as the trigger that opens the calendar panel.
        mTopBarView.showPulldownIcon(View.VISIBLE);

        calendarLayout = (RelativeLayout) findViewById(R.id.calendar_layout);
        outSideLayout = (LinearLayout) findViewById(R.id.outside_layout);
        outSideLayout.setOnClickListener(this);
        // The calendar panel starts hidden; it is opened and closed by the content_lyt,
        // btn_cancel, btn_sure and outside_layout clicks in onClick.
        calendarLayout.setVisibility(View.GONE);
        newCalendarView = (MaterialCalendarView) findViewById(R.id.remote_calendar);
        calendarCancelBtn = (Button) findViewById(R.id.btn_cancel);
        calendarSureBtn = (Button) findViewById(R.id.btn_sure);
        calendarCancelBtn.setOnClickListener(this);
        calendarSureBtn.setOnClickListener(this);
        // 当前日期
        year = rightNow.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added; the format pads each field, so month 3 and day
        // 7 become "03" and "07".
        month = rightNow.get(Calendar.MONTH) + 1;
        day = rightNow.get(Calendar.DATE);
        // 拼接当前日期
        currentDate = String.format("%04d-%02d-%02d", year, month, day);
        topBarLayout.setTitle(currentDate);
        // Copies the tapped day into year/month/day only when that day is known to have snapshots;
        // otherwise the fields keep the previous day and a toast is shown, while the widget still
        // highlights the tap.
        newCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                if (isDateHasPicture(date.getYear(), date.getMonth() + 1, date.getDay())) {
                    year = date.getYear();
                    month = date.getMonth() + 1;
                    day = date.getDay();
                } else {
                    ToastUtil.show(JVImageListActivity.this, R.string.no_snap_this_date);
                }
            }
        });
        // Paging to another month asks the device for that month's snapshot days; the reply is
        // handled under method "snap_file_data_list_get" in onHandler, which adds the dots.
        newCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                PlayUtil.octRemoteConfig(indexOfChannel, SetJsonUtil.dev_snap_file_data_list_get(0, devUser, devPwd, date.getYear(), date.getMonth() + 1));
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
        // CalendarDay的month从0开始
        CalendarDay day = CalendarDay.from(year, month - 1, this.day);
        newCalendarView.setCurrentDate(day);
        newCalendarView.setSelectedDate(day);
        newCalendarView.setPagingEnabled(true);
        // Setting today as the maximum date keeps future days from being selected.
        newCalendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                // 设置可显示的最大日期
                .setMaximumDate(CalendarDay.from(year, month - 1, this.day))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        // Asks for the days in the current month that have snapshots, so the calendar can be
        // marked before the user opens it.
        PlayUtil.octRemoteConfig(indexOfChannel, SetJsonUtil.dev_snap_file_data_list_get(0, devUser, devPwd, year, month));
        if (fileList != null) {
            fileList.clear();
        } else {
            fileList = new ArrayList<ImageFile>();
        }

        // requestDataTimes goes from 0 to 1 before the first page is requested; when the reply
        // arrives with value 1, the handler requests the second page.
        downLoadIndex = 0;
        requestDataTimes++;
        PlayUtil.octRemoteConfig(indexOfChannel, SetJsonUtil.dev_snap_file_list_get_1(0, devUser, devPwd, year, month, this.day));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            // In edit mode the left button restores the back and edit icons, hides the checkboxes
            // and the delete button, and clears both mode flags.
            if (leftCancel) {
                topBarLayout.setLeftButtonRes(R.drawable.selector_back_icon);
                topBarLayout.setRightButtonRes(R.drawable.ic_edit_normal);
                mShowAdapter.showCheckBox(false);
                mDelete.setVisibility(View.GONE);
                leftCancel = false;
                selectAll = false;
            } else {
                finish();
            }
        } else if (id == R.id.right_btn) {
            // When the checkboxes are showing, this button toggles select-all; its label is set to
            // name the action the next tap will perform.
            if (mShowAdapter.getCheckBoxState()) {
                if (selectAll) {
                    mShowAdapter.selectAll(false);
                    topBarLayout
                            .setRightTextRes(R.string.album_show_select_all);
                } else {
                    mShowAdapter.selectAll(true);
                    topBarLayout
                            .setRightTextRes(R.string.album_show_select_allnot);
                }
                selectAll = !selectAll;
            } else {
                // Otherwise the grid enters edit mode and the left button becomes a cancel button.
                mDelete.setVisibility(View.VISIBLE);
                mShowAdapter.showCheckBox(true);
                topBarLayout
                        .setLeftTextRes(R.string.album_show_right_cancel);
                topBarLayout
                        .setRightTextRes(R.string.album_show_select_all);
                leftCancel = true;
            }
        } else if (id == R.id.album_capture_delete) {
            // nothing to do
        } else if (id == R.id.content_lyt) {
            if (calendarLayout.getVisibility() == View.VISIBLE) {
                calendarLayout.setVisibility(View.GONE);
            } else {
                calendarLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.btn_cancel) {
            calendarLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_sure) {
            // Checks the widget's selected day again, because the listener leaves year/month/day
            // unchanged for a day without snapshots.
            if (isDateHasPicture(newCalendarView.getSelectedDate().getYear(), newCalendarView.getSelectedDate().getMonth() + 1, newCalendarView.getSelectedDate().getDay())) {

                // year/month/day were set by the date listener; if they format to the title
                // already shown, the current list is kept and nothing is reloaded.
                if (mTopBarView.getTitle().equalsIgnoreCase(String.format("%04d-%02d-%02d", year, month, day))) {
                    MyLog.e(TAG, "date not change no check");
                } else {
                    // The loading dialog is dismissed when the second page reply is handled, or in
                    // the handler's exception path.
                    createDialog("", true);
                    currentDate = String.format("%04d-%02d-%02d", year, month, day);
                    mTopBarView.setTitle(currentDate);
                    // The old chain is stopped and its pending timeout removed first, so no late
                    // callback or 514 message moves downLoadIndex in the new list.
                    stopDownload = true;
                    if (downloading) {
                        OctUtil.octCancelDownloadFile(indexOfChannel);
                        downloading = false;
                    }
                    handler.removeMessages(514);
                    if (fileList != null) {
                        fileList.clear();
                    } else {
                        fileList = new ArrayList<ImageFile>();
                    }
                    downLoadIndex = 0;
                    // Set straight to 1 so the reply to this first-page request triggers the
                    // second-page request.
                    requestDataTimes = 1;
                    PlayUtil.octRemoteConfig(indexOfChannel, SetJsonUtil.dev_snap_file_list_get_1(0, devUser, devPwd, year, month, day));
                }
                calendarLayout.setVisibility(View.GONE);
            } else {
                ToastUtil.show(JVImageListActivity.this, R.string.no_snap_this_date);
            }
        } else if (id == R.id.outside_layout) {
            calendarLayout.setVisibility(View.GONE);
        } else if (id == R.id.changeto_video_mode) {
            finish();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {
        showCaptureDetail(view, position);
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "snap_file_data_list_download-onPause：：：：：：stopDownload=" + stopDownload + "；downLoadIndex=" + downLoadIndex + ";downloading=" + downloading + ";stopDownload=" + stopDownload);
        // Cancels a running transfer and its timeout; stopDownload is set in every case, so a
        // completion callback that arrives after pausing does not start the next file.
        if (downloading) {
            MyLog.e(TAG, "snap_file_data_list_download-stopdownload：indexOfChannel=" + indexOfChannel + "；downLoadIndex=" + downLoadIndex);
            OctUtil.octCancelDownloadFile(indexOfChannel);
            handler.removeMessages(514);
        }
        stopDownload = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pause flag, removes the file that was interrupted at downLoadIndex, and,
        // once the adapter exists, restarts the chain at that same index.
        stopDownload = false;
        try {
            if (fileList != null) {
                deleteNotFinishFile();
                // On the first resume after creation the adapter does not exist yet; in that case
                // the chain starts from the list reply instead.
                if (mShowAdapter != null) {
                    mShowAdapter.notifyDataSetChanged();
                    downLoadFile(downLoadIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Description ：查看快照的详情
     */
    private void showCaptureDetail(View v, int index) {

        try {
            // The four lists are filled in fileList order, so the position passed below indexes
            // the same entry in each.
            ArrayList<String> filePathArray = new ArrayList<String>();
            ArrayList<String> localPathArray = new ArrayList<String>();
            ArrayList<String> nameArray = new ArrayList<String>();
            ArrayList<String> showNameArray = new ArrayList<String>();
            for (int i = 0; i < fileList.size(); i++) {
                filePathArray.add(fileList.get(i).getFilePath());
                localPathArray.add(fileList.get(i).getFileLocalPath());
                nameArray.add(fileList.get(i).getFileName());
                showNameArray.add(fileList.get(i).getShowName());
            }

            Intent reIntent = new Intent(JVImageListActivity.this,
                    JVImageDetailActivity.class);
            // The tapped cell's screen position and size go to the detail screen for its opening
            // transition.
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            reIntent.putExtra("locationX", location[0]);
            reIntent.putExtra("locationY", location[1]);
            reIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            reIntent.putStringArrayListExtra("filePath", filePathArray);
            reIntent.putStringArrayListExtra("localPath", localPathArray);
            reIntent.putStringArrayListExtra("name", nameArray);
            reIntent.putStringArrayListExtra("showName", showNameArray);
            reIntent.putExtra("devNum", this.devNum);
            reIntent.putExtra("currentDate", currentDate);
            reIntent.putExtra("position", index);

            reIntent.putExtra("width", v.getWidth());
            reIntent.putExtra("height", v.getHeight());

            // These locals use rightNow, the moment this activity was created, so the save folder
            // is named after that day, while the cache path below uses the day being browsed.
            int year = rightNow.get(Calendar.YEAR);
            int month = rightNow.get(Calendar.MONTH) + 1;
            int day = rightNow.get(Calendar.DATE);
            // 拼接当前日期
            String currentDate2 = String.format("%04d-%02d-%02d", year, month, day);
            // 拼接路径名
            String saveFilePath = PlayConsts.DOWNLOAD_CAPTURE_PATH + currentDate2 + File.separator;

            String cacheFilePath = PlayConsts.DOWNLOAD_CAPTURE_CACHE_PATH + devNum + File.separator + currentDate + File.separator;

            reIntent.putExtra("downLoadPath", saveFilePath);

            reIntent.putExtra("downLoadCachePath", cacheFilePath);

            reIntent.putExtra("indexOfChannel", indexOfChannel);

            // Request code 1002 is handled in onActivityResult, where RESULT_OK from the detail
            // screen also closes this screen.
            startActivityForResult(reIntent, 1002);
            this.overridePendingTransition(0, 0); // 进入动画

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void freeMe() {
        // Removes the file that may have been left half-written at downLoadIndex.
        deleteNotFinishFile();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Reposts each notification to the handler so onHandler runs on the handler's thread, in
        // the order the notifications arrived.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        try {
            super.onHandler(what, arg1, arg2, obj);
            switch (what) {
                // Timeout path: the transfer is cancelled and its partial file deleted, and the
                // chain skips to the next index unless it has been stopped.
                case 514: // 下载超时
                    OctUtil.octCancelDownloadFile(indexOfChannel);
                    downloading = false;
                    MyLog.e(TAG, "snap_file_data_list_download-failed-TimeOutEvent");
                    if (mShowAdapter != null) {
                        mShowAdapter.notifyDataSetChanged();
                    }
                    deleteNotFinishFile();
                    if (!stopDownload) {
                        downLoadIndex++;
                        downLoadFile(downLoadIndex);
                    }
                    break;
                case 161:
                    // Only the listed codes for this activity's channel close the screen; the
                    // error code is returned to the caller as "errorCode".
                    if (arg1 == indexOfChannel
                            && (arg2 == 6 || arg2 == 7
                            || arg2 == 0x1a || arg2 == 50)) {
                        if (arg2 == 50) {
                            // For code 50 this reads entry 50 - 16 = 34 of the error-title array.
                            ToastUtil.show(this, getResources().getStringArray(R.array.array_oct_error_title)[arg2 - 16]);
                        } else {
                            ToastUtil.show(this, R.string.abnormal_closed);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("errorCode", arg2);

                        setResult(RESULT_OK, intent);
                        this.finish();
                    }
                    break;

                case 166: // 下载回调
                    switch (arg2) {
                        case 33:
                            // Progress report: the JSON gives the total file_size and the current
                            // pos, which the end-of-file case compares.
                            MyLog.e(TAG, "snap_file_data_list_download-process-res=" + obj.toString());
                            downloading = true;
                            try {
                                JSONObject temp = JSONObject.parseObject(obj.toString());
                                this.downFileSize = temp.getInteger("file_size");
                                this.downPos = temp.getInteger("pos");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 下载进度更新
                            break;

                        case 34: // 文件下载结束
                            MyLog.e(TAG, "snap_file_data_list_download-over=" + obj.toString());
                            //把file_size，pos对比
                            if (this.downFileSize == this.downPos) {
                                //下载完成，取消计时
                                handler.removeMessages(514);
                                MyLog.e(TAG, "snap_file_data_list_download-success-removeTimeOut=" + obj.toString());
                                downloading = false;
                                MyLog.e(TAG, "snap_file_data_list_download-success=" + obj.toString() + ";stopDownload=" + stopDownload);
                                if (mShowAdapter != null) {
                                    mShowAdapter.notifyDataSetChanged();
                                }

                                if (!stopDownload) {
                                    downLoadIndex++;
                                    downLoadFile(downLoadIndex);
                                }
                            } else {
                                //文件下载不完整
                                handler.sendMessage(handler.obtainMessage(166, arg1, 35, obj));
                            }
                            break;
                        case 35: // 下载文件不对

                            //取消计时
                            handler.removeMessages(514);
                            MyLog.e(TAG, "snap_file_data_list_download-failed-removeTimeOut=" + obj.toString());
                            downloading = false;
                            MyLog.e(TAG, "snap_file_data_list_download-failed=" + obj.toString());
                            if (mShowAdapter != null) {
                                mShowAdapter.notifyDataSetChanged();
                            }

                            deleteNotFinishFile();

                            if (!stopDownload) {
                                downLoadIndex++;
                                downLoadFile(downLoadIndex);
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                case 225: // get or set callback
                    JSONObject resultObj = JSONObject.parseObject(obj.toString());
                    // Replies are told apart by their "method" string; both kinds keep their
                    // payload under "result".
                    String result = resultObj.getString("method");
                    if (result.equals("snap_file_data_list_get")) {
                        MyLog.e(TAG, "snap_file_data_list_get-res=" + resultObj.toString());
                        JSONArray data_list = resultObj.getJSONObject("result")
                                .getJSONArray("data_list");
                        if (data_list != null && data_list.size() > 0) {
                            int len = data_list.size();

                            for (int i = 0; i < len; i++) {
                                JSONObject temp = (JSONObject) data_list.get(i);
                                int yearTemp = temp.getInteger("year");
                                int monthTemp = temp.getInteger("month");
                                int dayTemp = temp.getInteger("day");
                                HashMap<String, Integer> tempObject = new HashMap<>();
                                tempObject.put("year", yearTemp);
                                tempObject.put("month", monthTemp);
                                tempObject.put("day", dayTemp);
                                // Each day is added to both dateMapList and dates only once, so
                                // repeated month replies add no duplicate dots.
                                if(!dateMapList.contains(tempObject)){
                                    dateMapList.add(tempObject);
                                    CalendarDay cDay = CalendarDay.from(yearTemp , monthTemp - 1 , dayTemp);
                                    dates.add(cDay);
                                    MyLog.e(TAG , "yearTemp=" + yearTemp + ";monthTemp=" + monthTemp + ";dayTemp=" + dayTemp);
                                }
                            }
                            // EventDecorator copies the dates set when it is built, so each reply
                            // adds decorators that carry the days known at that moment.
                            newCalendarView.addDecorators(new MySelectorDecorator(this), new EventDecorator(getResources().getColor(R.color.main1), dates));
                        }
                    } else if (result.equals("snap_file_list_get")) {
                        MyLog.e(TAG, "snap_file_list_get-res=" + resultObj.toString());
                        // 获取快照列表，放在列表中
                        JSONArray snap_list = resultObj.getJSONObject("result")
                                .getJSONArray("snap_list");
                        if (snap_list != null && snap_list.size() > 0) {
                            // Snapshots are cached under the device number and the browsed day,
                            // the same folder that showCaptureDetail passes as the cache path.
                            String saveFilePath = PlayConsts.DOWNLOAD_CAPTURE_CACHE_PATH + devNum + File.separator + currentDate + File.separator;
                            FileUtil.createDirectory(saveFilePath);

                            int len = snap_list.size();
                            for (int i = 0; i < len; i++) {
                                JSONObject temp = (JSONObject) snap_list.get(i);
                                String name = temp.getString("name");
                                // Names that would resolve outside the cache folder, such as
                                // "../a.jpg", or a null name, are dropped before any local path is
                                // built from them.
                                if (!isInsideFolder(saveFilePath, name)) {
                                    MyLog.e(TAG, "snap_file_list_get-skip name=" + name);
                                    continue;
                                }
                                String path = temp.getString("path");
                                int type = temp.getInteger("snap_type");
                                int size = temp.getInteger("file_size");

                                // The time field is a JSON object stored as a string, so it is
                                // parsed again; a missing field causes an exception when the
                                // Integer is unboxed, which the outer catch reports.
                                JSONObject time = JSONObject.parseObject(temp.getString("time"));
                                String startTime = String.format("%02d-%02d-%02d %02d:%02d:%02d",
                                        time.getInteger("year"), time.getInteger("month"),
                                        time.getInteger("day"), time.getInteger("hour"),
                                        time.getInteger("min"), time.getInteger("sec"));

                                String showName = String.format("%02d:%02d:%02d",
                                        time.getInteger("hour"), time.getInteger("min"), time.getInteger("sec"));
                                ImageFile imgInfo = new ImageFile();
                                imgInfo.setShowName(showName);
                                imgInfo.setFileName(name);
                                imgInfo.setFilePath(path);
                                imgInfo.setFileType(type);
                                imgInfo.setFileSize(size);
                                imgInfo.setFileTime(startTime);
                                imgInfo.setFileLocalPath(saveFilePath + name);

                                // Entries from both pages are appended to the same list, so the
                                // grid shows the first page followed by the second.
                                fileList.add(imgInfo);
                            }
                            MyLog.e(TAG, "snap_file_data_list_download-start,fileList=" + fileList.size());
                        }
                        // The first page's reply requests the second page with the same date; only
                        // the second reply builds the adapter and starts downloading.
                        if (requestDataTimes == 1) {
                            requestDataTimes++;
                            PlayUtil.octRemoteConfig(indexOfChannel, SetJsonUtil.dev_snap_file_list_get_2(0, devUser, devPwd, year, month, day));
                        } else if (requestDataTimes == 2) {
                            mShowAdapter = new JVShowCaptureAdapter(
                                    JVImageListActivity.this, fileList, indexOfChannel, devNum);
                            mGridView.setAdapter(mShowAdapter);
                            if (mShowAdapter != null) {
                                mShowAdapter.notifyDataSetChanged();
                            }
                            requestDataTimes = 0;

                            // The download chain restarts from the first entry, and stopDownload
                            // is cleared in case a date change had set it.
                            if (fileList != null && fileList.size() > 0) {
                                downLoadIndex = 0;
                                stopDownload = false;
                                downLoadFile(downLoadIndex);
                            }
                            if (fileList != null && fileList.size() != 0) {
                                noFileLayout.setVisibility(View.GONE);
                            } else {
                                noFileLayout.setVisibility(View.VISIBLE);
                            }
                            dismissDialog();
                        }
                    }
                    break;
                case 231:
                    MyLog.e(TAG, "snap_file_data_list_download-failed=0xE7：arg2=" + arg2);
                    // Only code 0x30 of this event is treated as a failed download, handled like
                    // the timeout path.
                    if (arg2 == 0x30) {
                        downloading = false;
                        MyLog.e(TAG, "snap_file_data_list_download-failed=0xE7");
                        if (mShowAdapter != null) {
                            mShowAdapter.notifyDataSetChanged();
                        }
                        deleteNotFinishFile();
                        if (!stopDownload) {
                            downLoadIndex++;
                            downLoadFile(downLoadIndex);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while handling a message closes the loading dialog and shows a
            // load-failure toast.
            dismissDialog();
            ToastUtil.show(this, R.string.video_load_failed);
            e.printStackTrace();
        }

    }

    /**
     * 删除当前未下载完成的文件
     */
    public void deleteNotFinishFile() {
        // The bounds check makes this a no-op when the chain has already moved past the last
        // entry; fileList must already be non-null, which initUi ensures.
        if (downLoadIndex >= 0 && downLoadIndex < fileList.size()) {
            File tempFile = new File(fileList.get(downLoadIndex).getFileLocalPath());
            if (tempFile.exists()) {
                tempFile.delete();
                MyLog.e(TAG, "snap_file_data_list_download_deleteNotFinishFile：：：：：：deletedowloading file index=" + downLoadIndex + "；localFile=" + fileList.get(downLoadIndex).getFileLocalPath());
            }
        }
    }

    /**
     * Callers pass downLoadIndex, and the skip branches increment that field rather than i, so the
     * two must be equal. Example with three entries where file 0 already exists: index 0 is
     * skipped, index 1 starts downloading, its completion moves to 2, and after 2 the index
     * reaches 3, which clears the adapter's marker. Each skipped entry adds one level of
     * recursion.
     */
    public void downLoadFile(int i) {
        MyLog.e(TAG, "snap_file_data_list_download-downLoadFile：：：：：：index=" + i);
        // 下载当前文件
        if (i < fileList.size()) {
            File file = new File(fileList.get(i).getFileLocalPath());
            if (!file.exists()) {
                // Entries with a null or empty remote path are skipped without starting a transfer
                // or a timeout.
                if (fileList.get(i).getFilePath() != null && !"".equalsIgnoreCase(fileList.get(i).getFilePath())) {

                    String fullFileName = fileList.get(i).getFilePath();
                    String finalPath = fileList.get(i).getFileLocalPath();
                    MyLog.e(TAG, "snap_file_data_list_download-downLoadFile：：：：：：index=" + i + "；not download start download ；fileLoadPath=" + finalPath);

                    // 10秒未下载完成则取消，继续下一个
                    handler.sendEmptyMessageDelayed(514, 10000);
                    mShowAdapter.setCurrentDownIndex(i);
                    MyLog.e(TAG, "snap_file_data_list_start_download-addTimeOut");
                    downloading = true;
                    this.downFileSize = 0;
                    this.downPos = -1;
                    // The local target file is registered with the native layer before the
                    // transfer is requested.
                    Jni.setDownloadFileName(indexOfChannel, finalPath);
                    OctUtil.octDownloadFile(indexOfChannel, fullFileName, 0);
                    MyLog.e(TAG, "snap_file_data_list_download-startdownload：index=" + i + ";fileLoadPath=" + finalPath + "；filePath=" + fullFileName);
                } else {
                    downLoadIndex++;
                    downLoadFile(downLoadIndex);
                }
            } else {
                mShowAdapter.setCurrentDownIndex(-1);
                downLoadIndex++;
                MyLog.e(TAG, "snap_file_data_list_download-downLoadFile：：：：：：index=" + i + "；has download downLoadIndex++= " + downLoadIndex);
                downLoadFile(downLoadIndex);
            }
        } else {
            mShowAdapter.setCurrentDownIndex(-1);
            if (mShowAdapter != null) {
                mShowAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." parts and symbolic links are resolved before the
     * check. Adding the separator keeps the folder itself and a sibling such as "cache2" next to
     * "cache" from matching, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Linear scan of dateMapList with a 1-based month; false when no month reply has been received
     * yet.
     */
    public boolean isDateHasPicture(int year, int month, int day) {
        boolean result = false;
        if (null != this.dateMapList && this.dateMapList.size() > 0) {
            for (int i = 0; i < this.dateMapList.size(); i++) {
                HashMap<String, Integer> tempObject = this.dateMapList.get(i);
                if (year == tempObject.get("year") && month == tempObject.get("month") && day == tempObject.get("day")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // A RESULT_OK from the detail screen is passed on with an empty intent and
                    // also closes this screen; other results are ignored.
                    setResult(RESULT_OK, new Intent());
                    this.finish();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public class EventDecorator implements DayViewDecorator {

        private int color;
        private HashSet<CalendarDay> dates;

        public EventDecorator(int color, Collection<CalendarDay> dates) {

            this.color = color;
            // Copies the collection, so days added later to the activity's set do not change the
            // days this decorator marks.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Draws a dot of radius 7 in the given color under each marked day.
            view.addSpan(new DotSpan(7f, color));
        }
    }

    public class MySelectorDecorator implements DayViewDecorator {

        /**
         * Loaded once in the constructor and applied to every day cell.
         */
        private final Drawable selectorDrawable;

        /**
         * 构造方法
         */
        public MySelectorDecorator(Activity context) {
            selectorDrawable = context.getResources().getDrawable(R.drawable.calendar_date_selector);
        }

        /**
         * 判断是否是需要装饰的日期，所有的天数都需要装饰
         */
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        /**
         * 对天面向的view设置选中效果
         */
        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(selectorDrawable);
        }
    }
}
