/*
 * Robolectric tests drive the dashboard's four video feed fragments against the server that
 * TestSupport starts before each test and stops after it. Each test opens a tab through openTab,
 * which builds one dashboard per test and reuses it for later tabs, then polls with waitUntil
 * until a list or grid reaches the asserted size. The Funny, Popular and Tiktik feeds keep their
 * items in static lists, so setUp empties them before anything is opened. Failure cases stop the
 * server mid-test and sometimes restart it, using real sleeps so requests made off the main thread
 * have time to fail, next to idleFor.
 */
package com.telrelia.liteforbiugo.Frgment;

import static com.telrelia.liteforbiugo.TestSupport.BASE;
import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static com.telrelia.liteforbiugo.TestSupport.item;
import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityDashbaord;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityListofVideo;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivitynetworkVpn;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.model.Videoitem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The four feeds load into their grids from the dashboard, page until an empty page,
 * mark liked items and retry failed requests; behind a VPN the warning opens and the Funny,
 * Popular and Tiktik feeds and the effect list load nothing (the Hot feed has no such check).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Built on the first openTab call and reused by every later call in the same test; JUnit makes
     * a fresh test instance for each test, so it starts null each time.
     */
    ActivityDashbaord dashboard;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // These lists are read through the class, not an instance, so they outlive any one
        // fragment; without clearing, items from an earlier test would count in the next.
        JanmashtamiFuunyVideo.arrayVideo.clear();
        JanmashtamiTikShortFrgPopular.arrayVideo.clear();
        JanmashtamiTiktik.arrayVideo.clear();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    <T extends Fragment> T openTab(int tab, Class<T> type) {
        if (dashboard == null) {
            dashboard = Robolectric.buildActivity(ActivityDashbaord.class).setup().get();
        }
        // Returns the fragment of the given class at that tab index; the calls below use 0 for
        // Hot, 1 for Funny, 2 for Popular and 3 for Tiktik.
        return TestSupport.tab(dashboard, tab, type);
    }

    /**
     * Items are told apart by the id query at the end of their video URL, so "h2" matches a URL
     * ending in "?id=h2"; an absent id fails the test with that id instead of returning null.
     */
    static Videoitem find(Iterable<Videoitem> items, String id) {
        for (Videoitem item : items) {
            if (item.getVideo().endsWith("?id=" + id)) {
                return item;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void hotFeedPagesOnScrollUntilAnEmptyPageAndMarksLikedItems() {
        // The favourite is stored with its URL upper-cased, so h2 being marked liked below shows
        // that the like check ignores letter case.
        TestSupport.storeFavourites(Arrays.asList(item((BASE + "media/clip2.mp4?id=h2").toUpperCase())));
        JanmashtamiHotVideo hot = openTab(0, JanmashtamiHotVideo.class);
        waitUntil("the first two pages", () -> hot.arrayVideo.size() == 8);
        assertEquals(8, count(hot.rvVideo));
        assertTrue(find(hot.arrayVideo, "h2").isLike());
        assertFalse(find(hot.arrayVideo, "h3").isLike());

        // Scrolling past the loaded rows asks for the third page, which comes back empty and
        // clears isPageNext.
        hot.rvVideo.scrollBy(0, 400);
        waitUntil("the empty page", () -> !hot.isPageNext);
        // A second scroll after the empty page, followed by two seconds of idling, must add
        // nothing: no request is made once isPageNext is false.
        hot.rvVideo.scrollBy(0, 400);
        idleFor(2000);
        assertEquals(8, hot.arrayVideo.size());
    }

    @Test
    public void funnyFeedLoadsItsGridByGet() throws Exception {
        JanmashtamiFuunyVideo funny = openTab(1, JanmashtamiFuunyVideo.class);
        waitUntil("the funny feed", () -> count(funny.rvVideo) == 8);
        Videoitem first = find(JanmashtamiFuunyVideo.arrayVideo, "f1");
        // The funny feed uses each item's video URL as its image as well.
        assertEquals(first.getVideo(), first.getImage());
        assertEquals("Asha", first.getUser());
        // The next page is asked for by its number, so no item comes twice.
        assertEquals(8, JanmashtamiFuunyVideo.arrayVideo.stream().map(Videoitem::getVideo).distinct().count());

        // A load-more that fails is asked again and keeps the pages already loaded.
        TestSupport.stopServer();
        // Scrolling with the server down makes the load-more request fail; the real sleep gives
        // that request time to fail off the main thread before the server comes back.
        funny.rvVideo.scrollBy(0, 400);
        Thread.sleep(500);
        TestSupport.startServer();
        // The retried request now reaches the server and gets the empty page, so the eight rows
        // loaded earlier are still the only ones.
        waitUntil("the empty page", () -> !funny.isPageNext);
        assertEquals(8, count(funny.rvVideo));
    }

    @Test
    public void funnyFeedGivesUpAfterFiveFailedRequests() {
        TestSupport.stopServer();
        JanmashtamiFuunyVideo funny = openTab(1, JanmashtamiFuunyVideo.class);
        // With the server down from the start, every request fails; two more idle seconds after
        // the fifth failure must not bring a sixth.
        waitUntil("five failures", () -> funny.failcounts == 5);
        idleFor(2000);
        assertEquals(5, funny.failcounts);
        assertEquals(0, count(funny.rvVideo));
    }

    @Test
    public void popularFeedPostsJsonAndLoadsItsGrid() {
        JanmashtamiTikShortFrgPopular popular = openTab(2, JanmashtamiTikShortFrgPopular.class);
        waitUntil("the popular feed", () -> count(popular.rvVideo) == 8);
        // The popular item's image is its thumbnail path resolved against the server base.
        assertEquals(BASE + "media/thumb1.png", find(JanmashtamiTikShortFrgPopular.arrayVideo, "p1").getImage());
    }

    @Test
    public void tiktikFeedSendsItsVersionHeaderAndFallsBackToTheThumbnail() {
        JanmashtamiTiktik tiktik = openTab(3, JanmashtamiTiktik.class);
        waitUntil("the tiktik feed", () -> count(tiktik.rvVideo) == 8);
        assertEquals(BASE + "media/avatar.png", find(JanmashtamiTiktik.arrayVideo, "t1").getUserimage());
        Videoitem noAvatar = find(JanmashtamiTiktik.arrayVideo, "t2");
        // t2 has no avatar, so its user image falls back to the item's thumbnail image.
        assertEquals(noAvatar.getImage(), noAvatar.getUserimage());
        assertEquals(8, JanmashtamiTiktik.arrayVideo.stream().map(Videoitem::getVideo).distinct().count());
    }

    @Test
    public void aFeedWhoseViewIsMadeAgainFillsItsNewGrid() throws Exception {
        Class<?>[] feeds = {JanmashtamiHotVideo.class, JanmashtamiFuunyVideo.class, JanmashtamiTikShortFrgPopular.class, JanmashtamiTiktik.class};
        for (int tab = 0; tab < feeds.length; tab++) {
            Fragment feed = openTab(tab, feeds[tab].asSubclass(Fragment.class));
            // The lambda calls feed.getView() on every poll, so after remakeView it counts the
            // rows of the new RecyclerView, not the old one.
            waitUntil("the feed", () -> count(feed.getView().findViewById(R.id.rvVideo)) == 8);
            TestSupport.startServer();
            TestSupport.remakeView(dashboard, feed);
            waitUntil("the new grid", () -> count(feed.getView().findViewById(R.id.rvVideo)) == 8);
        }
    }

    @Test
    public void aFeedLeftBeforeItsAnswerLeavesNoDialogAndStopsRetrying() throws Exception {
        TestSupport.stopServer();
        openTab(0, JanmashtamiHotVideo.class);
        // The Tiktik tab is made at once, its first request still unanswered, and everything left.
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).setCurrentItem(3);
        FragmentManager manager = dashboard.getSupportFragmentManager();
        JanmashtamiTiktik tiktik = null;
        // One transaction removes every fragment the manager holds, and commitNow applies it at
        // once, so the dialog check below sees the state after removal.
        FragmentTransaction leave = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            // The ternary keeps the Tiktik fragment when it is seen, while every fragment, Tiktik
            // included, is added to the removal.
            tiktik = fragment instanceof JanmashtamiTiktik ? (JanmashtamiTiktik) fragment : tiktik;
            leave.remove(fragment);
        }
        leave.commitNow();
        // No dialog that a feed opened may still be showing once its fragment is gone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Copied into a local that is never reassigned so the lambda can capture it.
        JanmashtamiTiktik left = tiktik;
        waitUntil("the failed answer", () -> left.failcounts > 0);
        Thread.sleep(500);
        idleFor(1000);
        // Exactly one failure after the extra sleep and idling shows that a removed fragment does
        // not retry.
        assertEquals(1, left.failcounts);
    }

    @Test
    public void aVpnOpensTheWarningAndTheFeedsAndEffectListLoadNothing() throws Exception {
        // The VPN flag is reset in finally, so a failed assertion cannot leave it on for later
        // tests.
        TestSupport.vpn(true);
        try {
            openTab(0, JanmashtamiHotVideo.class);
            assertEquals(ActivitynetworkVpn.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
            JanmashtamiTikShortFrgPopular popular = openTab(2, JanmashtamiTikShortFrgPopular.class);
            JanmashtamiTiktik tiktik = openTab(3, JanmashtamiTiktik.class);
            // Clearing the queue leaves the activity the Create click starts as the next one.
            shadowOf(dashboard).clearNextStartedActivities();
            dashboard.findViewById(R.id.btnCreate).performClick();
            ActivityListofVideo list = Robolectric.buildActivity(ActivityListofVideo.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
            assertEquals(ActivitynetworkVpn.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            // A real sleep and then idling give any request sent by the feeds or the list time to
            // come back; every count must still be zero.
            Thread.sleep(3000);
            idleFor(3000);
            // No Funny fragment is held here, so its static list is checked instead of a grid.
            assertEquals(0, JanmashtamiFuunyVideo.arrayVideo.size());
            assertEquals(0, count(popular.rvVideo));
            assertEquals(0, count(tiktik.rvVideo));
            assertEquals(0, count(list.findViewById(R.id.rv_frame_list)));
        } finally {
            TestSupport.vpn(false);
        }
    }
}
