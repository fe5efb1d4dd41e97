/*
 * Carries one sensor reading row for a block: names and serials as text, an integer channel
 * number, a unit, the last value and its time, plus a sort key. It is a plain bean whose setters
 * store whatever they receive.
 */
package com.vallavel.bean;

public class BlockSensorList {
    String equipmentname;
    String gatewaySN;
    String collectorSN;
    int channelNo;
    /**
     * The accessors for this field are spelled getsUnit and setsUnit, keeping the field's
     * lowercase leading s.
     */
    String sUnit;
    /**
     * The value and its time are both kept as strings, so nothing is parsed here, and callers must
     * convert them before comparing or sorting.
     */
    String lastvalue;
    String lastTime;
    int sort;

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

    public String getsUnit() {
        return sUnit;
    }

    public void setsUnit(String sUnit) {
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
}
