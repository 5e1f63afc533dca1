/*
 * Lists saved video files in a RecyclerView and lets the user open one in the studio player or
 * delete it after a confirmation dialog. Only entries whose path contains ".mp4" show their card;
 * other files keep a row with the card hidden. Deletion goes through delete, which removes the
 * file from disk and, on success, from the backing list. It then refreshes every row so the
 * positions captured by click listeners stay in step with the list.
 */
package com.telrelia.liteforbiugo.BiugoAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telrelia.liteforbiugo.JanmashtmiActivity.ActivityJanmashtamiTikShortStudioPlayer;
import com.telrelia.liteforbiugo.R;

import java.io.File;
import java.util.ArrayList;

public class AdapterJanmashtamiMyStudio extends RecyclerView.Adapter<AdapterJanmashtamiMyStudio.SingleItemRowHolder> {

    private ArrayList<File> itemsList;
    private Activity mContext;

    public AdapterJanmashtamiMyStudio(Activity context, ArrayList<File> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;

    }
    /**
     * Returns true only if the file no longer exists afterwards. When the file survives the delete
     * calls, only its MediaStore row is removed, matched by absolute path in the DATA column. The
     * list keeps the entry in that case, so the row stays on screen.
     */
    public boolean delete(Context context, File file, int index) {
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[] {
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        // delete file
        file.delete();
        // deleteOnExit schedules removal for when the VM ends, and a second delete is attempted
        // before the existence check.
        file.deleteOnExit();
        file.delete();
        if( file.exists() ){
            // file could not be removed directly, drop its media store entry instead
            contentResolver.delete(filesUri, where, selectionArgs);
        } else {
            itemsList.remove(index);
            // A full refresh rather than an item removal makes every visible row rebind. A row
            // that moved from index 3 to 2 then gets listeners capturing 2, so the next tap or
            // delete targets the right file.
            notifyDataSetChanged();

        }
        return !file.exists();
    }


    @Override
    public AdapterJanmashtamiMyStudio.SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row root's XML layout params are not applied by the
        // inflater.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_tik_short, null);
        return new AdapterJanmashtamiMyStudio.SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterJanmashtamiMyStudio.SingleItemRowHolder holder, @SuppressLint("RecyclerView") final int position) {

        // A substring test on the whole path, so a name such as clip.mp4.bak also passes.
        if(itemsList.get(position).getAbsolutePath().contains(".mp4")){
            holder.cvMain.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);
            // tvDelete is looked up on each bind because the holder keeps no field for it.
            holder.itemView.findViewById(R.id.tvDelete).setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load( itemsList.get(position) )
                    .into( holder.itemImage );


            holder.cvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the index goes into the intent, not the file or its path.
                    mContext.startActivity(new Intent(mContext, ActivityJanmashtamiTikShortStudioPlayer.class).putExtra("position",position));
                }
            });
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Set the alert dialog title
                    builder.setTitle("Delete Video");

                    // Display a message on alert dialog
                    builder.setMessage("are you sure you want to delete ?");

                    // Set a positive button and its click listener on alert dialog
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do something when user press the positive button
                            dialog.dismiss();
                            // Uses the position captured at bind time. It matches the list because
                            // delete refreshes every row after each removal.
                            delete(mContext, itemsList.get(position), position);

                        }
                    });


                    // Display a negative button on alert dialog
                    builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    // Finally, make the alert dialog using builder
                    AlertDialog dialog = builder.create();

                    // Display the alert dialog on app interface
                    dialog.show();

                }
            });

        }else{

            // A recycled holder that last showed a video gets its card hidden here; only the
            // branch above makes a card visible again.
            holder.cvMain.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected ImageView itemImage;
        protected TextView tvName;
        protected ImageView ivDelete;
        LinearLayout llview;
        private CardView cvMain;
        protected TextView tvTitle, tvView;

        public SingleItemRowHolder(View view) {
            super(view);
            this.itemImage = view.findViewById(R.id.ivSingerName);
            this.cvMain = view.findViewById(R.id.cvMain);
            this.ivDelete = view.findViewById(R.id.ivDelete);
            this.tvName = view.findViewById(R.id.tvName);

        }

    }
}
