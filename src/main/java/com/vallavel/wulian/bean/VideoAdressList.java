package com.vallavel.wulian.bean;

/**
 * 摄像头登录信息（video/get?UUID=）
 */
public class VideoAdressList {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String szDeviceInfo;
        private String username;
        private String password;
        private int port;
        private int dnsPort;
        /**
         * 0 用IP和端口登录，2 用szDeviceInfo登录
         */
        private int iMode;
        /**
         * 通道号
         */
        private int addressno;
        /**
         * 1 固定摄像头（无云台）
         */
        private int videoType;
        private String loginip;
        /**
         * 1 海康，其他为大华
         */
        private int videoCustomIndex;

        public String getSzDeviceInfo() {
            return szDeviceInfo;
        }

        public void setSzDeviceInfo(String szDeviceInfo) {
            this.szDeviceInfo = szDeviceInfo;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setDnsPort(int dnsPort) {
            this.dnsPort = dnsPort;
        }

        public int getIMode() {
            return iMode;
        }

        public void setIMode(int iMode) {
            this.iMode = iMode;
        }

        public int getAddressno() {
            return addressno;
        }

        public void setAddressno(int addressno) {
            this.addressno = addressno;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public String getLoginip() {
            return loginip;
        }

        public void setLoginip(String loginip) {
            this.loginip = loginip;
        }

        public int getVideoCustomIndex() {
            return videoCustomIndex;
        }

        public void setVideoCustomIndex(int videoCustomIndex) {
            this.videoCustomIndex = videoCustomIndex;
        }
    }
}
