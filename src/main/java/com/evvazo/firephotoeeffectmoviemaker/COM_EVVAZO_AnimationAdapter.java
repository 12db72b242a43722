/*
 * Shows a strip of animation thumbnails from the app's assets/thumbs folder, one square tile per
 * name in images, with one tile highlighted. Binding loads the thumbnail with Glide, sizes the
 * tile from the screen's pixel size, and sets bd1's selected state from selectedPosition. A tap
 * stores the new position and reports it to the hosting COM_EVVAZO_MultipleActivity through
 * SET_ANIMATION. It then rebinds every tile so only the tapped one stays highlighted.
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

public class COM_EVVAZO_AnimationAdapter extends RecyclerView.Adapter<COM_EVVAZO_AnimationAdapter.MyViewHolder> {

    /**
     * Static, so constructing another adapter replaces the array that every instance reads for
     * binding and counting.
     */
    public static String[] images;

    /**
     * Starts at 0, so the first tile is highlighted before any tap.
     */
    int selectedPosition = 0;
    Context con;

    public COM_EVVAZO_AnimationAdapter(Context context1, String[] images1) {
        images = images1;
        con = context1;
    }

    @Override
    public COM_EVVAZO_AnimationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_frames, parent, false);
        return new COM_EVVAZO_AnimationAdapter.MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final COM_EVVAZO_AnimationAdapter.MyViewHolder holder, final int position) {

        Glide.with(con)
                .load("file:///android_asset/thumbs/" + images[position]).into(holder.image);

        // Sizes scale against a 1080-pixel reference and truncate. On a 720x1280 screen the side
        // margin is 7200/1080 = 6 and the top and bottom margin is 19200/1080 = 17.
        int margswi = (con.getResources().getDisplayMetrics().widthPixels * 10) / 1080;
        int margh = (con.getResources().getDisplayMetrics().heightPixels * 15) / 1080;
        // Both sides use the screen width, so the tile stays square: 176 px at 1080 wide,
        // 126720/1080 = 117 px at 720 wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                con.getResources().getDisplayMetrics().widthPixels * 176 / 1080, con.getResources().getDisplayMetrics().widthPixels * 176 / 1080);
        lp.setMargins(margswi, margh, margswi, margh);
        holder.lll.setLayoutParams(lp);

        if (selectedPosition == position) {
            holder.bd1.setSelected(true);
        } else {
            holder.bd1.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Record the new selection before rebinding. con must be a
                // COM_EVVAZO_MultipleActivity, or the cast throws ClassCastException on tap.
                selectedPosition = position;
                ((COM_EVVAZO_MultipleActivity) con).SET_ANIMATION(position);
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
