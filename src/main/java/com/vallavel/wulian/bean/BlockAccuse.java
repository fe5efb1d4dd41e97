/*
 * Wraps the list of control devices in one block; each entry has the same fields as
 * HomeDeviceList.DataBean.
 */
package com.vallavel.wulian.bean;

import java.util.List;

/**
 * 区域内的控制设备（accuse/getByBlockId）
 */
public class BlockAccuse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 与所有设备列表的一项同一结构
     */
    public static class DataBean extends HomeDeviceList.DataBean {
    }
}
