/*
 * Holds a response made of a status code, a message and a list of reading entries, with one nested
 * bean per entry. Both classes are plain getters and setters with no checks, so every value stays
 * exactly as it was set. A list that was never set reads as null.
 */
package com.vallavel.wulian.bean;

import java.util.List;

public class BlockSensor {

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

    /**
     * One reading entry; the gateway and collector serials and channelNo are kept as separate
     * fields, and nothing here joins or validates them.
     */
    public static class DataBean {

        private String gatewaySN;
        private String equipmentname;

        private String collectorSN;
        private String sUnit;
        /**
         * The latest value and its time are kept as text, so callers must parse them before
         * comparing against the numeric range fields.
         */
        private String lastvalue;
        private String lastTime;
        private int sort;
        /**
         * Both range bounds are stored as given; nothing here checks that the low bound is below
         * the high one.
         */
        private double lowRange;
        private double uppRange;
        /**
         * Defaults to 0 when never set, which cannot be told apart from a real channel 0.
         */
        private int channelNo;

        public String getEquipmentname() {
            return equipmentname;
        }

        public void setEquipmentname(String equipmentname) {
            this.equipmentname = equipmentname;
        }

        public String getGatewaySN() {
            return gatewaySN;
        }

        public void setGatewaySN(String gatewaySN) {
            this.gatewaySN = gatewaySN;
        }

        public String getCollectorSN() {
            return collectorSN;
        }

        public void setCollectorSN(String collectorSN) {
            this.collectorSN = collectorSN;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(int channelNo) {
            this.channelNo = channelNo;
        }

        public String getSUnit() {
            return sUnit;
        }

        public void setSUnit(String sUnit) {
            this.sUnit = sUnit;
        }

        public String getLastvalue() {
            return lastvalue;
        }

        public void setLastvalue(String lastvalue) {
            this.lastvalue = lastvalue;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public double getLowRange() {
            return lowRange;
        }

        public void setLowRange(double lowRange) {
            this.lowRange = lowRange;
        }

        public double getUppRange() {
            return uppRange;
        }

        public void setUppRange(double uppRange) {
            this.uppRange = uppRange;
        }
    }
}
