/*
 * Helpers for Robolectric tests that wait on background work, create photo files and inspect
 * finished movies. idleUntil pumps the main looper so that callbacks posted from other threads get
 * delivered while the test thread polls a condition. photo and external build input files, and
 * distance compares pixel colours loosely. probe runs the host's ffprobe, and seconds reads one
 * stream's duration from its output.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Shared test steps: running the main looper until work on other threads is done, photos on disk, and what
 * ffprobe reads of a movie.
 */
public class COM_EVVAZO_TestSupport {

    /**
     * Runs the main looper, letting its clock move on, until done holds; fails after four minutes.
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 240000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moving the paused looper's clock by 50 ms runs posted and delayed messages, and the
            // real sleep gives worker threads time between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * A w x h JPEG of one colour with a black square in its top-left quarter.
     */
    public static File photo(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the top-left quarter limits drawColor to that square, so an 80 x 60 photo
        // gets a black 20 x 15 corner.
        canvas.clipRect(0, 0, w / 4, h / 4);
        canvas.drawColor(Color.BLACK);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /**
     * How far apart two colours are: the sum of their red, green and blue differences.
     */
    public static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    public static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Stream types and durations of a movie, one "type,seconds" line per stream.
     */
    public static String probe(File movie) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", movie.getPath()).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        // The \A delimiter matches only at the start of input, so next() returns the whole output
        // at once; it throws if ffprobe printed nothing.
        String out = new Scanner(in).useDelimiter("\\A").next();
        p.waitFor();
        return out;
    }

    /**
     * Returns the duration of the first stream whose line starts with type and a comma, for
     * example 7.5 from "video,7.500000", or -1 when there is no such line.
     */
    public static double seconds(String probe, String type) {
        for (String line : probe.split("\n")) {
            if (line.startsWith(type + ",")) {
                return Double.parseDouble(line.split(",")[1].trim());
            }
        }
        return -1;
    }
}
