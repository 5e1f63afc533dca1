/*
 * Lists saved videos from the app's external directory in a two-column grid, with a banner ad at
 * the top. onCreate sets the shared static flags, then fetchDownloadedVideosList scans the
 * directory and either shows the empty view or passes the paths to a new adapter through
 * setDownloadedVideoList. A screen that returns RESULT_OK for request code DELETED_VIDEO triggers
 * a rescan.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.BiugoAdapter.AdapterMagicVideoList;
import com.telrelia.liteforbiugo.Custom.VideoThemeItemDecoration;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.utils.BaseActivity;
import com.telrelia.liteforbiugo.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ActivityMyCreationVideo extends BaseActivity {
    /**
     * Request code checked in onActivityResult; only a result for this code triggers a rescan.
     */
    public static int DELETED_VIDEO = 12;
    /**
     * Set true when this screen is created and reset to false by ActivityListofVideo.onCreate.
     */
    public static boolean isCheckActivity = false;
    public static boolean isSaveVideo = false;
    AdapterMagicVideoList downloadVideoAdapter;
    RecyclerView downloadedVideoRecyclerView;
    RelativeLayout iv_back;
    RelativeLayout videoErrorView;
    /**
     * Any messages still queued on it are dropped in onDestroy.
     */
    Handler adHandler = new Handler();
    ArrayList<String> downloadedVideos = new ArrayList<>();


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation_video);
        final LinearLayout lay = findViewById(R.id.admobBanner);
        lay.addView(AdsGoogle.getInstance().banner(ActivityMyCreationVideo.this));

        isCheckActivity = true;
        downloadedVideoRecyclerView = findViewById(R.id.rv_video_list);
        videoErrorView = findViewById(R.id.rv_no_video_view);
        iv_back = findViewById(R.id.btn_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        isSaveVideo = true;
        fetchDownloadedVideosList();

    }

    public void onDestroy() {
        super.onDestroy();
        adHandler.removeCallbacksAndMessages(null);
    }


    public void setDownloadedVideoList() {
        downloadedVideoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // Each call builds a new adapter in downloaded mode, which replaces the previous one.
        downloadVideoAdapter = new AdapterMagicVideoList(this, true);
        downloadVideoAdapter.replaceDownloadedVideoList(downloadedVideos);
        // A refresh comes back here, and the list keeps its one decoration.
        if (downloadedVideoRecyclerView.getItemDecorationCount() == 0) {
            downloadedVideoRecyclerView.addItemDecoration(new VideoThemeItemDecoration(this, 8));
        }
        downloadedVideoRecyclerView.setAdapter(downloadVideoAdapter);


    }

    public void fetchDownloadedVideosList() {
        try {
            // Cleared first, so a rescan drops the paths of files that are gone.
            downloadedVideos.clear();
            // If listFiles returns null, the loop throws; the exception is printed and the views
            // stay as they were.
            for (File file : new File(Utils.getExternalDirectoryPath(this)).listFiles()) {
                // Only video files larger than 1024 bytes are listed, so a file of exactly 1024
                // bytes is skipped.
                if (Utils.isVideoFile(file.getPath()) && file.length() > 1024) {
                    downloadedVideos.add(file.getPath());
                }
            }
            // With no videos, the empty view shows, the grid hides, and no adapter is set.
            if (downloadedVideos.size() == 0) {
                videoErrorView.setVisibility(View.VISIBLE);
                downloadedVideoRecyclerView.setVisibility(View.GONE);
                return;
            }
            setDownloadedVideoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is re-read from disk only after a successful return for DELETED_VIDEO.
        if (resultCode == RESULT_OK && requestCode == DELETED_VIDEO) {
            fetchDownloadedVideosList();
        }
    }

    public void onBackPressed() {
        finish();
    }
}
