/*
 * Loads and shows an AdMob app-open ad whenever the app process comes back to the foreground. The
 * constructor registers the bean with the process lifecycle and for activity callbacks. Those
 * callbacks only track the latest started or resumed activity, which showAd uses as the host. The
 * first foreground counts as a cold start, while later ones are warm starts that must pass a
 * frequency check first. When no unexpired ad is ready, showAd falls back to loadAd so that one is
 * ready next time.
 */
package com.garnolia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.garnolia.ad.service.MixAdIntentService;

public class AdMobAppOpenBean extends AdBaseBean implements LifecycleObserver, Application.ActivityLifecycleCallbacks{
    
    Application application;
    
    private Activity currentActivity;
    
    /**
     * Counts warm starts only and is kept in memory, so it begins again at 0 in each new process.
     */
    private int launchCount = 0;
    private boolean started;
    
    AppOpenAd appOpenAd;
    boolean isShowing;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    
    AdHolder adHolder;
    
    public AdMobAppOpenBean(Application application) {
        super();
        this.application =application;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        application.registerActivityLifecycleCallbacks(this);
    }
    
    @Override
    public Object getAd() {
        return appOpenAd;
    }
    
    @Override
    public boolean isAvailable() {
        return appOpenAd != null && !isExpired();
    }
    
    @Override
    public void onPause(Context context) {
    }
    
    @Override
    public void onDestroy(Context context) {
    }
    
    @Override
    public void loadAd(Context context) {
        // No request is made while an ad is usable or one is already in flight. loadState moves to
        // "loading" only after the load call has been made.
        if (isAvailable() || "loading".equals(loadState)) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        loadCallback = new AppOpenLoadCallback(this);
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        loadState = "loading";
    }
    
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
    }
    
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }
    
    @Override
    public void onActivityStopped(Activity activity) {
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The first call passes started as false, so the cold start skips the frequency gate.
        showAd(started);
        started = true;
    }
    
    public boolean showAd(boolean warmStart) {
        if(warmStart){
            launchCount++;
            boolean warmStartOpenAdEnabled = MixAdIntentService.canShowWarmStartAd(application);
            int time = application.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE).getInt("warm_start_openscreenad_interval_time", 0);
            // With an interval time above 0, only every (time + 1)th warm start gets through: time
            // 2 lets starts 3, 6 and 9 show. With 0 or less, canShowWarmStartAd alone decides.
            if(time > 0 ? (launchCount % (time + 1)!=0) : !warmStartOpenAdEnabled){
                return false;
            }
        }
        
        // Shows the ad over the last started or resumed activity and records the show. Otherwise
        // it starts a load and reports false.
        if (!isShowing && isAvailable()) {
            AppOpenShowCallback appOpenAdShowCallback = new AppOpenShowCallback(this);
            appOpenAd.show(currentActivity, appOpenAdShowCallback);
            MixAdIntentService.recordAdShown(application);
            return true;
        } else {
            loadAd(application);
            return false;
        }
    }
}
