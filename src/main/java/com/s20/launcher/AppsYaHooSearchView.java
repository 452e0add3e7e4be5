/*
 * A search panel made of an EditText, a result ListView and a web-search button. onFinishInflate
 * wires the text watcher, scroll listener, button and editor action, installs an AppsAdapter and
 * runs an empty filter. The IME search action opens a browser on a web query built from the typed
 * keyword. While attached, the view listens for "action_remove_app_icon" broadcasts. Touches on
 * app item views play press animations and post a HideRunnable; touches on any other view dismiss
 * a pending popup.
 */
package com.s20.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.s20.launcher.cool.R;
import com.s20.launcher.widget.PopupHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AppsYaHooSearchView extends FrameLayout implements View.OnTouchListener,TextView.OnEditorActionListener{

	private ImageView webSearchButton;
	private ArrayList filteredApps = new ArrayList();
	private PopupHelper pendingPopup;
	public static String searchUrl="http://m.v9.com/web?from=AFastLauncher&q=";

	public static boolean sSearchVisible = false;

	static ArrayList sAppList;
	private ListView resultList;
	
	EditText searchEdit;
	Context context;
	private boolean dividerVisible=false;
	BaseAdapter adapter;
	LayoutInflater inflater;

	ArrayList searchResults=new ArrayList();
	final Object lock = new Object();

	AppItem itemCache=new AppItem();
	
	public AppsYaHooSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * After the first press-down animation this becomes false, and while it stays false later
	 * ACTION_DOWN events skip the animation.
	 */
	boolean pressHandled=true;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getTag() instanceof AppItem){
			if(event.getAction()==MotionEvent.ACTION_DOWN&&pressHandled){
				Animation animation=AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_down);
				animation.setFillAfter(true);
				v.startAnimation(animation);
				pressHandled=false;
			}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
				// On release or cancel the up animation starts at once. A HideRunnable is then
				// posted on the decor view's handler to run 100 ms later.
				Animation animation=AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_up);
				animation.setFillAfter(true);
				HideRunnable hideRunnable=new HideRunnable(this);
				v.startAnimation(animation);
				// If the context is not an Activity or the decor view has no handler, the
				// exception is swallowed and nothing is posted.
				try {
					((Activity)getContext()).getWindow().getDecorView().getHandler().removeCallbacks(hideRunnable);
					((Activity)getContext()).getWindow().getDecorView().getHandler().postDelayed(hideRunnable, 100);
				} catch (Exception e) {
				}
			}
		}else{
			if (pendingPopup!=null){
				pendingPopup.dismiss();
				pendingPopup=null;
			}
		}
		if(event.getAction()==MotionEvent.ACTION_OUTSIDE||event.getAction()==MotionEvent.ACTION_CANCEL){
		}
		// Returning false leaves the touched view free to handle the event normally.
		return false;
	}
	/**
	 * This acts only when the host is a Launcher. Focusing the edit first gives a valid window
	 * token for hiding the keyboard, and Launcher then hides the panel.
	 */
	static void closeSearch(AppsYaHooSearchView view) {
		if(view.context instanceof Launcher){
			view.filteredApps.clear();
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			view.searchEdit.requestFocus();
			inputMethodManager.hideSoftInputFromWindow(view.searchEdit.getWindowToken(), 0);
			((Launcher)view.context).hideAppsSearchView();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With true, the filter runs with null and the text is kept. With false, the text is cleared
	 * and the filter runs with "". The adapter must implement Filterable, or the cast throws.
	 */
	public void applyFilter(boolean clear) {
		if (clear) {
			Filter filter = ((Filterable)adapter).getFilter();
			filter.filter(null);
		} else {
			searchEdit.setText("");
			Filter filter = ((Filterable)adapter).getFilter();
			filter.filter("");
		}
	}

	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so the two calls
	 * stay paired for each attach.
	 */
	BroadcastReceiver removeReceiver = new AppRemoveReceiver(this);

	@Override
	protected void onAttachedToWindow() {
		IntentFilter removeFilter = new IntentFilter();
		removeFilter.addAction("action_remove_app_icon");
		getContext().registerReceiver(removeReceiver, removeFilter);
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(removeReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyword is read on every editor action but used only for IME_ACTION_SEARCH.
		String keyword = searchEdit.getText().toString();
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			MobclickAgent.onEvent(context, "click_desktop_search_goto_web");
			// Uri.encode escapes the keyword, so "a b" is appended as "a%20b".
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://m.v9.com/web?from=AFastLauncher&q="+Uri.encode(keyword)));
			try {
				// If no app can handle the VIEW intent, the exception is swallowed and nothing
				// opens.
				getContext().startActivity(intent);
			} catch (Exception e) {
			}
		}
		// Returning false lets the editor's default handling run as well.
		return false;
	}
	
	@Override
	protected void onFinishInflate() {
		searchEdit=(EditText)findViewById(R.id.apps_search_view_edit);
		resultList=(ListView)findViewById(R.id.apps_search_view_list);
		// dividerVisible starts false and nothing shown sets it, so list dividers are hidden.
		if (!dividerVisible) {  
			resultList.setDividerHeight(0);
		}
		webSearchButton=(ImageView)findViewById(R.id.web_search);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		resultList.setOnScrollListener(new ResultScrollListener(this));
		webSearchButton.setOnClickListener(new WebSearchClickListener(this));
		searchEdit.setOnEditorActionListener(this);

		if(resultList!=null){
			// The adapter is created only once and is reused if this runs again.
			if(adapter==null){
				adapter = new AppsAdapter(this);
			}
			resultList.setAdapter(adapter);
			// Clears the text and filters with "", so the list starts in its empty-query state.
			applyFilter(false);
		}
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
