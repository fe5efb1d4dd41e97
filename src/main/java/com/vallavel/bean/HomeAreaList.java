/*
 * Region name and area, held in package-private fields and exposed through getters only.
 */
package com.vallavel.bean;

/**区域（列表分组的头部）*/
public class HomeAreaList {
    String regionName;
    float area;

    public String getRegionName() {
        return regionName;
    }

    public float getArea() {
        return area;
    }
}
