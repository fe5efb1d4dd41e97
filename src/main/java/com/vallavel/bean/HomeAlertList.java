/*
 * Represents one alert entry for display: sensor, block and region names, a time, the measured
 * value, the threshold value and an integer warning type. All of these except warningType are
 * strings, so whoever fills and reads the bean does any formatting.
 */
package com.vallavel.bean;

public class HomeAlertList {
    String sensorName;
    String blockname;
    String time;
    /**
     * Only sensorVal and warnVal are private; the other fields are package-private, so code in
     * this package can also reach them directly.
     */
    private String sensorVal;
    private String warnVal;
    String regionName;
    /**
     * Reads 0 when it was never set.
     */
    int warningType;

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

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

}
