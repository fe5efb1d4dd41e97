/*
 * Section subtype that holds a region name and its area; until the setters run, these stay null
 * and 0.0f.
 */
package com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model;

/**
 * 区域分组头：区域名和面积。不重写equals，作为LinkedHashMap的键按对象区分。
 */
public class SectionItem extends Section {
    private String regionName;
    private float area;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }
}
