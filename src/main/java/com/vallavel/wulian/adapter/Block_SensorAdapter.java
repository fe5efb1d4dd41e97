/*
 * Shows one gauge row per sensor: name, unit header, range, latest reading and reading time. When
 * a reading exists, binding animates the gauge's realTimeValue property from whatever the reused
 * view last showed to the new value over 500 ms. Each frame is rounded to two decimals. setList
 * swaps the list without notifying, so the caller must refresh the adapter.
 */
package com.vallavel.wulian.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.BlockSensor;
import com.vallavel.wulian.tools.TimeTools;
import com.vallavel.wulian.view.DashboardView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

//楼宇对讲拓展---传感器

public class Block_SensorAdapter extends RecyclerView.Adapter<Block_SensorAdapter.ViewHolder> {

    Context context;
    List<BlockSensor.DataBean> list;

    public Block_SensorAdapter(Context context, List<BlockSensor.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public List<BlockSensor.DataBean> getList() {
        return list;
    }

    /**
     * No notify call here; rows keep showing old data until the caller notifies the adapter.
     */
    public void setList(List<BlockSensor.DataBean> list) {
        this.list = list;
    }

    /**
     * Returns the default type, so every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public Block_SensorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_lv_block_sensor, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BlockSensor.DataBean data = list.get(position);
        holder.state_title.setText(data.getEquipmentname()); //传感器名称

        // The range is set before the value so the gauge places the reading against this sensor's
        // limits.
        holder.dashboardView.setRangeSize(data.getLowRange(), data.getUppRange());//传感器上下限
        // A null unit leaves the header blank instead of showing "单位:null".
        if (data.getSUnit() == null) {
            holder.dashboardView.setmHeaderText("");
        } else {
            holder.dashboardView.setmHeaderText("单位:" + data.getSUnit());
        }

        // Null or empty readings show 0. Any other text goes through Float.parseFloat, which
        // throws NumberFormatException if the text is not a number.
        if (data.getLastvalue() != null && !data.getLastvalue().equals("")) {//有数据的
            // The start value is the gauge's current value, so a recycled row animates from the
            // previous sensor's reading. ObjectAnimator drives the "realTimeValue" property
            // through setRealTimeValue.
            ObjectAnimator o = ObjectAnimator.ofFloat(holder.dashboardView, "realTimeValue", holder.dashboardView.getRealTimeValue(), Float.parseFloat(data.getLastvalue()));
            o.setDuration(500).setInterpolator(new LinearInterpolator());
            o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Rounds each frame to two decimals; 12.3456 becomes "12.35" and then 12.35.
                    // Locale.US keeps '.' as the separator so parseFloat accepts the text in any
                    // device locale.
                    float animatedValue = Float.parseFloat(new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float) valueAnimator.getAnimatedValue()));//保留两位小数
                    // Logs on every animation frame.
                    Log.i("daying", "onAnimationUpdate: " + animatedValue);
                    holder.dashboardView.setRealTimeValue(animatedValue);// 实时显示传感器值
                }
            });
            o.start();
        } else { //没数据的
            holder.dashboardView.setRealTimeValue(0);
        }

        holder.dateInfo.setText(TimeTools.changeTime(data.getLastTime()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateInfo;
        TextView state_title;
        DashboardView dashboardView;

        public ViewHolder(View view) {
            super(view);
            dateInfo = (TextView) view.findViewById(R.id.dateInfo);
            state_title = (TextView) view.findViewById(R.id.state_title);
            dashboardView = (DashboardView) view.findViewById(R.id.dashboard);
        }
    }
}
