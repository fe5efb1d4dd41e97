package com.vallavel.wulian.bean;

import java.util.List;

/**
 * 天气接口返回：城市、当前温度、感冒指数、空气质量和天气预报（第一条为今天）。
 */
public class WeatherParam {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String city;
        private String wendu;
        private String ganmao;
        private String aqi;
        private List<ForecastBean> forecast;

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

        public List<ForecastBean> getForecast() {
            return forecast;
        }

        /**
         * 一天的预报，例如 date "12日星期三"，high "高温 30℃"，low "低温 18℃"。
         */
        public static class ForecastBean {

            private String date;
            private String high;
            private String low;
            private String fengxiang;
            private String fengli;
            private String type;

            public String getDate() {
                return date;
            }

            public String getHigh() {
                return high;
            }

            public String getLow() {
                return low;
            }

            public String getFengxiang() {
                return fengxiang;
            }

            public String getFengli() {
                return fengli;
            }

            public String getType() {
                return type;
            }
        }
    }
}
