/*
 * Sets a view's background picture from a weather condition name, so each forecast type shows its
 * own image. The single static method is the whole API. Callers pass the type string exactly as
 * received, along with the view to paint. The call changes only that view's background.
 */
package com.vallavel.wulian.adapter;

import android.view.View;

import com.vallavel.wulian.R;

public class WeatherPicAdapter {

    /**
     * Matching is exact on the whole string, so extra spaces or other wording fall through to the
     * default picture. A null type throws NullPointerException, because a Java switch on a String
     * calls hashCode on it.
     */
    public static void setWeatherPic(String type,View v) {
        switch (type) {
            case "晴":
                v.setBackgroundResource(R.mipmap.ww0);
                break;
            case "多云":
                v.setBackgroundResource(R.mipmap.ww1);
                break;
            case "阴":
                v.setBackgroundResource(R.mipmap.ww2);
                break;
            case "小雨":
                v.setBackgroundResource(R.mipmap.ww7);
                break;
            // Several cases share one picture: a "X to Y" range uses the picture of its upper
            // grade. For example, 小到中雨 and 中雨 both set ww8, and 大到暴雨 and 暴雨 both set ww10.
            case "小到中雨":
                v.setBackgroundResource(R.mipmap.ww8);
                break;
            case "中雨":
                v.setBackgroundResource(R.mipmap.ww8);
                break;
            case "中到大雨":
                v.setBackgroundResource(R.mipmap.ww9);
                break;
            case "大雨":
                v.setBackgroundResource(R.mipmap.ww9);
                break;
            case "暴雨":
                v.setBackgroundResource(R.mipmap.ww10);
                break;
            case "大到暴雨":
                v.setBackgroundResource(R.mipmap.ww10);
                break;
            case "阵雨":
                v.setBackgroundResource(R.mipmap.ww3);
                break;
            case "雷阵雨":
                v.setBackgroundResource(R.mipmap.ww4);
                break;
            case "小雪":
                v.setBackgroundResource(R.mipmap.ww16);
                break;
            case "中雪":
                v.setBackgroundResource(R.mipmap.ww16);
                break;
            case "大雪":
                v.setBackgroundResource(R.mipmap.ww17);
                break;
            case "暴雪":
                v.setBackgroundResource(R.mipmap.ww17);
                break;
            case "雨夹雪":
                v.setBackgroundResource(R.mipmap.ww6);
                break;
            case "阵雪":
                v.setBackgroundResource(R.mipmap.ww13);
                break;
            case "冰雹":
                v.setBackgroundResource(R.mipmap.ww14);
                break;
            case "雾":
                v.setBackgroundResource(R.mipmap.ww18);
                break;
            case "霾":
                v.setBackgroundResource(R.mipmap.ww20);
                break;
            case "雾霾":
                v.setBackgroundResource(R.mipmap.ww36);
                break;
            // Every unmatched name, including an empty string, gets the fallback picture, so a
            // non-null type always replaces the view's previous background.
            default:
                v.setBackgroundResource(R.mipmap.wna);
                break;
        }
    }

}
