/*
 * Pairs a channel number with a float value through package-visible fields and accessors; both
 * default to zero.
 */
package com.vallavel.wulian.bean;

public class BlockSensorPList {
    int channel;
    float val;

    public int getChannel()
    {
        return  this.channel;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public float getVal()
    {
        return this.val;
    }

    public void setVal(float val)
    {
        this.val=val;
    }
}
