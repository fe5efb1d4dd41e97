/*
 * Relative layout whose height is always derived from the width it is given.
 */
package com.vallavel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 视频区域：高度按宽度保持16:9
 */
public class VideoRelativeLayout extends RelativeLayout {

    public VideoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored: a width of 1080 gives 1080*9/16 = 607 with integer
        // division, passed on as an exact height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
