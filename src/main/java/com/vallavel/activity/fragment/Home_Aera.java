/*
 * Shows the home screen's list of regions and their blocks, plus a weather banner, in a fragment
 * whose views are looked up through the host activity. Loading starts from showData, on resume or
 * when the page becomes visible, and only while isInit is true. getData then fires a region
 * request and a weather request; both answer on handler_area with message codes 0 (failure), 4
 * (regions) and 10 (weather). A region reply is parsed into a list of block lists plus a header
 * map keyed by the same index, and fillData builds a fresh sticky-header adapter and the counts
 * from them. Failure and offline paths set isInit back to true so a later resume or visibility
 * change retries, while scrolling hides the banner and one still second shows it again when the
 * activity allows.
 */
package com.vallavel.activity.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.vallavel.WuLian;
import com.vallavel.activity.HomeActivity;
import com.vallavel.activity.WeatherActivity;
import com.vallavel.adapter.Home_AreaAdapter;
import com.vallavel.adapter.Home_AreaHeaderOption;
import com.vallavel.bean.HomeAreaList;
import com.vallavel.bean.HomeBlockList;
import com.vallavel.http.CheckSession;
import com.vallavel.http.VolleyTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.tools.TimeTools;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.tools.weather.GetWeather;
import com.vallavel.wulian.adapter.WeatherAirAdapter;
import com.vallavel.wulian.adapter.WeatherPicAdapter;
import com.vallavel.wulian.R;
import com.taro.headerrecycle.stickerheader.StickHeaderItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Aera extends Fragment {
    private static final String TAG = "Fragment_Home_Area";

    /**
     * Created on the first fillData and reused by every later adapter.
     */
    private Home_AreaHeaderOption homeAreaHeaderOption;
    private Home_AreaAdapter home_areaAdapter;
    /**
     * Element i is the List<HomeBlockList> of the region at index i of the reply's data array;
     * replaced on each successful region reply.
     */
    private LinkedList mGroupList;
    /**
     * Maps the same index i to the parsed HomeAreaList, so its keys line up with mGroupList
     * positions; its size is shown as the region count.
     */
    private Map mHeaderMap;
    /**
     * Created and attached to the recycler view once; later fills only swap the adapter it reads
     * headers from.
     */
    private StickHeaderItemDecoration mStickDecoration;
    private RecyclerView recyclerView;

    private RelativeLayout weather_frame;
    private SwipeRefreshLayout swipeRefreshLayout_main;
    /**
     * Load gate: true after inflation and after any failed or offline attempt, false once showData
     * has started a load.
     */
    public boolean isInit;
    private GetWeather getWeather;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every inflation so a recreated view loads again.
        isInit = true;
        return inflater.inflate(R.layout.fragment_home_area, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getWeather = new GetWeather();
    }

    private void initView() {
        // Views are found through the activity, so these ids must be unique in the activity's
        // whole layout.
        weather_frame = (RelativeLayout) getActivity().findViewById(R.id.top_weather);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
        // Must run after weather_frame is found, since it puts a click listener on it; it also
        // looks up swipeRefreshLayout_main, which getData and the handler use.
        setListener();
    }

    /**
     * Shows the loading label, then either stops at once when offline or starts both requests;
     * their results arrive later on handler_area.
     */
    public void getData() {
        ((TextView) getActivity().findViewById(R.id.londing_home)).setVisibility(View.VISIBLE);
        if (!NetManager.instance().isNetworkConnected()) {
            ((TextView) getActivity().findViewById(R.id.londing_home)).setVisibility(View.GONE);
            swipeRefreshLayout_main.setRefreshing(false);
            // Leaving isInit true lets the next resume or visibility change try again.
            isInit = true;
        } else {
            // Hides the banner while reloading; it comes back through setWeather after a weather
            // reply.
            if (weather_frame.getVisibility() == View.VISIBLE) weatherAnimation(false);
            // Region request; the handler treats what 4 as its reply.
            new CheckSession(getActivity(), Request.Method.POST, "http://api.service.example/hdlwebapi/region/getList", handler_area, 4, null, WuLian.cookie).getData();
            // Weather request keyed by the city key for WuLian.cityName; its reply is handled as
            // what 10.
            new VolleyTools().getJsonData(getActivity(), Request.Method.GET, "http://wthrcdn.etouch.cn/weather_mini?citykey=" + new GetWeather().getCityKey(getActivity(), WuLian.cityName), handler_area, 10, null, "");
        }
    }

    /**
     * Created at field initialisation, so it is bound to the looper of the thread constructing the
     * fragment. Every message stops the refresh spinner; a null activity means the fragment is
     * detached and the reply is dropped.
     */
    private Handler handler_area = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            swipeRefreshLayout_main.setRefreshing(false);
            // Failure from either request: snackbar, loading label hidden and isInit re-armed.
            if (msg.what == 0) {
                ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                ((TextView) getActivity().findViewById(R.id.londing_home)).setVisibility(View.GONE);
                isInit = true;
            } else if (msg.what == 4) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // A nonzero code only shows the server's message; only the success branch
                    // reaches fillData.
                    if (jsonObject.getInt("code") != 0) {
                        ((HomeActivity) getActivity()).showSnackbar(jsonObject.getString("message"));
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Gson gson = new Gson();
                        // Fresh collections per reply. Example: a data array of two regions with 3
                        // and 0 blocks gives mGroupList [[b,b,b],[]] and mHeaderMap {0:r0, 1:r1}.
                        mGroupList = new LinkedList();
                        mHeaderMap = new ArrayMap();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);
                            JSONArray blockArray = data.getJSONArray("appBlocks");
                            HomeAreaList homeAreaListTest = gson.fromJson(data.toString(), HomeAreaList.class);
                            mHeaderMap.put(i, homeAreaListTest);
                            List<HomeBlockList> blockList = new ArrayList<>();
                            for (int j = 0; j < blockArray.length(); j++) {
                                JSONObject blockData = blockArray.getJSONObject(j);
                                HomeBlockList homeBlockList = gson.fromJson(blockData.toString(), HomeBlockList.class);
                                // Each block is given its region's area value.
                                homeBlockList.setA_area(homeAreaListTest.getArea());
                                blockList.add(homeBlockList);
                            }
                            mGroupList.add(blockList);
                        }
                        fillData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ((HomeActivity) getActivity()).showSnackbar("请求数据失败！");
                    ((TextView) getActivity().findViewById(R.id.londing_home)).setVisibility(View.GONE);
                    isInit = true;
                }
            } else if (msg.what == 10) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // Status 1002 just hides the banner; any other status is parsed into the
                    // shared WuLian weather fields and then displayed.
                    if (Integer.parseInt(jsonObject.getString("status")) == 1002) {
                        if (weather_frame.getVisibility() == View.VISIBLE) {
                            weatherAnimation(false);
                        }
                    } else {
                        getWeather.getWertherInfo(jsonObject);
                        setWeather();
                    }
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null && home_areaAdapter != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("切换", "-横屏");
                recyclerView.setLayoutManager(home_areaAdapter.createHeaderGridLayoutManager(getActivity(), 4, StaggeredGridLayoutManager.VERTICAL));
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("切换", "-竖屏");
                recyclerView.setLayoutManager(home_areaAdapter.createHeaderGridLayoutManager(getActivity(), 2, StaggeredGridLayoutManager.VERTICAL));
            }
            // The sticky decoration is re-pointed at the adapter 400 ms later through handler_area
            // rather than immediately.
            handler_area.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStickDecoration.setIStickerHeaderDecoration(home_areaAdapter);
                }
            }, 400);

        }
    }

    /**
     * Needs mGroupList and mHeaderMap from a successful reply; builds a new adapter each time.
     */
    private void fillData() {
        if (homeAreaHeaderOption == null)
            homeAreaHeaderOption = new Home_AreaHeaderOption(getActivity(), false, recyclerView);
        home_areaAdapter = new Home_AreaAdapter(getActivity(), homeAreaHeaderOption, mGroupList, mHeaderMap);
        recyclerView.setAdapter(home_areaAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Cleared first so each refill leaves one scroll listener instead of adding another per
        // refresh.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("列表", "onScrollStateChanged " + newState);
                // When scrolling stops, fun is queued for 1 s later; any further scroll removes it
                // in onScrolled, so the banner returns only after a full second of stillness (stop
                // at 0 s, scroll at 0.5 s, nothing shown).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
                    handler_area.postDelayed(fun, 1000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("列表", "onScrolled x:" + dx + " y:" + dy);
                handler_area.removeCallbacks(fun);
                // Only downward content scrolling (positive dy) hides the banner, without
                // animation; scrolling back does not show it.
                if (dy > 0) {
                    weather_frame.setVisibility(View.GONE);
                }
            }
        });

        // Same column rule as onConfigurationChanged; an orientation other than these two keeps
        // the previous layout manager.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("当前", "-横屏");
            recyclerView.setLayoutManager(home_areaAdapter.createHeaderGridLayoutManager(getActivity(), 4, StaggeredGridLayoutManager.VERTICAL));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("当前", "-竖屏");
            recyclerView.setLayoutManager(home_areaAdapter.createHeaderGridLayoutManager(getActivity(), 2, StaggeredGridLayoutManager.VERTICAL));
        }

        // The decoration is attached once; later fills only hand it the new adapter.
        if (mStickDecoration != null) {
            mStickDecoration.setIStickerHeaderDecoration(home_areaAdapter);
        } else {
            mStickDecoration = new StickHeaderItemDecoration(home_areaAdapter);
            mStickDecoration.attachToRecyclerView(recyclerView);
        }

        // Sums every group's size; groups of 3 and 0 blocks give "3".
        int blockCount = 0;
        for (int groupIndex = 0; groupIndex < mGroupList.size(); groupIndex++) {
            for (int j = 0; j < ((List) mGroupList.get(groupIndex)).size(); j++) {
                blockCount++;
            }
        }
        ((TextView) getActivity().findViewById(R.id.area_size)).setText(mHeaderMap.size() + " 个区域");
        ((TextView) getActivity().findViewById(R.id.block_size)).setText(blockCount + " 个地块");
        ((TextView) getActivity().findViewById(R.id.londing_home)).setVisibility(View.GONE);

        // The empty label follows the region count, so regions with no blocks still hide it.
        if (mGroupList.size() > 0) {
            ((TextView) getActivity().findViewById(R.id.empty_home)).setVisibility(View.GONE);
        } else ((TextView) getActivity().findViewById(R.id.empty_home)).setVisibility(View.VISIBLE);
    }


    /**
     * Shows the banner without animation, and only while the activity's yesToRefush flag is true.
     */
    private Runnable fun = new Runnable() {

        @Override
        public void run() {
            if (((HomeActivity) getActivity()).yesToRefush) weather_frame.setVisibility(View.VISIBLE);
        }
    };

    //打开关闭天气
    public void weatherAnimation(boolean isOpen) {
        // Visibility is set right after the animation starts, so getVisibility checks elsewhere
        // see the new state at once.
        if (isOpen) {
            weather_frame.startAnimation(Animation_Tools.show());
            weather_frame.setVisibility(View.VISIBLE);
        } else {
            weather_frame.startAnimation(Animation_Tools.hidden());
            weather_frame.setVisibility(View.GONE);
        }
    }

    //监听
    public void setListener() {
        weather_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WeatherActivity with a scale-up transition from the tapped banner.
                ActivityCompat.startActivity(getActivity(), new Intent(getActivity(), WeatherActivity.class),
                        Animation_Tools.scaleUpAnimation(view).toBundle());
            }
        });
        swipeRefreshLayout_main = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_container_home);
        swipeRefreshLayout_main.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull waits 1000 ms before getData; the spinner keeps turning until a handler
                // message or the offline branch stops it.
                handler_area.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1000); // 延时1000毫秒
            }
        });
        swipeRefreshLayout_main.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Reporting that the child can scroll up blocks the pull gesture, so refresh works
                // only while yesToRefush is true.
                return !((HomeActivity) getActivity()).yesToRefush;
            }
        });
    }

    //设置天气界面
    private void setWeather() {
        ((TextView) weather_frame.findViewById(R.id.wendu)).setText(WuLian.todayWeather.getWendu());
        ((TextView) weather_frame.findViewById(R.id.city)).setText(WuLian.todayWeather.getCity());
        ((TextView) weather_frame.findViewById(R.id.weather)).setText(WuLian.weekWeathers.get(0).getType());
        ((TextView) weather_frame.findViewById(R.id.lastRefushTime)).setText("更新:" + TimeTools.getShortTime());
        // Reads WuLian.todayWeather and the first entry of WuLian.weekWeathers filled by
        // getWertherInfo, so at least one day must be present.
        WeatherPicAdapter.setWeatherPic(WuLian.weekWeathers.get(0).getType(), (TextView) getActivity().findViewById(R.id.weather_pic));
        // An empty AQI string hides the AQI row; otherwise it is parsed as an int that drives the
        // label text and background.
        if (!WuLian.todayWeather.getAqi().equals("")) {
            int aqi = Integer.parseInt(WuLian.todayWeather.getAqi());
            WeatherAirAdapter weatherAirAdapter = new WeatherAirAdapter(getActivity(), aqi);
            ((LinearLayout) weather_frame.findViewById(R.id.aqi_layout)).setVisibility(View.VISIBLE);
            TextView tv_aqi = (TextView) weather_frame.findViewById(R.id.tv_aqi_type);
            weatherAirAdapter.setAqiText(tv_aqi);
            weatherAirAdapter.setWeatherAirBG(tv_aqi);
        } else ((LinearLayout) weather_frame.findViewById(R.id.aqi_layout)).setVisibility(View.GONE);

        // A hidden banner is opened with animation 1 s later through a new Handler on the current
        // thread, not handler_area.
        if (weather_frame.getVisibility() != View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherAnimation(true);
                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when this is the visible page; setUserVisibleHint covers becoming visible
        // later, and both go through showData.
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
