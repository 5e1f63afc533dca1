/*
 * Pages through images given as paths or URLs. Each page shows one image, loaded by Glide with a
 * placeholder, plus share and save buttons. instantiateItem adds the inflated page to the
 * container and returns that view as the page key, which isViewFromObject matches by identity and
 * destroyItem removes. Both buttons take the bitmap currently shown and pass it to saveImage.
 * saveImage writes a JPEG into an app-named folder in external storage and registers it with the
 * MediaStore.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrelia.liteforbiugo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageAdapter extends PagerAdapter {

    Activity context;
    LayoutInflater mLayoutInflater;
    List<String> AllImage = new ArrayList<>();

    public ImageAdapter(Activity context, List<String> AllImage) {
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.AllImage = AllImage;
    }
    @Override
    public int getCount() {
        return AllImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so this cast requires pager_item's root to be a
        // LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int i) {

        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        ImageView imgMianBG = itemView.findViewById(R.id.imgMainBG);
        final ImageView ivImage = itemView.findViewById(R.id.ivImage);
        FloatingActionButton btnShare = itemView.findViewById(R.id.btnShare);
        FloatingActionButton btnHart = itemView.findViewById(R.id.btnHart);

        Glide.with(context)
                .load(AllImage.get(i))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_place_holder))
                .into(ivImage);

        // The pager does not attach the page by itself; without this the returned view would never
        // appear.
        container.addView(itemView);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works only when the shown drawable is a BitmapDrawable. The cast sits
                // outside saveImage's try, so a failure here is not caught there.
                Bitmap bitmap = ((BitmapDrawable)ivImage.getDrawable()).getBitmap();
                saveImage(bitmap ,"share");
            }
        });
        btnHart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap bitmap = ((BitmapDrawable)ivImage.getDrawable()).getBitmap();
                // Any value other than "share" saves the image and reports its path.
                saveImage(bitmap ,"Download");

            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
    /**
     * When isShare is "share", a share chooser opens after saving. Any other value only shows the
     * saved path. A failure is printed and shown to the user as an error message.
     */
    void saveImage(Bitmap finalBitmap , String isShare) {

        try {
            String root = Environment.getExternalStorageDirectory()+"/"+ context.getString(R.string.app_name);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            File myDir = new File(root);

            try {
                // A false result, for example when the folder already exists, is ignored; only a
                // thrown exception shows a toast.
                myDir.mkdirs();
            }catch (Exception e){
                Toast.makeText(context.getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // The name is the app name followed by a millisecond timestamp, so two saves within
            // the same second still get distinct files.
            File file = new File(Environment.getExternalStorageDirectory().toString()+"/"+ context.getString(R.string.app_name),
                    context.getString(R.string.app_name) +  simpleDateFormat.format(new Date()) + ".jpg");
            // try-with-resources closes the stream even if compress throws; 100 is the highest
            // JPEG quality setting.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            // Registers the image in the MediaStore's image collection, using the file name as
            // both title and description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(),file.getName(),file.getName());

            if (isShare.equals("share")) {

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                context.startActivity(Intent.createChooser(share, "Share Image"));
            }
            else {
                Toast.makeText(context.getApplicationContext(),"File is Saved in  "+ file ,Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getBaseContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
