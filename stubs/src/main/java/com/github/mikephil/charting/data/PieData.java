/*
 * Stand-in for MPAndroidChart 2.x's PieData (com.github.mikephil.charting.data), served only outside the
 * reachable registries. Written from its callers in this project, with only the members they use.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 饼图数据：每个扇区的标签和一组数值
 */
public class PieData {
    private List<String> mXVals;
    private PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
