package com.vallavel.wulian.bean;

/**
 * 最新版本信息
 */
public class UpdateVersion {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        private String appName;
        private String description;     //更新说明，可含 "\n"
        private String url;             //安装包下载地址

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getAppName() {
            return appName;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
