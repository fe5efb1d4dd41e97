/*
 * Wraps one authenticated JSON request so that an expired session is renewed without the caller
 * noticing. getData sends the request through VolleyTools with reply code 1 to an internal
 * handler. A reply whose code field equals Https.notLogin triggers a login with the credentials
 * stored in the loginSet preferences (reply code 2), and a successful login repeats getData. Any
 * other reply is passed to the caller's handler under the caller's message code, while network
 * errors (code 0) only show a toast.
 */
package com.vallavel.wulian.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.LoginActivity;
import com.vallavel.wulian.bean.UserLoginParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查登录状态是否过期,如果有效返回需要的数据，否则重新登录
 */
public class CheckSession {
    private final String TAG = "请求数据";
    /**
     * handler belongs to the caller; newHandler receives every VolleyTools reply and must be the
     * one passed to both getData and the re-login, so the codes 0, 1 and 2 stay distinct.
     */
    private Handler handler, newHandler;
    private Context context;
    private String URL;
    private int method, mhandlerInt;
    private JSONObject jsonRequest;
    private String mCookie;
    private SharedPreferences spPreferences;

    public CheckSession(Context context, int method, String URL, Handler mhandler, int mhandlerInt, JSONObject jsonRequest, String cookie) {
        handler = mhandler;
        this.context = context;
        this.method = method;
        this.URL = URL;
        this.mhandlerInt = mhandlerInt;
        this.jsonRequest = jsonRequest;
        this.mCookie = cookie;
        // The no-argument Handler binds to the Looper of the constructing thread, so the object
        // must be built on a thread that has one, normally the main thread.
        newHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Toast.makeText(CheckSession.this.context, R.string.toast_23, Toast.LENGTH_SHORT).show();
                } else if (msg.what == 1) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        if (obj.getInt(Https.resultState) == Https.notLogin) {
                            Log.i(TAG, "登录状态失效，需要重新登录");
                            spPreferences = CheckSession.this.context.getSharedPreferences("loginSet", Context.MODE_PRIVATE);
                            Https.login(CheckSession.this.context, spPreferences.getString("user", ""), spPreferences.getString("pwd", ""), newHandler, 2);
                        } else {
                            Log.i(TAG, "登录状态有效，将得到的数据返回");
                            Message message = new Message();
                            message.what = mhandlerInt;
                            message.obj = msg.obj;
                            // Delivered by a direct handleMessage call, so the caller's handler
                            // runs synchronously on this thread rather than through its message
                            // queue.
                            CheckSession.this.handler.handleMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 2) {
                    // 登录信息返回
                    JSONObject result = (JSONObject) msg.obj;
                    if (result != null) {
                        try {
                            if (result.getInt(Https.resultState) == Https.success) {
                                WuLian.setUserLoginParam(new Gson().fromJson(result.toString(), UserLoginParam.class));
                                // The reply JSON carries a Cookie field that VolleyTools extracts
                                // from Set-Cookie; the stored cookie is replaced with the
                                // refreshed login cookie only when the original one was non-empty.
                                if (!mCookie.equals("")) {//当Cookie无效时尝试使用登录返回的Cookie
                                    mCookie = WuLian.getInstance().getUserLoginParam().getCookie();
                                }
                                getData();
                            } else {
                                Toast.makeText(CheckSession.this.context, result.getString(Https.resultMsg), Toast.LENGTH_SHORT).show();
                                CheckSession.this.context.startActivity(new Intent(CheckSession.this.context, LoginActivity.class));
                                ((Activity) CheckSession.this.context).finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    public void getData() {
        VolleyTools vTools = new VolleyTools();
        vTools.getJsonData(context, method, URL, newHandler, 1, jsonRequest, mCookie);
    }
}
