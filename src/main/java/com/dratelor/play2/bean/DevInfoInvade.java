/*
 * Maps the intrusion-detection reply for fastjson. ResultBean takes the shared switches, light,
 * frame size and schedule from DevInfo_Alarm, and adds a list of regions, each with a type, a
 * check mode and a list of points. Because the whole result goes back to the device on set, any
 * change made to these objects is what the device receives.
 */
package com.dratelor.play2.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The ivp_rl_get_param reply (intrusion areas and lines); its result is sent back whole on set.
 */
public class DevInfoInvade extends DevInfo_Reply<DevInfoInvade.ResultBean> {
    public static class ResultBean extends DevInfo_Alarm {
        /**
         * Null when the reply has no stRegion key, since fastjson leaves missing fields unset;
         * check it before iterating.
         */
        private List<StRegionBean> stRegion;

        public List<StRegionBean> getStRegion() {
            return stRegion;
        }

        public void setStRegion(List<StRegionBean> stRegion) {
            this.stRegion = stRegion;
        }

        /** One region: type 0 an area (3 or more points), type 1 a line (2 points). */
        public static class StRegionBean {
            private int type;
            private int nIvpCheckMode;
            private List<StPointsBean> stPoints;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * The annotation fixes the JSON key as nIvpCheckMode, whatever property name the
             * getter's spelling would otherwise map to.
             */
            @JSONField(name = "nIvpCheckMode")
            public int getNIvpCheckMode() {
                return nIvpCheckMode;
            }

            @JSONField(name = "nIvpCheckMode")
            public void setNIvpCheckMode(int nIvpCheckMode) {
                this.nIvpCheckMode = nIvpCheckMode;
            }

            public List<StPointsBean> getStPoints() {
                return stPoints;
            }

            public void setStPoints(List<StPointsBean> stPoints) {
                this.stPoints = stPoints;
            }

            /**
             * Points stay in list order, and that order is what is serialized back to the device.
             */
            public static class StPointsBean {
                private int x;
                private int y;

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
            }
        }
    }
}
