/*
 * Shows the privacy policy HTML bundled in the app's assets in a full-screen WebView with built-in
 * zoom controls and JavaScript turned on. The back image runs the normal back action and then
 * calls finish().
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

public class COM_EVVAZO_PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_evvazo_activity_privacy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WebView webView = findViewById(R.id.webview);

        ImageView backButton = findViewById(R.id.back);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/privacy_policy.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COM_EVVAZO_PrivacyActivity.this.onBackPressed();
                // finish() is called right after onBackPressed, which for a plain Activity has
                // normally finished it already.
                COM_EVVAZO_PrivacyActivity.this.finish();
            }
        });

    }
}
