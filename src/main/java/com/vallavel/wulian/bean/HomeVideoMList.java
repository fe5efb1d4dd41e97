/*
 * Holds one camera after its neighboring HomeVideoList entries are merged: its name, its uuid and
 * every region and block it sits in. Both classes implement Serializable, so a whole item with its
 * Region list can be serialized as long as the list type is serializable, as ArrayList is.
 */
package com.vallavel.wulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 合并后的视频列表项：一个摄像头一项，带上它的所有位置
 */
public class HomeVideoMList implements Serializable {

    private String videoName;
    private String uuid;
    private List<Region> data;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<Region> getData() {
        return data;
    }

    public void setData(List<Region> data) {
        this.data = data;
    }

    /**
     * 摄像头的位置：区域 > 地块
     */
    public static class Region implements Serializable {

        private String regionName;
        private String blockName;

        /**
         * A Region has no setters, so it is fixed once built.
         */
        public Region(String regionName, String blockName) {
            this.regionName = regionName;
            this.blockName = blockName;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getBlockName() {
            return blockName;
        }
    }
}
