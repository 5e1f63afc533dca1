/*
 * Shows selected image paths as center-cropped thumbnails and reports taps to ActivityVideoEditor
 * by position. setImages swaps in a new list and redraws every row. The context must be an
 * ActivityVideoEditor, or a tap fails at the cast.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityVideoEditor;
import com.telrelia.liteforbiugo.R;

import java.util.ArrayList;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.MyViewHolder> {

    public Context context;
    private ArrayList<String> imageArray = new ArrayList<>();

    public ImageSelectionAdapter(Context context) {
        this.context = context;
    }

    public void setImages(ArrayList<String> list) {
        // The list is kept as passed; a null list makes getItemCount return 0.
        this.imageArray = list;
        notifyDataSetChanged();
    }

    @Override
    public ImageSelectionAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layout, viewGroup, false));
    }

    public void onBindViewHolder(ImageSelectionAdapter.MyViewHolder viewHolder, final int i) {
        // The signature is the current time in milliseconds, so it changes on every bind. Glide
        // then never reuses a cached result and rereads the path each time, which picks up edits
        // saved under the same path.
        Glide.with(context).load(imageArray.get(i)).apply(RequestOptions.centerCropTransform()).signature(new ObjectKey(String.valueOf(System.currentTimeMillis()))).into(viewHolder.selectedImageView);

        viewHolder.selectedImageView.setOnClickListener(new View.OnClickListener() {
            // The index captured at bind time is passed, not the path.
            @Override
            public void onClick(View view) {
                ((ActivityVideoEditor) context).clickedOnImageSelectionAdapter(i);

            }
        });

    }

    public int getItemCount() {
        return imageArray != null ? imageArray.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedImageView;
        FrameLayout selectImageLayout;

        MyViewHolder(View view) {
            super(view);
            this.selectedImageView = view.findViewById(R.id.iv_selected);
            selectImageLayout = view.findViewById(R.id.fl_image_select);
        }
    }
}
