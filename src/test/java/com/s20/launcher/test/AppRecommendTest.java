/*
 * Robolectric tests of the recommendation flow against a local stub server. They start the request
 * service by hand from the intent it queued, check the saved offers and the cached logo and media
 * files, and drive the recommendation screen through its buttons. The assertions expect two
 * offers, including com.example.notes and com.example.steps.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.garnolia.ad.activity.AppRecommendActivity;
import com.garnolia.ad.service.AppRecommendIntentService;
import com.garnolia.ad.service.RecommendAd;
import com.s20.launcher.cool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the offer request as the app starts it, and waits (5 s at most) for the media to be cached. */
    private void fetchOffers() throws Exception {
        AppRecommendIntentService.requestRecommend(app);
        // Robolectric does not run started services, so the test takes the queued intent and hands
        // it to Starter itself.
        Intent started = shadowOf(app).getNextStartedService();
        Starter.start(started);
        // Up to 100 checks, 50 ms apart, give the 5 s bound. If the steps media never appears, the
        // loop simply ends and the assertions decide.
        for (int i = 0; i < 100 && AppRecommendIntentService.getBigResourceFile(app, "com.example.steps") == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void fetchesSavesAndCachesTheOffersNotAgainWithinTwelveHours() throws Exception {
        fetchOffers();
        List<?> ads = AppRecommendIntentService.getRecommendAds(app);
        assertEquals(2, ads.size());
        assertTrue(AppRecommendIntentService.getLogoFile(app, "com.example.notes").length() > 0);
        assertEquals("big_resource.png", AppRecommendIntentService.getBigResourceFile(app, "com.example.notes").getName());
        // A second request right after a fetch must queue no service.
        AppRecommendIntentService.requestRecommend(app);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aFailedDownloadLeavesNoFileSoALaterTryFetchesIt() throws Exception {
        Uri logo = Uri.parse(stub.server.base() + "/personal_ads/res/notes_logo.png");
        // An empty URI, and then a path the stub does not serve, must each leave no logo file
        // behind; only the real logo URL creates one.
        AppRecommendIntentService.cacheResource(app, "com.example.notes", Uri.parse(""), "logo");
        AppRecommendIntentService.cacheResource(app, "com.example.notes", Uri.parse(stub.server.base() + "/none.png"), "logo");
        assertFalse(AppRecommendIntentService.getLogoFile(app, "com.example.notes").exists());
        AppRecommendIntentService.cacheResource(app, "com.example.notes", logo, "logo");
        assertTrue(AppRecommendIntentService.getLogoFile(app, "com.example.notes").length() > 0);
    }

    @Test
    public void theScreenShowsTheOfferAndPlayOpensItsLink() throws Exception {
        fetchOffers();
        for (Object o : AppRecommendIntentService.getRecommendAds(app)) {
            RecommendAd ad = (RecommendAd) o;
            AppRecommendActivity.start(app, ad);
            Starter.Report r = Starter.start(shadowOf(app).getNextStartedActivity());
            assertTrue(r.texts.contains(ad.appName));
            assertTrue(r.texts.contains(ad.description));
            assertEquals(1, ((ViewGroup) r.activity.findViewById(R.id.media_view)).getChildCount());
            r.activity.findViewById(R.id.go_to_gp).performClick();
            Intent opened = shadowOf(r.activity).getNextStartedActivity();
            // An offer with an empty track link falls back to its store page, built from the
            // package name.
            assertEquals(ad.tracklink.isEmpty() ? "market://details?id=" + ad.pkgName : ad.tracklink, opened.getDataString());
            assertTrue(r.activity.isFinishing());
        }
        // Runs after the loop, so the close button is checked on a freshly started screen.
        AppRecommendActivity.start(app, (RecommendAd) AppRecommendIntentService.getRecommendAds(app).get(0));
        Starter.Report r = Starter.start(shadowOf(app).getNextStartedActivity());
        r.activity.findViewById(R.id.recommend_close).performClick();
        assertTrue(r.activity.isFinishing());
    }
}
