/*
 * Callback pair: one method for a region's full sensor data and one for error codes.
 */
package com.vallavel.wulian.Interface;

import org.json.JSONObject;

/**
 * 区域内传感器数值推送
 */
public interface SensorPush {

    void onAllPush(JSONObject nodeData);

    void onError(int code);
}
