/*
 * Provides drawing helpers for area charts. Data points (Point) are mapped to pixel pairs by
 * calcPoints and calcPoint, which use the unit sizes, the left padding and a bottom band of twice
 * mXTextMaxHeight. Those pairs feed getPath or getSmoothPath, and drawArea and drawSmoothLine turn
 * the straight path into a gradient-filled area and its outline. The class defines no onDraw; its
 * draw helpers take a Canvas and resource ids, and most of them share mPaint. mUnitWidth,
 * mUnitHeight and mXTextMaxHeight are never assigned in this class, and calcPoint reads
 * getMeasuredHeight, so both must be in place before coordinates mean anything.
 */
package com.pingan.bbdrive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseAreaChartView extends View {

    /**
     * Holds the runtime class's simple name, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Fraction of a neighbouring-point difference used to offset each Bezier control point in
     * getSmoothPath; 0 puts the controls on the endpoints and gives straight segments, while
     * larger values bulge further.
     */
    private static final float LINE_SMOOTHNESS = 0.16f;
    /**
     * Y轴单位长度
     */
    protected float mUnitHeight;
    /**
     * X轴单位长度
     */
    protected float mUnitWidth;
    /**
     * Read from resources in a field initializer, which runs after the View constructor, so
     * getResources is already usable; it also seeds totalLeftPadding.
     */
    protected final float DEFAULT_PADDING = getResources().getDimension(R.dimen.ui_26px);
    /**
     * X pixel where calcPoint places the first data point; every later point is offset from it.
     */
    protected float totalLeftPadding = DEFAULT_PADDING;
    /**
     * calcPoint and drawArea treat the height minus twice this value as the chart's zero line,
     * leaving that band free below the plot.
     */
    protected float mXTextMaxHeight;

    /**
     * These resource ids are only stored and returned by the accessors below; nothing in this
     * class draws with them.
     */
    protected int mAxisXStrokeWidthResId;
    protected int mAxisXStrokeColorResId;

    /**
     * Series added through addArea, kept in insertion order.
     */
    protected List<AreaChartData> mAreaChartDatas = new ArrayList<>();

    /**
     * Shared by the draw helpers; drawArea, drawSmoothLine, drawDashedLine and drawText reset it
     * after drawing so their settings don't carry into later calls.
     */
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 面积图数据
     */
    public static class AreaChartData {
        // 面积颜色
        public int areaColorResId;
        // 线条颜色
        public int lineColorResId;
        // 线宽
        public int lineStrokeWidthResId;
        // Dot点图片
        public int dotResId;
        /**
         * Resource id for a second dot image; it is not read in this class.
         */
        public int dotOverResId;
        // x轴 dot点text颜色
        public int dotXTextColorResId;
        // x轴 dot点text尺寸
        public int dotXTextSizeResId;
        // y轴 dot点text颜色
        public int dotYTextColorResId;
        // y轴 dot点text尺寸
        public int dotYTextSizeResId;
        /**
         * Raw data points, in the form that calcPoints maps to pixels.
         */
        public List<Point> pointValues;
    }

    public BaseAreaChartView(Context context) {
        this(context, null);
    }

    public BaseAreaChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAreaChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Requests a redraw after every layout pass, so drawing picks up the new measured height that
     * calcPoint and drawArea read.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.e(TAG, "onLayout");
        invalidate();
    }

    /**
     * 绘制面积图背景
     *
     * @param canvas
     * @param areaColorResId
     * @param realPoints
     */
    protected void drawArea(Canvas canvas, int areaColorResId, List<Pair<Float, Float>> realPoints) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(areaColorResId));

        // realPoints must be non-empty, since the closing edges use its first and last entries.
        int dotSize = realPoints.size();
        int height = getMeasuredHeight();
        // Starts from the straight polyline through the points, drops to the zero line at the last
        // X and runs back to the first X. For example, points at x 26 and 126 with height 500 and
        // mXTextMaxHeight 20 close along y 460.
        Path path = getPath(realPoints);
        path.lineTo(realPoints.get(dotSize - 1).first, height - mXTextMaxHeight * 2);// 连接到末尾
        path.lineTo(realPoints.get(0).first, height - mXTextMaxHeight * 2);// 绘制到起点
        path.close();// 使这些点构成封闭的多边形

        // 渐变色背景
        canvas.drawPath(path, getShadeColorPaint());
        // The fill came from the separate gradient paint, so this reset only clears the style and
        // color set above.
        mPaint.reset();
    }

    /**
     * 绘制连线
     *
     * @param canvas
     * @param lineColorResId
     * @param lineStrokeWidthResId
     * @param realPoints
     */
    protected void drawSmoothLine(Canvas canvas, int lineColorResId, int lineStrokeWidthResId,
                                  List<Pair<Float, Float>> realPoints) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(lineColorResId));
        mPaint.setStrokeWidth(getResources().getDimension(lineStrokeWidthResId));
        // Strokes the same straight polyline that drawArea fills, so the line follows the area's
        // top edge; getSmoothPath is not used here.
        Path path = getPath(realPoints);
        canvas.drawPath(path, mPaint);
        mPaint.reset();
    }

    /**
     * 绘制虚线
     *
     * @param canvas
     * @param lineColorResId
     * @param lineStrokeWidthResId
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    protected void drawDashedLine(Canvas canvas, int lineColorResId, int lineStrokeWidthResId,
                                  float startX, float startY, float endX, float endY) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(lineColorResId));
        mPaint.setStrokeWidth(getResources().getDimension(lineStrokeWidthResId));
        // Dashes are 8 px drawn and then 8 px skipped, starting at phase 0.
        PathEffect effects = new DashPathEffect(new float[]{8, 8}, 0);
        mPaint.setPathEffect(effects);
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, mPaint);
        // The reset clears the dash effect; without it, later strokes with mPaint would also come
        // out dashed.
        mPaint.reset();
    }

    /**
     * Draws a plain solid segment with mPaint; Canvas.drawLine ignores the paint style, so none is
     * set.
     */
    protected void drawFilledLine(Canvas canvas, int lineColorResId, int lineStrokeWidthResId,
                                  float startX, float startY, float endX, float endY) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(lineColorResId));
        mPaint.setStrokeWidth(getResources().getDimension(lineStrokeWidthResId));
        canvas.drawLine(startX, startY, endX, endY, mPaint);
    }

    /**
     * inSampleSize shrinks the decoded bitmap, so 2 gives half the width and half the height; the
     * image is decoded again on every call.
     */
    protected void drawImage(Canvas canvas, int imageResId, float centerX, float centerY, int sampleSize) {
        // 获取bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap dot = BitmapFactory.decodeResource(getResources(), imageResId, options);

        // Subtracting half the decoded size centers the image on the given point; the halves use
        // integer division, so a 21-px width shifts the image by 10.
        canvas.drawBitmap(dot, centerX - (dot.getWidth() / 2),
                centerY - (dot.getHeight() / 2), mPaint);
    }

    /**
     * Draws a fixed-color disc of radius 10 px with a white disc of radius 8 px on top, leaving a
     * 2-px ring. It uses its own Paint, so mPaint is untouched, and the radius argument is not
     * read.
     */
    protected void drawStrokeCircle(Canvas canvas, float centerX, float centerY, float radius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ff9600"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, 10, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, 8, paint);
    }

    /**
     * mPaint's text alignment is never changed in this class, so textX and textY give the left end
     * of the baseline.
     */
    protected void drawText(Canvas canvas, String text, int textSizeResId, int textColorResId,
                            float textX, float textY) {
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(textSizeResId));
        mPaint.setColor(getResources().getColor(textColorResId));
        canvas.drawText(text, textX, textY, mPaint);
        mPaint.reset();
    }

    /**
     * 根据坐标点对列表，计算曲线点对
     *
     * @param checkPoints
     * @return
     */
    protected List<Pair<Float, Float>> calcPoints(List<Point> checkPoints) {
        List<Pair<Float, Float>> realPoints = new ArrayList<>();
        // The first point is the X origin, so it maps to totalLeftPadding and every later X is
        // measured from its first value; an empty list throws at get(0).
        Point originPoint = checkPoints.get(0);
        Pair<Float, Float> firstPoint = calcPoint(originPoint, originPoint);
        realPoints.add(firstPoint);
        for (int j = 1; j < checkPoints.size(); j++) {
            Point dataPoint = checkPoints.get(j);
            Pair<Float, Float> nextPoint = calcPoint(originPoint, dataPoint);
            realPoints.add(nextPoint);
        }
        return realPoints;
    }

    /**
     * 计算转换后点
     *
     * @param originPoint：初始点
     * @param dataPoint：需要转换的数据点
     * @return
     */
    protected Pair<Float, Float> calcPoint(Point originPoint, Point dataPoint) {
        float height = getMeasuredHeight();
        // Worked example: padding 26, mUnitWidth 50, origin first 1 and data (3, 40) give x = 26 +
        // 50 * 2 = 126. With mUnitHeight 5, height 500 and mXTextMaxHeight 20, y = 500 - 200 - 40
        // = 260.
        float realX = totalLeftPadding + mUnitWidth * (dataPoint.first - originPoint.first);
        // Y is inverted because screen Y grows downward: larger values move up from the zero line,
        // and a second of 0 lands on it (y 460 in the example above).
        float realY = height - dataPoint.second * mUnitHeight - mXTextMaxHeight * 2;
        Logger.v(TAG, realX + ":" + realY);
        return new Pair<>(realX, realY);
    }

    /**
     * 静态类，保存原始需要显示的点
     */
    public static class Point {
        /**
         * first is the X value and second the Y value used by calcPoint; the hint strings are only
         * stored here.
         */
        public float first;
        public float second;
        public String firstHint;
        public String secondHint;

        public Point(float first, float second, String firstHint, String secondHint) {
            this.first = first;
            this.second = second;
            this.firstHint = firstHint;
            this.secondHint = secondHint;
        }

        /**
         * Leaves both hints null.
         */
        public Point(float first, float second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * 根据配置的点，获取平滑曲线
     *
     * @param realPoints
     * @return
     */
    protected Path getSmoothPath(List<Pair<Float, Float>> realPoints) {
        // Builds a cubic Bezier through the points in order. The segment from the previous point
        // to the current one uses control points previous + 0.16 * (current - the point before
        // previous) and current - 0.16 * (next - previous). At the ends, missing neighbours are
        // replaced by the nearest existing point. Empty input gives an empty path, and a single
        // point gives only a moveTo.
        Path path = new Path();
        int pointSize = realPoints.size();
        float thirdPreviousPointX = Float.NaN;
        float thirdPreviousPointY = Float.NaN;

        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;

        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;

        // The three NaN checks only fire on the first pass; after that, the shift at the end of
        // the loop carries the three-point window forward.
        for (int valueIndex = 0; valueIndex < pointSize; ++valueIndex) {
            if (Float.isNaN(currentPointX)) {
                currentPointX = realPoints.get(valueIndex).first;
                currentPointY = realPoints.get(valueIndex).second;
            }
            if (Float.isNaN(previousPointX)) {
                // 前一点尚未确定
                if (valueIndex > 0) {
                    previousPointX = realPoints.get(valueIndex - 1).first;
                    previousPointY = realPoints.get(valueIndex - 1).second;
                } else {
                    // 没有前一点时使用当前点
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }
            if (Float.isNaN(thirdPreviousPointX)) {
                // 前两点尚未确定
                if (valueIndex > 1) {
                    thirdPreviousPointX = realPoints.get(valueIndex - 2).first;
                    thirdPreviousPointY = realPoints.get(valueIndex - 2).second;
                } else {
                    // 没有前两点时使用前一点
                    thirdPreviousPointX = previousPointX;
                    thirdPreviousPointY = previousPointY;
                }
            }

            // 检索下一个点
            float nextPointX, nextPointY;
            // At the last point, next equals current, so the second control point is based on
            // current minus previous.
            if (valueIndex < pointSize - 1) {
                nextPointX = realPoints.get(valueIndex + 1).first;
                nextPointY = realPoints.get(valueIndex + 1).second;
            } else {
                // 最后一个点时下一个点就是当前点
                nextPointX = currentPointX;
                nextPointY = currentPointY;
            }

            if (valueIndex == 0) {
                // 移动到起点
                path.moveTo(currentPointX, currentPointY);
            } else {
                // 获取3个点以生成曲线
                float firstDiffX = (currentPointX - thirdPreviousPointX);
                // Example with points (0,0), (10,10), (20,0): at index 1 both earlier points are
                // (0,0), so the controls are (1.6, 1.6) and (10 - 3.2, 10) = (6.8, 10).
                float firstDiffY = (currentPointY - thirdPreviousPointY);
                float secondDiffX = (nextPointX - previousPointX);
                float secondDiffY = (nextPointY - previousPointY);
                float firstControlPointX = previousPointX + (LINE_SMOOTHNESS * firstDiffX);
                float firstControlPointY = previousPointY + (LINE_SMOOTHNESS * firstDiffY);
                float secondControlPointX = currentPointX - (LINE_SMOOTHNESS * secondDiffX);
                float secondControlPointY = currentPointY - (LINE_SMOOTHNESS * secondDiffY);

                path.cubicTo(firstControlPointX, firstControlPointY,
                        secondControlPointX, secondControlPointY,
                        currentPointX, currentPointY);
            }

            // 迁移到下一个点
            thirdPreviousPointX = previousPointX;
            thirdPreviousPointY = previousPointY;

            previousPointX = currentPointX;
            previousPointY = currentPointY;

            currentPointX = nextPointX;
            currentPointY = nextPointY;
        }
        return path;
    }

    /**
     * 根据配置的点，获取折线
     *
     * @param realPoints
     * @return
     */
    protected Path getPath(List<Pair<Float, Float>> realPoints) {
        // Joins every point with straight segments; because the loop starts at index 0, the first
        // lineTo is a zero-length segment back to the start. realPoints must be non-empty.
        Path path = new Path();

        // 移动起点
        path.moveTo(realPoints.get(0).first, realPoints.get(0).second);
        for (int j = 0; j < realPoints.size(); j++) {
            // 遍历数据
            float realX = realPoints.get(j).first;
            float realY = realPoints.get(j).second;
            path.lineTo(realX, realY);
        }
        return path;
    }

    public void addArea(AreaChartData areaChartData) {
        // Appends a series and requests a redraw.
        mAreaChartDatas.add(areaChartData);
        invalidate();
    }

    public int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 13.3 dp at
        // density 2.0 gives 26.6 + 0.5, which truncates to 27.
        return (int) (dp * scale + 0.5f);
    }

    public int px2dp(float px) {
        final float scale = getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 27 px at density 2.0 gives 13.5 + 0.5, which truncates to 14.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 辅助类，用于构造Y轴数值
     */
    public static class BaseLine {
        /**
         * Y value of the line; the one-argument constructor leaves colorResId and strokeWidthResId
         * at 0.
         */
        public float lineValue;
        public int colorResId;
        public int strokeWidthResId;

        public BaseLine(float lineValue, int colorResId, int strokeWidthResId) {
            this.lineValue = lineValue;
            this.colorResId = colorResId;
            this.strokeWidthResId = strokeWidthResId;
        }

        public BaseLine(float lineValue) {
            this.lineValue = lineValue;
        }
    }

    public int getAxisXStrokeWidthResId() {
        return mAxisXStrokeWidthResId;
    }

    public void setAxisXStrokeWidthResId(int axisXStrokeWidthResId) {
        mAxisXStrokeWidthResId = axisXStrokeWidthResId;
    }

    public int getAxisXStrokeColorResId() {
        return mAxisXStrokeColorResId;
    }

    public void setAxisXStrokeColorResId(int axisXStrokeColorResId) {
        mAxisXStrokeColorResId = axisXStrokeColorResId;
    }

    /**
     * Lazily created paint that carries only the area gradient, kept apart from mPaint so the
     * shader never affects the other helpers.
     */
    private Paint paint;

    private Paint getShadeColorPaint() {
        // Builds a vertical gradient (both ends at x 300) from y 50 to y 400 in view pixels,
        // fading from the given color to fully transparent; CLAMP holds the end colors above and
        // below that range. A new shader replaces the previous one on each call.
        Shader shader = new LinearGradient(300, 50, 300, 400,
                new int[]{Color.parseColor("#55FF7A00"), 0x00000000},
                null, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
        return getPaint();
    }

    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }
}
