/*
 * Custom area line chart that plots the first data area added to it, with its values scaled to the
 * view size. onMeasure scans every area's points for the x range, the largest y value and the
 * tallest x-axis label. From these it derives the pixels-per-unit fields mUnitHeight and
 * mUnitWidth, which calcPoints uses to turn data points into drawing coordinates. onDraw then
 * fills the area, draws the smooth line, the points with their labels, a bottom base line and an
 * optional dashed over-limit line. A touch down near a point stores its index, and the next
 * drawPoint pass highlights that point once.
 */
package com.pingan.bbdrive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.Logger;

import java.util.List;

/**
 * 自定义的区域折线图 view
 *
 */
public class ToweekDetailView extends BaseAreaChartView {
    /**
     * Floor for the y-axis maximum, so small data values are not stretched to the full chart
     * height.
     */
    private static final int MIN_OF_MAX = 10;
    public static final int RADIUS = 10; // 默认 半径
    private BaseAreaChartView.BaseLine mOverLine; // 超标线
    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * −1 means no point is selected.
     */
    private int mCurIndex = -1;

    public ToweekDetailView(Context context) {
        super(context);
    }

    public ToweekDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToweekDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 计算图表数据
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reset before each pass because the loop below only ever raises this value.
        mXTextMaxHeight = 0;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Logger.v(TAG, width + ":" + height);
        float maxY = 0;
        float maxX = 0;
        float minX = 0;

        for (BaseAreaChartView.AreaChartData areaData : mAreaChartDatas) {
            for (BaseAreaChartView.Point tempPoint : areaData.pointValues) {
                // This test is true when x >= maxX. The extremes start at 0, so maxX never goes
                // below 0 and minX never above 0; x values 1..7 give minX 0 and maxX 7.
                if ((maxX > tempPoint.first) == false) {
                    maxX = tempPoint.first; // 记录最大 x值
                }
                if ((minX < tempPoint.first) == false) {
                    minX = tempPoint.first; // 记录最小x值
                }
                if ((maxY > tempPoint.second) == false) {
                    maxY = tempPoint.second; // 记录最大y 值
                }
                if (!TextUtils.isEmpty(tempPoint.firstHint)) {
                    // The area's label text size is applied before measuring, so the bounds match
                    // the size later used to draw the x labels.
                    mPaint.setTextSize(getResources().getDimension(areaData.dotYTextSizeResId));
                    Rect rect = new Rect();
                    mPaint.getTextBounds(tempPoint.firstHint, 0, tempPoint.firstHint.length(), rect);
                    mXTextMaxHeight = mXTextMaxHeight > rect.height() ? mXTextMaxHeight : rect.height(); // 记录最大的 字体高度
                }
            }
        }
        // The 1.5 factor adds spacing around the labels. The labels sit at height −
        // mXTextMaxHeight, and the axis sits at height − 2·mXTextMaxHeight.
        mXTextMaxHeight *= 1.5f;
        Logger.e(TAG, "mXTextMaxHeight:" + mXTextMaxHeight);
        maxY = maxY < MIN_OF_MAX ? MIN_OF_MAX : maxY; // y 轴最大值不小于 MIN_OF_MAX

        // 使用 80% 的视图高度
        mUnitHeight = 0.8f * height - mXTextMaxHeight;
        // Example: height 400, label height 30, maxY 50 gives (320 − 30) / 50 = 5.8 px per unit.
        // With maxY 4, the floor of 10 gives 29 px per unit.
        mUnitHeight /= maxY;
        // 左右两边各预留一个边距
        mUnitWidth = width - 2 * DEFAULT_PADDING;

        // Horizontal pixels per x unit across the padded width. The units change only in
        // onMeasure, so they reflect the data present at the last measure pass.
        mUnitWidth /= (maxX - minX);
        Logger.v(TAG, "" + mUnitHeight);
    }

    /**
     * 绘制图形
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 无数据，直接返回
        if (mAreaChartDatas.size() == 0) {
            return;
        }

        // 只绘制第一个区域
        BaseAreaChartView.AreaChartData areaData = mAreaChartDatas.get(0); // 取第一条 数据
        List<BaseAreaChartView.Point> virtualPoints = areaData.pointValues; // 虚拟点（不显示到视图）
        // The real points share indexes with the data points, which drawPoint relies on.
        List<Pair<Float, Float>> realPoints = calcPoints(virtualPoints);
        // 绘制区域
        drawArea(canvas, areaData.areaColorResId, realPoints);
        // 绘制曲线
        drawSmoothLine(canvas, areaData.lineColorResId, areaData.lineStrokeWidthResId, realPoints);
        // 描点
        drawPoint(canvas, areaData, realPoints);
        // 底部基准线
        drawFilledLine(canvas, mAxisXStrokeColorResId, mAxisXStrokeWidthResId, 0 + DEFAULT_PADDING,
                getHeight() - mXTextMaxHeight * 2, getWidth() - DEFAULT_PADDING, getHeight() - mXTextMaxHeight * 2);
        // 超标线
        if (mOverLine != null) {
            // 绘制超标线，y 坐标从视图底部向上计算
            float y = getMeasuredHeight() - mOverLine.lineValue * mUnitHeight - 2 * mXTextMaxHeight;
            // The line's y is measured up from the bottom, above the label strip. Example: value
            // 20, 5.8 px/unit, height 400, label 30 gives 400 − 116 − 60 = 224.
            drawDashedLine(canvas, mOverLine.colorResId, mOverLine.strokeWidthResId, 0, y, getMeasuredWidth(), y);
            // 绘制 超标线 中文
            Rect rect = new Rect();
            // The label is centred on the second-to-last point, which needs at least two points.
            mPaint.getTextBounds("超标线", 0, "超标线".length(), rect);
            Logger.i(TAG, "height" + rect.height() + "width" + rect.width());
            // 文字以倒数第二个节点的 x 坐标居中
            drawText(canvas, "超标线", R.dimen.size_24px, R.color.color_ff9500,
                    realPoints.get(virtualPoints.size()-2).first - dp2px(rect.width()) / 2, y + dp2px(rect.height()));

            mPaint.getTextBounds("" + mOverLine.lineValue, 0, ("" + mOverLine.lineValue).length(), rect);
            Logger.i(TAG, "height" + rect.height() + "width" + rect.width());
        }
    }

    /**
     * 绘制节点
     *
     * @param canvas
     * @param areaData
     * @param realPoints
     */
    protected void drawPoint(Canvas canvas, BaseAreaChartView.AreaChartData areaData, List<Pair<Float, Float>> realPoints) {
        // For each point, draws a dashed drop line to the axis and a marker: an icon at or over
        // the limit, otherwise a stroked circle of RADIUS. It then draws the selected value label
        // and the x label under the point.
        BaseAreaChartView.Point virtualPoint; // 虚拟坐标
        Pair<Float, Float> realPoint;
        for (int i = 0; i < realPoints.size(); i++) {
            virtualPoint = areaData.pointValues.get(i);
            realPoint = realPoints.get(i);
            // 节点到 x 轴的虚线
            drawDashedLine(canvas, R.color.color_ffffff, R.dimen.ui_1px, realPoint.first, realPoint.second,
                    realPoint.first, getMeasuredHeight() - 2 * mXTextMaxHeight);
            // A value exactly equal to the limit counts as over.
            if (mOverLine != null && virtualPoint.second >= mOverLine.lineValue) { // 达到超标线，使用超标图标
                drawImage(canvas, areaData.dotOverResId, realPoint.first, realPoint.second, 2);
            } else {
                drawStrokeCircle(canvas, realPoint.first, realPoint.second, RADIUS);
            }
            Rect rect = new Rect();
            // Both hint strings must be non-null, since their lengths are read for measuring.
            mPaint.getTextBounds(virtualPoint.secondHint, 0, virtualPoint.secondHint.length(), rect);
            if (mCurIndex == i) { // 点击 高亮点
                drawText(canvas, virtualPoint.secondHint, areaData.dotXTextSizeResId, areaData.dotXTextColorResId,
                        realPoint.first - rect.width(), realPoint.second - rect.height() * 2);
                mPaint.setColor(Color.parseColor("#FF7A00"));
                mPaint.setAntiAlias(true);
                canvas.drawCircle(realPoint.first, realPoint.second,RADIUS, mPaint);
                // Clearing the selection here means the highlight lasts only until the next
                // redraw.
                mCurIndex = -1;
                // reset drops the colour and anti-alias just set, so later drawing does not
                // inherit them.
                mPaint.reset();
            }
            // 节点下方的 x 轴标签
            mPaint.getTextBounds(virtualPoint.firstHint, 0, virtualPoint.firstHint.length(), rect);
            // The first label is nudged 5px left and the last is pulled two text widths left so it
            // stays inside the view. Middle labels shift one width left.
            if (i == 0) { // 第一个标签
                drawText(canvas, virtualPoint.firstHint, areaData.dotYTextSizeResId, areaData.dotYTextColorResId,
                        realPoint.first - 5, getMeasuredHeight() - mXTextMaxHeight);
            } else if (i == realPoints.size() - 1) {
                // 最后一个标签，向左收回文字宽度
                drawText(canvas, virtualPoint.firstHint, areaData.dotYTextSizeResId,
                        areaData.dotYTextColorResId, realPoint.first - rect.width() * 2 - 5,
                        getMeasuredHeight() - mXTextMaxHeight);
            } else {
                drawText(canvas, virtualPoint.firstHint, areaData.dotYTextSizeResId,
                        areaData.dotYTextColorResId, realPoint.first - rect.width() - 5,
                        getMeasuredHeight() - mXTextMaxHeight);
            }
        }
    }

    /**
     * 添加 区域
     *
     * @param areaChartData
     */
    @Override
    public void addArea(BaseAreaChartView.AreaChartData areaChartData) {
        // 添加区域
        mAreaChartDatas.add(areaChartData);
        // invalidate only redraws; the scaling units are recomputed only when a new measure pass
        // runs.
        invalidate();
    }

    /**
     * 设置 超标线
     *
     * @param overLine
     */
    public void setOverLine(BaseAreaChartView.BaseLine overLine) {
        mOverLine = overLine;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection reacts only to ACTION_DOWN, and only when there is data.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mAreaChartDatas.size() != 0) {
            mTouchDownX = event.getX();
            mTouchDownY = event.getY();

            BaseAreaChartView.AreaChartData areaData = mAreaChartDatas.get(0); // 取第一条 数据
            List<BaseAreaChartView.Point> virtualPoints = areaData.pointValues; // 虚拟点（不显示到视图）
            List<Pair<Float, Float>> realPoints = calcPoints(virtualPoints);
            double d1, d2, d3;
            for (int i = 0; i < realPoints.size(); i++) {
                d1 = Math.pow(mTouchDownX - realPoints.get(i).first, 2);
                d2 = Math.pow(mTouchDownY - realPoints.get(i).second, 2);
                d3 = Math.sqrt(d1 + d2);
                // The hit radius is 6 × 10 = 60px. The loop keeps going, so when several points
                // are in range, the last one wins.
                if (d3 < RADIUS * 6 ) { // 触摸点距节点小于 6 倍半径时选中
                    mCurIndex = i;
                }
            }
            invalidate();
        }
        return super.onTouchEvent(event);
    }

}
