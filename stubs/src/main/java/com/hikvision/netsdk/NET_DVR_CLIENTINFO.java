/*
 * Stand-in for Hikvision's HCNetSDK class NET_DVR_CLIENTINFO (vendor jar). Only the fields VideoPlayer sets.
 */
package com.hikvision.netsdk;

/**
 * 预览参数
 */
public class NET_DVR_CLIENTINFO {
    /** 通道号 */
    public int lChannel;
    /** 最高位：0 主码流，1 子码流 */
    public int lLinkMode;
}
