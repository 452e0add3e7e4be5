/*
 * Shows the available photo-frame styles in a grid and records the one the user taps for a widget.
 * startSelect launches it with the widget id and a drop flag. Tapping a cell saves a new
 * RahmenConfig holding that id and the cell's type, then broadcasts a request carrying the same id
 * and flag before closing. The grid's items are built in onCreate and drawn by RahmenAdapter,
 * which tags each cell with its item.
 */
package com.s20.kkwidget.rahmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.s20.kkwidget.rahmen.util.RahmenConfig;
import com.s20.kkwidget.rahmen.util.RahmenStore;
import com.s20.launcher.cool.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectRahmenActivity extends Activity {
	
	/**
	 * Both extras are read back from getIntent in the click listener; the flag is only passed on
	 * in the broadcast, never acted on here.
	 */
	public static void startSelect(Activity activity, int widgetId, boolean isDropWidget){
		Intent i = new Intent(activity, SelectRahmenActivity.class);
		i.putExtra("widget_id", widgetId);
		i.putExtra("is_drop_widget", isDropWidget);
		activity.startActivity(i);
	}
	
	private GridView gridView;
	/**
	 * Each type string must match one that CropPhotoActivity.getFrameResIds recognises, or the
	 * crop screen gets 0 for both drawables.
	 */
	private List<RahmenItem> items = new ArrayList<RahmenItem>();
	private float density;
	private RahmenAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rahemn_selelct_activity);
		
		RahmenItem item = new RahmenItem();
		item.setType("Love");
		item.setPreviewRes(R.drawable.photo_frame_heart_preview);
		item.setSizeLabel("4X3 ");
		items.add(item);
		
		item = new RahmenItem();
		item.setType("Frame");
		item.setPreviewRes(R.drawable.photo_frame_rectangle_preview);
		item.setSizeLabel("4X3 ");
		items.add(item);
		gridView = (GridView) findViewById(R.id.rahmen_grid);
		
		// Kept to turn the 100 dp cell height into pixels in getView.
		density = getResources().getDisplayMetrics().density;
		adapter = new RahmenAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			
			// The tag is the RahmenItem set in getView, so the type comes from the tapped cell
			// itself.
			String itemType = ((RahmenItem)view.getTag()).getType();
			// Missing extras fall back to widget id 0 and a non-drop selection.
			int id = getIntent().getIntExtra("widget_id", 0);
			boolean isDrop = getIntent().getBooleanExtra("is_drop_widget", false);

			RahmenStore store = new RahmenStore(SelectRahmenActivity.this);
			// A fresh config carries only the widget id and the chosen type; nothing from an
			// earlier config for this id is copied into it.
			RahmenConfig config = new RahmenConfig();
			config.setWidgetId(id);
			config.setType(itemType);
			store.saveConfig(config);
			
			Intent intent = new Intent("com.s20.rahmen.ACTION_SELECT_RAHMEN_TO_PHOTO");
			intent.putExtra("widget_id",id);
			intent.putExtra("is_drop_widget", isDrop);
			intent.setPackage("com.s20.launcher.cool");
			sendBroadcast(intent);
			
			finish();
		}
	};

	/**
	 * Plain holder for one grid cell: preview drawable, size text, and the type string that is
	 * saved into the config.
	 */
	public class RahmenItem {
		private int previewRes;
		private String sizeLabel;
		private String type;

		public int getPreviewRes() {
			return previewRes;
		}

		public String getSizeLabel() {
			return sizeLabel;
		}

		public String getType() {
			return type;
		}

		public void setPreviewRes(int previewRes) {
			this.previewRes = previewRes;
		}

		public void setSizeLabel(String sizeLabel) {
			this.sizeLabel = sizeLabel;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
	
	private class RahmenAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View view, ViewGroup group) {
			// A recycled cell view keeps its layout params; a new one gets grid params whose
			// height is fixed at 100 dp, for example 200 px at density 2.0.
			if(view == null){
				view = LayoutInflater.from(SelectRahmenActivity.this).inflate(R.layout.rahmen_item,
						group, false);
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
				view.getLayoutParams().height = (int)(100 * density);
			}
			final RahmenItem item = items.get(position);
			((ImageView)view.findViewById(R.id.rahmen_type)).setImageResource(item.getPreviewRes());
			((TextView)view.findViewById(R.id.size)).setText(item.getSizeLabel());
			// onItemClick reads this tag to learn the tapped item's type.
			view.setTag(item);
			return view;
		}
		
	}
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
