package com.vallavel.wulian.bean;

/**
 * A flattened warning row. Its message text is built from sensorName and warningType.
 */
public class HomeWarningPList {
    private String warnVal;
    private String sensorVal;
    private String msg;
    private String sensorName;
    private String warningTime;
    private String regionName;
    private String blockname;
    /**
     * Boxed, so this can be null. getMsg takes null as 0, as the warning list's int field does.
     */
    private Integer warningType;

    /**
     * getMsg overwrites msg on every call, so a value set here is never returned by it.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getWarnVal() {
        return warnVal;
    }

    public void setWarnVal(String warnVal) {
        this.warnVal = warnVal;
    }

    public String getSensorVal() {
        return sensorVal;
    }

    public void setSensorVal(String sensorVal) {
        this.sensorVal = sensorVal;
    }

    public String getMsg() {
        // 0 (or none) gives the upper-limit text, and any other value gives the lower-limit text. A
        // null sensorName appears as "null" in the message.
        if (warningType == null || warningType == 0) {
            msg = sensorName + " 超上限报警 ";
        } else {
            msg = sensorName + " 超下限报警 ";
        }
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
