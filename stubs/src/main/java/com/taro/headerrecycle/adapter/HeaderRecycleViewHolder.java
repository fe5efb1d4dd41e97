/*
 * Stand-in for the HeaderRecycle library's HeaderRecycleViewHolder (com.taro.headerrecycle), which no
 * reachable registry serves. Written from its callers in this project, with only the members they use.
 */
package com.taro.headerrecycle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组列表的ViewHolder
 */
public class HeaderRecycleViewHolder extends RecyclerView.ViewHolder {

    /**
     * 整项点击，带上所在组、组内序号（头部为-1）和位置
     */
    public interface OnItemClickListener {
        void onItemClick(int groupId, int childId, int position, int viewId, boolean isHeader, View rootView, HeaderRecycleViewHolder holder);
    }

    private HeaderRecycleAdapter mAdapter;

    public HeaderRecycleViewHolder(HeaderRecycleAdapter adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public HeaderRecycleAdapter getAdatper() {
        return mAdapter;
    }

    public View getRootView() {
        return itemView;
    }

    public void registerRootViewItemClickListener(final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                int[] gc = mAdapter.getGroupChild(position);
                listener.onItemClick(gc[0], gc[1], position, v.getId(), gc[1] < 0, v, HeaderRecycleViewHolder.this);
            }
        });
    }
}
