/*
 * Full-screen promotion for one recommended app, passed in as a serialized RecommendAd. onCreate
 * picks a layout by screen shape, fills in the title, summary and logo, and wires the close and
 * store buttons. It then shows the big media from the cache, or hands success and error callbacks
 * to AdLoader when none is cached. Each open with an ad logs an event and records the show time.
 */
package com.garnolia.ad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnolia.ad.service.AppRecommendIntentService;
import com.garnolia.ad.service.MixAdIntentService;
import com.garnolia.ad.service.RecommendAd;
import com.garnolia.ad.util.AdEventTracker;
import com.garnolia.ad.util.AdLoader;
import com.garnolia.ad.view.MediaView;
import com.s20.launcher.cool.R;

import common.data.prefs.SharedPrefsHelper;
import image.loader.core.ImageLoader;

import java.io.File;

public class AppRecommendActivity extends AppCompatActivity {
    MediaView mediaView;
    private TextView titleView;
    private TextView summaryView;
    private TextView gpButton;
    private ImageView logoView;
    RecommendAd  recommendAd;


    /**
     * NEW_TASK lets this start from a non-activity context such as a service.
     */
    public static void start(Context context, RecommendAd recommend){
        Intent intent = new Intent(context, AppRecommendActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_data", recommend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // A width-to-height ratio above 0.5 picks the small layout. For example, 1080x1920 gives
        // 0.5625 (small) and 1080x2340 about 0.46 (tall).
        float wh = outMetrics.widthPixels*1f/outMetrics.heightPixels;
        setContentView(wh > 1f/2 ? R.layout.app_recommend_activity_small : R.layout.app_recommend_activity);
        mediaView = findViewById(R.id.media_view);

        titleView = findViewById(R.id.recommend_title);
        summaryView = findViewById(R.id.recommend_sum);
        gpButton = findViewById(R.id.go_to_gp);
        logoView = findViewById(R.id.recommend_logo);
        ImageView closeBtn = findViewById(R.id.recommend_close);
        closeBtn.setOnClickListener(new RecommendCloseListener(this));
        recommendAd = (RecommendAd) getIntent().getSerializableExtra("extra_data");
        // Without an ad the screen closes here, before any event is logged or any show is
        // recorded.
        if(recommendAd == null){
            finish();
            return;
        }
        titleView.setText(recommendAd.appName);
        summaryView.setText(recommendAd.description);

        // The cached logo is used only if it exists with a .png name. A logo cached under another
        // suffix, or not cached at all, falls back to loading the icon URL.
        File f = AppRecommendIntentService.getLogoFile(this,recommendAd.pkgName);
        (f != null && f.exists() && f.getPath().endsWith(".png")
                ? ImageLoader.with(this).loadFile(f) : ImageLoader.with(this).loadUrl(recommendAd.icon))
                .into(logoView, null);

        AdEventTracker.logEvent(this, "ad_ourapp_show_p", recommendAd.pkgName);

        gpButton.setOnClickListener(new RecommendGpListener(this));

        f = AppRecommendIntentService.getBigResourceFile(this,recommendAd.pkgName);
        if(f == null || !f.exists()){
            Context applicationContext = getApplicationContext();
            // With no cached big resource, AdLoader gets both callbacks, each holding this
            // activity and the application context.
            AdLoader.load(new RecommendLoadCallback(this, applicationContext),
                    new RecommendErrorCallback(this, applicationContext));
        }else{
            String name = f.getName();
            // The suffix comes from cacheResource: .png shows as an image and .gif as a gif. .mp4,
            // or a name with no recognized suffix, is played as video.
            if(name.endsWith(".png")){
                mediaView.showImage("",f);
            }else if(name.endsWith(".gif")){
                mediaView.showGif(f);
            }else{
                mediaView.showVideo(f);
            }
        }

        MixAdIntentService.recordAdShown(this);
        SharedPrefsHelper.getInstance(this).putLong("charging_version_name", "last_show_charging_ad_time", System.currentTimeMillis());
    }
}
