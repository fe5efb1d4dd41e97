/*
 * Runs the main screen after login: a drawer, a toolbar and four tabbed fragments, plus a
 * socket.io connection that turns pushed alarm messages into notifications and alert-tab
 * refreshes. onCreate either sends the user back to SplashActivity when no login data is held, or
 * builds the views, asks the server for the latest app version over Volley, opens the socket and
 * registers a connectivity receiver. Volley replies come back through handler_home keyed by
 * message code, and these drive the version prompt and the return to LoginActivity. The receiver
 * and onResume share netWorkState and wait to decide when reStartSocket may schedule a delayed
 * reconnect, and onDestroy disconnects the socket and unregisters the receiver.
 */
package com.vallavel.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.activity.fragment.Home_Aera;
import com.vallavel.activity.fragment.Home_Alert;
import com.vallavel.activity.fragment.Home_Sensor;
import com.vallavel.activity.fragment.Home_Video;
import com.vallavel.wulian.adapter.Home_ViewPagerAdapter;
import com.vallavel.bean.PushHomeWarning;
import com.vallavel.bean.UpdateVersion;
import com.vallavel.http.VolleyTools;
import com.vallavel.service.Notifications;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.BuildConfig;
import com.vallavel.wulian.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private final String TAG = "HomeActivity";

    /**
     * Banner shown while neither mobile nor wifi is connected; tapping it opens the system
     * settings, and the receiver or onResume hides it again once a network is back.
     */
    private RelativeLayout checkNetWork;
    /**
     * One builder is shared by logOut and exitDialog, so each of them overwrites the title,
     * message and both buttons before calling show.
     */
    private AlertDialog.Builder dialog;

    public DrawerLayout mDrawerLayout;
    private NavigationView navigationView;

    private View headerView;

    private TabLayout mTabLayout;
    public ViewPager viewPager;

    public Home_Aera mainTab_area;
    public Home_Alert mainTab_alart;
    public Home_Video mainTab_video;
    public Home_Sensor mainTab_sensor;

    public AppBarLayout appBarLayout;

    public Toolbar mToolbar;

    private SharedPreferences spPreferences;
    /**
     * Message codes for handler_home: ISNONE carries an error string and ISRESTART carries the
     * logout reply; the version reply uses the literal code 11.
     */
    private final int ISNONE = 0;
    private final int INLOGIN = 1;
    private final int ISRESTART = 2;
    /**
     * Becomes true only after connetSocket has reached connect without throwing; onResume uses it
     * to rebuild the socket only when a connection had been started before.
     */
    private boolean on = false;
    /**
     * Gate for reStartSocket: a reconnect is scheduled only while this is false, and scheduling
     * sets it back to true. It starts true, so network events that arrive before any disconnect
     * schedule nothing.
     */
    private boolean wait = true;

    private Notifications notifications;
    private HomePushNetCheck myReceiver;

    private Socket mSocket;
    /**
     * Set when the activity was opened with notification extra 2, so the version reply opens
     * VersionUpdate directly instead of showing the dialog; it is cleared after one use.
     */
    private boolean toUpdate = false;

    //用来检测网络的变量
    public int wifi = 1;
    /**
     * Codes for netWorkState, the last network type the receiver acted on. It starts at none, so
     * the first mobile or wifi event always counts as a change.
     */
    public int mobile = 0;
    public int none = 2;
    public int netWorkState = none;

    /**
     * True only after the app bar has sat at offset 0 for 800 ms; any scroll away from 0 clears it
     * at once.
     */
    public boolean yesToRefush = true;

    /**
     * Handler处理消息
     */
    private Handler handler_home = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on msg.what as passed to VolleyTools.getJsonData; any other code falls
            // through the switch without any action.
            switch (msg.what) {
                case ISNONE:
                    // An error reply shows its text when present, but always goes back to the
                    // login page.
                    String errMsg = (String) msg.obj;
                    if (errMsg != null) {
                        showSnackbar(errMsg);
                    }
                    returnToLogin();
                    break;
                case ISRESTART:
                    // Logout reply: a non-zero code shows the server message before returning to
                    // login; a reply without a readable code or message only prints the exception
                    // and the user stays on this screen.
                    JSONObject signOut = (JSONObject) msg.obj;
                    if (signOut != null) {
                        try {
                            int code = signOut.getInt("code");
                            if (code != 0) {
                                showSnackbar(signOut.getString("message"));
                            }
                            returnToLogin();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 11:
                    // Version reply: the "data" object is parsed with Gson into the global
                    // WuLian.updateVersion; if the JSON has no "data" object, the case stops there
                    // without prompting.
                    JSONObject updateVersion = (JSONObject) msg.obj;
                    Gson gson = new Gson();
                    try {
                        JSONObject data = updateVersion.getJSONObject("data");
                        WuLian.updateVersion = gson.fromJson(data.toString(), UpdateVersion.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                    //判断API上版本号是否比当前APP的版本号新，是则提示升级版本
                    if (WuLian.updateVersion.getVersionCode() >= BuildTools.getAppVersionCode(HomeActivity.this)
                            && VersionUpdate.isNewerVersion(WuLian.updateVersion.getVersionName(), BuildTools.getAppVersion(HomeActivity.this))) {
                        // Opened from an update notification, the user goes straight to
                        // VersionUpdate; otherwise a notification (id 710, apart from the alarm id
                        // 709) and a dialog are both shown.
                        if (toUpdate) {
                            toUpdate = false;
                            startActivity(new Intent(HomeActivity.this, VersionUpdate.class));
                        } else {
                            notifications.setNotificationText("有新的版本可以更新了", "物联网平台发布新的版本了。", "点击前往更新软件到最新版", 2, 710);
                            new AlertDialog.Builder(HomeActivity.this).setTitle(R.string.toast_5)
                                    .setMessage(R.string.toast_6)
                                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(HomeActivity.this, VersionUpdate.class));
                                        }
                                    })
                                    .setNegativeButton("取消", null).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Posted 800 ms after the app bar returns to offset 0, and removed if the bar moves again
     * before it runs, so the flag only comes back after the bar has stayed expanded.
     */
    private Runnable setCanRefush = new Runnable() {
        @Override
        public void run() {
            yesToRefush = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without login data nothing else in this activity can be built, because the socket URI,
        // the header texts and the logout cookie all rely on it.
        if (WuLian.getInstance().userLoginParam == null) {
            //返回SplashActivity
            if (WuLian.toPushFragment == 1) {
                WuLian.toPushFragment = 2;
                WuLian.NotificationSize = 1;
                finish();
            } else {
                WuLian.toPushFragment = 2;
                WuLian.NotificationSize = 1;
                Intent startHome = new Intent();
                startHome.putExtra("notification", getIntent().getIntExtra("notification", 0));
                startHome.setClass(this, SplashActivity.class);
                startActivity(startHome);
                finish();
            }
        } else {
            WuLian.toPushFragment = 0;
            setContentView(R.layout.activity_home);

            // On API 19 only, fitsSystemWindows moves from the drawer to the coordinator layout.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                //API 19 下调整 fitsSystemWindows
                ((DrawerLayout) findViewById(R.id.drawer_layout)).setFitsSystemWindows(false);
                ((CoordinatorLayout) findViewById(R.id.coordinatorLayout)).setFitsSystemWindows(true);
            }

            spPreferences = getSharedPreferences("loginSet", MODE_PRIVATE);
            if (!initViews()) {
                finish();
            } else {
                // The listener is added only after the views are built, because handler_home and
                // setCanRefush are shared with the rest of the screen.
                appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // An offset of 0 means the bar is fully expanded; any other offset
                        // disables refresh at once and cancels a pending re-enable.
                        if (verticalOffset == 0) {
                            handler_home.postDelayed(setCanRefush, 800);
                        } else {
                            yesToRefush = false;
                            handler_home.removeCallbacks(setCanRefush);
                        }
                    }
                });

                // Page index 1 is the alert tab because of the order of the addFragment calls in
                // findView.
                if (getIntent().getIntExtra("notification", 0) == 1) {
                    viewPager.setCurrentItem(1);
                } else if (getIntent().getIntExtra("notification", 0) == 2) {
                    toUpdate = true;
                }
                // toUpdate is set before the version request, so the reply sees it. The socket is
                // created before the receiver is registered, because the receiver branches only
                // reconnect when mSocket is not null.
                getLastVersion();
                connetSocket();
                registerReceiver();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void getLastVersion() {
        String url = "http://iot.example/hdlwebapi/appversion/getLastVersion?platform=0";
        // The reply is delivered to handler_home with what = 11 and no cookie.
        new VolleyTools().getJsonData(this, Request.Method.POST, url, handler_home, 11, null, "");
    }

    //*************************************Socket相关*****************************************************
    private void connetSocket() {
        String uri;
        // Accounts of user type 1 subscribe with their own UUID; every other type subscribes with
        // the superuser id from the login data.
        if (Integer.parseInt(WuLian.userLoginParam.getUserType()) == 1) {
            //开户账号
            Log.i("账户类型", "开户账号");
            uri = "http://iotnode.example:8181?userId=" + WuLian.userLoginParam.getUserUUID();
        } else {
            //普通账号
            Log.i("账户类型", "普通账号");
            uri = "http://iotnode.example:8181?userId=" + WuLian.userLoginParam.getSuperUserID();
        }
        try {
            IO.Options opts = new IO.Options();
            // forceNew makes IO.socket build a new manager instead of reusing a cached one for the
            // same URI, so a rebuilt socket does not share state with an old one.
            opts.forceNew = true;
            mSocket = IO.socket(uri, opts);
            //开始事件的侦听
            onBind();
            //开始连接
            mSocket.connect();
            Log.i(TAG, "Socket创建连接");
            // This is reached only if creation and connect did not throw, so a failed first
            // attempt leaves on false and onResume will not retry.
            on = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBind() {
        mSocket.on("pushToWebClient", onNewMessage);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new HomePushNetCheck();
        registerReceiver(myReceiver, filter);
    }

    public void disConnectedSocket() {
        if (mSocket != null) {
            // The listener is removed before disconnecting, because reStartSocket calls onBind
            // again and would otherwise register onNewMessage a second time.
            mSocket.off("pushToWebClient", onNewMessage);
            if (mSocket.connected()) {
                mSocket.disconnect();
            }
        }
    }

    private void unregisterReceiver() {
        // myReceiver stays null when onCreate returned early, and unregistering a receiver that
        // was never registered throws, hence the check.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket callbacks run off the main thread, so the parsing, the notification and the
            // fragment update are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //解析数据
                    JSONObject rdata = (JSONObject) args[0];
                    Log.i("告警推送", rdata.toString());
                    Gson gson = new Gson();
                    PushHomeWarning pushHomeWarning = gson.fromJson(rdata.toString(), PushHomeWarning.class);
                    // The post-increment shows the current count and then raises it: with
                    // NotificationSize at 1 the text says 1 and the next push says 2. onCreate and
                    // onNewIntent reset it to 1. The notification uses id 709, which returnToLogin
                    // cancels.
                    notifications.setNotificationText("您有新的设备告警通知,请尽快查看并处理，避免损失！", "您有 " + (WuLian.NotificationSize++) + " 条新的告警信息", pushHomeWarning.getMsg(), 1, 709);
                    //刷新告警界面
                    if (!mainTab_alart.isInit) {
                        mainTab_alart.refreshData(pushHomeWarning);
                    }
                }
            });
        }
    };


    private boolean initViews() {
        // findView must run first, because setTopView and setListener use navigationView and
        // checkNetWork, which it assigns.
        findView();
        setTopView();
        setListener();
        return true;
    }

    private void findView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        notifications = new Notifications(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        checkNetWork = (RelativeLayout) findViewById(R.id.checkNet);

        dialog = new AlertDialog.Builder(this);

        // The fragment order here fixes the tab indexes that onCreate and onNewIntent use: alerts
        // are index 1.
        mainTab_area = new Home_Aera();//首页界面
        mainTab_alart = new Home_Alert();//告警界面
        mainTab_video = new Home_Video();//视频界面
        mainTab_sensor = new Home_Sensor();//全局界面

        Home_ViewPagerAdapter adapter = new Home_ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(mainTab_area, "首页");
        adapter.addFragment(mainTab_alart, "告警");
        adapter.addFragment(mainTab_video, "视频");
        adapter.addFragment(mainTab_sensor, "全局");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Keeping as many off-screen pages as there are pages retains all four fragments, so
        // reCreateFragmentData and onNewMessage always act on live fragments.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(viewPager);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mToolbar.setTitle("");
        // syncState makes the toolbar show the drawer icon in its current state; the toggle is
        // also the drawer listener so that the icon follows drawer slides.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void setTopView() {
        // Header view 0 holds the user's real name and account name, read from the login data that
        // onCreate checked.
        headerView = navigationView.getHeaderView(0);

        TextView tv_realName = (TextView) headerView.findViewById(R.id.tv_realName);
        WuLian weLian = WuLian.getInstance();
        tv_realName.setText(weLian.userLoginParam.getRealName());

        TextView tv_accountName = (TextView) headerView.findViewById(R.id.tv_accountName);
        weLian = WuLian.getInstance();
        tv_accountName.setText("账号：" + weLian.userLoginParam.getAccountName());
        // Builds of type "dev" add a developer label to the version text; every other build type
        // shows only the version.
        if (BuildConfig.BUILD_TYPE.equals("dev")) {
            TextView tv_appVersion = (TextView) findViewById(R.id.version_info);
            tv_appVersion.setText("V " + BuildTools.getAppVersion(this) + " 开发者版本");
        } else {
            TextView tv_appVersion = (TextView) findViewById(R.id.version_info);
            tv_appVersion.setText("V " + BuildTools.getAppVersion(this));
        }
    }


    public void setListener() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each chosen item closes the drawer afterwards; logout and exit only open a
                // confirmation dialog.
                switch (menuItem.getItemId()) {
                    case R.id.setting_app:
                        ActivityCompat.startActivity(HomeActivity.this, new Intent(HomeActivity.this, SettingActivity.class),
                                Animation_Tools.scaleUpAnimation(navigationView).toBundle());
                        break;
                    case R.id.about_app:
                        ActivityCompat.startActivity(HomeActivity.this, new Intent(HomeActivity.this, AboutActivity.class),
                                Animation_Tools.scaleUpAnimation(navigationView).toBundle());
                        break;
                    case R.id.change_acc:
                        logOut();
                        break;
                    case R.id.close_app:
                        exitDialog();
                        break;
                }
                mDrawerLayout.closeDrawers();
                return true;
            }
        });

        checkNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general system settings screen, with a scale-up animation starting
                // from the banner.
                ActivityCompat.startActivity(HomeActivity.this, new Intent(Settings.ACTION_SETTINGS),
                        Animation_Tools.scaleUpAnimation(checkNetWork).toBundle());
            }
        });

    }

    //******************************************点击事件********************************
    //注销账户提示
    public void logOut() {
        dialog.setTitle("注销");
        dialog.setMessage("此操作将会退出当前账号！");
        // On confirm, the logout request carries the stored cookie and its reply comes back as
        // ISRESTART, which leads to returnToLogin.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                new VolleyTools().getJsonData(HomeActivity.this, Request.Method.POST, "http://iot.example/hdlwebapi/login/out", handler_home, ISRESTART, null, WuLian.cookie);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    public void exitDialog() {
        dialog.setTitle("退出");
        dialog.setMessage("退出后将停止推送告警信息！");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The process exits right after the request is queued, so the app stops receiving
                // pushes.
                new VolleyTools().getJsonData(HomeActivity.this, Request.Method.POST, "http://iot.example/hdlwebapi/login/out", handler_home, 100, null, WuLian.cookie);
                System.exit(0);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    public void showSnackbar(String message) {
        // Anchored to the drawer layout, which is the root view available once findView has run.
        Snackbar.make(mDrawerLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Activity在栈顶时，有通知推送过来，执行 onNewIntent(Intent intent) 方法
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that arrive while no login data is held are ignored.
        if (WuLian.getInstance().userLoginParam != null) {
            if (intent.getIntExtra("notification", 0) == 1) {
                // Opening the alert tab restarts the alarm counter, and the drawer is closed first
                // so that the tab is visible.
                WuLian.NotificationSize = 1;
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                }
                viewPager.setCurrentItem(1);
            } else if (intent.getIntExtra("notification", 0) == 2) {
                // Extra 2 comes from the update notification posted in handler_home and goes
                // straight to VersionUpdate.
                startActivity(new Intent(HomeActivity.this, VersionUpdate.class));
            }
        }
    }

    /**
     * 清除数据，返回登陆页
     */
    public void returnToLogin() {
        // Turns auto login off, resets the global login data and cancels the alarm notification
        // before LoginActivity starts; the socket is closed before finish, so no pushes arrive
        // after logout.
        SharedPreferences.Editor editor = spPreferences.edit();
        editor.putBoolean("isAuto", false);
        editor.commit();
        WuLian.getInstance().reSetData();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(709);
        Intent returnLogin = new Intent();
        returnLogin.setClass(HomeActivity.this, LoginActivity.class);
        startActivity(returnLogin);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        disConnectedSocket();
        finish();
    }

    /**
     * 提示对话框，确定后返回登陆页
     */
    public void dialogToLogin(String msg) {
        // The dialog cannot be cancelled, so its only exit is the confirm button, which always
        // leads back to login.
        AlertDialog.Builder add = new AlertDialog.Builder(HomeActivity.this);
        add.setTitle("提示");
        add.setMessage(msg);
        add.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                returnToLogin();
            }
        });
        add.setCancelable(false);
        add.show();
    }

    /**
     * 主页的网络监听类，只有wifi改变、移动数据改变才会监听到
     */
    public class HomePushNetCheck extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only mobile and wifi are checked, so any other connection type counts as no network.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
            // do/while(false) works as a breakable block: the first branch that matches wins.
            // Mobile is checked before wifi, so when both report connected the state becomes
            // mobile.
            do {
                //判断是否无网络
                if (!mobConnected && !wifiConnected) {
                    Log.i(TAG, "网络不可以用");
                    checkNetWork.setVisibility(View.VISIBLE);
                    // Clearing wait here allows the next change to a connected network to schedule
                    // a reconnect; a reconnect already pending sees wait false and does nothing.
                    wait = false;
                    netWorkState = none;
                    if (mSocket != null) {
                        mSocket.off("pushToWebClient", onNewMessage);
                        mSocket.disconnect();
                        Log.i(TAG, "Socket已断开");
                    }
                    break;
                }
                // 取得移动网络连接的状态
                if (mobConnected) {
                    Log.i(TAG, "仅移动网络可用");
                    checkNetWork.setVisibility(View.GONE);
                    if (mSocket != null) {
                        // A reconnect is requested only on a real change of type, and wait is not
                        // cleared here. Trace from start: wait is true and the state is none, then
                        // a mobile event sets the state to mobile, and reStartSocket returns
                        // without scheduling anything.
                        if (netWorkState != mobile) {
                            netWorkState = mobile;
                            reStartSocket();
                        }
                    }
                    break;
                }
                // 取得Wifi连接的状态
                if (wifiConnected) {
                    Log.i(TAG, "Wifi网络可用");
                    checkNetWork.setVisibility(View.GONE);
                    if (mSocket != null) {
                        if (netWorkState != wifi) {
                            // Moving from mobile to wifi tears the old connection down first and
                            // clears wait, so the call below schedules a reconnect over wifi.
                            if (netWorkState == mobile) {
                                Log.i(TAG, "从移动网络转换到Wifi网络");
                                wait = false;
                                mSocket.off("pushToWebClient", onNewMessage);
                                mSocket.disconnect();
                            }
                            netWorkState = wifi;
                            reStartSocket();
                        }
                    }
                    break;
                }

            } while (false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A socket with an id that is no longer connected is torn down and reconnected after the 1
        // s delay, and the fragments reload their data.
        if (mSocket != null && mSocket.id() != null) {
            Log.i(TAG, "Socket id: " + mSocket.id());
            if (!mSocket.connected()) {
                reCreateFragmentData();
                disConnectedSocket();
                //断开连接，重新创建新的连接
                wait = false;
                reStartSocket();
            }
        } else {
            // A null socket with on still true means a connection had been started, so it is built
            // again from the login data.
            if (mSocket == null && on) {
                Log.i(TAG, "Socket被释放，重新创建Socket连接...");
                connetSocket();
            }
        }

        // The banner is checked again on resume, because network changes may have happened while
        // the activity was paused.
        if (checkNetWork.getVisibility() == View.VISIBLE) {
            NetManager checkNet = new NetManager();
            checkNet.init(this);//初始化网络状态检查器管理类
            if (checkNet.isNetworkConnected()) {
                checkNetWork.setVisibility(View.GONE);
            }
        }

    }

    private boolean close_app = false;

    private void closeAPP() {
        // The first back press arms close_app and shows a hint; a second press within 1200 ms acts
        // on it. After 1200 ms the posted runnable disarms it, so a later press starts over.
        if (!close_app) {
            close_app = true;
            // With the "push" preference on (its default), the task only moves to the background
            // so that the socket can keep receiving; with it off, the process exits.
            if (getSharedPreferences("loginSet", MODE_PRIVATE).getBoolean("push", true)) {
                showSnackbar("再按一次转到后台.");
            } else {
                showSnackbar("再按一次退出程序.");
            }
            handler_home.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close_app = false;
                }
            }, 1200);

        } else if (close_app) {
            if (getSharedPreferences("loginSet", MODE_PRIVATE).getBoolean("push", true)) {
                moveTaskToBack(true);
            } else {
                finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the socket and removes the receiver, so that neither calls back into a
        // destroyed activity.
        disConnectedSocket();
        unregisterReceiver();
    }

    //重写系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean ret = true;
        switch (keyCode) {
            // Back first closes an open drawer and only otherwise goes through the double-press
            // exit.
            case KeyEvent.KEYCODE_BACK:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    closeAPP();
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;
            // Search is consumed with no action; every other key goes to the default handling.
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    private void reStartSocket() {
        // Reconnection is debounced: wait is set at once and the connect runs 1000 ms later, only
        // if wait is still true. If the network drops in that time, the receiver clears wait and
        // the pending connect is skipped.
        if (!wait) {
            if (mSocket == null) {
                Log.i(TAG, "Socket对象不存在");
            } else {
                wait = true;//限制本APP短时间不能连接太快
                handler_home.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wait) {
                            Log.i(TAG, "Socket连接：" + mSocket.connected());
                            Log.i(TAG, "Socket重试连接");
                            // The listener is bound again because every disconnect path removes it
                            // first.
                            onBind();
                            mSocket.connect();
                            reCreateFragmentData();
                        }
                    }
                }, 1000);
            }
        }
    }

    private void reCreateFragmentData() {
        // All four fragments are marked for reloading, but only the first visible one, checked in
        // the order area, alert, video, sensor, reloads now.
        mainTab_area.isInit = true;
        mainTab_video.isInit = true;
        mainTab_alart.isInit = true;
        mainTab_sensor.isInit = true;

        if (mainTab_area.getUserVisibleHint()) {
            mainTab_area.showData();
        } else if (mainTab_alart.getUserVisibleHint()) {
            mainTab_alart.showData();
        } else if (mainTab_video.getUserVisibleHint()) {
            mainTab_video.showData();
        } else if (mainTab_sensor.getUserVisibleHint()) {
            mainTab_sensor.showData();
        }
    }

}
