/*
 * Shows one bitmap on a surface and lets the user move it with one finger and zoom and rotate it
 * with two. onTouchEvent tracks touch points in a map keyed by pointer id and turns their movement
 * into changes of the shared scale, rotation and translation fields. It then calls redraw, which
 * locks the surface canvas and runs draw to paint the bitmap through a matrix built from those
 * fields. surfaceCreated derives the fitting scale and zoom limit from the cached bitmap size,
 * which the constructors fill through resetTransform before the surface exists.
 */
package com.s20.kkwidget.rahmen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.welrovan.lib.theme.util.UriStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	private Bitmap bitmap;
	private float scale = 1.0f;
	private float baseScale = 1.0f;
	private float rotation = 0.0f;
	/**
	 * Touch points by pointer id; the two-finger code reads ids 0 and 1 and the one-finger code
	 * reads id 0.
	 */
	private HashMap<Integer, TouchPoint> pointers = new HashMap<Integer, TouchPoint>();
	private float lastSpacing = 0.0f;
	private float translateX, translateY;
	/**
	 * Cached from the bitmap by resetTransform; draw and surfaceCreated use these rather than the
	 * bitmap itself.
	 */
	private float bitmapHeight, bitmapWidth;
	private Paint paint;
	
	private float minScale = 0.5f;
	private float maxScale = 2.0f;
	
	/**
	 * Decodes the image behind the URI into the bitmap field and resets the transform. It does not
	 * redraw, so the new image shows on the next touch move or surface change. The stream is
	 * closed and any connection disconnected even when decoding throws.
	 */
	public void loadBitmap(Uri uri){
		InputStream input = null;
		HttpURLConnection connection = null;
		try {
			Pair<InputStream, HttpURLConnection> pair = UriStreamUtil.openStream(getContext(), uri);
			input = pair.first;
			connection = pair.second;
			bitmap = BitmapFactory.decodeStream(input);
			// On a decode failure a toast is shown and a blank 1000x2000 bitmap is used, while the
			// cached size, scale and rotation stay as they were.
			if(bitmap == null){
				Toast.makeText(getContext(), "Invalid Photo", Toast.LENGTH_LONG).show();
				bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
			}else{
				resetTransform();
			}
		}
		finally{
			try{
				if(input != null)
					input.close();
			} catch (IOException ignored) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x, y;
		final int action = (event.getAction() & MotionEvent.ACTION_MASK);
		// The pointer index from the action bits; the map is keyed by that pointer's id.
		final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
				>>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			pointers.put(event.getPointerId(pointerIndex), new TouchPoint(event.getX(pointerIndex), event.getY(pointerIndex)));
			// When the second finger lands the current spacing is stored, so the first move
			// measures change from here and the scale does not jump.
			if (pointers.size() == 2) {
				lastSpacing = TouchPoint.distance(pointers.get(0), pointers.get(1));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger forgets every pointer, so the next touch starts from an
			// empty map.
			pointers.clear();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			pointers.remove(event.getPointerId(pointerIndex));
			break;
		case MotionEvent.ACTION_MOVE:
			for (int id : pointers.keySet()) {
				try {
					TouchPoint point = pointers.get(id);
					x = event.getX(event.findPointerIndex(id));
					y = event.getY(event.findPointerIndex(id));
					// The old position is kept so the move can be measured as a delta; moved
					// records that the point has had at least one update.
					point.prevX = point.x;
					point.prevY = point.y;
					point.moved = true;
					point.x = x;
					point.y = y;
				}
				catch (Exception e) {
					// An id missing from this event stops the update loop, leaving later pointers
					// with stale positions.
					break;
				}
			}
			if (pointers.size() == 2) {
				TouchPoint point0 = pointers.get(0);
				TouchPoint point1 = pointers.get(1);
				if (point0 == null || point1 == null) {
					break;
				}
				// pinch: change the scale in proportion to the spacing change, undo it if out of range
				float spacing = TouchPoint.distance(point0, point1);
				// The divisor 500 / baseScale makes pinching faster when the fitting scale is
				// larger. With baseScale 0.5 the divisor is 1000, and fingers moving 100 px apart
				// add 0.1 to the scale.
				scale += (spacing - lastSpacing) / (500 / baseScale);
				// The step is taken back whole rather than clamped, so the scale stays at its last
				// in-range value.
				if (scale > maxScale || scale < minScale) {
					scale -= (spacing - lastSpacing) / (500 / baseScale);
				}
				// Spacing is updated even when the step was undone, so the next step is measured
				// from where the fingers are now.
				lastSpacing = spacing;
				if (point0.moved || point1.moved) {
					// Angles of the line from point1 to point0 before and after this move; their
					// difference, in degrees, is added to the rotation.
					double prevAngle = Math.atan2(point0.prevY - point1.prevY, point0.prevX - point1.prevX);
					double angle = Math.atan2(point0.y - point1.y, point0.x - point1.x);
					float newRotation = rotation + (float) Math.toDegrees(angle - prevAngle);
					// The new angle is kept only when its absolute value exceeds half a degree, so
					// starting from 0 a twist of 0.3 degrees leaves the rotation at 0.
					if (Math.abs(newRotation) > .5) {
						rotation = newRotation;
					}
				}
			}
			else if (pointers.size() == 1) {
				TouchPoint point = pointers.get(0);
				if (point != null && point.moved) {
					// One finger pans by the finger's movement since the last event, in screen
					// pixels.
					translateX += point.x - point.prevX;
					translateY += point.y - point.prevY;
				}
			}
			else {
				break;
			}
			redraw();
			break;
		}
		return true;
	}
	
	/**
	 * Puts the view back to native size, no rotation and no pan; it needs a non-null bitmap
	 * because it caches its size.
	 */
	private void resetTransform() {
		scale = 1.0f;
		rotation = 0.0f;
		lastSpacing = 0.0f;
		translateX = 0.0f;
		translateY = 0.0f;
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
	}
	
	private void redraw() {
		// lockCanvas can return null when the surface is not ready; draw then throws, the
		// exception is printed, and unlocking is skipped because there is no canvas to post.
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		try {
			synchronized (holder) {
				draw(canvas);
			}
		}
        catch (Exception e) {
        	e.printStackTrace();
        }
        finally {
        	if (canvas != null) {
        		holder.unlockCanvasAndPost(canvas);
        	}
        }
	}
	
	/**
	 * Only checked on pinch steps; a scale already below the new value is left unchanged.
	 */
	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		// A blank placeholder gives resetTransform a size before any photo is loaded; the other
		// constructor does the same.
		bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
		resetTransform();
	}
	
	public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
		resetTransform();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// fit the bitmap into the surface and allow zooming up to twice that size
		float heightRatio = getHeight() / bitmapHeight;
		float widthRatio = getWidth() / bitmapWidth;
		// For a 1080x1920 view and a 1000x2000 bitmap, heightRatio is 0.96 and widthRatio 1.08, so
		// scale and baseScale become 0.96 and maxScale 1.92.
		scale = Math.min(heightRatio, widthRatio);
		baseScale = scale;
		maxScale = 2 * scale;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Also called after surfaceCreated, so this gives the first frame as well as redrawing
		// after size changes.
		redraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is recycled when the view goes away, not with the surface, which also goes
		// when the screen is left for a while; draw recreates a blank one if it is needed again.
		if(bitmap != null){
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The whole view is cleared first, so areas outside the moved or rotated bitmap keep no
		// old pixels.
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		float width = bitmapWidth * scale;
		float height = bitmapHeight * scale;
		// Centres the scaled bitmap: a 1000 px wide bitmap at scale 0.5 in a 1080 px view is 500
		// px wide with its left edge at 290.
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;
		Matrix translateToOrigin = new Matrix();
		translateToOrigin.setTranslate(left, top);
		Matrix scaler = new Matrix();
		scaler.setScale(scale, scale);
		Matrix rotater = new Matrix();
		rotater.setRotate(rotation, getWidth() / 2, getHeight() / 2);
		Matrix translator = new Matrix();
		translator.setTranslate(translateX, translateY);
		Matrix m1 = new Matrix();
		// setConcat(a, b) applies b first, so a point is scaled, moved to the centred spot,
		// rotated about the view centre, then shifted by the pan; the pan therefore follows the
		// screen axes, not the rotated image.
		m1.setConcat(translateToOrigin, scaler);
		Matrix m2 = new Matrix();
		m2.setConcat(rotater, m1);
		Matrix m = new Matrix();
		m.setConcat(translator, m2);
		// The recreated placeholder is drawn with the cached size of the recycled bitmap, since
		// resetTransform is not run here.
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
		}
		canvas.drawBitmap(bitmap, m, paint);	
	}
}
