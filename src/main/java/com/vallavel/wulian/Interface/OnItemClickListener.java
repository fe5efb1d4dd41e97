/*
 * Single-method callback that receives the clicked view and its list position.
 */
package com.vallavel.wulian.Interface;

import android.view.View;

/**
 * 列表项点击
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
