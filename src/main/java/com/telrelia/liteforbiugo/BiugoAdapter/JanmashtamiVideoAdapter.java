/*
 * Shows Videoitem thumbnails in a RecyclerView and opens ActivityJanmashtamiTikShortPlayer on tap.
 * The tapped index is handed over together with the whole list, so the player receives every item.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityJanmashtamiTikShortPlayer;
import com.telrelia.liteforbiugo.R;
import com.telrelia.liteforbiugo.model.Videoitem;

import java.util.ArrayList;

public class JanmashtamiVideoAdapter extends RecyclerView.Adapter<JanmashtamiVideoAdapter.SingleItemRowHolder> {

    private ArrayList<Videoitem> itemsList;
    private Activity mContext;

    public JanmashtamiVideoAdapter(Activity context, ArrayList<Videoitem> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;

    }

    @Override
    public JanmashtamiVideoAdapter.SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row root's XML layout params are not applied by the
        // inflater.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_tik_short, null);
        return new JanmashtamiVideoAdapter.SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {


        Videoitem singleSection = itemsList.get(position);

        // Thumbnails are requested at 200 × 200 pixels, with ic_place_holder shown until loading
        // finishes.
        Glide.with(mContext)
                .load(singleSection.getImage())
                .apply(new RequestOptions().override(200,200)
                        .placeholder(R.drawable.ic_place_holder))
                .into(holder.itemImage);



        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ArrayList goes through putExtra's Serializable overload, so each Videoitem
                // is written into the intent and must be serializable. The position indexes that
                // same list.
                mContext.startActivity(new Intent(mContext,ActivityJanmashtamiTikShortPlayer.class).putExtra("position",position).putExtra("itemsList",itemsList));
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage;
        protected ImageView ivUser;
        TextView tvName;
        private CardView cvMain;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);
            this.tvName = view.findViewById(R.id.tvName);

        }

    }
}
