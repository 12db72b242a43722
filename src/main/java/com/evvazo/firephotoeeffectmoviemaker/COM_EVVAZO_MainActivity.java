/*
 * Sets up the app at launch: onCreate records the screen width, copies the three theme folders and
 * the default song from the assets into the folder given by
 * COM_EVVAZO_GalleryActivity.getBaseFolderPath, points COM_EVVAZO_Utl.Aud_PATH at the song and
 * wires four buttons. Three buttons open a screen through opens. The fourth starts the system
 * image picker, and a successful pick reaches COM_EVVAZO_SingleActivity only through the static
 * photoUri, because the intent carries no data. Existing files are never overwritten, so a song
 * later written to aud.mp3 survives restarts; copy is the stream-to-file helper the song picker
 * also uses.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher screen: leads to the photo picker, the single-photo movie, my creations and the privacy policy, and
 * puts the theme overlays and the default song that the other screens read in the app folder.
 */
public class COM_EVVAZO_MainActivity extends Activity {

    /**
     * Request code that onActivityResult checks to recognise the picker's answer.
     */
    static final int PICK_IMAGE = 1;

    /**
     * Set on every onCreate; it stays 0 until this screen has been created once.
     */
    public static int SCREEN_WIDTH;
    public static Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_main);
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

        String app = COM_EVVAZO_GalleryActivity.getBaseFolderPath(this);
        File aud = new File(app, "aud.mp3");
        try {
            for (String theme : new String[]{"theme1", "theme2", "theme3"}) {
                for (String name : getAssets().list("fck/" + theme)) {
                    // Asset fck/<theme>/<name> goes to <app>/.tempfold/fck/<theme>/<name>.
                    copyAsset("fck/" + theme + "/" + name, new File(app + "/.tempfold/fck/" + theme, name));
                }
            }
            copyAsset("aud.mp3", aud);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even if the copy failed, so the path may name a file that does not exist yet.
        COM_EVVAZO_Utl.Aud_PATH = aud.getPath();

        opens(R.id.photos, COM_EVVAZO_GalleryActivity.class);
        findViewById(R.id.single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        opens(R.id.creations, COM_EVVAZO_CreationActivity.class);
        opens(R.id.privacy, COM_EVVAZO_PrivacyActivity.class);
    }

    void opens(int button, final Class<? extends Activity> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(COM_EVVAZO_MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a uri, is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoUri = data.getData();
            startActivity(new Intent(this, COM_EVVAZO_SingleActivity.class));
        }
    }

    /**
     * Copies an asset to out unless out is already there.
     */
    void copyAsset(String asset, File out) throws IOException {
        if (!out.exists()) {
            out.getParentFile().mkdirs();
            copy(getAssets().open(asset), out);
        }
    }

    public static void copy(InputStream in, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            os.write(buffer, 0, n);
        }
        // Both streams are closed here, so the caller hands over ownership of in.
        in.close();
        os.close();
    }
}
