/*
 * Models one pushed warning: a float sensor value, a text time, region and block names, a boxed
 * warning type and a message. The message is not simply stored. getMsg rebuilds it from sensorName
 * and warningType on each call and overwrites whatever setMsg put there.
 */
package com.vallavel.bean;

public class PushHomeWarning {
    private String sensorName;
    private float sensorVal;
    private String warningTime;
    private String regionName;
    private String blockname;
    /**
     * Boxed Integer, so it stays null until setWarningType is called.
     */
    private Integer warningType;
    private String msg;
    private String warnVal;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getWarnVal() {
        return warnVal;
    }

    public void setWarnVal(String warnVal) {
        this.warnVal = warnVal;
    }

    public float getSensorVal() {
        return sensorVal;
    }

    public void setSensorVal(float sensorVal) {
        this.sensorVal = sensorVal;
    }

    /**
     * Type 0 yields the sensor name followed by the over-upper-limit phrase, and any other value
     * yields the over-lower-limit phrase. For example, "T1" with type 0 gives "T1 超上限报警 ". The
     * comparison unboxes warningType, so it throws NullPointerException before a type is set.
     */
    public String getMsg() {
        if (warningType == 0) msg = sensorName + " 超上限报警 ";
        else msg = sensorName + " 超下限报警 ";
        return msg;
    }


    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getWarningTime() {
        return warningTime;
    }

    public void setWarningTime(String warningTime) {
        this.warningTime = warningTime;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getBlockname() {
        return blockname;
    }

    public void setBlockname(String blockname) {
        this.blockname = blockname;
    }

    public Integer getWarningType() {
        return warningType;
    }

    public void setWarningType(Integer warningType) {
        this.warningType = warningType;
    }
}
