/*
 * Tests the full-screen feed player opened from the dashboard's hot grid, and the favourites tab
 * that its likes fill, against a stub HTTP server. The server is made new before each test, so
 * feeds start again at their first page, and it is stopped after. Likes are stored as JSON in the
 * "Like" preferences under "MyFave"; storedFavourites reads them back in their stored order. tab
 * switches the dashboard pager and returns the fragment; grid and row reach the list and its item
 * views; open builds the player and lets it settle.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static com.telrelia.liteforbiugo.TestSupport.item;
import static com.telrelia.liteforbiugo.TestSupport.storedFavourites;
import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiHotVideo;
import com.telrelia.liteforbiugo.Frgment.JanmashtamiTikShortFrgLike;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.model.Videoitem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The feed player opened from a feed grid, its paging and like toggle, and the
 * favourites tab that the likes fill.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    ActivityDashbaord dashboard;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // One dashboard per test hosts the pager whose tabs the tests switch between.
        dashboard = Robolectric.buildActivity(ActivityDashbaord.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    <T extends Fragment> T tab(int tab, Class<T> type) {
        return TestSupport.tab(dashboard, tab, type);
    }

    static RecyclerView grid(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rvVideo);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    ActivityJanmashtamiTikShortPlayer open(Intent intent) {
        ActivityJanmashtamiTikShortPlayer player = Robolectric.buildActivity(ActivityJanmashtamiTikShortPlayer.class, intent).setup().get();
        // The 100 ms idle lets the player attach to the starting page before any assertions run.
        idleFor(100);
        return player;
    }

    @Test
    public void playerPlaysTheTappedItemPagesOnAndItsLikeShowsInFavourites() {
        RecyclerView hot = grid(tab(0, JanmashtamiHotVideo.class));
        waitUntil("the hot feed", () -> count(hot) == 8);
        row(hot, 1).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The "position" extra carries the tapped index, so the player starts on the same item.
        assertEquals(1, intent.getIntExtra("position", -1));
        ActivityJanmashtamiTikShortPlayer player = open(intent);

        assertEquals(1, player.playingPosition);
        View page = row(player.rvPlayer, 1);
        // The single shared ExoPlayer is expected to be attached to the PlayerView of the page
        // being played.
        assertSame(player.simpleExoPlayer, ((com.google.android.exoplayer2.ui.PlayerView) page.findViewById(R.id.pv_video_player)).getPlayer());
        assertTrue(player.simpleExoPlayer.getPlayWhenReady());
        assertEquals(Player.STATE_READY, player.simpleExoPlayer.getPlaybackState());
        assertTrue(page.findViewById(R.id.tvLike).isShown());

        player.rvPlayer.smoothScrollToPosition(2);
        // playingPosition only changes once the scroll settles on the new page, so the test waits
        // for it.
        waitUntil("the next page", () -> player.playingPosition == 2);
        Videoitem liked = player.itemsList.get(2);
        // A like marks the item and adds its video to the stored favourites; tapping again removes
        // it.
        row(player.rvPlayer, 2).findViewById(R.id.ivLike).performClick();
        assertTrue(liked.isLike());
        assertTrue(storedFavourites().contains(liked.getVideo()));

        JanmashtamiTikShortFrgLike favourites = tab(4, JanmashtamiTikShortFrgLike.class);
        // The favourites tab is expected to show the newest like at index 0.
        assertEquals(liked.getVideo(), favourites.arrayVideo.get(0).getVideo());

        row(player.rvPlayer, 2).findViewById(R.id.ivLike).performClick();
        assertFalse(storedFavourites().contains(liked.getVideo()));
    }

    @Test
    public void favouritesShowTheLastLikeFirstPlayOnTapAndTheHeartRemoves() {
        // Stored order is old then new, and the grid is expected to show new first, i.e. in
        // reverse of the stored order.
        TestSupport.storeFavourites(Arrays.asList(item("http://a/old.mp4"), item("http://a/new.mp4")));
        JanmashtamiTikShortFrgLike favourites = tab(4, JanmashtamiTikShortFrgLike.class);
        // A view made again shows each stored like once, the last still first.
        TestSupport.remakeView(dashboard, favourites);
        idleFor(100);
        RecyclerView grid = grid(favourites);
        assertEquals(2, count(grid));
        assertEquals("http://a/new.mp4", favourites.arrayVideo.get(0).getVideo());
        ImageView thumbnail = row(grid, 0).findViewById(R.id.ivSingerName);
        // The thumbnail is loaded from the stub server asynchronously, so the test waits for the
        // drawable to appear.
        waitUntil("the thumbnail", () -> thumbnail.getDrawable() != null);
        assertTrue(thumbnail.getHeight() > 0);

        row(grid, 0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityJanmashtamiTikShortPlayer.class.getName(), intent.getComponent().getClassName());
        // The position extra indexes the player's own list, which is expected to hold the tapped
        // video.
        assertEquals("http://a/new.mp4", open(intent).itemsList.get(intent.getIntExtra("position", -1)).getVideo());

        // Unliking new.mp4 leaves only old.mp4 stored, and old.mp4 moves up to row 0; unliking it
        // empties the list and shows the error text.
        row(grid, 0).findViewById(R.id.ivLike).performClick();
        assertEquals(Arrays.asList("http://a/old.mp4"), storedFavourites());
        idleFor(100);
        row(grid, 0).findViewById(R.id.ivLike).performClick();
        assertTrue(storedFavourites().isEmpty());
        assertEquals(View.VISIBLE, favourites.getView().findViewById(R.id.tvError).getVisibility());
    }
}
