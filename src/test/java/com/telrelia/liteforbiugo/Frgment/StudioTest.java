/*
 * Robolectric tests for the My Studio tab and its adapter, run on real files written to a "Video
 * Status" folder on the emulated external storage. setUp writes two mp4 files and one text file,
 * each of 2048 zero bytes, before every test. The first test goes through the dashboard: the
 * permission request, the listing order, playback in the studio player, and deletion after
 * confirmation. The second test calls the adapter's delete directly to show that a failed file
 * removal keeps its row.
 */
package com.telrelia.liteforbiugo.Frgment;

import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrelia.liteforbiugo.BiugoAdapter.AdapterJanmashtamiMyStudio;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityDashbaord;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityJanmashtamiTikShortStudioPlayer;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.DeviceMediaStore;
import com.telrelia.liteforbiugo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * My Studio asks for the storage permission, lists the saved videos, deletes after
 * confirmation, and opens the studio player at the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    File folder;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "Video Status");
        folder.mkdirs();
        // notes.txt is there to show that a file that is not a video still gets a row but has its
        // card hidden.
        for (String name : new String[]{"first.mp4", "notes.txt", "second.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[2048]);
            }
        }
    }

    @Test
    public void myStudioAsksForStorageListsPlaysAndDeletesAfterConfirmation() throws Exception {
        TestSupport.stopServer();
        ActivityController<ActivityDashbaord> controller = Robolectric.buildActivity(ActivityDashbaord.class).setup();
        ActivityDashbaord dashboard = controller.get();
        JanmashtamiTikShortFrgMyStudio studio = TestSupport.tab(dashboard, 5, JanmashtamiTikShortFrgMyStudio.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        // Opening tab 5 makes the fragment ask for write storage; with no grant yet, the grid
        // stays empty.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(0, count(studio.rvVideo));
        // Without the permission a resume, as after a denial, does not ask again.
        controller.pause().resume();
        // assertSame shows that no new request replaced the first one.
        assertSame(asked, shadowOf(dashboard).getLastRequestedPermission());

        // The answer reaches the fragment, which lists the folder.
        TestSupport.grantStorage();
        // The result is given to the dashboard as the system would give it, and it must reach the
        // fragment, which then lists all three files, notes.txt included.
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idleFor(100);
        assertEquals(3, count(studio.rvVideo));
        // Newest first, whatever order the folder lists them in.
        File[] listed = folder.listFiles();
        // Modified times follow each file's index in the folder's own listing: listed[0] gets 1000
        // ms, listed[1] 2000 and listed[2] 3000, so after SetData listed[2] must come first and
        // listed[0] last.
        for (int i = 0; i < listed.length; i++) {
            listed[i].setLastModified(1000L * (i + 1));
        }
        studio.SetData();
        idleFor(100);
        assertEquals(listed[2], studio.arrayVideo.get(0));
        assertEquals(listed[0], studio.arrayVideo.get(2));
        int second = studio.arrayVideo.indexOf(new File(folder, "second.mp4"));
        RecyclerView grid = studio.rvVideo;
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(studio.arrayVideo.indexOf(new File(folder, "notes.txt"))).itemView.findViewById(R.id.cvMain).getVisibility());
        assertTrue(grid.findViewHolderForAdapterPosition(second).itemView.findViewById(R.id.tvDelete).isShown());

        // Tapping the card starts the player with the tapped row's adapter index as its position
        // extra.
        grid.findViewHolderForAdapterPosition(second).itemView.findViewById(R.id.cvMain).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(second, intent.getIntExtra("position", -1));
        ActivityJanmashtamiTikShortStudioPlayer player = Robolectric.buildActivity(ActivityJanmashtamiTikShortStudioPlayer.class, intent).setup().get();
        idleFor(100);
        // The player must be playing the file at that position; its index and list are read
        // through reflection.
        assertEquals(new File(folder, "second.mp4").getAbsolutePath(), playingVideo(player));
        // The like button stays hidden for studio videos.
        assertFalse(player.findViewById(R.id.tvLike).isShown());

        // Deleting goes through an alert, and only its positive button removes the file and its
        // row.
        grid.findViewHolderForAdapterPosition(second).itemView.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertFalse(new File(folder, "second.mp4").exists());
        assertEquals(2, count(grid));
    }

    /**
     * Both fields are declared on the player's superclass, and getDeclaredField does not search
     * inherited fields, so the lookup starts from getSuperclass.
     */
    static String playingVideo(ActivityJanmashtamiTikShortStudioPlayer player) throws Exception {
        java.lang.reflect.Field playing = player.getClass().getSuperclass().getDeclaredField("playingPosition");
        java.lang.reflect.Field items = player.getClass().getSuperclass().getDeclaredField("itemsList");
        playing.setAccessible(true);
        items.setAccessible(true);
        int position = (int) playing.get(player);
        return ((ArrayList<com.telrelia.liteforbiugo.model.Videoitem>) items.get(player)).get(position).getVideo();
    }

    @Test
    public void deleteKeepsTheRowWhenTheFileCannotBeRemoved() {
        // stuck.mp4 is made as a non-empty directory, so it is a path that an ordinary file delete
        // cannot remove.
        File stuck = new File(folder, "stuck.mp4");
        stuck.mkdirs();
        new File(stuck, "inside").mkdirs();
        DeviceMediaStore.install();
        ArrayList<File> files = new ArrayList<>();
        files.add(stuck);
        AdapterJanmashtamiMyStudio adapter = new AdapterJanmashtamiMyStudio(Robolectric.buildActivity(ActivityDashbaord.class).get(), files);
        // The delete reports failure and the list keeps the row, while DeviceMediaStore records
        // the path as the first delete asked of it.
        assertFalse(adapter.delete(org.robolectric.RuntimeEnvironment.getApplication(), stuck, 0));
        assertEquals(1, files.size());
        assertEquals(stuck.getAbsolutePath(), DeviceMediaStore.deleted.get(0));

        File gone = new File(folder, "first.mp4");
        files.add(gone);
        // A real file at index 1 deletes, and its row leaves the same list the test holds, so only
        // stuck remains.
        assertTrue(adapter.delete(org.robolectric.RuntimeEnvironment.getApplication(), gone, 1));
        assertEquals(1, files.size());
    }
}
