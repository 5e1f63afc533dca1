/*
 * Lists the videos stored as favourites in a two-column grid and lets the user open one in the
 * player or remove it. onCreateView reads the Gson-encoded list under "MyFave" in the "Like"
 * preferences into arrayVideo and reverses it, and the inner adapter works on that same list.
 * Removing a like edits both the stored list and arrayVideo, writes the stored list back at once,
 * and switches the empty-state text.
 */
package com.telrelia.liteforbiugo.Frgment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityJanmashtamiTikShortPlayer;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.model.Videoitem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JanmashtamiTikShortFrgLike extends Fragment {
    Activity activity;
    LinearLayout rl_adview;
    RecyclerView rvVideo;
    TextView tvError;
    VideoAppAdapter videoAppAdapter;
    /**
     * The adapter holds this same instance as itemsList, so a removal here shows in the grid after
     * notifyDataSetChanged.
     */
    public ArrayList<Videoitem> arrayVideo = new ArrayList<>();
    int page = 0;
    boolean isPageNext = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.frg_fav_magic, null);

        activity = getActivity();
        rvVideo = v.findViewById(R.id.rvVideo);
        tvError = v.findViewById(R.id.tvError);

        SharedPreferences prefs = getActivity().getSharedPreferences("Like", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("MyFave", "");
        // Gson gives null for the empty default, which the next check replaces with an empty list.
        ArrayList<Videoitem> arrayFav = gson.fromJson(json, new TypeToken<List<Videoitem>>() {
        }.getType());

        if (arrayFav == null) {
            arrayFav = new ArrayList<>();
        }
        // Refilled from the stored favourites each time the view is made.
        arrayVideo.clear();
        arrayVideo.addAll(arrayFav);

        // With no favourites, no adapter is set and only the error text shows.
        if (arrayVideo.size() > 0) {
            tvError.setVisibility(View.GONE);
            // Reverses the stored order, so the last stored item is shown first; the player
            // receives this reversed order.
            Collections.reverse(arrayVideo);
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 2);
            rvVideo.setLayoutManager(layoutManager);
            videoAppAdapter = new VideoAppAdapter(this.activity, arrayVideo);
            rvVideo.setAdapter(videoAppAdapter);
        } else {
            tvError.setVisibility(View.VISIBLE);
        }


        return v;
    }

    /**
     * Binds each favourite's image and wires the open and unlike taps; it reads and removes from
     * the list shared with the fragment.
     */
    public class VideoAppAdapter extends RecyclerView.Adapter<VideoAppAdapter.SingleItemRowHolder> {
        private ArrayList<Videoitem> itemsList;
        private Activity mContext;

        public VideoAppAdapter(Activity context, ArrayList<Videoitem> itemsList) {
            this.itemsList = itemsList;
            this.mContext = context;
        }

        @NonNull
        @Override
        public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the row root's layout_ attributes are not applied from a
            // parent.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fav_video, null);
            SingleItemRowHolder singleItemRowHolder = new SingleItemRowHolder(v);
            return singleItemRowHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull final SingleItemRowHolder singleItemRowHolder, final int i) {
            // i is the position at bind time; the click handlers read getAdapterPosition instead,
            // because removals shift positions.
            Videoitem singleItem = itemsList.get(i);

            Glide.with(mContext)
                    .load(singleItem.getImage())
                    .into(singleItemRowHolder.itemImage);

            singleItemRowHolder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The holder's current position, as a removal may have moved it since binding.
                    int position = singleItemRowHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Sends the full displayed list with the tapped index, so the position indexes
                    // that list directly.
                    mContext.startActivity(new Intent(mContext, ActivityJanmashtamiTikShortPlayer.class)
                            .putExtra("position", position)
                            .putExtra("itemsList", itemsList));
                }
            });

            singleItemRowHolder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = singleItemRowHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SharedPreferences prefs = mContext.getSharedPreferences("Like", Context.MODE_PRIVATE);
                    Gson gson = new Gson();

                    String json = prefs.getString("MyFave", "");
                    ArrayList<Videoitem> arrayFav = gson.fromJson(json, new TypeToken<List<Videoitem>>() {
                    }.getType());

                    if (arrayFav == null) {
                        arrayFav = new ArrayList<>();
                    }

                    // The first stored favourite whose video matches, ignoring case, is removed
                    // from both lists. For example, with [A,B,C] shown and B tapped at position 1,
                    // B leaves the stored list and arrayVideo, and the grid redraws with [A,C].
                    for (int j = 0; j < arrayFav.size(); j++) {
                        if (arrayFav.get(j).getVideo().equalsIgnoreCase(arrayVideo.get(position).getVideo())) {
                            arrayFav.remove(j);
                            // Removing from arrayVideo also removes from itemsList, since both are
                            // the same list.
                            arrayVideo.remove(position);
                            notifyDataSetChanged();
                            break;
                        }
                    }

                    if (arrayVideo.size() > 0) {
                        tvError.setVisibility(View.GONE);
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                    }

                    // Written back even when no match was found; commit writes synchronously, so
                    // the change is stored before the click returns.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("MyFave", gson.toJson(arrayFav));
                    prefsEditor.commit();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
            return (null != itemsList ? itemsList.size() : 0);
        }

        /**
         * Only itemImage, cvMain and ivLike are looked up; the other fields stay null.
         */
        public class SingleItemRowHolder extends RecyclerView.ViewHolder {

            protected TextView tvName;
            protected TextView tvTitle;
            protected TextView tvUserName;
            protected TextView tvView;
            protected ImageView itemImage;
            protected ImageView ivLike;
            protected ImageView ivImage;
            private CardView cvMain;

            public SingleItemRowHolder(View view) {
                super(view);
                this.itemImage = view.findViewById(R.id.ivSingerName);
                this.cvMain = view.findViewById(R.id.cvMain);
                this.ivLike = view.findViewById(R.id.ivLike);


            }

        }
    }
}
