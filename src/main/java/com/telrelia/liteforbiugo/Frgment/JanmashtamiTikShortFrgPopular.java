/*
 * Shows a two-column grid of short videos, fetched with JSON POST requests to the address returned
 * by the native TiktokPopular method, and appends more videos as the user scrolls. onCreateView
 * binds the views and calls GetVideo unless AdsGoogle reports a VPN. GetVideo shows a blocking
 * dialog, refills and shuffles the static arrayVideo, and on its first success builds the adapter
 * and an endless scroll listener. That listener calls GetVideoMore, which sends the same request
 * body, appends to the same list and turns paging off when a response has no items. Each item is
 * marked liked when its video address matches one in the stored "MyFave" list, ignoring case.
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
import com.loopj.android.http.TextHttpResponseHandler;
import com.telrelia.liteforbiugo.Ads.AdsGoogle;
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

public class JanmashtamiTikShortFrgPopular extends Fragment
{


    Activity activity;
    /**
     * Static, so every instance of this fragment fills and reads the same list. It is passed to
     * the adapter, and notifyDataSetChanged is called after each change made here.
     */
    public static ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    RecyclerView rvVideo;
   JanmashtamiVideoAdapter shortVideoAdapterTikTok;


    ProgressBar aviLoadMOre;
    int page = 0;
    int failcounts = 0;
    /**
     * Gates onLoadMore. It starts true so the first scroll to the end loads more. Only
     * GetVideoMore changes it.
     */
    boolean isPageNext = true;
    int failcount = 0;
    /**
     * The first load's dialog, dismissed when the fragment is destroyed before its answer comes.
     */
    ProgressDialog loadingDialog;
    /**
     * Gives the endpoint address used by both POST requests. The static block below must have
     * loaded "native-lib" before this is called.
     */
    public  native String TiktokPopular();
    static {
        // Runs once, when the class is initialised. If the library cannot be found, loading the
        // class throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the view is not attached here; the fragment framework adds
        // the returned view to the container.
        View view = View.inflate(getContext(), R.layout.frg_popular_magic,null);
        // Kept for the request code and callbacks, which use it as their Context.
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);
        aviLoadMOre = view.findViewById(R.id.pbLoadMore);
        // When this is skipped, no adapter or scroll listener is ever set, so the grid stays empty
        // and GetVideoMore can never run for this view.
        if (!AdsGoogle.getInstance().isvpn(getActivity())) {
            GetVideo();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the dialog from the latest GetVideo call is stored here. An earlier dialog is
        // closed only by its own callback.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Performs a full reload. On success the static list is replaced, and the first success for a
     * view also wires up the adapter and paging.
     */
    public void GetVideo() {
        System.gc();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close it. The callbacks below or onDestroy must
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingDialog = progressDialog;
        AsyncHttpClient client = new AsyncHttpClient();
        // The response timeout is in milliseconds, so each request waits up to fifty seconds.
        client.setResponseTimeout(50000);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("UserId", Context.MODE_PRIVATE);
        // The second argument of each getString is the value used when that key has never been
        // stored.
        String userid = sharedPreferences.getString("Id","YOUR_USER_ID");
        String securce = sharedPreferences.getString("secret","YOUR_PASS_CODE");
        String deviceId = sharedPreferences.getString("deviceId","9754074ssdsdddsdsd");
        // The stored strings are spliced into the text as they are. The JSONObject round trip
        // below re-serialises the text before it is sent.
        String japJson = "{\"appVersion\":52,\"bn\":\"broker1\",\"client\":\"android\",\"deviceId\":\""+deviceId+"\",\"message\":{\"adData\":{\"adsShown\":0,\"firstFeed\":false},\"lang\":Hindi,\"playEvents\":[],\"r\":\"VideoFeed_Prefetch\"},\"passCode\":\""+securce+"\",\"resTopic\":\"response/user_YOUR_USER_ID_YOUR_TOPIC_KEY\",\"userId\":\""+userid+"\"}";
        StringEntity entity = null;
        try {
            // If parsing or encoding throws, entity stays null and is still passed to post below.
            JSONObject data1 = new JSONObject(japJson);
            entity = new StringEntity(data1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.post(activity,TiktokPopular(), entity, "application/json",new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("response","no");
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                progressDialog.dismiss();
                // An empty body closes the dialog and leaves arrayVideo as it was.
                if (responseString == null || responseString.equals("")) {
                    return ;
                }
                try {
                    // Cleared before parsing. A response that fails part-way leaves only the items
                    // added so far, and the catch below tells the adapter of the change.
                    arrayVideo.clear();
                    JSONObject videoData = new JSONObject(responseString);
                    // Expects {"payload":{"d":[...]}}, where each element has string fields "b",
                    // "v" and "n". A missing key throws JSONException, which the catch below
                    // handles.
                    JSONArray videoArray = videoData.getJSONObject("payload").getJSONArray("d");
                    // If the fragment has been detached by now, getActivity() returns null. The
                    // exception is caught below, after the list has already been cleared.
                    SharedPreferences likeDislike = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    // Gson returns null for an empty string, so with no saved favourites the check
                    // below swaps in an empty list.
                    ArrayList<Videoitem> list = gson.fromJson(likeDislike.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
                    }.getType());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    for (int index = 0; index < videoArray.length(); index++) {
                        JSONObject obj = videoArray.getJSONObject(index);
                        Videoitem video = new Videoitem();
                        video.setImage(obj.getString("b"));
                        video.setVideo(obj.getString("v"));
                        // The same "b" field is used for both the thumbnail and the user image.
                        video.setUserimage(obj.getString("b"));
                        video.setUser(obj.getString("n"));
                        // Marks videos already saved as favourites
                        boolean likevidero = false;
                        // The scan does not stop at the first match. For example, 20 items checked
                        // against 10 favourites make 200 comparisons.
                        for (int vd = 0; vd < list.size(); vd++) {
                            if (list.get(vd).getVideo().equalsIgnoreCase(video.getVideo())) {
                                likevidero = true;
                            }
                        }
                        if (likevidero) {
                            video.setLike(true);
                        } else {
                            video.setLike(false);
                        }
                        arrayVideo.add(video);
                    }
                    // Shuffles the whole list on every full reload, so the display order differs
                    // from the response order.
                    Collections.shuffle(arrayVideo);

                    // The adapter and scroll listener are created only once for each view. A second
                    // GetVideo() only notifies, so no duplicate listeners are added.
                    if (rvVideo.getAdapter() == null) {
                        // Two columns per row.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                        rvVideo.setLayoutManager(gridLayoutManager);
                        shortVideoAdapterTikTok = new JanmashtamiVideoAdapter(activity, arrayVideo);
                        rvVideo.setAdapter(shortVideoAdapterTikTok);
                        endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                            @Override
                            public void onLoadMore(int nextPage, int totalItemsCount, RecyclerView view) {
                                // Once a load-more returns no items, this stays false and further
                                // scrolling triggers nothing.
                                if (isPageNext) {
                                    page++;
                                    GetVideoMore();
                                }
                            }
                        };
                        rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);
                        // Returning here skips notifyDataSetChanged, because the new adapter was
                        // built from the already-filled list.
                        return;
                    }
                    shortVideoAdapterTikTok.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (shortVideoAdapterTikTok != null) {
                        shortVideoAdapterTikTok.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the next batch without a dialog, showing the small progress bar instead. It is reached
     * only from the scroll listener created together with the adapter.
     */
    public void GetVideoMore() {
        System.gc();
        aviLoadMOre.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50000);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("UserId", Context.MODE_PRIVATE);
        String userid = sharedPreferences.getString("Id","YOUR_USER_ID");
        String securce = sharedPreferences.getString("secret","YOUR_PASS_CODE");
        String deviceId = sharedPreferences.getString("deviceId","9754074ssdsdddsdsd");
        String japJson = "{\"appVersion\":52,\"bn\":\"broker1\",\"client\":\"android\",\"deviceId\":\""+deviceId+"\",\"message\":{\"adData\":{\"adsShown\":0,\"firstFeed\":false},\"lang\":Hindi,\"playEvents\":[],\"r\":\"VideoFeed_Prefetch\"},\"passCode\":\""+securce+"\",\"resTopic\":\"response/user_YOUR_USER_ID_YOUR_TOPIC_KEY\",\"userId\":\""+userid+"\"}";
        StringEntity entity = null;
        try {
            JSONObject data1 = new JSONObject(japJson);
            entity = new StringEntity(data1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.post(activity,TiktokPopular(), entity, "application/json",new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.e("response", "no");
                aviLoadMOre.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                aviLoadMOre.setVisibility(View.GONE);
                // An empty body only hides the bar. isPageNext keeps its value, so the next
                // onLoadMore tries again.
                if (res != null && !res.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        SharedPreferences likeDislike = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        ArrayList<Videoitem> list = gson.fromJson(likeDislike.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        JSONArray videoArraya = jsonObject.getJSONObject("payload").getJSONArray("d");
                        // An empty "d" array sets isPageNext to false. Nothing in this class sets
                        // it back to true, because this method only runs while it is true. Paging
                        // therefore stops for this instance.
                        if (videoArraya.length() > 0) {
                            isPageNext = true;
                        } else {
                            isPageNext = false;
                        }
                        for (int index = 0; index < videoArraya.length(); index++) {
                            JSONObject obj = videoArraya.getJSONObject(index);
                            Videoitem video = new Videoitem();
                            video.setImage(obj.getString("b"));
                            video.setVideo(obj.getString("v"));
                            video.setUserimage(obj.getString("b"));
                            video.setUser(obj.getString("n"));
                            boolean likevidero = false;
                            for (int vd = 0; vd < list.size(); vd++) {
                                if (list.get(vd).getVideo().equalsIgnoreCase(video.getVideo())) {
                                    likevidero = true;
                                }
                            }
                            if (likevidero) {
                                video.setLike(true);
                            } else {
                                video.setLike(false);
                            }
                            // New items are appended to the end without shuffling and without
                            // checking against items already in the list.
                            arrayVideo.add(video);
                        }

                        // Not null-checked, because the listener that leads here is only created
                        // after the adapter is set.
                        shortVideoAdapterTikTok.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Notifies even after a partial parse, so items added before the exception
                        // still appear.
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
