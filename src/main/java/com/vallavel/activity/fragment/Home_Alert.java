/*
 * Shows the list of warnings in a fragment, loaded by one request whose reply arrives on
 * handler_alert as what 1, or what 0 on failure. The same gate as the area tab applies: showData
 * calls getData only while isInit is true, and failure or being offline re-arms it. A successful
 * reply replaces list, and fillData builds a new adapter with a one- or two-column layout chosen
 * by orientation. refreshData inserts a pushed warning at the top of the current adapter without
 * reloading.
 */
package com.vallavel.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.activity.HomeActivity;
import com.vallavel.adapter.Home_AlertAdapter;
import com.vallavel.bean.HomeAlertList;
import com.vallavel.bean.PushHomeWarning;
import com.vallavel.http.VolleyTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Alert extends Fragment {

    private RecyclerView lv_alert;
    /**
     * Null until the first successful fill; refreshData checks for that.
     */
    public Home_AlertAdapter alertListAdapter;
    private List<HomeAlertList> list;
    /**
     * Load gate: true after inflation, failure or offline, false once showData has started a load.
     */
    public boolean isInit;
    private SwipeRefreshLayout swipeRefreshLayout_alert;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isInit = true;
        return inflater.inflate(R.layout.fragment_home_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        lv_alert = (RecyclerView) getActivity().findViewById(R.id.lv_alert);
        lv_alert.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout_alert = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_alert);
        swipeRefreshLayout_alert.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh calls getData at once, without the area tab's one-second delay.
        swipeRefreshLayout_alert.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeRefreshLayout_alert.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Reporting that the child can scroll up blocks the pull gesture, so refresh works
                // only while yesToRefush is true.
                return !((HomeActivity) getActivity()).yesToRefush;
            }
        });
    }

    public void getData() {
        ((TextView) getActivity().findViewById(R.id.londing_alert)).setVisibility(View.VISIBLE);
        if (!NetManager.instance().isNetworkConnected()) {
            ((TextView) getActivity().findViewById(R.id.londing_alert)).setVisibility(View.GONE);
            swipeRefreshLayout_alert.setRefreshing(false);
            isInit = true;
        } else {
            // The application instance is the request context; a reply comes back as what 1.
            new VolleyTools().getJsonData(WuLian.getInstance(), Request.Method.POST, "http://api.service.example/hdlwebapi/warning/getList", handler_alert, 1, null, WuLian.cookie);
        }
    }

    private Handler handler_alert = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null activity means the fragment is detached; the reply is dropped.
            if (getActivity() == null) {
                return;
            }
            swipeRefreshLayout_alert.setRefreshing(false);
            if (msg.what == 0) {
                ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                ((TextView) getActivity().findViewById(R.id.londing_alert)).setVisibility(View.GONE);
                isInit = true;
            } else if (msg.what == 1) {
                ((TextView) getActivity().findViewById(R.id.londing_alert)).setVisibility(View.GONE);
                JSONObject jsonObject = (JSONObject) msg.obj;
                if (jsonObject != null) {
                    try {
                        // A nonzero code only shows the server's message and keeps the current
                        // adapter.
                        if (jsonObject.getInt("code") != 0) {
                            ((HomeActivity) getActivity()).showSnackbar(jsonObject.getString("message"));
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // A new list per reply, so rows from the previous load are dropped.
                            list = new ArrayList<>();
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = jsonArray.getJSONObject(i);
                                HomeAlertList homeAlertList = gson.fromJson(data.toString(), HomeAlertList.class);
                                list.add(homeAlertList);
                            }
                            fillData();
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed; fillData is not called and the screen
                        // keeps its previous adapter.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only after a fill: a landscape 2-column grid, a portrait single-column list; other
        // orientations keep the current manager.
        if (lv_alert != null && alertListAdapter != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("切换", "-横屏");
                lv_alert.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("切换", "-竖屏");
                lv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }
    }

    /**
     * Needs list from a successful reply; a new adapter replaces the old one on each call.
     */
    public void fillData() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lv_alert.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lv_alert.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        alertListAdapter = new Home_AlertAdapter(getActivity(), list);
        lv_alert.setAdapter(alertListAdapter);
        // The empty label shows only when the reply held no warnings.
        if (list.size() > 0) {
            ((TextView) getActivity().findViewById(R.id.empty_alert)).setVisibility(View.GONE);
        } else {
            ((TextView) getActivity().findViewById(R.id.empty_alert)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the pushed warning's fields onto a new row.
     */
    public void refreshData(PushHomeWarning pushHomeWarning) {
        HomeAlertList homeAlertList = new HomeAlertList();
        homeAlertList.setBlockname(pushHomeWarning.getBlockname());
        homeAlertList.setRegionName(pushHomeWarning.getRegionName());
        homeAlertList.setSensorName(pushHomeWarning.getSensorName());
        homeAlertList.setTime(pushHomeWarning.getWarningTime());
        homeAlertList.setWarningType(pushHomeWarning.getWarningType());
        homeAlertList.setWarnVal(pushHomeWarning.getWarnVal());
        // Pattern ##0.00 keeps at least one integer digit and exactly two decimals: 3.14159
        // becomes "3.14", 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        String sensorVal = df.format(pushHomeWarning.getSensorVal());
        homeAlertList.setSensorVal(sensorVal);
        // Before the first fill there is no adapter, and the pushed warning is not kept.
        if (alertListAdapter != null) {
            alertListAdapter.addData(0, homeAlertList);
            // Scrolls to the top so the inserted row is in view.
            lv_alert.smoothScrollToPosition(0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    public void showData() {
        // Clearing isInit before getData means repeated resume and visibility calls start at most
        // one load until a failure sets it back.
        if (isInit) {
            isInit = false;
            getData();
        }
    }
}
