/*
 * Stand-in for the HeaderRecycle library's StickHeaderItemDecoration (com.taro.headerrecycle), which no
 * reachable registry serves. Written from its callers in this project, with only the members they use.
 */
package com.taro.headerrecycle.stickerheader;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 把第一个可见项所在组的头部画在列表顶部，下一组的头部到来时把它顶上去
 */
public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 由适配器提供头部
     */
    public interface IStickerHeaderDecoration {
        /**
         * 位置所在组的头部位置，没有时为-1
         */
        int getHeaderPosition(int position);

        /**
         * 该头部位置的视图
         */
        View getHeaderView(int headerPosition, RecyclerView parent);
    }

    private IStickerHeaderDecoration mDecoration;
    private int mHeaderPosition = -1;
    private View mHeaderView;

    public StickHeaderItemDecoration(IStickerHeaderDecoration decoration) {
        mDecoration = decoration;
    }

    public void setIStickerHeaderDecoration(IStickerHeaderDecoration decoration) {
        mDecoration = decoration;
        mHeaderPosition = -1;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPosition = position < 0 ? -1 : mDecoration.getHeaderPosition(position);
        if (headerPosition < 0) return;
        if (headerPosition != mHeaderPosition) {
            mHeaderPosition = headerPosition;
            mHeaderView = mDecoration.getHeaderView(headerPosition, parent);
            mHeaderView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p > headerPosition && mDecoration.getHeaderPosition(p) == p) {
                offset = Math.min(0, child.getTop() - mHeaderView.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        mHeaderView.draw(c);
        c.restore();
    }
}
