/*
 * Lists the available videos and opens VideoActivity for the one tapped. getData posts a request
 * through VolleyTools with handler_video as the reply target. A what-1 reply with code 0 is parsed
 * by Gson into list, and fillData builds the adapter and its click listener. isInit gates loading:
 * it is set when the view is created or a request fails, and cleared right before a fetch.
 */
package com.vallavel.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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

import com.android.volley.Request;
import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.activity.HomeActivity;
import com.vallavel.activity.VideoActivity;
import com.vallavel.adapter.Home_VideoAdapter;
import com.vallavel.bean.HomeVideoList;
import com.vallavel.http.VolleyTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Video extends Fragment {

    private RecyclerView lv_video;
    private SwipeRefreshLayout swipeRefreshLayout_video;
    public boolean isInit;
    /**
     * Holds the last tapped position, because the warning dialog's button reads it only after the
     * user answers.
     */
    private int pos;
    private Home_VideoAdapter videoListAdapter;
    private List<HomeVideoList> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isInit starts false, so a visibility hint that arrives before the view exists does
        // nothing. The load then waits for this flag.
        isInit = true;
        return inflater.inflate(R.layout.fragment_home_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a tab that is already visible when it resumes, where setUserVisibleHint may not
        // fire again after the view exists.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    public void showData() {
        if (isInit) {
            isInit = false;
            getData();
        }
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment.
     */
    private Handler handler_video = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            // The refresh spinner is stopped for every reply, whether it succeeded or failed.
            swipeRefreshLayout_video.setRefreshing(false);
            if (msg.what == 0) {
                ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                ((TextView) getActivity().findViewById(R.id.londing_video)).setVisibility(View.GONE);
                // Re-arms loading so that the next time the tab is shown, the request is tried
                // again.
                isInit = true;
            } else if (msg.what == 1) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getInt("code") != 0) {
                        ((HomeActivity) getActivity()).showSnackbar(jsonObject.getString("message"));
                        // Code 9 shows the server message and also asks the activity to send the
                        // user to log in again.
                        if (jsonObject.getInt("code") == 9) {
                            ((HomeActivity) getActivity()).dialogToLogin("登录状态失效，请重新登录！");
                        }
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is rebuilt on each load, not appended to.
                        list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            HomeVideoList homeVideoList = new Gson().fromJson(data.toString(), HomeVideoList.class);
                            list.add(homeVideoList);
                        }
                        fillData();
                    }
                } catch (JSONException e) {
                    // A malformed reply is shown as a failed request. isInit is left cleared, so
                    // only pull-to-refresh reloads.
                    e.printStackTrace();
                    ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                    ((TextView) getActivity().findViewById(R.id.londing_video)).setVisibility(View.GONE);
                }
            }
        }
    };

    public void getData() {
        ((TextView) getActivity().findViewById(R.id.londing_video)).setVisibility(View.VISIBLE);
        // Offline, no request is sent, and the next showing will try again.
        if (!NetManager.instance().isNetworkConnected()) {
            ((TextView) getActivity().findViewById(R.id.londing_video)).setVisibility(View.GONE);
            swipeRefreshLayout_video.setRefreshing(false);
            isInit = true;
        } else {
            // The 1 is the what code that handleMessage treats as the list reply.
            new VolleyTools().getJsonData(getActivity(), Request.Method.POST, "http://iot.farm.example/hdlwebapi/video/getList", handler_video, 1, null, WuLian.cookie);
        }
    }

    /**
     * Two-column grid in landscape, single column in portrait. A new adapter and click listener
     * are made on each successful load.
     */
    private void fillData() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lv_video.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lv_video.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        videoListAdapter = new Home_VideoAdapter(getActivity(), list);
        lv_video.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickLitener(new Home_VideoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                pos = position;
                // Mobile data, meaning connected but not on Wi-Fi, asks for confirmation before
                // playing. Wi-Fi, or no network at all, plays directly.
                if (NetManager.instance().isNetworkConnected()) {
                    if (!NetManager.instance().isWifiConnected()) {
                        AlertDialog.Builder noWifi = new AlertDialog.Builder(getActivity());
                        noWifi.setTitle("警告！");
                        noWifi.setMessage("当前可能在使用付费网络连接！");
                        noWifi.setPositiveButton("依然播放", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Uses the pos field, not the callback argument, since the click
                                // happens after onItemClick has returned.
                                showVideo(pos);
                            }
                        });
                        noWifi.setNegativeButton("返回", null);
                        noWifi.show();
                    } else {
                        showVideo(pos);
                    }
                } else {
                    showVideo(pos);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        ((TextView) getActivity().findViewById(R.id.londing_video)).setVisibility(View.GONE);
        if (list.size() > 0) {
            ((TextView) getActivity().findViewById(R.id.empty_video)).setVisibility(View.GONE);
        } else {
            ((TextView) getActivity().findViewById(R.id.empty_video)).setVisibility(View.VISIBLE);
        }
    }

    public void showVideo(int position) {
        // Passes the video name and uuid of the tapped item as the "videoName" and "uuid" extras.
        String videoName = list.get(position).getVideoName();
        String uid = list.get(position).getUuid();
        Intent intent = new Intent();
        intent.putExtra("videoName", videoName);
        intent.putExtra("uuid", uid);
        intent.setClass(getActivity(), VideoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only switches the layout manager after a load has created the adapter, and keeps the
        // data.
        if (lv_video != null) {
            if (videoListAdapter != null) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Log.i("切换", "-横屏");
                    lv_video.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.i("切换", "-竖屏");
                    lv_video.setLayoutManager(new LinearLayoutManager(getActivity()));
                }
            }
        }
    }

    private void initView() {
        lv_video = (RecyclerView) getActivity().findViewById(R.id.lv_video);
        swipeRefreshLayout_video = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_video);
        swipeRefreshLayout_video.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout_video.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeRefreshLayout_video.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Pull-to-refresh is blocked unless the host activity's yesToRefush is true.
                return !(((HomeActivity) getActivity()).yesToRefush);
            }
        });
    }
}
