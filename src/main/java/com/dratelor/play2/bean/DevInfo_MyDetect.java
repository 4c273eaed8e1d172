package com.dratelor.play2.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The mdetect_get_param reply; its result is sent back whole as the "md" of mdetect_set_param.
 */
public class DevInfo_MyDetect implements Serializable {
    private String method;
    private DevInfo_Error error;
    private ResultBean result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public DevInfo_Error getError() {
        return error;
    }

    public void setError(DevInfo_Error error) {
        this.error = error;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private boolean bEnable;
        private boolean bEnableRecord;
        private boolean bOutClient;
        private boolean bSnapshot;
        private boolean bAlarmSoundEnable;
        private boolean bUseGrids;
        private int sensitivity;
        private int maxRectW;
        private int maxRectH;
        private WhiteLightBean whiteLight;
        private List<RectBean> rects;
        private TaskBean task;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }

        public boolean isBEnableRecord() {
            return bEnableRecord;
        }

        public void setBEnableRecord(boolean bEnableRecord) {
            this.bEnableRecord = bEnableRecord;
        }

        public boolean isBOutClient() {
            return bOutClient;
        }

        public void setBOutClient(boolean bOutClient) {
            this.bOutClient = bOutClient;
        }

        public boolean isBSnapshot() {
            return bSnapshot;
        }

        public void setBSnapshot(boolean bSnapshot) {
            this.bSnapshot = bSnapshot;
        }

        public boolean isBAlarmSoundEnable() {
            return bAlarmSoundEnable;
        }

        public void setBAlarmSoundEnable(boolean bAlarmSoundEnable) {
            this.bAlarmSoundEnable = bAlarmSoundEnable;
        }

        public boolean isBUseGrids() {
            return bUseGrids;
        }

        public void setBUseGrids(boolean bUseGrids) {
            this.bUseGrids = bUseGrids;
        }

        public int getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(int sensitivity) {
            this.sensitivity = sensitivity;
        }

        @JSONField(name = "MaxRectW")
        public int getMaxRectW() {
            return maxRectW;
        }

        @JSONField(name = "MaxRectW")
        public void setMaxRectW(int maxRectW) {
            this.maxRectW = maxRectW;
        }

        @JSONField(name = "MaxRectH")
        public int getMaxRectH() {
            return maxRectH;
        }

        @JSONField(name = "MaxRectH")
        public void setMaxRectH(int maxRectH) {
            this.maxRectH = maxRectH;
        }

        @JSONField(name = "WhiteLight")
        public WhiteLightBean getWhiteLight() {
            return whiteLight;
        }

        @JSONField(name = "WhiteLight")
        public void setWhiteLight(WhiteLightBean whiteLight) {
            this.whiteLight = whiteLight;
        }

        /** The motion-detection rectangles, in MaxRectW x MaxRectH units. */
        public List<RectBean> getRects() {
            return rects;
        }

        public void setRects(List<RectBean> rects) {
            this.rects = rects;
        }

        public TaskBean getTask() {
            return task;
        }

        public void setTask(TaskBean task) {
            this.task = task;
        }
    }

    public static class WhiteLightBean implements Serializable {
        private boolean bEnable;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }
    }

    public static class RectBean implements Serializable {
        private int x;
        private int y;
        private int w;
        private int h;

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }
}
