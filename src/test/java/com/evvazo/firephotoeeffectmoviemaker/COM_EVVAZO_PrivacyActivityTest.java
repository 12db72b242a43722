/*
 * Checks that the privacy screen loads the bundled privacy_policy.html asset into its WebView and
 * that its back button finishes the activity.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class COM_EVVAZO_PrivacyActivityTest {

    @Test
    public void showsThePolicyFromTheAssetsAndBackLeaves() throws Exception {
        Activity privacy = Robolectric.buildActivity(COM_EVVAZO_PrivacyActivity.class).setup().get();
        // The WebView shadow only records the loaded URL, so a separate check confirms the asset
        // exists and is not empty.
        String url = shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        assertTrue(privacy.getAssets().open("privacy_policy.html").available() > 0);
        privacy.findViewById(R.id.back).performClick();
        assertTrue(privacy.isFinishing());
    }
}
