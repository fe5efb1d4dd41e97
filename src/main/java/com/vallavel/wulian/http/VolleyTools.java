/*
 * Sends one JSON request through a single process-wide Volley queue and posts the outcome to a
 * caller's Handler. getJsonData stores the handler and message code in instance fields, adds the
 * cookie as a header and queues a request. That request's parser also lifts the first Set-Cookie
 * value into the reply JSON. The shared listener then posts the reply under the caller's code, and
 * the error listener posts the error message under code 0.
 */
package com.vallavel.wulian.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求Volley封装
 */
public class VolleyTools {
    private final String TAG = "VolleyTools";
    private Handler handler;
    /**
     * Read by the listeners when the reply arrives, so each instance serves one request: a second
     * getJsonData call on the same instance redirects the earlier reply to the later handler and
     * code.
     */
    private int handlerInt;
    // 整个进程共用一个请求队列
    private static RequestQueue mQueue;

    /********************
     * Json数据获取
     *********************/
    public void getJsonData(Context context, int method, String URL, Handler mhandler,
                            final int mhandlerInt, JSONObject jsonRequest, final String cookie) {
        // 初始化工作
        handlerInt = mhandlerInt;
        handler = mhandler;
        if (mQueue == null) {
            // Created once with the application context, so the shared queue never keeps an
            // Activity alive.
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // 新建一个请求
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method,
                URL, jsonRequest, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // An empty cookie means no Cookie header; cookie must not be null, since equals is
                // called on it.
                if (!cookie.equals("")) {// 添加Cookie
                    headers.put("Cookie", cookie);
                }
                return headers;
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                super.deliverResponse(response);
            }

            // 获取Cookie
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(
                            response.data, "UTF-8"));
                    String mHeader = response.headers.toString();
                    Pattern pattern = Pattern.compile("Set-Cookie.*?;");
                    Matcher m = pattern.matcher(mHeader);
                    if (m.find()) {
                        String cookie = m.group();
                        // Example: headers.toString() contains "Set-Cookie=SID=ab12; Path=/", the
                        // non-greedy match is "Set-Cookie=SID=ab12;", and dropping the
                        // 11-character "Set-Cookie=" prefix and the trailing semicolon leaves
                        // "SID=ab12".
                        cookie = cookie.substring(11, cookie.length() - 1);
                        jsonObject.put("Cookie", cookie);
                    }
                    return Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };
        //返回Json数据
        mQueue.add(jsonObjectRequest);

    }

    // 获取成功监听
    protected Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            String logged = response.toString();
            // 日志中隐藏会话Cookie
            if (response.has("Cookie")) {
                logged = logged.replace(response.optString("Cookie"), "***");
            }
            Log.d("获取成功", logged);
            Message message = new Message();
            message.what = handlerInt;
            message.obj = response;
            handler.sendMessage(message);
        }
    };

    // 错误监听
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w("获取错误", error.getMessage(), error);
            Message msg = new Message();
            // Errors always use code 0, so a caller that also uses 0 as its own code cannot tell
            // replies from failures; obj is a String that may be null when the error has no
            // message.
            msg.what = 0;// 0为获取失败
            msg.obj = error.getMessage();
            handler.sendMessage(msg);
        }
    };
}
