/*
 * Stand-in for Dahua's NetSDK class NET_DEVICEINFO_Ex (vendor jar): the device information a login fills.
 * The project only passes it from IPLoginModule to LivePreviewModule and reads no field of it.
 */
package com.company.NetSDK;

/**
 * 设备信息（登录时由SDK填写）
 */
public class NET_DEVICEINFO_Ex {
}
