/*
 * Describes one block for a home listing: two float areas, a person in charge, an integer state, a
 * description, a name and a uuid string. Setters store values unchanged.
 */
package com.vallavel.bean;

public class HomeBlockList {
    /**
     * This field alone starts uppercase and has an underscore. Its setter can assign without this
     * because the parameter a_area differs from it in case.
     */
    float A_area;
    float area;
    String personcharge;
    int blockstate;
    String blockdesc;
    String blockname;
    /**
     * No format is checked; any string, including null, is accepted.
     */
    String uuid;

    public float getA_area() {
        return A_area;
    }

    public void setA_area(float a_area) {
        A_area = a_area;
    }

    public float getArea() {
        return area;
    }

    public void setArea(float area) {
        this.area = area;
    }

    public String getPersoncharge() {
        return personcharge;
    }

    public void setPersoncharge(String personcharge) {
        this.personcharge = personcharge;
    }

    public int getBlockstate() {
        return blockstate;
    }

    public void setBlockstate(int blockstate) {
        this.blockstate = blockstate;
    }

    public String getBlockdesc() {
        return blockdesc;
    }

    public void setBlockdesc(String blockdesc) {
        this.blockdesc = blockdesc;
    }

    public String getBlockname() {
        return blockname;
    }

    public void setBlockname(String blockname) {
        this.blockname = blockname;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
