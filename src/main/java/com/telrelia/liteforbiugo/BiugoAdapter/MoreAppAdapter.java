/*
 * Fills a RecyclerView with MoreAppModel entries. onCreateViewHolder inflates row_more_app, and
 * the holder looks up its title, logo and clickable container once. onBindViewHolder then writes
 * each entry's name and logo into those views and attaches a listener that opens the entry's URL.
 * The adapter keeps the caller's list itself rather than a copy, so entries the caller adds or
 * removes appear only after the adapter is notified.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrelia.liteforbiugo.Pojo.MoreAppModel;
import com.telrelia.liteforbiugo.R;

import java.util.ArrayList;

/**
 * Lists other apps as rows of name and logo. Tapping a row opens that app's URL through an
 * ACTION_VIEW intent, or says that no app can.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.SingleItemRowHolder> {

    /**
     * Read by index on every bind and every tap. A null list is allowed and counts as zero rows.
     */
    private ArrayList<MoreAppModel> itemsList;
    private Context mContext;

    public MoreAppAdapter(Context context, ArrayList<MoreAppModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_more_app, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {

        MoreAppModel singleItem = itemsList.get(position);
        holder.tvTitle.setText(singleItem.getName());
        // Marks the title selected, which a TextView needs before a marquee-ellipsized title can
        // scroll.
        holder.tvTitle.setSelected(true);
        // Glide fetches the logo in the background and puts it into the row's image view when it
        // arrives.
        Glide.with(mContext).load(singleItem.getLogo()).into(holder.itemImage);

        holder.cvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap do nothing. equalsIgnoreCase with "" matches
                // only the empty string.
                if (itemsList.get(position).getUrl() != null && !itemsList.get(position).getUrl().equalsIgnoreCase("")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemsList.get(position).getUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Thrown when no installed app handles ACTION_VIEW for this URI, so the
                        // tap only shows a short toast instead of crashing.
                        Toast.makeText(mContext, "No app found to open this link", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;

        protected ImageView itemImage;

        private RelativeLayout cvMain;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = view.findViewById(R.id.tvName);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);

        }

    }

}
