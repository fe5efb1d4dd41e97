/*
 * Weather helper that looks up a city key through Https and turns a weather response into the
 * shared today and week weather fields of the application class.
 */
package com.vallavel.tools.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.WuLian;
import com.vallavel.tools.weather.entity.TodayWeather;
import com.vallavel.tools.weather.entity.WeekWeather;
import com.vallavel.wulian.http.Https;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 天气工具：城市代码查询和天气数据解析
 */
public class GetWeather {

    /**
     * 城市名转天气城市代码，查不到时返回""
     */
    public String getCityKey(Context context, String cityName) {
        // Delegates entirely to Https.getCityKey with the same context and name.
        return Https.getCityKey(context, cityName);
    }

    /**
     * 解析天气接口返回的数据，存入WuLian.todayWeather和WuLian.weekWeathers（第0天为今天）
     */
    public void getWertherInfo(JSONObject jsonObject) throws JSONException {
        // If the data object is missing, this throws before either field changes; if the forecast
        // array is missing, it throws after todayWeather has already been replaced.
        JSONObject data = jsonObject.getJSONObject("data");
        Gson gson = new Gson();
        WuLian.todayWeather = gson.fromJson(data.toString(), TodayWeather.class);
        // The anonymous TypeToken keeps the List element type at runtime, so Gson builds
        // WeekWeather objects and not maps.
        WuLian.weekWeathers = gson.fromJson(data.getJSONArray("forecast").toString(),
                new TypeToken<List<WeekWeather>>() {
                }.getType());
    }
}
