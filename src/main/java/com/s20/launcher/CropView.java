/*
 * A TiledImageView that pans with one or more fingers and pinch-zooms, and keeps the image
 * covering the whole view. The pan position is kept in offsetX/offsetY in image pixels and copied
 * into the renderer's center by saveOffset. setTileSource builds a rotation matrix and its
 * inverse. clampToBounds turns offset, rotation and scale into the image's on-screen rectangle,
 * and onTouchEvent, snapToEdge and getCropRect all rely on it. The renderer source is always cast
 * to BitmapTileSource. When a listener is set it must be a TouchAnimator: a touch fades its host's
 * fadeView out, and a quick tap fades it back in.
 */
package com.s20.launcher;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.photos.views.TileSource;
import com.android.photos.views.TiledImageView;

import photo.tile.bitmap.BitmapTileSource;

/**
 * A pannable, zoomable view that crops based on its size.
 */
public class CropView extends TiledImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private float offsetX, offsetY;
	private boolean touchEnabled = true;
	/**
	 * A scratch rectangle reused by clampToBounds callers, so touch handling does not allocate.
	 */
	private RectF visibleBounds = new RectF();

	private long lastTapTime;
	private float downX, downY;

	/**
	 * When not null, this must be a TouchAnimator, since onTouchEvent casts it.
	 */
	CropTouchCallback listener;

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scaleDetector = new ScaleGestureDetector(context, this);
		matrix = new Matrix();
		inverseMatrix = new Matrix();
	}

	/**
	 * The offset is taken relative to the image center, rotated, then shifted by half the rotated
	 * size. For a 1000x800 unrotated image, a 500x400 view, scale 1 and offset (500,400), the
	 * image center lands at (250,200), giving bounds from -250 to 750 across and -200 to 600 down.
	 */
	private void clampToBounds(RectF result) {
		float width = getWidth();
		float height = getHeight();
		float[] dims = getScaledSize();

		float scaledWidth = dims[0];
		float scaledHeight = dims[1];

		// Half of the source image size
		float cx = ((BitmapTileSource) mRenderer.source).getImageWidth() / 2f;
		float cy = ((BitmapTileSource) mRenderer.source).getImageHeight() / 2f;

		float[] tmp = tmpCorner;
		tmp[0] = offsetX - cx;
		tmp[1] = offsetY - cy;
		matrix.mapPoints(tmp);
		tmp[0] += scaledWidth / 2;
		tmp[1] += scaledHeight / 2;

		float left = mRenderer.scale * ((scaledWidth - width) / 2f + (width / 2f - tmp[0])) + width/2f;
		float top = mRenderer.scale * ((scaledHeight - height) / 2f + (height / 2f - tmp[1])) + height/2f;

		scaledWidth = mRenderer.scale * scaledWidth;
		scaledHeight = mRenderer.scale * scaledHeight;

		result.left = left - scaledWidth/2f;
		result.right = left + scaledWidth/2f;
		result.top = top - scaledHeight/2f;
		result.bottom = top + scaledHeight/2f;
	}

	/**
	 * Returns the image size after rotation, made positive. For example, 90 degrees maps
	 * (1000,800) to (-800,1000), which becomes (800,1000). The shared tmpPoint array is returned,
	 * so read it before the next call.
	 */
	private float[] getScaledSize() {
		float cx = ((BitmapTileSource) mRenderer.source).getImageWidth();
		float cy = ((BitmapTileSource) mRenderer.source).getImageHeight();
		float[] dims = tmpPoint;
		dims[0] = cx;
		dims[1] = cy;
		matrix.mapPoints(dims);
		dims[0] = Math.abs(dims[0]);
		dims[1] = Math.abs(dims[1]);
		return dims;
	}

	Matrix matrix;
	Matrix inverseMatrix;
	/**
	 * Copies the current offset into the renderer's center.
	 */
	private void saveOffset() {
		// The offsets are rounded to whole pixels when copied into the renderer.
		mRenderer.centerX = Math.round(offsetX);
		mRenderer.centerY = Math.round(offsetY);
	}

	private float minScale;
	/**
	 * minScale is the smallest scale at which the rotated image covers both view dimensions. A
	 * 1080x1920 view over a 2000x1500 image gives max(0.54, 1.28) = 1.28. The current scale is
	 * then raised to at least that value.
	 */
	private void updateMinScale(int w, int h, TileSource source, boolean reset) {
		synchronized (mLock) {
			// Reset scale
			if (reset)
				mRenderer.scale = 1f;
			if (source != null) {
				float[] dims = getScaledSize();
				minScale = Math.max((float) w / dims[0], (float) h / dims[1]);
				mRenderer.scale = Math.max(minScale, mRenderer.scale);
			}
		}
	}

	@Override
	public void setTileSource(TileSource source, Runnable top) {
		super.setTileSource(source, top);
		// The matrices must be built before updateMinScale, because getScaledSize maps through the
		// matrix.
		offsetX = mRenderer.centerX;
		offsetY = mRenderer.centerY;
		matrix.reset();
		matrix.setRotate(mRenderer.rotation);
		inverseMatrix.reset();
		inverseMatrix.setRotate(-mRenderer.rotation);
		updateMinScale(getWidth(), getHeight(), source, true);
	}

	/**
	 * Gives the crop region in the coordinates of the original image.
	 */
	public RectF getCropRect() {
		RectF bounds = visibleBounds;
		clampToBounds(bounds);
		float scale = mRenderer.scale;
		// The amount by which the image extends past the view's left or top edge, converted to
		// image pixels and floored at 0. For example, bounds.left -250 at scale 1 gives a crop
		// from 250 to 750.
		float left = Math.max(-bounds.left / scale, 0);
		float top = Math.max(-bounds.top / scale, 0);
		float right = left + getWidth()/scale;
		float bottom = top + getHeight()/scale;
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Gets the desired rotation of the output
	 */
	public int getImageRotation() {
		return mRenderer.rotation;
	}

	/**
	 * Gets the dimensions of the source bitmap
	 */
	public Point getImageSize() {
		Point size = new Point(
			((BitmapTileSource) mRenderer.source).getImageWidth(),
			((BitmapTileSource) mRenderer.source).getImageHeight());
		return size;
	}

	/**
	 * Shifts the crop horizontally by the distance of the image's left edge from the view.
	 */
	public void snapToEdge() {
		// An unlaid-out view only gets a CropLayoutListener registered; the shift below still runs
		// with the current size.
		if (getWidth() == 0 || getHeight() == 0) {
			getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this));
		}
		RectF bounds = visibleBounds;
		clampToBounds(bounds);
		float scale = mRenderer.scale;
		// The gap at the left edge is converted to image pixels and rounded up. For example, 30 at
		// scale 2 adds 15 to offsetX.
		offsetX += Math.ceil(bounds.left/scale);
		saveOffset();
	}

	public void setScale(float scale) {
		synchronized (mLock) {
			// The value is stored as given, with no minScale clamp and no invalidate.
			mRenderer.scale = scale;
		}
	}

	// ScaleGestureDetector Callbacks
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The scale is multiplied, then clamped. With minScale 1.28, a factor of 0.5 applied to
		// 1.28 gives 0.64, which is raised back to 1.28.
		mRenderer.scale *= detector.getScaleFactor();
		mRenderer.scale = Math.max(minScale, mRenderer.scale);
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateMinScale(w, h, mRenderer.source, false);
	}

	private float delta[] = { 0, 0 };
	private float scaleVec[] = {0, 0};
	private float offsetVec[] = {0, 0};
	private float tmpPoint[] = {0, 0};
	private float tmpCorner[] = {0, 0};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;

		// When a finger lifts, it is left out of the average so the focal point moves onto the
		// remaining fingers. With fingers at x=100 and 300, lifting the second one gives x=100.
		int skipIndex = pointerUp ? ev.getActionIndex() : -1;

		// Determine focal point
		float sumX = 0, sumY = 0;
		final int count = ev.getPointerCount();
		for (int i = 0; i < count; i++) {
			if (skipIndex == i) continue;
			sumX += ev.getX(i);
			sumY += ev.getY(i);
		}
		final int div = pointerUp ? count - 1 : count;
		float x = sumX / div;
		float y = sumY / div;

		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			// The down time is kept so ACTION_UP can check the tap timeout.
			lastTapTime = System.currentTimeMillis();

			// Fade the view out while touching
			if (listener != null) {
				TouchAnimator touchAnimator = (TouchAnimator) listener;
				if (touchAnimator.animator != null) {
					touchAnimator.animator.cancel();
				}
				// If fadeView was fully shown when the touch began, the tap that ends this touch
				// will not fade it back in.
				if (touchAnimator.host.fadeView.getAlpha() == 1f) {
					touchAnimator.host.ignoreNextTap = true;
				}
				touchAnimator.animator = new FadeAnimator(touchAnimator.host.fadeView);
				touchAnimator.animator.alpha(0f);
				touchAnimator.animator.setDuration(150);
				touchAnimator.animator.addListener(new FadeAnimatorListener(touchAnimator));
				touchAnimator.animator.setInterpolator(new AccelerateInterpolator(.75f));
				touchAnimator.animator.start();
			}
		}
		else if (action == MotionEvent.ACTION_UP) {
			ViewConfiguration config = ViewConfiguration.get(getContext());
			// The squared distance is compared with the squared touch slop, so no square root is
			// needed.
			float dist = (downX - x)*(downX - x) + (downY - y)*(downY - y);
			boolean isClick = (dist < (config.getScaledTouchSlop() * config.getScaledTouchSlop())
				&& System.currentTimeMillis() < lastTapTime + ViewConfiguration.getTapTimeout());
			// Fade the view back in on a tap
			if (listener != null) {
				if (isClick) {
					TouchAnimator touchAnimator = (TouchAnimator) listener;
					boolean ignoreTap = touchAnimator.host.ignoreNextTap;
					touchAnimator.host.ignoreNextTap = false;

					if (!ignoreTap) {
						if (touchAnimator.animator != null) {
							touchAnimator.animator.cancel();
						}
						touchAnimator.host.fadeView.setVisibility(View.VISIBLE);
						touchAnimator.animator = new FadeAnimator(touchAnimator.host.fadeView);
						touchAnimator.animator.alpha(1f);
						touchAnimator.animator.setDuration(150);
						touchAnimator.animator.setInterpolator(new DecelerateInterpolator(.75f));
						touchAnimator.animator.start();
					}
				}
				((TouchAnimator) listener).host.ignoreNextTap = false;
			}
		}
		// The fade handling above runs even when touch is disabled; only panning and zooming are
		// skipped, and the event is still consumed.
		if (!touchEnabled) return true;
		synchronized (mLock) {
			scaleDetector.onTouchEvent(ev);
			if (action == MotionEvent.ACTION_MOVE) {
				float[] delta = this.delta;
				// Dividing by scale turns screen pixels into image pixels, and the inverse matrix
				// undoes the rotation. A 100 px drag to the left at scale 2 adds 50 to offsetX.
				delta[0] = (lastX - x)/mRenderer.scale;
				delta[1] = (lastY - y)/mRenderer.scale;
				inverseMatrix.mapPoints(delta);
				offsetX += delta[0];
				offsetY += delta[1];
				saveOffset();
				invalidate();
			}
			if (mRenderer.source != null) {
				RectF bounds = this.visibleBounds;
				clampToBounds(bounds);
				float scale = mRenderer.scale;

				float scaleVec[] = this.scaleVec;
				scaleVec[0] = 1;
				scaleVec[1] = 1;
				matrix.mapPoints(scaleVec);
				float offsetVec[] = this.offsetVec;
				offsetVec[0] = 0;
				offsetVec[1] = 0;

				// Nudge the offset back where the image no longer covers the view
				if (bounds.left > 0) {
					offsetVec[0] = bounds.left / scale;
				} else if (bounds.right < getWidth()) {
					offsetVec[0] = (bounds.right - getWidth()) / scale;
				}
				if (bounds.top > 0) {
					offsetVec[1] = (float) Math.ceil(bounds.top/scale);
				} else if (bounds.bottom < getHeight()) {
					offsetVec[1] = (bounds.bottom - getHeight()) / scale;
				}
				// (1,1) mapped through the rotation shows each axis's direction. The nudge is
				// rounded up only on axes the rotation leaves positive.
				for (int i = 0; i <= 1; i++) {
					if (scaleVec[i] > 0)
						offsetVec[i] = (float) Math.ceil(offsetVec[i]);
				}
				inverseMatrix.mapPoints(offsetVec);
				offsetX += offsetVec[0];
				offsetY += offsetVec[1];
				saveOffset();
			}
		}
		// Saved on every event, including ACTION_DOWN, so the first move measures from the
		// touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
