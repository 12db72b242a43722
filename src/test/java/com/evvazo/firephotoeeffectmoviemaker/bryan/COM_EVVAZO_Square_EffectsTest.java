// Checks that every editor transition runs from one photo to the next, each theme in its own way and direction.
package com.evvazo.firephotoeeffectmoviemaker.bryan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evvazo.firephotoeeffectmoviemaker.COM_EVVAZO_TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class COM_EVVAZO_Square_EffectsTest {
    /**
     * S is the side of the square test bitmaps, and MID is the index of the transition's middle
     * frame.
     */
    static final int S = 80, MID = COM_EVVAZO_Square_FinalMaskBitmap3D.ANIMATED_FRAME / 2;
    final Bitmap from = solid(Color.RED), to = solid(Color.BLUE);

    static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(S, S, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Calls initBitmaps before each getMask and returns the frame's pixels row by row, with the
     * pixel at x, y stored at index y * S + x.
     */
    int[] frame(COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT e, int j) {
        e.initBitmaps(from, to);
        Bitmap b = e.getMask(from, to, j);
        int[] px = new int[S * S];
        b.getPixels(px, 0, S, 0, 0, S, S);
        return px;
    }

    static boolean near(int p, int c) {
        return COM_EVVAZO_TestSupport.distance(p, c) < 30;
    }

    /**
     * Picks a pixel by position: along runs across the axis of the direction, counted from the
     * right or bottom when the direction starts with R or B, and it becomes the row when the
     * direction contains T. For example, dir "L" with along .03 and across .45 reads x = 2, y =
     * 36.
     */
    static int at(int[] px, double along, double across, String dir) {
        double a = "RB".indexOf(dir.charAt(0)) >= 0 ? 1 - along : along;
        boolean v = dir.contains("T");
        return px[(int) ((v ? a : across) * S) * S + (int) ((v ? across : a) * S)];
    }

    @Test
    public void everyThemeGoesFromFirstPhotoToSecondInItsDirection() {
        for (COM_EVVAZO_Square_Animane theme : COM_EVVAZO_Square_Animane.values()) {
            for (COM_EVVAZO_Square_FinalMaskBitmap3D.EFFECT e : theme.getTheme()) {
                String n = theme.name();
                // Frame 0 must still be entirely the first photo and the last frame entirely the
                // second, within near's tolerance of 30.
                for (int p : frame(e, 0)) assertTrue(n, near(p, Color.RED));
                for (int p : frame(e, COM_EVVAZO_Square_FinalMaskBitmap3D.ANIMATED_FRAME - 1))
                    assertTrue(n, near(p, Color.BLUE));
                int[] mid = frame(e, MID);
                // A theme with an underscore names its direction after it, and its middle frame
                // must already be blue near that side and still red near the far side; the other
                // themes only need a centre pixel that is neither photo.
                if (n.contains("_")) {
                    String dir = n.substring(n.indexOf('_') + 1).toUpperCase();
                    assertTrue(n, near(at(mid, .03, .45, dir), Color.BLUE));
                    assertTrue(n, near(at(mid, .97, .45, dir), Color.RED));
                } else {
                    assertFalse(n, near(mid[S * S / 2], Color.RED) || near(mid[S * S / 2], Color.BLUE));
                }
            }
        }
    }

    @Test
    public void editorThemesDrawDifferentMiddleFrames() {
        // the editor's 19 cells; Shine reuses Default's effect
        List<int[]> mids = new ArrayList<>();
        for (COM_EVVAZO_Square_Animane theme : COM_EVVAZO_Square_Animane.values()) {
            if (theme == COM_EVVAZO_Square_Animane.Shine) continue;
            int[] mid = frame(theme.getTheme().get(0), MID);
            // Each middle frame is compared with all the earlier ones, so two themes that draw
            // identical pixels fail under the later theme's name.
            for (int[] other : mids) assertFalse(theme.name(), Arrays.equals(mid, other));
            mids.add(mid);
        }
    }
}
