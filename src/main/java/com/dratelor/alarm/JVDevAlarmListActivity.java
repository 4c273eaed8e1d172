/*
 * Lists the alarm messages of one device through JVDevAlarmAdapter and connects its channels
 * through PlayUtil. This class supplies its base class with the layout, the adapter and the
 * connect calls, and it handles the delete and read buttons. It also answers AlarmInfoEvent posts
 * on the main thread: in delete mode a tap toggles an alarm's check mark, otherwise it opens the
 * details dialog.
 */
package com.dratelor.alarm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.AlarmInfoEvent;
import com.dratelor.bean.Channel;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.view.AlarmDetailsDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The alarm list of a device that speaks the older protocol.
 */
public class JVDevAlarmListActivity extends JVBaseDevAlarmListActivity {

    @Override
    protected void initSettings() {
        super.initSettings();
        mListAdapter = new JVDevAlarmAdapter(this, mNickName, isTryConnectDevice, mCloudNo, mChannelList);
    }

    @Override
    protected void initUi() {
        // The layout must be set before ButterKnife.bind, which looks the views up in it. bind
        // runs before super.initUi so the view fields are already filled when that starts.
        setContentView(R.layout.activity_alarmlist);
        ButterKnife.bind(this);
        super.initUi();
    }

    @OnClick({R.id.btn_del, R.id.btn_read})
    public void doClick(View view) {
        if (view.getId() == R.id.btn_del) {
            askDeleteChecked();
        } else if (view.getId() == R.id.btn_read) {
            askReadChecked();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlarmInfoEvent event) {
        if (event.isDeleteMode()) {
            // Flips the tapped alarm's check mark in place, then redraws the list so the change
            // shows.
            event.getAlarmMsgBean().setChecked(!event.getAlarmMsgBean().isChecked());
            mListAdapter.notifyDataSetChanged();
        } else {
            Channel channel = mChannelList.get(event.getAlarmMsgBean().getChannel());
            mClickAlarmMsgChannel = channel.getChannel();
            // The details dialog is made on the first tap and reused for later ones.
            if (null == mDetails) {
                mDetails = new AlarmDetailsDialog(this);
            }
            ((AlarmDetailsDialog) mDetails).pop(channel, event.getAlarmMsgBean(), event.getImgSavePath(), mNickName);
        }
    }

    @Override
    protected int connectChannel(int windowIndex, Channel channel) {
        return PlayUtil.connectDevice(windowIndex, channel.getChannel(), mDevice.getFullNo(),
                mDevice.getUser(), mDevice.getPwd(), mDevice.getIp(), mDevice.getPort());
    }

    @Override
    protected void disconnectWindow(int windowIndex) {
        PlayUtil.disConnectWindow(windowIndex);
    }

    @Override
    protected void cleanAllPlayer() {
        PlayUtil.cleanAllPlayer();
    }
}
