/*
 * Latest-release data (version name, integer version code, app name, description and url), read
 * through getters; nothing in the class sets these fields.
 */
package com.vallavel.bean;

/**
 * 最新版本信息
 */
public class UpdateVersion {
    String versionName;
    int versionCode;
    String appName;
    String description;
    String url;

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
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
