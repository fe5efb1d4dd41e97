/*
 * Maps an AQI value, fixed at construction, onto six bands and applies the matching background,
 * labels and text colour to TextViews. The bands are 0–50, 51–100, 101–150, 151–200, 201–299 and
 * 300 and above; 50 falls in the first band, 51 in the second and 300 in the sixth. Negative
 * values fall in the first band. Each method applies its band's resources to the views it is
 * given.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.widget.TextView;

import com.vallavel.wulian.R;

public class WeatherAirAdapter {
    private Context context;
    private int aqi = 0;

    public WeatherAirAdapter(Context context, int aqi) {
        this.context = context;
        this.aqi = aqi;
    }

    /**
     * 获得对应的背景
     */
    public void setWeatherAirBG(TextView textView) {
        // White text is set first, and only the 51–100 band switches it to grey. For example, an
        // AQI of 80 gets grey text on bg_aqi_2.
        setTextColor(1, textView);
        if (aqi >= 300) {
            textView.setBackgroundResource(R.drawable.bg_aqi_6);
        } else if (aqi > 200) {
            textView.setBackgroundResource(R.drawable.bg_aqi_5);
        } else if (aqi > 150) {
            textView.setBackgroundResource(R.drawable.bg_aqi_4);
        } else if (aqi > 100) {
            textView.setBackgroundResource(R.drawable.bg_aqi_3);
        } else if (aqi > 50) {
            textView.setBackgroundResource(R.drawable.bg_aqi_2);
            setTextColor(0, textView);
        } else {
            textView.setBackgroundResource(R.drawable.bg_aqi_1);
        }
    }

    /**
     * 获得类型text
     */
    public void setWeatherAqiText(TextView tv1, TextView tv2) {
        if (aqi >= 300) {
            tv1.setText(R.string.weather_aqi6);
            tv2.setText(R.string.weather_aqi_6);
        } else if (aqi > 200) {
            tv1.setText(R.string.weather_aqi5);
            tv2.setText(R.string.weather_aqi_5);
        } else if (aqi > 150) {
            tv1.setText(R.string.weather_aqi4);
            tv2.setText(R.string.weather_aqi_4);
        } else if (aqi > 100) {
            tv1.setText(R.string.weather_aqi3);
            tv2.setText(R.string.weather_aqi_3);
        } else if (aqi > 50) {
            tv1.setText(R.string.weather_aqi2);
            tv2.setText(R.string.weather_aqi_2);
        } else {
            tv1.setText(R.string.weather_aqi1);
            tv2.setText(R.string.weather_aqi_1);
        }
    }

    /**
     * Uses only three strings: weather_aqi_11 up to 50, weather_aqi_12 for 51–100, and
     * weather_aqi_13 for anything above 100.
     */
    public void setAqiText(TextView aqi_tv) {
        if (aqi >= 300) {
            aqi_tv.setText(context.getString(R.string.weather_aqi_13));
        } else if (aqi > 200) {
            aqi_tv.setText(context.getString(R.string.weather_aqi_13));
        } else if (aqi > 150) {
            aqi_tv.setText(context.getString(R.string.weather_aqi_13));
        } else if (aqi > 100) {
            aqi_tv.setText(context.getString(R.string.weather_aqi_13));
        } else if (aqi > 50) {
            aqi_tv.setText(context.getString(R.string.weather_aqi_12));
        } else {
            aqi_tv.setText(context.getString(R.string.weather_aqi_11));
        }
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int type, TextView textView) {
        // Type 0 selects text_hui; any other type selects white.
        if (type == 0)
            textView.setTextColor(context.getResources().getColor(R.color.text_hui));
        else textView.setTextColor(context.getResources().getColor(R.color.white));
    }
}
