/*
 * Lists videos in a RecyclerView, each row showing the video name and a "region > block" origin
 * line. Clicks and long clicks are forwarded to an optional listener with the row's current layout
 * position.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.bean.HomeVideoList;
import com.vallavel.wulian.R;

import java.util.List;

public class Home_VideoAdapter extends RecyclerView.Adapter<Home_VideoAdapter.ViewHolder> {
    private List<HomeVideoList> list;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    // 构造方法
    public Home_VideoAdapter(Context context, List<HomeVideoList> list) {

        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public List<HomeVideoList> getList() {
        return list;
    }

    public void setList(List<HomeVideoList> list) {
        this.list = list;
    }

    // 当ItemClick的时候的接口
    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // 返回数据总数
    @Override
    public int getItemCount() {
        return list.size();
    }

    // 填充内容
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.items_lv_home_video, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_videoName = (TextView) view.findViewById(R.id.item_videoName);
        viewHolder.tv_videoFrom = (TextView) view.findViewById(R.id.item_videoFrom);
        viewHolder.items_video = (RelativeLayout) view.findViewById(R.id.items_video);
        return viewHolder;
    }

    //    对数据进行绑定显示在界面上
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.tv_videoName.setText(list.get(i).getVideoName());
        // Builds the origin line by joining region and block with " > ", e.g. "Hall > Block A".
        viewHolder.tv_videoFrom.setText(list.get(i).getRegionName() + " > " + list.get(i).getBlockName());


        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    // The view handed to the callback is the inner items_video layout, not the
                    // whole itemView.
                    mOnItemClickLitener.onItemClick(viewHolder.items_video, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // getLayoutPosition is read at click time, so the position stays correct after
                    // items move without rebinding.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.items_video, pos);
                    // Returning false leaves the long press unconsumed, so a normal click is also
                    // performed when the touch ends.
                    return false;
                }
            });
        }
    }

    // 内部类ViewHolder创建类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_videoName;
        TextView tv_videoFrom;
        RelativeLayout items_video;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
