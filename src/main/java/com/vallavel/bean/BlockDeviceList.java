/*
 * Holds one controllable device entry for a block as a plain mutable bean: a state code, an
 * integer serial, a channel, a sort key, a display name and the gateway serial as text. Setters
 * store values unchanged with no checks.
 */
package com.vallavel.bean;

public class BlockDeviceList {
    /**
     * Int fields default to 0 until set, so an unset state, serial, channel or sort reads as 0,
     * and the strings read as null.
     */
    int equipmentState;
    int controlEquipmentSN;
    int channel;
    int sort;
    String equipmentName;
    String gatewaySN;

    public int getEquipmentState() {
        return equipmentState;
    }

    public void setEquipmentState(int equipmentState) {
        this.equipmentState = equipmentState;
    }

    public int getControlEquipmentSN() {
        return controlEquipmentSN;
    }

    public void setControlEquipmentSN(int controlEquipmentSN) {
        this.controlEquipmentSN = controlEquipmentSN;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getGatewaySN() {
        return gatewaySN;
    }

    public void setGatewaySN(String gatewaySN) {
        this.gatewaySN = gatewaySN;
    }

}
