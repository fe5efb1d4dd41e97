/*
 * Collects the fixed endpoint strings: a base host, the web API root built from it, two push
 * servers, a weather service and request paths joined to the API root. Constants ending in "="
 * expect the caller to append a value such as a UUID, city key, user id or list of gateway
 * serials.
 */
package com.vallavel.http;

public class Https {

    /**
     * Despite its name, this base uses plain http, and every API path below derives from it
     * through the http constant.
     */
    public static final String https = "http://iot.demohost.example";
    public static final String http = https + "/hdlwebapi/"; // 用户登录，登出，修改等
    public static final String push = "http://iotnode.demohost.example:8181?userId="; // 用户登录获取推送
    public static final String devicePush = "http://iotnode.demohost.example:5004?gatewaySNs="; // 请求推送设备


    public static final String loginURL = http + "login/in";   //提交登陆请求的网址
    public static final String logoutURL = http + "login/out"; //登出地址

    public static final String getBlockList = http + "block/get?UUID=";
    public static final String getOverAllList = http + "control/getall";
    public static final String getVideo = http + "video/get?UUID=";
    public static final String getWarningList = http + "warning/getList";
    public static final String getRegionList = http + "region/getList";
    public static final String getVideoList = http + "video/getList";

    public static final String weatherJson = "http://wthrcdn.etouch.cn/weather_mini?citykey=";

    public static final String getLastVersion = http + "appversion/getLastVersion?platform=0";


}
