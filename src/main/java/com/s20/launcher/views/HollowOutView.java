package com.s20.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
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

    public HollowOutView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initialize(paramContext);
    }

    public HollowOutView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initialize(paramContext);
    }

    private int dpToPx(Context paramContext, float paramFloat) {
        return (int) (paramFloat * paramContext.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void initialize(Context paramContext) {
        this.context = paramContext;
        mPaint = new Paint();
        mPaint.setColor(-1);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        path = new Path();
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        float f1 = getWidth();
        float f2 = getHeight();
        mPaint.setAntiAlias(true);
        // Color 0 is fully transparent, so drawPaint leaves the whole view clear before the cutout
        // and the white shape are drawn.
        mPaint.setColor(0);
        mPaint.setStyle(Paint.Style.FILL);
        paramCanvas.drawPaint(mPaint);
        path.reset();
        // The hole has a radius of 30dp, centred horizontally at 26% of the height; at 100dp tall
        // that is 26dp down.
        path.addCircle(f1 / 2.0F, 0.26F * f2, dpToPx(this.context, 30.0F), Path.Direction.CCW);
        // DIFFERENCE excludes the circle from later drawing, so the white shape below gets a
        // transparent hole where the circle sits.
        paramCanvas.clipPath(path, Region.Op.DIFFERENCE);
        mPaint.setColor(-1);

        // The four-float drawRoundRect overload needs API 21, so older devices fall back to a
        // plain full-size rectangle with no rounded top.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            paramCanvas.drawRoundRect(0.0F, 0.2F * f2, f1, f2, dpToPx(this.context, 8.0F), dpToPx(this.context, 8.0F), mPaint);
        else
             paramCanvas.drawRect(0.0F, 0.0F, f1, f2, mPaint);
    }

    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        int modeW = MeasureSpec.getMode(paramInt1);
        int sizeW = MeasureSpec.getSize(paramInt1);
        int modeH = MeasureSpec.getMode(paramInt2);
        int sizeH = MeasureSpec.getSize(paramInt2);
        // Only an EXACTLY height spec is honoured; AT_MOST and UNSPECIFIED both yield 100dp, even
        // if that is larger than the parent allows.
        measuredHeight = (float) (modeH == MeasureSpec.EXACTLY ? sizeH : dpToPx(this.context, 100.0F));
        setMeasuredDimension(sizeW, (int) measuredHeight);
    }
}
