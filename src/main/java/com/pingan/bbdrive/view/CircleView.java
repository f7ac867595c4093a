/*
 * Draws a circular score gauge: a thin outline circle, a thicker arc whose sweep grows with mNum,
 * and mNum with a fixed suffix centered inside. setProgress animates the value on a background
 * thread that steps mNum from 0 to the target and posts a redraw at each step. That thread and
 * onDetachedFromWindow share mWorking, which ends the loop when the target is reached or the view
 * leaves the window.
 */
package com.pingan.bbdrive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.bbdrive.utils.DensityUtil;

public class CircleView extends View {
    private Paint mCirclePaint;// 画笔
    private RectF mRect;
    private Paint mTextpaint;// 画笔
    /**
     * Current value shown; written by the thread started in setProgress and read in onDraw.
     */
    public int mNum = 0;
    public boolean mWorking = true;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mTextpaint = new Paint();
        mTextpaint.setColor(Color.WHITE);
        mTextpaint.setTextAlign(Paint.Align.CENTER);
        mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
        mTextpaint.setAntiAlias(true);// 抗锯齿

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setAntiAlias(true);// 抗锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(1);
        // The radius is half the width minus 1, so the 1-px outline stays inside the bounds.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2 , getMeasuredWidth() / 2 - 1, mCirclePaint);

        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(5);

        // Built once, on the first draw, from the size at that time; the 6-px inset keeps the 5-px
        // arc inside the bounds.
        if (mRect == null) {
            mRect = new RectF(6, 6, getMeasuredWidth() - 6, getMeasuredHeight() - 6);
        }
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per unit, so 25 gives a
        // quarter circle and 100 a full one.
        canvas.drawArc(mRect, -90, 3.6f * mNum, false, mCirclePaint);

        float angle = mNum * 3.6f - 180;
        float x = (float) (getMeasuredWidth() / 2 - ((getMeasuredWidth() / 2) - 6) * Math.sin(Math.PI * angle / 180));
        float y = (float) (getMeasuredWidth() / 2 + ((getMeasuredWidth() / 2) - 6) * Math.cos(Math.PI * angle / 180));
        // Centers the text vertically: ascent is negative, so subtracting the mean of descent and
        // ascent moves the baseline down by half the text height; ascent -40 and descent 10 give
        // height/2 + 15.
        int baseline = (int) (canvas.getHeight() / 2 - (mTextpaint.descent() + mTextpaint.ascent()) / 2);

        canvas.drawText(mNum+"分", canvas.getWidth() / 2, baseline, mTextpaint);
    }

    public void setProgress(final int num) {
        // 开启线程
        new Thread(new Runnable() {
            int i = 0;

            @Override
            public void run() {
                while (mWorking) {
                    mNum = i;
                    SystemClock.sleep(15);
                    postInvalidate();//在线程中刷新
                    // The check comes after the frame for i == num has been posted, so the final
                    // value is shown before the loop stops.
                    if(i == num) {
                        mWorking = false;
                    }
                    i++;
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running count, so the thread no longer posts redraws for a detached view.
        if(mWorking) {
            mWorking = false;
        }
    }
}
