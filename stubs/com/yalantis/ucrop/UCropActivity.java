// Stand-in for uCrop's crop screen, written for this project: centre-crops to the ratio with no UI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike uCrop, which shows a screen where the user picks the crop, this stub crops the
        // centred rectangle at once and finishes.
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT));
            Bitmap src = BitmapFactory.decodeStream(is);
            is.close();
            float rx = in.getFloatExtra(UCrop.EXTRA_RATIO_X, 0), ry = in.getFloatExtra(UCrop.EXTRA_RATIO_Y, 0);
            int w = src.getWidth(), h = src.getHeight();
            // Largest centred rectangle of the ratio.
            int cw = w, ch = Math.round(w * ry / rx);
            if (ch > h) {
                ch = h;
                cw = Math.round(h * rx / ry);
            }
            float s = Math.min(1f, Math.min((float) in.getIntExtra(UCrop.EXTRA_MAX_X, 0) / cw,
                    (float) in.getIntExtra(UCrop.EXTRA_MAX_Y, 0) / ch));
            Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            crop = Bitmap.createScaledBitmap(crop, Math.round(cw * s), Math.round(ch * s), true);
            File f = new File(output.getPath());
            f.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(f);
            boolean ok = crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            if (!ok) throw new IOException("JPEG not written: " + f);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // Any failure here gives RESULT_CANCELED, where uCrop reports UCrop.RESULT_ERROR with
            // the error attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
