/*
 * Shows the controller device list and keeps each row's switch state current through a Socket.IO
 * connection. getData posts a request through VolleyTools with handler_sensor as the reply target.
 * A what-1 reply is parsed by Gson into list, fillData builds the adapter, and startSocket opens a
 * socket keyed by the distinct gateway serials. Socket listeners hand their work to
 * handler_sensor, which runs on the main looper and updates the adapter's items. isInit gates
 * loading: it is set when the view is created, when a load fails and when a socket has dropped,
 * and showData clears it just before fetching.
 */
package com.vallavel.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.WuLian;
import com.vallavel.activity.HomeActivity;
import com.vallavel.adapter.Home_SensorAdapter;
import com.vallavel.bean.HomeDeviceList;
import com.vallavel.http.VolleyTools;
import com.vallavel.wulian.tools.DialogTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Sensor extends Fragment {
    private RecyclerView lv_control;
    private Home_SensorAdapter homeControlList;
    private SwipeRefreshLayout swipeRefreshLayout_control;
    /**
     * True when the next showData call must fetch the list again; getData never sets it on
     * success, so a loaded tab is not refetched on every visibility change.
     */
    public boolean isInit;
    private List<HomeDeviceList> list;
    /**
     * Replaced after each successful load; getData and onDestroyView detach the listeners before
     * disconnecting the previous instance.
     */
    public Socket mSocket_sensor;
    /**
     * Text taken from a what-101 message and read later by runnableToast, so it must be set before
     * that runnable is posted.
     */
    public String toast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh view has no adapter or data, so the first time the tab becomes visible must
        // trigger a load.
        isInit = true;
        return inflater.inflate(R.layout.fragment_home_sensor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    //socket
    public void startSocket() {
        // Reads list, so it must only run after the what-1 branch has filled it. With no devices,
        // no socket is opened.
        if (list.size() != 0) {
            // Devices sharing a gateway are collapsed to one serial, keeping first-seen order.
            List<String> gatewaySNs = new ArrayList<>();
            for (HomeDeviceList item : list) {
                if (!gatewaySNs.contains(item.getGatewaySN())) {
                    gatewaySNs.add(item.getGatewaySN());
                }
            }
            // Serials are joined with underscores: serials A, B, A give gatewaySNs [A, B], then
            // "A_B_", and the trailing underscore is cut to leave "A_B".
            String result = "";
            for (String item : gatewaySNs) {
                result += item + "_";
            }
            if (gatewaySNs.size() > 0) {
                result = result.substring(0, result.length() - 1);
            }
            try {
                IO.Options opts = new IO.Options();
                // forceNew gives every call its own connection, not a shared one, since the
                // previous socket was already disconnected in getData.
                opts.forceNew = true;
                mSocket_sensor = IO.socket("http://iotnode.farm.example:5004?gatewaySNs=" + result, opts);
                // Listeners are attached before connect so that no event arriving right after the
                // connection is lost.
                onBind();
                mSocket_sensor.connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(mSocket_sensor!=null) {
                // A socket that already has an id but reports not connected is treated as dropped,
                // so the next showData reloads the list and reconnects.
                if (mSocket_sensor.id() != null && !mSocket_sensor.connected()) {
                    Log.i("全局设备", "Scoket断开连接，刷新数据并重连...");
                    isInit = true;
                }
            }
            showData();
        }
    }

    /**
     * Clearing isInit before getData keeps repeated visibility hints from firing duplicate
     * requests while one is in flight.
     */
    public void showData() {
        if (isInit) {
            isInit = false;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //断开Socket连接
        if (mSocket_sensor != null) {
            // Listeners are removed first so that late events do not post work that touches views
            // of a destroyed fragment.
            onUnBind();
            mSocket_sensor.disconnect();
        }
    }

    /**
     * Both listeners are fields, so onUnBind can remove the very same instances it added here.
     */
    public void onBind() {
        mSocket_sensor.on("controllerStatus", controllerStatus);
        mSocket_sensor.on("controlledResult", controlledResult);
    }

    public void onUnBind() {
        mSocket_sensor.off("controllerStatus", controllerStatus);
        mSocket_sensor.off("controlledResult", controlledResult);
    }

    private Emitter.Listener controllerStatus = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The first event argument must be a JSONObject. The work is passed on as what 100 so
            // that item state is changed only on the main thread.
            JSONObject jsonObject = (JSONObject) args[0];
            Log.i("所有设备详细状态", "" + jsonObject.toString());
            Message mm = new Message();
            mm.what = 100;
            mm.obj = jsonObject;
            handler_sensor.sendMessage(mm);
        }
    };

    private Emitter.Listener controlledResult = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Declared final because the posted Runnable below reads it.
            final JSONObject jsonObject = (JSONObject) args[0];
            Log.i("单路控制详细内容", "" + jsonObject.toString());
            try {
                // On a false result, a toast is shown and runnableUi clears the adapter's pending
                // timeout and redraws the list without changing any item.
                if (!jsonObject.getBoolean("result")) {
                    Log.i("Sensor控制", "控制失败");
                    handler_sensor.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "控制失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    handler_sensor.post(runnableUi);
                } else {
                    handler_sensor.post(new Runnable() {
                        @Override
                        public void run() {
                            // A row matches when gatewaySN, controller serial (ctlSN) and channel
                            // (devNO) all equal the result's fields.
                            List<HomeDeviceList> list = homeControlList.getList();
                            try {
                                for (HomeDeviceList item : list) {
                                    if (item.getGatewaySN().equals(jsonObject.getString("gatewaySN"))//判断是哪个控制盒，设备
                                            && item.getControlEquipmentSN() == jsonObject.getInt("ctlSN")
                                            && item.getChannel() == jsonObject.getInt("devNO")) {
                                        Log.i("修改前设备开关状态", "" + item.getEquipmentState());
                                        // Rows are tagged with gateway serial, controller serial
                                        // and channel concatenated: gateway G1, controller 3 and
                                        // channel 2 give the tag "G132".
                                        TextView state = (TextView) lv_control.findViewWithTag(item.getGatewaySN() + String.valueOf(item.getControlEquipmentSN()) + String.valueOf(item.getChannel()));
                                        // The state shown in the row is flipped: a label reading 关
                                        // sets state 1, and any other label sets state 0.
                                        if (state.getText().toString().trim().equals("关")) {
                                            item.setEquipmentState(1);
                                        } else {
                                            item.setEquipmentState(0);
                                        }
                                    }
                                }
                                homeControlList.setList(list);
                                homeControlList.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Runs for both outcomes: the adapter's progress dialog is closed two seconds
                // after any control result.
                handler_sensor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeControlList.progressDialog.dismiss();
                    }
                }, 2000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Bound to the main looper, so handleMessage and every runnable posted here run on the UI
     * thread. Message codes: 0 is a failed request, 1 is the list reply, 100 is a pushed status
     * and 101 is text to show.
     */
    private Handler handler_sensor = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has detached are dropped.
            if (getActivity() == null) {
                return;
            }
            // Stops the pull-to-refresh spinner for every message type, including socket pushes.
            swipeRefreshLayout_control.setRefreshing(false);
            //获取设备数据失败
            if (msg.what == 0) {
                ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                ((TextView) getActivity().findViewById(R.id.londing_control)).setVisibility(View.GONE);
                // Re-arms loading so that the next time the tab is shown, the request is tried
                // again.
                isInit = true;
                //获取设备数据成功
            } else if (msg.what == 1) {
                ((TextView) getActivity().findViewById(R.id.londing_control)).setVisibility(View.GONE);
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // A non-zero code shows the server's message and keeps the old list, adapter
                    // and socket.
                    if (jsonObject.getInt("code") != 0) {
                        ((HomeActivity) getActivity()).showSnackbar(jsonObject.getString("message"));
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is rebuilt from scratch on each load, not appended to.
                        list = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            HomeDeviceList homeDeviceList = gson.fromJson(data.toString(), HomeDeviceList.class);
                            list.add(homeDeviceList);
                        }
                        // fillData comes first so that the adapter exists before the socket can
                        // deliver status pushes.
                        fillData();
                        startSocket();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //控制盒返回的设备详细状态
            } else if (msg.what == 100) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // deviceStatus maps channel numbers, as strings, to states. For example,
                    // {"1":1,"2":0} sets a matching item on channel 2 to 0. Channels absent from
                    // the map keep their state.
                    JSONObject status1 = jsonObject.getJSONObject("deviceStatus");
                    Log.i("推送的设备控制状态", "" + status1);
                    Gson gson = new Gson();
                    Map<String, Integer> status = gson.fromJson(status1.toString(), new TypeToken<Map<String, Integer>>() {
                    }.getType());
                    for (HomeDeviceList item : homeControlList.getList()) {
                        if (item.getGatewaySN().equals(jsonObject.getString("gatewaySN"))) {
                            Log.i("设备开关状态", "" + item.getEquipmentState());
                            String key = String.valueOf(item.getChannel());
                            if (item.getControlEquipmentSN() == jsonObject.getInt("controllerSN") && status.containsKey(key)) {
                                Integer controlstate = status.get(key);
                                item.setEquipmentState(controlstate);
                            }
                        }
                    }
                    // runnableUi redraws the list and also cancels the adapter's pending timeout
                    // runnable.
                    handler_sensor.post(runnableUi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 101) {
                // A what-101 message must carry a String in obj.
                toast = (String) msg.obj;
                handler_sensor.post(runnableToast);
            }
        }
    };

    /**
     * The old socket is closed first because a successful reply opens a new one in startSocket.
     */
    public void getData() {
        //断开原有Socket连接
        if (mSocket_sensor != null) {
            onUnBind();
            mSocket_sensor.disconnect();
        }
        ((TextView) getActivity().findViewById(R.id.londing_control)).setVisibility(View.VISIBLE);
        // Offline, no request is sent: the loading label and spinner are cleared and isInit is
        // re-armed so that a later showing retries.
        if (!NetManager.instance().isNetworkConnected()) {
            ((TextView) getActivity().findViewById(R.id.londing_control)).setVisibility(View.GONE);
            swipeRefreshLayout_control.setRefreshing(false);
            isInit = true;
        } else {
            // The 1 is the what code that handleMessage treats as the list reply. Its what-0
            // branch covers a failed request.
            new VolleyTools().getJsonData(getActivity(), Request.Method.POST, "http://iot.farm.example/hdlwebapi/control/getall", handler_sensor, 1, null, WuLian.cookie);
        }
    }

    /**
     * Two-column grid in landscape, single column in portrait. Any other orientation value leaves
     * the current layout manager in place. The adapter gets handler_sensor so that it can post
     * messages such as what 101 back here.
     */
    private void fillData() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("切换", "-横屏");
            lv_control.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("切换", "-竖屏");
            lv_control.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        homeControlList = new Home_SensorAdapter(handler_sensor, getActivity(), list);
        lv_control.setAdapter(homeControlList);
        ((TextView) getActivity().findViewById(R.id.londing_control)).setVisibility(View.GONE);
        if (list.size() > 0) {
            ((TextView) getActivity().findViewById(R.id.empty_control)).setVisibility(View.GONE);
        } else {
            ((TextView) getActivity().findViewById(R.id.empty_control)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the layout manager only once an adapter exists, so the list data is kept and not
     * reloaded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lv_control != null) {
            if (homeControlList != null) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.i("切换", "-横屏");
                    lv_control.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.i("切换", "-竖屏");
                    lv_control.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
            }
        }
    }

    /**
     * Views are looked up through the host activity, not the fragment's own root view.
     */
    private void initView() {
        lv_control = (RecyclerView) getActivity().findViewById(R.id.lv_control);
        swipeRefreshLayout_control = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_control);
        swipeRefreshLayout_control.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout_control.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeRefreshLayout_control.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Returning true tells SwipeRefreshLayout that the child can still scroll, which
                // blocks the pull gesture. Refresh works only while the activity's yesToRefush is
                // true.
                return !(((HomeActivity) getActivity()).yesToRefush);
            }
        });
    }

    /**
     * Used after a failed control result and after each status push. It clears the adapter's
     * timeout flag and its scheduled runnable before redrawing.
     */
    public Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // 更新界面
            if (homeControlList != null) {
                homeControlList.timeOut = false;
                homeControlList.handler.removeCallbacks(homeControlList.runnable);
                homeControlList.notifyDataSetChanged();
            }
        }
    };

    /**
     * Always shows toast. The wait-timeout text also opens a dialog. Every text except the
     * command-sent one also redraws the list.
     */
    public Runnable runnableToast = new Runnable() {
        @Override
        public void run() {
            // 更新界面
            if (homeControlList != null) {
                Toast.makeText(getActivity(), "" + toast, Toast.LENGTH_SHORT).show();
                if (toast.equals("等待结果超时")) {
                    new DialogTools().dialog(getActivity(), "提示", "等待控制结果超时", "知道了").show();
                }
                if (!toast.equals("命令已经发送")) {
                    homeControlList.notifyDataSetChanged();
                }
            }
        }
    };
}
