/*
 * Lists switchable devices in a RecyclerView. Each row shows the device name, an on/off label,
 * colour, bulb image and a toggle button chosen from the device state. Taps on the toggle are
 * forwarded with the row's adapter position to an OnItemClickListener. The listener is copied into
 * each ViewHolder when it is created, so it must be set before rows are created.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.wulian.Interface.OnItemClickListener;
import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.BlockAccuse;

import java.util.ArrayList;
import java.util.List;

//楼宇对讲拓展---设备开关

public class Block_DeviceAdapter extends RecyclerView.Adapter<Block_DeviceAdapter.ViewHolder> {

    private Context context;
    /**
     * The same list object is returned by getList and replaced by setList. Code that edits it
     * directly must notify the adapter itself.
     */
    public List<BlockAccuse.DataBean> list;
    private OnItemClickListener onItemClickListener;

    /**
     * Only holders created after this call get the listener, since onCreateViewHolder copies the
     * field.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Block_DeviceAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<BlockAccuse.DataBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list object rather than a copy, then rebinds every row.
     */
    public void setList(List<BlockAccuse.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_lv_block_devices, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.setOnItemClickListener(onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BlockAccuse.DataBean data = list.get(position);
        holder.eq_name.setText(data.getEquipmentName());
        // The tag joins gateway SN, device SN and channel with no separators; values 7, 5 and 2
        // give "752". It gives the state label a key that code holding the view can match against.
        holder.eq_state.setTag(data.getGatewaySN() + String.valueOf(data.getControlEquipmentSN()) + String.valueOf(data.getChannel()));//网关序号+设备序号+通道
        // Any non-zero state is shown as on; only 0 is off.
        if (data.getEquipmentState() != 0) {
            holder.eq_ref.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.device_btn_on));
            holder.eq_state.setText(context.getString(R.string.btn_open));
            holder.eq_state.setTextColor(ContextCompat.getColor(context, R.color.button_green));
            holder.eq_pic.setBackgroundResource(R.mipmap.device_ste_on);//绿色的灯泡
        } else {
            holder.eq_ref.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.device_btn_off));
            holder.eq_state.setText(context.getString(R.string.btn_shutdown));
            holder.eq_state.setTextColor(ContextCompat.getColor(context, R.color.button_red));
            holder.eq_pic.setBackgroundResource(R.mipmap.device_ste_off);
        }
        // The toggle is enabled again on every bind, so any disabled state set elsewhere is
        // cleared when the row is rebound.
        holder.eq_ref.setEnabled(true);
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
        private OnItemClickListener onItemClickListener;

        TextView eq_name;
        TextView eq_state;
        TextView eq_pic;
        ImageView eq_ref;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public ViewHolder(View view) {
            super(view);
            eq_name = (TextView) view.findViewById(R.id.eq_name);
            eq_state = (TextView) view.findViewById(R.id.eq_state);
            eq_pic = (TextView) view.findViewById(R.id.eq_pic);
            eq_ref = (ImageView) view.findViewById(R.id.eq_ref);

            // Only the toggle image is clickable. getAdapterPosition() returns
            // RecyclerView.NO_POSITION (-1) while a row is being removed.
            eq_ref.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
