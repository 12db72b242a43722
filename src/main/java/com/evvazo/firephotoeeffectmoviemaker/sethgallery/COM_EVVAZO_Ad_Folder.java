// Folder strip: each device image folder with its cover image and name; a tap reports the folder.
package com.evvazo.firephotoeeffectmoviemaker.sethgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvazo.firephotoeeffectmoviemaker.R;

import java.util.ArrayList;

/**
 * Rows follow the order of albucket, which the folder query gives in first-seen order.
 */
public class COM_EVVAZO_Ad_Folder extends RecyclerView.Adapter<COM_EVVAZO_Ad_Folder.MyViewHolder> {

    Context cn;
    /**
     * The caller's list, held by reference; after changing it, the caller must notify this
     * adapter.
     */
    ArrayList<COM_EVVAZO_BucketMod> albucket;
    GetSelectedBucket getSelectedBucket;

    public COM_EVVAZO_Ad_Folder(Context cn, ArrayList<COM_EVVAZO_BucketMod> albucket, GetSelectedBucket getSelectedBucket) {
        this.cn = cn;
        this.albucket = albucket;
        this.getSelectedBucket = getSelectedBucket;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Glide loads the cover asynchronously and replaces any earlier load into the same
        // recycled ImageView.
        Glide.with(cn).load(albucket.get(position).getPath()).into(holder.image);
        holder.name.setText(albucket.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, using the position from the last bind.
                getSelectedBucket.selectedBucket(albucket.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return albucket.size();
    }

    /**
     * The listener gets the COM_EVVAZO_BucketMod itself, so it can query that folder by its id.
     */
    public interface GetSelectedBucket {
        void selectedBucket(COM_EVVAZO_BucketMod bucketMod);
    }

    /**
     * Finds the cover and name views once per inflated row, so each bind skips findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.folder_img);
            name = itemView.findViewById(R.id.folder_name);
        }
    }
}
