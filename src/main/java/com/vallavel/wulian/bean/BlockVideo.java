package com.vallavel.wulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域内的监控（video/getByBlockId）
 */
public class BlockVideo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 全屏播放时作为 videoBean 传给 VideoActivity
     */
    public static class DataBean implements Serializable {

        private String videoName;
        private String szDeviceInfo;
        private String username;
        private String password;
        private int port;
        private int dnsPort;
        /**
         * 0 用IP和端口登录，2 用szDeviceInfo登录
         */
        private int iMode;
        private int addressno;
        private int videoType;
        private String loginip;
        /**
         * 1 海康，其他为大华
         */
        private int videoCustomIndex;

        public String getVideoName() {
            return videoName;
        }

        public String getSzDeviceInfo() {
            return szDeviceInfo;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public int getPort() {
            return port;
        }

        public int getDnsPort() {
            return dnsPort;
        }

        public int getIMode() {
            return iMode;
        }

        public int getAddressno() {
            return addressno;
        }

        public int getVideoType() {
            return videoType;
        }

        public String getLoginip() {
            return loginip;
        }

        public int getVideoCustomIndex() {
            return videoCustomIndex;
        }
    }
}
