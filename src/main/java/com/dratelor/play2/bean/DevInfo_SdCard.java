/*
 * Fixes the generic reply's result to a ResultBean holding an array of DiskBean, one per disk.
 * Each DiskBean carries a disk number, a device name, a status word and total and used sizes in
 * megabytes, with no logic beyond plain getters and setters.
 */
package com.dratelor.play2.bean;

/**
 * The storage_get_info reply: the device's disks (SD cards).
 */
public class DevInfo_SdCard extends DevInfo_Reply<DevInfo_SdCard.ResultBean> {
    public static class ResultBean {
        /**
         * Null until set; getDisk hands back the array itself, not a copy.
         */
        private DiskBean[] disk;

        public DiskBean[] getDisk() {
            return disk;
        }

        public void setDisk(DiskBean[] disk) {
            this.disk = disk;
        }
    }

    public static class DiskBean {
        private int diskNum;
        private String devName;
        /** normal, unformated, formating, using, none, full or idle. */
        private String status;
        /**
         * Sizes are plain ints in MB, and nothing here checks that usedMB stays at or below
         * sizeMB; for example, a free amount worked out from 30000 and 12000 would come to 18000
         * MB.
         */
        private int sizeMB;
        private int usedMB;

        public int getDiskNum() {
            return diskNum;
        }

        public void setDiskNum(int diskNum) {
            this.diskNum = diskNum;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSizeMB() {
            return sizeMB;
        }

        public void setSizeMB(int sizeMB) {
            this.sizeMB = sizeMB;
        }

        public int getUsedMB() {
            return usedMB;
        }

        public void setUsedMB(int usedMB) {
            this.usedMB = usedMB;
        }
    }
}
