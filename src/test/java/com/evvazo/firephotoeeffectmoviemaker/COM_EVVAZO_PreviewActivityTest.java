/*
 * Tests the creations grid and the movie preview screen against empty files placed in the app's
 * Video folder. A zero-byte file is enough for listing, and for the shadow VideoView, which
 * records the path without decoding it. The first test checks which names the grid keeps and in
 * what order. The second walks the preview through seek times, play and pause, sharing and the
 * two-step delete. It then checks that destroying the activity leaves no seek-bar update queued.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class COM_EVVAZO_PreviewActivityTest {

    /**
     * Creates the Video folder if needed and truncates any existing file of that name to zero
     * bytes.
     */
    static File movie(String name) throws Exception {
        File file = COM_EVVAZO_TestSupport.external(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/Video/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }

    /**
     * Returns the resource id the button's current drawable was created from, read through
     * Robolectric's drawable shadow.
     */
    static int shown(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void creationsListsTheMoviesNewestNameFirstAndOpensPreview() throws Exception {
        // The grid must hold only the two .mp4 names, in either letter case, so notes.txt is left
        // out. Names are in descending order, so VID_200 comes first at position 0 and its path is
        // sent to the preview.
        movie("VID_100.mp4");
        File newest = movie("VID_200.MP4");
        movie("notes.txt");
        Activity creation = Robolectric.buildActivity(COM_EVVAZO_CreationActivity.class).setup().get();
        GridView grid = creation.findViewById(R.id.grid_view2);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(creation).getNextStartedActivity();
        assertEquals(COM_EVVAZO_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getPath(), preview.getStringExtra("filepath"));
    }

    @Test
    public void previewPlaysSharesAndDeletesOnlyAfterYes() throws Exception {
        File file = movie("VID_300.mp4");
        // FROM_EXPORT is a shared static, so it is reset in case an export test left it set.
        COM_EVVAZO_Utl.FROM_EXPORT = 0;
        ActivityController<COM_EVVAZO_PreviewActivity> controller = Robolectric.buildActivity(COM_EVVAZO_PreviewActivity.class,
                new Intent().putExtra("filepath", file.getPath())).setup();
        COM_EVVAZO_PreviewActivity preview = controller.get();
        VideoView video = preview.findViewById(R.id.bg_video);
        ShadowVideoView player = shadowOf(video);
        assertEquals(file.getPath(), player.getVideoPath());
        android.widget.SeekBar seek = preview.findViewById(R.id.player_seek);
        // The seek bar's thumb must have the width of the thumb resource after createThumb has
        // scaled it.
        assertEquals(COM_EVVAZO_Utl.createThumb(preview, BitmapFactory.decodeResource(preview.getResources(), R.drawable.thumb)).getWidth(),
                seek.getThumb().getIntrinsicWidth());
        // A 125000 ms duration with a seek to 5000 ms, followed by 20 ms of main-looper time for
        // the periodic update, must read 00:05 and 02:05, since 125 seconds is 2 minutes 5
        // seconds.
        player.setDuration(125000);
        video.seekTo(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("00:05", ((TextView) preview.findViewById(R.id.start_time)).getText().toString());
        assertEquals("02:05", ((TextView) preview.findViewById(R.id.end_time)).getText().toString());

        // The video is already playing, so the first click pauses it and shows play1, and the
        // second resumes it and shows pause1.
        preview.findViewById(R.id.play_pause).performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play1, shown(preview, R.id.play_pause));
        preview.findViewById(R.id.play_pause).performClick();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause1, shown(preview, R.id.play_pause));

        // Share wraps a send intent in a chooser, and the inner intent's stream extra must be the
        // movie's file Uri.
        preview.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The main looper is idled after each dialog button so its click handler runs. The
        // negative button must keep the file, while the positive one deletes it, finishes the
        // preview and opens creations.
        preview.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        preview.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(preview.isFinishing());
        assertEquals(COM_EVVAZO_CreationActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // After destroy, seekHandler must hold no pending run callback, or the time updater would
        // keep firing for a dead activity.
        controller.pause().stop().destroy();
        assertFalse(preview.seekHandler.hasCallbacks(preview.run));
    }
}
