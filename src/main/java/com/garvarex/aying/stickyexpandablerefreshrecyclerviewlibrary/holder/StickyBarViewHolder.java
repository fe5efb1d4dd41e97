/*
 * Caches child views of one sticky bar by id, so each id is searched in the bar's view tree only
 * on its first request.
 */
package com.garvarex.aying.stickyexpandablerefreshrecyclerviewlibrary.holder;

import android.util.SparseArray;
import android.view.View;

/**
 * Sticky bar的控件缓存，按id查找一次后保存。
 */
public class StickyBarViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();
    private View mStickyBar;

    public StickyBarViewHolder(View stickyBar) {
        this.mStickyBar = stickyBar;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mStickyBar.findViewById(viewId);
            // A null result is stored too, but get cannot tell it from a miss, so a missing id is
            // searched again on every call.
            mViews.put(viewId, view);
        }
        return view;
    }
}
