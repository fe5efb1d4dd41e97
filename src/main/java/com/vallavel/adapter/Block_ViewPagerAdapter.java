/*
 * Gives the block detail pager the same fragments-with-titles behavior as its parent and passes
 * only the fragment manager on.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.vallavel.wulian.adapter.Home_ViewPagerAdapter;

/**
 * 地块详情的传感/控制页适配器，和首页的一样带标签标题
 */
public class Block_ViewPagerAdapter extends Home_ViewPagerAdapter {

    public Block_ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }
}
