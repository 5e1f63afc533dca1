/*
 * Shows a two-column grid of effect videos fetched page by page from a remote list service, with
 * two tabs (popular and newest) that set the listType sent with each request. onCreate binds the
 * views, writes a watermark image once, builds the adapter and starts the first load.
 * fetchEffectsList replaces the list with a shuffled first page. fetchEffectsList2, driven by the
 * endless scroll listener, appends the next page, using the current item count as the offset. Both
 * share isFetching, listType and hasMoreContents, so only one request runs at a time, and a reply
 * for a tab no longer selected starts a fresh first-page load.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.Ads.FBNewAds;
import com.telrelia.liteforbiugo.BiugoAdapter.AdapterMagicVideoList;
import com.telrelia.liteforbiugo.Custom.VideoThemeItemDecoration;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.Service.ResponseData;
import com.telrelia.liteforbiugo.Service.VideoStatusClient;
import com.telrelia.liteforbiugo.Service.VideoStatusService;
import com.telrelia.liteforbiugo.mApplication;
import com.telrelia.liteforbiugo.utils.BaseActivity;
import com.telrelia.liteforbiugo.utils.EndlessOnScrollListener;
import com.telrelia.liteforbiugo.utils.Utils;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivityListofVideo extends BaseActivity implements InternetConnectivityListener {


    RecyclerView frameListRecyclerView;
    LinearLayout layout_popular, layout_newest;
    LinearLayout newestFrameLayout;
    TextView newestTextView;
    RelativeLayout noInternetLayout,btn_back;
    LinearLayout popularFrameLayout;
    TextView popularTextView;
    LinearLayout progressContainer;
    Dialog whatsNewDialog;
    /**
     * Set to 0 just before the first interstitial is requested, so fetchEffectsList asks for an ad
     * at most once per instance of this screen.
     */
    public int AdsShow =1;
    /**
     * True between onResume and onPause and false after onDestroy; an ad is only requested while
     * this is true.
     */
    public boolean IsActivity = true;
    AdapterMagicVideoList homeAdapterMagicVideoList;
    List<EffectClass> effectList = new ArrayList<>();
    /**
     * Cleared when a page comes back empty; the scroll listener then stops calling
     * fetchEffectsList2 until a first-page load sets it again.
     */
    boolean hasMoreContents = true;
    /**
     * Guards both fetch methods: while a request is out, further calls do nothing. A tab click
     * during a load is therefore handled by the tab check in the pending callback.
     */
    boolean isFetching = false;
    /**
     * Starts on the popular tab, and the two tab click handlers compare against these same values.
     */
    int listType = VideoListType.POPULAR.getValue();
    TextView versionNameTextView;
    TextView whatsNewTextView;

    /**
     * Supplies the key sent first in every list request, from the native library loaded below,
     * which must load before any call.
     */
    public native String ApiKey();
    static {
        System.loadLibrary("native-lib");
    }


    /**
     * Maps each tab to the integer sent as the listType request parameter: newest is 1 and popular
     * is 2.
     */
    public enum VideoListType {

        NEWEST(1), POPULAR(2);

        private final int value;

        public int getValue() {
            return value;
        }

        VideoListType(int value) {
            this.value = value;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.createmagiclavideo_activity);

        // Static flag on the other screen, set true in its onCreate and cleared here.
        ActivityMyCreationVideo.isCheckActivity = false;
        frameListRecyclerView = findViewById(R.id.rv_frame_list);
        layout_popular = findViewById(R.id.layout_popular);
        layout_newest = findViewById(R.id.layout_newest);
        newestFrameLayout = findViewById(R.id.fl_newest);
        newestTextView = findViewById(R.id.tv_newest);
        noInternetLayout = findViewById(R.id.rv_no_internet);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        popularFrameLayout = findViewById(R.id.fl_popular);
        popularTextView = findViewById(R.id.tv_popular);
        progressContainer = findViewById(R.id.lv_progress_container);
        // Any failure while writing the watermark is printed and does not stop the screen from
        // opening.
        try {
            addAppImageToDirectory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The adapter is created before the connectivity listener is registered, because that
        // listener reads the adapter's item count.
        setVideoListRecyclerViewAdapter();
        // Registered here and removed in onDestroy; each connectivity change calls
        // onInternetConnectivityChanged.
        InternetAvailabilityChecker.init(this).addInternetConnectivityListener(this);
        popularFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing. Otherwise the highlight
                // and text colours swap and the first page of the new tab loads.
                if (listType != VideoListType.POPULAR.getValue()) {
                    listType = VideoListType.POPULAR.getValue();

                    layout_popular.setBackgroundResource(R.drawable.customstartbg);
                    layout_newest.setBackgroundResource(0);
                    popularTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorBlack));
                    newestTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorWhite));
                    fetchEffectsList(true);
                }
            }
        });
        newestFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listType != VideoListType.NEWEST.getValue()) {
                    listType = VideoListType.NEWEST.getValue();
                    layout_popular.setBackgroundResource(0);
                    layout_newest.setBackgroundResource(R.drawable.customstartbg);
                    newestTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorBlack));
                    popularTextView.setTextColor(ContextCompat.getColor(mApplication.getContext(), R.color.colorWhite));
                    fetchEffectsList(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        IsActivity=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IsActivity=true;
    }

    public void onDestroy() {

        // Removing the listener keeps the checker from calling back into a destroyed activity.
        IsActivity=false;
        InternetAvailabilityChecker.getInstance().removeInternetConnectivityListener(this);
        super.onDestroy();

    }

    public void setVideoListRecyclerViewAdapter() {

        frameListRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        homeAdapterMagicVideoList = new AdapterMagicVideoList(ActivityListofVideo.this, false);
        frameListRecyclerView.addItemDecoration(new VideoThemeItemDecoration(mApplication.getContext(), 8));
        frameListRecyclerView.setAdapter(homeAdapterMagicVideoList);
        // With no item animator, replaceVideoList and addToVideoList update the grid without
        // change animations.
        frameListRecyclerView.setItemAnimator(null);
        // Each time the list reaches its end, the next page is requested, unless the last page
        // came back empty.
        frameListRecyclerView.addOnScrollListener(new EndlessOnScrollListener() {
            public void onScrolledToEnd() {
                if (hasMoreContents) {
                    fetchEffectsList2(false);
                }
            }
        });

        // When AdsGoogle.isvpn returns true, no first load starts here; a tab switch, or a
        // reconnect while the list is empty, can still load it later.
        if(!AdsGoogle.getInstance().isvpn(ActivityListofVideo.this))
        {
            fetchEffectsList(true);
        }


    }


    public void setProgressView() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    public void hiderProgressView() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Appends the next page of the current tab. The offset is the adapter's item count, or null
     * when the list is empty, with a page size of 10; after two full pages, for example, 20 is
     * sent. Offline with an empty list, the no-internet view shows; offline with items, those
     * items are kept as they are.
     */
    public void fetchEffectsList2(boolean shouldShowProgress) {

        if (Utils.isConnectingToInternet(this)) {
            if (!isFetching) {
                // The spinner shows when the caller asks for it, or when nothing is on screen yet.
                if (shouldShowProgress || this.homeAdapterMagicVideoList.getItemCount() == 0) {
                    setProgressView();
                }
                isFetching = true;
                // The tab asked for; if the user switches tabs meanwhile, the answer is dropped
                // and the new tab's first page is fetched.
                final int requestedType = this.listType;
                // The last argument is sent as null. The call is asynchronous, and isFetching
                // stays true until one of the callbacks below runs.
                VideoStatusClient.getClient().create(VideoStatusService.class).
                        getEffectsList(ApiKey(), this.homeAdapterMagicVideoList.getItemCount() != 0 ? this.homeAdapterMagicVideoList.getItemCount() : null, 10, this.listType, null).enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    public void onResponse(Call<ResponseData<List<EffectClass>>> call, retrofit2.Response<ResponseData<List<EffectClass>>> response) {
                        try {
                            // The spinner and the guard are reset before any check, so neither a
                            // dropped reply nor a failed one leaves the screen stuck loading.
                            hiderProgressView();
                            isFetching = false;
                            if (requestedType != listType) {
                                fetchEffectsList(true);
                                return;
                            }
                            if (response.isSuccessful()) {
                                if (frameListRecyclerView.getVisibility() == View.GONE) {
                                    frameListRecyclerView.setVisibility(View.VISIBLE);
                                    noInternetLayout.setVisibility(View.GONE);
                                }

                                // An empty page ends paging for this tab; its empty list is still
                                // handed to the adapter.
                                hasMoreContents = !response.body().getData().isEmpty();
                                effectList = response.body().getData();
                                homeAdapterMagicVideoList.addToVideoList(effectList);


                            }
                        } catch (Exception e) {
                            // A missing body or missing data on a successful reply throws, and the
                            // exception is only printed; isFetching was already reset above.
                            e.printStackTrace();
                        }
                    }

                    // On failure nothing new is shown. The next scroll to the end retries, and if
                    // the tab changed meanwhile, that tab's first page is loaded.
                    public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                        hiderProgressView();
                        isFetching = false;
                        if (requestedType != listType) {
                            fetchEffectsList(true);
                        }
                    }
                });
            }
        } else if (this.homeAdapterMagicVideoList.getItemCount() <= 0) {
            // Without a connection, the no-internet view replaces the grid only when there is
            // nothing to show.
            frameListRecyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Loads the selected tab's first page, shuffles it and replaces the list. This runs on the
     * first load, on a tab switch and on reconnect.
     */
    public void fetchEffectsList(boolean shouldShowProgress) {

        if (Utils.isConnectingToInternet(this)) {
            if (!isFetching) {
                if (shouldShowProgress || this.homeAdapterMagicVideoList.getItemCount() == 0) {
                    setProgressView();
                }
                isFetching = true;
                final int requestedType = this.listType;
                // Sends a null offset, unlike fetchEffectsList2, with the same page size of 10.
                VideoStatusClient.getClient().create(VideoStatusService.class).
                        getEffectsList(ApiKey(), null, 10, this.listType, null).enqueue(new Callback<ResponseData<List<EffectClass>>>() {
                    public void onResponse(Call<ResponseData<List<EffectClass>>> call, retrofit2.Response<ResponseData<List<EffectClass>>> response) {
                        try {
                            hiderProgressView();
                            isFetching = false;
                            // A tab switched while this was under way fetches the new tab instead.
                            if (requestedType != listType) {
                                fetchEffectsList(true);
                                return;
                            }
                            if (response.isSuccessful()) {
                                if (frameListRecyclerView.getVisibility() == View.GONE) {
                                    frameListRecyclerView.setVisibility(View.VISIBLE);
                                    noInternetLayout.setVisibility(View.GONE);
                                }
                                // hasMoreContents is reset from this page, so paging resumes on a
                                // tab that had earlier run out.
                                boolean hasContents = !response.body().getData().isEmpty();
                                hasMoreContents = hasContents;
                                effectList = response.body().getData();

                                // Shuffles the returned page in place, so its order differs on
                                // each load; pages appended later by fetchEffectsList2 are not
                                // shuffled.
                                Collections.shuffle(effectList);

                                // The page replaces the list, an empty one too, so a tab with
                                // nothing shows nothing of the other tab.
                                if (hasContents) {
                                    homeAdapterMagicVideoList.replaceVideoList(effectList);
                                    // On the first successful load while the screen is in the
                                    // foreground, one interstitial is requested, and AdsShow drops
                                    // to 0 first so later reloads request none. If the screen was
                                    // paused during the load, the request waits for a later
                                    // first-page load.
                                    if(AdsShow==1 && IsActivity)
                                    {
                                        AdsShow=0;
                                        FBNewAds.getInstance().loadintertialads(ActivityListofVideo.this, new FBNewAds.MyCallback1() {
                                            @Override
                                            public void callbackCall1() {

                                            }
                                        });
                                    }
                                } else {
                                    homeAdapterMagicVideoList.replaceVideoList(effectList);
                                    if(AdsShow==1 && IsActivity)
                                    {
                                        AdsShow=0;
                                        FBNewAds.getInstance().loadintertialads(ActivityListofVideo.this, new FBNewAds.MyCallback1() {
                                            @Override
                                            public void callbackCall1() {

                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the list on screen is kept, and a tab switched during the request
                    // gets its first page loaded.
                    public void onFailure(Call<ResponseData<List<EffectClass>>> call, Throwable t) {
                        hiderProgressView();
                        isFetching = false;
                        if (requestedType != listType) {
                            fetchEffectsList(true);
                        }
                    }
                });
            }
        } else if (this.homeAdapterMagicVideoList.getItemCount() <= 0) {
            frameListRecyclerView.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reloads only when the connection returns and the list is empty, for example after the first
     * load found no connection. A list that already has items is not reloaded.
     */
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected && homeAdapterMagicVideoList != null && homeAdapterMagicVideoList.getItemCount() == 0) {
            fetchEffectsList(true);
        }
    }


    /**
     * Writes the watermark drawable as a PNG file named by the app_mark string in the data
     * directory, only when that file does not exist yet.
     */
    public void addAppImageToDirectory() {
        String watermarkPath = Utils.getDataDirectoryPath(this) + getString(R.string.app_mark);
        if (!new File(watermarkPath).exists()) {
            // Scaled without filtering to exactly 100 by 100 pixels, whatever the size of the
            // source image.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.appwatermark), 100, 100, false);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(watermarkPath);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void onBackPressed() {
        finish();
    }
}
