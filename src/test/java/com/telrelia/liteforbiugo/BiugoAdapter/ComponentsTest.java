/*
 * Robolectric tests that build an ActivitynetworkVpn as host and drive four components through it:
 * the more-apps list, the looping banner pager, an image page's save and share buttons, and
 * AccountProvider's stored check time. Lists are built from Gson JSON via fromJson, and started
 * activities are read from the host's shadow. Turning on checkActivities makes a start with no
 * matching activity fail, so each adapter's toast fallback can be checked.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivitynetworkVpn;
import com.telrelia.liteforbiugo.Pojo.BannerAd;
import com.telrelia.liteforbiugo.Pojo.MoreAppModel;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.provider.AccountProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The components that the code offers a caller. Saving an image decodes it for the media
 * store, which takes Robolectric's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
    ActivitynetworkVpn host;

    @Before
    public void setUp() {
        // Native graphics set up their JNI class references on first use: done on the main thread,
        // before the image loader's threads decode.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // setup runs create, start and resume, so the host can show views and start activities.
        host = Robolectric.buildActivity(ActivitynetworkVpn.class).setup().get();
    }

    /**
     * Parses a JSON array into a resizable ArrayList, since Arrays.asList on its own gives a
     * fixed-size list.
     */
    static <T> ArrayList<T> fromJson(String json, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    @Test
    public void moreAppsShowTheirNamesAndOpenTheirAddress() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The second entry has no logo key and an empty url, to check that a blank address starts
        // nothing.
        list.setAdapter(new MoreAppAdapter(host, fromJson("[{\"name\":\"Quotes\",\"logo\":\"\",\"url\":\"https://store/quotes\"},{\"name\":\"Empty\",\"url\":\"\"}]", MoreAppModel[].class)));
        host.setContentView(list);
        // Lets the list lay out, so the lookups below find bound rows.
        TestSupport.idleFor(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Quotes", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://store/quotes"), open.getData());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the row with an empty url starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        // With no app that opens the address, the tap says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannersLoopAndOpenTheirAddress() {
        BannerAdsDeveloper banners = new BannerAdsDeveloper(host, fromJson("[{\"banner\":\"a.png\",\"url\":\"https://a\"},{\"banner\":\"b.png\",\"url\":\"https://b\"}]", BannerAd[].class), true);
        // Two banners in looping mode report a count of 4.
        assertEquals(4, banners.getCount());
        View last = (View) banners.instantiateItem(new FrameLayout(host), 0);
        last.findViewById(R.id.ivBannner).performClick();
        assertEquals(Uri.parse("https://b"), shadowOf(host).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        last.findViewById(R.id.ivBannner).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImagePageSavesItsImageAsJpegOrSavesAndShares() {
        ImageAdapter pages = new ImageAdapter(host, Arrays.asList(TestSupport.media("thumb1.png").getPath()));
        View page = (View) pages.instantiateItem(new FrameLayout(host), 0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Status");
        page.findViewById(R.id.btnHart).performClick();
        // The save completes off the main thread, so the test polls until one file appears.
        waitUntil("the saved image", () -> folder.list() != null && folder.list().length == 1);
        // The source is a PNG, yet the saved file is expected to be a JPEG.
        assertTrue(folder.list()[0].endsWith(".jpg"));

        page.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
        // Sharing saves a second file before sending it, so the folder then holds two.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void theAccountKeepsTheLastCheckTimeForEveryInstance() {
        // With nothing stored in a fresh run, the getter returns an empty string.
        assertEquals("", AccountProvider.sharedClass(RuntimeEnvironment.getApplication()).getCheckAppVersionTime());
        // The value is written through the activity and read through the application, which shows
        // it lives in shared storage rather than in one instance.
        AccountProvider.sharedClass(host).setCheckAppVersionTime("2026-12-17");
        assertEquals("2026-12-17", AccountProvider.sharedClass(RuntimeEnvironment.getApplication()).getCheckAppVersionTime());
    }
}
