/*
 * Wraps the camera list; entries reuse every field of com.vallavel.bean.HomeVideoList.
 */
package com.vallavel.wulian.bean;

import java.util.List;

/**
 * 视频列表（video/getList），一个摄像头在多个位置时为多条相邻记录
 */
public class HomeVideoList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 与旧版视频列表的一项同一结构
     */
    public static class DataBean extends com.vallavel.bean.HomeVideoList {
    }
}
