// Image grid of one folder; a check mark shows which paths are in COM_EVVAZO_Constant.allselectedImage.
package com.evvazo.firephotoeeffectmoviemaker.sethgallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvazo.firephotoeeffectmoviemaker.R;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Constant;

import java.util.ArrayList;

public class COM_EVVAZO_Ad_Image extends RecyclerView.Adapter<COM_EVVAZO_Ad_Image.MyViewHolder> {

    Context cn;
    /**
     * Paths of one folder, held by reference from the caller.
     */
    ArrayList<String> alpath;
    OnItemClick onItemClick;

    public COM_EVVAZO_Ad_Image(Context cn, ArrayList<String> alpath, OnItemClick onItemClick) {
        this.cn = cn;
        this.alpath = alpath;
        this.onItemClick = onItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Glide.with(cn).load(alpath.get(position)).into(holder.image);
        // The selection lives only in the shared list, so the mark updates only when the row is
        // rebound; contains compares paths exactly.
        holder.check.setVisibility(COM_EVVAZO_Constant.allselectedImage.contains(alpath.get(position)) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change the selection itself; the listener gets the position
                // and path, and in the gallery test a tap toggles the path in and out of
                // COM_EVVAZO_Constant.allselectedImage.
                onItemClick.onClick(position, alpath.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return alpath.size();
    }

    /**
     * Carries both position and path, so the listener need not index the list itself.
     */
    public interface OnItemClick {
        void onClick(int position, String path);
    }

    /**
     * image shows the photo, and check shows the selection mark.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image, check;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_img);
            check = itemView.findViewById(R.id.gallery_check);
        }
    }
}
