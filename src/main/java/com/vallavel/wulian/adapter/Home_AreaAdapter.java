/*
 * Renders one flat list of region headers and the block rows beneath them. The list comes from the
 * helper: entries are either SectionItem headers or HomeAreaList.RegionBean.AppBlocks rows.
 * getItemViewType asks the helper whether a position is a header and returns a layout resource id,
 * which onCreateViewHolder inflates directly and the ViewHolder uses to pick which child views to
 * look up. Tapping a header flips its expanded flag and hands it back to the helper through
 * SectionStateChangeListener. Tapping a block opens BlockActivity. The adapter keeps the list
 * reference it read from the helper at construction, so later changes to that same list object
 * show up in getItemCount.
 */
package com.vallavel.wulian.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallavel.wulian.R;
import com.vallavel.wulian.activity.BlockActivity;
import com.vallavel.wulian.bean.HomeAreaList;
import com.vallavel.wulian.tools.Animation_Tools;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.helper.StickyExpandableRefreshRecyclerViewHelper;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.listener.SectionStateChangeListener;
import com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.model.SectionItem;

import java.util.List;

public class Home_AreaAdapter extends RecyclerView.Adapter<Home_AreaAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds both header and block entries, so it is a raw List and each get is cast according to
     * the view type; if isSection disagrees with the entry's real class, the cast throws
     * ClassCastException.
     */
    private List areaLists;
    private final SectionStateChangeListener mSectionStateChangeListener;

    /**
     * The layout resource ids double as view type constants, so a view type can be passed straight
     * to inflate without a lookup table.
     */
    private static final int VIEW_TYPE_SECTION = R.layout.items_lv_home_area_group;

    private static final int VIEW_TYPE_ITEM = R.layout.items_lv_home_area_child;

    private StickyExpandableRefreshRecyclerViewHelper mStickyExpandableRefreshRecyclerViewHelper;

    /**
     * The helper supplies the context, the section listener and the data list, so its mContext and
     * mDataArrayList must already be set when this constructor runs.
     */
    public Home_AreaAdapter(StickyExpandableRefreshRecyclerViewHelper stickyExpandableRefreshRecyclerViewHelper, RecyclerView recyclerView) {
        mStickyExpandableRefreshRecyclerViewHelper = stickyExpandableRefreshRecyclerViewHelper;
        mContext = mStickyExpandableRefreshRecyclerViewHelper.mContext;
        mSectionStateChangeListener = stickyExpandableRefreshRecyclerViewHelper;
        areaLists = stickyExpandableRefreshRecyclerViewHelper.mDataArrayList;
    }

    @Override
    public int getItemCount() {
        // Headers and blocks share one list, so the count includes both; collapsed blocks are
        // counted only while they are present in that list.
        return areaLists.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // holder.viewType was fixed when the holder was created, so it selects the binding branch
        // and guarantees the views that branch touches were looked up.
        switch (holder.viewType) {
            case VIEW_TYPE_SECTION:
                final SectionItem data = (SectionItem) areaLists.get(position);
                // An expanded header shows the "less" arrow and a collapsed one the "more" arrow.
                if (data.isExpanded)
                    holder.indicator.setImageResource(R.drawable.ic_expand_less);
                else holder.indicator.setImageResource(R.drawable.ic_expand_more);
                holder.lv_headText.setText(data.getRegionName());
                // The area value is followed by the unit text from adapter_text16.
                holder.region_area.setText(data.getArea() + mContext.getString(R.string.adapter_text16));
                // The listener is replaced on every bind so that the captured data always matches
                // the entry now shown in this recycled holder.
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the helper is told, so the helper receives
                        // the new state, for example true after tapping a collapsed header.
                        data.isExpanded = !data.isExpanded;
                        mSectionStateChangeListener.onSectionStateChanged(data, data.isExpanded);
                    }
                });
                break;
            case VIEW_TYPE_ITEM:
                final HomeAreaList.RegionBean.AppBlocks block = (HomeAreaList.RegionBean.AppBlocks) areaLists.get(position);
                // Rows alternate colour by the parity of backgroudColor: 3 gives colorCount0, 4
                // gives colorCount1, and -3 also gives colorCount0 because -3 % 2 is -1.
                if (block.getBackgroudColor() % 2 != 0) {
                    holder.itemView.setBackgroundResource(R.color.colorCount0);
                } else {
                    holder.itemView.setBackgroundResource(R.color.colorCount1);
                }
                // An empty picture path shows the no-picture image; any other path is relative and
                // is appended to a fixed host prefix before Glide loads it into picView.
                if (block.getBlockPic().length() < 1) {
                    holder.picView.setBackgroundResource(R.mipmap.pic_nopic_img);
                } else {
                    Glide.with(mContext).load("http://farm-platform.example" + block.getBlockPic()).into(holder.picView);
                }
                holder.tv_area.setText(block.getArea() + mContext.getString(R.string.adapter_text16));
                holder.tv_homeName.setText(block.getBlockname());
                // The person line is hidden when the value is null or empty, so rows without a
                // contact take no space.
                if (block.getPersoncharge() != null && !block.getPersoncharge().equals("")) {
                    holder.tv_person.setVisibility(View.VISIBLE);
                    holder.tv_person.setText(block.getPersoncharge());
                } else holder.tv_person.setVisibility(View.GONE);
                // Only blockstate 1 gets the blue badge with adapter_text5; every other value,
                // including 0 and 2, gets the grey badge with adapter_text6.
                if (block.getBlockstate() == 1) {
                    holder.block_status.setBackgroundResource(R.drawable.bg_grid_blue);
                    holder.block_status.setText(mContext.getString(R.string.adapter_text5));
                } else {
                    holder.block_status.setBackgroundResource(R.drawable.bg_grid_hui);
                    holder.block_status.setText(mContext.getString(R.string.adapter_text6));
                }
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity starts only when the block has both a name and a uuid; if
                        // either is null the tap does nothing.
                        if (block != null) {
                            Intent intent = new Intent();
                            if (block.getBlockname() != null) {
                                intent.putExtra("fromCild", block.getBlockname());
                                if (block.getUuid() != null) {
                                    intent.putExtra("blockUuid", block.getUuid());
                                    intent.setClass(mContext, BlockActivity.class);
                                    // The activity opens with a scale-up animation that starts
                                    // from the tapped row.
                                    ActivityCompat.startActivity(mContext, intent, Animation_Tools.scaleUpAnimation(v).toBundle());
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mStickyExpandableRefreshRecyclerViewHelper.isSection(position) ? VIEW_TYPE_SECTION : VIEW_TYPE_ITEM;
    }

    /**
     * Only the views of the inflated layout are looked up; the fields belonging to the other
     * layout stay null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        int viewType;
        TextView tv_homeName;
        TextView block_status;
        TextView tv_person;
        TextView tv_area;
        public TextView lv_headText;
        ImageView indicator;
        public TextView region_area;
        ImageView picView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            this.view = itemView;
            if (viewType == VIEW_TYPE_ITEM) {
                tv_homeName = (TextView) itemView.findViewById(R.id.tv_homeName);
                block_status = (TextView) itemView.findViewById(R.id.block_status);
                tv_person = (TextView) itemView.findViewById(R.id.tv_person);
                tv_area = (TextView) itemView.findViewById(R.id.tv_area);
                picView = (ImageView) itemView.findViewById(R.id.picView);
            } else {
                lv_headText = (TextView) itemView.findViewById(R.id.lv_headText);
                region_area = (TextView) itemView.findViewById(R.id.region_area);
                indicator = (ImageView) itemView.findViewById(R.id.indicator);
            }
        }
    }
}
