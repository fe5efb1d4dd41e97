/*
 * Displays the weather data held in WuLian.weatherParam: the city as title, today's conditions
 * taken from the first forecast entry, the current temperature and advice text, an optional
 * air-quality panel, and a list of all forecast entries. onCreate picks a layout by screen
 * orientation, then findView binds the views and sets their entrance animations, setListener wires
 * the back button, and setWeather fills everything in. setWeather writes into views that findView
 * looks up, so that order must be kept.
 */
package com.vallavel.wulian.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.adapter.WeatherAirAdapter;
import com.vallavel.wulian.adapter.WeatherPicAdapter;
import com.vallavel.wulian.adapter.Weather_ListAdapter;
import com.vallavel.wulian.tools.Animation_Tools;

public class WeatherActivity extends BaseActivity {

	/**
	 * Views for today's weather and the air-quality panel, bound by findView.
	 */
	private TextView weather_today_pic, weather_today_type, weather_today_wendu, weather_today_fx, weather_today_fl,
			weather_today_gw, weather_today_dw, tv_aqi_type, tv_aqi_type1, tv_aqi_type2, tv_aqi, weather_today_ganmao;

	private WeatherAirAdapter weatherAirAdapter;

	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape and portrait use separate layouts, and both must carry the same view ids
		// because findView looks up one set of ids.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.activity_wether_land);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_wether);
		}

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

		((LinearLayout) findViewById(R.id.frame)).setLayoutAnimation(Animation_Tools.getAnimControllerDown(this, 350));
		((RelativeLayout) findViewById(R.id.today_weather_frame))
				.setLayoutAnimation(Animation_Tools.getAnimControllerLeft(this, 380));

	}

	private void setListener() {

		((TextView) findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCompat.finishAfterTransition(WeatherActivity.this);
			}
		});

	}

	private void setWeather() {

		// Entry 0 of the forecast list is treated as today; the type text selects the picture
		// shown in weather_today_pic.
		WeatherPicAdapter.setWeatherPic(WuLian.weatherParam.getData().getForecast().get(0).getType(),
				weather_today_pic);

		((TextView) findViewById(R.id.tv_title)).setText(WuLian.weatherParam.getData().getCity());

		// 当前天气情况
		weather_today_type.setText(WuLian.weatherParam.getData().getForecast().get(0).getType());
		weather_today_fx.setText(WuLian.weatherParam.getData().getForecast().get(0).getFengxiang());
		weather_today_fl.setText(WuLian.weatherParam.getData().getForecast().get(0).getFengli());
		weather_today_gw.setText(WuLian.weatherParam.getData().getForecast().get(0).getHigh());
		weather_today_dw.setText(WuLian.weatherParam.getData().getForecast().get(0).getLow());
		weather_today_ganmao.setText(WuLian.weatherParam.getData().getGanmao());

		// The temperature value is shown with a ℃ suffix appended.
		weather_today_wendu.setText(WuLian.weatherParam.getData().getWendu() + "℃");

		// The air-quality panel is filled only when an AQI string is present and non-empty and the
		// panel is not already visible, so repeat calls do not rebuild it.
		if (WuLian.weatherParam.getData().getAqi() != null && !WuLian.weatherParam.getData().getAqi().isEmpty()
				&& ((LinearLayout) findViewById(R.id.aqi_frame)).getVisibility() != View.VISIBLE) {

			((LinearLayout) findViewById(R.id.aqi_frame)).setVisibility(View.VISIBLE);

			// The AQI string must be a plain integer, e.g. "85" becomes 85, which
			// WeatherAirAdapter uses to set the background and texts of the three AQI views.
			int airquality = Integer.parseInt(WuLian.weatherParam.getData().getAqi());
			tv_aqi.setText(WuLian.weatherParam.getData().getAqi());
			weatherAirAdapter = new WeatherAirAdapter(WeatherActivity.this, airquality);
			weatherAirAdapter.setWeatherAirBG(tv_aqi_type);
			weatherAirAdapter.setWeatherAqiText(tv_aqi_type1, tv_aqi_type2);
			weatherAirAdapter.setAqiText(tv_aqi_type);

		}

		// The list shows every forecast entry, including entry 0 already shown above as today.
		Weather_ListAdapter weather_listAdapter = new Weather_ListAdapter(WeatherActivity.this,
				WuLian.weatherParam.getData().getForecast());

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setLayoutAnimation(Animation_Tools.getAnimationController(800));
		listView.setAdapter(weather_listAdapter);
		// Returns the scroll view to the top once the content has been filled.
		scrollView.smoothScrollTo(0, 0);

	}

}
