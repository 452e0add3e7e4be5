/*
 * Draws a full gray ring with a round-capped blue arc on top of it, starting at the top.
 * setSweepAngle sets the target angle and shows it at once. startCleanAnimation then grows the
 * drawn arc from 0 to that target over 800 ms. The ring can be recolored with setCircleColor, and
 * onDraw fits both inside the view bounds.
 */
package com.s20.kkwidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The cleaning circle: a ring whose arc sweeps from nothing to the given angle. */
public class ClearAdCircle extends View {
    /**
     * The full background ring, light gray until setCircleColor changes it.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * The target angle in degrees that the animation runs to.
     */
    private float sweepAngle;
    /**
     * The angle onDraw actually draws; the animator changes it from frame to frame.
     */
    private float drawnAngle;

    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A stroke of 6 dp in pixels: at density 2 it is 12 px wide.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xff5595e3);
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        // Setting the target also shows the full arc at once, without any animation.
        drawnAngle = sweepAngle;
        invalidate();
    }

    public void setCircleColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    /** Sweeps the arc from 0 to the set angle; the listener, if any, hears the animation. */
    public void startCleanAnimation(Animator.AnimatorListener listener) {
        // Each call makes a new animator from 0 to the current target, lasting 800 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, sweepAngle).setDuration(800);
        animator.addUpdateListener(a -> {
            // Each animation frame stores the new angle and redraws the view.
            drawnAngle = (Float) a.getAnimatedValue();
            invalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the oval's edge, so the oval is inset by half a stroke to keep
        // it inside the view: with a 12 px stroke in a 200 px view, the bounds run from 6 to 194.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // -90 degrees is twelve o'clock, and a positive sweep runs clockwise, so 270 fills three
        // quarters of the ring, ending at nine o'clock.
        canvas.drawArc(bounds, -90, drawnAngle, false, arcPaint);
    }
}
