// Reads the media store off the main thread: either all image folders or the image paths of one folder.
package com.evvazo.firephotoeeffectmoviemaker.sethgallery;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Each instance runs one query, chosen by the constructor used, and hands the result to the
 * matching listener on the main thread.
 */
public class COM_EVVAZO_AsyncGetImageBucket extends AsyncTask<Void, Void, Void> {

    Context cn;
    /**
     * True selects the folder query; the second constructor leaves it false.
     */
    boolean bucket;
    String bucketId;
    onGetAllBucket getAllBucket;
    OngetAllImage getAllImage;
    /**
     * Filled on the worker thread and read in onPostExecute; AsyncTask makes the worker's writes
     * visible there.
     */
    ArrayList<COM_EVVAZO_BucketMod> albucket = new ArrayList<>();
    ArrayList<String> alpath = new ArrayList<>();

    public COM_EVVAZO_AsyncGetImageBucket(Context cn, boolean bucket, onGetAllBucket getAllBucket) {
        this.cn = cn;
        this.bucket = bucket;
        this.getAllBucket = getAllBucket;
    }

    public COM_EVVAZO_AsyncGetImageBucket(Context cn, String bucketId, OngetAllImage getAllImage) {
        this.cn = cn;
        this.bucketId = bucketId;
        this.getAllImage = getAllImage;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs off the main thread and touches no views.
        if (bucket) {
            Cursor c = cn.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA}, null, null, null);
            // One entry per bucket id in first-seen order; its first image is the cover.
            LinkedHashMap<String, COM_EVVAZO_BucketMod> map = new LinkedHashMap<>();
            // The query has no sort order, so folder order and covers follow the provider's row
            // order: rows Alpha(red), Beta(blue), Alpha(green) give Alpha first, with red as its
            // cover.
            while (c.moveToNext()) {
                if (!map.containsKey(c.getString(0))) {
                    map.put(c.getString(0), new COM_EVVAZO_BucketMod(c.getString(0), c.getString(1), c.getString(2)));
                }
            }
            c.close();
            albucket.addAll(map.values());
        } else {
            Cursor c = cn.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, "bucket_id = ?", new String[]{bucketId}, null);
            while (c.moveToNext()) {
                alpath.add(c.getString(0));
            }
            c.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (bucket) {
            // Runs on the main thread, so the listener may touch views directly.
            getAllBucket.bucketList(albucket);
        } else {
            getAllImage.getimageFromBucket(alpath);
        }
    }

    public interface onGetAllBucket {
        void bucketList(ArrayList<COM_EVVAZO_BucketMod> albucket);
    }

    public interface OngetAllImage {
        void getimageFromBucket(ArrayList<String> alpath);
    }
}
