/*
 * Stand-in for the HeaderRecycle library's HeaderRecycleAdapter (com.taro.headerrecycle), which no
 * reachable registry serves. Written from its callers in this project, with only the members they use.
 */
package com.taro.headerrecycle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 分组列表适配器：每组先是一个头部（headerMap里该组的数据），后跟该组的子项
 */
public class HeaderRecycleAdapter<T, H> extends RecyclerView.Adapter<HeaderRecycleViewHolder> {

    /**
     * 布局和数据绑定由使用者提供
     */
    public interface IHeaderAdapterOption<T, H> {
        int getHeaderViewType(int groupId, int position);

        int getItemViewType(int position, int groupId, int childId, boolean isHeaderItem, boolean isShowHeader);

        int getLayoutId(int viewType);

        void setHeaderHolder(int groupId, H header, HeaderRecycleViewHolder holder);

        void setViewHolder(int groupId, int childId, int position, T itemData, HeaderRecycleViewHolder holder);
    }

    private LayoutInflater mInflater;
    private IHeaderAdapterOption<T, H> mOption;
    private List<List<T>> mGroupList;
    private Map<Integer, H> mHeaderMap;

    public HeaderRecycleAdapter(Context context, IHeaderAdapterOption<T, H> option, List<List<T>> groupList, Map<Integer, H> headerMap) {
        mInflater = LayoutInflater.from(context);
        mOption = option;
        mGroupList = groupList;
        mHeaderMap = headerMap;
    }

    public Map<Integer, H> getHeaderMap() {
        return mHeaderMap;
    }

    /**
     * 位置所在的组、组内序号（头部为-1）和该组头部的位置
     */
    public int[] getGroupChild(int position) {
        int start = 0;
        for (int groupId = 0; groupId < mGroupList.size(); groupId++) {
            int size = mGroupList.get(groupId).size() + 1;
            if (position < start + size) {
                return new int[]{groupId, position - start - 1, start};
            }
            start += size;
        }
        return new int[]{-1, -1, -1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (List<T> group : mGroupList) {
            count += group.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] gc = getGroupChild(position);
        return mOption.getItemViewType(position, gc[0], gc[1], gc[1] < 0, true);
    }

    @Override
    public HeaderRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderRecycleViewHolder(this, mInflater.inflate(mOption.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderRecycleViewHolder holder, int position) {
        int[] gc = getGroupChild(position);
        if (gc[1] < 0) {
            mOption.setHeaderHolder(gc[0], mHeaderMap.get(gc[0]), holder);
        } else {
            mOption.setViewHolder(gc[0], gc[1], position, mGroupList.get(gc[0]).get(gc[1]), holder);
        }
    }

    /**
     * 网格布局，头部占满一行
     */
    public RecyclerView.LayoutManager createHeaderGridLayoutManager(Context context, final int spanCount, int orientation) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount, orientation, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getGroupChild(position)[1] < 0 ? spanCount : 1;
            }
        });
        return manager;
    }
}
