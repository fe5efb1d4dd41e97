/*
 * Wraps the list of all control devices. Each entry names a gateway, a controller on it, a channel
 * and the on/off state. Only equipmentState has a setter, so a caller can change the state shown
 * after a command without reloading the list.
 */
package com.vallavel.wulian.bean;

import java.util.List;

/**
 * 所有控制设备的列表，每条为一个网关下控制器的一路设备及其开关状态。
 */
public class HomeDeviceList {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String equipmentName;
        /**
         * 数字字符串，发送控制命令时转成int。
         */
        private String gatewaySN;
        private int controlEquipmentSN;
        private int channel;
        private int equipmentState;

        public String getEquipmentName() {
            return equipmentName;
        }

        public String getGatewaySN() {
            return gatewaySN;
        }

        public int getControlEquipmentSN() {
            return controlEquipmentSN;
        }

        public int getChannel() {
            return channel;
        }

        public int getEquipmentState() {
            return equipmentState;
        }

        /**
         * This is the one mutable field of an entry.
         */
        public void setEquipmentState(int equipmentState) {
            this.equipmentState = equipmentState;
        }
    }
}
