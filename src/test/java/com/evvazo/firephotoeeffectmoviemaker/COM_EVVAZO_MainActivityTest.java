/*
 * Drives the launcher activity under Robolectric and checks, in one test, what its first start
 * sets up and where each button leads. Starting it through the package manager's launch intent
 * proves the manifest names it as the launcher. The test then inspects the app folder on external
 * storage for theme images and the default music file. Last, it clicks through the menu buttons
 * and the photo picker round trip, reading each queued intent from the activity's shadow.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class COM_EVVAZO_MainActivityTest {

    /**
     * Returns the class name of the activity the click started. getNextStartedActivity removes
     * that intent from the shadow's queue, so each call consumes one intent, and a button that
     * starts nothing fails the test on the null intent.
     */
    static String opened(ShadowActivity shadow, Activity main, int button) {
        main.findViewById(button).performClick();
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherLeadsToEveryScreenAndLaysOutTheAppFolder() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(COM_EVVAZO_MainActivity.class, launch).setup().get();
        assertEquals(COM_EVVAZO_MainActivity.class.getName(), launch.getComponent().getClassName());
        // After setup, the static SCREEN_WIDTH must equal the pixel width of the emulated display.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, COM_EVVAZO_MainActivity.SCREEN_WIDTH);

        File app = COM_EVVAZO_TestSupport.external(context.getString(R.string.app_name));
        // Each theme folder under .tempfold/fck must hold non-empty d1.png and d2.png. length() is
        // 0 for a missing file, so a missing file and an empty one fail alike, and the theme name
        // is the failure message.
        for (String theme : new String[]{"theme1", "theme2", "theme3"}) {
            assertTrue(theme, new File(app, ".tempfold/fck/" + theme + "/d1.png").length() > 0);
            assertTrue(theme, new File(app, ".tempfold/fck/" + theme + "/d2.png").length() > 0);
        }
        assertTrue(new File(app, "aud.mp3").length() > 0);
        assertEquals(new File(app, "aud.mp3").getPath(), COM_EVVAZO_Utl.Aud_PATH);

        ShadowActivity shadow = shadowOf(main);
        assertEquals(COM_EVVAZO_GalleryActivity.class.getName(), opened(shadow, main, R.id.photos));
        assertEquals(COM_EVVAZO_CreationActivity.class.getName(), opened(shadow, main, R.id.creations));
        assertEquals(COM_EVVAZO_PrivacyActivity.class.getName(), opened(shadow, main, R.id.privacy));

        // Cancelling the ACTION_PICK must start nothing. Answering OK with a content Uri must
        // store that Uri in the static photoUri and open the single-photo screen.
        main.findViewById(R.id.single).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, COM_EVVAZO_MainActivity.photoUri);
        assertEquals(COM_EVVAZO_SingleActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
