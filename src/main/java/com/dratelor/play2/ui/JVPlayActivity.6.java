package com.dratelor.play2.ui;
import android.view.Surface;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.tools.PlayConsts;
import com.dratelor.play2.tools.PlayUtil;

import java.io.File;
import java.util.ArrayList;

public class JVPlayActivity extends PlayActivity implements PlayWindowManager.OnUiListener {
    private static int CURRENT_SCREEN_COUNT = 1;
    private ArrayList<Channel> channelList;
    private ArrayList<Channel> currentPageChannelList;
    private PlayWindowManager manager;
    private ArrayList<Device> deviceList;
    private int deviceIndex;
    private int channelIndex;
    private int currentPageIndex;
    private int lastClickIndex;

    @Override
    public void onLifecycle(final int index, int what, Surface surface, int screenWidthValue, int screenHeightValue) {
        boolean isFromCurrent = false;
        // index is the channel's position in channelList; setChannels gives each channel that same
        // value, so it also matches getIndex() and the window number used by PlayUtil.
        final Channel channel = channelList.get(index);
        // Tells whether the reporting window belongs to the visible page. Only visible channels
        // are resumed. Off-page windows at most get a direct connect.
        for (int i = 0, size = currentPageChannelList.size(); i < size; i++) {
            if (index == currentPageChannelList.get(i).getIndex()) {
                isFromCurrent = true;
                break;
            }
        }

        // what: 1=创建, 2=改变, 3=销毁
        switch (what) {
            case 1: {
                MyLog.e("JVPlayActivity", "AboutPlay_surface created:index=" + index + ", isFromCurrent=" + isFromCurrent);
                channel.setSurface(surface);
                if (isFromCurrent) {
                    resumeChannel(channel);
                    MyLog.e("JVPlayActivity", "surface created:index=" + index + ",resumeChannel");
                } else {
                    // CURRENT_SCREEN_COUNT is static, so every instance of this activity shares
                    // the same layout count. A direct connect from surface creation is tried only
                    // in the one-window layout.
                    if (1 == CURRENT_SCREEN_COUNT && !channel.isConnected()) {
                        // Connecting blocks, so it must not run on the UI thread that delivers
                        // surface callbacks.
                        new Thread() {
                            public void run() {
                                MyLog.e("JVPlayActivity",
                                        "surface created:index=" + channel.getIndex() + ",connectChannel-Directly");
                                connect(channel.getParent(), channel, false, false, false);
                                MyLog.e("yuyuyu1","surface create 调用连接");
                            }
                        }.start();
                    }
                }
                break;
            }
            case 2: {
                MyLog.e("JVPlayActivity", "surface changed:index=" + index + ",do nothing");
                break;
            }
            // The surface is cleared before pausing, so a resume that arrives later cannot render
            // into a destroyed surface.
            case 3: {
                MyLog.e("JVPlayActivity", "surface destroyed:index=" + index + ",surface = null & pause channel");
                channel.setSurface(null);
                pauseChannel(channel);
                MyLog.e("JVPlayActivity","pauseChannelPostion----1，index="+index);
                break;
            }
            default:
                break;
        }
    }

    /**
     * index is a position in channelList. Neighbours of index are only paused and keep their
     * connection; index itself is left untouched; all other connected or connecting channels are
     * disconnected.
     */
    public void disconnectOtherWindow(int index) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_E");
        // With index 0 the list needs at least two channels, because position 1 is read without a
        // size check.
        if (index == 0) {
            // 跳过第一页和第二页
            for (int i = 2; i < channelList.size(); i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-left,disconnect,index=" + i);
                }
            }
            // A neighbour that is only connecting is left alone here; pauseChannel acts only on
            // connected channels.
            if (channelList.get(index + 1).isConnected()) {
                pauseChannel(channelList.get(index + 1));
                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-left,pause,index=" + (index + 1));
                MyLog.e("JVPlayActivity","pauseChannelPostion----2，index="+(index+1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_1");
        } else if (index == channelList.size() - 1) {
            // 跳过最后一页和倒数第二页
            for (int i = 0; i < channelList.size() - 2; i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    PlayUtil.disConnectWindow(i);
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-right,disconnect,index=" + i);
                }
            }
            if (channelList.get(index - 1).isConnected()) {
                pauseChannel(channelList.get(index - 1));
                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-right,pause,index=" + (index - 1));
                MyLog.e("JVPlayActivity","pauseChannelPostion----3，index="+(index-1));
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_2");
        } else {
            // Example: with 6 channels and index 2, positions 1 and 3 are paused and 0, 4 and 5
            // are disconnected.
            for (int i = 0; i < channelList.size(); i++) {
                if ((channelList.get(i).isConnected()) || (channelList.get(i).isConnecting())) {
                    if (index == i || index == i + 1 || index == i - 1) {
                        // 当前页的前后页只暂停
                        if (index == i + 1 || index == i - 1) {
                            if (channelList.get(i).isConnected()) {
                                pauseChannel(channelList.get(i));
                                MyLog.e("JVPlayActivity","pauseChannelPostion----4，index="+i);
                                MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-center,pause,index=" + i);
                            }
                        }
                    } else {
                        PlayUtil.disConnectWindow(i);
                        channelList.get(i).setHasShownNotJovisonDev(false);
                        MyLog.e("JVPlayActivity", "AboutPlay_" + "00" + "-pageChangeListener-center,disconnect,index=" + i);
                    }
                }
            }
            MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_3");
        }
        MyLog.e("JVPlayActivity", "AboutPlay_" + "-1-1" + "_disconnectOtherWindow_X");
    }

    /**
     * Only isFromButton affects behaviour; isFromCenterButton and isFromOther are not read.
     * Callers get no result, and the outcome arrives through handler messages and the channel
     * flags.
     */
    private void connect(final Device device, final Channel channel, boolean isFromButton, boolean isFromCenterButton,
                         boolean isFromOther) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "22" + "-connectChannel-E;index="
                + (channel != null ? channel.getIndex() : -1));
        if (device == null || channel == null) {
            MyLog.e("JVPlayActivity",
                    "878AboutPlay_startConnect-index=" + (channel != null ? channel.getIndex() : -1)
                            + ";device is null or channel is null");
            return;
        }

        // 仅在 isFromButton 为 true 时发起连接
        if (isFromButton) {
            // 开始连接
            MyLog.e("JVPlayActivity",
                    "AboutPlay_" + "22" + "-connectChannel-2;index=" + channel.getIndex() + ";surface="
                            + channel.getSurface());
            // Sent from the calling thread before the worker starts, so the connecting state shows
            // even while the blocking connect call runs.
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting2,
                    null));
            new Thread() {
                public void run() {
                    super.run();
                    // The flag is set before the blocking call, so resumeChannel called meanwhile
                    // takes its "connecting" branch and does not start a second connect.
                    channel.setConnecting(true);
                    String scenePath = null;

                    if (PlaySettings.getInstance().isSceneOn()) {
                        // 若开启了场景模式，设置场景保存路径
                        String pathDirString = PlayConsts.SCENE_PATH + device.getFullNo() + File.separator;
                        SuperFileUtils.createDirectory(pathDirString);
                        scenePath = pathDirString + channel.getChannel() + ".jpg";
                    }

                    final int res = PlayUtil.connectDevice(channel, device, channel.getSurface(), scenePath);

                    // Results 1 to 4094 end the attempt. 25 is the exception: it sends message 161
                    // and does not return, so it also reaches the UI-thread block below. Because
                    // 25 is not above 4095, that block resets the flags and sends 4648 as well.
                    if (res > 0 && res < 4095) {
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");
                        if (res == 25) {
                            handler.sendMessage(handler.obtainMessage(161, channel.getIndex(),
                                    res, null));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4648,
                                    channel.getIndex(), res, null));
                            channel.setErrorCode(res);
                            channel.setErrorMsg("");
                            channel.setConnected(false);
                            channel.setConnecting(false);
                            channel.setIFRAMEOK(false);
                            channel.setOFrameOK(false);
                            channel.setStreamOpen(false);
                            return;
                        }
                    }
                    // A negative result first releases the window, then also passes through the
                    // reset branch below.
                    if (res < 0) {
                        PlayUtil.disConnectWindow(channel.getIndex());
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");

                    }
                    MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Only results above 4095 count as connected here. 0, 4095 and
                            // negative values all clear the channel flags and send 4648.
                            if (res > 4095) {
                                // Stream index 2 is set on every successful connect.
                                channel.setPaused(false);
                                channel.setStreamIndex(2);
                                MyLog.e("JVPlayActivity", "connect--sdfasdf-setStreamIndex:2");
                            } else {
                                channel.setStreamOpen(false);
                                channel.setConnected(false);
                                channel.setConnecting(false);
                                channel.setIFRAMEOK(false);
                                channel.setOFrameOK(false);
                                handler.sendMessage(handler.obtainMessage(4648, channel.getIndex(), res, null));
                                MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-intRes;index=" + channel.getIndex() + ";connectIntRes=" + res);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Same flow as connect, but it calls PlayUtil.reConnectDevice. Keep the result ranges and the
     * flag resets of both methods in step.
     */
    private void reConnect(final Device device, final Channel channel, boolean isFromButton, boolean isFromCenterButton,
                         boolean isFromOther) {
        MyLog.e("JVPlayActivity", "AboutPlay_" + "22" + "-connectChannel-E;index="
                + (channel != null ? channel.getIndex() : -1));
        if (device == null || channel == null) {
            MyLog.e("JVPlayActivity",
                    "878AboutPlay_startConnect-index=" + (channel != null ? channel.getIndex() : -1)
                            + ";device is null or channel is null");
            return;
        }

        // 仅在 isFromButton 为 true 时发起重连
        if (isFromButton) {
            // 开始连接
            MyLog.e("JVPlayActivity",
                    "AboutPlay_" + "22" + "-connectChannel-2;index=" + channel.getIndex() + ";surface="
                            + channel.getSurface());
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting2,
                    null));
            new Thread() {
                public void run() {
                    super.run();
                    channel.setConnecting(true);
                    String scenePath = null;

                    if (PlaySettings.getInstance().isSceneOn()) {
                        // 若开启了场景模式，设置场景保存路径
                        String pathDirString = PlayConsts.SCENE_PATH + device.getFullNo() + File.separator;
                        SuperFileUtils.createDirectory(pathDirString);
                        scenePath = pathDirString + channel.getChannel() + ".jpg";
                    }

                    final int res = PlayUtil.reConnectDevice(channel, device, channel.getSurface(), scenePath);

                    // Same ranges as in connect: 1 to 4094 fail and return, except 25, which sends
                    // 161 and then continues.
                    if (res > 0 && res < 4095) {
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");
                        if (res == 25) {
                            handler.sendMessage(handler.obtainMessage(161, channel.getIndex(),
                                    res, null));
                        } else {
                            handler.sendMessage(handler.obtainMessage(4648,
                                    channel.getIndex(), res, null));
                            channel.setErrorCode(res);
                            channel.setErrorMsg("");
                            channel.setConnected(false);
                            channel.setConnecting(false);
                            channel.setIFRAMEOK(false);
                            channel.setOFrameOK(false);
                            channel.setStreamOpen(false);
                            return;
                        }
                    }
                    if (res < 0) {
                        PlayUtil.disConnectWindow(channel.getIndex());
                        MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res
                                + ";connect failed disconnect");

                    }
                    MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-Directly;index=" + channel.getIndex() + ",res=" + res);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (res > 4095) {
                                channel.setPaused(false);
                                channel.setStreamIndex(2);
                                MyLog.e("JVPlayActivity", "connect--sdfasdf-setStreamIndex:2");
                            } else {
                                channel.setStreamOpen(false);
                                channel.setConnected(false);
                                channel.setConnecting(false);
                                channel.setIFRAMEOK(false);
                                channel.setOFrameOK(false);
                                handler.sendMessage(handler.obtainMessage(4648, channel.getIndex(), res, null));
                                MyLog.e("JVPlayActivity", "878AboutPlay_startConnect-intRes;index=" + channel.getIndex() + ";connectIntRes=" + res);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Always returns false, whichever branch runs. A null channel is only logged.
     */
    public boolean resumeChannel(Channel channel) {
        if (channel == null) {
            MyLog.e("JVPlayActivity", "878AboutPlay_33-resumeChannel-Error;index=" + "null" + ",is null;");
            return false;
        }
        // Branches by state. A connected channel reopens only a closed stream; a connecting
        // channel just gets its surface handed over; an idle channel starts a button-style connect
        // so the isFromButton check in connect passes.
        if (channel.isConnected()) {
            if (channel.isStreamOpen()) {
                MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                        + ",channel is connected, stream open" + " do nothing");
                handler.sendMessage(handler.obtainMessage(4647, channel.getIndex(), R.string.i_ok, null));
            } else {
                boolean ret = PlayUtil.octStreamOpen(channel.getIndex(), channel.getChannel(), channel.getSurface());
                // The stored flag follows the real open result, so a failed open is retried on the
                // next resume.
                channel.setStreamOpen(ret);

                if (ret) {
                    MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                            + ",channel is connected, stream close" + ", open stream success");
                    handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.resuming5, null));
                } else {
                    MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                            + ",channel is connected, stream close" + ", open stream failed");
                    handler.sendMessage(handler.obtainMessage(4642, channel.getIndex(), R.string.connect_failed1,
                            null));
                }
            }
        } else if (channel.isConnecting()) {
            MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                    + ",channel is connecting do nothing");
            handler.sendMessage(handler.obtainMessage(4641, channel.getIndex(), R.string.connecting1, null));
            PlayUtil.resumeSurface(channel.getIndex(), channel.getSurface());
        } else {
            MyLog.e("JVPlayActivity", "878AboutPlay_resumeChannel;index=" + channel.getIndex()
                    + ",channel is not connect,start connect-Directly");
            connect(channel.getParent(), channel, true, false, false);
        }
        return false;
    }

    /**
     * Always returns false. Channels that are not connected, including ones still connecting, are
     * not touched, so their stream keeps its state.
     */
    public boolean pauseChannel(Channel channel) {
        if (channel == null) {
            MyLog.e("JVPlayActivity", "AboutPlay_" + "44" + "-pauseChannel-Error;index=" + "null" + ",is null;");
            return false;
        }
        if (channel.isConnected()) {
            if (channel.isStreamOpen()) {
                boolean ret = PlayUtil.octStreamClose(channel.getIndex());
                // The flag stays true when closing fails, so a later pause tries again.
                if (ret) {
                    channel.setStreamOpen(false);
                }
                MyLog.e("JVPlayActivity", "878AboutPlay_pauseChannel;index=" + channel.getIndex()
                        + ",channel is connected stream open" + " state,close stream");
            } else {
                MyLog.e("JVPlayActivity", "878AboutPlay_pauseChannel;index=" + channel.getIndex()
                        + ",channel is connected stream close" + " state");
            }
        }
        return false;
    }

    /**
     * Rebuilds channelList from deviceList and sets currentPageIndex and lastClickIndex.
     * deviceIndex must be a valid position when deviceList is not empty.
     */
    public void setChannels() {
        currentPageIndex = 0;
        lastClickIndex = 0;
        channelList = new ArrayList<Channel>();
        if (PlaySettings.getInstance().isSingleDevPlayMode()) {// 单设备
            if (deviceList != null && deviceList.size() != 0) {
                if (deviceList.get(deviceIndex).getChannelList().size() > 0) {
                    channelList.addAll(deviceList.get(deviceIndex).getChannelList().toList());
                }
                // Set even when the selected device has no channels, so it can point past the end
                // of an empty list.
                lastClickIndex = channelIndex;
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=单设备;size=" + channelList.size());
        } else {// 多设备
            if (deviceList != null && deviceList.size() != 0) {
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    // Multi-device offsets count the channels of all earlier devices. Example:
                    // devices with 4 and 2 channels, deviceIndex 1, channelIndex 1 give
                    // currentPageIndex 4 and lastClickIndex 5.
                    if (deviceIndex == i) {
                        currentPageIndex = channelList.size();
                        lastClickIndex = channelList.size() + channelIndex;
                        MyLog.v("JVPlayActivity", "setChannels-initSettings;currentPageIndex=" + currentPageIndex + ";lastClickIndex="
                                + lastClickIndex + ";dev=" + deviceList.get(i).getFullNo());
                    }
                    if (deviceList.get(i).getChannelList().size() > 0) {
                        channelList.addAll(deviceList.get(i).getChannelList().toList());
                    }
                }
            }
            MyLog.v("JVPlayActivity", "setChannels-mWatchValue=多设备;size=" + channelList.size());
        }
        for (int i = 0, size = channelList.size(); i < size; i++) {
            // Renumbering makes each channel's index equal its list position; the window calls in
            // this class rely on that.
            channelList.get(i).setIndex(i);
            channelList.get(i).setHasShownNotJovisonDev(false);
            manager.addChannel(channelList.get(i));
        }

        MyLog.v("JVPlayActivity", "setChannels-currentPageIndex=" + currentPageIndex + ";lastClickIndex=" + lastClickIndex);
    }

    // 在后台线程断开所有已连接或正在连接的通道
    public void disconnectAll() {
        // Returns at once while disconnecting continues in the background. Use isAllDisconnected
        // to see when every channel is idle. An exception ends the loop and leaves later channels
        // as they were.
        new Thread() {
            public void run() {
                super.run();
                try {
                    for (int i = 0, size = channelList.size(); i < size; i++) {
                        if (channelList.get(i) != null
                                && (channelList.get(i).isConnected() || channelList.get(i).isConnecting())) {
                            MyLog.e("JVPlayActivity", "AboutPlay-" + "disconnectAll-E" + ",index=" + i);
                            channelList.get(i).setHasShownNotJovisonDev(false);
                            PlayUtil.disConnectWindow(i);
                            MyLog.e("JVPlayActivity", "AboutPlay-" + "disconnectAll-X" + ",index=" + i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 没有处于连接中或连接的
    public boolean isAllDisconnected() {
        // A null or empty list counts as all disconnected.
        if (channelList == null || channelList.size() == 0) {
            return true;
        }
        boolean allDisconnected = true;
        try {
            for (int i = 0, size = channelList.size(); i < size; i++) {
                // Stops at the first channel still connected or connecting. Only that channel has
                // its hasShownNotJovisonDev flag cleared.
                if (channelList.get(i).isConnected() || channelList.get(i).isConnecting()) {
                    allDisconnected = false;
                    MyLog.e("JVPlayActivity", "AboutPlay-" + "isAllDisconnected-E" + ",index=" + (channelList.get(i).getIndex())
                            + ",need disconnect," + "devNum"
                            + channelList.get(i).getParent().getFullNo() + ";isConnected="
                            + channelList.get(i).isConnected() + ";isConnecting=" + channelList.get(i).isConnecting());
                    channelList.get(i).setHasShownNotJovisonDev(false);
                    MyLog.e("JVPlayActivity",
                            "AboutPlay-" + "isAllDisconnected-X" + ",index="
                                    + (channelList.get(i).getIndex())
                                    + ",need disconnect,"
                                    + "devNum"
                                    + channelList.get(i).getParent().getFullNo());
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allDisconnected;
    }

    /**
     * Only clears the local flags and starts no disconnect. A null or empty list is a no-op, and
     * an exception stops the loop at that channel.
     */
    public void resetAllChannelState() {
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        try {
            for (int i = 0, size = channelList.size(); i < size; i++) {
                channelList.get(i).setConnected(false);
                channelList.get(i).setConnecting(false);
                channelList.get(i).setAgreeTextChat(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
