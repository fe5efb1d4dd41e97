package com.vallavel.wulian.bean;

import java.util.List;

/**
 * 区域内的控制设备（accuse/getByBlockId）
 */
public class BlockAccuse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String equipmentName;
        private String gatewaySN;
        private int controlEquipmentSN;
        private int channel;
        /**
         * 0 关，其他为开
         */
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

        public void setEquipmentState(int equipmentState) {
            this.equipmentState = equipmentState;
        }
    }
}
