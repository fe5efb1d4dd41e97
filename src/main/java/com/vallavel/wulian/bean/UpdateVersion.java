/*
 * Wraps the latest version info, whose fields come from com.vallavel.bean.UpdateVersion.
 */
package com.vallavel.wulian.bean;

/**
 * 最新版本信息
 */
public class UpdateVersion {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 与旧版的版本信息同一结构
     */
    public static class DataBean extends com.vallavel.bean.UpdateVersion {
    }
}
