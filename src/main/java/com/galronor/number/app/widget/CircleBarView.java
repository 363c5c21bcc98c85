/*
 * Draws a grey ring with a progress arc in the main colour over it, starting at the top and
 * running clockwise. setProgressNum animates the arc from zero to progress/max of a full circle,
 * and each animation frame stores the angle and redraws.
 */
package com.galronor.number.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aiying.spotfuct.R;
import com.galronor.number.app.utils.DeviceUtils;

public class CircleBarView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMaxNum;
    private float mSweepAngle;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads max from the android namespace in the layout XML, defaulting to 100.
        mMaxNum = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DeviceUtils.dip2px(context, 4));
    }

    public void setProgressNum(float progressNum, int time) {
        // Each call animates from 0; e.g. with max 100, a progress of 37.5 ends at 135 degrees.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360 * progressNum / mMaxNum);
        animator.setDuration(time);
        animator.addUpdateListener(animation -> {
            mSweepAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mPaint.getStrokeWidth();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        mPaint.setColor(getResources().getColor(R.color.color_grey));
        canvas.drawCircle(0, 0, radius, mPaint);
        mPaint.setColor(getResources().getColor(R.color.main_color));
        // -90 starts at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(-radius, -radius, radius, radius, -90, mSweepAngle, false, mPaint);
    }
}
