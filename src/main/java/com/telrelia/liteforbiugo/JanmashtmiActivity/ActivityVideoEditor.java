/*
 * Lets the user replace the photos of a video effect, choose a music track, preview the effect's
 * clip and render a new video with ffmpeg. GetDataAsync reads the effect folder in the background,
 * collecting sorted photo paths, an optional local output.mp4 and the JSON command template, then
 * sizes the player on the main thread and starts looping playback. Tapping a photo slot opens a
 * chooser and then UCrop at the current aspect ratio, and the crop replaces that slot in
 * imageArray; a music choice stores a track and a start time. createVideo builds the ffmpeg
 * arguments from the template and these choices, a second ffmpeg pass overlays a watermark, and
 * its success opens the save screen. A new photo or track clears isVideoCreated, so the next
 * button renders again.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.gson.Gson;
import com.telrelia.liteforbiugo.Ads.AdsFacebookNative;
import com.telrelia.liteforbiugo.BiugoAdapter.ImageSelectionAdapter;
import com.telrelia.liteforbiugo.Custom.CustomTextView;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.utils.BaseActivity;
import com.telrelia.liteforbiugo.utils.JsonFileManager;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * Fields are shared between the background loader, the player setup and the ffmpeg callbacks; the
 * callbacks of both passes write to the dialog's text views and read videoDuration,
 * createdVideoPath2 and finalVideoPath, which earlier steps set.
 */
public class ActivityVideoEditor extends BaseActivity {

    RelativeLayout playerParentLayout;
    RecyclerView imageSelectionRecyclerView;
    CardView playerParentCardView;
    PlayerView playerView;
    RelativeLayout videoPreviewLayout;
    LinearLayout cv_next;
    ImageView musicFramelayout;

    Handler adHandler = new Handler();

    /**
     * Crop ratio handed to UCrop in startCrop. It stays 16:9 unless setPlayerInPortrait switches
     * it to 9:16, so each cropped photo matches the player's shape.
     */
    float aspectX = 16, aspectY = 9;

    Handler backDialogHandler = new Handler();
    /**
     * Built once in initWantToBackDialog and reused by every back press and back tap.
     */
    Dialog goBackDialog;

    /* Variable for Creating Video */
    AlertDialog processDialog;
    /**
     * Shared by both ffmpeg passes and by openSaveActivity, which kills any command still running.
     */
    FFmpeg ffmpeg;
    /**
     * Looked up from the process dialog's layout in initProcessDialog; the progress callbacks of
     * both passes write the percentage and the stage text into them.
     */
    CustomTextView txt_progess,txt_msg;
    Handler processDialogHandler = new Handler();

    EffectClass effectClass;
    ImageSelectionAdapter imageSelectionAdapter;
    SimpleExoPlayer simpleExoPlayer;

    DefaultHttpDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;

    /**
     * Name taken from the effect's asset, appended directly to the data directory path to locate
     * the effect folder, both in GetDataAsync and in createVideo.
     */
    String fileName = "";
    /**
     * Starts as the effect's video URL and is replaced by the path of output.mp4 when the effect
     * folder holds one; setExoPlayer plays whichever value is left.
     */
    String videoUrl = "";

    /**
     * Starts true because setExoPlayer starts playback by itself; the full player button flips it
     * on each tap, and onPause sets it false.
     */
    boolean isPlayerIsPlaying = true;
    TrackSelector trackSelector;
    /**
     * Position and window used to restart playback; both stay 0, so each restart goes to the start
     * of the clip.
     */
    long playbackPosition;
    int currentWindow = 0;

    File mainFile;
    JSONObject jsonObject;
    /**
     * Photo paths in slot order. GetDataAsync fills and sorts it, handleCropResult replaces single
     * slots, and createVideo reads it by index.
     */
    public ArrayList<String> imageArray = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editmagicalvideo_activity);

        playerParentLayout = findViewById(R.id.rl_video_player);
        imageSelectionRecyclerView = findViewById(R.id.rv_image_selection);
        musicFramelayout = findViewById(R.id.musicFramelayout);
        playerParentCardView = findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);
        videoPreviewLayout = findViewById(R.id.rl_video_preview);
        Button bt_full_player = findViewById(R.id.bt_full_player);
        RelativeLayout ib_icon_back = findViewById(R.id.ib_icon_back);
        cv_next=findViewById(R.id.cv_nextcreate);

        // The effect must be in the intent; every later step reads its asset name, width, duration
        // or URL from effectClass.
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        videoUrl = effectClass.getVideo_url();

        // Both dialogs are built before any click listener or ffmpeg callback can show or dismiss
        // them.
        initProcessDialog();
        initWantToBackDialog();
        // Loading of the binary starts here, ahead of the first render, and a failure is only
        // logged.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // The adapter is created before GetDataAsync starts, since onPostExecute hands the sorted
        // photos to it.
        setRecyclerViewAdapter();
        // Started last, so the adapter, the dialogs and the ffmpeg instance all exist by the time
        // onPostExecute runs on the main thread.
        new GetDataAsync().execute();

        ib_icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGoBackDialog();
            }
        });

        bt_full_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the flag rather than on asking the player, so flag and
                // player must change together; onPause keeps them in step.
                if (isPlayerIsPlaying) {
                    pauseVideoPlaying();
                } else {
                    playVideoPlaying();
                }
                isPlayerIsPlaying = !isPlayerIsPlaying;
            }
        });

        cv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The first tap renders the video, and taps after a successful render go straight
               // to the save screen, until a new photo or track asks for a new render.
               if (isVideoCreated){
                    openSaveActivity();
               }else{
                    createVideo();
               }
            }
        });

        musicFramelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMusicListActivity();
            }
        });


    }


    /**
     * Reads the effect folder off the main thread, then builds the player and fills the photo
     * strip on the main thread in onPostExecute.
     */
    private class GetDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... param) {
            fileName = Utils.getFileNameFromPath(effectClass.getAsset_name());
            // videoDuration is written here on the background thread and read later by the
            // progress callbacks on the main thread.
            videoDuration = effectClass.getDuration();
            Log.w("msg","videoDuration "+videoDuration);
            String appFileDirectory = Utils.getDataDirectoryPath(ActivityVideoEditor.this);
            mainFile = new File(appFileDirectory + fileName);

            // When the folder is missing, imageArray stays empty, jsonObject stays null and
            // videoUrl keeps the effect's URL, so the preview still plays but a render fails.
            if (mainFile.exists()) {
                // imageArray is sorted by name after this loop (image2 before image10), and that
                // order decides which picture each "images" entry and each list slot gets.
                for (File currentFile : mainFile.listFiles()) {
                    // The else-if order means a file counts only for the first test it passes:
                    // output.mp4 must match exactly, and a name containing both "image" and
                    // "system_log" becomes a photo.
                    if (currentFile.getName().equals("output.mp4")) {
                        videoUrl = currentFile.getAbsolutePath();
                    } else if (currentFile.getName().contains("image")) {
                        imageArray.add(currentFile.getAbsolutePath());
                    } else if (currentFile.getName().contains("system_log")) {

                        try {
                            String jsonContent = JsonFileManager.readJsonFile(currentFile.getAbsolutePath());
                            // If reading or parsing fails, jsonObject stays null. createVideo then
                            // throws on its first access and tells the user.
                            jsonObject = new JSONObject(jsonContent);
                            Log.e("JSONObject",""+jsonObject);
                        } catch (Throwable t) {
                            Log.e("JSONParser>>>", Log.getStackTraceString(t));

                        }
                    }

                }
                // Shorter paths sort first and equal lengths compare as text. With the same folder
                // prefix, "image9.png" (10 characters) comes before "image10.png" (11), whereas
                // plain text order would put image10 first.
                Collections.sort(imageArray, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {

            // Only a width of exactly 540 selects the portrait layout and the 9:16 crop ratio; any
            // other width gets landscape with the 16:9 ratio.
            if (effectClass.getWidth() == 540) {
                setPlayerInPortrait();
            } else {
                setPlayerInLandscape();
            }

            // The player is built only here, after videoUrl may have been swapped for the local
            // output.mp4.
            setExoPlayer();

            if (imageArray.size() > 0) {
                imageSelectionAdapter.setImages(imageArray);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing also shows the preview overlay again, and the next tap on the player plays.
        pauseVideoPlaying();
        // The flag is cleared only when a player exists, in step with pauseVideoPlaying, which
        // does nothing before setExoPlayer has run.
        if (simpleExoPlayer != null) {
            isPlayerIsPlaying = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending callbacks on the three handlers are dropped, so none of them runs against a
        // destroyed activity.
        adHandler.removeCallbacksAndMessages(null);
        processDialogHandler.removeCallbacksAndMessages(null);
        backDialogHandler.removeCallbacksAndMessages(null);
        if (simpleExoPlayer != null) {
            // Releasing frees the player's resources when the screen goes away.
            simpleExoPlayer.release();
        }

    }


    /**
     * Sizes the player card to 9:16 from the screen height minus 254 dp. At 1920 px tall and 3 px
     * per dp, 254 dp is 762 px, so the height is 1158 and the width 1158 * 9 / 16 = 651 after
     * integer division. It then sets the crop ratio to 9:16 so photos match the player.
     */
    public void setPlayerInPortrait() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        height = height - Utils.dpToPx(this, 254);

        ViewGroup.MarginLayoutParams playerParentParams = (ViewGroup.MarginLayoutParams) playerParentCardView.getLayoutParams();
        playerParentParams.width = height * 9 / 16;
        playerParentParams.height = height;
        playerParentCardView.setLayoutParams(playerParentParams);
        playerParentCardView.setVisibility(View.VISIBLE);

        aspectX = 9;
        aspectY = 16;
    }

    /**
     * Sizes the card to the screen width minus 32 dp with a 16:9 height, leaving aspectX and
     * aspectY at their 16:9 start. At 1080 px wide and 3 px per dp, the width is 1080 - 96 = 984
     * and the height 984 * 9 / 16 = 553.
     */
    public void setPlayerInLandscape() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        width = width - Utils.dpToPx(this, 32);

        ViewGroup.MarginLayoutParams playerParentParams = (ViewGroup.MarginLayoutParams) playerParentCardView.getLayoutParams();
        playerParentParams.width = width;
        playerParentParams.height = width * 9 / 16;
        playerParentCardView.setLayoutParams(playerParentParams);
        playerParentCardView.setVisibility(View.VISIBLE);

    }


    /**
     * The adapter is kept in a field so that GetDataAsync and handleCropResult can push new photo
     * lists into it.
     */
    public void setRecyclerViewAdapter() {

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(ActivityVideoEditor.this);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageSelectionRecyclerView.setLayoutManager(horizontalLayoutManager);

        imageSelectionAdapter = new ImageSelectionAdapter(ActivityVideoEditor.this);
        imageSelectionRecyclerView.setAdapter(imageSelectionAdapter);
    }


    /**
     * Loading runs asynchronously and its outcome is only logged; nothing in this activity waits
     * for it or disables the next button.
     */
    public void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }

                @Override
                public void onFailure() {
                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }

    }

    /**
     * Passes the effect's duration under "DURATION" and tags the request with SELECT_MUSIC, which
     * onActivityResult uses to store the chosen track.
     */
    public void openAudioListActivity() {
        Intent audioList = new Intent(ActivityVideoEditor.this, MagicalAudioListActivity.class);
        audioList.putExtra("DURATION",videoDuration);
        startActivityForResult(audioList, SELECT_MUSIC);
    }

    /**
     * Hides the preview overlay and resumes. Unlike pauseVideoPlaying it has no null check, so it
     * needs the player that onPostExecute builds.
     */
    public void playVideoPlaying() {
        videoPreviewLayout.setVisibility(View.GONE);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Shows the preview overlay over the paused frame; before the player exists it does nothing,
     * overlay included.
     */
    public void pauseVideoPlaying() {
        if (simpleExoPlayer != null) {
            videoPreviewLayout.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onBackPressed() {
        showGoBackDialog();
    }

    /**
     * Stops and releases the player before finish, so playback ends at once rather than when
     * onDestroy runs.
     */
    public void goBackToActivity() {
        pauseVideoPlaying();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        finish();
    }


    /**
     * Builds the player, picks a data source for videoUrl, starts looping playback and then
     * attaches the listeners. The bandwidth meter given to the track selector reports an estimate
     * of 0 and keeps no listeners.
     */
    public void setExoPlayer() {
        try {
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                public void addEventListener(Handler eventHandler, EventListener eventListener) {

                }

                public void removeEventListener(EventListener eventListener) {

                }

                public TransferListener getTransferListener() {
                    return null;
                }
            }));

            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityVideoEditor.this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());
        }


        // Used for anything that is not an existing local file; the user agent strings only label
        // requests.
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        Uri videoUri = Uri.parse(videoUrl);

        // Local files are read through a default data source, anything else over HTTP
        if (new File(videoUri.toString()).exists()) {
            // An absolute path, such as the output.mp4 found by GetDataAsync, passes the exists
            // test; an http URL names no local file, so it takes the HTTP branch.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(ActivityVideoEditor.this,
                    "ua");
            mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);

        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
        }

        // With playWhenReady true and REPEAT_MODE_ALL, the preview starts once prepared and loops.
        playerView.setPlayer(simpleExoPlayer);
        simpleExoPlayer.prepare(mediaSource, true, false);
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        simpleExoPlayer.setPlayWhenReady(true);

        setExoPlayerListeners();
    }


    /**
     * Only STATE_ENDED is acted on, by seeking to the start and playing again; the other callbacks
     * only log. After adding the listener it seeks to currentWindow and playbackPosition, both 0,
     * and prepares the same source again with its position reset.
     */
    public void setExoPlayerListeners() {

        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                try {
                    if (simpleExoPlayer != null) {
                        switch (playbackState) {
                            case ExoPlayer.STATE_BUFFERING:
                                break;

                            case ExoPlayer.STATE_ENDED:
                                if (simpleExoPlayer != null) {
                                    playbackPosition = 0;
                                    // Seeks to position 0 of window 0 and resumes, so playback
                                    // restarts from the beginning if it ever reaches the end.
                                    simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                                    simpleExoPlayer.setPlayWhenReady(true);
                                }
                                break;

                            case ExoPlayer.STATE_IDLE:
                                break;

                            case ExoPlayer.STATE_READY:
                                break;
                        }
                    }

                } catch (Error err) {
                    Log.e("ERROR", err.getMessage().toString());
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }


            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }


            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }
        });

        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Slot the user tapped, kept across the chooser and crop screens so that startCrop names the
     * file and handleCropResult replaces the right entry.
     */
    private int tappedImageIndex = 0;

    /**
     * Opens a chooser for any image type under request code 1, which onActivityResult routes to
     * startCrop.
     */
    public void clickedOnImageSelectionAdapter(int position) {

        tappedImageIndex = position;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Extra keys used to read the music screen's result; SELECT_MUSIC is the request code for that
     * screen.
     */
    public static String AUDIO_PATH ="audio_path";
    public static String START_TIME ="start_time";
    public static int SELECT_MUSIC =11;
    /**
     * Start offset given to ffmpeg with -ss before the audio input; it is set together with
     * selectedAudioClass.
     */
    String startTime = "";
    /**
     * Null until a track is chosen. Only when it is set does createVideo add the audio input and
     * use the "p" arrays instead of the "c" arrays.
     */
    AudioClass selectedAudioClass;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here, so data is never read when a picker closes
        // without a choice.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1) {

            // A result with no URI is reported by a toast, and the slot stays unchanged.
            final Uri imageUri = data.getData();
            if (imageUri != null) {
                startCrop(imageUri);
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else if (requestCode == SELECT_MUSIC) {
            // A new track makes the last render out of date, so the next button renders again with
            // it.
            startTime = data.getStringExtra(START_TIME);
            Parcelable parcelable = data.getParcelableExtra(AUDIO_PATH);
            selectedAudioClass = Parcels.unwrap(parcelable);
            isVideoCreated = false;
        }

    }


    /**
     * Saves the crop in the cache directory as image<slot>.png; slot 2 gives image2.png, so
     * cropping the same slot again overwrites the earlier file. The ratio is aspectX:aspectY,
     * either 16:9 or 9:16.
     */
    public void startCrop(@NonNull Uri uri) {

        String destinationFileName = "image" + tappedImageIndex + ".png";

        UCrop uCrop = UCrop.of(uri, Uri.parse(Utils.getCacheDirectoryPath(this) + destinationFileName))
                .withAspectRatio(aspectX, aspectY);

        uCrop.start(ActivityVideoEditor.this);
    }

    /**
     * Replaces the tapped slot with the cropped file and refreshes the strip. Removing and then
     * inserting at the same index keeps the list's size and every other slot's position, so the
     * pairing with the template's "images" entries stays fixed. The slot must already exist in
     * imageArray.
     */
    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {

            String imagePath = resultUri.getPath();
            final File imageFile = new File(imagePath);

            Utils.broadcastForFileSave(ActivityVideoEditor.this, imageFile);

            imageArray.remove(tappedImageIndex);
            imageArray.add(tappedImageIndex, imagePath);

            imageSelectionAdapter.setImages(imageArray);
            // A new photo makes the last render out of date.
            isVideoCreated = false;
        }

    }

    /**
     * Reads the DATA column of the first row for the URI through managedQuery. If the query gives
     * no cursor, the URI's own path is returned, and a null URI gives null.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();

            return path;
        }
        return uri.getPath();
    }

    /**
     * Parts of the final file name, built in the first pass's onSuccess; finalVideoPath is what
     * openSaveActivity hands on.
     */
    String directoryName, videoName, finalVideoPath;
    /**
     * Output of the first ffmpeg pass and input of the watermark pass.
     */
    String createdVideoPath2;
    String createdVideoPath = "";
    /**
     * Effect length, replaced by effectClass.getDuration() in GetDataAsync. Progress treats it as
     * seconds, since ffmpeg's time= value is converted to seconds and divided by it; a 0 turns the
     * progress display off.
     */
    int videoDuration = 23;

    /**
     * Builds the first ffmpeg command from jsonObject and starts it. The arguments go in this
     * order: each initial input with its prefix, its file in the effect folder and its postfix;
     * each photo slot in the same way; the watermark; the chosen audio, if any; the m, r, n, o, c
     * or p, g, d, f, l, q and s arrays with placeholders expanded; then fixed flags and the output
     * path. A missing key or a short imageArray throws into the catch, which shows a toast.
     */
    public void createVideo() {
        ArrayList<String> list = new ArrayList<>();
        createdVideoPath = Utils.getOutputFileName(this);
        createdVideoPath2 = Utils.getOutputFileName(this);
        try {
            // ffmpeg numbers its inputs in the order they appear, so this order fixes the input
            // indexes that the later arrays refer to.
            JSONArray initial_inputs = jsonObject.getJSONArray("initial_inputs");

            for (int initialCount = 0; initialCount < initial_inputs.length(); initialCount++) {
                JSONObject initialJsonObj = initial_inputs.getJSONObject(initialCount);
                JSONArray prefixList = initialJsonObj.getJSONArray("prefix");
                if (prefixList.length() > 0) {
                    for (int count = 0; count < prefixList.length(); count++) {
                        String value = prefixList.getString(count);
                        list.add(value);
                    }
                }
                final String folderpath = Utils.getDataDirectoryPath(ActivityVideoEditor.this)
                        + fileName;

                // The "name" field is joined to the effect folder, so the template's inputs are
                // files from the folder GetDataAsync read.
                final String finalPath = folderpath + File.separator + initialJsonObj.getString("name");
                list.add(finalPath);

                JSONArray postfixList = initialJsonObj.getJSONArray("postfix");
                if (postfixList.length() > 0) {
                    for (int postCount = 0; postCount < postfixList.length(); postCount++) {
                        String value = postfixList.getString(postCount);
                        list.add(value);
                    }
                }
            }


            JSONArray images = jsonObject.getJSONArray("images");
            for (int imageCount = 0; imageCount < images.length(); imageCount++) {
                JSONObject imageJsonObj = images.getJSONObject(imageCount);
                JSONArray prefixList = imageJsonObj.getJSONArray("prefix");
                if (prefixList.length() > 0) {
                    for (int count = 0; count < prefixList.length(); count++) {
                        String value = prefixList.getString(count);
                        list.add(value);
                    }
                }
                // Entry imageCount of "images" is paired by index with imageArray. imageArray must
                // hold at least as many paths as "images" has entries, or get() throws and the
                // catch below logs it and tells the user, without rendering.
                list.add(imageArray.get(imageCount));
                JSONArray postfixList = imageJsonObj.getJSONArray("postfix");
                if (postfixList.length() > 0) {
                    for (int postCount = 0; postCount < postfixList.length(); postCount++) {
                        String value = postfixList.getString(postCount);
                        list.add(value);
                    }
                }
            }

            // This watermark file in the data directory is an input of the first pass; the second
            // pass overlays appwatermark.png from the external folder.
            String watermarkPath = Utils.getDataDirectoryPath(ActivityVideoEditor.this)  + getString(R.string.app_mark);

            list.add("-i");
            list.add(watermarkPath);


            if (selectedAudioClass != null){
                // Placing -ss before -i seeks within the audio input itself, so the track starts
                // at startTime.
                list.add("-ss");
                list.add(startTime);
                list.add("-i");
                list.add(selectedAudioClass.getAudioPath());
            }


            JSONArray m_values = jsonObject.getJSONArray("m");
            if (m_values.length() > 0) {
                for (int mCount = 0; mCount < m_values.length(); mCount++) {
                    String value = m_values.getString(mCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray r_values = jsonObject.getJSONArray("r");
            if (r_values.length() > 0) {
                for (int rCount = 0; rCount < r_values.length(); rCount++) {
                    String value = r_values.getString(rCount);
                    value = mkString(value);
                    list.add(value);
                }
            }


            JSONArray n_values = jsonObject.getJSONArray("n");
            if (n_values.length() > 0) {
                for (int nCount = 0; nCount < n_values.length(); nCount++) {
                    String value = n_values.getString(nCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray o_values = jsonObject.getJSONArray("o");
            if (o_values.length() > 0) {
                for (int oCount = 0; oCount < o_values.length(); oCount++) {
                    String value = o_values.getString(oCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            // Without a chosen track the "c" arrays are added; with one, the "p" arrays are added
            // instead.
            if (selectedAudioClass == null){
                JSONArray c_values = jsonObject.getJSONArray("c");
                if (c_values.length() > 0) {
                    for (int cCount = 0; cCount < c_values.length(); cCount++) {
                        String value = c_values.getString(cCount);
                        value = mkString(value);
                        list.add(value);
                    }
                }
            }else{
                JSONArray p_values = jsonObject.getJSONArray("p");
                if (p_values.length() > 0) {
                    for (int pCount = 0; pCount < p_values.length(); pCount++) {
                        String value = p_values.getString(pCount);
                        value = mkString(value);
                        list.add(value);
                    }
                }
            }

            JSONArray g_values = jsonObject.getJSONArray("g");
            if (g_values.length() > 0) {
                for (int gCount = 0; gCount < g_values.length(); gCount++) {
                    String value = g_values.getString(gCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray d_values = jsonObject.getJSONArray("d");
            if (d_values.length() > 0) {
                for (int dCount = 0; dCount < d_values.length(); dCount++) {
                    String value = d_values.getString(dCount);
                    value = mkString(value);
                    list.add(value);
                }
            }


            JSONArray f_values = jsonObject.getJSONArray("f");
            if (f_values.length() > 0) {
                for (int fCount = 0; fCount < f_values.length(); fCount++) {
                    String value = f_values.getString(fCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray l_values = jsonObject.getJSONArray("l");
            if (l_values.length() > 0) {
                for (int lCount = 0; lCount < l_values.length(); lCount++) {
                    String value = l_values.getString(lCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray q_values = jsonObject.getJSONArray("q");
            if (q_values.length() > 0) {
                for (int qCount = 0; qCount < q_values.length(); qCount++) {
                    String value = q_values.getString(qCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            JSONArray s_values = jsonObject.getJSONArray("s");
            if (s_values.length() > 0) {
                for (int sCount = 0; sCount < s_values.length(); sCount++) {
                    String value = s_values.getString(sCount);
                    value = mkString(value);
                    list.add(value);
                }
            }

            // Fixed trailing options; the last element is the output file, createdVideoPath2.
            list.add("-flags");
            list.add("+global_header");
            list.add("-preset:v");
            list.add("ultrafast");
            list.add(createdVideoPath2);

            Log.e("#DEBUG", "  FFMPEG  " + new Gson().toJson(list));
            String[] command = list.toArray(new String[list.size()]);

            // execute returns once the command has started; the dialog is shown and the preview
            // paused while ffmpeg runs, and the callbacks close the dialog.
            execFFmpegBinary(command);
            showProcessDialog();
            pauseVideoPlaying();
        } catch (Exception e) {
            Log.e("JSONParser>>>", Log.getStackTraceString(e));
            Toast.makeText(this, "Video could not be created", Toast.LENGTH_LONG).show();

        }
    }

    // Expands the placeholders used in the effect's command template into ffmpeg keywords
    public String mkString(String value) {
        // Each replace works on the previous result and matches the text literally, not as a
        // pattern. A value without placeholders comes back unchanged, and "{syscon}=n=2" becomes
        // "concat=n=2".
        return value.replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");
    }

    /**
     * Runs the first pass. On success it names the final file and chains into the watermark pass,
     * whose callbacks close the dialog from then on.
     */
    public void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // On failure the dialog is closed and the user told; no watermark pass runs.
                    processDialog.dismiss();
                    Toast.makeText(ActivityVideoEditor.this, "Video could not be created", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onProgress(String message) {
                    Scanner sc = new Scanner(message);
                    // Finds the digits, colons and dots right after "time=" in an ffmpeg output
                    // line; lines without it leave s null and are skipped.
                    String s = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (s != null) {
                        String[] units = s.split(":");
                        if (videoDuration != 0) {
                            // Hours, minutes and seconds are summed and divided by videoDuration.
                            // For "time=00:00:11.50" and a duration of 23, this is 11.5 / 23 =
                            // 0.5, shown as 50; values above 100 are capped, so output running
                            // past the duration stays at 100.
                            float progress = (Integer.parseInt(units[0]) * 3600 +
                                    Integer.parseInt(units[1]) * 60 +
                                    Float.parseFloat(units[2])) / videoDuration;
                            float temp = progress * 100;
                            if (temp > 100){
                                temp = 100;
                            }
                            txt_progess.setText(Integer.toString((int) temp));
                            txt_msg.setText("Applying Effect on Photos");
                        }
                    }
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

                // The watermark pass starts only after this pass succeeded.
                @Override
                public void onSuccess(String s) {

                    // The final file goes to the named folder on external storage, and the
                    // watermark image is read from that same folder.
                    String baseDir = Environment.getExternalStorageDirectory().getPath();
                    final String watermarkPath = baseDir + "/" + getString(R.string.foldername) + "/appwatermark.png";

                    // A timestamp to the second keeps successive renders from sharing a file name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    directoryName = "/" + getString(R.string.foldername) + "/";
                    videoName = "musicaloutput" + timeStamp + ".mp4";

                    String folderPath = Environment.getExternalStorageDirectory().getPath() + directoryName;
                    finalVideoPath = folderPath + videoName;

                    // overlay=0:4 places the watermark's top-left corner at x 0, y 4 on the first
                    // pass's video.
                    execFFmpegBinaryWaterrmark(new String[]{"-i", createdVideoPath2, "-i", watermarkPath, "-filter_complex", "overlay=0:4",
                            finalVideoPath});

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.w("msg", "unused " + e.getMessage());
        }
    }

    /**
     * Second pass; its success is the only place where isVideoCreated becomes true. Progress uses
     * the first pass's formula with a different stage message.
     */
    public void execFFmpegBinaryWaterrmark(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    // A failure of either pass closes the dialog and leaves isVideoCreated false.
                    processDialog.dismiss();
                    Toast.makeText(ActivityVideoEditor.this, "Video could not be created", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String s) {
                    // isVideoCreated is set only here. After it is true, the next button opens the
                    // save screen instead of rendering again. Only a made video is opened.
                    isVideoCreated = true;
                    processDialog.dismiss();
                    openSaveActivity();
                }

                @Override
                public void onProgress(String message) {
                    Scanner sc = new Scanner(message);
                    String s = sc.findWithinHorizon(Pattern.compile("(?<=time=)[\\d:.]*"), 0);
                    if (s != null) {
                        String[] units = s.split(":");
                        if (videoDuration != 0) {
                            float progress = (Integer.parseInt(units[0]) * 3600 +
                                    Integer.parseInt(units[1]) * 60 +
                                    Float.parseFloat(units[2])) / videoDuration;
                            float temp = progress * 100;
                            if (temp > 100){
                                temp = 100;
                            }
                            txt_progess.setText(Integer.toString((int) temp));
                            txt_msg.setText("Rendering Your Magical Video");
                        }
                    }
                }

                @Override
                public void onStart() {
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }



    /**
     * Built once and reused by every render. Back and outside taps can't cancel it, so it closes
     * only from the ffmpeg callbacks.
     */
    public void initProcessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_creating_video, null);

        builder.setView(dialogView);
        processDialog = builder.create();
        processDialog.setCanceledOnTouchOutside(false);
        processDialog.setCancelable(false);
        processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final LinearLayout linearLayout = dialogView.findViewById(R.id.native_ad_container);
        // A native ad is requested for the dialog's container; on success its view is added, and a
        // failure or close leaves the container as it is.
        AdsFacebookNative.getInstance().NativeAds(this, 1, getString(R.string.fb_native), new AdsFacebookNative.MyCallback() {
            @Override
            public void callbackCallSuccess(View addView) {
                linearLayout.addView(addView);
            }

            @Override
            public void callbackCallFail(String error) {
            }

            @Override
            public void callbackCallClose() {
            }
        });

        txt_msg = dialogView.findViewById(R.id.txt_msg);
        txt_progess = dialogView.findViewById(R.id.txt_progess);

    }

    public void showProcessDialog() {
        processDialog.show();
    }

    /*<------------ End of Creating Video Methods -------------->*/

    /* < ------------------   Back Dialog methods ---------------------> */

    public void initWantToBackDialog() {
        // Not cancelable, so it closes only through its yes and no buttons.
        goBackDialog = new Dialog(ActivityVideoEditor.this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goBackDialog.setCancelable(false);

        CustomTextView txt_no = goBackDialog.findViewById(R.id.txt_no);
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackDialog.dismiss();
                // Choosing No resumes the preview that showGoBackDialog paused, once it exists.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.setPlayWhenReady(true);
                }
            }
        });

        CustomTextView txt_yes = goBackDialog.findViewById(R.id.txt_yes);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackDialog.dismiss();
                // Yes stops and releases the player and finishes the activity.
                goBackToActivity();
            }
        });
    }

    /**
     * Pauses without showing the preview overlay; choosing No resumes playback, and Yes ends the
     * screen.
     */
    public void showGoBackDialog() {
        if (simpleExoPlayer != null){
            simpleExoPlayer.setPlayWhenReady(false);
        }

        goBackDialog.show();
    }

    /**
     * Stops any ffmpeg command still running, then hands the effect and finalVideoPath to an
     * inherited method. finalVideoPath is set only in the first pass's onSuccess.
     */
    public void openSaveActivity(){
        ffmpeg.killRunningProcesses();
        checkAndOpenSavedVideoActivity(effectClass,finalVideoPath);
    }

    /**
     * False until the watermark pass succeeds, and cleared by a new crop or track. The next button
     * reads it to choose between rendering and opening the save screen.
     */
    boolean isVideoCreated= false;
    /*< ------------------   End of back dialog -------------------->*/

}
