/*
 * Plays a list of Videoitem, taken from the intent or from a subclass's getItems, with one
 * full-screen row per item in a RecyclerView laid out by ViewPagerLayoutManager. All rows share a
 * single SimpleExoPlayer, and playingPosition records which row holds it. playVideo attaches the
 * player to that row and prepares its source, onPageRelease stops it when that row leaves, and the
 * lifecycle methods pause, resume and release it. Likes are read from and written back to the
 * stored favourites list as Gson JSON.
 */
package com.telrelia.liteforbiugo.JanmashtmiActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.model.Videoitem;
import com.telrelia.liteforbiugo.utils.OnViewPagerListener;
import com.telrelia.liteforbiugo.utils.ViewPagerLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a feed's videos one page at a time, swiped vertically, starting at the "position" extra
 * of the "itemsList" extra. Each page shows the user and a like toggle kept in the "Like"
 * preferences under "MyFave".
 */
public class ActivityJanmashtamiTikShortPlayer extends AppCompatActivity {
    RecyclerView rvPlayer;
    ViewPagerLayoutManager layoutManager;
    ArrayList<Videoitem> itemsList = new ArrayList<>();
    SimpleExoPlayer simpleExoPlayer;
    /**
     * -1 means no row holds the player; onResume reads this to decide whether to restart playback.
     */
    int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tik_short_player);
        // getItems runs before the adapter is set, so binding and item counts use whichever list
        // the class or subclass supplies.
        itemsList = getItems();

        // The bandwidth meter's estimate is fixed at 0, so adaptive track selection gets no real
        // bandwidth figure from it.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new BandwidthMeter() {
            @Override
            public long getBitrateEstimate() {
                return 0;
            }
        })));
        // The prepared video loops until another page is played.
        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        rvPlayer = findViewById(R.id.rvPlayer);
        layoutManager = new ViewPagerLayoutManager(this);
        rvPlayer.setLayoutManager(layoutManager);
        rvPlayer.setAdapter(new PlayerAdapter());
        // Jumps to the start item before the first layout, so onInitComplete later finds that item
        // as the first visible one.
        layoutManager.scrollToPosition(getIntent().getIntExtra("position", 0));
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // After the first layout the first visible position is the requested start, e.g. 3
                // when the intent asked for position 3.
                playVideo(layoutManager.findFirstVisibleItemPosition());
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the row holding the player stops it. Resetting to -1 lets playVideo prepare
                // this row again if it scrolls back.
                if (position == playingPosition) {
                    simpleExoPlayer.stop();
                    playingPosition = -1;
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                playVideo(position);
            }
        });
    }

    /**
     * The studio subclass overrides this to build its list from saved files instead of the intent.
     */
    @SuppressWarnings("unchecked")
    ArrayList<Videoitem> getItems() {
        return (ArrayList<Videoitem>) getIntent().getSerializableExtra("itemsList");
    }

    /**
     * Whether the pages carry the like toggle.
     */
    boolean showLike() {
        return true;
    }

    public void playVideo(int position) {
        // A null holder means the row is not laid out yet, so nothing plays. A repeat call for the
        // playing position is skipped so the video is not prepared again mid-play.
        RecyclerView.ViewHolder holder = rvPlayer.findViewHolderForAdapterPosition(position);
        if (holder == null || position == playingPosition) {
            return;
        }
        playingPosition = position;
        String video = itemsList.get(position).getVideo();
        // A path that exists as a local file is read through DefaultDataSourceFactory; anything
        // else, such as a feed URL, is fetched over HTTP.
        DataSource.Factory dataSourceFactory = new File(video).exists()
                ? new DefaultDataSourceFactory(this, "ua") : new DefaultHttpDataSourceFactory("exoplayer_video");
        ((PlayerHolder) holder).playerView.setPlayer(simpleExoPlayer);
        // resetPosition true starts the new source from its beginning rather than from the
        // previous video's position.
        simpleExoPlayer.prepare(new ExtractorMediaSource(Uri.parse(video), dataSourceFactory, new DefaultExtractorsFactory(), null, null), true, false);
        simpleExoPlayer.setPlayWhenReady(true);
    }

    /**
     * Likes or unlikes the item: a like is appended to the stored favourites, an unlike removes
     * the first favourite with the same video, ignoring case.
     */
    public void toggleLike(Videoitem item) {
        // The whole favourites list is read, changed and written back on each tap.
        SharedPreferences prefs = getSharedPreferences("Like", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<Videoitem> arrayFav = gson.fromJson(prefs.getString("MyFave", ""), new TypeToken<List<Videoitem>>() {
        }.getType());
        // When nothing is stored yet, Gson yields null, so the list starts empty.
        if (arrayFav == null) {
            arrayFav = new ArrayList<>();
        }
        if (item.isLike()) {
            for (int j = 0; j < arrayFav.size(); j++) {
                // Matching is by video path, ignoring case, so an item read back from storage
                // matches a fresh item with the same video.
                if (arrayFav.get(j).getVideo().equalsIgnoreCase(item.getVideo())) {
                    arrayFav.remove(j);
                    break;
                }
            }
            item.setLike(false);
        } else {
            item.setLike(true);
            // Liking appends the item without first checking the list for one with the same video.
            arrayFav.add(item);
        }
        // commit writes synchronously, so the next read of MyFave sees this change.
        prefs.edit().putString("MyFave", gson.toJson(arrayFav)).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes only if a row still holds the player.
        simpleExoPlayer.setPlayWhenReady(playingPosition != -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        simpleExoPlayer.release();
    }

    class PlayerAdapter extends RecyclerView.Adapter<PlayerHolder> {
        @NonNull
        @Override
        public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PlayerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tik_short_player, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final PlayerHolder holder, int position) {
            final Videoitem item = itemsList.get(position);
            holder.tvName.setText(item.getUser());
            Glide.with(ActivityJanmashtamiTikShortPlayer.this).load(item.getUserimage()).into(holder.ivUser);
            ((View) holder.ivLike.getParent()).setVisibility(showLike() ? View.VISIBLE : View.GONE);
            holder.ivLike.setImageResource(item.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
            holder.ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike(item);
                    // The icon is redrawn after toggleLike flips the flag, e.g. a liked item shows
                    // ic_like afterwards.
                    holder.ivLike.setImageResource(item.isLike() ? R.drawable.ic_liked : R.drawable.ic_like);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }
    }

    static class PlayerHolder extends RecyclerView.ViewHolder {
        PlayerView playerView;
        ImageView ivUser, ivLike;
        TextView tvName;

        PlayerHolder(View view) {
            super(view);
            playerView = view.findViewById(R.id.pv_video_player);
            ivUser = view.findViewById(R.id.ivUser);
            ivLike = view.findViewById(R.id.ivLike);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
