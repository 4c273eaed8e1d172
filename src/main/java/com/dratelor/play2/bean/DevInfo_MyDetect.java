/*
 * Maps the motion-detection reply. ResultBean adds grid mode, sensitivity and a list of rectangles
 * to the shared alarm settings of DevInfo_Alarm. Since the result is sent back whole as md,
 * changes made to these objects form the set request.
 */
package com.dratelor.play2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The mdetect_get_param reply; its result is sent back whole as the "md" of mdetect_set_param.
 */
public class DevInfo_MyDetect extends DevInfo_Reply<DevInfo_MyDetect.ResultBean> {
    public static class ResultBean extends DevInfo_Alarm {
        private boolean bUseGrids;
        /**
         * Stored as received; no range is enforced here.
         */
        private int sensitivity;
        /**
         * Null when the reply has no rects key; check it before iterating or adding to it.
         */
        private List<RectBean> rects;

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

        /** The motion-detection rectangles, in MaxRectW x MaxRectH units. */
        public List<RectBean> getRects() {
            return rects;
        }

        public void setRects(List<RectBean> rects) {
            this.rects = rects;
        }
    }

    /**
     * Serializable, like DevInfo_Alarm, so a ResultBean including its rects can go through Java
     * serialization.
     */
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
