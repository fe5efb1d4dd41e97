/*
 * Wraps the login info of one camera. DataBean extends VideoAdress and adds setters for the
 * inherited username, password, port, addressno, videoType and loginip. It also adds a device id
 * string, a DNS port, the login mode iMode and the maker code videoCustomIndex. Together these
 * hold everything needed to log in either by IP and port or by device id.
 */
package com.vallavel.wulian.bean;

import com.vallavel.bean.VideoAdress;

/**
 * 摄像头登录信息（video/get?UUID=）
 */
public class VideoAdressList {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 旧版的登录地址，另有登录方式、设备序列号和厂家
     */
    public static class DataBean extends VideoAdress {

        private String szDeviceInfo;
        private int dnsPort;
        /**
         * 0 用IP和端口登录，2 用szDeviceInfo登录
         */
        private int iMode;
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

        /**
         * This setter and the similar ones below write fields declared in VideoAdress, so an entry
         * can be filled in code as well as from a reply.
         */
        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getDnsPort() {
            return dnsPort;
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

        public void setAddressno(int addressno) {
            this.addressno = addressno;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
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
