/*
 * Binds each HomeVideoMList to a row showing the video name and a line describing where it comes
 * from. The source line depends on how many data entries the video has. Clicks and long clicks are
 * forwarded to an optional listener along with the inner items_video view and the row's current
 * layout position.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.HomeVideoMList;

import java.util.List;

public class Home_VideoAdapter extends RecyclerView.Adapter<Home_VideoAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<HomeVideoMList> list;
    private OnItemClickLitener mOnItemClickLitener;

    public Home_VideoAdapter(Context context, List<HomeVideoMList> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<HomeVideoMList> getList() {
        return list;
    }

    public void setList(List<HomeVideoMList> list) {
        // Replaces the reference only; callers must notify the adapter themselves.
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.items_lv_home_video, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_videoName = (TextView) view.findViewById(R.id.item_videoName);
        viewHolder.tv_videoFrom = (TextView) view.findViewById(R.id.item_videoFrom);
        viewHolder.items_video = (RelativeLayout) view.findViewById(R.id.items_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.tv_videoName.setText(list.get(position).getVideoName());
        // With more than one entry the generic video_info text is shown. With one entry, the row
        // shows "region > block", or video_info_none when both are null. For example, region
        // "North" with a null block shows "North > null".
        if (list.get(position).getData().size() > 1) {
            viewHolder.tv_videoFrom.setText(R.string.video_info);
        } else {
            if (list.get(position).getData().get(0).getRegionName() == null && list.get(position).getData().get(0).getBlockName() == null) {
                viewHolder.tv_videoFrom.setText(R.string.video_info_none);
            } else {
                viewHolder.tv_videoFrom.setText(list.get(position).getData().get(0).getRegionName() + " > " + list.get(position).getData().get(0).getBlockName());
            }
        }
        // Listeners are attached only if one was set before binding.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    // Passes the inner items_video layout rather than the whole row view.
                    mOnItemClickLitener.onItemClick(viewHolder.items_video, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.items_video, pos);
                    // Returning true consumes the long press, so a click does not also fire on
                    // release.
                    return true;
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_videoName, tv_videoFrom;
        RelativeLayout items_video;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
