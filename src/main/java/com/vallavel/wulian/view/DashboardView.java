/*
 * Draws a circular gauge: a grey 270° track, a coloured arc filled by where realTimeValue falls
 * between low and upp, the value in the middle, a header above it and the two range ends below.
 * Each setter only stores its value and calls invalidate(), so setters can run in any order and
 * onDraw reads the latest state. One shared Paint is reset step by step while drawing, so the
 * order of style, size and colour changes matters.
 */
package com.vallavel.wulian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.vallavel.wulian.R;

import java.text.DecimalFormat;

/**
 * 传感器仪表盘：画出量程（下限..上限）、单位和实时数值
 */
public class DashboardView extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRectF = new RectF();
    /**
     * Prints at most two decimals and drops trailing zeros, so 30.5 shows as "30.5" and 10.0 as
     * "10".
     */
    private DecimalFormat df = new DecimalFormat("##0.##");
    private double low;
    private double upp;
    private String mHeaderText = "";
    private float realTimeValue;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置量程
     */
    public void setRangeSize(double low, double upp) {
        this.low = low;
        this.upp = upp;
        invalidate();
    }

    public void setmHeaderText(String headerText) {
        mHeaderText = headerText;
        invalidate();
    }

    public float getRealTimeValue() {
        return realTimeValue;
    }

    /**
     * ObjectAnimator 通过 "realTimeValue" 调用
     */
    public void setRealTimeValue(float realTimeValue) {
        this.realTimeValue = realTimeValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 40% of the shorter side, so the arc plus the half of the size/12 stroke
        // that lies outside mRectF still fits inside the view.
        float r = size * 0.4f;
        mRectF.set(cx - r, cy - r, cx + r, cy + r);

        // 表盘从135°开始，共270°
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(size / 12);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_hui));
        canvas.drawArc(mRectF, 135, 270, false, mPaint);
        // 数值在量程内为绿色，超出为红色
        float percent = upp > low ? (float) ((realTimeValue - low) / (upp - low)) : 0;
        // Example with low 10 and upp 35: a value of 30.5 gives percent 0.82 and green, and 40
        // gives 1.2 and red. When upp <= low, percent is forced to 0, which is never flagged.
        mPaint.setColor(ContextCompat.getColor(getContext(), percent < 0 || percent > 1 ? R.color.alert_hig : R.color.google_green));
        // The fill is clamped to 0..1 of the track, so 0.82 sweeps about 221° and values outside
        // the range draw an empty or a full arc.
        canvas.drawArc(mRectF, 135, 270 * Math.max(0, Math.min(1, percent)), false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        // The colour is not reset first, so the value text takes the green or red chosen for the
        // arc.
        canvas.drawText(df.format(realTimeValue), cx, cy + size / 15, mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_hui));
        mPaint.setTextSize(size / 10);
        canvas.drawText(mHeaderText, cx, cy - r / 2, mPaint);
        // The range ends sit at the bottom, inside the 90° gap the track leaves between 45° and
        // 135°.
        canvas.drawText(df.format(low), cx - r * 0.7f, cy + r, mPaint);
        canvas.drawText(df.format(upp), cx + r * 0.7f, cy + r, mPaint);
    }
}
