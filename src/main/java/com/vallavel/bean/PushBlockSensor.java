/*
 * Pairs a channel number with a float reading; both are 0 until set.
 */
package com.vallavel.bean;

public class PushBlockSensor {
    int channel;
    float val;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }
}
