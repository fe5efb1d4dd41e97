/*
 * Feeds a ListView with one row per forecast day, starting from the second entry of the list, so
 * the first entry is not shown here. Each row is inflated once and reused through a ViewHolder
 * kept in the view's tag. getView fills the picture through WeatherPicAdapter and the text fields
 * from the same forecast entry. It then turns that entry's date into a relative label or a short
 * weekday name.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.WeatherParam;

import java.util.List;

public class Weather_ListAdapter extends BaseAdapter {
    private List<WeatherParam.DataBean.ForecastBean> weekWeather;
    Context context;

    public Weather_ListAdapter(Context context, List<WeatherParam.DataBean.ForecastBean> weekWeather) {
        this.context = context;
        this.weekWeather = weekWeather;
    }

    @Override
    public int getCount() {
        // Position p maps to list index p + 1 in every method, so the count is one less than the
        // list size; the list must hold at least one entry.
        return weekWeather.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        return weekWeather.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by all getView calls; it only holds the holder of the row being filled at that
     * moment.
     */
    private ViewHolder mHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        String temperature = weekWeather.get(position + 1).getLow().replace("低温 ", "") + " ~ " + weekWeather.get(position + 1).getHigh().replace("高温 ", "");

        WeatherPicAdapter.setWeatherPic(weekWeather.get(position + 1).getType(),mHolder.weather_pic);

        mHolder.tv_type.setText(weekWeather.get(position + 1).getType());
        mHolder.tv_fx.setText(weekWeather.get(position + 1).getFengxiang());
        mHolder.tv_fl.setText(weekWeather.get(position + 1).getFengli());
        mHolder.tv_gw.setText(weekWeather.get(position + 1).getHigh());
        mHolder.tv_dw.setText(weekWeather.get(position + 1).getLow());

        // Drops the first two characters, then one more if over three remain; e.g. "15日星期三" gives
        // "日星期三" and then "星期三".
        String date = weekWeather.get(position + 1).getDate().substring(2);
        if (date.length() > 3) {
            date = date.substring(1);
        }
        // The first two rows (list indexes 1 and 2) are labeled tomorrow and the day after; later
        // rows get the shortened weekday from the date string.
        if (position + 1 == 1) {
            mHolder.tv_date.setText("明天");
        } else if (position + 1 == 2) {
            mHolder.tv_date.setText("后天");
        } else {
            if (date.equals("星期天")) {
                mHolder.tv_date.setText("周日");
            } else {
                mHolder.tv_date.setText(date.replace("星期", "周"));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView  weather_pic,tv_type, tv_fx, tv_fl, tv_date, tv_gw, tv_dw;
    }
}
