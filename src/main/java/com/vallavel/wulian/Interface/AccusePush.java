package com.vallavel.wulian.Interface;

import org.json.JSONObject;

/**
 * 区域内设备控制状态推送
 */
public interface AccusePush {

    /**
     * 所有设备状态
     */
    void onPush(JSONObject allStatus);

    /**
     * 单路控制成功
     */
    void onSinglePush(JSONObject result);

    /**
     * 控制失败（1）
     */
    void onError(int code);
}
