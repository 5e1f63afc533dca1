/*
 * Shows AudioClass entries as rows with a name, album and background image, and marks one row as
 * the playing one. The owning activity moves that mark through setAudioPlayingPausePosition, which
 * rebinds every row. Taps on a row or on its use card are passed back to MagicalAudioListActivity
 * with the row's position, so the adapter must be built with that activity as its context. The
 * constructor copies the given entries into its own list, so later changes to the caller's list do
 * not reach the adapter.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrelia.liteforbiugo.Custom.CustomTextView;
import com.telrelia.liteforbiugo.JanmashtmiActivity.MagicalAudioListActivity;
import com.telrelia.liteforbiugo.Pojo.AudioClass;
import com.telrelia.liteforbiugo.R;

import java.util.ArrayList;

public class Mp3Adapter extends RecyclerView.Adapter<Mp3Adapter.MyViewHolder> {
    public Context context;
    private ArrayList<AudioClass> audioList = new ArrayList<>();
    /**
     * Position of the row drawn as playing. -1 matches no row, because positions start at 0.
     */
    private int audioPlayingPosition = -1;
    public int audioPausePosition = -1;

    public Mp3Adapter(Context context, ArrayList<AudioClass> audioList) {
        this.context = context;
        this.audioList.addAll(audioList);
    }

    /**
     * For example, (3, -1) redraws the list so row 3 shows the pause icon and the use card, while
     * every other row shows the play icon. Passing -1 as the first value clears the mark.
     * notifyDataSetChanged is needed because both the old and the new playing rows must be
     * redrawn.
     */
    public void setAudioPlayingPausePosition(int playingPausePosition, int audioPause) {
        audioPlayingPosition = playingPausePosition;
        audioPausePosition = audioPause;
        notifyDataSetChanged();
    }

    @Override
    public Mp3Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Mp3Adapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        AudioClass ac = audioList.get(position);

        holder.audioNameTextView.setText(ac.getAudioName());
        holder.audioAlbumTextView.setText(ac.getAlbumName());
        holder.audioAlbumTextView.setMaxLines(1);
        // The background image is loaded only when the entry has one. An exception while starting
        // the Glide load is logged, and the row keeps its text.
        if (audioList.get(position).getImage() != null) {
            try {
                Glide.with(context).load(ac.getImage()).centerCrop().into(holder.audioBackgroundImageView);
            } catch (Exception e) {
                Log.e("Errr: ", e.toString());
            }

        }

        // Other rows set the use card INVISIBLE rather than GONE, so the card still takes up its
        // space. Rows therefore keep the same layout whether or not they are playing.
        if (audioPlayingPosition == position) {
            holder.audioPlayImageView.setVisibility(View.GONE);
            holder.audioPauseImageView.setVisibility(View.VISIBLE);
            holder.useCardView.setVisibility(View.VISIBLE);
        } else {
            holder.audioPlayImageView.setVisibility(View.VISIBLE);
            holder.audioPauseImageView.setVisibility(View.GONE);
            holder.useCardView.setVisibility(View.INVISIBLE);
        }

        // Each listener captures the position given to this bind. The next rebind, such as the one
        // triggered by setAudioPlayingPausePosition, replaces the listener with one for the
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MagicalAudioListActivity) context).clickedAudioPlay(position);
            }
        });

        holder.useCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MagicalAudioListActivity) context).clickedAudioUse(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList != null ? audioList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView audioImageCardView;
        ImageView audioPlayImageView;
        ImageView audioPauseImageView;
        ImageView audioBackgroundImageView;
        CardView useCardView;

        CustomTextView audioNameTextView;
        CustomTextView audioAlbumTextView;

        public MyViewHolder(View itemView) {
            super(itemView);

            audioNameTextView = itemView.findViewById(R.id.tv_audio_name);
            audioAlbumTextView = itemView.findViewById(R.id.tv_audio_album);
            audioImageCardView = itemView.findViewById(R.id.cv_play_pause);
            audioPlayImageView = itemView.findViewById(R.id.ic_action_play);
            audioPauseImageView = itemView.findViewById(R.id.ic_action_pause);
            audioBackgroundImageView = itemView.findViewById(R.id.ic_background_image);
            useCardView = itemView.findViewById(R.id.cv_use);

        }
    }
}
