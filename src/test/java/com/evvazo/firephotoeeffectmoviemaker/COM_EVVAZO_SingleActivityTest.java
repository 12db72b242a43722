/*
 * Follows one photo from the main screen's picker, through cropping, to an exported movie. The
 * @Before step writes a 400×300 green photo and returns its file Uri as the picker result. It
 * builds the single-photo screen from the intent that follows, runs whatever crop activity that
 * screen starts, and hands the crop result back. It then expects a square crop at Android/ll.jpg.
 * It waits until COM_EVVAZO_Utl.PATH names a non-empty square image as wide as the display that is
 * still green. Both tests start from that state.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport.external;
import static com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_EVVAZO_SingleActivityTest {

    COM_EVVAZO_SingleActivity single;

    @Before
    public void pickAndCropAPhoto() throws Exception {
        Activity main = Robolectric.buildActivity(COM_EVVAZO_MainActivity.class).setup().get();
        external("Android").mkdirs();
        File photo = COM_EVVAZO_TestSupport.photo(external("DCIM/photo.jpg"), 400, 300, Color.GREEN);
        // The shadow player needs a registered duration for Aud_PATH before the single screen
        // starts its music.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(COM_EVVAZO_Utl.Aud_PATH), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // PATH is cleared so that the wait below sees only the image written in this run.
        COM_EVVAZO_Utl.PATH = null;

        main.findViewById(R.id.single).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        shadowMain.receiveResult(shadowMain.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        single = Robolectric.buildActivity(COM_EVVAZO_SingleActivity.class, shadowMain.getNextStartedActivity()).setup().get();

        Intent crop = shadowOf(single).getNextStartedActivity();
        // The crop activity class is read from the intent, not named here. Its result code and
        // intent are passed back unchanged, just as the system would return them.
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        shadowOf(single).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(external("Android/ll.jpg").getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        idleUntil(() -> COM_EVVAZO_Utl.PATH != null && new File(COM_EVVAZO_Utl.PATH).length() > 0);
        Bitmap square = BitmapFactory.decodeFile(COM_EVVAZO_Utl.PATH);
        assertEquals(single.getResources().getDisplayMetrics().widthPixels, square.getWidth());
        assertEquals(square.getWidth(), square.getHeight());
        // Green must be within 40 of 255 at (3/4 width, 1/2 height), so 230 passes and 200 fails.
        assertEquals(255, Color.green(square.getPixel(square.getWidth() * 3 / 4, square.getHeight() / 2)), 40);
    }

    @Test
    public void aPickedPhotoIsCroppedSquareAndBecomesAFifteenSecondMovie() throws Exception {
        // In the length dialog, f15 must give a 15-second movie, within half a second, with an
        // audio stream, and creations must then list exactly one movie.
        single.findViewById(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.f15).performClick();
        idleUntil(() -> shadowOf(single).peekNextStartedActivity() != null);
        assertEquals(COM_EVVAZO_PreviewActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());
        File movie = new File(COM_EVVAZO_Utl.PREVIEW_PATH);
        assertTrue(movie.getName().matches("VID_\\d+\\.mp4"));
        String probe = COM_EVVAZO_TestSupport.probe(movie);
        assertEquals(probe, 15, COM_EVVAZO_TestSupport.seconds(probe, "video"), 0.5);
        assertTrue(probe, COM_EVVAZO_TestSupport.seconds(probe, "audio") > 0);
        Activity creations = Robolectric.buildActivity(COM_EVVAZO_CreationActivity.class).setup().get();
        assertEquals(1, ((GridView) creations.findViewById(R.id.grid_view2)).getAdapter().getCount());
    }

    @Test
    public void aFailedEncodeOpensNoPreviewAndDoneWorksAgain() throws Exception {
        // Deleting the squared image makes the encode fail. SINGLE_EXPORTING must return to 0, no
        // preview may start, the music must keep playing, and done must show its dialog again.
        new File(COM_EVVAZO_Utl.PATH).delete();
        single.findViewById(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.f15).performClick();
        idleUntil(() -> COM_EVVAZO_Utl.SINGLE_EXPORTING == 0);
        assertNull(shadowOf(single).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(single.mPlayer)).getState());
        single.findViewById(R.id.done).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
