/*
 * Plays one video with ExoPlayer in one of two modes, chosen in onCreate by whether an effect
 * object came with the intent. Without an effect, it plays a saved file path and offers sharing
 * and deletion. With one, a background task first looks for an already-built output.mp4 in the
 * effect's data folder, and a create button leads to downloading and extracting the effect's zip.
 * setExoPlayer must run before any play/pause or state callback, and setDownloadDialog must run
 * before downloadFile, since it creates the manager and dialog that downloadFile uses. The fields
 * videoUrl and fileName carry paths between the background task, the player and the download
 * callbacks.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerView;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.Custom.CustomTextView;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.utils.BaseActivity;
import com.telrelia.liteforbiugo.utils.StringUtils;
import com.telrelia.liteforbiugo.utils.Utils;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;

import org.parceler.Parcels;

public class ActivityVideoShow extends BaseActivity {
    PlayerView playerView;
    SimpleExoPlayer simpleExoPlayer;
    TrackSelector trackSelector;
    DefaultHttpDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    MediaSource mediaSource;
    Handler adHandler = new Handler();
    ImageView playBtn, pauseBtn;
    /**
     * Window index and position that setExoPlayerListeners seeks to before preparing, and that the
     * STATE_ENDED handler rewinds to; the position is in milliseconds, as ExoPlayer's seekTo
     * expects.
     */
    int currentWindow = 0;
    long playbackPosition = 0;
    ImageView shareVideoCardView, deleteVideoCardView;
    LinearLayout videoActionLayout;
    FrameLayout playerFrame;
    ProgressBar loaderView;
    Handler downloadHandler = new Handler();
    AlertDialog downloadDialog;
    DownloadManager downloadManager;
    /**
     * Id returned by downloadManager.add; the cancel button and the dialog's dismiss listener both
     * cancel by this id.
     */
    int fileDownloadingId;
    /**
     * Set in GetDataFromLocal from the effect's asset name; the same name is used for the zip in
     * the download directory and for the extraction folder in the data directory.
     */
    String fileName = "";
    /**
     * Starts true because setExoPlayer begins playback with playWhenReady set.
     */
    boolean isPlayerIsPlaying = true;
    EffectClass effectClass;
    LinearLayout createVideoBtn;
    /**
     * Limits revealing the create button to the first STATE_READY, so later buffering and ready
     * cycles do not repeat it.
     */
    boolean isVideoStarted = false;
    /**
     * Previous download percentage, used as the starting value of the next progress animation.
     */
    int lastPercentage = 0;
    /**
     * Path or URL that setExoPlayer plays and that share and delete act on; in effect mode it is
     * replaced by the effect's video URL and then, if found, by a local output.mp4.
     */
    String videoUrl = "";
    RoundedHorizontalProgressBar downloadProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show);
        loadAd();
        loaderView = findViewById(R.id.pb_loader);
        pauseBtn = findViewById(R.id.iv_pause);
        deleteVideoCardView = findViewById(R.id.cv_delete);
        // A null result selects saved-video mode below; a present effect selects effect mode.
        effectClass = Parcels.unwrap(getIntent().getParcelableExtra(StringUtils.EFFECT));
        videoUrl = getIntent().getStringExtra(StringUtils.SAVED_FILE_PATH);
        deleteVideoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialog();
            }
        });
        createVideoBtn = findViewById(R.id.create_button);
        createVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only checks the permissions and never requests them, so a missing grant
                // just shows a toast.
                if (checkStoragePermission()) {
                    downloadFile();
                } else {
                    Toast.makeText(ActivityVideoShow.this, getString(R.string.no_permission_text), Toast.LENGTH_LONG).show();
                }
            }
        });

        RelativeLayout ib_icon_back = findViewById(R.id.ib_icon_back);
        ib_icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToActivity();
            }
        });
        playBtn = findViewById(R.id.iv_play);
        playerFrame = findViewById(R.id.fm_video_frame);
        playerView = findViewById(R.id.pv_video_player);
        shareVideoCardView = findViewById(R.id.cv_share);
        videoActionLayout = findViewById(R.id.ll_video_action);
        shareVideoCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoUrl);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                // The authority is the package name plus .provider, which must match a
                // FileProvider declared in the manifest; getUriForFile throws if the file lies
                // outside that provider's configured paths.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ActivityVideoShow.this, getPackageName() + ".provider", file));
                startActivity(Intent.createChooser(share, "Share Magical Video With"));
            }
        });

        // Each click toggles between pausing and resuming playback.
        Button fullScreen = findViewById(R.id.bt_full_player);
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag changes here, and onPause clears it when it pauses the player.
                if (isPlayerIsPlaying) {
                    pauseVideoPlaying();
                } else {
                    playVideoPlaying();
                }
                isPlayerIsPlaying = !isPlayerIsPlaying;
            }
        });


        // Saved-video mode plays at once; effect mode defers setExoPlayer to
        // GetDataFromLocal.onPostExecute, so playback can switch to a local output.mp4 when one
        // exists.
        if (effectClass == null) {
            videoActionLayout.setVisibility(View.VISIBLE);
            createVideoBtn.setVisibility(View.GONE);
            setExoPlayer();
        } else {
            videoUrl = effectClass.getVideo_url();
            videoActionLayout.setVisibility(View.GONE);
            new GetDataFromLocal().execute();

        }
        // Returns early in saved-video mode, so downloadManager and downloadDialog stay null
        // there.
        setDownloadDialog();
    }


    /**
     * dialog.cancel() also fires the dismiss listener set in setDownloadDialog, which cancels the
     * same id a second time.
     */
    public static void cancelDownload(final ActivityVideoShow activityVideoShow, View v) {
        activityVideoShow.downloadManager.cancel(activityVideoShow.fileDownloadingId);
        activityVideoShow.downloadDialog.cancel();

    }

    public void DeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        dialog.setCancelable(false);
        CustomTextView txt_no = dialog.findViewById(R.id.txt_no);
        CustomTextView txt_yes = dialog.findViewById(R.id.txt_yes);
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the file at videoUrl if it exists, then reports RESULT_OK with an empty
                // intent to the calling activity and closes this screen.
                File file = new File(videoUrl);
                if (file.exists()) {
                    file.delete();
                }
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on the two field handlers before the player is released.
        adHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }

    }


    private void loadAd() {
        LinearLayout main_rl = findViewById(R.id.rl_adview);
        // Emptying the container first leaves it holding a single banner from AdsGoogle.
        main_rl.removeAllViews();
        main_rl.addView(AdsGoogle.getInstance().banner(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideoPlaying();
        // Clearing the flag makes the next toggle click resume playback rather than pause again.
        if (simpleExoPlayer != null) {
            isPlayerIsPlaying = false;
        }
    }

    public boolean checkStoragePermission() {
        // Returns true only when both read and write external storage are granted; if either is
        // missing, it returns false.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        goBackToActivity();
    }

    /**
     * Both branches of the ActivityMyCreationVideo flag run the same steps: pause, stop and
     * release the player, release the download manager, then default back handling. The null
     * checks matter because downloadManager exists only in effect mode.
     */
    public void goBackToActivity() {
        if (ActivityMyCreationVideo.isCheckActivity) {
            pauseVideoPlaying();
            if (simpleExoPlayer != null) {
                simpleExoPlayer.setPlayWhenReady(false);
            }
            if (downloadManager != null) {
                downloadManager.release();
            }
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
            super.onBackPressed();
        } else {
            pauseVideoPlaying();
            if (simpleExoPlayer != null) {
                simpleExoPlayer.setPlayWhenReady(false);
            }
            if (downloadManager != null) {
                downloadManager.release();
            }
            if (simpleExoPlayer != null) {
                simpleExoPlayer.stop();
                simpleExoPlayer.release();
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows the pause icon as brief feedback and hides it one second later. It needs the player
     * from setExoPlayer, because unlike pauseVideoPlaying it has no null check.
     */
    public void playVideoPlaying() {
        playBtn.setVisibility(View.GONE);
        pauseBtn.setVisibility(View.VISIBLE);
        simpleExoPlayer.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseBtn.setVisibility(View.GONE);
            }

        }, 1000);
    }

    /**
     * Does nothing until the player exists; otherwise it shows the play icon for one second and
     * stops playback without releasing the player.
     */
    public void pauseVideoPlaying() {
        if (simpleExoPlayer != null) {
            pauseBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playBtn.setVisibility(View.GONE);
                }

            }, 1000);

        }
    }

    public void setExoPlayer() {
        try {

            // The bandwidth meter always reports an estimate of 0 and registers no listeners, so
            // adaptive track selection gets no measured bandwidth.
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                public TransferListener getTransferListener() {
                    return null;
                }

                public void addEventListener(Handler eventHandler, EventListener eventListener) {

                }

                public void removeEventListener(EventListener eventListener) {

                }
            }));
            // If creating the player throws, the exception is only logged and simpleExoPlayer
            // stays null.
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(ActivityVideoShow.this, trackSelector);
        } catch (Exception e) {
            Log.e("videoActivity", "exp_player" + e.toString());

        }

        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
        extractorsFactory = new DefaultExtractorsFactory();

        // A plain path parses to a Uri whose string is that same path, so the existence test
        // checks the local file. A local file is read through DefaultDataSourceFactory; anything
        // else goes through the HTTP factory.
        Uri videoUri = Uri.parse(videoUrl);
        File file = new File(videoUri.toString());
        if (file.exists()) {
            mediaSource = new ExtractorMediaSource(videoUri, new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
        }

        playerView.setPlayer(simpleExoPlayer);
        // prepare resets the position but keeps player state; repeat-all loops the single source,
        // and playback starts as soon as it is ready.
        simpleExoPlayer.prepare(mediaSource, true, false);
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        simpleExoPlayer.setPlayWhenReady(true);

        setExoPlayerListeners();
    }

    public void setExoPlayerListeners() {
        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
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
                Log.d("PlayerABC", "onPlayerStateChanged");
                try {
                    if (simpleExoPlayer != null) {
                        // Buffering shows the loader. Ready hides it and, the first time in effect
                        // mode, reveals the create button. Ended rewinds to currentWindow at
                        // position 0 and resumes.
                        if (playbackState == Player.STATE_BUFFERING) {
                            loaderView.setVisibility(View.VISIBLE);
                        } else if (playbackState == Player.STATE_READY) {
                            if (!isVideoStarted && effectClass != null) {
                                isVideoStarted = true;
                                createVideoBtn.setVisibility(View.VISIBLE);
                            }
                            loaderView.setVisibility(View.GONE);
                        } else if (playbackState == Player.STATE_ENDED) {
                            if (simpleExoPlayer != null) {
                                playbackPosition = 0;
                                simpleExoPlayer.seekTo(currentWindow, playbackPosition);
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    }
                } catch (Error err) {
                    Log.e("ERROR", err.getMessage());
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


        // Seeks to the stored window and position (0 and 0 unless changed), then prepares the same
        // media source a second time after the prepare in setExoPlayer.
        simpleExoPlayer.seekTo(currentWindow, playbackPosition);
        simpleExoPlayer.prepare(mediaSource, true, false);
    }

    public void downloadFile() {
        // Playback is paused while the download or the hand-off to the create step goes on.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }

        // An existing folder in the data directory means the zip was already extracted, so no
        // download is made. This path uses effectClass and downloadManager, which exist only in
        // effect mode.
        if (new File(Utils.getDataDirectoryPath(this) + fileName).exists()) {
            checkAndOpenCreateVideoActivity(effectClass);
        } else {
            downloadDialog.show();
            // Up to 5 retries two seconds apart and progress every second; the zip is saved in the
            // download directory under fileName.
            fileDownloadingId = downloadManager.add(new DownloadRequest.Builder()
                    .url(effectClass.getAsset_url())
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .allowedNetworkTypes(1)
                    .destinationFilePath(Utils.getDownloadDirectoryPath(this) + fileName)
                    .downloadCallback(new DownloadCallback() {
                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                            Log.e("onStart: ", "");
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            Log.e("onRetry: ", "");
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            // Integer percent, with the multiplication done first so precision is
                            // kept. Example: 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown
                            // size shows 0.
                            long cProgress = totalBytes > 0 ? (bytesWritten * 100) / totalBytes : 0;
                            Log.d("DOWNLOAD_PROGRESS", " " + cProgress);
                            int progress = (int) cProgress;
                            // lastPercentage carries the previous value, so each animation starts
                            // where the last one ended: a report of 25 followed by 60 animates
                            // from 25 to 60.
                            downloadProgress.animateProgress(0, lastPercentage, progress);
                            lastPercentage = progress;
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            Log.e("onSuccess: ", "");
                            try {
                                Toast.makeText(ActivityVideoShow.this, "Downloaded successfully", Toast.LENGTH_LONG).show();
                                String rootDir = Utils.getDataDirectoryPath(ActivityVideoShow.this);
                                // Extraction goes into a folder named fileName inside the data
                                // directory, the same path downloadFile tests before skipping a
                                // download.
                                String outPath = rootDir + fileName + File.separator;
                                // Every entry is checked before anything is written. If one would
                                // land outside outPath, the zip is deleted, the dialog is closed
                                // and the create step is not opened.
                                if (!entriesStayInside(filePath, outPath)) {
                                    Log.e("IOEXCEPTION: ", "archive entry outside " + outPath);
                                    new File(filePath).delete();
                                    downloadDialog.dismiss();
                                    return;
                                }
                                // After extraction the zip is removed, so only the extracted
                                // folder remains.
                                ZipArchive.unzip(filePath, outPath, "");
                                File zipFile = new File(filePath);
                                zipFile.delete();
                                checkAndOpenCreateVideoActivity(effectClass);
                                downloadDialog.dismiss();

                            } catch (Error error) {
                                Log.e("IOEXCEPTION: ", error.toString());
                            }

                        }

                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            // A failure is only logged; the dialog stays open until the user taps
                            // cancel.
                            Log.e("Failed Download: ", errMsg);
                        }
                    }).build());

        }

    }

    /**
     * Opens the zip and resolves each entry name against outDir, comparing canonical paths. An
     * entry passes when it equals the base or starts with the base plus a separator. The separator
     * stops a sibling such as /data/fxx/a from passing for the base /data/fx, and names containing
     * ../ resolve away from the base. Any IOException, including an unreadable zip, returns false,
     * and a zip with no entries returns true. The finally block closes the zip on every path.
     */
    private static boolean entriesStayInside(String zipPath, String outDir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            String base = new File(outDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String target = new File(outDir, entries.nextElement().getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds the download manager, which uses an OkHttp downloader and three threads, and the
     * download dialog, which cannot be cancelled and holds a banner, the effect name, a progress
     * bar and a cancel control.
     */
    public void setDownloadDialog() {
        if (effectClass == null) {
            return;
        }
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                .threadPoolSize(3)
                .build();


        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.download_dialog, null);
        alertBuilder.setView(dialogLayout);
        downloadDialog = alertBuilder.create();


        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The banner is muted, plays automatically, and loads as soon as the dialog is built, even
        // if the dialog is never shown.
        BannerView mBannerAd = dialogLayout.findViewById(R.id.banner3);
        BannerAdRequest adsRequest = new BannerAdRequest();
        adsRequest.setMute(true);
        adsRequest.setAutoPlay(true);
        mBannerAd.loadAd(adsRequest);
        //DOWNLOADING DIALOG COMPONENTS
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal cancels by the current fileDownloadingId, including the dismissals
                // after a successful unzip or a rejected archive.
                downloadManager.cancel(fileDownloadingId);
            }
        });
        CustomTextView effect_name = dialogLayout.findViewById(R.id.tv_effect_name);
        effect_name.setText(effectClass.getName());
        // onProgress animates this bar, so it exists only in effect mode, after this method has
        // run.
        downloadProgress = dialogLayout.findViewById(R.id.rh_progress_bar);
        CustomTextView downloadCancel = dialogLayout.findViewById(R.id.txt_cancel);
        downloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload(ActivityVideoShow.this,view);
            }
        });
    }

    /**
     * Looks for a prebuilt output.mp4 off the main thread, then starts the player on the main
     * thread. AsyncTask makes the fields written in doInBackground visible to onPostExecute.
     */
    private class GetDataFromLocal extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            if (effectClass != null) {
                // fileName is the file part of the asset name and names the folder searched here.
                // Only a direct child called output.mp4 replaces videoUrl; otherwise the effect's
                // remote video URL stays.
                fileName = Utils.getFileNameFromPath(effectClass.getAsset_name());
                File file = new File(Utils.getDataDirectoryPath(ActivityVideoShow.this) + fileName);
                if (file.exists()) {
                    for (File f : file.listFiles()) {
                        if (f.getName().equals("output.mp4")) {
                            videoUrl = f.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Starts playback whether or not a local file was found.
            setExoPlayer();
        }


    }
}
