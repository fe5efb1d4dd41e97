/*
 * Fills a list of sensor rows with each sensor's name, its last reading with a unit, and the
 * formatted time of that reading. Row views are recycled through a ViewHolder stored as the view's
 * tag, so the findViewById lookups run once per inflated row.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.bean.BlockSensorList;
import com.vallavel.tools.TimeTools;
import com.vallavel.wulian.R;

import java.util.List;

public class Block_StatusAdapter extends BaseAdapter {
    Context context;
    List<BlockSensorList> list;
    /**
     * Reassigned on every getView call; it always points at the holder of the row currently being
     * bound.
     */
    private ViewHolder mHolder;

    public Block_StatusAdapter(Context context, List<BlockSensorList> list) {
        this.context = context;
        this.list = list;
    }

    public List<BlockSensorList> getList() {
        return list;
    }

    public void setList(List<BlockSensorList> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and given a new holder; a recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_lv_block_sensor, null);
            mHolder = new ViewHolder();
            mHolder.dateInfo = (TextView) convertView.findViewById(R.id.dateInfo);
            mHolder.state_title = (TextView) convertView.findViewById(R.id.state_title);
            mHolder.state_info = (TextView) convertView.findViewById(R.id.state_info);
            mHolder.unit_info = (TextView) convertView.findViewById(R.id.unit_info);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.state_title.setText(list.get(position).getEquipmentname());
        // A null or empty reading blanks both the value and the unit, so a recycled row shows
        // nothing stale.
        if (list.get(position).getLastvalue() != null && !list.get(position).getLastvalue().equals("")) {
            mHolder.state_info.setText(list.get(position).getLastvalue());
            if (list.get(position).getsUnit() == null) {
                mHolder.unit_info.setText("");
            } else {
                // A leading space separates the unit from the value, so "25" with "%" shows as "25
                // %".
                mHolder.unit_info.setText(" " + list.get(position).getsUnit());
            }
        } else {
            mHolder.state_info.setText("");
            mHolder.unit_info.setText("");
        }

        // Set on every bind, even when the reading is blank.
        mHolder.dateInfo.setText(TimeTools.changeTime(list.get(position).getLastTime()));

        return convertView;
    }

    private class ViewHolder {
        TextView dateInfo, state_title, state_info, unit_info;
    }
}
