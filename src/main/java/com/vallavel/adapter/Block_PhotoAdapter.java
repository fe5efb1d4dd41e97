/*
 * Pager adapter that creates one center-cropped ImageView per address, loads the address into it
 * with Glide, and removes that same view when the pager discards the page.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 地块图片轮播，每页一张图片（地址为空列表时没有页）
 */
public class Block_PhotoAdapter extends PagerAdapter {
    private Context context;
    private List<String> list;

    /**
     * viewPager为显示这些图片的ViewPager，页面加到instantiateItem给出的容器里
     */
    public Block_PhotoAdapter(Context context, List<String> list, ViewPager viewPager) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a
        // position.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so matching is by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads asynchronously, so the page stays blank until the image arrives.
        Glide.with(context).load(list.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
