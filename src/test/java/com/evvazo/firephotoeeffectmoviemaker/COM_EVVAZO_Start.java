/*
 * Resolves the launcher class by name from the package manager's launch intent and builds it
 * through setup. It then walks the decor view tree depth first, printing the text of every visible
 * TextView, buttons included, since they extend TextView.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric, its Android host here, and
 * prints what the main screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class COM_EVVAZO_Start {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + main.getTitle() + " (" + main.getClass().getSimpleName() + "), it offers:");
        print(main.getWindow().getDecorView());
    }

    /**
     * A visible TextView is printed and not descended into, and other view groups are walked in
     * child order. isShown also requires every ancestor to be visible, so text in hidden
     * containers is skipped.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
