/*
 * Caches picked images and lets the user crop one into a wallpaper. cacheWallpaper resolves a URI
 * to a file path and skips the work when a copy already exists. With override, it skips only when
 * the root copy and the "Cache/" copy report the same length. Otherwise it decodes a small
 * thumbnail, copies the original bytes into the root folder and writes the thumbnail as PNG under
 * "thumb/". onCreate decodes the intent's image, downscaling it for small size limits, shows it in
 * a fixed-ratio crop view and attaches the listeners. onPause and onResume forward to the
 * analytics agent.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.config.StoreConfig;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class WallpaperCropperActivity extends Activity {

	CropImageView cropImageView;	

	RadioGroup cropTypeGroup;
	Bitmap currentBitmap = null;
	WallpaperPageLoader pageLoader;
	private String imagePath;

	Uri imageUri;	
	WallpaperManager wallpaperManager;
	
	/**
	 * Each listener is given this activity during field initialization, before onCreate has
	 * assigned any view field.
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new CropTypeCheckListener(this);

	private View.OnClickListener setClickListener = new WallpaperSetClickListener(this);
	
	private View.OnClickListener backClickListener = new CropperBackClickListener(this);
	
	private View.OnClickListener refreshClickListener = new RefreshClickListener(this);

	/**
	 * 缓存壁纸,生成缩略图
	 * 
	 * @param context
	 * @param uri
	 * @param override
	 */
	public static boolean cacheWallpaper(Context context, Uri uri, boolean override) {
		String uriPath;

			// Returns false when nothing new is cached: null URI, unresolved path, an existing
			// copy or an undecodable image. Otherwise it returns true, and exceptions during the
			// writes are only printed.
			if (uri == null)
				return false;
			uriPath = ThemeStoreHelper.resolvePath(context, uri);
			if (uriPath == null)
				return false;
				
			String thumbName;
			String fileName;
			int position_name;
			int position_name_end;
			
			// Both indexes come from the last '/' and last '.'; a path with no dot after the final
			// slash keeps its whole name.
			position_name = uriPath.lastIndexOf("/");
			position_name_end = uriPath.lastIndexOf(".");
			if (position_name_end < position_name)
				position_name_end = uriPath.length();
			// For "/sdcard/a/pic.jpg" the slash is at 9 and the dot at 13, giving thumbName "/pic"
			// and fileName "/pic.jpg"; both keep the leading slash, so they append directly to
			// rootPath.
			thumbName = uriPath.substring(position_name, position_name_end);
			fileName = uriPath.substring(position_name);
			if (override) {
				File f = new File(ThemeStoreHelper.rootPath + fileName);
				boolean alreadyCached = false;
				if (f.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(f);
						// available() serves as the file length here and for the cache copy below;
						// the two values are compared to decide whether the copy is current.
						long fLength = fis.available();
						
						File cacheFile = new File(ThemeStoreHelper.rootPath + "Cache/" + fileName);
						if (cacheFile.exists()) {
							// The first stream is closed before the cache-file stream replaces it; the
							// second is closed in finally.
							fis.close();
							fis = new FileInputStream(cacheFile);
							long cacheLength = fis.available();
							if (fLength == cacheLength) {
								alreadyCached = true;
							}
						}
					} catch (Exception e) {
						// an unreadable file counts as already cached
						alreadyCached = true;
					} finally {
						try {
							if (null != fis) {
								fis.close();
							}
						} catch (IOException e) {
						}
					}
				}
				if (alreadyCached) {
					return false;
				}
			}else{
				// Without override, any existing root copy ends the method, whatever its contents.
				File f = new File(ThemeStoreHelper.rootPath + fileName);
				if(f.exists()){
					return false;					
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(uriPath, options);
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;

			// Thumb.
			options.inSampleSize = (int) Math.max(imageHeight / (150.0F * StoreConfig.density),
					imageWidth / (StoreConfig.density * 180.0F));
			// The sample size above is the larger ratio to a 180x150 box scaled by density,
			// truncated. For example, a 1080x1920 image at density 2 gives max(1920/300, 1080/360)
			// = max(6.4, 3.0) = 6.
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeFile(uriPath, options);
			// A picture that can't be decoded is not cached.
			if (bmp == null)
				return false;

			// raw data
			Pair<InputStream, HttpURLConnection> r = ThemeStoreHelper.openImageStream(context, uri);
			// The root copy is taken from a second stream on the URI, so it holds the original
			// bytes, not the downsampled bitmap.
			InputStream is = r.first;
			// cache bitmap.
			FileOutputStream fos1 = null;
			try {
				File fcache1 = new File(ThemeStoreHelper.rootPath + fileName);
				// override rewrites an existing root copy.
				if (!fcache1.exists() || override) {
					fos1 = new FileOutputStream(fcache1);

					int temp = 0;
					byte[] buffer = new byte[2048];
					while ((temp = is.read(buffer)) > 0) {
						fos1.write(buffer, 0, temp);
					}
					fos1.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != fos1) {
						fos1.close();
					}
				} catch (IOException e) {
				}
				try {
					if (null != is) {
						is.close();
					}
				} catch (IOException e) {
				}
			}

			// The connection half of the pair can be null for non-network URIs, hence the check.
			HttpURLConnection conn = r.second;
			if (null != conn) {
				conn.disconnect();
			}

			thumbName = thumbName + ".png";
			FileOutputStream fos = null;
			try {
				File fcache = new File(ThemeStoreHelper.rootPath + "thumb/" + thumbName);
				
				// Without override an existing thumbnail is kept, and the method reports success.
				if (fcache.exists() && !override) {
					return fcache.exists();
				}
				fos = new FileOutputStream(fcache);

				if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (null != fos) {
						fos.close();
					}
				} catch (IOException e) {
				}
			}
			return true;
	}

	

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_wallpaper_cropper_activity);
		wallpaperManager = WallpaperManager.getInstance(this);
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		
		ImageView backView = (ImageView) findViewById(R.id.back);
		ImageView refreshView = (ImageView) findViewById(R.id.fresh);
		
		pageLoader = new WallpaperPageLoader(this);

		try {
			imageUri = getIntent().getData();
			imagePath =ThemeStoreHelper.resolvePath(this, imageUri);
			// Below the limit the image is downsampled to fit the target size. For example,
			// 4000x3000 against a 1080x1920 target gives max(4000/1080, 3000/1920) = max(3, 1) =
			// 3. An image already within the target uses 1.
			if (StoreConfig.imageSizeLimit < 1000000L) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				int w = options.outWidth;
				int h = options.outHeight;

				options.inSampleSize = (w <= StoreConfig.targetWidth && h <= StoreConfig.targetHeight) ? 1: Math.max(w / StoreConfig.targetWidth,h / StoreConfig.targetHeight);

				options.inJustDecodeBounds = false;

				currentBitmap = BitmapFactory.decodeFile(imagePath, options);

			} else {
				currentBitmap = BitmapFactory.decodeFile(imagePath);
			}
		} catch (Exception e) {
			// finish() does not stop this method, so the code below still runs with a null bitmap
			// and shows the error toast.
			WallpaperCropperActivity.this.finish();
		}

		if(currentBitmap==null ){
			Toast.makeText(getApplicationContext(), R.string.error_can_t_load_photo, Toast.LENGTH_SHORT).show();
		}
		cropImageView.setImageBitmap(currentBitmap);
		cropImageView.setFixedAspectRatio(true);
		// The crop box is twice the target width for one target height. For a 1080x1920 target
		// that is 2160:1920.
		cropImageView.setAspectRatio(StoreConfig.targetWidth*2, StoreConfig.targetHeight);
		cropImageView.setGuidelines(0);
		cropTypeGroup = (RadioGroup) findViewById(R.id.croppertype);	

		cropTypeGroup.setOnCheckedChangeListener(checkedListener );
		
		
		Button setwallpaper = (Button) findViewById(R.id.wallpaperset);	
		setwallpaper.setOnClickListener(setClickListener);
		backView.setOnClickListener(backClickListener);
		refreshView.setOnClickListener(refreshClickListener);

	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the lifecycle callbacks.
		MobclickAgent.onPause(this);
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
