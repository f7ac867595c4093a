/*
 * Draws a circular score gauge: a thin outer ring, a thicker orange arc starting at the top whose
 * sweep grows with mNum, and the value followed by "分" centred inside. setProgress animates the
 * score from 0 up to a target on a background thread. That thread and onDraw share mNum. mWorking
 * is the loop flag for the animation; it starts true, the loop clears it when the target is
 * reached, and detaching from the window also clears it. A second animation therefore needs
 * setWorking(true) before setProgress, or its loop exits at once.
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

public class ScoreCircleView extends View {
    public int mNum=0;
    private Paint mTextpaint;
    private Paint mCirclePaint;
    private RectF mRect;
    private boolean mWorking = true;

    public ScoreCircleView(Context context) {
        this(context, null);
    }

    public ScoreCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextpaint = new Paint();
        mTextpaint.setColor(Color.parseColor("#ff9600"));
        mTextpaint.setTextAlign(Paint.Align.CENTER);
        mTextpaint.setTextSize(DensityUtil.sp2px(context, 20));
        mTextpaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.parseColor("#ff9600"));
        mCirclePaint.setAntiAlias(true);
    }

    public void setWorking(boolean working) {
        this.mWorking = working;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCirclePaint.setStyle(Paint.Style.STROKE);// 不填充
        mCirclePaint.setStrokeWidth(1);
        // The radius is half the width minus 1, so the 1px stroke stays inside the view bounds.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getMeasuredWidth()/2-1, mCirclePaint);

        mCirclePaint.setStyle(Paint.Style.STROKE);// 不填充
        mCirclePaint.setStrokeWidth(5);
        if (mRect == null) {
            // The arc bounds are created once, inset 6px so the 5px arc sits inside the outer
            // ring; later size changes do not update them.
            mRect = new RectF(6,6, getMeasuredWidth()-6, getMeasuredHeight()-6);
        }
        // The arc sweeps 3.6 degrees per point clockwise from the top (−90), so 100 is a full
        // circle and 50 is a half circle.
        canvas.drawArc(mRect, -90, 3.6F*mNum, false, mCirclePaint);

        // 进度弧终点坐标（未使用）
        float degree=3.6f * mNum-180;
        float x = (float) (getMeasuredWidth() /2-(getMeasuredWidth() /2 -6)*Math.sin(Math.PI*degree/180));
        float y = (float) (getMeasuredWidth() /2+(getMeasuredWidth() /2 -6)*Math.cos(Math.PI*degree/180));

        // The text is vertically centred by offsetting the centre by half of descent plus ascent;
        // ascent is negative.
        int baseline = (int) (canvas.getHeight() / 2 - (mTextpaint.descent() + mTextpaint.ascent()) / 2);
        canvas.drawText(mNum+"分", canvas.getWidth() / 2, baseline, mTextpaint);
    }

    public void setProgress(final int num){
        new Thread(new Runnable() {
            int i=0;
            @Override
            public void run() {
                // Each step sets the value, waits 15ms, then posts a redraw from this thread; a
                // target of 50 takes 51 steps, about 765ms.
                while(mWorking){
                    mNum = i;
                    SystemClock.sleep(15);
                    postInvalidate();
                    if (i==num) {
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
        // Clearing the flag makes any running animation loop stop at its next check.
        if (mWorking) {
            mWorking = false;
        }
    }
}
