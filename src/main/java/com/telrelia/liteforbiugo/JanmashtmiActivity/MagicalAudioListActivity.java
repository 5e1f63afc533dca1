/*
 * Lists device audio tracks whose length is at least the caller's required number of seconds and
 * under 420 seconds, lets the user play or pause them, and returns the chosen track and start time
 * to the caller. An AsyncTask fills audioList from MediaStore off the main thread, then builds the
 * adapter on the main thread. The play and pause state lives in audioPlayingPosition,
 * audioPausePosition and the current MediaPlayer. clickedAudioUse and audioSelected read
 * selectedAudioClass, which only clickedAudioPlay sets, so a track must have been loaded through
 * clickedAudioPlay first.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.BiugoAdapter.Mp3Adapter;
import com.telrelia.liteforbiugo.Frgment.FragmentMp3Cutter;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.R;

import java.io.IOException;
import java.util.ArrayList;

import org.parceler.Parcels;

public class MagicalAudioListActivity extends AppCompatActivity {
    Context context;
    RelativeLayout backButton, audioErrorView;
    RecyclerView audioListRecyclerView;
    ArrayList<AudioClass> audioList = new ArrayList<AudioClass>();

    Mp3Adapter mp3Adapter;
    AudioClass selectedAudioClass;

    ContentResolver contentResolver;
    Cursor cursor;
    Uri uri;
    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Row positions in audioList, with -1 meaning no row. Tapping a row moves it between the
     * playing and paused states, so at most one of the two matches that row.
     */
    int audioPausePosition = -1, audioPlayingPosition = -1;
    Handler adHandler = new Handler();

    MediaPlayer mediaPlayer = new MediaPlayer();
    FragmentMp3Cutter fragmentMp3Cutter;

    /**
     * The 22 default is overwritten in onCreate. If the intent has no "DURATION" extra, the value
     * becomes 0, and any track shorter than 420 seconds passes the filter.
     */
    int requiredTimeDuration = 22;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magicalaudiolist_activity);

        context = getApplicationContext();

        LinearLayout admobBanner = findViewById(R.id.admobBanner);


        admobBanner.addView(AdsGoogle.getInstance().banner(this));
        audioErrorView = findViewById(R.id.no_audio_view);
        backButton = findViewById(R.id.ib_icon_back_audio);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        audioListRecyclerView = findViewById(R.id.rv_audio_list);
        requiredTimeDuration = getIntent().getIntExtra("DURATION", 0);
        audioListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        fragmentMp3Cutter = new FragmentMp3Cutter();

        new GetAudioAsyc().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    /**
     * Only hides the list when it is empty; it never makes the list visible again.
     */
    public void checkAudioList() {
        if (audioList.size() == 0) {
            audioListRecyclerView.setVisibility(View.GONE);
            audioErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles three cases. For example, tapping row 3 the first time loads and starts it
     * (playing=3, paused=-1). Tapping row 3 again pauses it (playing=-1, paused=3). A third tap
     * resumes it without reloading. A tap on any other row loads a new player for that row.
     */
    public void clickedAudioPlay(int position) {

        if (audioPausePosition == position) {
            audioPausePosition = -1;
            audioPlayingPosition = position;

            mp3Adapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);
            mediaPlayer.start();
        } else if (audioPlayingPosition == position) {
            audioPlayingPosition = -1;
            audioPausePosition = position;

            mp3Adapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);
            mediaPlayer.pause();
        } else {
            audioPlayingPosition = position;
            // A row paused before is no longer the loaded track, so a tap on it loads it again.
            audioPausePosition = -1;

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            try {

                // prepare() is synchronous and blocks the calling thread until the file is ready.
                // On an IOException no row is shown playing. The old player is released first.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                // selectedAudioClass is updated before the data source is set, so it still points
                // at this row even if prepare then throws.
                selectedAudioClass = audioList.get(position);
                mediaPlayer.setDataSource(selectedAudioClass.getAudioPath());
                mediaPlayer.prepare();
                mediaPlayer.start();

                Log.d("Tag: ", " " + mediaPlayer.getDuration());

                mp3Adapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);

            } catch (IOException e) {
                e.printStackTrace();
                audioPlayingPosition = -1;
                mp3Adapter.setAudioPlayingPausePosition(audioPlayingPosition, audioPausePosition);
            }
        }
    }

    /**
     * The position argument is not read. The dialog gets the duration in milliseconds of the track
     * last loaded by clickedAudioPlay, plus the required gap in seconds.
     */
    public void clickedAudioUse(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("duration", selectedAudioClass.getDuration());
        bundle.putInt("fixGap", requiredTimeDuration);

        fragmentMp3Cutter.setCancelable(false);
        fragmentMp3Cutter.setArguments(bundle);
        fragmentMp3Cutter.show(getSupportFragmentManager(), fragmentMp3Cutter.getTag());
    }

    /**
     * startTime is in seconds and seekTo takes milliseconds, so 5 becomes 5000.
     */
    public void changedAudioStartTime(int startTime) {
        mediaPlayer.seekTo(startTime * 1000);
    }

    /**
     * Hands the start time back as a String and the track wrapped with Parcels under the editor's
     * keys, then closes this screen so the caller's result callback runs.
     */
    public void audioSelected(int startDuration) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ActivityVideoEditor.START_TIME, String.valueOf(startDuration));
        returnIntent.putExtra(ActivityVideoEditor.AUDIO_PATH, Parcels.wrap(selectedAudioClass));
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    /**
     * doInBackground appends to the shared audioList, and onPostExecute runs on the main thread
     * after the loop ends. Until then mp3Adapter is null.
     */
    private class GetAudioAsyc extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            contentResolver = context.getContentResolver();
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int timeDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    // Integer division truncates the value. A track of 21,999 ms becomes 21 s and
                    // is rejected when 22 s is required.
                    int second = timeDuration / 1000;
                    // Only audio at least as long as required and shorter than 420 seconds
                    if (second >= requiredTimeDuration && second < 420) {
                        String mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        String audioName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                        // Builds the art URI by appending the album id to the albumart base, for
                        // example albumart/42 for album 42.
                        Uri albumArt = ContentUris.withAppendedId(sArtworkUri, albumId);


                        AudioClass audioClass = new AudioClass(audioName, mediaPath, timeDuration, albumArt, album);
                        audioList.add(audioClass);
                    }
                }
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            checkAudioList();
            mp3Adapter = new Mp3Adapter(MagicalAudioListActivity.this, audioList);
            audioListRecyclerView.setAdapter(mp3Adapter);
        }
    }

}
