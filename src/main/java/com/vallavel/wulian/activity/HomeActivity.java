/*
 * Hosts the main screen after login: a drawer, a five-tab pager and a Socket.IO connection that
 * receives "warningMsg" pushes, shows them as notifications and hands them to the alert tab.
 * onCreate sends users without login data away; otherwise it builds the views, asks the server for
 * the latest version (answered on handler_home with what 11) and opens the socket. Network
 * changes, onResume and reStartSocket share the mSocket, wait and on flags to tear down and
 * reconnect the socket through a one-second delayed retry, which a later teardown cancels by
 * clearing wait. The logout reply (ISRESTART), ISNONE and dialogToLogin all end in returnToLogin,
 * which clears auto-login, drops the socket and finishes.
 */
package com.vallavel.wulian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.vallavel.activity.AboutActivity;
import com.vallavel.wulian.BuildConfig;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.Home_Aera;
import com.vallavel.wulian.activity.fragment.Home_Alert;
import com.vallavel.wulian.activity.fragment.Home_Device;
import com.vallavel.wulian.activity.fragment.Home_Fertilizers;
import com.vallavel.wulian.activity.fragment.Home_Video;
import com.vallavel.wulian.adapter.Home_ViewPagerAdapter;
import com.vallavel.wulian.bean.HomeWarningPList;
import com.vallavel.wulian.bean.UpdateVersion;
import com.vallavel.wulian.http.Https;
import com.vallavel.wulian.service.Notifications;
import com.vallavel.wulian.tools.Animation_Tools;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.tools.NetworkChange;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private final String TAG = "HomeActivity";

    /**
     * Banner shown while the network listener reports status 0; tapping it opens system settings,
     * and onResume hides it again once NetManager reports a connection.
     */
    private RelativeLayout checkNetWork;            //无网络
    public Toolbar mToolbar;                        //标题栏
    public DrawerLayout mDrawerLayout;              //整个DrawerLayout的布局
    private NavigationView navigationView;          //侧滑过去布局
    /**
     * Single builder shared by logOut and exitDialog; each call overwrites its title, message and
     * buttons before showing it.
     */
    private AlertDialog.Builder dialog;             //弹出框
    private TabLayout mTabLayout;                   //Tab标签
    public ViewPager viewPager;                     //ViewPager页面切换
    private View headerView;
    /**
     * Push connection created in connetSocket and set to null only in onDestroy, which is how
     * onResume tells a destroyed socket from a merely disconnected one.
     */
    private Socket mSocket;
    /**
     * Created in findView, so it exists only on the logged-in path of onCreate.
     */
    private Notifications notifications;

    //首页的几个Fragment
    public Home_Aera mainTab_area;
    public Home_Alert mainTab_alart;
    public Home_Fertilizers mainTab_fert;
    public Home_Video mainTab_video;
    public Home_Device mainTab_device;

    private SharedPreferences spPreferences;

    /**
     * Handler message codes; logOut passes ISRESTART to the logout request, while the version
     * request uses the literal 11.
     */
    private final int ISNONE = 0;
    private final int INLOGIN = 1;
    private final int ISRESTART = 2;

    /**
     * Set once connetSocket has created and started a socket without throwing; onResume recreates
     * the socket only when this is true and mSocket is null.
     */
    private boolean on = false;
    /**
     * Gate for reStartSocket: a retry is scheduled only while this is false, and the scheduled
     * retry connects only if it is still true a second later, so clearing it cancels a pending
     * retry.
     */
    private boolean wait = true;

    /**
     * Set when the launch intent carries notification extra 2, so the version reply opens
     * VersionUpdate directly instead of prompting.
     */
    private boolean toUpdate = false;
    /**
     * 消息监听
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_home = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ISNONE:
                    // ISNONE shows the optional text carried in msg.obj, then always returns to
                    // login.
                    String results = (String) msg.obj;
                    if (results!=null){
                        showSnackbar(results);
                    }
                    returnToLogin();
                    break;
                case ISRESTART:
                    Log.i("进来了","HomeActivity 102");
                    returnToLogin();
                    break;
                // Reply to Https.getLastVersion from onCreate: the JSONObject is re-serialized for
                // Gson, stored in WuLian.updateVersion, its data is also copied into
                // com.vallavel.WuLian.updateVersion, and only then is it compared with the
                // installed version.
                case 11:
                    WuLian.updateVersion = new Gson().fromJson(((JSONObject) msg.obj).toString(), UpdateVersion.class);
                    com.vallavel.WuLian.updateVersion = WuLian.updateVersion.getData();
                    checkHasNewVersion();
                    break;
            }
        }
    };

    /**
     * 网络监听
     */
    private NetworkChange.OnNetWorkChange home_onChange = new NetworkChange.OnNetWorkChange() {
        @Override
        public void onChange(int wifi, int mobile, int none, int oldStatus, int newStatus) {
            switch (newStatus){
                case 1:
                    checkNetWork.setVisibility(View.GONE);
                    if (mSocket!=null){
                        // reStartSocket does nothing unless wait was cleared earlier; for example,
                        // after status 0 set wait to false, a change to status 1 schedules the
                        // reconnect.
                        if (oldStatus != mobile){
                            reStartSocket();
                        }
                    }
                    break;
                case 2:
                    checkNetWork.setVisibility(View.GONE);
                    if (mSocket!=null){
                        if (oldStatus != wifi){
                            // When the old status equals the mobile code, the listener and
                            // connection are dropped and wait is cleared, so the following
                            // reStartSocket is allowed to schedule a fresh connect.
                            if (oldStatus==mobile){
                                Log.i(TAG,"从移动网络切换到Wifi网络");
                                wait = false;
                                mSocket.off("warningMsg", onNewMessage);
                                mSocket.disconnect();
                            }
                            reStartSocket();
                        }
                    }
                    break;
                case 0:                                 //无网络
                    checkNetWork.setVisibility(View.VISIBLE);
                    // Clearing wait also cancels any retry posted within the last second, because
                    // that runnable checks wait before connecting.
                    wait = false;
                    if (mSocket!=null) {
                        mSocket.off("warningMsg", onNewMessage);
                        mSocket.disconnect();
                    }
                    break;
            }
        }
    };
    /**
     * Activity创建事件
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without login data nothing is built: when toPushFragment is 1 the activity only
        // finishes; otherwise SplashActivity is started with the incoming notification extra
        // forwarded.
        if (WuLian.getInstance().getUserLoginParam()==null){
            if (WuLian.toPushFragment==1){
                WuLian.toPushFragment = 2;
                WuLian.NotificationSize = 1;
                finish();
            }else {
                WuLian.toPushFragment = 2;
                WuLian.NotificationSize = 1;

                Intent intent = new Intent();
                intent.putExtra("notification",getIntent().getIntExtra("notification",0));
                intent.setClass(HomeActivity.this,SplashActivity.class);
                startActivity(intent);
                finish();
            }
        }else {
            WuLian.toPushFragment = 0;

            setContentView(R.layout.activity_home);

            // On KitKat only, fitsSystemWindows moves from the drawer layout to the coordinator
            // layout.
            if (Build.VERSION.SDK_INT==Build.VERSION_CODES.KITKAT){
                findViewById(R.id.drawer_layout).setFitsSystemWindows(false);
                findViewById(R.id.coordinatorLayout).setFitsSystemWindows(true);
            }

            spPreferences = getSharedPreferences("loginSet", MODE_PRIVATE);
            if (!initViews()) {
                finish();
            }else {
                // Extra 1 opens pager index 2, the alert tab, since tabs are added as area,
                // fertilizer, alert, video, device; extra 2 defers to the version reply through
                // toUpdate.
                if (getIntent().getIntExtra("notification",0)==1){
                    viewPager.setCurrentItem(2);
                }else if(getIntent().getIntExtra("notification",0)==2){
                    toUpdate = true;
                }

                // Asynchronous request; its answer arrives later as what 11 and runs
                // checkHasNewVersion, so toUpdate must already be set at this point.
                Https.getLastVersion(HomeActivity.this,handler_home,11);

                connetSocket();
                // Hooks home_onChange into the NetworkChange singleton; onDestroy removes it
                // again.
                registerReceiver();
            }
        }
    }

    /**
     * 检测是否有新的版本
     */
    public void checkHasNewVersion(){
        // Example: a server versionCode of 12 against an installed 11 proceeds, while equal or
        // lower does nothing. With toUpdate set, the flag is consumed once and VersionUpdate
        // opens; otherwise a notification is posted and a dialog offers to open VersionUpdate.
        if (WuLian.updateVersion.getData().getVersionCode()>BuildTools.getAppVersionCode(HomeActivity.this)){
            if (toUpdate){
                toUpdate = false;
                startActivity(new Intent(this,VersionUpdate.class));
            }else {
                notifications.setNotificationText(getResources().getString(R.string.toast_10),getResources().getString(R.string.toast_4),
                        getResources().getString(R.string.toast_11),2,710);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.toast_5)
                        .setMessage(R.string.toast_6)
                        .setPositiveButton(R.string.btn_look, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(HomeActivity.this,VersionUpdate.class));
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel,null)
                        .show();
            }
        }
    }

    /**
     * Socket连接推送
     */
    private void connetSocket() {
        String url = "";

        // Account type 1 connects with its own UUID as userId; any other type uses its super
        // user's ID, so it connects under the same userId as that super user.
        if (WuLian.getUserLoginParam().getData().getUserType()==1){
            Log.i("账户类型","开户账号");
            url = "http://iot.example:5005?userId=" + WuLian.getUserLoginParam().getData().getUserUUID();
        }else {
            Log.i("账户类型","普通账号");
            url = "http://iot.example:5005?userId=" + WuLian.getUserLoginParam().getData().getSuperUserID();
        }
        try{
            //设置强制新建连接
            IO.Options opts = new IO.Options();
            // forceNew makes the Socket.IO client build a new manager instead of reusing a cached
            // one for the same URL, so each call yields an independent connection.
            opts.forceNew = true;
            mSocket = IO.socket(url, opts);
            // The listener is bound before connect so early messages reach it; on is set only
            // after all of this succeeds, and an exception leaves it false.
            onBind();
            mSocket.connect();

            on = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定监听事件
     */
    private void onBind(){
        // Each call adds another listener, which is why the teardown paths call off before a later
        // rebind.
        mSocket.on("warningMsg", onNewMessage);
    }

    /**
     * 推送消息监听
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket.IO invokes listeners on its own thread, so notification and fragment work is
            // moved to the main thread.
            HomeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // args[0] is cast to JSONObject and re-serialized to feed Gson.
                    JSONObject data = (JSONObject) args[0];
                    Log.i("告警推送",data.toString());

                    Gson gson = new Gson();
                    HomeWarningPList homeWarningPList = gson.fromJson(data.toString(),HomeWarningPList.class);

                    // NotificationSize is post-incremented, so after a reset to 1 the first push
                    // reads 1 and the next reads 2; warnings use notification id 709, the id
                    // returnToLogin cancels.
                    notifications.setNotificationText(getResources().getString(R.string.toast_12),
                            getResources().getString(R.string.notify_1)
                                    + WuLian.NotificationSize++
                                    + getResources().getString(R.string.notify_2), homeWarningPList.getMsg(),
                            1, 709);

                    // The alert tab receives the item directly only while its init flag is false;
                    // reCreateFragmentData sets that flag after reconnects.
                    if (!mainTab_alart.isInit()) {
                        mainTab_alart.refreshData(homeWarningPList);
                    }
                }
            });
        }
    };

    /**
     * 注册网络监听
     */
    private void registerReceiver(){
        NetworkChange.getInstance().setOnNetWorkChange(home_onChange);
    }

    /**
     * 销毁网络监听
     */
    private void unregisterReceiver(){
        NetworkChange.getInstance().delOnNetWorkChange(home_onChange);
    }

    public void disConnectedSocket(){
        // Removes the listener even when already disconnected and disconnects only a live
        // connection; the socket object is kept so reStartSocket can reuse it.
        if (mSocket!= null){
            mSocket.off("warningMsg", onNewMessage);
            if (mSocket.connected()){
                mSocket.disconnect();
            }
        }
    }
    /**
     * 初始化各个控件布局
     * @return true 初始化成功 ： false 初始化失败
     */
    private boolean initViews() {
        findView();
        setTopView();
        setListener();
        return true;
    }

    /**
     * 控件查找
     */
    private void findView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        notifications = new Notifications(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        checkNetWork = (RelativeLayout) findViewById(R.id.checkNet);
        dialog = new AlertDialog.Builder(this);

        mainTab_area = new Home_Aera();
        mainTab_alart = new Home_Alert();
        mainTab_fert = new Home_Fertilizers();
        mainTab_video = new Home_Video();
        mainTab_device = new Home_Device();

        // Adapter positions follow add order: 0 area, 1 fertilizer, 2 alert, 3 video, 4 device;
        // onCreate and onNewIntent rely on index 2 being the alert tab.
        Home_ViewPagerAdapter adapter = new Home_ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(mainTab_area, getResources().getString(R.string.home_page1));
        adapter.addFragment(mainTab_fert, getResources().getString(R.string.home_page5));
        adapter.addFragment(mainTab_alart, getResources().getString(R.string.home_page2));
        adapter.addFragment(mainTab_video, getResources().getString(R.string.home_page3));
        adapter.addFragment(mainTab_device, getResources().getString(R.string.home_page4));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        //让ViewPager缓存5个界面，这样始终只会切换不会销毁重建了，也只加载一次
        viewPager.setOffscreenPageLimit(adapter.getCount());


        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        //将TabLayout和ViewPager进行关联，让两者来联动变化
        mTabLayout.setupWithViewPager(viewPager);
        // 屏幕宽度不能容纳所有的 TAB 的时候可以滚动
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        mToolbar.setTitle("");
        // The toggle ties the toolbar's navigation button to the drawer; syncState sets the icon
        // to match the drawer's current state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerToggle.syncState();
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * 初始化侧滑菜单界面
     */
    public void setTopView(){
        // Header text comes from the login data, so this runs only on the logged-in path of
        // onCreate.
        headerView = navigationView.getHeaderView(0);
        TextView textView1 = (TextView) headerView.findViewById(R.id.tv_realName);
        textView1.setText(WuLian.getInstance().getUserLoginParam().getData().getRealName());
        TextView textView2 = (TextView) headerView.findViewById(R.id.tv_accountName);
        textView2.setText(getResources().getString(R.string.account_title)
                     + WuLian.getInstance().getUserLoginParam().getData().getAccountName());

        // Only the dev build type appends a suffix and forces the label visible; other builds set
        // the text and leave visibility as the layout defines it.
        if (BuildConfig.BUILD_TYPE.equals("dev")){
            ((TextView) findViewById(R.id.version_info)).setText("V " + BuildTools.getAppVersion(this)+ getResources().getString(R.string.version_type1));
            findViewById(R.id.version_info).setVisibility(View.VISIBLE);
        }else {
            ((TextView) findViewById(R.id.version_info)).setText("V " + BuildTools.getAppVersion(this));
        }
    }

    /**
     * 设置所有控件的监听事件
     */
    public void setListener() {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.setting_app:
                        //账户信息
                        ActivityCompat.startActivity(HomeActivity.this,new Intent(HomeActivity.this, UserActivity.class),
                                Animation_Tools.scaleUpAnimation(navigationView).toBundle());
                        break;
                    case R.id.language_app:
                        //语言设置
                        ActivityCompat.startActivity(HomeActivity.this,new Intent(HomeActivity.this, LanguageActivity.class),
                                Animation_Tools.scaleUpAnimation(navigationView).toBundle());
                        break;
                    case R.id.about_app:
                        //关于app
                        ActivityCompat.startActivity(HomeActivity.this,new Intent(HomeActivity.this, AboutActivity.class),
                                Animation_Tools.scaleUpAnimation(navigationView).toBundle());
                        break;
                    // Both changing account and exiting go through a confirmation dialog first.
                    case R.id.change_acc:
                        //切换账户
                        logOut();
                        break;
                    case R.id.close_app:
                        //退出程序
                        exitDialog();
                        break;
                }

                // 关闭掉
                mDrawerLayout.closeDrawers();
                // The drawer is closed after every item, and returning true marks the item as
                // handled.
                return true;
            }
        });

        //连接无网络的情况
        checkNetWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.startActivity(HomeActivity.this,new Intent(Settings.ACTION_SETTINGS),
                        Animation_Tools.scaleUpAnimation(checkNetWork).toBundle());
            }
        });

    }


    /**
     * 注销登陆的对话框
     */
    public void logOut() {
        // Confirming sends the logout request with ISRESTART, so its reply on handler_home leads
        // to returnToLogin.
        dialog.setTitle(R.string.account_out);
        dialog.setMessage(R.string.toast_14);
        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Https.logout(HomeActivity.this,handler_home,ISRESTART);
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, null);
        dialog.show();
    }

    /**
     * 退出程序对话框
     */
    public void exitDialog() {
        dialog.setTitle(R.string.btn_out);
        dialog.setMessage(R.string.toast_13);
        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The code 100 matches no case in handleMessage, and the process exits right after
                // the request is issued.
                Https.logout(HomeActivity.this,handler_home,100);
                System.exit(0);
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, null);
        dialog.show();
    }

    /**
     * 显示提示信息
     * @param message 消息
     */
    public void showSnackbar(String message) {
        // Anchored to the drawer layout, so it needs findView to have run.
        Snackbar.make(mDrawerLayout,message,Snackbar.LENGTH_LONG).show();
    }
    /**
     * 接受到新的Intent
     * @param intent intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the existing instance is launched again: extra 1 resets the push counter,
        // closes the drawer and shows the alert tab; extra 2 opens VersionUpdate at once without a
        // version check.
        if (WuLian.getInstance().getUserLoginParam()!=null){
            if (intent.getIntExtra("notification",0)==1){
                WuLian.NotificationSize = 1;

                if (mDrawerLayout.isDrawerOpen(Gravity.START)){
                    mDrawerLayout.closeDrawers();
                }
                viewPager.setCurrentItem(2);
            }else if(intent.getIntExtra("notification",0)==2){
                startActivity(new Intent(this,VersionUpdate.class));
            }
        }

    }

    /**
     * 返回到登录界面
     */
    public void returnToLogin(){
        SharedPreferences.Editor editor = spPreferences.edit();
        // Turns off isAuto in loginSet; commit writes it synchronously before the app data is
        // reset.
        editor.putBoolean("isAuto", false);
        editor.commit();

        WuLian.getInstance().reSetData();

        //取消通知
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 709 is the id onNewMessage uses for warning push notifications.
        manager.cancel(709);

        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // The listener is removed and the socket disconnected before finish; onDestroy then closes
        // it and sets it to null.
        disConnectedSocket();

        finish();
    }

    public void dialogToLogin(String msg) {
        AlertDialog.Builder add = new AlertDialog.Builder(this);
        add.setTitle(R.string.title_3);
        add.setMessage(msg);
        add.setPositiveButton(R.string.btn_ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0,int arg1) {
                returnToLogin();
            }
        });
        // Not cancelable, so the only way out is confirming, which runs returnToLogin.
        add.setCancelable(false);
        add.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null socket with on set means onDestroy released it, so it is recreated; a null id
        // otherwise changes nothing. A socket that has an id but is no longer connected marks the
        // fragments for reload, drops its listener and schedules a reconnect with wait cleared.
        if (mSocket==null || mSocket.id()==null){
            if (mSocket==null && on){
                Log.i(TAG,"Socket被释放，重新创建Socket连接...");
                connetSocket();
            }
        }else {
            Log.i(TAG,"Socket id: " + mSocket.id());
            if (!mSocket.connected()){
                reCreateFragmentData();

                //关闭Socket
                disConnectedSocket();

                wait = false;
                reStartSocket();
            }
        }
        //重新检测网络状态
        if (checkNetWork.getVisibility()==View.VISIBLE){
            NetManager net = new NetManager();
            net.init(this);
            if (net.isNetworkConnected()){
                checkNetWork.setVisibility(View.GONE);
            }
        }
    }

    private boolean close_app = false;
    /**
     * The first back press shows a hint and arms close_app for 1200 ms; a second press inside that
     * window exits. With the account's push preference on (the default), the task only moves to
     * the back, so the activity and its socket are not destroyed; with it off, the activity
     * finishes and the process exits.
     */
    private void closeAPP() {
        if (!close_app) {
            close_app = true;
            // The preference file is named after the account name and read with the key push.
            if (getSharedPreferences(WuLian.getInstance().getUserLoginParam()
                    .getData().getAccountName(),MODE_PRIVATE).getBoolean("push", true)) {
                showSnackbar(getResources().getString(R.string.toast_15));
            } else {
                showSnackbar(getResources().getString(R.string.toast_16));
            }
            handler_home.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close_app = false;
                }
            }, 1200);
        } else if (close_app) {
            if (getSharedPreferences(WuLian.getInstance().getUserLoginParam()
                    .getData().getAccountName(),MODE_PRIVATE).getBoolean("push",true)) {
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
        // Removing pending callbacks stops a queued reStartSocket runnable from running against
        // the socket that is set to null below.
        handler_home.removeCallbacksAndMessages(null);
        if (mSocket!=null) {
            mSocket.disconnect();
            // Closing releases the socket; setting it to null is what onResume's recreate branch
            // checks.
            mSocket.close();
            mSocket = null;
        }

        unregisterReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the drawer; back closes an open drawer before falling to closeAPP; search
        // is swallowed. All three return true, and other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    closeAPP();
                }
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 重新启动Socket,确保Socket是开启状态
     */
    private void reStartSocket(){
        // Example: with wait false, a call sets wait and posts a retry; if status 0 clears wait
        // within 1000 ms, the runnable sees false and skips. A second call before then finds wait
        // true and schedules nothing, so a burst of events yields one retry.
        if (!wait) {
            if (mSocket==null){
                Log.i(TAG,"Socket对象不存在");
                return;
            }
            wait = true;
            handler_home.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (wait){
                        Log.i(TAG,"Socket连接：" + mSocket.connected());
                        Log.i(TAG,"Socket重试连接");
                        // Rebinds the listener that the teardown paths removed, reconnects, then
                        // marks the fragments for reload.
                        onBind();
                        mSocket.connect();

                        reCreateFragmentData();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 重新获取各个Fragment
     */
    private void reCreateFragmentData(){
        // Marks four tabs for reload, leaving out the fertilizer tab; for the alert tab the flag
        // also stops onNewMessage from pushing items into it.
        mainTab_area.setInit(true);
        mainTab_video.setInit(true);
        mainTab_alart.setInit(true);
        mainTab_device.setInit(true);
    }
}
