/*
 * Checks three rules without going through the screens. EndlessRecyclerViewScrollListener is fed
 * by a stubbed GridLayoutManager, and FragmentMp3Cutter's time formatter is called directly. The
 * ffmpeg argument list from ActivityVideoEditor.createVideo is read through CapturingEditor, which
 * keeps the command instead of running it.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telrelia.liteforbiugo.Frgment.FragmentMp3Cutter;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.utils.EndlessRecyclerViewScrollListener;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the screens rest on: the endless scroll threshold, the ffmpeg command's order and
 * placeholders, and the cutter's time format.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void endlessScrollLoadsOncePastTheThresholdUntilTheListGrowsAndResetsWhenItShrinks() {
        // Holds {itemCount, lastVisiblePosition}; an array lets the anonymous layout manager read
        // values the loop changes.
        int[] state = {40, 0};
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 2) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        // Each pair is applied and then one scroll with dy 1 is reported; a null RecyclerView is
        // passed.
        int[][] steps = {{40, 30}, {40, 31}, {40, 39}, {50, 39}, {50, 41}, {0, 0}, {10, 0}, {10, 1}};
        for (int[] step : steps) {
            state[0] = step[0];
            state[1] = step[1];
            listener.onScrolled(null, 0, 1);
        }
        // 30 + 10 does not pass 40 items; 31 does; 39 waits for the list to grow; 41 passes 50;
        // an empty list starts again at page 1 once items arrive.
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }

    @Test
    public void theCutterFormatsMinutesAndFromAnHourOnHours() {
        FragmentMp3Cutter cutter = new FragmentMp3Cutter();
        assertEquals("00:00", cutter.makeTimeFormatFromSeconds(0));
        assertEquals("02:05", cutter.makeTimeFormatFromSeconds(125));
        // The hour form starts at 3599 s rather than 3600: 3598 still gives 59:58, while 3599
        // gives 00:59:59.
        assertEquals("59:58", cutter.makeTimeFormatFromSeconds(3598));
        assertEquals("00:59:59", cutter.makeTimeFormatFromSeconds(3599));
        // 3725 s is 1 h, 2 min and 5 s, hence 01:02:05.
        assertEquals("01:02:05", cutter.makeTimeFormatFromSeconds(3725));
    }

    /**
     * The editor with the command kept instead of run.
     */
    public static class CapturingEditor extends ActivityVideoEditor {
        String[] command;

        @Override
        public void execFFmpegBinary(String[] command) {
            this.command = command;
        }

        @Override
        public void showProcessDialog() {
        }
    }

    @Test
    public void theCommandTakesInputsImagesWatermarkOptionalMusicThenTheGroupsWithCOrP() throws Exception {
        EffectClass effect = new Gson().fromJson("{\"name\":\"Fx\",\"asset_name\":\"fx.zip\",\"video_url\":\"http://x/fx.mp4\",\"width\":540,\"duration\":4}", EffectClass.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapturingEditor.class).putExtra(StringUtils.EFFECT, Parcels.wrap(effect));
        CapturingEditor editor = Robolectric.buildActivity(CapturingEditor.class, intent).setup().get();
        // The editor's ExoPlayer is made during setup, so its presence marks the screen as ready.
        com.telrelia.liteforbiugo.TestSupport.waitUntil("the editor", () -> editor.simpleExoPlayer != null);
        // These fields are set directly: fileName names the folder under the data directory that
        // bg.mp4 is read from, and the JSON template holds the inputs and the lettered groups.
        editor.fileName = "fx";
        editor.imageArray = new ArrayList<>(Arrays.asList("/p/a.png", "/p/b.png"));
        // Group d is empty and adds nothing; the brace placeholders are expected to come out as
        // the fixed ffmpeg words in the lists below.
        editor.jsonObject = new JSONObject("{\"initial_inputs\":[{\"prefix\":[\"-i\"],\"name\":\"bg.mp4\",\"postfix\":[\"-pi\"]}],"
                + "\"images\":[{\"prefix\":[\"-loop\",\"1\",\"-i\"],\"postfix\":[\"-x\"]},{\"prefix\":[\"-i\"],\"postfix\":[]}],"
                + "\"m\":[\"{system}\"],\"r\":[\"{systembeta} {sarlog} {alphaversion} {scancode} {syscon}\"],\"n\":[\"{dashcode}\"],\"o\":[\"o\"],"
                + "\"c\":[\"c\"],\"p\":[\"p\"],\"g\":[\"g\"],\"d\":[],\"f\":[\"f\"],\"l\":[\"{logdash}\"],\"q\":[\"q\"],\"s\":[\"s\"]}");
        String data = Utils.getDataDirectoryPath(editor);
        // Each input is its prefix, then the path, then its postfix. The initial input's path is
        // joined to the data directory, and each image path is paired with the image template at
        // the same index. The watermark input from the data directory comes last.
        List<String> head = Arrays.asList("-i", data + "fx/bg.mp4", "-pi", "-loop", "1", "-i", "/p/a.png", "-x", "-i", "/p/b.png",
                "-i", data + "appwatermark.png");
        List<String> groups = Arrays.asList("-filter_complex", "alphamerge setsar zoompan fade concat", "-map", "o");
        List<String> tail = Arrays.asList("g", "f", "overlay", "q", "s", "-flags", "+global_header", "-preset:v", "ultrafast");

        // Without music, group c goes between the m, r, n and o groups and the g, f, l, q and s
        // groups, and the output path comes last.
        editor.createVideo();
        List<String> expected = new ArrayList<>(head);
        expected.addAll(groups);
        expected.add("c");
        expected.addAll(tail);
        expected.add(editor.createdVideoPath2);
        assertEquals(expected, Arrays.asList(editor.command));

        // With a track and start time set, "-ss 3 -i path" is expected after the watermark input,
        // and p takes the place of c.
        editor.selectedAudioClass = new AudioClass("song", "/music/song.m4a", 8000, null, "Album");
        editor.startTime = "3";
        editor.createVideo();
        expected = new ArrayList<>(head);
        expected.addAll(Arrays.asList("-ss", "3", "-i", "/music/song.m4a"));
        expected.addAll(groups);
        expected.add("p");
        expected.addAll(tail);
        expected.add(editor.createdVideoPath2);
        assertEquals(expected, Arrays.asList(editor.command));
    }
}
