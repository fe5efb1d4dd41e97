/*
 * Builds a login body with the account, the password and rememberMe set to true, then posts it to
 * the login URL through VolleyTools. It passes an empty cookie, so no Cookie header goes out, and
 * the reply or error reaches the given handler under handlerMsg or 0.
 */
package com.vallavel.http;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTools {

    public void login(Context context, String accountName, String loginPassword, Handler handler, int handlerMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("accountName", accountName);
            obj.put("loginPassword", loginPassword);
            obj.put("rememberMe", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyTools volleyTools = new VolleyTools();
        volleyTools.getJsonData(context, Request.Method.POST, Https.loginURL, handler, handlerMsg, obj, "");
    }
}
