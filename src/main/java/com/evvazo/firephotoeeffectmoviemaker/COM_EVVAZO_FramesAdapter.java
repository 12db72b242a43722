/*
 * Shows a strip of frame choices, one square tile per name in images, with one tile highlighted.
 * Position 0 always shows the none_icon drawable instead of an asset, so images[0] is counted but
 * never loaded. Other positions load assets/frames/<name> with Glide. Binding sizes each tile from
 * the screen and marks bd1 selected for selectedPosition, and a tap reports the position to the
 * hosting COM_EVVAZO_MultipleActivity through SET_FRAME.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class COM_EVVAZO_FramesAdapter extends RecyclerView.Adapter<COM_EVVAZO_FramesAdapter.MyViewHolder> {

    /**
     * Static, so a newer adapter's array replaces the one that every instance binds and counts.
     */
    public static String[] images;

    /**
     * Starts at 0, which is the none tile, so that choice is highlighted until a tap.
     */
    int selectedPosition = 0;
    Context con;

    public COM_EVVAZO_FramesAdapter(Context context1, String[] images1) {
        images = images1;
        con = context1;
    }

    @Override
    public COM_EVVAZO_FramesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_frames, parent, false);
        return new COM_EVVAZO_FramesAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final COM_EVVAZO_FramesAdapter.MyViewHolder holder, final int position) {

        if (position == 0) {
            Glide.with(con)
                    .load(R.drawable.none_icon).into(holder.image);
        } else {
            Glide.with(con)
                    .load("file:///android_asset/frames/" + images[position]).into(holder.image);
        }
        // Margins scale from a 1080-pixel reference with integer division. A 1080x1920 screen
        // gives 10 px at the sides and 28800/1080 = 26 px above and below.
        int margswi = (con.getResources().getDisplayMetrics().widthPixels * 10) / 1080;
        int margh = (con.getResources().getDisplayMetrics().heightPixels * 15) / 1080;
        // Width and height both come from the screen width, so tiles are square, for example 176
        // px on a 1080-wide screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                con.getResources().getDisplayMetrics().widthPixels * 176 / 1080, con.getResources().getDisplayMetrics().widthPixels * 176 / 1080);
        lp.setMargins(margswi, margh, margswi, margh);
        holder.lll.setLayoutParams(lp);

        // Evaluated on every bind, so after notifyDataSetChanged a recycled tile loses any stale
        // highlight.
        if (selectedPosition == position) {
            holder.bd1.setSelected(true);
        } else {
            holder.bd1.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // con must be a COM_EVVAZO_MultipleActivity, or the cast throws on tap. Rebinding
                // everything then moves the highlight.
                selectedPosition = position;
                ((COM_EVVAZO_MultipleActivity) con).SET_FRAME(position);
                notifyDataSetChanged();

            }
        });


    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, bd1;
        public RelativeLayout lll;

        public MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.card_img);
            bd1 = itemView.findViewById(R.id.card_img2);
            lll = itemView.findViewById(R.id.lll);


        }
    }
}
