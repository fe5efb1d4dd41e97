/*
 * Checks the weather page opened from the weather header on Home's first tab. For a city with AQI
 * data, the test checks today's conditions, the AQI panel and the list of coming days; for a city
 * without it, the AQI panel is not visible and the list is shorter. open waits until the header's
 * city text matches, idles the main looper one more second, checks that the header is visible and
 * clicks it. It then builds WeatherActivity from the recorded intent.
 */
package com.vallavel.wulian.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.activity.fragment.HomeTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zh qualifier selects Chinese resources, which the expected texts such as the tomorrow label
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class WeatherActivityTest {

    /** 登录后在区域页等天气头出现，点它打开天气页 */
    private WeatherActivity open(String user, String pwd, String city) throws Exception {
        HomeActivity home = HomeTabs.open(user, pwd, 0);
        // The city text fills in when the weather reply arrives; comparing it to the expected city
        // also confirms that this account's data was loaded.
        TestUtil.waitUntil("天气", () -> text(home, R.id.city).equals(city));
        // The extra second of main looper time lets delayed work run before the header's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View header = home.findViewById(R.id.top_weather);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.performClick();
        return Robolectric.buildActivity(WeatherActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void todayAqiAndNextDays() throws Exception {
        WeatherActivity w = open("admin", "123456", "北京");
        assertEquals("北京", text(w, R.id.tv_title));
        assertEquals("晴", text(w, R.id.weather_today_type));
        assertEquals("22℃", text(w, R.id.weather_today_wendu));
        assertEquals("南风", text(w, R.id.weather_today_fx));
        assertEquals("3-4级", text(w, R.id.weather_today_fl));
        assertEquals("高温 28℃", text(w, R.id.weather_today_gw));
        assertEquals("低温 15℃", text(w, R.id.weather_today_dw));
        assertEquals("各项气象条件适宜，无明显降温过程，发生感冒机率较低。", text(w, R.id.weather_today_ganmao));
        assertEquals(View.VISIBLE, w.findViewById(R.id.aqi_frame).getVisibility());
        assertEquals("56", text(w, R.id.tv_aqi));
        ListView days = w.findViewById(R.id.listView);
        // The list holds four days, and tomorrow is at position 0, so today is shown only in the
        // fields above the list.
        assertEquals(4, days.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the row can be checked without
        // the ListView laying it out.
        View tomorrow = days.getAdapter().getView(0, null, days);
        assertEquals("明天", ((TextView) tomorrow.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("多云", ((TextView) tomorrow.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void noAqi() throws Exception {
        WeatherActivity w = open("guest", "654321", "上海");
        assertEquals("多云", text(w, R.id.weather_today_type));
        // assertNotEquals accepts both GONE and INVISIBLE for a city without AQI data.
        assertNotEquals(View.VISIBLE, w.findViewById(R.id.aqi_frame).getVisibility());
        // This account's city returns only two coming days.
        assertEquals(2, ((ListView) w.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
