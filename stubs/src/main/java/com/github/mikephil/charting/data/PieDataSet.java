/*
 * Stand-in for MPAndroidChart 2.x's PieDataSet (com.github.mikephil.charting.data), served only outside
 * the reachable registries. Written from its callers in this project, with only the members they use.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * 饼图的一组扇区：数值、颜色、间隔
 */
public class PieDataSet {
    private List<Entry> mYVals;
    private List<Integer> mColors;
    private float mSliceSpace;
    private float mSelectionShift;

    /**
     * label为图例文字，图表不画图例
     */
    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public float getSliceSpace() {
        return mSliceSpace;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /**
     * 颜色按序号循环使用
     */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }
}
