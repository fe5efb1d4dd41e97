/*
 * Wraps the weather reply. The current city, temperature and indexes come from TodayWeather, and
 * forecast lists one WeekWeather-shaped entry per day, starting with today.
 */
package com.vallavel.wulian.bean;

import com.vallavel.tools.weather.entity.TodayWeather;
import com.vallavel.tools.weather.entity.WeekWeather;

import java.util.List;

/**
 * 天气接口返回：城市、当前温度、感冒指数、空气质量和天气预报（第一条为今天）。
 */
public class WeatherParam {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * 与旧版的今日天气同一结构，另有天气预报
     */
    public static class DataBean extends TodayWeather {

        private List<ForecastBean> forecast;

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        /**
         * 一天的预报，例如 date "12日星期三"，high "高温 30℃"，low "低温 18℃"。
         */
        public static class ForecastBean extends WeekWeather {
        }
    }
}
