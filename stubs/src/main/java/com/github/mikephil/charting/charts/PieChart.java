/*
 * Stand-in for MPAndroidChart 2.x's PieChart (com.github.mikephil.charting.charts), served only outside
 * the reachable registries. Written from its callers in this project, with only the members they use.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * 饼图：按PieData画出各扇区，可带中间的孔、半透明圈和中间文字
 */
public class PieChart extends View {
    private PieData mData;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private String mCenterText = "";
    private String mDescription = "";
    private boolean mTouchEnabled = true;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;
    private float mRotationAngle = 270f;
    /**动画进度，0到1*/
    private float mPhase = 1f;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    /**孔的半径，占饼图半径的百分比*/
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /**孔外半透明圈的半径，占饼图半径的百分比*/
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /**右下角的描述文字，空串不画*/
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setCenterTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    /**中间文字，可用\n换行*/
    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**第一个扇区的起始角度（度，顺时针）*/
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**能否用手指转动*/
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**扇区上显示百分比（true）还是原数值（false）*/
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    /**扇区从0展开到完整，用时取两者中较长的*/
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return false;
        if (mRotationEnabled && event.getAction() == MotionEvent.ACTION_MOVE) {
            // The chart turns to the finger's absolute angle around the centre. MPAndroidChart's
            // own touch handling instead turns the chart by the angle dragged since the gesture
            // began, and also highlights a slice on tap, which this stub does not do.
            mRotationAngle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (mData != null) {
            PieDataSet set = mData.getDataSet();
            List<Entry> entries = set.getYVals();
            float radius = Math.min(cx, cy) - set.getSelectionShift();
            float total = 0;
            for (Entry e : entries) total += e.getVal();
            mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = mRotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = total == 0 ? 0 : e.getVal() / total * 360f * mPhase;
                // 扇区间隔按弧长换算成角度
                float space = (float) Math.toDegrees(set.getSliceSpace() / radius);
                mPaint.setColor(set.getColor(i));
                if (sweep > space) canvas.drawArc(mRect, angle + space / 2, sweep - space, true, mPaint);
                double mid = Math.toRadians(angle + sweep / 2);
                float r = mDrawHole ? radius * (1 + mHoleRadius / 100f) / 2 : radius * 0.6f;
                String value = mUsePercentValues ? Math.round(total == 0 ? 0 : e.getVal() / total * 100) + "%" : String.valueOf(e.getVal());
                canvas.drawText(mData.getXVals().get(e.getXIndex()) + " " + value, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), mTextPaint);
                angle += sweep;
            }
            if (mDrawHole) {
                mPaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
            }
        }
        if (mDrawCenterText && mCenterText != null) {
            String[] lines = mCenterText.split("\n");
            float lineHeight = mTextPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
        if (!mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth(), getHeight() - mTextPaint.descent(), mTextPaint);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }
}
