/*
 * Shows alert records in a RecyclerView: where each alert came from, the sensor and its value,
 * whether it crossed an upper or lower limit, and when it happened. addData pushes new alerts in
 * and caps the list at 200 entries. Clicks and long clicks go to an optional listener with the
 * row's current position. Only rows bound after the listener is set get these handlers.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavel.bean.HomeAlertList;
import com.vallavel.tools.TimeTools;
import com.vallavel.wulian.R;

import java.util.List;

public class Home_AlertAdapter extends RecyclerView.Adapter<Home_AlertAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<HomeAlertList> list;

    public Home_AlertAdapter(Context context, List<HomeAlertList> list) {
        this.context = context;
        // The inflater is created once and reused for every row.
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    //插入一条数据，超过200条时移除最后一条
    public void addData(int pos, HomeAlertList homeAlertList) {
        list.add(pos, homeAlertList);
        // The cap keeps the list at 200: with 200 items, an insert makes 201 and the last one is
        // dropped. The removal is reported before the insert, at the old last position (199).
        if (list.size()>200){
            list.remove(list.size()-1);
            notifyItemRemoved(list.size()-1);
        }
        // Reported at index 0 regardless of pos.
        notifyItemInserted(0);
    }

    //onCreateViewHolder：得到每个Item的样式，并实例化ViewHolder,
    // 传入参数int i是指定View的样式
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
//       加载Item的布局参数
        View view = mInflater.inflate(R.layout.items_lv_home_alert, viewGroup, false);
        // 创建一个ViewHolder
        ViewHolder viewHolder = new ViewHolder(view);
//       得到Item的所有控件
        viewHolder.item_alertName = (TextView) view.findViewById(R.id.item_alertName);
        viewHolder.item_alertVal = (TextView) view.findViewById(R.id.item_alertVal);
        viewHolder.item_alertInfo = (TextView) view.findViewById(R.id.item_alertInfo);
        viewHolder.item_alertFrom = (TextView) view.findViewById(R.id.item_alertFrom);
        viewHolder.tv_alertState=(TextView)view.findViewById(R.id.tv_alertState);
        viewHolder.item_alertTime=(TextView)view.findViewById(R.id.item_alertTime) ;
        // Views are looked up once here, so binding only has to set their content.
        return viewHolder;
    }

    /**
     * Stays null until set, and while it is null, onBindViewHolder skips attaching click handlers.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
//       设置TextView的值
        viewHolder.item_alertFrom.setText(list.get(viewHolder.getLayoutPosition()).getRegionName() + " > " + list.get(viewHolder.getLayoutPosition()).getBlockname());
        viewHolder.item_alertTime.setText(TimeTools.changeTime(list.get(position).getTime()));
        viewHolder.item_alertName.setText(list.get(viewHolder.getLayoutPosition()).getSensorName() + " : ");
        viewHolder.item_alertVal.setText(list.get(viewHolder.getLayoutPosition()).getSensorVal());
        // Warning type 0 is an upper-limit alert; any other value is treated as a lower-limit
        // alert.
        if (list.get(position).getWarningType() == 0) {//上限警报
            viewHolder.tv_alertState.setText("上限:" + list.get(viewHolder.getLayoutPosition()).getWarnVal());
            viewHolder.tv_alertState.setBackgroundResource(R.drawable.bg_grid_red);
            viewHolder.item_alertVal.setTextColor(ContextCompat.getColor(context, R.color.alert_hig));
            viewHolder.item_alertInfo.setText(" ,已超上限");
        } else {//下限警报

            viewHolder.tv_alertState.setText("下限:" + list.get(viewHolder.getLayoutPosition()).getWarnVal());
            viewHolder.tv_alertState.setBackgroundResource(R.drawable.bg_grid_green);
            viewHolder.item_alertVal.setTextColor(ContextCompat.getColor(context, R.color.alert_low));
            viewHolder.item_alertInfo.setText(" ,已超下限");
        }
        // Handlers are attached only while a listener is set; a row bound without one keeps
        // whatever handlers it already had.
        if (mOnItemClickLitener != null) {
//            为ItemView设置监听器
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after inserts above the row have shifted it.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the click handler can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    /**
     * Callers implement both methods; each receives the row's view and its current layout
     * position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    // 重写的自定义ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_alertName, item_alertVal, item_alertInfo, item_alertFrom, tv_alertState, item_alertTime;

        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
}
