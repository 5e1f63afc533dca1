/*
 * LoopingPagerAdapter supplies itemList and calls inflateView to create each page view and
 * bindView to fill it. isInfinite is passed to it unchanged. Each page loads its banner image with
 * Glide.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.telrelia.liteforbiugo.Pojo.BannerAd;
import com.telrelia.liteforbiugo.R;

import java.util.ArrayList;

/**
 * Looping pager of banner images. Tapping a banner opens its URL, or says that no app can.
 */
public class BannerAdsDeveloper extends LoopingPagerAdapter<BannerAd> {
    Context context;

    public BannerAdsDeveloper(Context context, ArrayList<BannerAd> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
        this.context = context;
    }

    @Override
    protected View inflateView(){
        // No parent is given, so the row root's XML layout params are not applied by the inflater.
        return LayoutInflater.from(context).inflate(R.layout.row_silder, null);
    }


    @Override
    protected void bindView(View convertView, final int listPosition) {

        ImageView ivBannner = convertView.findViewById(R.id.ivBannner);

        Glide.with(context).load(itemList.get(listPosition).getBanner()).into(ivBannner);
        ivBannner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty URL leaves the tap with no effect.
                if (itemList.get(listPosition).getUrl() !=null && !itemList.get(listPosition).getUrl().equalsIgnoreCase("")){
                    try {
                        // ACTION_VIEW lets the system pick a handler for the URL's scheme.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(itemList.get(listPosition).getUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

}
