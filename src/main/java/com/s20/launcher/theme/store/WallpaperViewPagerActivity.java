/*
 * Shows wallpapers full screen in a ViewPager with set, back and crop buttons whose handlers are
 * separate listener classes given this activity. The start page comes from the launching intent. A
 * fileName extra picks a local wallpaper by base name from the helper's list, while a
 * wallpaper_data extra carries one OnlineWallpaper and shows the waiting overlay.
 */
package com.s20.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.s20.launcher.cool.R;
import com.s20.launcher.theme.store.data.OnlineWallpaper;
import com.s20.launcher.theme.store.util.ThemeStoreHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WallpaperViewPagerActivity extends Activity{
	ViewPager viewPager; //view pager
	WallpaperPagerAdapter pagerAdapter;
	/**
	 * True only when the pages come from wallpaperData rather than from the local path list.
	 */
	boolean fromWallpaperData = false;
	OnlineWallpaper wallpaperData;
	/**
	 * Filled only in local mode; it stays null when the activity opens an online wallpaper.
	 */
	List wallpapers;//image path list
	private View.OnClickListener setClickListener = new SetWallpaperClickListener(
			this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private View.OnClickListener cropClickListener = new CropClickListener(this);

	private Button setButton;
	private ImageView backButton;
	private ImageView cropButton;


	/**
	 * Static so that the listener classes can show or hide the waiting overlay of a given
	 * activity.
	 */
	static void setWaitingVisible(WallpaperViewPagerActivity activity,
			boolean visible) {
		int visibility = View.GONE;
		if (visible) {
			visibility = View.VISIBLE;
		}
		activity.findViewById(R.id.watting).setVisibility(visibility);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request 1 that carries order=finish is passed on to this activity's own
		// caller with the same extra before finishing, so a finish request can close a whole chain
		// of screens.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK ) {
			if(data==null){
				return ;
			}
			if((data.getStringExtra("order")!=null)
					&&data.getStringExtra("order").equals("finish")){
				Intent intent = new Intent();
				intent.putExtra("order", "finish");
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		} 
		 super.onActivityResult(requestCode, resultCode, data);
	}
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.play_wallpaper_viewpager_activity);
		// Sentinel meaning no page chosen yet; when nothing matches it becomes 0 and a toast is
		// shown.
		int nIndex = Integer.MAX_VALUE; 
		String name = getIntent().getStringExtra("fileName");
		if (name != null) {//load local wallpaper
			wallpapers = ThemeStoreHelper.getLocalWallpapers();
			for (int i = 0; i < wallpapers.size(); i++) {
				String wallpaper = (String) wallpapers.get(i);
				 // Paths without a slash or a dot cannot yield a base name and are skipped.
				 if(!wallpaper.contains("/")||!wallpaper.contains(".")){
					 continue;
				 }
				 // Takes the text between the last slash and the last dot, so "/wp/sea.jpg" gives
				 // "sea"; if several entries match, the last one wins.
				 String filename = wallpaper.substring(wallpaper.lastIndexOf("/")+1,wallpaper.lastIndexOf("."));
				 if (TextUtils.equals(filename,name)) {
				  nIndex = i;
				  }
				
			}
			fromWallpaperData = false;
		} else {//load online wallpaper
			 OnlineWallpaper wallpaper= (OnlineWallpaper) this.getIntent().getSerializableExtra("wallpaper_data");
				if (wallpaper != null) {
					wallpaperData = wallpaper;
					fromWallpaperData = true;
					this.findViewById(R.id.watting).setVisibility(View.VISIBLE);
					// Online mode opens at page 1.
					nIndex = 1;
				}
		}
		if (nIndex == Integer.MAX_VALUE) {
			Toast.makeText(this, "wallpaper is no found", Toast.LENGTH_LONG).show();
			nIndex = 0;
		} 
		backButton = (ImageView) findViewById(R.id.back);
		cropButton = (ImageView) findViewById(R.id.cropper);
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		setButton = (Button) findViewById(R.id.wallpaperset);
		pagerAdapter = new WallpaperPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		//load name picture
		viewPager.setCurrentItem(nIndex);
		setButton.setOnClickListener(setClickListener);
		backButton.setOnClickListener(backClickListener);
		cropButton.setOnClickListener(cropClickListener);
		findViewById(R.id.watting).setOnClickListener(
				new WaitingClickListener(this));
		
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
}
