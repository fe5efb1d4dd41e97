/*
 * Shows a weather detail screen: it picks a layout by screen orientation, binds the views and
 * their entry animations, wires the back button, then fills the screen from weather data held in
 * static fields of WuLian. Element 0 of the week list supplies today's type, wind and high/low
 * values. TodayWeather supplies the city, getWendu, getGanmao and the aqi. The aqi panel is
 * revealed only for a non-empty aqi, and WeatherAirAdapter styles its labels. The whole week list
 * is shown through Weather_ListAdapter with a layout animation, and the scroll view is then
 * returned to the top.
 */
package com.vallavel.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallavel.WuLian;
import com.vallavel.adapter.Weather_ListAdapter;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.adapter.WeatherAirAdapter;
import com.vallavel.wulian.adapter.WeatherPicAdapter;
import com.vallavel.tools.weather.entity.TodayWeather;
import com.vallavel.tools.weather.entity.WeekWeather;
import com.vallavel.wulian.R;

import java.util.List;

/**
 * 天气页面
 */
public class WeatherActivity extends BaseActivity {
    /**
     * Filled once by setWeather; the four aqi views only receive text when the aqi panel is
     * revealed.
     */
    private TextView weather_today_pic, weather_today_type, weather_today_wendu, weather_today_gw, weather_today_dw,
            weather_today_fx, weather_today_fl, tv_aqi_type, tv_aqi_type1, tv_aqi_type2, tv_aqi,
            weather_today_ganmao;
    private TodayWeather todayWeather;
    /**
     * Created only when the aqi panel is revealed, so it stays null for a blank aqi.
     */
    private WeatherAirAdapter weatherAirAdapter;
    private ScrollView scrollView;
    /**
     * Read from WuLian in setWeather; index 0 is treated as today, so the list must hold at least
     * one entry.
     */
    private List<WeekWeather> weekWeathers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only landscape and portrait set a layout. Both layouts must contain the same view ids,
        // because findView looks them up without checking the orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_wether_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_wether);
        }
        // Order matters: findView must run after setContentView and before setWeather, which
        // writes into the fields findView fills.
        findView();
        setListener();
        setWeather();
    }

    private void findView() {
        weather_today_pic = (TextView) findViewById(R.id.weather_today_pic);
        weather_today_type = (TextView) findViewById(R.id.weather_today_type);
        weather_today_wendu = (TextView) findViewById(R.id.weather_today_wendu);
        weather_today_fx = (TextView) findViewById(R.id.weather_today_fx);
        weather_today_fl = (TextView) findViewById(R.id.weather_today_fl);
        weather_today_gw = (TextView) findViewById(R.id.weather_today_gw);
        weather_today_dw = (TextView) findViewById(R.id.weather_today_dw);

        tv_aqi_type = (TextView) findViewById(R.id.tv_aqi_type);
        tv_aqi_type1 = (TextView) findViewById(R.id.tv_aqi_type1);
        tv_aqi_type2 = (TextView) findViewById(R.id.tv_aqi_type2);
        tv_aqi = (TextView) findViewById(R.id.tv_aqi);
        weather_today_ganmao = (TextView) findViewById(R.id.weather_today_ganmao);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
        // Layout animations play when the containers first lay out their children, so they are
        // attached here, before any content is set.
        LayoutAnimationController mLayoutAnimationController = Animation_Tools.getAnimControllerDown(this, 350);
        frame.setLayoutAnimation(mLayoutAnimationController);

        RelativeLayout today_weather_frame = (RelativeLayout) findViewById(R.id.today_weather_frame);
        LayoutAnimationController anim_weaher = Animation_Tools.getAnimControllerLeft(this, 380);
        today_weather_frame.setLayoutAnimation(anim_weaher);
    }

    private void setListener() {
        ((TextView) findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setWeather() {
        // Both values come from static fields on WuLian. When they are missing (the process was
        // recreated without the home screen loading them), the screen closes.
        weekWeathers = WuLian.weekWeathers;//从首页获取天气数据
        todayWeather = WuLian.todayWeather;//从首页获取今日天气数据
        // An empty week list also closes the screen, because every today field below reads index
        // 0.
        if (weekWeathers == null || weekWeathers.isEmpty() || todayWeather == null) {
            finish();
            return;
        }
        WeatherPicAdapter.setWeatherPic(weekWeathers.get(0).getType(), weather_today_pic);//第一个元素为当天天气

        ((TextView) findViewById(R.id.tv_title)).setText(todayWeather.getCity());
        weather_today_type.setText(weekWeathers.get(0).getType());
        weather_today_wendu.setText(todayWeather.getWendu());
        weather_today_fx.setText(weekWeathers.get(0).getFengxiang());
        weather_today_fl.setText(weekWeathers.get(0).getFengli());
        weather_today_gw.setText(weekWeathers.get(0).getHigh());
        weather_today_dw.setText(weekWeathers.get(0).getLow());

        weather_today_ganmao.setText(todayWeather.getGanmao());

        // The panel is revealed only when the aqi string is non-empty and the panel is not already
        // visible. A blank aqi leaves the panel at the visibility the layout declares.
        if (((!todayWeather.getAqi().equals("") && todayWeather.getAqi() != "")) && (!(findViewById(R.id.aqi_frame).getVisibility() == View.VISIBLE))) {//判断aqi的折叠界面
            ((LinearLayout) findViewById(R.id.aqi_frame)).setVisibility(View.VISIBLE);

            // Here the aqi must be a decimal integer string. For example, "75" becomes 75 for
            // WeatherAirAdapter, while tv_aqi shows the raw string unchanged.
            int aqi = Integer.parseInt(todayWeather.getAqi());
            tv_aqi.setText(todayWeather.getAqi());

            // The adapter is built from the numeric value; its three calls then write to
            // tv_aqi_type twice and to the other two labels once.
            weatherAirAdapter = new WeatherAirAdapter(this, aqi);
            weatherAirAdapter.setWeatherAirBG(tv_aqi_type);
            weatherAirAdapter.setWeatherAqiText(tv_aqi_type1, tv_aqi_type2);
            weatherAirAdapter.setAqiText(tv_aqi_type);
        }

        // The full list, today's entry at index 0 included, becomes the rows of the week list.
        Weather_ListAdapter weather_listAdapter = new Weather_ListAdapter(this, weekWeathers);

        ListView listView = (ListView) findViewById(R.id.listView);
        // The animation is set before setAdapter so that it applies when the rows are first laid
        // out.
        LayoutAnimationController controller = Animation_Tools.getAnimationController(800);
        listView.setLayoutAnimation(controller);
        listView.setAdapter(weather_listAdapter);
        // Runs last, after every view has its content, so the screen starts at the top section.
        scrollView.smoothScrollTo(0, 0);
    }
}
