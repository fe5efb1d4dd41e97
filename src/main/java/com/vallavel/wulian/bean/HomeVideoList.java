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

    public static class DataBean {

        private String videoName;
        private String uuid;
        private String regionName;
        private String blockName;

        public String getVideoName() {
            return videoName;
        }

        public String getUuid() {
            return uuid;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getBlockName() {
            return blockName;
        }
    }
}
