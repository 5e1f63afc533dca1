/*
 * Drives three screens end to end under Robolectric: the audio picker with its cutter sheet, the
 * share screen shown after a render, and My Creations reached from the dashboard. Each test builds
 * real activities, advances the main looper with idleFor or waitUntil, and reads the outcome
 * through shadows: started intents, result codes, toasts, dialogs and broadcasts. setUp prepares
 * shared state before each test: storage permissions, an empty FileProvider root cache and the
 * "Video Status" gallery folder. The share and creations tests both save into and read from that
 * folder.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.telrelia.liteforbiugo.DeviceMediaStore;
import com.telrelia.liteforbiugo.Frgment.FragmentMp3Cutter;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The music picker and its cutter, the share screen, and My Creations.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicShareCreationsTest {
    /**
     * The gallery folder that saved videos land in; the share test swaps it for a plain file to
     * make a save fail.
     */
    File gallery;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        // FileProvider keeps its roots in a static cache while each test gets its own storage
        // folder, so stale roots would point at an earlier test's directory.
        TestSupport.forgetFileProviderRoots();
        gallery = new File(Environment.getExternalStorageDirectory(), "Video Status");
        gallery.mkdirs();
    }

    /**
     * Takes the next started intent, which also consumes it so that back-to-back shares each see
     * their own chooser, checks that it is a chooser, and returns the share intent wrapped inside
     * it.
     */
    static Intent chooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * A null package name means no app is pinned, as with the generic "more" and share buttons.
     */
    static void assertSharedByProvider(Intent share, String packageName) {
        assertEquals(packageName, share.getPackage());
        assertEquals("video/mp4", share.getType());
        // The authority check shows the video goes out as a content URI from the app's provider
        // rather than as a file path.
        assertEquals("com.telrelia.liteforbiugo.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void musicPickerListsTracksThatFitPlaysPausesAndReturnsTheCut() {
        DeviceMediaStore.install();
        String song = TestSupport.media("song.m4a").getPath();
        // The picker is asked for a 6-second clip; the tracks last 8000, 5999, 6000 and 420000 ms,
        // and only the 8000 and 6000 ms tracks are expected to be listed.
        DeviceMediaStore.addAudio(song, 8000, "Album");
        DeviceMediaStore.addAudio("/music/short.m4a", 5999, "Album");
        DeviceMediaStore.addAudio("/music/exact.m4a", 6000, "Album");
        DeviceMediaStore.addAudio("/music/long.m4a", 420000, "Album");
        // Registers an 8000 ms duration for the real song file so the shadow MediaPlayer can load
        // it; the fake paths get theirs just before they are tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(8000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicalAudioListActivity.class).putExtra("DURATION", 6);
        MagicalAudioListActivity picker = Robolectric.buildActivity(MagicalAudioListActivity.class, intent).setup().get();
        // The adapter appears only after the tracks load, so the looper is pumped until it exists.
        waitUntil("the tracks", () -> picker.mp3Adapter != null);
        assertEquals(2, picker.audioList.size());
        // The song sits at index 0 and exact.m4a at index 1, which the row taps below rely on.
        assertEquals("exact.m4a", picker.audioList.get(1).getAudioName());

        idleFor(100);
        // The first tap on a row starts playback and shows its pause icon; a second tap on the
        // same row pauses.
        picker.audioListRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.mediaPlayer.isPlaying());
        idleFor(100);
        View row = picker.audioListRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.ic_action_pause).getVisibility());
        row.performClick();
        assertFalse(picker.mediaPlayer.isPlaying());

        // Another track loads in a new player, the old one released; the paused row then loads again.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/exact.m4a"), new ShadowMediaPlayer.MediaInfo(6000, 0));
        MediaPlayer first = picker.mediaPlayer;
        idleFor(100);
        picker.audioListRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Switching to another track moves the earlier player to END, meaning it was released
        // rather than reused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        idleFor(100);
        // Tapping the paused song again loads it afresh and plays it, so selectedAudioClass
        // follows the last row tapped.
        picker.audioListRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(song, picker.selectedAudioClass.getAudioPath());
        assertTrue(picker.mediaPlayer.isPlaying());
        idleFor(100);
        picker.audioListRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(picker.mediaPlayer.isPlaying());

        idleFor(100);
        // The row's use button opens the cutter fragment; the 500 ms idle lets it attach before
        // the fragment list is searched.
        picker.audioListRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_use).performClick();
        idleFor(500);
        FragmentMp3Cutter cutter = null;
        // If more than one cutter is attached, the last one in the list is kept.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentMp3Cutter) {
                cutter = (FragmentMp3Cutter) fragment;
            }
        }
        View sheet = cutter.getView();
        // The end label shows the 8000 ms length as 00:08.
        assertEquals("00:08", ((TextView) sheet.findViewById(R.id.tv_audio_end)).getText().toString());
        CrystalRangeSeekbar seekbar = sheet.findViewById(R.id.rangeSeekbar);
        // Releasing a touch at the seekbar's right edge is expected to stop the start where 6 s
        // remain: 8 − 6 = 2 s, shown as 00:02.
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seekbar.getWidth(), 1, 0));
        idleFor(100);
        assertEquals("00:02", ((TextView) sheet.findViewById(R.id.tv_cut_start)).getText().toString());
        // The player is expected to sit at the cut start, 2 s or 2000 ms.
        assertEquals(2000, picker.mediaPlayer.getCurrentPosition());

        // Trim is expected to finish with RESULT_OK, START_TIME as the string "2" in seconds, and
        // the track wrapped by Parceler under AUDIO_PATH.
        sheet.findViewById(R.id.bt_trim).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("2", result.getStringExtra(ActivityVideoEditor.START_TIME));
        assertEquals(song, ((AudioClass) Parcels.unwrap(result.getParcelableExtra(ActivityVideoEditor.AUDIO_PATH))).getAudioPath());
    }

    /**
     * Builds the share screen for a render, using an effect parsed from JSON by Gson and wrapped
     * by Parceler. The controller is returned so a caller can destroy the activity later.
     */
    ActivityController<ActivityShareVideo> openShare(File render) {
        EffectClass effect = new Gson().fromJson("{\"name\":\"Bloom\",\"width\":540,\"duration\":6}", EffectClass.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShareVideo.class)
                .putExtra(StringUtils.SAVED_FILE_PATH, render.getPath()).putExtra(StringUtils.EFFECT, Parcels.wrap(effect));
        return Robolectric.buildActivity(ActivityShareVideo.class, intent).setup();
    }

    File render(String name) throws Exception {
        // The name is appended straight to the app's data directory path; Files.copy refuses an
        // existing target, so each render needs a distinct name.
        File render = new File(Utils.getDataDirectoryPath(RuntimeEnvironment.getApplication()) + name);
        Files.copy(TestSupport.media("bloom.mp4").toPath(), render.toPath());
        return render;
    }

    @Test
    public void shareScreenSharesSavesToTheGalleryAndAsksBeforeLeavingUnsaved() throws Exception {
        // Each share button is expected to start a chooser for a different target package;
        // chooserTarget consumes each one in turn.
        File render = render("musicaloutput1.mp4");
        ActivityShareVideo share = openShare(render).get();
        share.iv_whatsapp.performClick();
        assertSharedByProvider(chooserTarget(share), "com.whatsapp");
        share.iv_facebook.performClick();
        assertSharedByProvider(chooserTarget(share), "com.facebook.katana");
        share.iv_instagram.performClick();
        assertSharedByProvider(chooserTarget(share), "com.instagram.android");
        share.iv_more.performClick();
        assertSharedByProvider(chooserTarget(share), null);

        // A copy that fails leaves the video unsaved, says so, and can be tried again.
        assertTrue(gallery.delete() && gallery.createNewFile());
        share.downloadBtn.performClick();
        assertEquals("Video could not be saved", ShadowToast.getTextOfLatestToast());
        // After the failed save the render is still in place, so the save can be tried again.
        assertTrue(render.exists());
        assertTrue(gallery.delete() && gallery.mkdirs());

        share.downloadBtn.performClick();
        // A successful save moves the render: the original is gone and videoUrl now points at a
        // same-size copy inside the gallery.
        assertFalse(render.exists());
        File saved = new File(share.videoUrl);
        assertEquals(gallery.getAbsolutePath(), saved.getParent());
        assertEquals(Files.size(TestSupport.media("bloom.mp4").toPath()), saved.length());
        // The first broadcast is expected to be a media scan of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        share.findViewById(R.id.btn_back).performClick();
        // Once the video is saved, back goes straight to ActivityListofVideo without asking.
        assertEquals(ActivityListofVideo.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        File unsaved = render("musicaloutput2.mp4");
        ActivityController<ActivityShareVideo> leavingScreen = openShare(unsaved);
        ActivityShareVideo leaving = leavingScreen.get();
        // Leaving an unsaved render shows a dialog; answering no keeps the file and still opens
        // the video list.
        leaving.findViewById(R.id.btn_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.txt_no).performClick();
        assertTrue(unsaved.exists());
        assertEquals(ActivityListofVideo.class.getName(), shadowOf(leaving).getNextStartedActivity().getComponent().getClassName());
        leavingScreen.destroy();
        // Destroying the activity is expected to leave its ExoPlayer idle.
        assertEquals(Player.STATE_IDLE, leaving.simpleExoPlayer.getPlaybackState());
    }

    @Test
    public void myCreationsListsSavedVideosPlaysSharesDeletesAndRefreshes() throws Exception {
        File video = new File(gallery, "video1.mp4"), other = new File(gallery, "video2.mp4");
        Files.copy(TestSupport.media("bloom.mp4").toPath(), video.toPath());
        Files.copy(TestSupport.media("bloom.mp4").toPath(), other.toPath());
        // A 1024-byte tiny.mp4 and a notes.txt sit beside the two real videos, and only the two
        // real videos are expected to be listed.
        try (FileOutputStream tiny = new FileOutputStream(new File(gallery, "tiny.mp4")); FileOutputStream text = new FileOutputStream(new File(gallery, "notes.txt"))) {
            tiny.write(new byte[1024]);
            text.write(new byte[4096]);
        }
        ActivityDashbaord dashboard = Robolectric.buildActivity(ActivityDashbaord.class).setup().get();
        dashboard.findViewById(R.id.btnCreations).performClick();
        // The intent that the Creations button starts is used to build the creations screen.
        ActivityMyCreationVideo creations = Robolectric.buildActivity(ActivityMyCreationVideo.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals(2, count(creations.downloadedVideoRecyclerView));

        idleFor(100);
        creations.downloadedVideoRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_theme_image).performClick();
        ShadowActivity.IntentForResult open = shadowOf(creations).getNextStartedActivityForResult();
        // The thumbnail opens the viewer for a result with the DELETED_VIDEO request code; that
        // result later drives the list refresh.
        assertEquals(ActivityMyCreationVideo.DELETED_VIDEO, open.requestCode);
        ActivityController<ActivityVideoShow> showing = Robolectric.buildActivity(ActivityVideoShow.class, open.intent).setup();
        ActivityVideoShow show = showing.get();
        idleFor(100);
        // Opened from My Creations, the viewer shows its share and delete actions, hides the
        // create button and starts playing.
        assertEquals(View.VISIBLE, show.videoActionLayout.getVisibility());
        assertEquals(View.GONE, show.createVideoBtn.getVisibility());
        assertTrue(show.simpleExoPlayer.getPlayWhenReady());

        show.shareVideoCardView.performClick();
        assertSharedByProvider(chooserTarget(show), null);

        show.deleteVideoCardView.performClick();
        // Confirming the delete is expected to remove the file, set RESULT_OK and finish the
        // viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_yes).performClick();
        assertFalse(new File(show.videoUrl).exists());
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        showing.destroy();
        assertEquals(Player.STATE_IDLE, show.simpleExoPlayer.getPlaybackState());
        // Handing that result back to the creations screen reloads the list from the folder,
        // leaving 1 video; the decoration count staying at 1 shows a reload adds no second
        // divider.
        shadowOf(creations).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, count(creations.downloadedVideoRecyclerView));
        assertEquals(1, creations.downloadedVideoRecyclerView.getItemDecorationCount());

        // The non-short-circuit | runs both deletes; one file is already gone, so the check passes
        // if either delete succeeds.
        assertTrue(video.delete() | other.delete());
        // With the gallery empty, the refresh is expected to show the error view and hide the
        // list.
        shadowOf(creations).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, creations.videoErrorView.getVisibility());
        assertEquals(View.GONE, creations.downloadedVideoRecyclerView.getVisibility());
    }
}
