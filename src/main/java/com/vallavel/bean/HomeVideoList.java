/*
 * One video entry that keeps its name, uuid, region name and block name as strings, with getters
 * only and no setters.
 */
package com.vallavel.bean;

/**视频列表的一项*/
public class HomeVideoList {
    String videoName;
    String uuid;
    String regionName;
    String blockName;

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
