/*
 * Wraps the fertilizer activity list. DataBean implements Serializable so that one entry can be
 * written with Java serialization, for example into a Bundle; every field is a String or an int,
 * which allows this.
 */
package com.vallavel.wulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 气肥活动列表。
 */
public class HomeFertilizersList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条气肥活动：名称、所在区域和地块、状态（1为运行中）、时间。
     */
    public static class DataBean implements Serializable {

        private String name;
        private String regionName;
        private String blockname;
        private int state;
        private String time;

        public String getName() {
            return name;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getBlockname() {
            return blockname;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }
    }
}
