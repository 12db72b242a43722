/*
 * Titles and file paths from the media store go into two parallel lists, filled in title order, so
 * one list position indexes both. The tap handler writes with COM_EVVAZO_MainActivity.copy, which
 * replaces the previous song in place. finish runs whether or not the copy worked.
 */
package com.evvazo.firephotoeeffectmoviemaker.romanmp3cutter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_GalleryActivity;
import com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_MainActivity;
import com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_Utl;
import com.evvazo.firephotoeeffectmoviemaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the device's songs; a tap copies the song to <app>/aud.mp3, the music the movies use, and closes.
 */
public class COM_EVVAZO_SongSelectActivity extends Activity {

    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_song_select);

        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE);
        // With no cursor, the list is simply empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns come back in projection order: 0 is the title and 1 is the path.
                titles.add(cursor.getString(0));
                paths.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView list = findViewById(R.id.song_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File aud = new File(COM_EVVAZO_GalleryActivity.getBaseFolderPath(COM_EVVAZO_SongSelectActivity.this), "aud.mp3");
                try {
                    // The input is opened before copy creates the output, so if the source cannot
                    // be opened, aud.mp3 is left untouched and Aud_PATH keeps its old value.
                    COM_EVVAZO_MainActivity.copy(new FileInputStream(paths.get(position)), aud);
                    COM_EVVAZO_Utl.Aud_PATH = aud.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }
}
