/*
 * Lists the MP4 videos in the Video folder under the app's directory on external storage in a
 * grid, and opens the tapped one for preview. onCreate builds the path, fills videos through
 * getfiles, and hands that same list to COM_EVVAZO_CreationAdapter, so getfiles must run before
 * the adapter is made. A tap stores the path in COM_EVVAZO_Utl's shared fields and also sends it
 * as the filepath extra. Back returns to the main screen.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class COM_EVVAZO_CreationActivity extends Activity {
    GridView grid2;
    ArrayList<String> videos = new ArrayList<String>();
    String path;
    ImageView backy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        grid2 = findViewById(R.id.grid_view2);
        backy=findViewById(R.id.backy);
        path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/Video/";
        getfiles(path);
        COM_EVVAZO_CreationAdapter cba = new COM_EVVAZO_CreationAdapter(this, videos);
        grid2.setAdapter(cba);
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both shared fields are set before the activity starts so the next screen can
                // read them. The position indexes videos directly, which matches the order the
                // adapter shows.
                COM_EVVAZO_Utl.FROM_EXPORT = 0;
                COM_EVVAZO_Utl.PREVIEW_PATH = videos.get(position);
                Intent i = new Intent(COM_EVVAZO_CreationActivity.this, COM_EVVAZO_PreviewActivity.class);
                i.putExtra("filepath", videos.get(position));
                startActivity(i);


            }
        });


        backy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds videos from scratch. If listFiles returns null because the folder is missing or
     * unreadable, the list stays empty.
     */
    void getfiles(String file) {
        videos.clear();
        File dir = new File(file);

        if (!dir.exists()) {
            // A missing folder is created here, so a first visit finds it empty and shows an empty
            // grid.
            dir.mkdirs();
        }

        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String extension = COM_EVVAZO_Utl.getFileExtension(files[i].getPath());
                // Matched without regard to case, so clip.MP4 is listed too; files with any other
                // extension are skipped.
                if (extension.equalsIgnoreCase("mp4")) {
                    videos.add(files[i].getPath());
                }
            }

            // Sorted by full path in reverse string order, so within the folder b.mp4 comes before
            // a.mp4.
            Collections.sort(videos, Collections.reverseOrder());
        }


    }


    @Override
    public void onBackPressed() {

        // Goes to the main screen and closes this one, instead of returning to whatever screen was
        // below.
        Intent i = new Intent(this, COM_EVVAZO_MainActivity.class);
        startActivity(i);
        finish();

    }
}
