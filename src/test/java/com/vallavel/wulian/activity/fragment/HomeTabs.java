/*
 * Shared setup for the Home tab tests. login starts the StubServer, calls Https.login, waits for
 * the reply and stores the parsed UserLoginParam in WuLian. home then builds a HomeActivity
 * through Robolectric, and open selects a tab by index. Each controller that home creates is kept
 * in a static list, so the next call pauses, stops and destroys the previous Home first.
 * openOffline clears the shadow network while Home is created, then restores it before selecting
 * the tab. text reads a TextView from a RecyclerView row that has been laid out.
 */
package com.vallavel.wulian.activity.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.HomeActivity;
import com.vallavel.wulian.bean.UserLoginParam;
import com.vallavel.wulian.http.Https;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Home各Tab测试的共用步骤：启动替身服务器，像LoginActivity那样登录，打开Home并选中一个Tab
 */
public class HomeTabs {
    /**
     * Holds at most one entry, because home clears it before adding the new controller. It is
     * static, so a Home left open by an earlier call is still reachable here and gets closed by
     * the next call to home.
     */
    private static final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    /**
     * Logs in, builds Home with no intent, then selects the tab at index tab. TabLayout.getTabAt
     * returns null for an index past the last tab, so an out-of-range index ends in a
     * NullPointerException.
     */
    public static HomeActivity open(String user, String pwd, int tab) throws Exception {
        login(user, pwd);
        HomeActivity home = home(null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        return home;
    }

    /** 没有网络时打开Home（各页第一次取数据时都没网），网络恢复后再选中一个Tab */
    public static HomeActivity openOffline(String user, String pwd, int tab) throws Exception {
        login(user, pwd);
        // The active NetworkInfo is saved before it is cleared, so the same object can be put back
        // afterwards.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        net.setActiveNetworkInfo(null);
        HomeActivity home = home(null);
        // Runs the work Home posted to the main looper while the network is still cleared, so
        // those posted loads also see no connection. Restoring the network before this call would
        // let them succeed.
        ShadowLooper.idleMainLooper();
        // The network is restored only now, so the tab selection that follows is what has to
        // trigger the load while online.
        net.setActiveNetworkInfo(online);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        return home;
    }

    /**
     * The one-element array lets the anonymous Handler hand msg.obj back to this method, because
     * Https.login delivers its reply through the Handler instead of returning it.
     */
    private static void login(String user, String pwd) throws Exception {
        StubServer.start();
        final Object[] reply = new Object[1];
        Https.login(RuntimeEnvironment.getApplication(), user, pwd, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        }, 1);
        // Waits until the Handler has stored a reply. Parsing before that point would call
        // toString on null.
        TestUtil.waitUntil("登录", () -> reply[0] != null);
        // The reply's text is parsed as JSON into UserLoginParam and stored before any Home is
        // built by the callers.
        WuLian.setUserLoginParam(new Gson().fromJson(reply[0].toString(), UserLoginParam.class));
    }

    /** 打开Home；先关掉之前打开的Home，免得它们的推送连接收到后面测试的报警 */
    public static HomeActivity home(Intent intent) {
        // Each earlier Home goes through pause, stop and destroy, in the reverse order of the
        // lifecycle that setup drove forward.
        for (ActivityController<HomeActivity> c : opened) {
            c.pause().stop().destroy();
        }
        // Cleared so that a destroyed controller is not closed a second time on the next call.
        opened.clear();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent);
        opened.add(controller);
        // setup() drives create, start, postCreate, resume and visible, so the returned Home is
        // already on screen.
        return controller.setup().get();
    }

    /** 列表第position行里id的文字，该行还没布局时为"" */
    public static String text(RecyclerView list, int position, int id) {
        // This returns null for a row that is not laid out yet. Callers therefore poll until the
        // text matches instead of asserting at once. An id that is missing from the row makes
        // findViewById return null, and the dereference then throws.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
