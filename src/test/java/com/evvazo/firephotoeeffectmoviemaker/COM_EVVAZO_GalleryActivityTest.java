// Picking photos from device folders in the Gallery, then ordering and saving them in Rearrange.
package com.evvazo.firephotoeeffectmoviemaker;

import static android.os.Looper.getMainLooper;
import static com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport.*;
import static androidx.recyclerview.widget.ItemTouchHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvazo.firephotoeeffectmoviemaker.bryan.COM_EVVAZO_Constant;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the colour checks on the saved images
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_EVVAZO_GalleryActivityTest {
    /**
     * Count of AsyncTasks still running on their own threads; settle waits for it to reach 0.
     */
    static final AtomicInteger busy = new AtomicInteger();
    String red, green, blue;
    COM_EVVAZO_GalleryActivity a;

    // Runs the main looper until no AsyncTask is left and nothing is due.
    static void settle() throws Exception {
        // Each round advances the paused main looper 20 ms and sleeps 10 ms so worker threads can
        // progress; it stops after two calm rounds in a row or, silently, after 300 rounds.
        for (int i = 0, calm = 0; i < 300 && calm < 2; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            calm = busy.get() == 0 && shadowOf(getMainLooper()).isIdle() ? calm + 1 : 0;
        }
    }

    static void click(View v) throws Exception {
        v.performClick();
        settle();
    }

    View item(int id, int pos) {
        // Returns null, and so throws a NullPointerException, unless that position is laid out on
        // screen.
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(pos).itemView;
    }

    int check(int pos) {
        return item(R.id.recycleImage, pos).findViewById(R.id.gallery_check).getVisibility();
    }

    @Before
    public void setUp() throws Exception {
        // AsyncTasks still run on threads of their own, counted so that settle() sees them end.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable r) {
                // Counted before the thread starts, so settle never sees 0 between execute and the
                // start of the task.
                busy.incrementAndGet();
                new Thread() {
                    @Override
                    public void run() {
                        r.run();
                        // Decremented only after the task body ends, by which time its result is
                        // posted to the main looper, so settle also waits for the looper to go
                        // idle.
                        busy.decrementAndGet();
                    }
                }.start();
            }
        });
        // Three photos of distinct colours and shapes: red and green in folder Alpha, blue in
        // Beta.
        red = photo(external("DCIM/Alpha/a.jpg"), 60, 40, Color.RED).getPath();
        blue = photo(external("Pictures/Beta/b.jpg"), 40, 60, Color.BLUE).getPath();
        green = photo(external("DCIM/Alpha/c.jpg"), 50, 50, Color.GREEN).getPath();
        COM_EVVAZO_TestMediaProvider.register();
        // Rows in this order make Alpha the first folder, with red as its cover, and list its
        // images as red then green.
        COM_EVVAZO_TestMediaProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_id", "bucket_display_name", "_data"},
                new Object[]{11, "Alpha", red}, new Object[]{22, "Beta", blue}, new Object[]{11, "Alpha", green});
        // MainActivity is created first for its start-up work, such as copying the default song.
        Robolectric.buildActivity(COM_EVVAZO_MainActivity.class).setup();
        // The selection is a static list, so it is emptied before each gallery start.
        COM_EVVAZO_Constant.allselectedImage.clear();
        a = Robolectric.buildActivity(COM_EVVAZO_GalleryActivity.class).setup().get();
        settle();
    }

    @Test
    public void foldersToggleAndRemove() throws Exception {
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclefolder)).getAdapter().getItemCount());
        assertEquals("Beta", ((TextView) item(R.id.recyclefolder, 1).findViewById(R.id.folder_name)).getText().toString());
        // The gallery opens on the first folder without a tap.
        assertEquals(Arrays.asList(red, green), a.allImages);

        click(item(R.id.recycleImage, 1));
        assertEquals(Arrays.asList(green), COM_EVVAZO_Constant.allselectedImage);
        assertEquals(View.VISIBLE, check(1));
        // A second tap on the same image removes it again, so a tap toggles the selection.
        click(item(R.id.recycleImage, 1));
        assertTrue(COM_EVVAZO_Constant.allselectedImage.isEmpty());
        assertEquals(View.GONE, check(1));

        click(item(R.id.recycleImage, 0));
        click(item(R.id.recycleImage, 1));
        // Removing red through the selected strip also clears its check mark in the grid.
        click(item(R.id.recycleselected, 0).findViewById(R.id.selected_remove));
        assertEquals(Arrays.asList(green), COM_EVVAZO_Constant.allselectedImage);
        assertEquals(View.GONE, check(0));

        // With only one image left, Next refuses, shows a toast and opens nothing.
        click(a.findViewById(R.id.btnnext));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Please Select atleast 2 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        click(item(R.id.recyclefolder, 1));
        assertEquals(Arrays.asList(blue), a.allImages);
    }

    @Test
    public void rearrangeDragThenDoneSavesInOrder() throws Exception {
        // Selection order across folders: red and green from Alpha, then blue from Beta, giving
        // [red, green, blue].
        click(item(R.id.recycleImage, 0));
        click(item(R.id.recycleImage, 1));
        click(item(R.id.recyclefolder, 1));
        click(item(R.id.recycleImage, 0));
        click(a.findViewById(R.id.btnnext));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(COM_EVVAZO_RearrangeActivity.class.getName(), i.getComponent().getClassName());

        COM_EVVAZO_RearrangeActivity r = Robolectric.buildActivity(COM_EVVAZO_RearrangeActivity.class, i).setup().get();
        settle();
        RecyclerView rv = r.findViewById(R.id.recyclerView);
        // A fresh callback around the screen's adapter, driven directly instead of through touch
        // events.
        COM_EVVAZO_ItemMoveCallback cb = new COM_EVVAZO_ItemMoveCallback(r.mAdapter);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(2);
        assertEquals(Callback.makeMovementFlags(UP | DOWN | LEFT | RIGHT, 0), cb.getMovementFlags(rv, h));
        // The drag of the third photo onto the first, as ItemTouchHelper drives it.
        cb.onSelectedChanged(h, ACTION_STATE_DRAG);
        assertEquals(Color.WHITE, ((ColorDrawable) h.itemView.getBackground()).getColor());
        // Moving 2 to 0 shifts the others down, giving [blue, red, green]; a swap would give
        // [blue, green, red], which the colour check would catch.
        cb.onMove(rv, h, rv.findViewHolderForAdapterPosition(0));
        cb.clearView(rv, h);
        assertEquals(Color.BLACK, ((ColorDrawable) h.itemView.getBackground()).getColor());

        click(r.findViewById(R.id.done));
        File dir = external(r.getString(R.string.app_name) + "/.tempImg");
        // The expected order after the move, saved as image0 to image2 under <app name>/.tempImg.
        int[] want = {Color.BLUE, Color.RED, Color.GREEN};
        ArrayList<String> out = new ArrayList<>();
        for (int k = 0; k < 3; k++) {
            File f = new File(dir, "image" + k + ".jpg");
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            // Each saved image is a square as wide as the screen.
            assertEquals(r.getResources().getDisplayMetrics().widthPixels, b.getWidth());
            assertEquals(b.getWidth(), b.getHeight());
            int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), w = want[k];
            // The centre pixel must be within 90 of the expected colour by the support distance,
            // which leaves room for JPEG loss.
            assertTrue(k + ": " + Integer.toHexString(p), distance(p, w) < 90);
            out.add(f.getPath());
        }
        Intent m = shadowOf(r).getNextStartedActivity();
        assertEquals(COM_EVVAZO_MultipleActivity.class.getName(), m.getComponent().getClassName());
        // The next screen receives the saved paths in the same order.
        assertEquals(out, m.getSerializableExtra("finalImagesPath"));
    }
}
