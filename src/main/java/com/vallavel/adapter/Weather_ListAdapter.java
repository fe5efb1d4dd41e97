/*
 * Backs a ListView of the coming days' weather by hiding element 0 of the forecast list. Every
 * position is read from the list shifted by one. Each row shows icon, type, wind direction and
 * force, high and low, and a short day label. The label is "明天" or "后天" for the first two rows and
 * a "周X" weekday after that.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.wulian.adapter.WeatherPicAdapter;
import com.vallavel.tools.weather.entity.WeekWeather;
import com.vallavel.wulian.R;

import java.util.List;

public class Weather_ListAdapter extends BaseAdapter {
    private List<WeekWeather> weekWeather;
    Context context;
    private ViewHolder mHolder;

    public Weather_ListAdapter(Context context, List<WeekWeather> weekWeather) {
        this.context = context;
        this.weekWeather = weekWeather;
    }

    @Override
    public int getCount() {
        // One fewer than the list size, because element 0 is never shown.
        return weekWeather.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions are shifted by one so that row 0 maps to list element 1.
        return weekWeather.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: the holder is created once per inflated view and fetched back from its
        // tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lv_weather_week, null);
            mHolder = new ViewHolder();
            mHolder.weather_pic = (TextView) convertView.findViewById(R.id.weather_pic);
            mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            mHolder.tv_fx = (TextView) convertView.findViewById(R.id.tv_fx);
            mHolder.tv_fl = (TextView) convertView.findViewById(R.id.tv_fl);
            mHolder.tv_gw = (TextView) convertView.findViewById(R.id.tv_gw);
            mHolder.tv_dw = (TextView) convertView.findViewById(R.id.tv_dw);
            mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        String temperature = weekWeather.get(position + 1).getLow().replace("低温 ", "")
                + " ~ " + weekWeather.get(position + 1).getHigh().replace("高温 ", "");
        //获取并且显示天气图片
        WeatherPicAdapter.setWeatherPic(weekWeather.get(position + 1).getType(), mHolder.weather_pic);
        mHolder.tv_type.setText(weekWeather.get(position + 1).getType());
        mHolder.tv_fx.setText(weekWeather.get(position + 1).getFengxiang());
        mHolder.tv_fl.setText(weekWeather.get(position + 1).getFengli());
        mHolder.tv_gw.setText(weekWeather.get(position + 1).getHigh());
        mHolder.tv_dw.setText(weekWeather.get(position + 1).getLow());

        // Trimming leaves just the weekday. For example, "22日星期一" drops two characters to "日星期一",
        // which is longer than 3, so one more is dropped to give "星期一". A one-digit day such as
        // "5日星期一" already becomes "星期一" after the first cut.
        String date = weekWeather.get(position + 1).getDate().substring(2);//获取日期，并去掉前两个字符
        if (date.length() > 3) {
            date = date.substring(1); //日号为两位数时，再去掉一个字符
        }
        // Rows 0 and 1 (elements 1 and 2) get fixed labels instead of weekdays.
        if (position + 1 == 1) {
            mHolder.tv_date.setText("明天");
        } else if (position + 1 == 2) {
            mHolder.tv_date.setText("后天");
        } else if (date.equals("星期天")) {
            mHolder.tv_date.setText("周日");
        } else {
            // Turns a weekday such as "星期三" into "周三".
            mHolder.tv_date.setText(date.replace("星期", "周"));
        }

        return convertView;
    }

    /**
     * Holds the row's views so getView avoids repeated findViewById calls on reused rows.
     */
    private class ViewHolder {
        TextView weather_pic;
        TextView tv_type;
        TextView tv_fx; //风向
        TextView tv_fl;  //风力
        TextView tv_gw; //高温
        TextView tv_dw; //低温
        TextView tv_date; //日期（明天，周一，。。）
    }
}
