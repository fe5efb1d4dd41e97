/*
 * Wraps the list of cameras in one block; each entry carries the camera login fields of
 * VideoAdressList.DataBean plus a display name.
 */
package com.vallavel.wulian.bean;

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
     * 监控名和登录信息，全屏播放时作为 videoBean 传给 VideoActivity
     */
    public static class DataBean extends VideoAdressList.DataBean {

        private String videoName;

        public String getVideoName() {
            return videoName;
        }
    }
}
