/*
 * Draws a radar chart: a background fill, one spoke per entry of mAxis spaced evenly clockwise
 * from the top, a filled data polygon, an outline polygon through the spoke ends, and mNum as
 * centered text. The spoke count comes only from mAxis.size(), while the data polygon walks
 * mPointValues against the matching entries of mAxisMaxs, clamping each value to its maximum.
 * Nothing is drawn until setAxis supplies a non-null list. The color, scale and data setters store
 * the value and invalidate, whereas setNum only stores it.
 */
package com.pingan.bbdrive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.bbdrive.utils.DensityUtil;
import com.pingan.bbdrive.utils.Logger;

import java.util.List;

public class RadarView extends View {
    private static final String TAG = "RadarView";
    /**
     * Stroke width in pixels for the spokes; drawAxis sets it on mPaint, and it is still in effect
     * when drawPolygons draws the outline.
     */
    private static float DEFAULT_LINE_STROKE = 3;
    private List<Float> mAxis;
    private int mLineColor = Color.parseColor("#ff9500");
    private int mChartColor= Color.parseColor("#ff9500");
    // 背景色
    private int mRadarBackgroundColor = Color.parseColor("#ff9500");

    /**
     * Per-axis maxima; drawChartValue divides by each entry, so every entry must be non-zero and
     * the array at least as long as mPointValues.
     */
    private float[] mAxisMaxs = new float[]{100.0f, 100.0f, 100.0f, 100.0f, 100.0f};
    private float[] mPointValues = new float[]{80.0f, 9, 20, 5, 100};

    /**
     * onDraw uses mAxisMax / mAxisUnit + 1 as the number of rings: 20 / 4 + 1 = 6.
     */
    private float mAxisMax = 20.0f;
    private float mLimitedMax = 20.0f;
    private float mAxisUnit = 4.0f;
    /**
     * Number drawn in the center; setNum does not invalidate, so a new value shows on the next
     * redraw.
     */
    private int mNum = 0;

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mTextpaint is created by its field initializer, which Java runs after super() and before
        // this body, so it is non-null here even though it is declared further down.
        mTextpaint.setColor(Color.BLACK);
        mTextpaint.setTextAlign(Paint.Align.CENTER);
        mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
        mTextpaint.setAntiAlias(true);// 抗锯齿
    }
    public void setNum(int num) {
        this.mNum = num;
    }



    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextpaint = new Paint();

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // When width and height differ, both specs are rebuilt as EXACTLY the smaller size and
        // passed to setMeasuredDimension, overriding what super.onMeasure set.
        if (width != height) {
            // 保持长宽一致
            int min = Math.min(width, height);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no axis list nothing is drawn, not even the background.
        if (mAxis != null) {
            mPaint.setAntiAlias(true);
            // 背景色
            mPaint.setColor(mRadarBackgroundColor);
            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
            // Equal spoke spacing: 5 axes give 72 degrees.
            float angle = 360f / mAxis.size();

            float units = mAxisMax / mAxisUnit + 1; // 计算总共分几个层次
            // Because units already includes the +1, unitLength * units equals half the measured
            // height up to rounding, so spokes and outline reach from the center to the edge. The
            // height is halved as an int first: 601 becomes 300, and 300 / 6 = 50.
            float unitLength = getMeasuredHeight() / 2 / units;

            float centerX = getMeasuredWidth() / 2f;
            float centerY = getMeasuredHeight() / 2f;
            Logger.v(TAG, "angle: " + angle + " | units: " + units + " | unitLength: " + unitLength + " | centerX: " + centerX + "| centerY: " + centerY);
            // The order matters: spokes first, then the filled data area over them, then the
            // outline polygon on top, then the number.
            drawAxis(canvas, angle, units, unitLength, centerX, centerY);
            // 图的绘制在多边形前
            drawChartValue(canvas, angle, units, unitLength, centerX, centerY);

            drawPolygons(canvas, angle, units, unitLength, centerX, centerY);

            // Same vertical centering as in CircleView: the negative ascent pushes the baseline
            // down by half the text height.
            int baseline = (int) (canvas.getHeight() / 2 - (mTextpaint.descent() + mTextpaint.ascent()) / 2);
            canvas.drawText(mNum+"", canvas.getWidth() / 2, baseline, mTextpaint);

        }
    }

    /**
     * 画伸展的线
     *
     * @param canvas
     * @param angle
     * @param units
     * @param unitLength
     * @param centerX
     * @param centerY
     */
    private void drawAxis(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(DEFAULT_LINE_STROKE);
        Logger.v(TAG, "drawAxis");
        for (int i = 0; i < mAxis.size(); i++) {
            float x = centerX;
            float y = centerY;
            // Angles run clockwise from straight up: sin gives the X offset and minus cos the Y
            // offset because screen Y grows downward. At 72 degrees the end lies at centerX +
            // 0.951r, centerY - 0.309r.
            float stopX = (float) (centerX + unitLength * units * Math.sin(Math.toRadians(i * angle)));
            float stopY = (float) (centerY - unitLength * units * Math.cos(Math.toRadians(i * angle)));
            canvas.drawLine(x, y, stopX, stopY, mPaint);
        }
    }

    /**
     * 画多边形线
     *
     * @param canvas
     * @param angle
     * @param units
     * @param unitLength
     * @param centerX
     * @param centerY
     */
    private void drawPolygons(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
        mPaint.setColor(mLineColor);
        Logger.v(TAG, "drawPolygons");
        drawPolygon(canvas, angle, unitLength * units, centerX, centerY);
    }

    /**
     * 构造多边形
     * @param canvas
     * @param angle
     * @param radius
     * @param centerX
     * @param centerY
     */
    private void drawPolygon(Canvas canvas, float angle, float radius, float centerX, float centerY) {
        // Joins vertex i to vertex i + 1; for the last i, (i + 1) * angle is 360 degrees, the same
        // point as vertex 0, so the outline closes.
        for (int i = 0; i < mAxis.size(); i++) {
            float startX = (float) (centerX + radius * Math.sin(Math.toRadians(i * angle)));
            float startY = (float) (centerY - radius * Math.cos(Math.toRadians(i * angle)));
            float endX = (float) (centerX + radius * Math.sin(Math.toRadians((i + 1) * angle)));
            float endY = (float) (centerY - radius * Math.cos(Math.toRadians((i + 1) * angle)));
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
    }

    /**
     * 绘制数据区域
     *
     * @param canvas
     * @param angle
     * @param units
     * @param unitLength
     * @param centerX
     * @param centerY
     */
    private void drawChartValue(Canvas canvas, float angle, float units, float unitLength, float centerX, float centerY) {
        Logger.v(TAG, "start drawChartValue");
        mPaint.setColor(mChartColor);
        float startPointValue;
        // The first value, clamped like the rest, only sets the moveTo start; the loop computes
        // the same point again at i = 0.
        if (mPointValues[0] > mAxisMaxs[0 ]) {
            startPointValue = mAxisMaxs[0];
        } else {
            startPointValue = mPointValues[0];
        }
        // 取一次绘制的起点坐标
        float startX = centerX;
        float startY = centerY  - (mAxisMaxs[0] - startPointValue) / mAxisMaxs[0] * centerY;
        Logger.v(TAG, startX + ":" + startY);
        Path path = new Path();
        // 移动起点
        path.moveTo(startX, startY);
        // Iterates over mPointValues rather than mAxis, while each direction uses the angle
        // derived from mAxis.size().
        for (int i = 0 ; i < mPointValues.length; i++) {
            float value;
            // Values above their maximum are clamped, so 120 with a maximum of 100 counts as 100.
            if (mPointValues[i] > mAxisMaxs[i]) {
                value = mAxisMaxs[i];
            } else {
                value = mPointValues[i];
            }
            // The distance from the center is (max - value) / max of centerX or centerY along the
            // axis direction, so a value at its maximum lands on the center and 0 lands at the
            // edge. For example, 80 of 100 on axis 0 with centerY 300 gives y = 300 - 60 = 240.
            float exChangeX = (float) ((mAxisMaxs[i] - value) * centerX * Math.sin(Math.toRadians(i * angle)) / mAxisMaxs[i]);
            float exChangeY = -(float) ((mAxisMaxs[i] - value) * centerY * Math.cos(Math.toRadians(i * angle)) / mAxisMaxs[i]);
            float xx = centerX + exChangeX;
            float yy = centerY + exChangeY;
            Logger.v(TAG, xx + ":" + yy);
            path.lineTo(xx, yy);
        }
        // close() adds the edge from the last point back to the start; mPaint's style is never
        // changed, so its default FILL fills the shape.
        path.close();// 使这些点构成封闭的多边形
        // 数据区域绘制
        canvas.drawPath(path, mPaint);
        Logger.v(TAG, "end drawChartValue");
    }

    public int getLineColor() {
        return mLineColor;
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

    public int getChartColor() {
        return mChartColor;
    }

    public void setChartColor(int chartColor) {
        mChartColor = chartColor;
        invalidate();
    }

    public int getRadarBackgroundColor() {
        return mRadarBackgroundColor;
    }

    public void setRadarBackgroundColor(int radarBackgroundColor) {
        mRadarBackgroundColor = radarBackgroundColor;
        invalidate();
    }

    public float getAxisMax() {
        return mAxisMax;
    }

    public void setAxisMax(float axisMax) {
        mAxisMax = axisMax;
        invalidate();
    }

    public float getAxisUnit() {
        return mAxisUnit;
    }

    public void setAxisUnit(float axisUnit) {
        mAxisUnit = axisUnit;
        invalidate();
    }

    public List<Float> getAxis() {
        return mAxis;
    }

    public void setAxis(List<Float> axis) {
        // The drawing code reads only the list's size; a non-null list enables onDraw.
        this.mAxis = axis;
        invalidate();
    }

    public void setPointValues(float[] pointValues) {
        // Its length sets how many data vertices drawChartValue plots.
        mPointValues = pointValues;
        invalidate();
    }

    public void setAxisMaxs(float[] axisMaxs) {
        mAxisMaxs = axisMaxs;
        invalidate();
    }
}
