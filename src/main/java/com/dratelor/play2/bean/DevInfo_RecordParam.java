/*
 * Bean for a device's recording settings, with one RecordParamsBean per entry of record_params.
 * Each entry holds a channel id, three recording-mode flags, a stream id, a file length and a
 * TaskBean schedule. The getters and setters only store and return values, so null arrays and any
 * int values pass through unchecked.
 */
package com.dratelor.play2.bean;

/**
 * The record_get result; it is sent back whole as the record_set param.
 */
public class DevInfo_RecordParam {
    /**
     * Null until set; getRecord_params returns this same array, not a copy, so editing its entries
     * changes what this bean holds.
     */
    private RecordParamsBean[] record_params;

    public RecordParamsBean[] getRecord_params() {
        return record_params;
    }

    public void setRecord_params(RecordParamsBean[] record_params) {
        this.record_params = record_params;
    }

    /**
     * One entry of record_params; its three boolean flags are independent, and nothing here stops
     * more than one of them from being true.
     */
    public static class RecordParamsBean {
        private int channelid;
        private boolean normal_record;
        private boolean disconnect_record;
        private boolean time_record;
        private int streamid;
        /** Length of one recording file, in minutes. */
        private int packettimelen;
        /**
         * Kept by reference as given to setTask, and null until set.
         */
        private TaskBean task;

        public int getChannelid() {
            return channelid;
        }

        public void setChannelid(int channelid) {
            this.channelid = channelid;
        }

        public boolean isNormal_record() {
            return normal_record;
        }

        public void setNormal_record(boolean normal_record) {
            this.normal_record = normal_record;
        }

        public boolean isDisconnect_record() {
            return disconnect_record;
        }

        public void setDisconnect_record(boolean disconnect_record) {
            this.disconnect_record = disconnect_record;
        }

        public boolean isTime_record() {
            return time_record;
        }

        public void setTime_record(boolean time_record) {
            this.time_record = time_record;
        }

        public int getStreamid() {
            return streamid;
        }

        public void setStreamid(int streamid) {
            this.streamid = streamid;
        }

        public int getPackettimelen() {
            return packettimelen;
        }

        public void setPackettimelen(int packettimelen) {
            this.packettimelen = packettimelen;
        }

        public TaskBean getTask() {
            return task;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }
    }
}
