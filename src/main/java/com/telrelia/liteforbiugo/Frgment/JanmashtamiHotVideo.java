/*
 * Shows a two-column grid of videos from a remote feed and keeps extending it as the user scrolls.
 * GetVideo runs from onCreateView behind a blocking dialog, replaces arrayVideo with the parsed
 * and shuffled first batch, and on the first answer for a view builds the adapter and an
 * endless-scroll listener. That listener calls GetVideoMore, which appends further batches to the
 * same list. Both loads post the same JSON body built from stored user values and mark items found
 * in the stored favourites as liked. IsActivity follows pause and resume and gates the single
 * interstitial ad.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telrelia.liteforbiugo.Ads.FBNewAds;
import com.telrelia.liteforbiugo.BiugoAdapter.JanmashtamiVideoAdapter;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.model.Videoitem;
import com.telrelia.liteforbiugo.utils.EndlessRecyclerViewScrollListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JanmashtamiHotVideo extends Fragment {
    RecyclerView rvVideo;
    Activity activity;
    ProgressBar aviLoadMOre;
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    JanmashtamiVideoAdapter shortVideoAdapterTikTok;
    /**
     * Incremented by the scroll listener just before each GetVideoMore call; GetVideo does not
     * reset it.
     */
    int page = 0;
    /**
     * The same instance backs the adapter: GetVideo clears and refills it, GetVideoMore appends to
     * it, and the grid shows changes only after notifyDataSetChanged.
     */
    ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    int failcount = 0;
    int failcounts = 0;
    /**
     * Set by GetVideoMore from whether the last batch had any items; while false, the scroll
     * listener stops asking for more.
     */
    boolean isPageNext = true;
    /**
     * Stays 1 until a successful first load arrives while the fragment is resumed, then drops to
     * 0, so this instance requests the interstitial at most once.
     */
    public int AdsShow = 1;

    /**
     * Starts true, becomes false in onPause and onDestroy and true again in onResume; checked
     * before the ad request so no ad is started while not resumed.
     */
    public boolean IsActivity = true;

    /**
     * The first load's dialog, dismissed when the fragment is destroyed before its answer comes.
     */
    ProgressDialog loadingDialog;

    static {
        // Runs once when the class is first loaded, before any instance can call HotUrl.
        System.loadLibrary("native-lib");

    }

    // Feed endpoint URL, supplied by the native library
    public native String HotUrl();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.frg_popular_magic, null);
        activity = getActivity();
        rvVideo = v.findViewById(R.id.rvVideo);
        aviLoadMOre = v.findViewById(R.id.pbLoadMore);

        // Starts the first load each time a view is made; its answer fills the rvVideo found in
        // this view.
        GetVideo();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so a load that finishes while paused does not start the ad.
        IsActivity = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        IsActivity = true;

    }

    @Override
    public void onDestroy() {

        IsActivity = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onDestroy();

    }

    /**
     * First-page load behind a non-cancelable dialog. On success it refills arrayVideo and creates
     * the adapter and scroll listener only once for each view.
     */
    public void GetVideo() {
        // Only a hint to the runtime before the request; the load does not depend on it.
        System.gc();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingDialog = progressDialog;
        AsyncHttpClient client = new AsyncHttpClient();
        // Waits up to 50 000 ms for a response (50 * 1000).
        client.setResponseTimeout(50 * 1000);
        // Request identity values come from the "UserId" preferences; any missing key falls back
        // to the default given here.
        SharedPreferences prefs = activity.getSharedPreferences(
                "UserId", Context.MODE_PRIVATE);
        String userId = prefs.getString("Id", "YOUR_USER_ID");
        String secrt = prefs.getString("secret", "YOUR_SECRET");
        String deviceId = prefs.getString("deviceId", "YOUR_DEVICE_ID");
        SharedPreferences catprefs = activity.getSharedPreferences(
                "catposiion", Context.MODE_PRIVATE);
        int catpostion = catprefs.getInt("position", 1);
        // Left null if building the body throws, and passed to post as is.
        StringEntity stringEntity = null;
        try {
            String request = "{\"appVersion\":52,\"bn\":\"broker1\",\"client\":\"android\",\"deviceId\":\"" + deviceId + "\",\"message\":{\"adData\":{\"adsShown\":0,\"firstFeed\":false},\"lang\":Hindi,\"playEvents\":[],\"r\":\"VideoFeed_Prefetch\"},\"passCode\":\"" + secrt + "\",\"resTopic\":\"response/YOUR_RESPONSE_TOPIC\",\"userId\":\"" + userId + "\"}";
            // The user values are concatenated into the text unescaped, so a value containing a
            // quote makes this parse throw and leaves stringEntity null.
            JSONObject reqObject = new JSONObject(request);
            stringEntity = new StringEntity(reqObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The callbacks below run after this method has returned; the dialog stays up until one of
        // them dismisses it.
        client.post(activity, HotUrl(), stringEntity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("response", "no");
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();


                // A null or empty body is ignored after the dialog closes, leaving arrayVideo
                // unchanged.
                if (responseString != null && !responseString.equals("")) {
                    try {
                        // Cleared before parsing, so a failure part-way leaves only the items
                        // added so far, or none if "payload" or "d" is missing.
                        arrayVideo.clear();
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject jsonObjectpayload = jsonObject.getJSONObject("payload");
                        JSONArray jsonArray = jsonObjectpayload.getJSONArray("d");

                        // getActivity() is read when the answer arrives; if the fragment is
                        // detached by then, this call throws and the catch below handles it.
                        SharedPreferences prefs = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        String json = prefs.getString("MyFave", "");
                        // Favourites are a Gson-encoded list under "MyFave"; Gson returns null for
                        // the empty default string, which the next check turns into an empty list.
                        ArrayList<Videoitem> arrayFav = gson.fromJson(json, new TypeToken<List<Videoitem>>() {
                        }.getType());

                        if (arrayFav == null) {
                            arrayFav = new ArrayList<>();
                        }

                        // For each entry, "b" supplies both the thumbnail and the user image, "v"
                        // the video and "n" the user name; a missing key throws and leaves the
                        // loop through the catch.
                        for (int e = 0; e < jsonArray.length(); e++) {
                            JSONObject catobject = jsonArray.getJSONObject(e);


                            Videoitem videoitem = new Videoitem();
                            videoitem.setImage(catobject.getString("b"));
                            videoitem.setVideo(catobject.getString("v"));
                            videoitem.setUserimage(catobject.getString("b"));
                            videoitem.setUser(catobject.getString("n"));

                            boolean isLike = false;
                            // A linear scan with no early exit, comparing video strings while
                            // ignoring case; for example, 3 favourites against 20 items costs 60
                            // comparisons.
                            for (int k = 0; k < arrayFav.size(); k++) {
                                if (arrayFav.get(k).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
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
                        // Shuffled in place, so the first batch comes in a new order on each load;
                        // GetVideoMore appends later batches unshuffled.
                        Collections.shuffle(arrayVideo);

                        // The adapter is null only on a fresh view, since rvVideo is looked up
                        // again in each onCreateView, so the layout manager, adapter and listener
                        // are built once per view.
                        if (rvVideo.getAdapter() == null) {

                            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                            rvVideo.setLayoutManager(gridLayoutManager);
                            shortVideoAdapterTikTok = new JanmashtamiVideoAdapter(activity, arrayVideo);
                            rvVideo.setAdapter(shortVideoAdapterTikTok);
                            // The page argument of onLoadMore is not used; the fragment's own page
                            // field is advanced instead.
                            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                                @Override
                                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                                    if (isPageNext) {
                                        JanmashtamiHotVideo.this.page++;
                                        GetVideoMore();
                                    }
                                }
                            };
                            rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);

                        } else {
                            // The adapter already holds arrayVideo, so a notify is enough to show
                            // the refilled list.
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                        if (AdsShow == 1) {
                            if (IsActivity) {
                                AdsShow = 0;
                                FBNewAds.getInstance().loadintertialads(getActivity(), new FBNewAds.MyCallback1() {
                                    @Override
                                    public void callbackCall1() {

                                    }
                                });
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Still null if the first load failed before the adapter was created, so
                        // the notify is guarded.
                        if (shortVideoAdapterTikTok != null) {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Closes the dialog on this failure path too, after the superclass handling.
                progressDialog.dismiss();


            }
        });
    }

    /**
     * Loads another batch and appends it to arrayVideo while only the small progress bar shows. It
     * is called only from the scroll listener, which is created together with
     * shortVideoAdapterTikTok, so the adapter exists by then. An empty batch sets isPageNext to
     * false, which stops further calls.
     */
    public void GetVideoMore() {
        System.gc();
        // Stays visible until one of the callbacks below hides it.
        aviLoadMOre.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50 * 1000);
        SharedPreferences prefs = activity.getSharedPreferences(
                "UserId", Context.MODE_PRIVATE);
        String userId = prefs.getString("Id", "YOUR_USER_ID");
        String secrt = prefs.getString("secret", "YOUR_SECRET");
        String deviceId = prefs.getString("deviceId", "YOUR_DEVICE_ID");
        SharedPreferences catprefs = activity.getSharedPreferences(
                "catposiion", Context.MODE_PRIVATE);
        int catpostion = catprefs.getInt("position", 1);
        StringEntity stringEntity = null;
        try {
            // Built exactly as in GetVideo.
            String request = "{\"appVersion\":52,\"bn\":\"broker1\",\"client\":\"android\",\"deviceId\":\"" + deviceId + "\",\"message\":{\"adData\":{\"adsShown\":0,\"firstFeed\":false},\"lang\":Hindi,\"playEvents\":[],\"r\":\"VideoFeed_Prefetch\"},\"passCode\":\"" + secrt + "\",\"resTopic\":\"response/YOUR_RESPONSE_TOPIC\",\"userId\":\"" + userId + "\"}";
            JSONObject reqObject = new JSONObject(request);


            stringEntity = new StringEntity(reqObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        client.post(activity, HotUrl(), stringEntity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("response", "no");
                aviLoadMOre.setVisibility(View.GONE);


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                aviLoadMOre.setVisibility(View.GONE);
                if (responseString != null && !responseString.equals("")) {
                    try {

                        JSONObject jsonObject = new JSONObject(responseString);


                        // Read when the answer arrives; a detached fragment makes this throw into
                        // the catch below.
                        SharedPreferences prefs = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        String json = prefs.getString("MyFave", "");
                        ArrayList<Videoitem> arrayFav = gson.fromJson(json, new TypeToken<List<Videoitem>>() {
                        }.getType());

                        if (arrayFav == null) {
                            arrayFav = new ArrayList<>();
                        }
                        JSONObject jsonObjectpayload = jsonObject.getJSONObject("payload");
                        JSONArray jsonArray = jsonObjectpayload.getJSONArray("d");
                        // Only a non-empty batch keeps paging on; for example, a batch of 0 items
                        // sets it false and the listener stops calling.
                        if (jsonArray.length() > 0) {
                            isPageNext = true;
                        } else {
                            isPageNext = false;
                        }

                        for (int e = 0; e < jsonArray.length(); e++) {
                            JSONObject catobject = jsonArray.getJSONObject(e);

                            Videoitem videoitem = new Videoitem();
                            videoitem.setImage(catobject.getString("b"));
                            videoitem.setVideo(catobject.getString("v"));
                            videoitem.setUserimage(catobject.getString("b"));
                            videoitem.setUser(catobject.getString("n"));

                            boolean isLike = false;
                            for (int k = 0; k < arrayFav.size(); k++) {
                                if (arrayFav.get(k).getVideo().equalsIgnoreCase(videoitem.getVideo())) {
                                    isLike = true;
                                }
                            }
                            if (isLike) {
                                videoitem.setLike(true);
                            } else {
                                videoitem.setLike(false);
                            }


                            // New items go after the existing ones and are not shuffled.
                            arrayVideo.add(videoitem);
                        }
                        // Redraws the whole list, although only the new items at the end changed.
                        shortVideoAdapterTikTok.notifyDataSetChanged();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Notifies even after a parse error, because items added before the error
                        // are already in arrayVideo.
                        shortVideoAdapterTikTok.notifyDataSetChanged();
                    }

                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                aviLoadMOre.setVisibility(View.GONE);


            }
        });
    }


}
