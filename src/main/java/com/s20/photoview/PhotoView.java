/*
 * An ImageView whose scaling is driven by a PhotoViewAttacher. The base view is pinned to MATRIX,
 * scale type reads and writes are routed to the attacher, and each image setter tells the attacher
 * to update. Long-click listeners go to the attacher, and it is cleaned up when the view leaves
 * the window.
 */
package com.s20.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PhotoView extends ImageView implements PhotoViewContract {

    private final PhotoViewAttacher attacher;

    /**
     * ImageView's own constructor can call setScaleType before the attacher field is assigned. The
     * value is parked here and replayed once the attacher exists.
     */
    private ImageView.ScaleType pendingScaleType;

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super so the override is bypassed: the base view stays on MATRIX and the attacher
        // owns the real scale type.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        this.attacher = new PhotoViewAttacher(this);
        if (this.pendingScaleType != null) {
            setScaleType(this.pendingScaleType);
            this.pendingScaleType = null;
        }
    }

    public ImageView.ScaleType getScaleType() {
        return this.attacher.getScaleType();
    }

    protected void onDetachedFromWindow() {
        this.attacher.cleanup();
        super.onDetachedFromWindow();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set a src drawable before the attacher exists, so a null
        // attacher is skipped.
        if (this.attacher != null)
            this.attacher.update();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (this.attacher != null)
            this.attacher.update();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (this.attacher != null)
            this.attacher.update();
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // The listener is handed to the attacher and is not registered on the view itself.
        this.attacher.setOnLongClickListener(listener);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (this.attacher != null) {
            this.attacher.setScaleType(scaleType);
        }else{
            pendingScaleType = scaleType;
        }
    }
}
