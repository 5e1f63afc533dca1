/*
 * Robolectric tests follow an effect from the effect list through its preview, its download and
 * unzip, the editor's photo pick and crop, and the ffmpeg render whose output path reaches the
 * share screen. The helpers must run in order: openPreview sets preview, createFromPreview
 * downloads from it and keeps the editor's controller in editing, and render empties earlier
 * started activities before clicking next. Rendered files are measured with ffprobe, run as a
 * process on the host, so durations are checked against the real output. Smaller tests cover a
 * back press before the player exists, a cancelled download and the zip entry check.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static com.telrelia.liteforbiugo.TestSupport.count;
import static com.telrelia.liteforbiugo.TestSupport.idleFor;
import static com.telrelia.liteforbiugo.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.TestSupport;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An effect previewed from the effect list, downloaded and unzipped, then edited
 * and rendered by ffmpeg into the video that the share screen gets.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest {
    /**
     * Set by openPreview, then read by createFromPreview and the tests.
     */
    ActivityVideoShow preview;
    /**
     * Kept so a test can destroy the editor through its lifecycle.
     */
    ActivityController<ActivityVideoEditor> editing;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Opens the named effect's preview from the effect list and waits for it to play.
     */
    void openPreview(String name) {
        ActivityListofVideo list = EffectListTest.openFromDashboard();
        waitUntil("the effect list", () -> count(list.frameListRecyclerView) == 10);
        List<EffectClass> effects = list.homeAdapterMagicVideoList.effectList;
        int position = 0;
        // Finds the effect's index on the first page; a name that is not among the ten runs past
        // the end and throws IndexOutOfBoundsException.
        while (!effects.get(position).getName().equals(name)) {
            position++;
        }
        // Scrolling first binds the row, because findViewHolderForAdapterPosition returns null for
        // a position with no bound view.
        list.frameListRecyclerView.scrollToPosition(position);
        idleFor(100);
        list.frameListRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_theme_image).performClick();
        preview = Robolectric.buildActivity(ActivityVideoShow.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitUntil("the preview", () -> preview.createVideoBtn.getVisibility() == View.VISIBLE);
    }

    /**
     * Downloads the effect from its preview and returns the editor that the ad gate opens.
     */
    ActivityVideoEditor createFromPreview() {
        preview.createVideoBtn.performClick();
        assertTrue(preview.downloadDialog.isShowing());
        // peek waits without taking the intent, and the get after it takes it so it is not seen
        // again.
        waitUntil("the editor", () -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(ActivityVideoEditor.class.getName(), intent.getComponent().getClassName());
        editing = Robolectric.buildActivity(ActivityVideoEditor.class, intent).setup();
        ActivityVideoEditor editor = editing.get();
        waitUntil("the effect's photos", () -> count(editor.imageSelectionRecyclerView) > 0);
        return editor;
    }

    /**
     * Renders and returns the share screen's intent.
     */
    static Intent render(ActivityVideoEditor editor) {
        // Empties the queue of started activities so that the peek below sees only what the render
        // starts.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the pick, the crop and the music picker, already answered
        }
        editor.cv_next.performClick();
        waitUntil("the render", () -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    static double probe(String path, String entries) throws Exception {
        // ffprobe must be on the host's path; csv=p=0 prints bare values, one per line.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        ffprobe.waitFor(10, TimeUnit.SECONDS);
        // Only the first line is parsed; empty output, as for a file ffprobe cannot read, gives
        // -1, so a duration assertion fails with a number.
        return out.isEmpty() ? -1 : Double.parseDouble(out.split("\n")[0]);
    }

    @Test
    public void previewDownloadsTheEffectAndTheEditorRendersItWithAndWithoutMusic() throws Exception {
        openPreview("Bloom");
        ActivityVideoEditor editor = createFromPreview();
        File folder = new File(Utils.getDataDirectoryPath(editor) + "bloom");
        // The unzipped effect sits in the data directory under its lower-case name, and nothing
        // under that name is left in the download directory.
        assertTrue(new File(folder, "system_log").exists());
        assertFalse(new File(Utils.getDownloadDirectoryPath(editor) + "bloom").exists());
        assertEquals(100, preview.downloadProgress.getProgress());
        assertEquals(3, count(editor.imageSelectionRecyclerView));
        assertTrue(editor.simpleExoPlayer.getPlayWhenReady());

        // A tap on a photo asks the gallery for an image, and its answer is cropped with uCrop.
        editor.imageSelectionRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_selected).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The pick is wrapped in a chooser whose inner EXTRA_INTENT is the GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = TestSupport.media("thumb3.png");
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // uCrop does not run here, so the test writes the picked image to the output path uCrop
        // was given before answering for it.
        Files.copy(picked.toPath(), new File(output.getPath()).toPath());
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The cropped path replaces the second photo in imageArray.
        assertEquals(output.getPath(), editor.imageArray.get(1));

        Intent share = render(editor);
        assertEquals(ActivityShareVideo.class.getName(), share.getComponent().getClassName());
        String silent = share.getStringExtra(StringUtils.SAVED_FILE_PATH);
        // When the share screen opened, the dialog's progress must have passed 50 without going
        // over 100, and the silent render must last the effect's 6 seconds within 0.3.
        int progress = Integer.parseInt(((TextView) editor.processDialog.findViewById(R.id.txt_progess)).getText().toString());
        assertTrue(progress > 50 && progress <= 100);
        assertEquals("Rendering Your Magical Video", ((TextView) editor.processDialog.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(6, probe(silent, "format=duration"), 0.3);

        // Music picked after the render makes a new one: the p group after -ss and the track.
        ActivityVideoEditor withMusic = editor;
        withMusic.musicFramelayout.performClick();
        ShadowActivity.IntentForResult music = shadowOf(withMusic).getNextStartedActivityForResult();
        // The music picker is told the effect's 6-second duration.
        assertEquals(6, music.intent.getIntExtra("DURATION", 0));
        AudioClass song = new AudioClass("song.m4a", TestSupport.media("song.m4a").getPath(), 8000, null, "Album");
        shadowOf(withMusic).receiveResult(music.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityVideoEditor.START_TIME, "1").putExtra(ActivityVideoEditor.AUDIO_PATH, Parcels.wrap(song)));
        // With start time "1", the new render must last about 7 seconds and differ from the silent
        // one by more than 0.5.
        String withSong = render(withMusic).getStringExtra(StringUtils.SAVED_FILE_PATH);
        assertEquals(7, probe(withSong, "format=duration"), 0.3);
        assertNotEquals(probe(silent, "format=duration"), probe(withSong, "format=duration"), 0.5);

        // A render that ffmpeg can't make says so and opens no share screen.
        assertTrue(new File(folder, "output.mp4").delete());
        shadowOf(withMusic).receiveResult(music.intent, Activity.RESULT_OK, new Intent()
                .putExtra(ActivityVideoEditor.START_TIME, "0").putExtra(ActivityVideoEditor.AUDIO_PATH, Parcels.wrap(song)));
        withMusic.cv_next.performClick();
        waitUntil("the failure", () -> "Video could not be created".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and idling give any late share-screen start time to appear before the test
        // asserts that none did.
        Thread.sleep(1500);
        idleFor(3000);
        assertNull(shadowOf(withMusic).getNextStartedActivity());

        // An editor left without its back dialog still releases its player.
        editing.destroy();
        // Destroying through the controller must leave the player idle.
        assertEquals(Player.STATE_IDLE, editor.simpleExoPlayer.getPlaybackState());
    }

    @Test
    public void backBeforeThePlayerIsMadeLeavesThePreviewAndKeepsTheEditor() {
        // The effect is built straight from JSON, so the preview can be made without the list.
        EffectClass effect = new Gson().fromJson("{\"name\":\"Bloom\",\"video_url\":\"" + TestSupport.BASE + "media/bloom.mp4\",\"asset_name\":\"bloom.zip\",\"width\":540,\"duration\":6}", EffectClass.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoShow.class).putExtra(StringUtils.EFFECT, Parcels.wrap(effect));
        // Made without running the main thread, so the background lookup has made no player yet.
        ActivityVideoShow show = Robolectric.buildActivity(ActivityVideoShow.class, intent).create().get();
        // Back pressed before any player exists must still finish the preview.
        show.onBackPressed();
        assertTrue(show.isFinishing());

        // The editor reuses the same intent, so it gets the same effect extra.
        ActivityVideoEditor editor = Robolectric.buildActivity(ActivityVideoEditor.class, intent.setClass(show, ActivityVideoEditor.class)).create().get();
        editor.onBackPressed();
        // No on the go-back dialog dismisses it and keeps the editor open.
        editor.goBackDialog.findViewById(R.id.txt_no).performClick();
        assertFalse(editor.goBackDialog.isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void cancelStopsTheDownload() {
        openPreview("Stars");
        preview.createVideoBtn.performClick();
        // Cancelling mid-download must close the dialog, leave no stars folder and start no
        // editor.
        preview.downloadDialog.findViewById(R.id.txt_cancel).performClick();
        idleFor(3000);
        assertFalse(preview.downloadDialog.isShowing());
        assertFalse(new File(Utils.getDataDirectoryPath(preview) + "stars").exists());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void anArchiveIsRefusedWhenAnEntryLeavesItsFolder() throws Exception {
        // The private static check is called through reflection with a null receiver; it takes the
        // zip path and the output folder ending in a separator.
        Method check = ActivityVideoShow.class.getDeclaredMethod("entriesStayInside", String.class, String.class);
        check.setAccessible(true);
        File dir = Files.createTempDirectory("zips").toFile();
        String out = new File(dir, "effect").getPath() + File.separator;
        assertTrue((boolean) check.invoke(null, zip(dir, "output.mp4", "sub/image1.png"), out));
        assertFalse((boolean) check.invoke(null, zip(dir, "output.mp4", "../escape.png"), out));
        // "../effect2/image1.png" resolves to a sibling folder whose name begins with effect but
        // not with effect and its separator, so it must be refused too.
        assertFalse((boolean) check.invoke(null, zip(dir, "../effect2/image1.png"), out));
        // A zip that does not exist is refused, not passed.
        assertFalse((boolean) check.invoke(null, new File(dir, "missing.zip").getPath(), out));
    }

    /**
     * Writes a temp zip whose entries each hold one byte, under the given names exactly as
     * written.
     */
    static String zip(File dir, String... entries) throws Exception {
        File zip = File.createTempFile("effect", ".zip", dir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(1);
                out.closeEntry();
            }
        }
        return zip.getPath();
    }
}
