/*
 * onCreate takes the "xyz" path list from the intent into the static selected list and prepares a
 * .tempImg folder under external storage. onResume builds a two-column grid over that same list,
 * with drag support from COM_EVVAZO_ItemMoveCallback. Because the adapter reorders selected in
 * place, tapping done runs SAVEIMAGES over the images in their dragged order. After writing, it
 * empties .tempCapture and opens COM_EVVAZO_MultipleActivity with "finalImagesPath". Back returns
 * to COM_EVVAZO_GalleryActivity.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Lets the user drag the picked images into order. It then writes each one as a square JPEG and
 * passes the file list to COM_EVVAZO_MultipleActivity.
 */
public class COM_EVVAZO_RearrangeActivity extends Activity {

    /**
     * Static and shared; onCreate replaces it with the intent's list, and the adapter swaps its
     * items during drags, so at save time its order is the order the user arranged.
     */
    public static ArrayList<String> selected = new ArrayList<>();
    /**
     * Cleared in onCreate and set again to the intent's "xyz" list when done is tapped.
     */
    public static ArrayList<String> myPath = new ArrayList<>();

    ImageView done, back;
    RecyclerView recyclerView;
    COM_EVVAZO_RearrangeAdapter mAdapter;
    Context mContext = this;

    File preview_myDir;
    /**
     * Absolute paths of the JPEGs written by SAVEIMAGES, in save order; onPreExecute clears it
     * before each run.
     */
    ArrayList<String> f_paths = new ArrayList<>();
    ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_rearrange);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        selected.clear();
        myPath.clear();
        // This list object is the one handed to the adapter in onResume, so its reordering is what
        // SAVEIMAGES later reads.
        selected = getIntent().getStringArrayListExtra("xyz");

        done = findViewById(R.id.done);
        back = findViewById(R.id.backy);
        recyclerView =  findViewById(R.id.recyclerView);

        // Path is external storage root + "/" + the app_name string + "/.tempImg".
        preview_myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.tempImg");
        if (preview_myDir.exists()) {
            preview_myDir.delete();
        }
        preview_myDir.mkdirs();


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myPath = getIntent().getStringArrayListExtra("xyz");
                new SAVEIMAGES().execute();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COM_EVVAZO_RearrangeActivity.this.onBackPressed();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter, grid and touch helper are rebuilt on each resume, always over the current
        // selected list, so an order changed before pausing is kept.
        mAdapter = new COM_EVVAZO_RearrangeAdapter(this,selected);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        COM_EVVAZO_ItemMoveCallback callback = new COM_EVVAZO_ItemMoveCallback(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(COM_EVVAZO_RearrangeActivity.this, COM_EVVAZO_GalleryActivity.class));
    }

    /**
     * onPreExecute runs on the UI thread and shows a non-cancelable dialog; doInBackground writes
     * the files off the UI thread; onPostExecute dismisses the dialog and moves on.
     */
    public class SAVEIMAGES extends AsyncTask<Void, Void, Void> {

        @SuppressLint("WrongThread")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(mContext);
            pd.setMessage("Please Wait");
            pd.setCancelable(false);
            pd.show();

            if (preview_myDir.exists()) {
                preview_myDir.delete();
            }
            preview_myDir.mkdir();
            f_paths.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {


            for (int i = 0; i < selected.size(); i++) {

                File f = new File(selected.get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bit = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                // Width and height are both the screen width, so the target is a square as wide as
                // the display, for example 1080×1080 on a 1080-pixel-wide screen.
                Bitmap bigBmp = COM_EVVAZO_Utl.scaleCenterCrop(bit, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels);
                Bitmap bm = COM_EVVAZO_Utl.ConvetrSameSizeNew(mContext, bit, bigBmp, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels);
                // bigBmp is recycled once bm has been produced; only bm is compressed below.
                bigBmp.recycle();

                // Names use the loop index, so image0.jpg, image1.jpg, … follow the list order,
                // and an old file with the same name is removed first.
                File file = new File(preview_myDir, "image" + i + ".jpg");
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // JPEG at quality 70; the path is recorded after compress and before
                        // flush, and if opening the stream throws, this image is skipped and the
                        // loop goes on.
                        bm.compress(Bitmap.CompressFormat.JPEG, 70, out);

                        f_paths.add(file.getAbsolutePath());

                        out.flush();
                    } finally {
                        out.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            pd.dismiss();

            // Removes the entries directly inside .tempCapture under the app folder on external
            // storage, if that directory exists.
            File fl = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.tempCapture");
            if (fl.isDirectory()) {
                String[] children = fl.list();
                for (int i = 0; i < children.length; i++) {
                    new File(fl, children[i]).delete();
                }
            }

            Intent intent = new Intent(mContext, COM_EVVAZO_MultipleActivity.class);
            // The ArrayList goes through putExtra's Serializable overload under "finalImagesPath",
            // in the same order the files were written.
            intent.putExtra("finalImagesPath", f_paths);
            startActivity(intent);

        }
    }


}
