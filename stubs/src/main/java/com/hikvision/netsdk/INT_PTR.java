/*
 * Stand-in for Hikvision's HCNetSDK class INT_PTR (vendor jar): an int passed out of a call.
 */
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
