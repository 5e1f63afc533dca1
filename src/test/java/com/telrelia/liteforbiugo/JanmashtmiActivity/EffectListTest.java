/*
 * Robolectric tests for the effect list against the server that TestSupport starts before each
 * test. Most tests open the list as a user would, through the dashboard's Create button, then poll
 * the row count with waitUntil. Effects are compared by name as sets where order isn't asserted,
 * and by index where pages are appended. One test swaps the connectivity manager's active network
 * to drive the no-internet view and the reload that follows.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The effect list opened from the dashboard, its two tabs, paging by offset, a tab chosen
 * mid-load, a failed load, the no-internet view and the reload on reconnect, and the watermark
 * copy.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static ActivityListofVideo openFromDashboard() {
        ActivityDashbaord dashboard = Robolectric.buildActivity(ActivityDashbaord.class).setup().get();
        dashboard.findViewById(R.id.btnCreate).performClick();
        // The list is built from the intent the Create click started, so it gets the same extras a
        // user would.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityListofVideo.class, intent).setup().get();
    }

    /**
     * A set, so a page's contents are compared without depending on their order.
     */
    static HashSet<String> names(List<EffectClass> effects) {
        HashSet<String> names = new HashSet<>();
        for (EffectClass effect : effects) {
            names.add(effect.getName());
        }
        return names;
    }

    @Test
    public void bothTabsLoadTheirFirstPageAndScrollingAppendsTheNext() {
        ActivityListofVideo list = openFromDashboard();
        waitUntil("the popular page", () -> count(list.frameListRecyclerView) == 10);
        assertEquals(new HashSet<>(Arrays.asList("Stars", "Bloom", "Love Frame", "Night Sky", "Petals", "Sparkle", "Rain", "Sunset", "Bubbles", "Confetti")),
                names(list.homeAdapterMagicVideoList.effectList));

        // Scrolling far past the end asks for the next offset, which brings two more effects,
        // appended at indexes 10 and 11 after the first ten.
        list.frameListRecyclerView.scrollBy(0, 100000);
        waitUntil("the second page", () -> count(list.frameListRecyclerView) == 12);
        List<EffectClass> effects = list.homeAdapterMagicVideoList.effectList;
        assertEquals("Golden", effects.get(10).getName());
        assertEquals("Hearts", effects.get(11).getName());

        // Choosing the newest tab replaces the list with that tab's first page of ten instead of
        // appending to it.
        list.newestFrameLayout.performClick();
        waitUntil("the newest page", () -> count(list.frameListRecyclerView) == 10);
        assertEquals(new HashSet<>(Arrays.asList("Confetti", "Bubbles", "Sunset", "Rain", "Golden", "Sparkle", "Petals", "Night Sky", "Love Frame", "Bloom")),
                names(list.homeAdapterMagicVideoList.effectList));
    }

    @Test
    public void aTabChosenWhileAPageLoadsGetsItsOwnPageAndAFailedLoadHidesTheProgress() {
        // Made without running the main thread, so the Popular page is still on its way.
        ActivityListofVideo list = Robolectric.buildActivity(ActivityListofVideo.class).create().get();
        // The tab is chosen before the Popular answer is handled; Golden being present and Stars
        // absent shows that the late Popular page did not overwrite the newest one.
        list.newestFrameLayout.performClick();
        waitUntil("the newest page", () -> names(list.homeAdapterMagicVideoList.effectList).contains("Golden"));
        assertFalse(names(list.homeAdapterMagicVideoList.effectList).contains("Stars"));

        TestSupport.stopServer();
        ActivityListofVideo failing = Robolectric.buildActivity(ActivityListofVideo.class).create().get();
        // Progress shows as soon as create starts the fetch, and the failed fetch must clear
        // isFetching and hide it.
        assertEquals(View.VISIBLE, failing.progressContainer.getVisibility());
        waitUntil("the failure", () -> !failing.isFetching);
        assertEquals(View.GONE, failing.progressContainer.getVisibility());
    }

    @Test
    public void withoutAConnectionTheNoInternetViewShowsAndTheListLoadsWhenItReturns() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored later in the test.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the list open on its no-internet view.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ActivityListofVideo list = openFromDashboard();
        assertEquals(View.VISIBLE, list.noInternetLayout.getVisibility());

        // Restoring the network and sending the connectivity broadcast must load the first ten
        // effects and swap the no-internet view for the list.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the list", () -> count(list.frameListRecyclerView) == 10);
        assertEquals(View.GONE, list.noInternetLayout.getVisibility());
        assertEquals(View.VISIBLE, list.frameListRecyclerView.getVisibility());
    }

    @Test
    public void theWatermarkIsCopiedOnce() throws Exception {
        ActivityListofVideo list = openFromDashboard();
        // The first open copies a watermark image into the data directory.
        File watermark = new File(Utils.getDataDirectoryPath(list) + "appwatermark.png");
        assertTrue(watermark.length() > 0);
        // Overwriting the watermark with one byte marks it; a second list activity leaving it at
        // one byte shows the copy is skipped once the file exists.
        Files.write(watermark.toPath(), new byte[]{1});
        Robolectric.buildActivity(ActivityListofVideo.class).setup();
        assertEquals(1, watermark.length());
    }
}
