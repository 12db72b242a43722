/*
 * Shows each image path of a list in a RecyclerView grid and reorders that list when rows are
 * dragged. The constructor keeps the caller's list reference, so onRowMoved changes the caller's
 * list directly. Images load through Glide with disk and memory caching turned off. A row turns
 * white while selected for dragging and black when released, through the ItemTouchHelperContract
 * methods.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;

public class COM_EVVAZO_RearrangeAdapter extends RecyclerView.Adapter<COM_EVVAZO_RearrangeAdapter.MyViewHolder> implements COM_EVVAZO_ItemMoveCallback.ItemTouchHelperContract {


    Context cn;
    private ArrayList<String> data;

    public COM_EVVAZO_RearrangeAdapter(Context cn,ArrayList<String> data) {
        this.data = data;
        this.cn = cn;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rearrange, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // With both caches skipped, each bind loads the file again, so a file changed on disk
        // under the same path is not shown from a stale cache.
        Glide.with(cn).load(data.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Moves one item by swapping neighbours step by step; for example [A,B,C,D] moved from 1 to 3
     * swaps (1,2) then (2,3), giving [A,C,D,B], so the items between shift by one.
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        // Reports the single move so the RecyclerView animates it rather than rebinding every row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        myViewHolder.rowView.setBackgroundColor(Color.WHITE);

    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        myViewHolder.rowView.setBackgroundColor(Color.BLACK);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        LinearLayout card;
        View rowView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            image = itemView.findViewById(R.id.image);
            card = itemView.findViewById(R.id.card);

            int w = cn.getResources().getDisplayMetrics().widthPixels;

            // The image is sized as a square scaled from 530 px on a 1080-pixel-wide screen;
            // multiplication comes before integer division, so a 720-pixel width gives 381600 /
            // 1080 = 353.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w*530/1080,w*530/1080);
            image.setLayoutParams(para);

        }
    }
}
