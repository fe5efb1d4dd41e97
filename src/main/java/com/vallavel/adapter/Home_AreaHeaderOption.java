/*
 * Tells a header-style RecyclerView adapter how to draw regions as group headers and their blocks
 * as children. When multi-type mode is on, view types are picked from the group and child ids,
 * then mapped to one of two layouts. The header binder fills in the region name and area. The
 * child binder fills a block card and opens BlockActivity for that block on tap. The hosting
 * context must be an Activity, because the tap casts it to start the next screen.
 */
package com.vallavel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.vallavel.activity.BlockActivity;
import com.vallavel.bean.HomeAreaList;
import com.vallavel.bean.HomeBlockList;
import com.vallavel.tools.Chart;
import com.vallavel.tools.animation.Animation_Tools;
import com.vallavel.wulian.R;
import com.taro.headerrecycle.adapter.HeaderRecycleAdapter;
import com.taro.headerrecycle.adapter.HeaderRecycleViewHolder;

public class Home_AreaHeaderOption implements
        HeaderRecycleAdapter.IHeaderAdapterOption<HomeBlockList, HomeAreaList> {
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Off by default; while it is off, every header is type -1 and every child is type 0.
     */
    private boolean mIsMultiType = false;

    public Home_AreaHeaderOption(Context context, boolean isMultiType, RecyclerView recyclerView) {
        mIsMultiType = isMultiType;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getHeaderViewType(int groupId, int position) {
        if (mIsMultiType) {
            // With multi-type on, groups above 6 get -3, groups of 3 and below get -2, and groups
            // 4 to 6 get -1; for example, groupId 5 gives -1.
            if (groupId > 6) {
                return -3;
            } else if (groupId <= 3) {
                return -2;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position, int groupId, int childId, boolean isHeaderItem, boolean isShowHeader) {
        int itemviewType = 0;
        if (isHeaderItem) {
            itemviewType = getHeaderViewType(groupId, position);
        } else {
            // Children with a childId of 3 or below become type 1, but only in multi-type mode.
            if (mIsMultiType && childId <= 3) {
                itemviewType = 1;
            } else {
                itemviewType = 0;
            }
        }
        return itemviewType;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Only type -1 uses the group layout; every other type, including headers -2 and -3 and
        // both child types, uses the child layout.
        switch (viewType) {
            case -1:
                return R.layout.items_lv_home_area_group;
            default:
                return R.layout.items_lv_home_area_child;
        }
    }

    @Override
    public void setHeaderHolder(int groupId, HomeAreaList header,
                                HeaderRecycleViewHolder holder) {
        // A tap on a header is only logged.
        holder.registerRootViewItemClickListener(new HeaderRecycleViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int groupId, int childId, int position, int viewId, boolean isHeader, View rootView, HeaderRecycleViewHolder holder) {
                Log.i("点击了", "pos:" + position + " groupId:" + groupId + " childId:" + childId + " viewId:" + viewId + " isHeader:" + isHeader);
            }
        });
        ((TextView) holder.getView(R.id.lv_headText)).setText(header.getRegionName());
        ((TextView) holder.getView(R.id.region_area)).setText(header.getArea() + " 亩");
    }


    @Override
    public void setViewHolder(int groupId, int childId, int position,
                              final HomeBlockList homeBlockLists,
                              HeaderRecycleViewHolder holder) {
        //必须注意如果Item存在部分点击事件，那么此处尽量不要注册Item点击事件，解决方案可以让在需要的点击事件的控件触发后再取消该item的点击事件。
        holder.registerRootViewItemClickListener(new HeaderRecycleViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int groupId, int childId, int position, int viewId, boolean isHeader, View rootView, HeaderRecycleViewHolder holder) {
                Log.i("点击了", "pos:" + position + " groupId:" + groupId + " childId:" + childId + " viewId:" + viewId + " isHeader:" + isHeader);

                Intent intent = new Intent();
                // The region name is taken from the adapter's header map by groupId, so the map
                // must hold a header for this group.
                intent.putExtra("from", ((HomeAreaList) holder.getAdatper().getHeaderMap().get(groupId)).getRegionName());
                intent.putExtra("fromCild", homeBlockLists.getBlockname());
                intent.putExtra("blockUuid", homeBlockLists.getUuid());
                intent.setClass(context, BlockActivity.class);
                // The new screen scales up from this row's root view.
                ActivityCompat.startActivity((Activity) context, intent, Animation_Tools.scaleUpAnimation(holder.getRootView()).toBundle());
            }
        });
        TextView tv_homeName = (TextView) holder.getView(R.id.tv_homeName);
        TextView block_status = (TextView) holder.getView(R.id.block_status);
        TextView tv_person = (TextView) holder.getView(R.id.tv_person);
        PieChart pieChart = (PieChart) holder.getView(R.id.spread_pie_chart);
        RelativeLayout title = (RelativeLayout) holder.getView(R.id.title);
        // The Chart instance isn't kept; it receives the pie view plus the block's getArea and
        // getA_area values.
        Chart chart = new Chart(pieChart, homeBlockLists.getArea(), homeBlockLists.getA_area());
        tv_homeName.setText(homeBlockLists.getBlockname());
        // The person-in-charge line is shown only for a non-empty name and is otherwise hidden
        // without taking space, so a recycled card doesn't keep an old name.
        if (homeBlockLists.getPersoncharge() != null && !homeBlockLists.getPersoncharge().equals("")) {
            tv_person.setText("负责人:" + homeBlockLists.getPersoncharge());
            tv_person.setVisibility(View.VISIBLE);
        } else {
            tv_person.setVisibility(View.GONE);
        }
        // Block state 1 means available (green); any other value shows as unavailable (red).
        if (homeBlockLists.getBlockstate() == 1) {
            title.setBackgroundResource(R.drawable.bg_grid_green);
            block_status.setText("可用");
        } else {
            title.setBackgroundResource(R.drawable.bg_grid_red);
            block_status.setText("不可用");
        }

    }
}
