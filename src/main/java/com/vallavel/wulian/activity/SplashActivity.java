/*
 * Acts as the startup screen and chooses between automatic login and the login form. It reads the
 * language and saved credentials from "loginSet", applies the language and records whether the
 * device is a tablet. It then either posts a delayed switch to LoginActivity or calls Https.login
 * with the stored account. The handler takes the reply: on success it stores the session and opens
 * HomeActivity, passing on any notification extra; on a rejection it shows a toast and goes to the
 * login form. At each creation it also deletes .apk files from four directories on external
 * storage.
 */
package com.vallavel.wulian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.bean.UserLoginParam;
import com.vallavel.wulian.http.Https;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.tools.system_UI.Statusbar_Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoadingPage Class
 */

public class SplashActivity extends BaseActivity {
    private SharedPreferences spPreferences;
    /**
     * Milliseconds the splash stays up before the login form when no auto-login is tried.
     */
    private static final int LOAD_DISPLAY_TIME = 2500;
    /**
     * On ISNONE the handler shows a toast, clears isAuto so the next launch goes to the form, and
     * opens LoginActivity.
     */
    private final int ISNONE = 0;
    private final int INLOGIN = 1;
    private final int ISRESTART = 2;
    private boolean autoLogin = false;
    private String pwd, user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statusbar_Tools.setTranslucentStatus(this, true);
        // If this activity is not the task root but was started as the launcher's MAIN entry, the
        // app is already running; finishing here leaves the existing task as it is.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        spPreferences = getSharedPreferences("loginSet", MODE_PRIVATE);
        // Falls back to "default" when no language has been stored; it is applied before the
        // layout is set.
        WuLian.language = spPreferences.getString("language", "default");
        changeLanguage(WuLian.language);
        WuLian.isHub = BuildTools.isTablet(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_splash_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_splash);
        }
        initData();
        // Each call removes only .apk files directly inside that directory; subdirectories and
        // other files stay.
        deleteDir("WuLian/Download");
        deleteDir("WuLian");
        deleteDir("HongLine/Download");
        deleteDir("HongLine");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏");
            setContentView(R.layout.activity_login_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏");
            setContentView(R.layout.activity_login);
        }
    }



    private void initData() {
        user = spPreferences.getString("user", "");
        pwd = spPreferences.getString("pwd", "");
        autoLogin = spPreferences.getBoolean("isAuto", false);
        // The form is shown after LOAD_DISPLAY_TIME if auto-login is off, user or pwd is empty, or
        // there is no network. Setting toPushFragment to 1 keeps LoginActivity from showing
        // loginToast2.
        if (!autoLogin || user.equals("") || pwd.equals("") || !NetManager.instance().isNetworkConnected()) {
            WuLian.toPushFragment = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toLoginActivity();
                }
            }, LOAD_DISPLAY_TIME);
        } else {
            // 0 marks the auto-login path in WuLian.toPushFragment.
            if(WuLian.toPushFragment!=0){
                WuLian.toPushFragment=0;
            }
            Https.login(SplashActivity.this, user, pwd, handler, INLOGIN);
        }
    }



    /**
     * Uses a shared-element transition on R.id.name with the login transition name. Finishing is
     * delayed 1000 ms so the splash is still in place while the transition runs.
     */
    public void toLoginActivity() {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(SplashActivity.this, findViewById(R.id.name), getString(R.string.login_transitionName));
        ActivityCompat.startActivity(SplashActivity.this, new Intent(SplashActivity.this, LoginActivity.class), options.toBundle());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.finish();
            }
        }, 1000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ISNONE) {
                Toast.makeText(SplashActivity.this, R.string.toast_17, Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = spPreferences.edit();
                editor.putBoolean("isAuto", false);
                editor.commit();
                toLoginActivity();

            } else if (msg.what == INLOGIN) {
                JSONObject result = (JSONObject) msg.obj;
                if (result != null) {
                    try {
                        // A rejection leaves isAuto true in the preferences, so the next launch
                        // tries the stored account again.
                        if (result.getInt("code") != Https.success) {
                            Toast.makeText(SplashActivity.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                            toLoginActivity();
                            return;
                        }
                        WuLian.setUserLoginParam(new Gson().fromJson(result.toString(), UserLoginParam.class));

                        SharedPreferences.Editor editor = spPreferences.edit();
                        // Writes back the same values read in initData.
                        editor.putString("pwd", pwd);
                        editor.putBoolean("isAuto", true);
                        editor.putString("user", user);
                        editor.commit();

                        Intent intent = new Intent();
                        // Forwards the launch intent's notification extra, defaulting to 0.
                        intent.putExtra("notification", getIntent().getIntExtra("notification", 0));
                        intent.setClass(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        // Only the stack trace is printed; no screen is opened from this branch.
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Resolves the path under the external storage root; for example, "WuLian/Download" becomes
     * <root>/WuLian/Download. It returns early when that path is missing or is not a directory.
     */
    public static void deleteDir(String path) {
        String sdPath = Environment.getExternalStorageDirectory() + "/";
        String mpath = sdPath + path;
        File dir = new File(mpath);
        if (dir == null || !dir.exists() || !dir.isDirectory() || dir.length() <= 0) {
            return;
        } else {

            for (File file : dir.listFiles()) {
                String name = file.getName();
                // The extension is the text after the last dot, lowercased. "Update.APK" gives
                // "apk" and is deleted, while "notes.txt" gives "txt" and is kept. A name with no
                // dot gives lastIndexOf -1, so the whole name is used: a file named "apk" would
                // match.
                String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                if (end.equals("apk") || end.equals("Apk") || end.equals("aPk") || end.equals("apK") || end.equals("APk") || end.equals("ApK") || end.equals("APK") || end.equals("aPK")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Back is consumed and ignored, so the splash cannot be dismissed while it decides.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }
}
