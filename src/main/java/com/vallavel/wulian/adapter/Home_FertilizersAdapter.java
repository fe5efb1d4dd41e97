/*
 * Binds a list of HomeFertilizersList.DataBean to RecyclerView rows. Each row shows the name,
 * "region > block", a state badge and the time formatted by TimeTools.changeTime.
 * onCreateViewHolder inflates the row and looks up its four TextViews once. onBindViewHolder fills
 * them and, if a listener was set, forwards clicks and long clicks with the row's current
 * position.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.HomeFertilizersList;
import com.vallavel.wulian.tools.TimeTools;

import java.util.List;

/**
 * 气肥活动列表，每行显示名称、区域 > 地块、状态和时间。
 */
public class Home_FertilizersAdapter extends RecyclerView.Adapter<Home_FertilizersAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The caller's list itself is kept, so changes to it show only after a notify call on the
     * adapter.
     */
    private List<HomeFertilizersList.DataBean> list;
    private OnItemClickLitener mOnItemClickLitener;

    public Home_FertilizersAdapter(Context context, List<HomeFertilizersList.DataBean> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; an empty list gives no rows.
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = mInflater.inflate(R.layout.items_lv_home_fertilizers, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_fertName = (TextView) view.findViewById(R.id.item_fertName);
        viewHolder.tv_fertFrom = (TextView) view.findViewById(R.id.item_fertFrom);
        viewHolder.tv_fertState = (TextView) view.findViewById(R.id.item_fertState);
        viewHolder.tv_fertTime = (TextView) view.findViewById(R.id.item_fertTime);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        HomeFertilizersList.DataBean data = list.get(position);
        viewHolder.tv_fertName.setText(data.getName());
        // For example, region "North" and block "B2" show as "North > B2".
        viewHolder.tv_fertFrom.setText(data.getRegionName() + " > " + data.getBlockname());
        viewHolder.tv_fertTime.setText(TimeTools.changeTime(data.getTime()));
        // 状态1为可用（蓝色），其他为不可用（灰色）
        if (data.getState() == 1) {
            viewHolder.tv_fertState.setBackgroundResource(R.drawable.bg_grid_blue);
            viewHolder.tv_fertState.setText(context.getString(R.string.adapter_text5));
        } else {
            viewHolder.tv_fertState.setBackgroundResource(R.drawable.bg_grid_hui);
            viewHolder.tv_fertState.setText(context.getString(R.string.adapter_text6));
        }
        // The listener is read at bind time. One set after a row was bound reaches that row only
        // when it is bound again, and rows bound while it was null get no listeners.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that moved since binding
                    // reports where it is now.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are filled by onCreateViewHolder, not by the constructor.
         */
        TextView tv_fertName, tv_fertFrom, tv_fertState, tv_fertTime;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
