/*
 * Holds one channel's number, display name and connection flags. Each volatile flag is a plain
 * set/get pair, so a write on one thread is seen by reads on another. Each call reads or writes
 * one flag on its own, and nothing here ties two calls together.
 */
package com.dratelor.bean;

/**
 * One channel of a cloud device, with the state of its connection in the alarm list (the flags
 * are read from worker threads).
 */
public class Channel {

    /**
     * index stays 0 until setIndex is called, while channel and channelName are fixed by the
     * constructor.
     */
    private int index;
    private int channel;
    private String channelName;
    private boolean supportVIFrame;
    private volatile boolean connecting;
    private volatile boolean connected;
    private volatile boolean needDisconnect;

    public Channel(int channel, String channelName) {
        this.channel = channel;
        this.channelName = channelName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSupportVIFrame() {
        return supportVIFrame;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isNeedDisconnect() {
        return needDisconnect;
    }

    public void setNeedDisconnect(boolean needDisconnect) {
        this.needDisconnect = needDisconnect;
    }
}
