/*
 * Draws a white panel with a circular hole near its top over a transparent background. onMeasure
 * settles the height, and onDraw works from getWidth/getHeight. Each frame clears the view, clips
 * out a 30dp circle centred horizontally at 26% of the height, and fills the rest of the panel in
 * white.
 */
package com.s20.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class HollowOutView extends View {

    private Context context;
    private Paint mPaint;
    private Path path;
    private float measuredHeight;

    public HollowOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HollowOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 30dp gives 82.5 + 0.5, which truncates to 83.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void initialize(Context context) {
        this.context = context;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        path = new Path();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        mPaint.setAntiAlias(true);
        // drawPaint in the transparent colour leaves the whole view clear before the cutout and
        // the white shape are drawn.
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(mPaint);
        path.reset();
        // With a 100dp view at density 2, the height is 200px, so the centre is at y=52 and the
        // radius is 60px. The circle spans y -8..112, so it crosses the panel's top edge at y=40
        // and bites a notch into it.
        path.addCircle(width / 2.0F, 0.26F * height, dpToPx(this.context, 30.0F), Path.Direction.CCW);
        // DIFFERENCE removes the circle from the drawable area, so the white fill below leaves
        // that circle see-through.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        mPaint.setColor(Color.WHITE);

        // The float drawRoundRect overload needs API 21. Older devices get a square rect that
        // starts at y=0 instead of at 20% of the height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            canvas.drawRoundRect(0.0F, 0.2F * height, width, height, dpToPx(this.context, 8.0F), dpToPx(this.context, 8.0F), mPaint);
        else
             canvas.drawRect(0.0F, 0.0F, width, height, mPaint);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY honours the given height. AT_MOST and UNSPECIFIED both get 100dp whatever
        // their size limit, while the width always takes the spec size.
        measuredHeight = modeH == MeasureSpec.EXACTLY ? sizeH : dpToPx(this.context, 100.0F);
        setMeasuredDimension(sizeW, (int) measuredHeight);
    }
}
