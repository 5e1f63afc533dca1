/*
 * Shows a two-column grid of short videos, fetched with GET requests to the address returned by
 * the native Tiktik method with an "x-app-version" header, and loads numbered pages as the user
 * scrolls. GetVideo shows a blocking dialog, refills and shuffles the static arrayVideo from the
 * "feeds" array, and on its first success builds the adapter and an endless scroll listener. That
 * listener raises page and calls GetVideoMore, which sends page as a query parameter and appends
 * the results. Both methods retry on failure while the shared failcounts stays below 5, and any
 * successful response resets it to 0. Each item is marked liked when its download address matches
 * one in the stored "MyFave" list, ignoring case.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JanmashtamiTiktik extends Fragment {

    Activity activity;
    /**
     * Static, so every instance of this fragment shares this list. It is passed to the adapter,
     * and the adapter is notified after each change made here.
     */
    public static ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    EndlessRecyclerViewScrollListener endlessRecyclerViewScrollListener;
    RecyclerView rvVideo;
   JanmashtamiVideoAdapter shortVideoAdapterTikTok;
    ProgressBar aviLoadMOre;
    /**
     * Sent as the "page" parameter by GetVideoMore. A full reload resets it to 0, so the first
     * scroll to the end raises it to 1 and requests page=1.
     */
    int page = 0;
    /**
     * A single counter shared by both load paths, so failures in one path use up retries for the
     * other.
     */
    int failcounts = 0;
    /**
     * Gates onLoadMore. It is set after each successful load-more from whether that response had
     * any items.
     */
    boolean isPageNext = true;
    int failcount = 0;
    /**
     * The first load's dialog, dismissed when the fragment is destroyed before its answer comes.
     */
    ProgressDialog loadingDialog;
    /**
     * Gives the endpoint address for both GET requests. It needs the library loaded by the static
     * block below.
     */
    public  native String Tiktik();
    static {
        System.loadLibrary("native-lib");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        View view = View.inflate(getContext(), R.layout.frg_popular_magic,null);
        activity = getActivity();
        rvVideo = view.findViewById(R.id.rvVideo);
        aviLoadMOre = view.findViewById(R.id.pbLoadMore);

        // When this is skipped, no adapter or scroll listener is set, so nothing loads for this
        // view.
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

    /**
     * Performs a full reload. On success the static list is replaced, and the first success for a
     * view wires up the adapter and paging.
     */
    public void GetVideo()
    {
        System.gc();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingDialog = progressDialog;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50000);
        // Sent on every request from this client, including the load-more requests.
        client.addHeader("x-app-version", "10020");
        // No query parameters are sent, so the first batch is whatever the endpoint returns
        // without a page value.
        client.get(Tiktik(), new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.e("response", "no");
                progressDialog.dismiss();
                // Retry up to five times before giving up
                failcounts++;
                // The counter reaches 5 on the fifth failure in a row, so at most five requests
                // are made before loading stops; none once the fragment has left its activity.
                if (failcounts<5 && isAdded())
                {
                    page++;
                    GetVideo();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                // An empty body closes the dialog but leaves failcounts, page and the list
                // unchanged.
                progressDialog.dismiss();
                if(responseString!=null && !responseString.equals(""))
                {

                    try
                    {
                        arrayVideo.clear();
                        // Resetting here means that after three failures and then a success, a
                        // later load-more again gets up to five attempts.
                        failcounts = 0;
                        page = 0;
                        JSONObject videoData = new JSONObject(responseString);
                        SharedPreferences likeDislike = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        ArrayList<Videoitem> list = gson.fromJson(likeDislike.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
                        }.getType());

                        if(list == null)
                        {
                            list = new ArrayList<>();
                        }
                        // Expects {"feeds":[...]}, where each element has "thumbnail",
                        // "download_url" and "owner_name", and optionally "owner_avatar". A
                        // missing required key throws, ending the loop with only the earlier items
                        // kept.
                        JSONArray videoArray = videoData.getJSONArray("feeds");
                        for (int index=0; index<videoArray.length(); index++)
                        {
                            JSONObject obj = videoArray.getJSONObject(index);
                            Videoitem video = new Videoitem();
                            video.setImage(obj.getString("thumbnail"));
                            video.setVideo(obj.getString("download_url"));
                            // Uses the thumbnail as the user image when no avatar is given.
                            if(obj.has("owner_avatar"))
                            {
                                video.setUserimage(obj.getString("owner_avatar"));
                            }else
                            {
                                video.setUserimage(obj.getString("thumbnail"));
                            }

                            video.setUser(obj.getString("owner_name"));
                            // Marks videos already saved as favourites
                            boolean likevidero=false;
                            // The scan does not stop at the first match. For example, 20 items
                            // against 10 favourites make 200 comparisons.
                            for (int vd=0; vd<list.size(); vd++)
                            {
                                if(list.get(vd).getVideo().equalsIgnoreCase(video.getVideo()))
                                {
                                    likevidero = true;
                                }
                            }
                            if (likevidero)
                            {
                                video.setLike(true);
                            }else
                            {
                                video.setLike(false);
                            }
                            arrayVideo.add(video);
                        }
                        // Shuffles on every full reload, so the display order differs from the
                        // response order.
                        Collections.shuffle(arrayVideo);

                        // Adapter and listener are built once for each view. Later reloads reuse
                        // them and only notify.
                        if(rvVideo.getAdapter()==null)
                        {
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
                            rvVideo.setLayoutManager(gridLayoutManager);

                            shortVideoAdapterTikTok = new JanmashtamiVideoAdapter(activity, arrayVideo);
                            rvVideo.setAdapter(shortVideoAdapterTikTok);


                            endlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager)
                            {
                                @Override
                                public void onLoadMore(int nextPage, int totalItemsCount, RecyclerView view)
                                {
                                    // Raising page before the call means the request asks for the
                                    // next page number. It stops once a load-more returns no
                                    // items.
                                    if(isPageNext)
                                    {
                                        page++;
                                        GetVideoMore();
                                    }

                                }

                            };
                            rvVideo.addOnScrollListener(endlessRecyclerViewScrollListener);
                        }else
                        {
                            // A reload with the adapter already present only needs a notify,
                            // because the adapter shows the same static list.
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }


                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        // The adapter may not exist yet if the very first parse failed.
                        if(shortVideoAdapterTikTok!=null)
                        {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                    }

                }
            }

        });
    }

    /**
     * Fetches the page held in page and appends its items. It uses the small progress bar instead
     * of a dialog.
     */
    public void GetVideoMore()
    {
        System.gc();
        aviLoadMOre.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setResponseTimeout(50000);
        RequestParams params = new RequestParams();
        // The current page value is read when the request is built, so the increment in onLoadMore
        // must happen before this call.
        params.put("page", page);
        client.addHeader("x-app-version", "10020");
        client.get(Tiktik(), params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.e("response", "no");
                aviLoadMOre.setVisibility(View.GONE);
                failcounts++;
                // Example: starting from 0, five failures in a row make five requests and then
                // stop. isPageNext is still true, so the next onLoadMore raises page and requests
                // the following number. With failcounts now 5, that request gets no retry if it
                // fails.
                if (failcounts<5)
                {
                    // A failed load-more asks for the same page again, keeping the pages already
                    // loaded.
                    GetVideoMore();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                aviLoadMOre.setVisibility(View.GONE);
                // An empty body only hides the bar, with failcounts and isPageNext unchanged.
                if(responseString!=null && !responseString.equals(""))
                {
                    try
                    {
                        // Any successful, non-empty response restores the full retry allowance for
                        // both load paths.
                        failcounts = 0;
                        JSONObject videoData = new JSONObject(responseString);
                        SharedPreferences likeDislike = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        ArrayList<Videoitem> list = gson.fromJson(likeDislike.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
                        }.getType());

                        if(list == null)
                        {
                            list = new ArrayList<>();
                        }
                        JSONArray videoArray = videoData.getJSONArray("feeds");

                        for (int index=0; index<videoArray.length(); index++)
                        {
                            JSONObject obj = videoArray.getJSONObject(index);
                            Videoitem video = new Videoitem();
                            video.setImage(obj.getString("thumbnail"));
                            video.setVideo(obj.getString("download_url"));
                            if(obj.has("owner_avatar"))
                            {
                                video.setUserimage(obj.getString("owner_avatar"));
                            }else
                            {
                                video.setUserimage(obj.getString("thumbnail"));
                            }

                            video.setUser(obj.getString("owner_name"));

                            boolean likevidero=false;
                            for (int vd=0; vd<list.size(); vd++)
                            {
                                if(list.get(vd).getVideo().equalsIgnoreCase(video.getVideo()))
                                {
                                    likevidero = true;
                                }
                            }
                            if (likevidero)
                            {
                                video.setLike(true);
                            }else
                            {
                                video.setLike(false);
                            }
                            // Appended without shuffling and without checking against items
                            // already in the list.
                            arrayVideo.add(video);
                        }
                        // Set after the loop, so a parse exception inside the loop leaves
                        // isPageNext as it was.
                        if (videoArray.length()>0)
                        {
                            isPageNext = true;
                        }else
                        {
                            isPageNext = false;
                        }

                        if(shortVideoAdapterTikTok!=null)
                        {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        // Notifies even after a partial parse, so items added before the exception
                        // are shown.
                        if(shortVideoAdapterTikTok!=null)
                        {
                            shortVideoAdapterTikTok.notifyDataSetChanged();
                        }
                    }

                }
            }

        });
    }
}
