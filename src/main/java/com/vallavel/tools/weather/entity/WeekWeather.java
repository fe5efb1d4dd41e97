/*
 * One forecast day with six string fields: type, fengxiang, fengli, high, low and date. Because
 * all are text, callers must parse values such as high and low themselves.
 */
package com.vallavel.tools.weather.entity;

/**
 * 一天的天气预报
 */
public class WeekWeather {
    String type;
    String fengxiang;
    String fengli;
    String high;
    String low;
    String date;

    public String getType() {
        return type;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public String getFengli() {
        return fengli;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getDate() {
        return date;
    }
}
