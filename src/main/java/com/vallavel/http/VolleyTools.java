/*
 * Wraps Volley so that a JSON request's outcome arrives as an Android Message. On success the
 * message carries the parsed JSONObject under the caller's what value, and on failure it carries
 * the error text under what 0. Responses are parsed by hand so that the first Set-Cookie found in
 * the headers is copied into the JSON under "Cookie", where the login and session code read it.
 * Each call stores the target handler in instance fields that the shared listeners read. A second
 * call on the same instance before the first reply therefore redirects both replies to the second
 * handler.
 */
package com.vallavel.http;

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
import com.vallavel.WuLian;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyTools {
    private Handler handler;
    private int handlerInt;
    private final String TAG = "VolleyTools";
    // 整个进程共用一个请求队列
    private static RequestQueue mQueue;

    public void getJsonData(final Context context, int method, String URL,
                            final Handler mhandler, final int mhandlerInt, JSONObject jsonRequest, final String cookie) {

        this.handlerInt = mhandlerInt;
        this.handler = mhandler;

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, URL,
                jsonRequest, listener, errorListener) {
            //注意这里，可以设置cookie
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Only whether the cookie is empty matters here; the header value is always the
                // global WuLian.cookie. A null cookie throws at this point.
                if (!cookie.equals("")) {
                    headers.put("Cookie", WuLian.cookie);
                }
                return headers;
            }

            @Override
            protected void deliverResponse(final JSONObject response) {

                // Only delegates, so the listener below receives the parsed object.
                super.deliverResponse(response);

            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                Response<JSONObject> mResponse = null;
                try {
                    JSONObject jsonObject = new JSONObject(new String(
                            response.data, "UTF-8"));

                    // The header map is rendered with toString and searched as text. For example,
                    // "{Set-Cookie=sid=abc; path=/}" matches "Set-Cookie=sid=abc;".
                    String mHeader = response.headers.toString();
                    // 正则表达式
                    String stringRegular = "Set-Cookie.*?;";

                    Pattern pattern = Pattern.compile(stringRegular);
                    Matcher m = pattern.matcher(mHeader);

                    // Only the first match is used; without a Set-Cookie header, the JSON is
                    // returned with no "Cookie" key.
                    if (m.find()) {
                        String cookie = m.group();
                        Log.i(TAG, "Cookie：received");

                        // 去掉前缀 "Set-Cookie=" 和结尾的 ";"
                        cookie = cookie.substring(11, cookie.length() - 1);

                        jsonObject.put("Cookie", cookie);
                    }


                    // Cache headers are parsed the way Volley does by default.
                    mResponse = Response.success(
                            jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // A body that is not UTF-8 or not valid JSON becomes a ParseError, which
                    // Volley passes to errorListener.
                    mResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    mResponse = Response.error(new ParseError(je));
                }
                return mResponse;
            }

        };
        mQueue.add(jsonObjectRequest);
    }

    protected Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d("获取成功", response.toString());
            Message message = new Message();
            // Uses the handler and what value from the latest getJsonData call on this instance.
            message.what = handlerInt;
            message.obj = response;
            handler.sendMessage(message);
        }
    };

    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w("获取错误", error.getMessage(), error);
            Message msg = new Message();
            // What value 0 is reserved for failure, so callers must not use 0 as their success
            // value.
            msg.what = 0;
            // The message object is the error's text, not a JSONObject, so handlers must not cast
            // it as one.
            msg.obj = error.getMessage();
            handler.sendMessage(msg);
        }
    };
}
