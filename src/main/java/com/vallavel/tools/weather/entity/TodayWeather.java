/*
 * Current-day weather as four strings behind getters (city, wendu, ganmao and aqi); only aqi has a
 * non-null default.
 */
package com.vallavel.tools.weather.entity;

/**
 * 今日天气
 */
public class TodayWeather {
    String city;
    String wendu;
    String ganmao;
    /**空气质量指数，没有时为空字符串*/
    String aqi = "";

    public String getCity() {
        return city;
    }

    public String getWendu() {
        return wendu;
    }

    public String getGanmao() {
        return ganmao;
    }

    public String getAqi() {
        return aqi;
    }
}
