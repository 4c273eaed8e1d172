/*
 * Parses the wired interface settings nested under the eth key. EthBean has public fields and
 * getters but no setters, so fastjson fills the fields directly. Any change is made by assigning a
 * field, not through an accessor.
 */
package com.dratelor.play2.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The ifconfig_get_inet reply: the wired interface's settings.
 */
public class DevInfo_IP extends DevInfo_Reply<DevInfo_IP.ResultBean> {
    public static class ResultBean {
        /**
         * Null when the reply has no eth object.
         */
        private EthBean eth;

        public EthBean getEth() {
            return eth;
        }

        public void setEth(EthBean eth) {
            this.eth = eth;
        }
    }

    public static class EthBean {
        /**
         * Each annotation fixes the JSON key to the field's exact b-prefixed name, used both when
         * parsing and when serializing.
         */
        @JSONField(name = "bDHCP")
        public boolean bDHCP;
        @JSONField(name = "bAutoAdapt")
        public boolean bAutoAdapt;
        @JSONField(name = "bSmartOnline")
        public boolean bSmartOnline;
        @JSONField(name = "bEnableOnline")
        public boolean bEnableOnline;
        @JSONField(name = "bIPLock")
        public boolean bIPLock;
        /**
         * addr, mask, gateway and dns keep the device's text as sent, or null when absent; nothing
         * here checks their format.
         */
        public String addr;
        public String mask;
        public String gateway;
        public String dns;

        public boolean isbDHCP() {
            return bDHCP;
        }

        public boolean isbAutoAdapt() {
            return bAutoAdapt;
        }

        public boolean isbSmartOnline() {
            return bSmartOnline;
        }

        public boolean isbEnableOnline() {
            return bEnableOnline;
        }

        public boolean isbIPLock() {
            return bIPLock;
        }

        public String getAddr() {
            return addr;
        }

        public String getMask() {
            return mask;
        }

        public String getGateway() {
            return gateway;
        }

        public String getDns() {
            return dns;
        }
    }
}
