/*
 * Holds the shared logic of one device's alarm list. It loads the device's alarms from the server
 * into alarmList, then filters them by the checked channels into mShownList for the adapter, and
 * handles edit mode, mark-read and delete on top of that. Alarms pushed by EventBus while the
 * screen is open are added at the top. For a single-channel device it connects channel 0 after the
 * first non-empty load. On back it disconnects each open channel and finishes once every window
 * reports closed through onHandler, or after a forced exit. A subclass supplies mListAdapter,
 * mDetails and the three channel methods, and mListAdapter must be set before initUi.
 */
package com.dratelor.alarm;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.bean.MsgEvent;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandler;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.AlarmMsgBean;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The alarm list of one device: the server's alarms by date, a channel filter, an edit mode to mark
 * read or delete, alarms pushed in while open, and the connection to the device's channels that the
 * details dialog uses. The older list gives the adapter, the device protocol and the details dialog.
 */
public abstract class JVBaseDevAlarmListActivity extends BaseActivity {

    /** What both alarm adapters offer. */
    public interface AlarmAdapter extends StickyListHeadersAdapter {
        boolean isDeleteMode();

        void setDeleteMode(boolean isDeleteMode);

        void doCheckAll(boolean isCheckAll);

        List<AlarmMsgBean> getAlarmList();

        void setAlarmList(List<AlarmMsgBean> alarmList);

        void add(AlarmMsgBean msgBean);

        /**
         * State 1 marks an alarm read, both after the server accepts readAlarms and on a tag-3
         * event.
         */
        void updateMsgState(String guid, int state);

        void updateMsgState(String[] guids, int state);

        void notifyDataSetChanged();
    }

    /** What the list tells its details dialog. */
    public interface AlarmDetails {
        boolean isShowing();

        /**
         * Given true when the picture download reports 34, and false when it reports 35.
         */
        void updateAlarmImg(boolean isSuccess);

        /**
         * Given the connection state of the clicked alarm's channel, after a connect attempt or a
         * 161 report.
         */
        void updateLookBtn(boolean isConnected);
    }

    private static final String TAG = "JVBaseDevAlarmList";

    protected String mCloudNo;
    protected String mNickName;
    /** Window of each channel still connected when leaving: true until it reports closed. */
    protected SparseBooleanArray mWindowsStatus;
    protected JacJni mJni;
    protected Device mDevice;
    protected MyList<Channel> mChannelList;
    /**
     * Size of mChannelList, cached at start; a value of 1 hides the channel picker and enables the
     * auto-connect.
     */
    protected int mChannelTotal;
    /**
     * True only for a single-channel device, until the first non-empty load starts connecting
     * channel 0.
     */
    protected boolean isTryConnectDevice;
    /**
     * Mirrors the select-all toggle in delete mode, so the right button's label follows it.
     */
    protected boolean isCheckAll;
    /**
     * Set by goBack; from then on a 161 report with -3 counts as a window closed, not as a lost
     * connection.
     */
    protected boolean mBackPressed;
    protected TopBarLayout mTopBarView;

    @BindView(R.id.lv_alarm)
    StickyListHeadersListView mListView;
    @BindView(R.id.ptr_frame)
    PtrFrameLayout mPtrFrame;
    @BindView(R.id.llyt_edit)
    View mEditLayout;
    @BindView(R.id.llyt_error)
    View mErrorLayout;

    protected View listViewBottom;
    protected PopupWindow mChannelPopupWindow;
    protected ChannelAdapter channelAdapter;
    /** Every alarm the server listed. */
    protected List<AlarmMsgBean> alarmList = new ArrayList<>();
    /**
     * Channel number, not index, of the alarm whose details are open; updateDetails and onHandler
     * match against it.
     */
    protected int mClickAlarmMsgChannel;
    /**
     * Both confirm dialogs are kept so that one cannot open while the other is showing.
     */
    protected CustomDialog mReadDialog;
    protected CustomDialog mDeleteDialog;

    /** The adapter and details dialog of the lists that use the logic below. */
    protected AlarmAdapter mListAdapter;
    protected AlarmDetails mDetails;
    /** The alarms shown: alarmList filtered by the chosen channels. */
    private final List<AlarmMsgBean> mShownList = new ArrayList<>();
    /**
     * Channel numbers picked in the popup; an empty list, or one holding every channel, means no
     * filter.
     */
    private ArrayList<Integer> mFilterChannels = new ArrayList<>();
    /**
     * Set while goBack waits for channels to close; cancelled when they all report closed or when
     * the screen is freed.
     */
    private SimpleTask mForceExitTask;

    /*
     * The device protocol, which the older list gives; JVDev2AlarmListActivity has its own
     * connection code and none of the logic below.
     */

    /** Connects a channel of the device on a window; blocks; > 4095 connected, 25 refused. */
    protected int connectChannel(int windowIndex, Channel channel) {
        // Without an override this returns -1, which startConnect treats as a failure and answers
        // with the generic toast.
        return -1;
    }

    /**
     * Asks a window to close; its 161 report with -3 then lets goBack finish.
     */
    protected void disconnectWindow(int windowIndex) {
    }

    /** Stops every player when the channels did not report closed in time. */
    protected void cleanAllPlayer() {
    }

    @Override
    protected void initSettings() {
        EventBus.getDefault().register(this);
        // The device's full number arrives as the guid extra and keys every server call and event
        // match.
        mCloudNo = getIntent().getStringExtra("guid");
        mNickName = getIntent().getStringExtra("nickname");
        mNickName = TextUtils.isEmpty(mNickName) ? mCloudNo : mNickName;
        FileUtil.createDirectory(AppConsts.ALARM_IMG_PATH);
        mWindowsStatus = new SparseBooleanArray();
        mJni = JacJni.getInstance();
        mDevice = DeviceUtil.getDeviceByFullNo(mCloudNo);
        mChannelList = mDevice.getChannelList();
        mChannelTotal = mChannelList.size();
        isTryConnectDevice = 1 == mChannelTotal;
        for (int i = 0; i < mChannelTotal; ++i) {
            // Each channel's index is set to its position, so arg1 in onHandler, the
            // mWindowsStatus keys and the window index all name the same channel.
            mChannelList.getWithIndex(i).setIndex(i);
        }
    }

    @Override
    protected void initUi() {
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_msg, this);
        if (mChannelTotal != 1) {
            mTopBarView.setTitle(R.string.select_channel);
            mTopBarView.showPulldownIcon(View.VISIBLE);
        }
        // The subclass's adapter must already be in mListAdapter here; every later call on it
        // assumes it is set.
        mListView.setAdapter(mListAdapter);
        listViewBottom = LayoutInflater.from(this).inflate(R.layout.view_alarm_bottom, null);
        mListView.addFooterView(listViewBottom);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, and the first automatic refresh, reloads the whole list from the
                // server.
                updateAlarmMsgList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list is scrolled to its very top, with the
                // first position visible and its row flush at 0. With no rows, the library's
                // default check decides.
                View firstView = mListView.getListChildAt(0);
                if (firstView != null) {
                    return mListView.getFirstVisiblePosition() == 0 && firstView.getTop() == 0;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load through the pull handler, so the refresh header shows
                // while it runs.
                mPtrFrame.autoRefresh();
            }
        }, 100);
        buildChannelPopupWindow();
        showFirst200Tip();
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
        // Cancels the pending forced exit, whose onFinish finishes the activity only when it was
        // not cancelled.
        if (mForceExitTask != null) {
            mForceExitTask.cancel();
        }
        SimpleTask.removeAllTask();
        closeChannelPopupWindow();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            // With the channel popup open, back discards the unconfirmed picks instead of leaving
            // the screen.
            if (null != mChannelPopupWindow && mChannelPopupWindow.isShowing()) {
                closeChannelPopupWindow();
                channelAdapter.clearCheckedState();
            } else {
                goBack();
            }
        } else if (id == R.id.right_btn) {
            // The right button has three roles: it confirms the channel filter while the popup is
            // open, toggles select-all in delete mode, and otherwise enters delete mode.
            if (null != mChannelPopupWindow && mChannelPopupWindow.isShowing()) {
                // The confirmed picks replace the filter, and the shown list is rebuilt from every
                // loaded alarm, not from the current view.
                mFilterChannels = channelAdapter.getSelectedChannelList();
                filterAlarmInfoList();
                closeChannelPopupWindow();
                mListAdapter.setAlarmList(mShownList);
                showListOrEmpty(false);
            } else if (mListAdapter.isDeleteMode()) {
                isCheckAll = !isCheckAll;
                mTopBarView.setRightTextRes(isCheckAll ? R.string.check_none : R.string.check_all);
                mListAdapter.doCheckAll(isCheckAll);
            } else {
                // Pull refresh stays off while editing; leaveDeleteMode turns it back on.
                mListAdapter.setDeleteMode(true);
                mEditLayout.setVisibility(View.VISIBLE);
                mTopBarView.setLeftTextRes(R.string.cancel);
                isCheckAll = false;
                mTopBarView.setRightTextRes(R.string.check_all);
                mListAdapter.doCheckAll(false);
                mPtrFrame.setPullRefreshEnable(false);
            }
        } else if (id == R.id.content_lyt) {
            // The title opens the channel picker only outside delete mode and only for devices
            // with more than one channel.
            if (!mListAdapter.isDeleteMode() && mChannelTotal != 1) {
                showChannelPopupWindow();
            }
        } else if (id == R.id.right_textview_extend) {
            // Checks all channels when any channel is unchecked, else clears them all. For
            // example, with 4 channels and 2 checked, 2 != 4, so all get checked and the label
            // turns to select none.
            boolean all = channelAdapter.getSelectedChannelList().size() != mChannelTotal;
            if (all) {
                channelAdapter.checkAll();
            } else {
                channelAdapter.clearCheckedState();
            }
            mTopBarView.setRightExtendButtonText(all ? R.string.album_show_select_allnot
                    : R.string.album_show_select_all);
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Rebuilds the shown list from alarmList: every alarm when no channel or every channel is
     * chosen, else those of the chosen channels.
     */
    public void filterAlarmInfoList() {
        mShownList.clear();
        for (AlarmMsgBean bean : alarmList) {
            if (passesFilter(bean.getChannel())) {
                mShownList.add(bean);
            }
        }
    }

    private boolean passesFilter(int channel) {
        // For example, with 4 channels a filter of [] or [1,2,3,4] passes every alarm, while [2]
        // passes only channel 2 alarms. A full pick is detected by its size alone.
        return mFilterChannels.isEmpty() || mFilterChannels.size() == mChannelTotal
                || mFilterChannels.contains(channel);
    }

    public void updateAlarmMsgList() {
        // Replaces alarmList with the server's answer, then refilters it for the adapter.
        mJni.getAlarmList(mCloudNo, 0, -1, new ResponseExtendListener() {
            @Override
            public void onStart() {
            }

            @Override
            public String processOriginData(String originData, boolean isFormatJson) {
                return originData;
            }

            @Override
            public void onSuccess(String responseInfo, boolean isFormatJson) {
                List<AlarmMsgBean> list = JSON.parseArray(responseInfo, AlarmMsgBean.class);
                // A null parse result becomes an empty list, which then shows the empty page with
                // its toast.
                alarmList = list == null ? new ArrayList<AlarmMsgBean>() : list;
                filterAlarmInfoList();
                mListAdapter.setAlarmList(mShownList);
                showListOrEmpty(true);
                // The auto-connect happens once, only for a single-channel device and only when
                // there are alarms to view.
                if (!mShownList.isEmpty() && isTryConnectDevice) {
                    isTryConnectDevice = false;
                    startConnect(0, mChannelList.getWithIndex(0));
                }
                // Ends the pull animation; onError does the same, so the header never stays open.
                mPtrFrame.refreshComplete();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.show(JVBaseDevAlarmListActivity.this, errorMsg);
                // On failure, a list that is already loaded stays; the error page only replaces an
                // empty one.
                if (mListAdapter.getAlarmList() == null || mListAdapter.getAlarmList().isEmpty()) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mTopBarView.setRightButtonRes(-1);
                    ToastUtil.show(JVBaseDevAlarmListActivity.this, R.string.load_failed_error);
                }
                mPtrFrame.refreshComplete();
            }
        });
    }

    /** Shows the list with the edit button, or the empty page (with a toast if asked). */
    private void showListOrEmpty(boolean toastWhenEmpty) {
        boolean empty = mListAdapter.getAlarmList() == null || mListAdapter.getAlarmList().isEmpty();
        mErrorLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The right image button is cleared first, so the right side shows the edit text when
        // there are alarms and nothing when the list is empty.
        mTopBarView.setRightButtonRes(-1);
        if (!empty) {
            mTopBarView.setRightTextRes(R.string.edit);
        } else if (toastWhenEmpty) {
            ToastUtil.show(this, R.string.load_failed_nodata);
        }
    }

    private void leaveDeleteMode() {
        mListAdapter.setDeleteMode(false);
        // Restores the back icon that the cancel text replaced when delete mode began.
        mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
        showListOrEmpty(false);
        mEditLayout.setVisibility(View.GONE);
        mPtrFrame.setPullRefreshEnable(true);
    }

    /** The checked alarms; unreadOnly keeps those not yet read. */
    private List<AlarmMsgBean> checkedAlarms(boolean unreadOnly) {
        List<AlarmMsgBean> checked = new ArrayList<>();
        for (AlarmMsgBean bean : mListAdapter.getAlarmList()) {
            // isRead() 0 means unread; with unreadOnly false, every checked alarm is kept.
            if (bean.isChecked() && (!unreadOnly || bean.isRead() == 0)) {
                checked.add(bean);
            }
        }
        return checked;
    }

    private static String[] aguidsOf(List<AlarmMsgBean> beans) {
        String[] aguids = new String[beans.size()];
        for (int i = 0; i < aguids.length; i++) {
            aguids[i] = beans.get(i).getGuid();
        }
        return aguids;
    }

    /** Mark-read button: asks, then marks the checked unread alarms read on the server. */
    protected void askReadChecked() {
        // Checks run in order: no alarms, none checked, all checked ones already read. Each case
        // gets its own toast.
        if (mListAdapter.getAlarmList().isEmpty()) {
            ToastUtil.show(this, R.string.alarm_read_no_data);
        } else if (checkedAlarms(false).isEmpty()) {
            ToastUtil.show(this, R.string.alarm_read_no_data_selected);
        } else if (checkedAlarms(true).isEmpty()) {
            ToastUtil.show(this, R.string.alarm_has_read);
        } else if (null == mDeleteDialog || !mDeleteDialog.isShowing()) {
            // The guids are taken now, so checks changed before confirming do not alter what gets
            // marked.
            final String[] aguids = aguidsOf(checkedAlarms(true));
            mReadDialog = confirm(R.string.sure, R.string.set_all_read, new Runnable() {
                @Override
                public void run() {
                    readAlarms(aguids);
                }
            });
        }
    }

    /** Delete button: asks, then deletes the checked alarms on the server and their pictures. */
    protected void askDeleteChecked() {
        List<AlarmMsgBean> checked = checkedAlarms(false);
        if (mListAdapter.getAlarmList().isEmpty()) {
            ToastUtil.show(this, R.string.alarm_del_no_data);
        } else if (checked.isEmpty()) {
            ToastUtil.show(this, R.string.alarm_del_no_data_selected);
        } else if (null == mReadDialog || !mReadDialog.isShowing()) {
            final String[] aguids = aguidsOf(checked);
            final String[] picNames = new String[checked.size()];
            for (int i = 0; i < picNames.length; i++) {
                picNames[i] = checked.get(i).getPicName();
            }
            mDeleteDialog = confirm(R.string.delete, R.string.delete_dev_alarms, new Runnable() {
                @Override
                public void run() {
                    delAlarms(aguids, picNames);
                }
            });
        }
    }

    private CustomDialog confirm(int positiveRes, int messageRes, final Runnable onPositive) {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the action runs, and the action's request then
                        // shows its own progress dialog.
                        dialog.dismiss();
                        onPositive.run();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomMessage(getString(messageRes));
        dialog.show();
        return dialog;
    }

    public void readAlarms(final String[] aguids) {
        mJni.updateAlarmState(mCloudNo, aguids, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog("", false);
            }

            @Override
            public String processOriginData(String originData, boolean isFormatJson) {
                return originData;
            }

            @Override
            public void onSuccess(String data, boolean isFormatJson) {
                dismissDialog();
                // Only the adapter's rows are marked read, and delete mode then ends.
                mListAdapter.updateMsgState(aguids, 1);
                leaveDeleteMode();
                ToastUtil.show(JVBaseDevAlarmListActivity.this, R.string.devset_dev_success);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissDialog();
                ToastUtil.show(JVBaseDevAlarmListActivity.this, errorMsg);
            }
        });
    }

    /**
     * Deletes alarms on the server, then their local pictures and their rows.
     *
     * @param picNames the alarms' picture paths on the device (an entry may be null)
     */
    protected void delAlarms(final String[] aguids, final String[] picNames) {
        mJni.delAlarm(mCloudNo, aguids, new ResponseExtendListener() {
            @Override
            public void onStart() {
                createDialog("", false);
            }

            @Override
            public String processOriginData(String originData, boolean isFormatJson) {
                // Local pictures are removed while the response is processed, before onSuccess
                // updates the list; empty names are skipped.
                for (String picName : picNames) {
                    if (!TextUtils.isEmpty(picName)) {
                        new File(alarmImagePath(mCloudNo, picName)).delete();
                    }
                }
                return originData;
            }

            @Override
            public void onSuccess(String data, boolean isFormatJson) {
                dismissDialog();
                ToastUtil.show(JVBaseDevAlarmListActivity.this, R.string.common_delete_success);
                List<String> deleted = java.util.Arrays.asList(aguids);
                // Walks backwards so that removing index i does not skip the alarm after it.
                for (int i = alarmList.size() - 1; i >= 0; i--) {
                    if (deleted.contains(alarmList.get(i).getGuid())) {
                        alarmList.remove(i);
                    }
                }
                // The shown list is rebuilt from what remains, keeping the current channel filter.
                filterAlarmInfoList();
                mListAdapter.notifyDataSetChanged();
                // Once nothing is shown, delete mode ends and the empty page appears.
                if (mListAdapter.getAlarmList().isEmpty()) {
                    leaveDeleteMode();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissDialog();
                ToastUtil.show(JVBaseDevAlarmListActivity.this, errorMsg);
            }
        });
    }

    /** Local file of an alarm picture: ALARM_IMG_PATH + device + "_" + folder + "/" + file. */
    protected static String alarmImagePath(String cloudNo, String picName) {
        // For example, cloudNo A1 and picName dir/f1/p.jpg give ALARM_IMG_PATH + A1_f1/p.jpg,
        // while a bare p.jpg has no folder and gives A1_/p.jpg.
        String[] parts = picName.split("/");
        String folder = parts.length > 1 ? parts[parts.length - 2] : "";
        return AppConsts.ALARM_IMG_PATH + cloudNo + "_" + folder + File.separator + parts[parts.length - 1];
    }

    /** Tag 0: an alarm pushed for this device and a shown channel goes on top; tag 3: read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msg) {
        if (msg.getEventTag() == 0) {
            AlarmMsgBean bean = JSON.parseObject(msg.getContent(), AlarmMsgBean.class);
            // Alarms pushed for other devices are ignored.
            if (TextUtils.equals(bean.getDevGuid(), mCloudNo)) {
                // Every pushed alarm of this device goes into alarmList, so a later filter change
                // can show it; only alarms passing the current filter reach the adapter.
                alarmList.add(0, bean);
                if (passesFilter(bean.getChannel())) {
                    mListAdapter.add(bean);
                    showListOrEmpty(false);
                }
            }
        } else if (msg.getEventTag() == 3) {
            // Tag 3 marks one alarm read, found by its guid.
            mListAdapter.updateMsgState(msg.getAguid(), 1);
        }
    }

    /** Connects a channel on a worker thread, unless it is connecting or connected already. */
    public void startConnect(final int windowIndex, final Channel channel) {
        if (channel.isConnecting() || channel.isConnected()) {
            return;
        }
        // The flag is set on the UI thread before the thread starts, so a second call returns at
        // once.
        channel.setConnecting(true);
        new Thread() {
            @Override
            public void run() {
                final int result = connectChannel(windowIndex, channel);
                // Locked on the channel, because goBack reads both flags under the same lock.
                synchronized (channel) {
                    channel.setConnected(result > 4095);
                    channel.setConnecting(false);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, result 25 is not above 4095, so the details button shows
                        // disconnected and the auth-failed toast appears; 4096 counts as
                        // connected.
                        updateDetails(channel.getChannel(), result > 4095);
                        if (result <= 4095) {
                            ToastUtil.show(JVBaseDevAlarmListActivity.this,
                                    result == 25 ? R.string.connfailed_auth : R.string.connect_failed1);
                        }
                    }
                });
            }
        }.start();
    }

    /** Kept for the details dialog's cancel; this list waits for no disconnect. */
    public void interruptDisconnectTask() {
    }

    /**
     * Leaves delete mode, or disconnects every connected channel and finishes once they all
     * report closed (161 / -3), or after 10 s.
     */
    private void goBack() {
        // In delete mode, back only leaves delete mode.
        if (mListAdapter.isDeleteMode()) {
            leaveDeleteMode();
            return;
        }
        // From here on, 161 reports with -3 count toward finishing.
        mBackPressed = true;
        for (int i = 0; i < mChannelList.size(); ++i) {
            Channel channel = mChannelList.getWithIndex(i);
            synchronized (channel) {
                if (channel.isConnecting() || channel.isConnected()) {
                    // Marks each window that may still be open as waiting for its close report.
                    mWindowsStatus.put(channel.getIndex(), true);
                }
            }
        }
        // With no open channel, the screen finishes at once without waiting.
        if (mWindowsStatus.size() == 0) {
            finish();
            return;
        }
        createDialog(R.string.dialog_exiting, true);
        for (int i = 0; i < mWindowsStatus.size(); i++) {
            disconnectWindow(mWindowsStatus.keyAt(i));
        }
        // Fallback exit: after 10 s, cleanAllPlayer runs in the background and the screen
        // finishes, unless every window reported closed first and cancelled this task.
        mForceExitTask = new SimpleTask() {
            @Override
            public void doInBackground() {
                cleanAllPlayer();
            }

            @Override
            public void onFinish(boolean isCanceled) {
                if (!isCanceled) {
                    dismissDialog();
                    finish();
                }
            }
        };
        SimpleTask.postDelay(new Runnable() {
            @Override
            public void run() {
                BackgroundHandler.execute(mForceExitTask);
            }
        }, 10000);
    }

    private void updateDetails(int channel, boolean connected) {
        // Only an open details dialog for the clicked alarm's channel is updated; changes on other
        // channels do not reach it.
        if (null != mDetails && mDetails.isShowing() && channel == mClickAlarmMsgChannel) {
            mDetails.updateLookBtn(connected);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /** 161: a window's connection changed; 166: an alarm picture download (34 done, 35 failed). */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // arg1 is a channel index, and values outside the list are ignored for every message.
        if (arg1 < 0 || arg1 >= mChannelList.size()) {
            return;
        }
        Channel channel = mChannelList.getWithIndex(arg1);
        if (what == 161) {
            // During exit, a -3 report marks that window closed. For example, with windows 0 and 1
            // open, -3 on 0 leaves 1 pending, and -3 on 1 then cancels the forced exit and
            // finishes.
            if (mBackPressed && -3 == arg2) {
                mWindowsStatus.put(arg1, false);
                boolean allClosed = true;
                for (int i = 0; i < mWindowsStatus.size(); i++) {
                    allClosed &= !mWindowsStatus.valueAt(i);
                }
                if (allClosed) {
                    if (mForceExitTask != null) {
                        mForceExitTask.cancel();
                    }
                    dismissDialog();
                    finish();
                }
            } else {
                // Otherwise 1 or 3 count as connected and any other value as not; this branch also
                // runs after back for values other than -3.
                boolean connected = 1 == arg2 || 3 == arg2;
                channel.setConnecting(false);
                channel.setConnected(connected);
                updateDetails(channel.getChannel(), connected);
            }
        } else if (what == 166 && (arg2 == 34 || arg2 == 35)) {
            // 34 means the picture arrived and 35 that it failed; the list is redrawn in both
            // cases.
            if (null != mDetails && mDetails.isShowing() && channel.getChannel() == mClickAlarmMsgChannel) {
                mDetails.updateAlarmImg(arg2 == 34);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    /** Builds the popup of the device's channels that filters the list. */
    protected void buildChannelPopupWindow() {
        channelAdapter = new ChannelAdapter();
        ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_alarm_channel, null);
        listView.setAdapter(channelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelAdapter.toggle(position);
            }
        });
        // The last argument makes the popup focusable.
        mChannelPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    protected void showChannelPopupWindow() {
        if (!mChannelPopupWindow.isShowing()) {
            // While the popup shows, the right button reads sure and confirms the filter in
            // onClick; closing the popup restores edit.
            mTopBarView.setRightTextRes(R.string.sure);
            mTopBarView.setRightExtendButtonText(R.string.album_show_select_all);
            mChannelPopupWindow.showAsDropDown(mTopBarView);
        }
    }

    protected void closeChannelPopupWindow() {
        if (null != mChannelPopupWindow && mChannelPopupWindow.isShowing()) {
            mChannelPopupWindow.dismiss();
            mTopBarView.setRightTextRes(R.string.edit);
        }
    }

    /** Tells once that only the latest 200 alarms are kept. */
    protected void showFirst200Tip() {
        // The flag is stored before the toast, so the tip appears only on the first open.
        if (!MySharedPreference.getBoolean("alarm_first_200_tip")) {
            MySharedPreference.putBoolean("alarm_first_200_tip", true);
            ToastUtil.show(this, R.string.alarm_first_200_tip);
        }
    }

    /** The device's channels, each with a check. */
    protected class ChannelAdapter extends BaseAdapter {
        /**
         * Checks are keyed by position, and unset positions read false.
         */
        private final SparseBooleanArray mChecked = new SparseBooleanArray();

        @Override
        public int getCount() {
            return mChannelList.size();
        }

        @Override
        public Channel getItem(int position) {
            return mChannelList.getWithIndex(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent, false));
            view.setText(getItem(position).getChannelName());
            view.setChecked(mChecked.get(position));
            return view;
        }

        void toggle(int position) {
            mChecked.put(position, !mChecked.get(position));
            notifyDataSetChanged();
        }

        public void clearCheckedState() {
            mChecked.clear();
            notifyDataSetChanged();
        }

        public void checkAll() {
            for (int i = 0; i < getCount(); i++) {
                mChecked.put(i, true);
            }
            notifyDataSetChanged();
        }

        /** The channel numbers checked. */
        public ArrayList<Integer> getSelectedChannelList() {
            // Returns channel numbers, not positions, because the filter compares them with each
            // alarm's channel.
            ArrayList<Integer> selected = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                if (mChecked.get(i)) {
                    selected.add(getItem(i).getChannel());
                }
            }
            return selected;
        }
    }
}
