/*
 * Lets the user place a photo under a frame overlay and, on confirm, turns the visible area into
 * the framed picture stored for one widget. onCreate loads the widget's RahmenConfig by the id in
 * the intent, picks the frame and mask drawables for its type, and hands the intent's photo Uri to
 * the MySurfaceView. The confirm handler captures that view, crops a mask-sized centre, clears the
 * mask's opaque shape from it and draws the frame on top. It then writes the result as a PNG file,
 * records that file name as the config's first photo and broadcasts an update. Either button
 * finishes the activity.
 */
package com.s20.kkwidget.rahmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.s20.kkwidget.rahmen.util.MySurfaceView;
import com.s20.kkwidget.rahmen.util.RahmenConfig;
import com.s20.kkwidget.rahmen.util.RahmenStore;
import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;

public class CropPhotoActivity extends Activity{

	private MySurfaceView surfaceView;
	private Uri photoUri;
	private int frameResId, maskResId;
	private int widgetId;

	private RahmenConfig config;
	private RahmenStore store;
	
	/**
	 * Returns {front, mask} drawable ids for "Love" or "Frame"; any other type leaves both at 0,
	 * and a null type throws NullPointerException.
	 */
	static public int[] getFrameResIds(String type){
		int[] resIds = new int[2];
		if(type.equals("Love")){
			resIds[0] = R.drawable.photo_frame_heart_front;
			resIds[1] = R.drawable.photo_frame_heart_mask;
		}else if(type.equals("Frame")){
			resIds[0] = R.drawable.photo_frame_rectangle_front;
			resIds[1] = R.drawable.photo_frame_rectangle_mask;
		}
		return resIds;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rahmen_crop_photo);
		this.photoUri = getIntent().getData();
		// Defaults to 0 when the caller supplied no id; the config lookup then decides whether the
		// activity goes on.
		widgetId = getIntent().getIntExtra("widget_id", 0);

		store = new RahmenStore(this);
		config = store.getConfig(widgetId);
		// Without a stored config there is no frame type, so the activity closes before touching
		// any view.
		if(config == null){
			finish();
			return;
		}
		int[]resIds = getFrameResIds(config.getType());
		frameResId = resIds[0];
		maskResId = resIds[1];
		
		surfaceView = (MySurfaceView)findViewById(R.id.rahmen_panel);

		ImageView rahmenImage = (ImageView)findViewById(R.id.rahmen);
		rahmenImage.setImageResource(frameResId);

		Button ok = (Button)findViewById(R.id.action);
		ok.setOnClickListener(clickListener);
		final Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(clickListener);

		surfaceView.setMinScale(0.0F);
		surfaceView.loadBitmap(photoUri);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the confirm button builds and saves the picture; cancel falls straight through
			// to finish.
			if (v.getId() == R.id.action){
		
				Bitmap maskbitmap = BitmapFactory.decodeResource(getResources(), maskResId);

				Bitmap shot = null;
				Bitmap framedBitmap = null;

				shot = Bitmap.createBitmap(surfaceView.getWidth(),
						surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
				
				Canvas shotCanvas = new Canvas(shot);
				// Renders the surface view into an off-screen bitmap of the view's own size.
				surfaceView.draw(shotCanvas);

				// Keeps a centred window the size of the mask, starting 2 px in and 2 px smaller
				// on each axis. Example: an 800x600 view and a 400x300 mask give x 202, y 152 and
				// size 398x298. The view must be at least as large as the mask, or the offsets
				// turn negative and createBitmap throws.
				shot = Bitmap.createBitmap(shot, (shot.getWidth() - maskbitmap.getWidth()) / 2 + 2,
						(shot.getHeight() - maskbitmap.getHeight()) / 2 + 2, maskbitmap.getWidth() - 2, maskbitmap.getHeight() - 2);

					int width = shot.getWidth();
					int height = shot.getHeight();

					// The shot is stretched to the full mask size when drawn into a bitmap of the
					// shot's own size.
					Rect dst = new Rect(0, 0, maskbitmap.getWidth(), maskbitmap.getHeight());

					if (shot != null && !maskbitmap.isRecycled()) {
						width = shot.getWidth();
						height = shot.getHeight();
						Bitmap bitmap = Bitmap.createBitmap(width, height,
								Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Paint paint = new Paint();
						int maskwidth = maskbitmap.getWidth();
						int maskheight = maskbitmap.getHeight();
									 
						Rect srcshot = new Rect(0, 0, width, height);
						canvas.drawBitmap(shot, srcshot, dst, paint);
						Rect srcMask = new Rect(0, 0, maskwidth, maskheight);
						// Shifting the mask 2 px up and left undoes the 2 px the crop skipped, so
						// the mask lines up with the captured area rather than with the crop's
						// corner.
						Rect dstMask = new Rect(-2, -2, maskwidth, maskheight);
						
						// With an alpha channel, the pixels cleared by DST_OUT stay transparent in
						// the saved PNG.
						bitmap.setHasAlpha(true);
						
						// Cut the mask shape out of the captured image
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
						canvas.drawBitmap(maskbitmap, srcMask, dstMask, paint);
						
						// The crop is no longer needed once copied, and from here shot refers to
						// the masked bitmap.
						if (!shot.isRecycled()) {
							shot.recycle();
						}
						shot = bitmap;
					}
					
					Bitmap rahmenBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
					// The result takes the frame's size; the masked shot and then the frame are
					// drawn unscaled at the origin, so the frame lies over the photo and any part
					// of the shot beyond the frame's size is cut off.
					framedBitmap = Bitmap.createBitmap(rahmenBitmap.getWidth(), rahmenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(framedBitmap);
					canvas.drawBitmap(shot, new Matrix(), null);
					canvas.drawBitmap(rahmenBitmap, new Matrix(), null);

					long time = new Date().getTime();
					// A millisecond timestamp names the file in the app's private storage; if
					// writing fails the path becomes empty and nothing is stored.
					String path = time + ".png";
					OutputStream stream = null;
				try {
					stream = CropPhotoActivity.this.openFileOutput(path, MODE_MULTI_PROCESS);
					framedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					stream.flush();
					stream.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					path = "";
				}finally{
					// Runs after the try as well, so a successful write closes the stream a second
					// time; that, and a null stream from a failed open, are absorbed by the empty
					// catch.
					try {
						stream.flush();
						stream.close();
					} catch (Exception e) {}
				}

				// A failed write keeps the old photo and tells no one.
				if(path.length() > 0){
					// Only the first photo slot is used: an existing file is deleted by name and
					// replaced, otherwise the new name becomes the first entry.
					List<String> photos = config.getPhotos();
					if(photos.size() > 0){
						String filepath = photos.get(0);
						deleteFile(filepath);
						photos.set(0, path);
					}else{
						photos.add(path);
					}
					config.setPhotos(photos);
					// The config is saved before the broadcast is sent; setPackage limits the
					// broadcast to the package named here.
					store.saveConfig(config);
					
					Intent intent = new Intent("com.s20.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT");
					intent.setPackage("com.s20.launcher.cool");
					sendBroadcast(intent);
				}
					
					// All four bitmaps are released once the write has been tried, whether or not
					// it succeeded; shot is the masked copy whenever masking ran.
					if(maskbitmap != null && !maskbitmap.isRecycled()) maskbitmap.recycle();
					if(shot != null && !shot.isRecycled()) shot.recycle();
					if(rahmenBitmap != null && !rahmenBitmap.isRecycled()) rahmenBitmap.recycle();
					if (framedBitmap != null && !framedBitmap.isRecycled()) {
						framedBitmap.recycle();
					}
			}
			finish();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the Umeng analytics agent, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
