/*
 * Feeds a GridView with one tile per video path, reusing recycled rows through a ViewHolder stored
 * in each row's tag. Each call loads the path through Glide into the first image, then passes both
 * images to COM_EVVAZO_Utl.SetUIRelative with 530 by 530.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class COM_EVVAZO_CreationAdapter extends BaseAdapter {


    private Activity activity;
    /**
     * The caller's list is kept, not copied, so later changes to it show once the grid is
     * refreshed.
     */
    private ArrayList<String> filepath;
    private static LayoutInflater inflater = null;

    public COM_EVVAZO_CreationAdapter(Activity a, ArrayList<String> f) {
        activity = a;
        filepath = f;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return filepath.size();
    }

    /**
     * Returns the position itself, not the path; the index is what callers use to read the list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView image;
        public ImageView image3;
    }

    /**
     * A single field reused by every getView call. It is reset at the start of each call so the
     * call works only with the holder of the row being bound.
     */
    ViewHolder viewHolder;

    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_creation, parent, false);
            viewHolder.image = convertView.findViewById(R.id.imageView1);
            viewHolder.image3 = convertView.findViewById(R.id.imageView3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Glide.with(activity).load("file:///" + filepath.get(position)).into(viewHolder.image);
        COM_EVVAZO_Utl.SetUIRelative(activity, viewHolder.image, 530, 530);
        COM_EVVAZO_Utl.SetUIRelative(activity, viewHolder.image3, 530, 530);
        return convertView;
    }
}
