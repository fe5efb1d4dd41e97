/*
 * Stand-in for MPAndroidChart 2.x's Entry (com.github.mikephil.charting.data), served only outside the
 * reachable registries. Written from its callers in this project, with only the members they use.
 */
package com.github.mikephil.charting.data;

/**
 * 一个数据点：数值和它在x标签里的序号
 */
public class Entry {
    private float mVal;
    private int mXIndex;

    /**
     * data为调用方附带的数据，图表不用它
     */
    public Entry(float val, int xIndex, Object data) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
