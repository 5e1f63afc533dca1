/*
 * Loads a two-column grid of videos from the address returned by the native method FunnyVideo and
 * marks each video the user has liked. GetVideo does the first load behind a blocking dialog: it
 * replaces the contents of the static arrayVideo, shuffles it, and creates the grid, adapter and
 * scroll listener if they don't exist yet. Scrolling near the end then calls GetVideoMore, which
 * asks for the next page and appends the results to the same list. Both loaders share page,
 * failcounts and isPageNext. A successful first load resets page to 0, and an empty later page
 * stops further loading.
 */
package com.telrelia.liteforbiugo.Frgment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
import com.telrelia.liteforbiugo.BiugoAdapter.JanmashtamiVideoAdapter;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.model.Videoitem;
import com.telrelia.liteforbiugo.utils.EndlessRecyclerViewScrollListener;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JanmashtamiFuunyVideo extends Fragment {

    /**
     * Page number sent by GetVideoMore. GetVideo sends no page, but it raises this value on each
     * failure and resets it to 0 on success.
     */
    int page = 0;
    RecyclerView rvVideo;
    ProgressBar aviLoadMOre;
    Activity activity;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    /**
     * Static, so every instance of this fragment shares one list, and the clear in GetVideo
     * empties it for all of them.
     */
    public static ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    JanmashtamiVideoAdapter shortVideoAdapterTikTok;
    /**
     * failcounts counts failed requests in a row across both loaders and returns to 0 on any
     * successful response with a body.
     */
    int failcounts = 0, failcount = 0;
    /**
     * Cleared when a later page comes back with no items. After that, onLoadMore requests nothing
     * more.
     */
    boolean isPageNext = true;
    /**
     * The first load's dialog, dismissed when the fragment is destroyed before its answer comes.
     */
    ProgressDialog loadingDialog;


    static {
        // Loads the native library that backs FunnyVideo. It runs once, when the class is first
        // used, so it runs before any request can be made.
        System.loadLibrary("native-lib");
    }

    public JanmashtamiFuunyVideo() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.frg_popular_magic, null);
        activity = getActivity();

        rvVideo = view.findViewById(R.id.rvVideo);
        aviLoadMOre = view.findViewById(R.id.pbLoadMore);

        // No request runs when AdsGoogle's isvpn returns true, which leaves the grid empty.
        if (!AdsGoogle.getInstance().isvpn(getActivity())) {
            GetVideo();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public void GetVideo() {
        System.gc();
        // The dialog is not cancelable, so the screen stays blocked until this request's success
        // or failure dismisses it, or until onDestroy does. Each retry shows a new dialog, and
        // loadingDialog holds the latest one.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingDialog = progressDialog;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50000);
        client.get(FunnyVideo(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("response", "no");
                progressDialog.dismiss();
                failcounts++;

                // Retries while fewer than 5 failures have occurred, so at most 5 requests are
                // made before giving up; none once the fragment has left its activity.
                if (failcounts < 5 && isAdded()) {
                    // GetVideo itself sends no page, and a later success sets page back to 0. For
                    // example, two failures followed by a success leave page at 0.
                    page = page + 1;
                    GetVideo();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();

                try {
                    // A null or empty body is ignored: the list, the counters and the grid stay as
                    // they were.
                    if (responseString != null && !responseString.equals("")) {
                        arrayVideo.clear();

                        failcounts = 0;
                        page = 0;
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Liked videos are stored under "MyFave" in the "Like" preferences as a
                        // Gson list of Videoitem. A missing key yields "", which Gson turns into
                        // null; that case is handled just below.
                        SharedPreferences preferences = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        String json = preferences.getString("MyFave", "");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Videoitem>>() {
                        }.getType();
                        ArrayList<Videoitem> arrayLike = gson.fromJson(json, type);
                        if (arrayLike == null) {
                            arrayLike = new ArrayList<Videoitem>();
                        }
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject jobjectCat = jArray.getJSONObject(x);

                            Videoitem videoitem = new Videoitem();
                            // Each entry's "url" fills the image, video and user image alike, and
                            // its "title" becomes the user. getString throws if either key is
                            // missing, which ends the loop with only the items added so far.
                            videoitem.setImage(jobjectCat.getString("url"));
                            videoitem.setVideo(jobjectCat.getString("url"));
                            videoitem.setUserimage(jobjectCat.getString("url"));
                            videoitem.setUser(jobjectCat.getString("title"));

                            boolean isLike = false;
                            // A video counts as liked when any stored favourite has the same video
                            // URL, ignoring case. For example, a stored "A.mp4" matches an
                            // incoming "a.mp4".
                            for (int j = 0; j < arrayLike.size(); j++) {
                                if (arrayLike.get(j).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
                                    isLike = true;
                                }
                            }
                            if (isLike) {
                                videoitem.setLike(true);
                            } else {
                                videoitem.setLike(false);
                            }
                            arrayVideo.add(videoitem);
                        }
                        // Shuffled in place, so the first page appears in a new order after every
                        // successful load.
                        Collections.shuffle(arrayVideo);
                        // The layout manager, adapter and scroll listener are created once for each
                        // view. Later first loads only notify the existing adapter.
                        if (rvVideo.getAdapter() == null) {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                            rvVideo.setLayoutManager(gridLayoutManager);
                            shortVideoAdapterTikTok = new JanmashtamiVideoAdapter(activity, arrayVideo);
                            rvVideo.setAdapter(shortVideoAdapterTikTok);


                            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                    if (isPageNext) {
                                        // The listener's own page argument is ignored. Instead,
                                        // the fragment's page is raised and sent, so after a fresh
                                        // first load the first scroll asks for page 1.
                                        JanmashtamiFuunyVideo.this.page = JanmashtamiFuunyVideo.this.page + 1;

                                        GetVideoMore();
                                    }
                                }
                            };
                            rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);
                        } else {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A parse error leaves arrayVideo holding the entries added before it,
                    // unshuffled. If an adapter exists, it is notified so those entries appear.
                    e.printStackTrace();
                    if (shortVideoAdapterTikTok != null) {
                        shortVideoAdapterTikTok.notifyDataSetChanged();
                    }
                }


            }
        });
    }
    public void GetVideoMore() {
        System.gc();
        // Unlike GetVideo, this shows only the small progress bar, so the already loaded grid
        // stays usable during the request.
        aviLoadMOre.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50000);
        RequestParams params = new RequestParams();
        // page is read when the request is built, so it carries the value just raised by
        // onLoadMore.
        params.put("page", page);
        client.get(FunnyVideo(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("response", "no");
                aviLoadMOre.setVisibility(View.GONE);

                failcounts++;

                if (failcounts < 5) {
                    // This failure path shares failcounts with GetVideo and asks for the same page
                    // again, keeping the pages already loaded.
                    GetVideoMore();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                aviLoadMOre.setVisibility(View.GONE);
                try {
                    if (responseString != null && !responseString.equals("")) {

                        // Unlike GetVideo, this keeps the existing entries and page, and appends
                        // the new items in server order without shuffling.
                        failcounts = 0;
                        JSONObject jsonObject = new JSONObject(responseString);
                        SharedPreferences preferences = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        String json = preferences.getString("MyFave", "");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Videoitem>>() {
                        }.getType();
                        ArrayList<Videoitem> arrayLike = gson.fromJson(json, type);
                        if (arrayLike == null) {
                            arrayLike = new ArrayList<Videoitem>();
                        }
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        // Items are parsed and checked against the favourites exactly as in
                        // GetVideo.
                        for (int x = 0; x < jArray.length(); x++) {
                            JSONObject jobjectCat = jArray.getJSONObject(x);

                            Videoitem videoitem = new Videoitem();
                            videoitem.setImage(jobjectCat.getString("url"));
                            videoitem.setVideo(jobjectCat.getString("url"));
                            videoitem.setUserimage(jobjectCat.getString("url"));
                            videoitem.setUser(jobjectCat.getString("title"));

                            boolean isLike = false;
                            for (int j = 0; j < arrayLike.size(); j++) {
                                if (arrayLike.get(j).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
                                    isLike = true;
                                }
                            }
                            if (isLike) {
                                videoitem.setLike(true);
                            } else {
                                videoitem.setLike(false);
                            }
                            arrayVideo.add(videoitem);
                        }

                        // An empty page turns further loading off, and any non-empty page turns it
                        // back on.
                        if (jArray.length() > 0) {
                            isPageNext = true;
                        } else {
                            isPageNext = false;
                        }
                        if (shortVideoAdapterTikTok != null) {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (shortVideoAdapterTikTok != null) {
                        shortVideoAdapterTikTok.notifyDataSetChanged();
                    }
                }


            }
        });
    }




    /**
     * Implemented in the native library loaded above. Its result is the address that both GetVideo
     * and GetVideoMore request.
     */
    public native String FunnyVideo();

}
