/*
 * Shows the alarm messages of one cloud device, lets the user filter them by channel, and lets
 * them mark alarms as read or delete them. After a pull refresh, updateAlarmMsgList fills
 * alarmList from JacJni. filterAlarmInfoList then copies the alarms that match the chosen channels
 * into alarmTemList, which the adapter displays. EventBus pushes add alarms or mark them read.
 * Tapping an alarm in normal mode opens a details dialog for its channel. A single-channel device
 * auto-connects channel 0 on a ConnectThread, and connection and image results come back through
 * onNotify, handler and onHandler. Leaving the screen first disconnects every window in use. It
 * then finishes either when onHandler reports them all disconnected or when a forced cleanup runs
 * after 10 seconds.
 */
package com.dratelor.alarm;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.bean.AlarmInfoEvent;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;
import com.dratelor.view.AlarmDetails2Dialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Fields used here but not declared in this class, such as mCloudNo, mJni, mChannelList,
 * mWindowsStatus and the layout views, are inherited from JVBaseDevAlarmListActivity.
 */
public class JVDev2AlarmListActivity extends JVBaseDevAlarmListActivity {
    private final String TAG = "JVDev2AlarmListActivity";

    /**
     * Built in initSettings. In normal mode it is given alarmTemList, not the full alarmList, so
     * it shows the channel-filtered view.
     */
    protected JVDev2AlarmAdapter mAdapter;

    /**
     * Holds the subset of alarmList that passes the channel filter. filterAlarmInfoList rebuilds
     * it in place, and resetAlarmListAfterDel must prune it alongside alarmList.
     */
    protected List<AlarmMsgBean> alarmTemList = new ArrayList<>();

    /**
     * Created on the first alarm tap outside delete mode and reused after that. updateAlarmImg,
     * updateLookBtn and showErrorTips only touch it while it is showing.
     */
    protected AlarmDetails2Dialog mAlarmDetailsDialog;

    /**
     * 正在等待断开的任务(过程中需要强制响应用户返回触发动作)
     */
    private SimpleTask mDisconnectTask;
    /**
     * 是否正在执行断开动作(返回时不能间断断开动作)
     */
    private boolean isExecuteDisconnect;

    // 是否全选标志
    private boolean allAlarm = true;

    /**
     * Holds channel numbers (Channel.getChannel()), not list positions. filterAlarmInfoList and
     * the push handler compare these numbers with each alarm's channel.
     */
    private ArrayList<Integer> selectChannelList = new ArrayList<>();
    private ArrayList<Integer> allSelectChannelList = new ArrayList<>();

    /**
     * Registers with EventBus before anything else, so pushes can reach handleEventBus. freeMe
     * unregisters it again.
     */
    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);

        mCloudNo = getIntent().getStringExtra("guid");
        mNickName = getIntent().getStringExtra("nickname");
        // If the nickname extra is missing or empty, the cloud number is used as the display name.
        mNickName = TextUtils.isEmpty(mNickName) ? mCloudNo : mNickName;

        // Makes sure the alarm image directory exists, because delAlarms later deletes files from
        // it.
        FileUtil.createDirectory(AppConsts.ALARM_IMG_PATH);

        // Maps a window index to true while that window still has to be disconnected on exit.
        // backMethod sets entries to true, onHandler sets them to false, and
        // checkWindowsAllDisconnected reads them.
        mWindowsStatus = new SparseBooleanArray();

        mJni = JacJni.getInstance();
        // The device is looked up by full number and dereferenced at once. The activity therefore
        // needs a guid extra that matches a known device.
        mDevice = DeviceUtil.getDeviceByFullNo(mCloudNo);

        mChannelList = mDevice.getChannelList();
        mChannelTotal = mChannelList.size();

        // With exactly one channel, isTryConnectDevice makes the first successful non-empty load
        // connect channel 0 (see updateAlarmMsgList). With more channels no automatic connection
        // happens.
        if (1 == mChannelTotal) {
            MyLog.v(TAG, "单通道设备.");
            isTryConnectDevice = true;
        } else {
            MyLog.v(TAG, "多通道设备");
            isTryConnectDevice = false;
            // Gives each channel its list position as index; for example, four channels get
            // indexes 0 to 3. That index is the window index used with PlayUtil and as the key in
            // mWindowsStatus.
            for (int i = 0; i < mChannelTotal; ++i) {
                mChannelList.getWithIndex(i).setIndex(i);
            }
        }

        // The adapter receives the isTryConnectDevice value as it is now. Later changes to the
        // field are not passed on to the adapter.
        mAdapter = new JVDev2AlarmAdapter(this, mNickName, isTryConnectDevice, mDevice.getDevType(), mCloudNo, mChannelList);
    }

    @Override
    protected void initUi() {
        // The layout must be set before ButterKnife.bind, so the bound views (mListView,
        // mPtrFrame, mEditLayout and so on) exist.
        setContentView(R.layout.activity_alarmlist);
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_msg, this);

        // On multi-channel devices the title becomes a channel picker. Tapping content_lyt opens
        // the channel popup.
        if (mChannelTotal != 1) {
            mTopBarView.setTitle(R.string.select_channel);
            mTopBarView.showPulldownIcon(View.VISIBLE);
        }

        ButterKnife.bind(this);

        mListView.setAdapter(mAdapter);
        // The footer is inflated without a parent and added below all list rows.
        listViewBottom = LayoutInflater.from(this).inflate(
                R.layout.view_alarm_bottom, null);
        mListView.addFooterView(listViewBottom);
        // Sets up pull refresh and schedules an automatic refresh, which performs the first load.
        doPullRefreshConfig();

        //初始化频道对话框数据
        buildChannelPopupWindow();

        showFirst200Tip();
    }

    /**
     * Handles top bar clicks. The same buttons act differently depending on whether the channel
     * popup is showing and whether the adapter is in delete mode.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.left_btn:
                // While the popup is open, the left button only closes it and throws away the
                // unconfirmed checks. Otherwise it acts like back.
                if (null != mChannelPopupWindow) {
                    if (mChannelPopupWindow.isShowing()) {
                        closeChannelPopupWindow();
                        channelAdapter.clearCheckedState();
                        channelAdapter.notifyDataSetChanged();
                    } else {
                        backMethod();
                    }
                } else {
                    backMethod();
                }
                break;

            // While the popup is open, the right button confirms the channel selection. Otherwise
            // it enters delete mode, or toggles check-all if already in delete mode.
            case R.id.right_btn:
                try {
                    if (null != mChannelPopupWindow) {
                        if (mChannelPopupWindow.isShowing()) {
                            selectChannelList = channelAdapter
                                    .getSelectedChannelList();

                            // 当选中所有通道，判断为全选；否则为单选
                            if (mDevice.getChannelList() != null) {
                                // A partial selection turns filtering on; selecting no channels or
                                // every channel shows all alarms. Example: on a 4-channel device,
                                // picking 2 channels gives allAlarm false, while picking 0 or 4
                                // gives true. If the device has no channel list, allAlarm keeps
                                // its old value.
                                if (selectChannelList != null
                                        && selectChannelList.size() != mDevice
                                        .getChannelList().size()
                                        && selectChannelList.size() != 0) {
                                    allAlarm = false;
                                } else {
                                    allAlarm = true;
                                }
                            }
                            // The filter has to run before the adapter gets alarmTemList, so the
                            // list shows the new selection. Any exception in this block is printed
                            // and ignored.
                            filterAlarmInfoList();
                            closeChannelPopupWindow();
                            mAdapter.setAlarmList(alarmTemList);
                            mAdapter.notifyDataSetChanged();
                            if (alarmTemList == null
                                    || alarmTemList.size() == 0) {
                                showNoDataLayout(false);
                            } else {
                                hideErrorLayout();
                            }
                        } else {
                            if (mAdapter.isDeleteMode()) {
                                toggleCheckAll();
                            } else {
                                switchDeleteMode();
                            }
                        }
                    } else {
                        if (mAdapter.isDeleteMode()) {
                            toggleCheckAll();
                        } else {
                            switchDeleteMode();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Ignored in delete mode and on single-channel devices. On other devices it clears
            // stale checks if the popup is already open, then shows it.
            case R.id.content_lyt:
                if (mAdapter.isDeleteMode()) {
                    return;
                }
                if (mChannelTotal == 1) {
                    // 单通道设备
                } else {
                    if (null != mChannelPopupWindow) {
                        if (mChannelPopupWindow.isShowing()) {
                            channelAdapter.clearCheckedState();
                            channelAdapter.notifyDataSetChanged();
                        }
                    }
                    showChannelPopupWindow();
                }

                break;

            // The popup's select-all button. If every channel is already in selectChannelList, it
            // clears the selection; otherwise it checks every channel. It edits selectChannelList
            // directly, and the confirm on right_btn replaces the list from the adapter again.
            case R.id.right_textview_extend:
                try {
                    ArrayList<Channel> resultList = mChannelList.toList();

                    if (resultList.size() == selectChannelList.size()) {
                        mTopBarView
                                .setRightExtendButtonText(R.string.album_show_select_allnot);
                        channelAdapter.clearCheckedState();
                        channelAdapter.notifyDataSetChanged();
                        selectChannelList.clear();
                    } else {
                        mTopBarView
                                .setRightExtendButtonText(R.string.album_show_select_all);
                        channelAdapter.checkAll();
                        channelAdapter.notifyDataSetChanged();

                        selectChannelList.clear();
                        for (int i = 0; i < resultList.size(); i++) {
                            // Stores channel numbers rather than list positions, to match what the
                            // filter compares against.
                            selectChannelList.add(resultList.get(i).getChannel());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    // 过滤报警信息
    public void filterAlarmInfoList() {
        // Reuses the existing list object when there is one, so the same alarmTemList object stays
        // in use.
        if (alarmTemList == null) {
            alarmTemList = new ArrayList<>();
        } else {
            alarmTemList.clear();
        }
        // Without a filter every loaded alarm is copied. With a filter, alarmList order is kept.
        // Example: alarms on channels [1,2,1,3] with [1,3] selected give the alarms on channels
        // [1,1,3].
        if (allAlarm) {
            alarmTemList.addAll(alarmList);
        } else {
            if (selectChannelList != null && selectChannelList.size() != 0
                    && alarmList != null && alarmList.size() != 0) {
                for (int i = 0; i < alarmList.size(); i++) {
                    for (int j = 0; j < selectChannelList.size(); j++) {
                        if (alarmList.get(i).channel == selectChannelList
                                .get(j)) {
                            alarmTemList.add(alarmList.get(i));
                            // The break stops the inner loop after the first match, so each alarm
                            // is added at most once even if a channel number appears twice in the
                            // selection.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Bound by ButterKnife to the two buttons of the edit bar, which is visible only in delete
     * mode.
     */
    @OnClick({R.id.btn_del, R.id.btn_read})
    public void doClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_del) {
            // 删除
            doDelete();
        } else if (vid == R.id.btn_read) {
            // 设为已读
            doRead();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key runs the same exit logic as the top bar back button, but never
        // closes the channel popup.
        backMethod();
    }

    /**
     * 返回操作按钮
     */
    private void backMethod() {
        // In delete mode, back only leaves delete mode and stays on the screen.
        if (mAdapter.isDeleteMode()) {
            switchEditMode();
        } else {
            // Once this flag is set, onHandler treats a -3 connection event as "window
            // disconnected on exit" instead of an ordinary state change.
            mBackPressed = true;

            int totalChannelSize = mChannelList.size();
            for (int i = 0; i < totalChannelSize; ++i) {
                Channel channel = mChannelList.getWithIndex(i);
                // Every channel that is connecting, connected or waiting to be disconnected is
                // recorded under its window index as still open. Example: channels at indexes 0
                // and 2 connected gives {0:true, 2:true}.
                if (channel.isConnecting() || channel.isConnected() || channel.isNeedDisconnect()) {
                    mWindowsStatus.put(channel.getIndex(), true);
                }
            }

            // If any window is open, a progress dialog stays up while each window is asked to
            // disconnect. The screen closes when checkWindowsAllDisconnected sees every entry
            // false, or when the timeout task runs. With no open windows it finishes at once.
            if (mWindowsStatus.size() > 0) {
                // 有连接资源
                createDialog(R.string.dialog_exiting, true);
                int windowSize = mWindowsStatus.size();
                for (int i = 0; i < windowSize; i++) {
                    com.dratelor.play2.tools.PlayUtil.disConnectWindow(mWindowsStatus.keyAt(i));
                }
                // 10s后还未断开，进行强制处理
                SimpleTask.postDelay(new Runnable() {
                    public void run() {
                        BackgroundHandler.execute(mWindowsDisconnectedTimeTask);
                    }
                }, 10000);
            } else {
                finish();
            }
        }
    }

    /**
     * 配置刷新
     */
    private void doPullRefreshConfig() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A refresh gesture starts a reload of the whole alarm list.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateAlarmMsgList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // ListView Can Check，ScrollView Can Pull Down Refresh!
                View firstView = mListView.getListChildAt(0);
                int firstVisiblePosition = mListView
                        .getFirstVisiblePosition();
                boolean bCanPullDownRefresh;

                // Pulling down is only allowed when the list is scrolled fully to the top: first
                // visible position 0 and first child top 0. When the list has no child views, the
                // library default check decides.
                if (firstView != null) {
                    bCanPullDownRefresh = firstVisiblePosition == 0
                            && firstView.getTop() == 0;
                } else {
                    bCanPullDownRefresh = PtrDefaultHandler
                            .checkContentCanBePulledDown(frame, content,
                                    header);
                }

                return bCanPullDownRefresh;
            }
        });
        // The 100 ms delay lets the layout attach before autoRefresh starts the first load through
        // onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * 更新报警信息
     */
    public void updateAlarmMsgList() {
        // Fetches the device's alarms with the arguments 0 and -1. The callbacks rebuild both
        // lists and always end the refresh animation.
        mJni.getAlarmList(mCloudNo, 0, -1, new ResponseExtendListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseInfo, boolean isFormatJson) {
                MyLog.e(TAG, "2.0-getAlarm=" + responseInfo);
                // The whole response is parsed as a JSON array of AlarmMsgBean and replaces
                // alarmList, not appended to it.
                alarmList = JSON.parseArray(responseInfo, AlarmMsgBean.class);

                // 过滤后的报警信息
                filterAlarmInfoList();

                // Shows the list only when the filtered result is non-empty. An empty result shows
                // the no-data page with a toast.
                if (alarmTemList != null && alarmTemList.size() != 0) {
                    hideErrorLayout();
                    mAdapter.setAlarmList(alarmTemList);
                    // Runs only once for a single-channel device. Clearing the flag stops later
                    // refreshes from starting the connection again.
                    if (isTryConnectDevice) {
                        isTryConnectDevice = false;
                        Channel channel = mChannelList.getWithIndex(0);
                        channel.setIndex(0);
                        startConnect(0, channel);
                    }
                } else {
                    showNoDataLayout(true);
                }
                // Called in both branches so the pull header always closes after a successful
                // response.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(int errorType, String resultDes) {
                ToastUtil.show(JVDev2AlarmListActivity.this, resultDes);
                MyLog.e(TAG, "alarmTemList error:[" + errorType + "]"
                        + resultDes);
                // The error page appears only if nothing is displayed yet, so a failed refresh
                // keeps the existing list visible.
                if (mAdapter.getAlarmList() == null
                        || mAdapter.getAlarmList().size() == 0) {
                    showHasErrorLayout();
                }
                mPtrFrame.refreshComplete();
            }

            @Override
            public String processOriginData(String originData,
                                            boolean isFormatJson) {
                // The raw response is passed on unchanged before onSuccess parses it.
                return originData;
            }
        });
    }

    /**
     * 切换编辑模式
     */
    private void switchEditMode() {
        // Leaves delete mode. It restores the back icon, shows either the list or the empty page,
        // hides the edit bar and turns pull refresh back on.
        mAdapter.setDeleteMode(false);
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        if (mAdapter.getAlarmList() == null
                || mAdapter.getAlarmList().size() <= 0) {
            showNoDataLayout(false);
        } else {
            hideErrorLayout();
        }

        mEditLayout.setVisibility(View.GONE);
        mPtrFrame.setPullRefreshEnable(true);
    }

    /**
     * 切换编辑模式
     */
    private void switchDeleteMode() {
        // Enters delete mode. It starts with nothing checked and isCheckAll false, so the first
        // toggleCheckAll checks everything. Pull refresh stays off until switchEditMode turns it
        // on.
        mAdapter.setDeleteMode(true);
        mEditLayout.setVisibility(View.VISIBLE);

        mTopBarView.setLeftTextRes(R.string.cancel);
        mTopBarView.setRightTextRes(R.string.check_all);
        mAdapter.doCheckAll(false);
        isCheckAll = false;
        mPtrFrame.setPullRefreshEnable(false);
    }

    /**
     * 勾选全部
     */
    private void toggleCheckAll() {
        // The label always names the next action. After everything is checked it reads check_none,
        // and after unchecking it reads check_all.
        if (isCheckAll) {
            mTopBarView.setRightTextRes(R.string.check_all);
            mAdapter.doCheckAll(false);
        } else {
            mTopBarView.setRightTextRes(R.string.check_none);
            mAdapter.doCheckAll(true);
        }

        isCheckAll = !isCheckAll;
    }

    /**
     * 显示无数据页
     */
    private void showNoDataLayout(boolean hasToast) {
        // hasToast is true only from a load that returned nothing. Filter changes and leaving
        // delete mode show the empty page silently.
        mErrorLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mTopBarView.setRightButtonRes(-1);
        if (hasToast) {
            ToastUtil.show(JVDev2AlarmListActivity.this,
                    R.string.load_failed_nodata);
        }
    }

    /**
     * 显示获取错误页
     */
    private void showHasErrorLayout() {
        mErrorLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mTopBarView.setRightButtonRes(-1);

        ToastUtil.show(JVDev2AlarmListActivity.this,
                R.string.load_failed_error);
    }

    /**
     * 隐藏提示页
     */
    private void hideErrorLayout() {
        mErrorLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mTopBarView.setRightButtonRes(-1);
        // Sets the right button text to edit; in normal mode right_btn then enters delete mode.
        mTopBarView.setRightTextRes(R.string.edit);
    }

    /**
     * 设置已读操作
     */
    private void doRead() {
        // Works on the adapter's displayed list, so only alarms visible under the current filter
        // can be marked.
        List<AlarmMsgBean> alarmList = mAdapter.getAlarmList();
        if (null == alarmList || alarmList.size() < 1) {
            ToastUtil.show(JVDev2AlarmListActivity.this,
                    R.string.alarm_read_no_data);
        } else {
            List<String> aguidList = new ArrayList<String>();
            List<String> selectAguidList = new ArrayList<String>();

            for (int i = 0, len = alarmList.size(); i < len; ++i) {
                AlarmMsgBean alarmMsgBean = alarmList.get(i);
                // Every checked alarm is counted, but only the unread ones (isRead() == 0) are
                // sent. Example: 3 checked, 1 already read gives 3 selected and 2 sent.
                if (alarmMsgBean.isChecked()) {
                    String aguid = alarmMsgBean.getGuid();
                    selectAguidList.add(aguid);
                    int isRead = alarmMsgBean.isRead();
                    if (0 == isRead) {
                        aguidList.add(aguid);
                    }
                }
            }
            int readCount = aguidList.size();
            // No checked alarm shows the "nothing selected" toast. Checked alarms that are all
            // read already show alarm_has_read, and no request is made.
            if (selectAguidList.size() == 0) {
                ToastUtil.show(JVDev2AlarmListActivity.this,
                        R.string.alarm_read_no_data_selected);
                return;
            }

            if (0 == readCount) {
                ToastUtil.show(JVDev2AlarmListActivity.this,
                        R.string.alarm_has_read);
                return;
            }

            String[] aguids = new String[readCount];
            for (int i = 0; i < readCount; ++i) {
                aguids[i] = aguidList.get(i);
            }
            showSetReadDialog(aguids, alarmList.size() == readCount);
        }
    }

    /**
     * Sends the unread guids to the server. On success it marks them read (state 1) in the adapter
     * and leaves delete mode.
     */
    public void readAlarms(final String[] aguids) {
        createDialog("", false);
        JacJni.getInstance().updateAlarmState(mCloudNo, aguids,
                new ResponseExtendListener() {
                    @Override
                    public void onSuccess(String resultJson, boolean isFormatJson) {
                        // Updates only local state; no reload is done, so the list keeps its order
                        // and scroll position.
                        mAdapter.updateMsgState(aguids, 1);
                        switchEditMode();
                        ToastUtil.show(JVDev2AlarmListActivity.this,
                                R.string.devset_dev_success);
                        dismissDialog();
                    }

                    @Override
                    public void onStart() {
                        createDialog("", false);
                    }

                    @Override
                    public void onError(int errorType, String errorDes) {
                        ToastUtil.show(JVDev2AlarmListActivity.this, errorDes);
                        dismissDialog();
                    }

                    @Override
                    public String processOriginData(String originData, boolean isFormatJson) {
                        return null;
                    }
                });
    }

    /**
     * 删除操作
     */
    private void doDelete() {
        // Collects the guid of every checked alarm, plus the local picture file name for those
        // that have one. Example: 3 checked with 2 pictures gives 3 guids and 2 file names.
        List<AlarmMsgBean> alarmList = mAdapter.getAlarmList();
        if (null == alarmList || alarmList.size() < 1) {
            ToastUtil.show(JVDev2AlarmListActivity.this,
                    R.string.alarm_del_no_data);
        } else {
            List<String> aguidList = new ArrayList<String>();
            List<String> picNameList = new ArrayList<String>();

            for (int i = 0, len = alarmList.size(); i < len; ++i) {
                AlarmMsgBean alarmMsgBean = alarmList.get(i);
                if (alarmMsgBean.isChecked()) {
                    String aguid = alarmMsgBean.getGuid();
                    aguidList.add(aguid);

                    String picUrl = alarmMsgBean.getPicName();
                    if (!TextUtils.isEmpty(picUrl)) {
                        // Only the file name part of the picture URL is kept, because delAlarms
                        // deletes by name inside ALARM_IMG_PATH.
                        String pickName = FileUtil.getFileName(picUrl);
                        picNameList.add(pickName);
                    }
                }
            }
            int delCount = aguidList.size();
            if (0 == delCount) {
                ToastUtil.show(JVDev2AlarmListActivity.this,
                        R.string.alarm_del_no_data_selected);
                return;
            }

            String[] aguids = new String[delCount];
            for (int i = 0; i < delCount; ++i) {
                aguids[i] = aguidList.get(i);
            }
            int fileCount = picNameList.size();
            String[] pickNameArr = new String[fileCount];
            for (int i = 0; i < fileCount; ++i) {
                pickNameArr[i] = picNameList.get(i);
            }
            // Asks for confirmation before anything is deleted. The real deletion happens in
            // delAlarms.
            showDeleteDialog(aguids, pickNameArr, alarmList.size() == delCount);
        }
    }

    /**
     * Relies on the deleted beans still being checked after the server call. Checked beans are
     * removed from both alarmList and alarmTemList in place, and the order of the rest is kept.
     */
    public void resetAlarmListAfterDel() {
        List<AlarmMsgBean> tempList = new ArrayList<AlarmMsgBean>();
        for (int i = 0, len = alarmList.size(); i < len; ++i) {
            AlarmMsgBean alarmMsgBean = alarmList.get(i);
            if (!alarmMsgBean.isChecked()) {
                tempList.add(alarmMsgBean);
            }
        }
        alarmList.clear();
        alarmList.addAll(tempList);

        // 过滤后，报警信息列表
        List<AlarmMsgBean> tempList1 = new ArrayList<AlarmMsgBean>();
        for (int i = 0, len = alarmTemList.size(); i < len; ++i) {
            AlarmMsgBean alarmMsgBean = alarmTemList.get(i);
            if (!alarmMsgBean.isChecked()) {
                tempList1.add(alarmMsgBean);
            }
        }
        alarmTemList.clear();
        alarmTemList.addAll(tempList1);

        mAdapter.notifyDataSetChanged();
    }

    protected void delAlarms(final String[] aguids, final String[] fileNames) {
        // Deletes the alarms on the server and removes their cached pictures from ALARM_IMG_PATH.
        JacJni.getInstance().delAlarm(mCloudNo, aguids,
                new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        createDialog("", false);
                    }

                    @Override
                    public String processOriginData(String originData, boolean isFormatJson) {
                        // 删除本地图片
                        FileUtil.deleteFile(new File(AppConsts.ALARM_IMG_PATH),
                                fileNames);
                        return originData;
                    }

                    @Override
                    public void onSuccess(String resultJson, boolean isFormatJson) {
                        dismissDialog();
                        ToastUtil.show(JVDev2AlarmListActivity.this,
                                R.string.common_delete_success);
                        resetAlarmListAfterDel();

                        // Leaves delete mode only when nothing is left. Otherwise the user stays
                        // in delete mode with the remaining items unchecked.
                        if (mAdapter.getAlarmList().size() == 0) {
                            switchEditMode();
                        }
                    }

                    @Override
                    public void onError(int errorType, String errorDes) {
                        ToastUtil.show(JVDev2AlarmListActivity.this, errorDes);
                        dismissDialog();
                    }
                });
    }

    /**
     * Runs on the main thread. Tag 0 carries a pushed alarm as JSON text, and tag 3 marks one
     * alarm as read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msg) {
        // Reset on every event. It only becomes false when a channel filter is active and the push
        // does not match it.
        boolean displayData = true;
        switch (msg.getEventTag()) {
            case 0: {
                JSONObject dst = com.alibaba.fastjson.JSON.parseObject(msg.getContent());

                // 报警推送
                if (!TextUtils.equals(dst.getString("dguid"), mCloudNo)) {
                    // 报警信息不满足报警列表信息
                    return;
                }

                // 判断非全部报警，是否满足查看通道的设置
                if (!allAlarm) {
                    // With filtering on and an empty selection, every push is dropped. Otherwise
                    // the push is shown only if its dcn value is one of the selected channel
                    // numbers.
                    if (selectChannelList == null
                            || selectChannelList.size() == 0) {
                        displayData = false;
                    } else {
                        displayData = false;
                        for (int j = 0; j < selectChannelList.size(); j++) {
                            if (dst.getIntValue("dcn") == selectChannelList
                                    .get(j)) {
                                displayData = true;
                                break;
                            }
                        }
                    }
                }

                if (displayData) {
                    hideErrorLayout();

                    // Builds the bean from the push keys and inserts it at the head of alarmList,
                    // so the newest alarm comes first. hideErrorLayout runs first, so the list
                    // becomes visible even if it was empty.
                    AlarmMsgBean alarmMsgBean = new AlarmMsgBean();
                    alarmMsgBean.setGuid(dst.getString("aguid"));
                    alarmMsgBean.setDevGuid(dst.getString("dguid"));
                    alarmMsgBean.setDevName(dst.getString("dname"));
                    alarmMsgBean.setSolution(dst.getIntValue("asln"));
                    alarmMsgBean.setChannel(dst.getIntValue("dcn"));
                    alarmMsgBean.setType(dst.getIntValue("atype"));
                    alarmMsgBean.setPicName(dst.getString("apic"));
                    alarmMsgBean.setVideoName(dst.getString("avd"));
                    alarmMsgBean.setTimeStr(dst.getString("atss"));
                    alarmMsgBean.setMsg(dst.getString("amsg"));
                    alarmList.add(0, alarmMsgBean);
                    mAdapter.add(alarmMsgBean);
                }
            }

            break;
            case 3: {
                // Marks the pushed aguid as read (state 1) in the adapter only, with no server
                // call.
                mAdapter.updateMsgState(msg.getAguid(), 1);
            }

            break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlarmInfoEvent alarmInfoEvent) {
        // In delete mode a tap only flips the item's check mark.
        if (alarmInfoEvent.isDeleteMode()) {
            if (alarmInfoEvent.getAlarmMsgBean().isChecked()) {
                alarmInfoEvent.getAlarmMsgBean().setChecked(false);
            } else {
                alarmInfoEvent.getAlarmMsgBean().setChecked(true);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            int channel = alarmInfoEvent.getAlarmMsgBean().getChannel();
            // Looks up the Channel by the alarm's channel number. Elsewhere channels are looked up
            // by list position with getWithIndex.
            Channel channelObject = mChannelList.get(channel);
            // Remembered so that later connection and image events update the details dialog only
            // when they belong to this channel.
            mClickAlarmMsgChannel = channelObject.getChannel();
            if (null == mAlarmDetailsDialog) {
                mAlarmDetailsDialog = new AlarmDetails2Dialog(this);
            }
            MyLog.e(TAG, "sdladghldig =" + alarmInfoEvent.getAlarmMsgBean().getVideoName());
            String imgSavePath = alarmInfoEvent.getImgSavePath();
            String url = alarmInfoEvent.getAlarmDetails();

            MyLog.e("SupportVIFrame", "JVDevAlarmListActivity，pop：" + "isSupportVIFrame=" + channelObject.isSupportVIFrame());

            mAlarmDetailsDialog.pop(channelObject, alarmInfoEvent.getAlarmMsgBean(), imgSavePath, url);
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Unregisters from EventBus so pushes stop reaching a finished activity.
        EventBus.getDefault().unregister(this);

        // Canceling the timeout task stops it from finishing the activity again after teardown.
        if (null != mWindowsDisconnectedTimeTask) {
            mWindowsDisconnectedTimeTask.cancel();
            mWindowsDisconnectedTimeTask = null;
        }

        // Removes pending SimpleTask work, including the delayed runnable posted by backMethod.
        SimpleTask.removeAllTask();

        // channelAdapter is set up by buildChannelPopupWindow in initUi, so it exists by the time
        // freeMe runs.
        channelAdapter.clearCheckedState();
    }

    /**
     * 开始连接设备的通道.
     *
     * @param windowIndex 窗口的index
     * @param channel     连接的通道对象
     */
    public void startConnect(final int windowIndex, final Channel channel) {
        // Does nothing while a connection is in progress or already made, so repeated calls do not
        // start a second ConnectThread.
        if (channel.isConnecting() || channel.isConnected()) {
            MyLog.v(TAG, "通道正在连接|通道已经连接成功.");
            return;
        }

        // If the channel still has to be disconnected, a disconnect is requested first. A
        // background task then polls every 10 ms until onHandler clears the needDisconnect flag,
        // and only then starts connecting.
        if (channel.isNeedDisconnect()) {
            // 需要断开后再连接
            MyLog.v(TAG, "再次连接设备前, 需要先断开连接.");
            if (RegularUtil.isOctDev(mDevice.getFullNo())) {
                com.dratelor.play2.tools.PlayUtil.disConnectWindow(windowIndex);
            } else {
                com.dratelor.play2.tools.PlayUtil.disConnectWindow(windowIndex);
            }
            mDisconnectTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    // While this flag is set, onHandler only updates needDisconnect and returns
                    // early, so the disconnect wait does not change the connected state or show
                    // errors.
                    isExecuteDisconnect = true;
                    try {
                        if (!Thread.interrupted()) {
                            while (channel.isNeedDisconnect()) {
                                Thread.sleep(10);
                            }
                            MyLog.v(TAG, "断开连接成功.");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        MyLog.v(TAG, "中断开连接断开任务.");
                    } finally {
                        // Cleared in finally, so the flag is reset whether the wait ends normally
                        // or is interrupted.
                        isExecuteDisconnect = false;
                    }
                }

                @Override
                public void onFinish(boolean isCanceled) {
                    // A canceled wait, for example through interruptDisconnectTask, does not
                    // connect.
                    if (!isCanceled) {
                        new ConnectThread(windowIndex, channel).start();
                    }
                }
            };
            BackgroundHandler.execute(mDisconnectTask);
        } else {
            new ConnectThread(windowIndex, channel).start();
        }
    }

    /**
     * 连接设备的子线程.
     *
     */
    public class ConnectThread extends Thread {
        private Channel channel;
        private int windowIndex;

        public ConnectThread(int windowIndex, Channel channel) {
            this.windowIndex = windowIndex;
            this.channel = channel;
        }

        @Override
        public void run() {
            MyLog.v(TAG, "开始连接通道:" + channel.getChannel());
            channel.setConnecting(true);
            // Copies the saved connection details (number, credentials, address, port and link
            // mode) into a new Device for the call.
            Device device = new Device();
            device.setFullNo(mDevice.getFullNo());
            device.setUser(mDevice.getUser());
            device.setPwd(mDevice.getPwd());
            device.setIp(mDevice.getIp());
            device.setPort(mDevice.getPort());
            device.setLinkMode(mDevice.getLinkMode());
            // 连接设备,结果
            int connectIntRes = com.dratelor.play2.tools.PlayUtil.connectDevice(windowIndex,
                    channel.getChannel(), device);
            // A result above 4095 counts as connected. The look button is updated later, when
            // onHandler receives the connection-change event.
            if (connectIntRes > 4095) {
                channel.setConnected(true);
                channel.setConnecting(false);
            } else if (connectIntRes == 25) {
                // 身份验证失败
                JVDev2AlarmListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlarmImg(false, channel.getChannel());
                        updateLookBtn(false, channel.getChannel());
                        ToastUtil.show(JVDev2AlarmListActivity.this, R.string.connfailed_auth);
                    }
                });
                channel.setConnected(false);
                channel.setConnecting(false);
            } else {
                JVDev2AlarmListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAlarmImg(false, channel.getChannel());
                        updateLookBtn(false, channel.getChannel());
                        ToastUtil.show(JVDev2AlarmListActivity.this, R.string.connect_failed1);
                    }
                });
                channel.setConnected(false);
                channel.setConnecting(false);
            }
            MyLog.v(TAG, "开始连接通道:" + channel.getChannel() + ";connectIntRes=" + connectIntRes);
        }
    }

    /**
     * 中断断开连接页面退出任务.
     */
    public void interruptDisconnectTask() {
        if (null != mDisconnectTask && !mDisconnectTask.isCancelled()
                && !mDisconnectTask.isDone()) {
            mDisconnectTask.cancel();
            mDisconnectTask = null;
        }
    }

    /**
     * 检测视频是否全部断开.
     */
    private void checkWindowsAllDisconnected() {
        // Synchronized on the activity. Finishes only when every window in mWindowsStatus is
        // false; an empty map also counts as all disconnected. Example: {0:true, 1:true}, then an
        // event for 0 gives {0:false, 1:true} and keeps waiting; an event for 1 finishes the
        // screen.
        synchronized (this) {
            // 需要关闭的窗口个数
            int size = mWindowsStatus.size();

            // 假设视频全部断开
            boolean isAllDisconnected = true;

            // 判断是否未全部关闭, 有一个没有关闭, 假设不成立
            for (int i = 0; i < size; i++) {
                if (mWindowsStatus.valueAt(i)) {
                    isAllDisconnected = false;
                }
            }

            if (isAllDisconnected) {
                MyLog.v(TAG, "视频全部断开成功.");
                // Cancels the 10-second forced task so it does not dismiss and finish a second
                // time.
                mWindowsDisconnectedTimeTask.cancel();
                dismissDialog();
                finish();
            }
        }
    }

    /**
     * Only the open details dialog for the tapped channel is updated. Events for other channels
     * are ignored here.
     */
    private void updateAlarmImg(boolean absSuccess, int channel) {
        if (null != mAlarmDetailsDialog && mAlarmDetailsDialog.isShowing()
                && channel == mClickAlarmMsgChannel) {
            mAlarmDetailsDialog.updateAlarmImg(absSuccess);
        }
    }

    private void updateLookBtn(boolean isConnected, int channel) {
        if (null != mAlarmDetailsDialog && mAlarmDetailsDialog.isShowing()
                && channel == mClickAlarmMsgChannel) {
            mAlarmDetailsDialog.updateLookBtn(isConnected);
        }
    }

    /**
     * 断开连接的任务.
     */
    private SimpleTask mWindowsDisconnectedTimeTask = new SimpleTask() {
        @Override
        public void doInBackground() {
            MyLog.v(TAG, "断开连接超时,强制断开.");
            PlayUtil.cleanAllPlayer();
            int totalChannelSize = mChannelList.size();
            for (int i = 0; i < totalChannelSize; ++i) {
                Channel channel = mChannelList.getWithIndex(i);
                if (channel.isConnecting() || channel.isConnected()) {
                    channel.setConnecting(false);
                    channel.setConnected(false);
                }
            }
        }

        @Override
        public void onFinish(boolean isCanceled) {
            if (!isCanceled) {
                dismissDialog();
                finish();
            }
        }
    };

    private void showSetReadDialog(final String[] aguids, boolean isReadAll) {
        // Not shown while the delete confirmation is open, so only one of the two dialogs appears
        // at a time.
        if (null != mDeleteDialog && mDeleteDialog.isShowing()) {
            return;
        }

        if (null != mReadDialog) {
            mReadDialog = null;
        }

        // A new dialog is built on every call. Confirming dismisses it and sends the read request
        // for the collected guids.
        mReadDialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                readAlarms(aguids);
                            }
                        }).create();
        mReadDialog.setCanceledOnTouchOutside(true);
        mReadDialog.setCancelable(true);

        String message;
        // Always uses the same message, whether or not every displayed alarm was selected.
        message = getResources().getString(R.string.set_all_read);

        mReadDialog.setCustomMessage(message);
        mReadDialog.show();
    }

    private void showDeleteDialog(final String[] aguids, final String[] fileNames,
                                  final boolean isDeleteAll) {
        // Not shown while the read confirmation is open, the mirror of the check in
        // showSetReadDialog.
        if (null != mReadDialog && mReadDialog.isShowing()) {
            return;
        }

        if (null != mDeleteDialog) {
            mDeleteDialog = null;
        }

        // Confirming dismisses the dialog and calls delAlarms with the collected guids and picture
        // file names.
        mDeleteDialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (isDeleteAll) {
                                    delAlarms(aguids, fileNames);
                                } else {
                                    delAlarms(aguids, fileNames);
                                }
                            }
                        }).create();
        mDeleteDialog.setCanceledOnTouchOutside(true);
        mDeleteDialog.setCancelable(true);

        String message;

        message = getResources().getString(R.string.delete_dev_alarms);

        mDeleteDialog.setCustomMessage(message);
        mDeleteDialog.show();
    }

    /**
     * Receives the messages that onNotify posts through handler. arg1 is the window index, used
     * with getWithIndex.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        Channel channel = null;
        switch (what) {
            case 161: {
                // 连接变化
                MyLog.v(TAG, "连接改变:" + arg1 + ", " + arg2 + ", " + obj);
                channel = mChannelList.getWithIndex(arg1);
                // needDisconnect becomes true for any state except 1, 2, -3 and 3. The polling
                // loop in startConnect waits on this flag. Example: arg2 4 sets it to true, arg2 2
                // sets it to false.
                channel.setNeedDisconnect(
                        1 != arg2
                                && 2 != arg2
                                && -3 != arg2
                                && 3 != arg2
                );
                // During a disconnect wait only the flag above is updated. The connected state and
                // error tips are left alone.
                if (isExecuteDisconnect) {
                    // 是否正在断开连接
                    return;
                }
                // After back was pressed, a -3 event marks that window as disconnected and may
                // finish the screen. Any other event updates the channel normally.
                if (mBackPressed && -3 == arg2) {
                    // 用户已经点击返回按钮
                    mWindowsStatus.put(arg1, false);
                    checkWindowsAllDisconnected();
                } else {
                    channel.setConnecting(false);
                    // Only states 1 and 3 count as connected. Any other state shows a tip through
                    // showErrorTips, which only states 4, 5 and 9 turn into a message.
                    boolean connected = 1 == arg2 || 3 == arg2;
                    channel.setConnected(connected);
                    updateLookBtn(connected, channel.getChannel());
                    if (!connected) {
                        showErrorTips(channel.getChannel(), arg2, obj);
                    }
                }
            }
            break;
            case 162: {
                MyLog.v(TAG, "O帧:" + arg1 + ", " + arg2 + ", " + obj);
            }
            break;
            case 169: {
                MyLog.v(TAG, "I帧:" + arg1 + ", " + arg2 + ", " + obj);
            }
            break;
            case 32771:
                // Refreshes the channel popup's list.
                channelAdapter.notifyDataSetChanged();
                break;
            // Handles the result of an alarm image download for window arg1. According to the code
            // comments, 34 means success, 33 means in progress, and 35, 36 and 118 mean failure.
            case 166:
                MyLog.v(TAG, "download image-> window:" + arg1 + ", result:" + arg2 + ";what=" + what + ";obj=" + obj);
                channel = mChannelList.getWithIndex(arg1);
                switch (arg2) {
                    case 34: {
                        //下载成功
                        MyLog.d(TAG, getResources().getString(R.string.alarm_image_download_success));
                        updateAlarmImg(true, channel.getChannel());
                        // Refreshes the list as well, so the rows redraw.
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                    case 33: {
                        //下载中
                        if (obj != null) {
                            String result = obj.toString();
                            if (result != null && !"".equalsIgnoreCase(result)) {
                                try {
                                    org.json.JSONObject mJson = new org.json.JSONObject(result);
                                    mJson.getInt("pos");
                                    mJson.getInt("file_size");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;
                    case 35:
                    case 36:
                    case 118: {
                        //下载失败
                        MyLog.d(TAG, getResources().getString(R.string.alarm_image_download_failed));
                        updateAlarmImg(false, channel.getChannel());
                    }
                    break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Packs the callback values into a Message for handler. The processing is done later in
        // onHandler, not inside the callback.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * 展示错误提示
     *
     * @param channel 通道
     * @param errType 错误类型
     * @param obj     错误描述
     */
    private void showErrorTips(int channel, int errType, Object obj) {
        // Shows a tip only when the details dialog is open for the same channel, so errors on
        // other channels stay silent.
        if (null != mAlarmDetailsDialog && mAlarmDetailsDialog.isShowing()
                && channel == mClickAlarmMsgChannel) {
            int tips = 0;
            switch (errType) {
            case 4:
                try {
                    // For state 4, obj is parsed as JSON and its "msg" value is looked up in
                    // linkFailedMap. A negative mapping falls back to the timeout text, and
                    // unparseable data uses error4.
                    String errorKey = com.alibaba.fastjson.JSON.parseObject(obj.toString()).getString("msg");
                    tips = PlayConsts.linkFailedMap.get(errorKey);
                    if (tips < 0) {
                        tips = R.string.connfailed_timeout;
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                    tips = R.string.error4;
                }
                break;
            case 5:
                tips = R.string.error5;
                break;
            case 9:
                tips = R.string.error9;
                break;
            }
            // States without a case leave tips at 0, so no toast is shown for them.
            if (tips != 0) {
                ToastUtil.show(JVDev2AlarmListActivity.this, tips);
            }
        }
    }
}
