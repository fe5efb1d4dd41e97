/*
 * Holds a response made of a status code, a message and a list of warning entries. Each entry
 * carries a warning value, a sensor value, a type, the region and block names, a time and a sensor
 * name. It is plain storage with accessors and no logic, and nothing here builds warning text from
 * these fields.
 */
package com.vallavel.wulian.bean;

import java.util.List;

public class HomeAlertList {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Both the warning value and the sensor value are kept as text rather than numbers.
         */
        private String warnVal;
        private String sensorVal;
        /**
         * A primitive int, so an absent type reads as 0; HomeWarningPList, which boxes its copy,
         * treats 0 as an upper-limit warning.
         */
        private int warningType;
        private String regionName;
        private String blockname;
        private String time;
        private String sensorName;

        public int getWarningType() {
            return warningType;
        }

        public void setWarningType(int warningType) {
            this.warningType = warningType;
        }

        public String getBlockname() {
            return blockname;
        }

        /**
         * The parameter is spelled blockName, but it fills the all-lowercase blockname field.
         */
        public void setBlockname(String blockName) {
            this.blockname = blockName;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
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
    }
}
