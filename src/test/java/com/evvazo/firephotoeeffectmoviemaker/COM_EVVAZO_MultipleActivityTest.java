/*
 * Exercises the multi-photo editor end to end with Robolectric's native graphics, so that rendered
 * frames can be decoded and their pixels checked. The @Before method first starts the main screen,
 * then writes three solid-colour square photos and registers a duration for aud.mp3 with the media
 * player shadow. It also sets fpsnew to 2, opens the editor on the photos and waits until the
 * first capture pass has written frames. Every test shares that editor, its controller and the
 * folder fields. After any action that restarts capture, call captured before reading
 * .tempCapture, because the frames are written in the background. Statics in COM_EVVAZO_Constant
 * and COM_EVVAZO_Utl are read and changed along the way, so step order matters.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport.external;
import static com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Constant;
import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Square_FinalMaskBitmap3D;
import com.evvazo.firephotoeeffectmoviemaker.romanmp3cutter.COM_EVVAZO_SongSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.bravobit.ffmpeg.FFmpeg;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_EVVAZO_MultipleActivityTest {

    /**
     * Photo i is filled with COLOURS[i], and every frame check compares against these three
     * colours.
     */
    static final int[] COLOURS = {Color.YELLOW, Color.CYAN, Color.MAGENTA};
    ActivityController<COM_EVVAZO_MultipleActivity> controller;
    COM_EVVAZO_MultipleActivity editor;
    /**
     * app is the app folder on external storage, capture holds the rendered frames named
     * image<n>.jpg, and aud is the music file the editor plays and exports.
     */
    File app, capture, aud;

    @Before
    public void openEditorOnThreePhotos() throws Exception {
        // The main screen runs first so that the app folder and aud.mp3 are in place before the
        // editor opens.
        Robolectric.buildActivity(COM_EVVAZO_MainActivity.class).setup();
        app = external(RuntimeEnvironment.getApplication().getString(R.string.app_name));
        capture = new File(app, ".tempCapture");
        aud = new File(app, "aud.mp3");
        external("Android").mkdirs();
        // the photo picker, on the way to the editor, links the ffmpeg binary
        assertTrue(FFmpeg.getInstance(RuntimeEnvironment.getApplication()).isSupported());
        // The shadow media player decodes nothing, so aud.mp3 is registered with a 4000 ms
        // duration and no preparation delay; without this the shadow has no media info for that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(aud.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each photo is imageWidth square and written under .tempImg as image0.jpg to
            // image2.jpg, in the order the editor receives them.
            photos.add(COM_EVVAZO_TestSupport.photo(new File(app, ".tempImg/image" + i + ".jpg"),
                    COM_EVVAZO_Constant.imageWidth, COM_EVVAZO_Constant.imageWidth, COLOURS[i]).getPath());
        }
        // fpsnew is a shared static, so setting it here keeps the export length check (fpsnew * 3
        // seconds) independent of any speed a previous test chose.
        COM_EVVAZO_Constant.fpsnew = 2;
        controller = Robolectric.buildActivity(COM_EVVAZO_MultipleActivity.class,
                new Intent().putExtra("finalImagesPath", photos)).setup();
        editor = controller.get();
        captured();
    }

    void captured() throws Exception {
        // Capture is finished and the preview has moved past frame 1, so frames are on disk and
        // the preview loop is running.
        idleUntil(() -> !editor.iscapturing && editor.previewFrame > 1);
    }

    /**
     * Samples the point at three quarters of the width and of the height; on a 720-pixel frame
     * that is (540, 540).
     */
    static int centre(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        return bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4);
    }

    /**
     * Samples two pixels in from the bottom-right edge, the spot the export test uses to detect
     * the overlaid frame.
     */
    static int corner(File frame) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getPath());
        return bitmap.getPixel(bitmap.getWidth() - 2, bitmap.getHeight() - 2);
    }

    /**
     * Each RGB channel must lie within 60 of the wanted colour. For yellow (255,255,0), a pixel
     * (200,240,50) passes, while (180,255,0) fails because its red channel is off by 75.
     */
    void assertShows(int colour, int frame) {
        int pixel = centre(new File(capture, "image" + frame + ".jpg"));
        int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        int[] wanted = {Color.red(colour), Color.green(colour), Color.blue(colour)};
        for (int c = 0; c < 3; c++) {
            assertEquals("frame " + frame + " channel " + c, wanted[c], channels[c], 60);
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for an item that is not laid out, so position
     * must be visible after layout.
     */
    void tap(int strip, int position) {
        RecyclerView recycler = editor.findViewById(strip);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void rendersTheChosenEffectBetweenThePhotosAndPreviewsIt() throws Exception {
        // ANIMATED_FRAME is the number of frames per photo, so frame i*frames is photo i's first
        // frame and i*frames+frames-1 its last; with 10 frames per photo, photo 1 spans
        // image10.jpg to image19.jpg.
        int frames = COM_EVVAZO_Square_FinalMaskBitmap3D.ANIMATED_FRAME;
        assertEquals(19, ((RecyclerView) editor.findViewById(R.id.recycle_anim)).getAdapter().getItemCount());
        assertEquals(editor.getAssets().list("frames").length, ((RecyclerView) editor.findViewById(R.id.recycle_frame)).getAdapter().getItemCount());
        // Three photos times frames per photo gives the exact file count, so frames left over from
        // another pass would break this check.
        assertEquals(3 * frames, capture.list().length);
        for (int i = 0; i < 3; i++) {
            assertShows(COLOURS[i], i * frames);
            assertShows(COLOURS[i], i * frames + frames - 1);
        }
        // Choosing the effect at position 4 restarts capture. Afterwards the last frame of the
        // first transition already shows photo 1, and the middle frame must differ byte-wise from
        // frame 0, which proves the effect drew something between the photos.
        tap(R.id.recycle_anim, 4);
        captured();
        assertShows(COLOURS[0], 0);
        assertShows(COLOURS[1], frames - 1);
        assertShows(COLOURS[1], frames);
        assertShows(COLOURS[2], 2 * frames - 1);
        assertFalse(Arrays.equals(Files.readAllBytes(new File(capture, "image0.jpg").toPath()),
                Files.readAllBytes(new File(capture, "image" + frames / 2 + ".jpg").toPath())));
        assertTrue(editor.previewFrame > 1);

        // The delay dialog's f45 button sets fpsnew to 4 and starts a new capture at once, which
        // is why iscapturing is already true before the wait.
        editor.findViewById(R.id.delay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.f45).performClick();
        assertEquals(4, COM_EVVAZO_Constant.fpsnew);
        assertTrue(editor.iscapturing);
        captured();
        editor.findViewById(R.id.rearrange).performClick();
        assertEquals(COM_EVVAZO_RearrangeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exportLaysTheFrameOverTheMovieAndMixesTheMusic() throws Exception {
        // The chosen frame overlay reaches fr_img asynchronously, so the test waits for its
        // drawable before picking a theme and exporting.
        tap(R.id.recycle_frame, 1);
        idleUntil(() -> ((android.widget.ImageView) editor.findViewById(R.id.fr_img)).getDrawable() != null);
        editor.findViewById(R.id.theme2).performClick();
        assertEquals("theme2", COM_EVVAZO_Utl.THEME);
        // before is read from the capture without an overlay. After export, the same corner must
        // differ by a colour distance of more than 100, showing that the frame was laid over the
        // movie.
        int before = corner(new File(capture, "image0.jpg"));
        editor.findViewById(R.id.done).performClick();
        // Export runs in the background, and the preview launch is the signal that it has
        // finished.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(COM_EVVAZO_PreviewActivity.class.getName(), started.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(COM_EVVAZO_PreviewActivity.class, started).setup().get();
        preview.findViewById(R.id.back).performClick();
        assertEquals(COM_EVVAZO_MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

        File movie = new File(COM_EVVAZO_Utl.PREVIEW_PATH);
        assertEquals(new File(app, "Video"), movie.getParentFile());
        assertTrue(movie.getName().matches("VID_\\d+\\.mp4"));
        String probe = COM_EVVAZO_TestSupport.probe(movie);
        // The movie must last fpsnew * 3 seconds within half a second; with fpsnew at 2 that is 6
        // seconds. The probe output is the failure message.
        assertEquals(probe, COM_EVVAZO_Constant.fpsnew * 3, COM_EVVAZO_TestSupport.seconds(probe, "video"), 0.5);
        assertTrue(probe, COM_EVVAZO_TestSupport.seconds(probe, "audio") > 0);
        assertEquals(1, COM_EVVAZO_Utl.FROM_EXPORT);
        int after = corner(new File(capture, "image0.jpg"));
        assertTrue(COM_EVVAZO_TestSupport.distance(before, after) > 100);
    }

    @Test
    public void aChosenSongBecomesTheMusicThatThePreviewPlays() throws Exception {
        // The song list is fed from the fake media provider with two real files: a copy of
        // aud.mp3, and a two-second 880 Hz tone made by the ffmpeg command-line tool, which must
        // be on the host's path.
        editor.findViewById(R.id.tune).performClick();
        Intent songs = shadowOf(editor).getNextStartedActivity();
        assertEquals(COM_EVVAZO_SongSelectActivity.class.getName(), songs.getComponent().getClassName());
        File first = new File(app, "songs/first.mp3"), second = new File(app, "songs/second.mp3");
        first.getParentFile().mkdirs();
        Files.copy(aud.toPath(), first.toPath());
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=2",
                second.getPath()).start().waitFor();
        COM_EVVAZO_TestMediaProvider.register();
        COM_EVVAZO_TestMediaProvider.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                new Object[]{"First", first.getPath()}, new Object[]{"Second", second.getPath()});

        Activity select = Robolectric.buildActivity(COM_EVVAZO_SongSelectActivity.class, songs).setup().get();
        ListView list = select.findViewById(R.id.song_list);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1, "Second", must finish the selection screen and copy that song's bytes
        // over aud.mp3.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(aud.toPath()));

        // The test then runs a pause and resume cycle and expects the editor's player to be
        // started on aud.mp3.
        controller.pause().resume();
        captured();
        ShadowMediaPlayer player = Shadow.extract(editor.mediaPlayer);
        assertEquals(DataSource.toDataSource(aud.getPath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void anExportWhoseEncoderIsMissingStopsAndLeavesTheEditorUsable() throws Exception {
        // Deleting the ffmpeg binary from the files dir makes export fail. Once the progress bar
        // is gone, EXPORTING must be 0, no preview may have started, and back must still lead to
        // rearrange.
        new File(editor.getFilesDir(), "ffmpeg").delete();
        editor.findViewById(R.id.done).performClick();
        idleUntil(() -> editor.findViewById(R.id.bar_progress).getVisibility() == android.view.View.GONE);
        assertEquals(0, COM_EVVAZO_Utl.EXPORTING);
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.onBackPressed();
        assertEquals(COM_EVVAZO_RearrangeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void framesThatCannotBeWrittenEndTheCapture() throws Exception {
        // Replacing the capture folder with a plain file makes every frame write fail. A restarted
        // capture must still end, so the framedivision future completes within 20 seconds; a
        // timeout throws and fails the test.
        for (File frame : capture.listFiles()) {
            frame.delete();
        }
        capture.delete();
        assertTrue(capture.createNewFile());
        tap(R.id.recycle_anim, 4);
        editor.framedivision.get(20, TimeUnit.SECONDS);
    }
}
