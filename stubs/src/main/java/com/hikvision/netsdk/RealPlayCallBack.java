/*
 * Stand-in for Hikvision's HCNetSDK interface RealPlayCallBack (vendor jar).
 */
package com.hikvision.netsdk;

/**
 * 预览数据回调
 */
public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
