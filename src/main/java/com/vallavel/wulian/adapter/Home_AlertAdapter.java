/*
 * Shows alarm records: region and block, time, sensor name and value, and a state badge. The badge
 * is an alarm style for warningType 0 and a normal style for any other value. addData inserts a
 * record at a given position and drops the last row once the list passes 200. Click and long-click
 * are passed to this adapter's own OnItemClickLitener, attached during binding only if a listener
 * is set.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.HomeAlertList;
import com.vallavel.wulian.tools.TimeTools;

import java.util.List;

//   报警数据列表

public class Home_AlertAdapter extends RecyclerView.Adapter<Home_AlertAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The caller's list object; addData changes it in place.
     */
    private List<HomeAlertList.DataBean> list;

    public Home_AlertAdapter(Context context, List<HomeAlertList.DataBean> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * With 200 items, addData(0, x) makes 201, then removes index 200 and reports that removal.
     * The insert is reported first so the two notifications match the list's state at each step.
     */
    public void addData(int position, HomeAlertList.DataBean data) {
        list.add(position, data);
        notifyItemInserted(position);
        // 最多保留200条，超出时移除最后一条
        if (list.size() > 200) {
            list.remove(list.size() - 1);
            // After the remove, size() is 200, which is the index the dropped item had.
            notifyItemRemoved(list.size());
        }
    }

    /**
     * 监听
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Read during binding, not stored in holders; rows bound before it is set get no handlers
     * until they are rebound.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The fields are filled in onCreateViewHolder, not in this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_alertFrom;
        TextView item_alertInfo;
        TextView item_alertName;
        TextView item_alertTime;
        TextView item_alertVal;
        TextView tv_alertState;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.items_lv_home_alert, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        // The view lookups run once per holder, not on every bind.
        holder.item_alertName = (TextView) v.findViewById(R.id.item_alertName);
        holder.item_alertVal = (TextView) v.findViewById(R.id.item_alertVal);
        holder.item_alertInfo = (TextView) v.findViewById(R.id.item_alertInfo);
        holder.item_alertFrom = (TextView) v.findViewById(R.id.item_alertFrom);
        holder.tv_alertState = (TextView) v.findViewById(R.id.tv_alertState);
        holder.item_alertTime = (TextView) v.findViewById(R.id.item_alertTime);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        viewHolder.item_alertFrom.setText(list.get(viewHolder.getLayoutPosition()).getRegionName() + " > " + list.get(viewHolder.getLayoutPosition()).getBlockname());
        viewHolder.item_alertTime.setText(TimeTools.changeTime(list.get(i).getTime()));//时间戳
        viewHolder.item_alertName.setText(list.get(viewHolder.getLayoutPosition()).getSensorName() + " : "); //例子：烟感 :
        // Prefixing "" makes the value a String, so a numeric value is shown as text instead of
        // going to setText(int), which expects a resource id.
        viewHolder.item_alertVal.setText("" + list.get(viewHolder.getLayoutPosition()).getSensorVal()); //传感器值

        // Only 0 uses the red alarm style; every other warningType gets the green badge and blue
        // value text.
        if (list.get(i).getWarningType() == 0) {
            viewHolder.tv_alertState.setText(context.getString(R.string.adapter_text1) + list.get(viewHolder.getLayoutPosition()).getWarnVal()); //报警值
            viewHolder.tv_alertState.setBackgroundResource(R.drawable.bg_grid_red); //背景(警报)
            viewHolder.item_alertVal.setTextColor(ContextCompat.getColor(context, R.color.alert_hig)); //字体(红色)
            viewHolder.item_alertInfo.setText(context.getString(R.string.adapter_text3)); //异常
        } else {
            viewHolder.tv_alertState.setText(context.getString(R.string.adapter_text2) + list.get(viewHolder.getLayoutPosition()).getWarnVal()); //上限值
            viewHolder.tv_alertState.setBackgroundResource(R.drawable.bg_grid_green); //背景(正常)
            viewHolder.item_alertVal.setTextColor(ContextCompat.getColor(context, R.color.alert_low)); //字体(蓝色)
            viewHolder.item_alertInfo.setText(context.getString(R.string.adapter_text4)); //警告
        }

        // New listeners are attached on each bind, replacing those from the holder's previous row.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so rows shifted by addData report their
                    // current index.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning true consumes the long press, so releasing it does not fire onItemClick.
                    return true;
                }
            });
        }
    }
}
