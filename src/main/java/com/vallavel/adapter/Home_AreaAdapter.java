/*
 * Headered recycler adapter whose groups are block lists and whose headers are area entries. It
 * also serves as the source that the sticky header decoration asks for a header position and a
 * drawn header view.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taro.headerrecycle.adapter.HeaderRecycleAdapter;
import com.taro.headerrecycle.adapter.HeaderRecycleViewHolder;
import com.taro.headerrecycle.stickerheader.StickHeaderItemDecoration;
import com.vallavel.bean.HomeAreaList;
import com.vallavel.bean.HomeBlockList;

import java.util.List;
import java.util.Map;

/**
 * 首页区域列表适配器：区域为组头（吸顶显示），地块为子项
 */
public class Home_AreaAdapter extends HeaderRecycleAdapter<HomeBlockList, HomeAreaList>
        implements StickHeaderItemDecoration.IStickerHeaderDecoration {

    public Home_AreaAdapter(Context context, Home_AreaHeaderOption option, List<List<HomeBlockList>> groupList, Map<Integer, HomeAreaList> headerMap) {
        super(context, option, groupList, headerMap);
    }

    @Override
    public int getHeaderPosition(int position) {
        // Takes index 2 of the array from getGroupChild as the adapter position of the header that
        // owns this item.
        return getGroupChild(position)[2];
    }

    @Override
    public View getHeaderView(int headerPosition, RecyclerView parent) {
        // Creates and binds a new holder on every call, with the same view type and binding as the
        // in-list header.
        HeaderRecycleViewHolder holder = onCreateViewHolder(parent, getItemViewType(headerPosition));
        onBindViewHolder(holder, headerPosition);
        return holder.getRootView();
    }
}
