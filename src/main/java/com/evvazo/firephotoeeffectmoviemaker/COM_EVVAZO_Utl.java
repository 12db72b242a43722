/*
 * Static fields carry values between screens, such as THEME and Aud_PATH, so a reader gets
 * whatever the last writer left, and null or 0 before any write. Sizes given for the 1080-wide
 * reference pass through scaled before they become layout params or a thumbnail side. The bitmap
 * helpers each draw into a newly created bitmap and leave their inputs as they were.
 * ConvetrSameSizeNew stretches its cropped argument over the whole frame, so passing it
 * scaleCenterCrop's output at the same w x h keeps that background undistorted.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * State the screens share, view sizing against a 1080-pixel-wide reference screen, and bitmap helpers.
 */
public class COM_EVVAZO_Utl {

    public static int FROM_EXPORT, EXPORTING, SINGLE_EXPORTING;
    public static String PREVIEW_PATH, THEME, Vid_Time, PATH, Aud_PATH;

    static int scaled(Context context, int size) {
        // The multiplication comes before the division to keep precision: on a 720-pixel screen,
        // 50 becomes 720 * 50 / 1080 = 33, because integer division drops the .33.
        return context.getResources().getDisplayMetrics().widthPixels * size / 1080;
    }

    public static void SetUIRelative(Context context, View view, int w, int h) {
        // New params replace the old ones, so any margins or rules the view had are lost.
        view.setLayoutParams(new RelativeLayout.LayoutParams(scaled(context, w), scaled(context, h)));
    }

    public static void SetUILinear(Context context, View view, int w, int h) {
        view.setLayoutParams(new LinearLayout.LayoutParams(scaled(context, w), scaled(context, h)));
    }

    public static void SetUILinearVivo(Context context, View view, int size) {
        SetUILinear(context, view, size, size);
    }

    public static String getFileExtension(String path) {
        // Returns the text after the last dot; with no dot, lastIndexOf gives -1 and the whole
        // path comes back.
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * The source scaled to cover w x h, centred, and cut to that size.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int w, int h) {
        // Cover scale: a 60 x 40 source in 100 x 100 takes max(1.67, 2.5) = 2.5, giving 150 x 100
        // drawn from x = -25, so 25 pixels are cut on each side.
        float scale = Math.max((float) w / source.getWidth(), (float) h / source.getHeight());
        float sw = scale * source.getWidth(), sh = scale * source.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, null, new RectF((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
        return out;
    }

    /**
     * The whole original fitted in the centre of w x h, over its centre-cropped copy as background.
     */
    public static Bitmap ConvetrSameSizeNew(Context context, Bitmap original, Bitmap cropped, int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(cropped, null, new Rect(0, 0, w, h), null);
        // Fit scale: a 40 x 60 original in 100 x 100 takes min(2.5, 1.67) = 1.67, giving about 67
        // x 100 centred, with 16.7-pixel bands of background left and right.
        float scale = Math.min((float) w / original.getWidth(), (float) h / original.getHeight());
        float sw = scale * original.getWidth(), sh = scale * original.getHeight();
        canvas.drawBitmap(original, null, new RectF((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2), null);
        return out;
    }

    public static Bitmap createThumb(Context context, Bitmap thumb) {
        int size = scaled(context, 50);
        // Square of side scaled(50), so the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(thumb, size, size, true);
    }

    public static Bitmap getBitmapFromView(Context context, View view) {
        // The view must already be laid out, since a 0 width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    /**
     * A copy of base with frame stretched over the whole of it.
     */
    public static Bitmap overlay(Context context, Bitmap base, Bitmap frame) {
        Bitmap out = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(frame, null, new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return out;
    }
}
