/*
 * Robolectric tests start the dashboard from the package's launcher intent and check its six tabs,
 * its two buttons and the ad gates. Each ad gate takes a continuation, and the test counts how
 * often the continuations run, with 25 seconds of idleFor after each gate, so an ad that never
 * fills still has to let its screen go on.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.appnext.banners.BannerView;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.telrelia.liteforbiugo.Ads.AdsFacebookNative;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.Ads.AppnextAds;
import com.telrelia.liteforbiugo.Ads.FBNewAds;
import com.telrelia.liteforbiugo.Ads.UnityAds;
import com.telrelia.liteforbiugo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher and its ways on, and the ad gates that must let each screen go on
 * although no ad fills.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static ActivityDashbaord launch() {
        // The package manager's launch intent must name the dashboard, and the activity is then
        // built from that same intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telrelia.liteforbiugo");
        assertEquals(ActivityDashbaord.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityDashbaord.class, launcher).setup().get();
    }

    @Test
    public void launcherShowsTheSixTabsAndOpensTheEffectListAndMyCreations() {
        ActivityDashbaord dashboard = launch();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Titles are compared in tab order.
        assertEquals(java.util.Arrays.asList("Hot", "Funny", "Popular", "Tiktik", "Favourites", "My Studio"), titles);
        dashboard.findViewById(R.id.btnCreate).performClick();
        assertEquals(ActivityListofVideo.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.btnCreations).performClick();
        assertEquals(ActivityMyCreationVideo.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyAdGateLetsItsScreenGoOnWithoutAnAd() {
        ActivityDashbaord dashboard = launch();
        // The layout's first banner child and a newly requested banner: exactly one of the two
        // must be an AdView, and at least one must be a BannerView.
        View first = ((LinearLayout) dashboard.findViewById(R.id.admobBanner)).getChildAt(0);
        View second = AdsGoogle.getInstance().banner(dashboard);
        assertTrue(first instanceof AdView != second instanceof AdView);
        assertTrue(first instanceof BannerView || second instanceof BannerView);

        // A one-element array lets the lambdas count, because a local captured by a lambda must be
        // effectively final.
        int[] passed = new int[1];
        // This gate is run twice; with the two gates after it, four continuations each running
        // once give the count of 4.
        FBNewAds.getInstance().loadintertialads(dashboard, () -> passed[0]++);
        idleFor(25000);
        FBNewAds.getInstance().loadintertialads(dashboard, () -> passed[0]++);
        idleFor(25000);
        AppnextAds.getInstance().showad(dashboard, () -> passed[0]++);
        idleFor(25000);
        UnityAds.getInstance().displayInterstitial(dashboard, () -> passed[0]++);
        idleFor(25000);
        assertEquals(4, passed[0]);

        String[] failed = new String[1];
        // The assertion follows with no idling, so the fail callback must run before NativeAds
        // returns.
        AdsFacebookNative.getInstance().NativeAds(dashboard, 2, "native", new AdsFacebookNative.MyCallback() {
            @Override
            public void callbackCallSuccess(View bannerAd) {
            }

            @Override
            public void callbackCallClose() {
            }

            @Override
            public void callbackCallFail(String adError) {
                failed[0] = adError;
            }
        });
        assertEquals("", failed[0]);
    }
}
