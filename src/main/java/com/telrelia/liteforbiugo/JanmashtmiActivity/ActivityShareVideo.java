/*
 * Shows a finished video on a looping ExoPlayer, lets the user save it to the public output
 * location, and shares the current file through send intents. onCreate sizes the player card from
 * the video width, builds both dialogs, then creates the player and wires the buttons. Saving
 * copies the file, deletes the source and rebuilds the player, so videoUrl is state shared by
 * playback, saving and sharing. Leaving without saving passes through the save dialog; once saved,
 * the back button opens the video list directly.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ExoPlaybackException;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.Ads.FBNewAds;
import com.telrelia.liteforbiugo.Custom.CustomTextView;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.provider.AccountProvider;
import com.telrelia.liteforbiugo.utils.BaseActivity;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.parceler.Parcels;

public class ActivityShareVideo extends BaseActivity {

    LinearLayout btn_creation;
    EffectClass effectClass;
    LinearLayout downloadBtn;
    CardView playerCardView;
    /**
     * Starts true because setExoPlayer begins playback with playWhenReady set to true. The
     * full-player button flips it on each tap, and onPause forces it to false so the next tap
     * resumes.
     */
    boolean isPlayerIsPlaying = true;
    /**
     * Becomes true only inside saveVideoToGallery after the copy returns. It decides whether the
     * back button asks to save and whether the download button copies again.
     */
    boolean isVideoSaved = false;
    Dialog saveVideoDialog, goBackDialog;
    ImageView pauseBtn, playBtn;
    ImageView iv_whatsapp, iv_facebook, iv_instagram, iv_more;
    SimpleExoPlayer simpleExoPlayer;
    DefaultHttpDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;
    PlayerView playerView;
    TrackSelector trackSelector;
    /**
     * Together with playbackPosition this is the seek target used when listeners are attached and
     * on every loop; both stay 0, so playback always restarts at the start of the first window.
     */
    int currentWindow = 0;
    long playbackPosition = 0;
    /**
     * Holds the path from the intent extra until a save, then the path of the saved copy; every
     * share button reads it at click time.
     */
    String videoUrl = "";
    AccountProvider accountProvider;
    String newFilePath;
    /**
     * IsActivity is true between onResume and onPause; together with AdsShow it limits the
     * interstitial load in onCreate to one request.
     */
    boolean IsActivity = true;
    /**
     * These three handlers are cleared in onDestroy so nothing queued on them runs after the
     * screen is gone.
     */
    Handler adHandler = new Handler();
    Handler saveDialogHandler = new Handler();
    Handler backDialogHandler = new Handler();

    int AdsShow = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LinearLayout adContainer = findViewById(R.id.admobBanner);
        View adView = AdsGoogle.getInstance().banner(ActivityShareVideo.this);
        adContainer.addView(adView);


        CustomTextView txt_creation = findViewById(R.id.txt_creation);
        txt_creation.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animblink));


        downloadBtn = findViewById(R.id.iv_download);
        pauseBtn = findViewById(R.id.iv_pause);
        playBtn = findViewById(R.id.iv_play);
        playerCardView = findViewById(R.id.cv_player_parent);
        playerView = findViewById(R.id.pv_video_player);
        Button btnFullPlayer = findViewById(R.id.bt_full_player);
        accountProvider = AccountProvider.sharedClass(this);
        // Both extras must be present: effectClass is dereferenced at once, and videoUrl is parsed
        // when the player is built.
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        videoUrl = getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH);
        // A width of exactly 540 gets the portrait frame; every other width gets the landscape
        // frame.
        if (effectClass.getWidth() == 540) {
            setPlayerInPortrait();
        } else{
            setPlayerInLandscape();
        }
        // The dialogs are built before any button can show them, and the player is built before
        // inits wires the share buttons.
        initSaveVideoDialog();
        initWantToBackDialog();
        setExoPlayer();

        inits();

        btnFullPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the flag, not the player's own state, so the flag and
                // playWhenReady must stay in step.
                if (isPlayerIsPlaying) {
                    pauseVideoPlaying();
                } else {
                    playVideoPlaying();
                }
                isPlayerIsPlaying = !isPlayerIsPlaying;
            }
        });


        RelativeLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unsaved videos never leave directly: playback pauses and the save dialog decides
                // where to go.
                if (isVideoSaved) {
                    openMainActivity();
                } else {
                    pauseVideoPlaying();
                    saveVideoDialog.show();
                }

            }
        });


        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVideoSaved) {
                    saveVideoToGallery();
                    // A failed copy leaves the video unsaved, so the user can try again.
                    if (isVideoSaved) {
                        Toast.makeText(ActivityShareVideo.this, "Video Saved to " + videoUrl, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityShareVideo.this, "Video could not be saved", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ActivityShareVideo.this, getString(R.string.video_is_saved) + " " + videoUrl, Toast.LENGTH_LONG).show();
                }
            }
        });



        btn_creation = findViewById(R.id.btn_creation);
        btn_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three flags start the dashboard in a fresh task and drop every activity in
                // the current one.
                startActivity(new Intent(ActivityShareVideo.this, ActivityDashbaord.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });

        // AdsShow is cleared before the request, so later code in this instance cannot trigger a
        // second load. The callback body is empty, so nothing here waits for the ad.
        if (AdsShow == 1 && IsActivity) {
            AdsShow = 0;
            FBNewAds.getInstance().loadintertialads(this, new FBNewAds.MyCallback1() {
                @Override
                public void callbackCall1() {

                }
            });
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing also resets the flag, so the next tap on the full-player button plays rather
        // than pauses.
        pauseVideoPlaying();
        isPlayerIsPlaying = false;


        IsActivity = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        IsActivity = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        IsActivity = false;

        // removeCallbacksAndMessages(null) drops every pending runnable and message on each
        // handler. The player is released here only if it was ever created.
        adHandler.removeCallbacksAndMessages(null);
        saveDialogHandler.removeCallbacksAndMessages(null);
        backDialogHandler.removeCallbacksAndMessages(null);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }

    }


    /*Changes the Height Width of player view according to Portrait Videos*/
    public void setPlayerInPortrait() {

        int screen_width, screen_height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height drives the size. With 2000 px of height and 508 px returned for 254, height
        // becomes 1492 and width 1492*9/16 = 839 after integer division, giving a 9:16 frame.
        screen_height = displayMetrics.heightPixels;
        screen_height -= Utils.dpToPx(this, 254);
        screen_width = (screen_height*9)/16;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerCardView.getLayoutParams();
        marginLayoutParams.width = screen_width;
        marginLayoutParams.height = screen_height;
        playerCardView.setLayoutParams(marginLayoutParams);

    }

    /*Changes the Height Width of player view according to Landscape Videos*/
    public void setPlayerInLandscape() {

        int screen_width, screen_height;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width drives the size. With 1080 px of width and 64 px returned for 32, width becomes
        // 1016 and height 1016*9/16 = 571 after integer division, giving a 16:9 frame.
        screen_width = displayMetrics.widthPixels;
        screen_width -= Utils.dpToPx(this, 32);
        screen_height = (screen_width*9)/16;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) playerCardView.getLayoutParams();
        marginLayoutParams.width = screen_width;
        marginLayoutParams.height = screen_height;
        playerCardView.setLayoutParams(marginLayoutParams);

    }

    /*Sets exoplayer resorces*/
    public void setExoPlayer() {
        try {
            // The meter reports a bitrate estimate of 0 and registers no listeners, so the
            // adaptive selector gets no bandwidth data from it.
            BandwidthMeter bandwidthMeterA = new BandwidthMeter() {
                public TransferListener getTransferListener() {
                    return null;
                }

                public void addEventListener(Handler eventHandler, EventListener eventListener) {

                }

                public void removeEventListener(EventListener eventListener) {

                }

                @Override
                public long getBitrateEstimate() {
                    return 0;
                }


            };


            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeterA);

            //create the track selector using our adaptive behavior factory
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            //finally, create the player using creating ExoPlayer instance
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        } catch (Exception e) {
        }

        // The HTTP factory and extractors are kept in fields; they are used only when videoUrl is
        // not an existing local file.
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        Uri uri = Uri.parse(videoUrl);

        // The raw string is tested as a file path. An existing local file is read through
        // DefaultDataSourceFactory; anything else goes through the HTTP source.
        if (new File(uri.toString()).exists()) {
            mediaSource = new ExtractorMediaSource(uri, new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);
        }
        playerView.setPlayer(simpleExoPlayer);
        // prepare with resetPosition true starts from the default position; setPlayWhenReady(true)
        // makes playback begin as soon as the player is ready.
        simpleExoPlayer.prepare(mediaSource, true, false);
        simpleExoPlayer.setPlayWhenReady(true);

        setExoPlayerListeners();
    }

    /*Restarts the video from the beginning when playback ends*/
    public void setExoPlayerListeners() {

        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                try {
                    // The guard returns early if the player field has been cleared, as
                    // saveVideoToGallery does before it rebuilds the player.
                    if (simpleExoPlayer == null) {
                        return;
                    }
                    switch (playbackState) {

                        case Player.STATE_READY:
                            break;
                        case Player.STATE_BUFFERING:
                            break;
                        // On end of playback the player seeks back to 0 and plays again, so the
                        // video loops until paused.
                        case Player.STATE_ENDED:
                            if (simpleExoPlayer == null) {
                                return;
                            }
                            playbackPosition = 0;
                            simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                            simpleExoPlayer.setPlayWhenReady(true);
                            break;
                        case Player.STATE_IDLE:
                            break;
                        default:
                    }
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {


            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // The player is prepared a second time here, after the prepare in setExoPlayer, using the
        // same media source and the seek target set just before.
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    /*Video playing function of the exoplayer*/
    public void playVideoPlaying() {
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        simpleExoPlayer.setPlayWhenReady(true);
        // The pause icon shows for 1000 ms as feedback and then hides. A new Handler is used here,
        // not one of the fields cleared in onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseBtn.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /*Video pausing function of the exoplayer*/
    public void pauseVideoPlaying() {
        // Without a player, such as after goBackToActivity has released it, the icons and state
        // stay as they are.
        if (simpleExoPlayer != null) {
            pauseBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
            // After a pause the play icon stays visible for 1000 ms and then hides, leaving the
            // video area clear.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playBtn.setVisibility(View.GONE);
                }
            }, 1000);

        }
    }

    /*Function to save video player in the external directory gallery*/
    public void saveVideoToGallery() {
        try {
            // The order matters: copy to the output path, tell the media scanner, delete the
            // source, then point videoUrl at the copy. The old player is released and rebuilt
            // because its source file no longer exists.
            newFilePath = Utils.getExternalOutputFileName(this);
            Utils.copyFile(videoUrl, newFilePath);
            // Saved only once the copy is made, so a failed copy can be tried again.
            isVideoSaved = true;
            File file = new File(newFilePath);

            Utils.broadcastForFileSave(this, file);
            File realSavedFile = new File(videoUrl);
            // The result of delete is not checked. videoUrl moves to the copy whether or not the
            // source is removed.
            realSavedFile.delete();
            videoUrl = newFilePath;
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
            // The rebuild reads the new videoUrl. The copy exists on disk, so the local data
            // source branch is taken and the loop listener is attached again.
            setExoPlayer();

        } catch (IOException e) {
            Log.e("Error: ", e.toString());
        }

    }

    @Override
    public void onBackPressed() {
        // System back goes straight to the dashboard without the save dialog, so an unsaved video
        // is left where it was written.
        startActivity(new Intent(getApplicationContext(), ActivityDashbaord.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /*Stops the player and finishes this screen*/
    public void goBackToActivity() {
        pauseVideoPlaying();
        // goBackToActivity stops and releases the player, then closes the screen.
        simpleExoPlayer.setPlayWhenReady(false);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();

        }
        finish();
    }

    /*Go back dialog*/
    public void showGoBackDialog() {
        // Playback pauses without changing the icons or isPlayerIsPlaying.
        simpleExoPlayer.setPlayWhenReady(false);
        goBackDialog.show();

    }

    /*Opens the video list screen as a new task*/
    public void openMainActivity() {
        Intent intent = new Intent(ActivityShareVideo.this, ActivityListofVideo.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, which also removes this
        // screen, although finish is not called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /*Sets up the share buttons for facebook, whatsapp, instagram and more*/
    public void inits() {
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_more = findViewById(R.id.iv_more);

        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile turns the path into a content URI under the authority packageName
                // + ".provider". It throws IllegalArgumentException if the file lies outside the
                // paths set up for that provider.
                File videoFile = new File(videoUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                // setPackage limits the send intent to one app package. The chooser still wraps
                // it, so the usual system picker is shown.
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityShareVideo.this, getPackageName() + ".provider", videoFile));
                startActivity(Intent.createChooser(intent, "Share Magical Video With"));
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(videoUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityShareVideo.this, getPackageName() + ".provider", videoFile));
                startActivity(Intent.createChooser(intent, "Share Magical Video With"));

            }
        });
        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(videoUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.setPackage("com.instagram.android");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityShareVideo.this, getPackageName() + ".provider", videoFile));
                startActivity(Intent.createChooser(intent, "Share Magical Video With"));

            }
        });
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File videoFile = new File(videoUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                // Without setPackage, any app that accepts video/mp4 appears in the chooser.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityShareVideo.this, getPackageName() + ".provider", videoFile));
                startActivity(Intent.createChooser(intent, "Share Magical Video With"));

            }
        });


    }

    /*Dialog, if the video was not saved when the video has made*/
    public void initSaveVideoDialog() {
        saveVideoDialog = new Dialog(this);
        saveVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveVideoDialog.setContentView(R.layout.dialog_without_save);
        // The dialog cannot be dismissed with back or an outside tap; one of the two buttons must
        // be used.
        saveVideoDialog.setCancelable(false);
        CustomTextView yes, no;
        yes = saveVideoDialog.findViewById(R.id.txt_yes);
        no = saveVideoDialog.findViewById(R.id.txt_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideoDialog.dismiss();
                openMainActivity();

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveVideoDialog.dismiss();
                // openMainActivity runs right after the save attempt, whatever its outcome; a
                // failed copy is only logged.
                saveVideoToGallery();
                openMainActivity();
            }
        });
    }

    /*Go back dialog*/
    public void initWantToBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.setCancelable(false);
        CustomTextView yes, no;
        yes = goBackDialog.findViewById(R.id.txt_yes);
        no = goBackDialog.findViewById(R.id.txt_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackDialog.dismiss();
                // Choosing no closes the dialog and resumes playback; the icons and
                // isPlayerIsPlaying are left as they were.
                simpleExoPlayer.setPlayWhenReady(true);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackDialog.dismiss();
                // Choosing yes stops and releases the player and finishes the screen.
                goBackToActivity();
            }
        });
    }
}
