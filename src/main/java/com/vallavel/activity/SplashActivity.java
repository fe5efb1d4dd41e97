/*
 * Shows the splash screen and decides where the user goes next. A second launcher start on a
 * running task is dropped. Otherwise it reads the saved credentials and either auto-logs in
 * through LoginTools or opens LoginActivity after a delay. The login reply comes back as a message
 * to the handler. On success it stores the cookie, city and parsed login parameters on WuLian's
 * shared static fields and opens HomeActivity. Any failure leads to LoginActivity instead. It also
 * deletes .apk files from four external-storage folders, and the back key is swallowed.
 */
package com.vallavel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.bean.UserLoginParam;
import com.vallavel.http.LoginTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * splash启动画面
 */
public class SplashActivity extends BaseActivity {
    
    /**
     * Holds the "loginSet" preferences opened in initData; the handler writes through it, so
     * initData must run before any login message arrives.
     */
    private SharedPreferences spPreferences;
    private String user;
    private String pwd;
    /**
     * Codes the handler compares with msg.what; INLOGIN is also passed to LoginTools.login, and
     * the handler treats a message with that code as the login reply.
     */
    private final int ISNONE = 0;
    private final int INLOGIN = 1;
    private final int ISRESTART = 2;
    // 加载页面停留的时间
    private static final int LOAD_DISPLAY_TIME = 2500;

    /** 是否自动登录*/
    private boolean autoLogin = false;
    
    /**
     * 横竖屏响应
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps in the login layout, not the splash one, for the new orientation; any other
        // orientation value leaves the current view in place.
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏");
            setContentView(R.layout.activity_login_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏");
            setContentView(R.layout.activity_login);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root activity started by the launcher's MAIN intent means the app's task already
        // exists underneath, so this copy finishes and the existing screens show again.
        if (!isTaskRoot()) {
            final Intent mainIntent = getIntent();
            final String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Logs the channel value from the manifest meta-data; getApplicationMetaValue yields "" if
        // the package lookup fails.
        Log.i("应用安装渠道", getApplicationMetaValue("UMENG_CHANNEL"));

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_splash_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_splash);
        }

        initData();

        // Each subfolder is cleared before its parent; only files ending in apk are removed, and
        // folders stay.
        deleteDir("WuLian/Download");
        deleteDir("WuLian");
        deleteDir("HongLine/Download");
        deleteDir("HongLine");
    }

    private void initData() {
        spPreferences = getSharedPreferences("loginSet", MODE_PRIVATE);
        user = spPreferences.getString("user", "");
        pwd = spPreferences.getString("pwd", "");
        autoLogin = spPreferences.getBoolean("isAuto", false);
        // Saved values default to "", so empty user or pwd means nothing was stored; all four
        // conditions must hold for auto-login.
        if(autoLogin && !user.equals("") && !pwd.equals("") && NetManager.instance().isNetworkConnected()){
            // Auto-login leaves toPushFragment at 0, while the fallback branch sets it to 1.
            if (WuLian.toPushFragment != 0) {
                WuLian.toPushFragment = 0;
            }
            // The result arrives asynchronously through handler; the splash stays up until then.
            new LoginTools().login(this, user, pwd, handler, INLOGIN);
        } else {
            // 不满足自动登录条件,延时跳转到登录页
            WuLian.toPushFragment = 1;
            // Keeps the splash visible for 2500 ms before moving on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toLoginActivity();
                }
            }, LOAD_DISPLAY_TIME);
        }
    }

    public void toLoginActivity(){
        // Shared-element transition that carries the R.id.name view into LoginActivity under the
        // resource transition name.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.name), getString(R.string.login_transitionName));
        ActivityCompat.startActivity(this, new Intent(this, LoginActivity.class), options.toBundle());// 启动另一个Activity
        // Finishing waits 1 s, so this activity and its source view still exist while the
        // transition starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
    
    /** 消息处理 */
    private Handler handler = new Handler() {
        // Created with the no-argument constructor during construction, so messages run on the
        // main thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Connection failure turns off isAuto, so the next start skips auto-login and uses the
            // delayed path to the login screen.
            if(msg.what == ISNONE){
                Toast.makeText(SplashActivity.this, "连接服务器失败！",Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = spPreferences.edit();// 获取编辑器
                editor.putBoolean("isAuto", false);
                editor.commit();// 提交修改
                toLoginActivity();
            } else if(msg.what == INLOGIN){
                JSONObject result = (JSONObject) msg.obj;
                if(result != null){
                    try {
                        // A nonzero "code" means the server refused; its "message" is shown.
                        if(result.getInt("code") != 0){
                            Toast.makeText(SplashActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                            toLoginActivity();
                        }else {
                            // Success path: "Cookie", "data" and "data.city" must all be present,
                            // otherwise the JSONException branch sends the user to login.
                            WuLian.cookie = result.getString("Cookie");
                            JSONObject data = result.getJSONObject("data");
                            WuLian.cityName = data.getString("city");
                            WuLian.getInstance().userLoginParam = new Gson().fromJson(data.toString(), UserLoginParam.class);
                            SharedPreferences.Editor editor = spPreferences.edit();// 获取编辑器
                            editor.putString("pwd", pwd);
                            editor.putBoolean("isAuto", true); // 是否自动登录
                            editor.putString("user", user);
                            editor.commit();// 提交修改
                            Intent intent = new Intent();
                            // Passes on the "notification" extra this activity was started with,
                            // defaulting to 0.
                            intent.putExtra("notification", getIntent().getIntExtra("notification",0));
                            intent.setClass(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        toLoginActivity();
                    }
                }
            }
        }
    };
    
    /**
     * 清空指定目录下的所有本APP的安装包
     * @param path
     */
    public static void deleteDir(String path) {
        // Paths are relative to the external storage root, e.g. "a/b" becomes the root plus
        // "/a/b".
        String sdPath = Environment.getExternalStorageDirectory() + "/";
        String mpath = sdPath + path;
        File dir = new File(mpath);
        if (dir == null || !dir.exists() || !dir.isDirectory() || dir.length() <= 0)
                return ;
        for (File file : dir.listFiles()) {
            String name = file.getName();
            // Takes the text after the last dot, lowercased; a name with no dot gives the whole
            // name, since lastIndexOf returns -1. Example: "Setup.APK" gives "apk".
            String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();// 转小写
            if (end.equals("apk") || end.equals("Apk") || end.equals("aPk") || end.equals("apK") || end.equals("APk") || end.equals("ApK") || end.equals("APK") || end.equals("aPK")) {
                file.delete();
            }
        }
    }
    
    private String getApplicationMetaValue(String name) {
        ApplicationInfo appInfo;
        String value = "";
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the package is not found, value stays "".
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // 未能找到包名
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the user cannot leave the splash with the back key.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
