/*
 * Lists camera feeds as numbered labels and highlights the selected one. Unless isShow is set,
 * only the first three rows appear. Clicking anywhere on a row passes its adapter position to an
 * OnItemClickListener. The listener is copied into each holder when it is created. setShow,
 * setSelectVideo and setmDatas each rebind every row.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.wulian.Interface.OnItemClickListener;
import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.BlockVideo;

import java.util.ArrayList;
import java.util.List;

//楼宇对讲拓展---监控列表

public class Block_VideoAdapter extends RecyclerView.Adapter<Block_VideoAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<BlockVideo.DataBean> mDatas;
    private Context context;
    /**
     * Index into mDatas compared with each bound position; -1 matches no row, so nothing is
     * highlighted.
     */
    private int selectVideo = -1;//选择的监控
    /**
     * When false, getItemCount caps the list at three rows.
     */
    private boolean isShow = false;
    private OnItemClickListener onItemClickListener;

    public Block_VideoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    public void setSelectVideo(int selectVideo) {
        this.selectVideo = selectVideo;
        notifyDataSetChanged();
    }

    public void setmDatas(List<BlockVideo.DataBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public List<BlockVideo.DataBean> getmDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // With 5 items and isShow false this returns 3, with 2 items it returns 2, and with isShow
        // true it returns 5.
        return isShow ? mDatas.size() : (mDatas.size() > 3 ? 3 : mDatas.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.items_lv_block_videolist, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        // Only holders created after setOnItemClickListener get the listener.
        holder.onItemClickListener = onItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The int sum is done before string concatenation. Index 0 with name "Gate" shows
        // "1.Gate", and a null name shows just "1".
        String videoName = "";
        if (mDatas.get(i).getVideoName() != null) {
            videoName = "." + mDatas.get(i).getVideoName();
        }
        viewHolder.name.setText(i + 1 + videoName);
        // The selected row gets the blue background, white text and a disabled item layout; every
        // other row is reset, since holders are reused.
        if (i == selectVideo) {
            viewHolder.item.setBackgroundResource(R.drawable.bg_grid_block_bluevideolist);
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.item.setEnabled(false);
        } else {
            viewHolder.item.setBackgroundResource(R.drawable.bg_grid_block_huivideolist);
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.text_hui));
            viewHolder.item.setEnabled(true);
        }
    }

    /**
     * Static, so it holds no adapter reference; the adapter sets its listener field directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        RelativeLayout item;
        OnItemClickListener onItemClickListener;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            name = (TextView) view.findViewById(R.id.item_videoName);
            item = (RelativeLayout) view.findViewById(R.id.item);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, so it follows items moved since binding.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
