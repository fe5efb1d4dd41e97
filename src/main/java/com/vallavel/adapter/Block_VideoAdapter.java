/*
 * Recycler adapter for a camera list: each row shows a numbered label, and the row at selectVideo
 * gets the blue background with white text while every other row gets the grey style. Clicks and
 * long clicks go to the optional listener with the row's current layout position. setSelectVideo
 * moves the highlight by rebinding all rows.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.bean.VideoAdress;
import com.vallavel.wulian.R;

import java.util.List;

/**
 * 地块详情的摄像头列表，正在播放的一项高亮
 */
public class Block_VideoAdapter extends RecyclerView.Adapter<Block_VideoAdapter.ViewHolder> {
    private List<VideoAdress> list;
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    /**正在播放的位置，-1为没有*/
    private int selectVideo = -1;

    /**
     * The list is kept by reference and must not be null, because getItemCount calls size on it.
     */
    public Block_VideoAdapter(Context context, List<VideoAdress> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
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

    public void setSelectVideo(int selectVideo) {
        this.selectVideo = selectVideo;
        // A full refresh rebinds both the old and the new highlighted row; passing -1 leaves no
        // row highlighted.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.items_lv_block_videolist, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = (TextView) view.findViewById(R.id.item_videoName);
        viewHolder.item = (RelativeLayout) view.findViewById(R.id.item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at click time because one holder is reused for
                    // different rows.
                    mOnItemClickLitener.onItemClick(v, viewHolder.getLayoutPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(v, viewHolder.getLayoutPosition());
                }
                // Returning true consumes the long press even when no listener is set, so it does
                // not also fire a click.
                return true;
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The label does not use the list data: position 0 shows the prefix followed by 1, and
        // position 2 shows it followed by 3.
        viewHolder.name.setText("监控" + (i + 1));
        // Both branches set the background and the text color because a recycled holder keeps the
        // previous row's style.
        if (i == selectVideo) {
            viewHolder.item.setBackgroundResource(R.drawable.bg_grid_block_bluevideolist);
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.item.setBackgroundResource(R.drawable.bg_grid_block_huivideolist);
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.text_hui));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        RelativeLayout item;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
