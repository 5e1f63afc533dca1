/*
 * Grid adapter with two modes fixed at construction. One shows downloaded video paths opened
 * through ActivityMyCreationVideo; the other shows EffectClass entries, sized by their width and
 * opened through ActivityListofVideo. The context must be the activity for the chosen mode, since
 * binding casts it to Activity and clicks cast it to that activity class. getItemCount reads only
 * the active mode's list, so filling the other list shows nothing.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityListofVideo;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityMyCreationVideo;
import com.telrelia.liteforbiugo.Pojo.EffectClass;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterMagicVideoList extends RecyclerView.Adapter<AdapterMagicVideoList.MyViewHolder> {

    /**
     * Chooses which list backs the adapter and which activity receives clicks.
     */
    boolean isDownloadedActivity = false;
    public List<EffectClass> effectList = new ArrayList<>();
    public List<String> videosList = new ArrayList<>();
    Context context;

    public AdapterMagicVideoList(Context context, boolean isDownloadedActivity) {
        this.context = context;
        this.isDownloadedActivity = isDownloadedActivity;
    }

    @Override
    public AdapterMagicVideoList.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new AdapterMagicVideoList.MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_adapter, viewGroup, false));

    }

    public void onBindViewHolder(AdapterMagicVideoList.MyViewHolder viewHolder, final int i) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Half the screen width minus 16 dp, the column width used to size effect thumbnails.
        int width = (displayMetrics.widthPixels / 2) - Utils.dpToPx(context, 16);

        ViewGroup.LayoutParams params = viewHolder.effectImageView.getLayoutParams();

        if (isDownloadedActivity) {
            // Downloaded rows keep the height from the layout; only effect rows are resized below.
            viewHolder.effectImageView.setLayoutParams(params);
            Glide.with(context).load(videosList.get(i)).into(viewHolder.effectImageView);
            viewHolder.effectNameTextView.setVisibility(View.GONE);
            viewHolder.effectGradientView.setVisibility(View.GONE);
        } else {
            EffectClass effectClass = effectList.get(i);
            params.height = getVideoHeight(effectClass.getWidth(), width);
            viewHolder.effectImageView.setLayoutParams(params);
            // A width of 960 gets the horizontal placeholder; any other width gets the vertical
            // one.
            if (effectClass.getWidth() == 960) {
                Glide.with(context).load(effectClass.getImage_url()).placeholder(R.drawable.h_place).into(viewHolder.effectImageView);
            } else {
                Glide.with(context).load(effectClass.getImage_url()).placeholder(R.drawable.verticle_placeholder).into(viewHolder.effectImageView);
            }
            viewHolder.effectNameTextView.setText(effectClass.getName());
        }

        viewHolder.effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches read their list at the index captured when the row was bound.
                if (isDownloadedActivity) {
                    ((ActivityMyCreationVideo) context).checkAndOpenVideoPlayerActivity(null, videosList.get(i));
                } else {
                    ((ActivityListofVideo) context).checkAndOpenVideoPlayerActivity(effectList.get(i), "");
                }

            }
        });
    }

    public void replaceVideoList(List<EffectClass> effectList) {
        this.effectList = effectList;
        notifyDataSetChanged();
    }

    public void addToVideoList(List<EffectClass> effectList) {
        // Appends into whichever list object the adapter currently holds, so after
        // replaceVideoList the caller's own list grows too.
        this.effectList.addAll(effectList);
        notifyDataSetChanged();
    }

    public void replaceDownloadedVideoList(List<String> videoList) {
        this.videosList = videoList;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        if (isDownloadedActivity) {
            return videosList.size();
        } else {
            return effectList.size();
        }
    }

    /**
     * The first argument is the effect's width. A value of 540 gives a height of width × 16 / 9,
     * and anything else gives width × 9 / 16, both with integer division. For a calculated width
     * of 492 that is 874 (7872 / 9) or 276 (4428 / 16).
     */
    private int getVideoHeight(int videoRatio, int calculatedWidth) {

        if (videoRatio == 540) {
            return calculatedWidth * 16 / 9;
        } else {
            return calculatedWidth * 9 / 16;
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView effectImageView;
        public TextView effectNameTextView;
        public View effectGradientView;

        MyViewHolder(View view) {
            super(view);
            this.effectImageView = view.findViewById(R.id.iv_theme_image);
            this.effectNameTextView = view.findViewById(R.id.tv_theme_name);
            this.effectGradientView = view.findViewById(R.id.gradient_view);
        }
    }
}
