/*
 * Collects the server's endpoint URLs, result-field names and status codes, plus static helpers
 * that issue each request. Helpers for login, logout, the version check and the weather lookup
 * call VolleyTools directly. Every other data request goes through CheckSession with the cookie
 * held by WuLian, so an expired session is renewed before the reply reaches the caller. Each
 * helper takes a Handler and a message code; the JSON reply, or an error message under code 0,
 * arrives on that handler. getCityKey turns a city name into the key that getWeather appends to
 * the weather URL.
 */
package com.vallavel.wulian.http;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Request;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.database.DBHelper;
import com.vallavel.wulian.database.DBManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Https {
    public static final String resultMsg = "message";// 返回信息字段
    /**
     * Replies are checked by reading this integer field and comparing it with the codes below;
     * CheckSession treats notLogin (104) as an expired session and success (0) after a login as
     * permission to retry.
     */
    public static final String resultState = "code";// 返回状态字段
    public static final String weatherResultState = "status";// 天气返回状态字段
    public static final int failure = 1;// 连接错误
    public static final int success = 0;// 连接成功
    public static final int notLogin = 104;// 未登录或者登录状态失效
    public static final int notPermission = 8;// 无权限操作某设备

    public static final String https = "http://api.greenfield.example";
    public static final String http = https + "/webapi/";
    public static final String loginURL = http + "login/in";
    public static final String logoutURL = http + "login/out";
    public static final String getRegionList = http + "region/getList";// 获取区域列表
    public static final String getWarningList = http + "warning/getList";// 获取报警列表
    public static final String getVideoList = http + "video/getList";// 获取视频列表
    public static final String getOverAllList = http + "control/getall";// 获取所有控制状态
    /**
     * Endpoints ending in '=' are incomplete until an id is appended, e.g. getBlockVideo + "12"
     * gives a blockId=12 query.
     */
    public static final String getBlockVideo = http + "video/getByBlockId?blockId=";// 实时监控
    public static final String getVideo = http + "video/get?UUID=";// 实时监控信息
    public static final String getBlockImage = http + "blockPic/getByBlockId?blockId=";// 获取监控实时画面
    public static final String getBlockAccuse = http + "accuse/getByBlockId?blockId=";// 获取告诫动画
    public static final String getFertilizersList = http + "plcActivity/getList";// 获取气肥列表
    public static final String getBlockSensor = http + "sensor/getByBlockId?blockId=";// 获取区域内的所有传感器
    public static final String getLastVersion = http + "appversion/getLastVersion?platform=0";// 获取最新版本
    /**
     * Both push URLs target port 5005 of the same host and need a user id or gateway serial
     * numbers appended.
     */
    public static final String push = https + ":5005?userId=";// 获取登录用户的所有网关信息
    public static final String devicePush = https + ":5005?gatewaySNs=";// 获取某个网关或一组网关下的所有设备信息

    public static final String weatherJson = "http://wthrcdn.etouch.cn/weather_mini?citykey=";// 天气


    /**
     * 同步Cookie
     */
    public static boolean syncCookie(Context context, String url, String cookie) {
        // Before Lollipop the CookieSyncManager must exist before CookieManager is used; from
        // Lollipop on the CookieManager handles syncing itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are dropped first, so the returned flag reflects only whether the given
        // cookie was accepted for the url; true means the manager now returns a non-empty cookie
        // for it.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        String newCookie = cookieManager.getCookie(url);
        return !TextUtils.isEmpty(newCookie);
    }

    /************************
     * 登录请求
     *************************/
    public static void login(Context context, String account, String password, Handler handler, int which) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("accountName", account);
            obj.put("loginPassword", password);
            obj.put("rememberMe", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyTools vTools = new VolleyTools();
        // Sent with an empty cookie so no Cookie header is added; VolleyTools copies the
        // Set-Cookie value of the reply into a Cookie field of the JSON that reaches the handler.
        vTools.getJsonData(context, Request.Method.POST, loginURL, handler, which, obj, "");
    }

    /************************
     * 注销请求
     *************************/
    public static void logout(Context context, Handler handler, int which) {
        VolleyTools vTools = new VolleyTools();
        // Uses the stored cookie directly without CheckSession, so an expired session is not
        // renewed here; a null getUserLoginParam result would throw before any request is queued.
        vTools.getJsonData(context, Request.Method.POST, logoutURL, handler, which, null, WuLian.getUserLoginParam().getCookie());
    }

    /************************
     * 获取气肥列表
     *************************/
    public static void getFertilizersList(Context context, Handler handler,
                                          int which) {
        // With a null body the server receives only the cookie header; the reply goes through
        // CheckSession, which renews the session on code 104 before forwarding to handler with
        // code which.
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getFertilizersList, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 获取最新版本
     *************************/
    public static void getLastVersion(Context context, Handler handler, int which) {
        JSONObject object = new JSONObject();
        try {
            object.put("platformId", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyTools vTools = new VolleyTools();
        // No cookie is sent and no session check is made, so the version lookup works before
        // login; platform 0 is given both in the URL query and in the body.
        vTools.getJsonData(context, Request.Method.POST, getLastVersion, handler, which, object, "");
    }

    /************************
     * 获取区域列表
     *************************/
    public static void getRegionList(Context context, Handler handler, int which) {
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getRegionList, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 获取报警列表
     *************************/
    public static void getWarningList(Context context, Handler handler,
                                      int which) {
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getWarningList, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 获取视频列表
     *************************/
    public static void getVideoList(Context context, Handler handler, int which) {
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getVideoList, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 所有控制状态
     *************************/
    public static void getOverAllList(Context context, Handler handler, int which) {
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getOverAllList, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 某区域内视频监控
     ************************/
    public static void getBlockVideo(Context context, String id, Handler handler, int which) {
        JSONObject object = new JSONObject();
        try {
            object.put("blockId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The block id reaches the server through the blockId query appended to the URL; the
        // request body passed on is null.
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getBlockVideo + id, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 某区域内拍摄的实时画面
     ************************/
    public static void getBlockImage(Context context, String id, Handler handler, int which) {
        JSONObject object = new JSONObject();
        try {
            object.put("blockId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getBlockImage + id, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 某区域内的告诫动画
     ************************/
    public static void getBlockAccuse(Context context, String id, Handler handler, int which) {
        JSONObject object = new JSONObject();
        try {
            object.put("blockId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getBlockAccuse + id, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 获取区域内的所有传感器
     ************************/
    public static void getBlockSensor(Context context, String id, Handler handler, int which) {
        JSONObject object = new JSONObject();
        try {
            object.put("blockId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getBlockSensor + id, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    /************************
     * 获取视频监控
     *************************/
    public static void getVideoInfo(Context context, String UUID,
                                    Handler handler, int which) {
        // The UUID is appended to the UUID= query without URL encoding, so it must already be
        // URL-safe.
        CheckSession checkSession = new CheckSession(context, Request.Method.POST, getVideo + UUID, handler, which, null, WuLian.getUserLoginParam().getCookie());
        checkSession.getData();
    }

    public static String getCityKey(Context context, String city) {
        DBHelper databaseHelper = new DBHelper(context);
        DBManager dbManager = new DBManager(context);
        // copyDatabase runs on every call before the city table is queried through a new DBHelper,
        // which is closed again before returning.
        dbManager.copyDatabase();
        String sql = "select * from city_table where CITY =?;";
        Cursor c = null;
        try {
            // A query failure is only logged, leaving c null so the method returns an empty key.
            c = databaseHelper.getReadableDatabase().rawQuery(sql, new String[]{city});
        } catch (Exception e) {
            e.printStackTrace();
        }
        String key = "";
        if (c != null) {
            // Only the first matching row is read; e.g. a city with no row, or a failed query,
            // yields "", which makes getWeather send nothing.
            if (c.moveToFirst()) {
                key = c.getString(c.getColumnIndex("WEATHER_ID"));
            }
            c.close();
        }
        databaseHelper.close();
        return key;
    }

    /************************
     * 获取天气
     *************************/
    public static void getWeather(Context context, String cityKey, Handler handler, int which) {
        // A null or empty key skips the request entirely, so the handler receives no message at
        // all, not even an error.
        if (!TextUtils.isEmpty(cityKey)) {
            VolleyTools vTools = new VolleyTools();
            // A plain GET with no body and no cookie header, sent straight to VolleyTools without
            // a session check.
            vTools.getJsonData(context, Request.Method.GET,
                    weatherJson + cityKey, handler, which, null, "");
        }
    }

}
