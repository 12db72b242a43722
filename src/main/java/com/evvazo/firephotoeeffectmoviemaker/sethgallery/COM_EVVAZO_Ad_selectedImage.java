// Strip of the picked images (COM_EVVAZO_Constant.allselectedImage); the "x" on an item removes it.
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

/**
 * Keeps no list of its own: count and images come straight from
 * COM_EVVAZO_Constant.allselectedImage, so any change made elsewhere needs a notify here.
 */
public class COM_EVVAZO_Ad_selectedImage extends RecyclerView.Adapter<COM_EVVAZO_Ad_selectedImage.MyViewHolder> {

    Context cn;
    OnRemoved onRemoved;

    public COM_EVVAZO_Ad_selectedImage(Context cn, OnRemoved onRemoved) {
        this.cn = cn;
        this.onRemoved = onRemoved;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Items appear in the order the shared list holds them, which is selection order.
        Glide.with(cn).load(COM_EVVAZO_Constant.allselectedImage.get(position)).into(holder.image);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index from the shared list, then rebinds every row so later items get
                // their new positions, and only then calls the listener, which therefore sees the
                // shortened list.
                COM_EVVAZO_Constant.allselectedImage.remove(position);
                notifyDataSetChanged();
                // In the gallery test, this refresh clears the removed photo's check mark in the
                // grid.
                onRemoved.removed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return COM_EVVAZO_Constant.allselectedImage.size();
    }

    /**
     * A plain signal with no arguments; the listener reads the shared list for the new state.
     */
    public interface OnRemoved {
        void removed();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image, remove;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selected_img);
            remove = itemView.findViewById(R.id.selected_remove);
        }
    }
}
