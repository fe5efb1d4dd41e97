/*
 * Sends a JSON request through VolleyTools and checks the reply's "code" before passing the reply
 * on. When the code is nonzero, it logs in again with the user and pwd saved under "loginSet". It
 * then stores the new cookie, city and user data in WuLian's static fields and sends the same
 * request again. Its internal handler gets what 0 for a network failure, 1 for the request reply
 * and 2 for the login reply. Only a reply with code 0 reaches the caller's handler, under the
 * caller's what value.
 */
package com.vallavel.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.bean.UserLoginParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断用户登录是否过期
 */
public class CheckSession {

    private final String TAG = "请求数据";
    private int method;
    private String URL;
    private Handler handler;
    private int mhandlerInt;
    private JSONObject jsonRequest;
    private String mCookie;
    private Context context;
    private SharedPreferences spPreferences;

    /**
     * The cookie is passed straight to VolleyTools, which only checks whether it is empty to
     * decide whether to send WuLian.cookie; it must not be null.
     */
    public CheckSession(Context context, int method, String URL, Handler mhandler, int mhandlerInt, JSONObject jsonRequest, String cookie) {
        this.handler = mhandler;
        this.context = context;
        this.method = method;
        this.URL = URL;
        this.mhandlerInt = mhandlerInt;
        this.jsonRequest = jsonRequest;
        this.mCookie = cookie;
    }

    public void getData() {
        VolleyTools volleyTools = new VolleyTools();
        // What value 1 routes the reply to the branch below that inspects "code".
        volleyTools.getJsonData(context, method, URL, newHandler, 1, jsonRequest, mCookie);
    }

    private Handler newHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // VolleyTools sends what 0 for every failed request, including a failed re-login, so
            // both end here with a toast and no retry.
            if (msg.what == 0) { // 获取信息失败
                Toast.makeText(context, "网络连接失败了，请检查网络", Toast.LENGTH_SHORT).show();

            } else if (msg.what == 1) {
                JSONObject obj = (JSONObject) msg.obj;
                try {
                    int code = obj.getInt("code");
                    if (code != 0) { // 登录信息过期
                        Log.i(TAG, "登录状态失效，需要重新登录");
                        // If no credentials were saved, empty strings are sent as account and
                        // password.
                        spPreferences = context.getSharedPreferences("loginSet", context.MODE_PRIVATE);
                        LoginTools loginTools = new LoginTools();
                        loginTools.login(context, spPreferences.getString("user", ""), spPreferences.getString("pwd", ""), newHandler, 2);
                    } else {
                        Log.i(TAG, "登录状态有效，将得到的数据返回");
                        Message message = new Message();
                        message.what = mhandlerInt;
                        message.obj = msg.obj;
                        // handleMessage is called directly instead of sendMessage, so the caller's
                        // handler runs synchronously inside this dispatch.
                        handler.handleMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {  // 重新登录的结果
                JSONObject result = (JSONObject) msg.obj;
                if (result != null) {
                    try {
                        int code = result.getInt("code");
                        if (code != 0) {
                            Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            // VolleyTools adds the "Cookie" key from the Set-Cookie header. If the
                            // reply had none, getString throws JSONException and the retry is
                            // skipped.
                            WuLian.cookie = result.getString("Cookie");
                            mCookie = result.getString("Cookie");
                            JSONObject data = result.getJSONObject("data");
                            WuLian.cityName = data.getString("city");
                            WuLian.userLoginParam = new Gson().fromJson(data.toString(), UserLoginParam.class);
                            // mCookie now holds the new non-empty cookie, so the repeated request
                            // sends the Cookie header.
                            getData();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


}
