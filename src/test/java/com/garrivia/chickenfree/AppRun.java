package com.garrivia.chickenfree;

import static com.garrivia.chickenfree.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (`mvn -B test -Dtest=AppRun`), not part of the test run: starts the API stand-in,
 * launches the app's launcher activity as Android does, and follows each screen the app opens, printing what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        startApiStandIn();
        // Android creates the manifest's content providers before the app starts; Robolectric leaves that to the run
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        for (int screen = 0; screen < 6 && intent != null; screen++) {
            Activity activity = launch(intent);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                idleFor(100);
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            System.out.println("   shows: " + shownTexts(root));
            printPages(root);
            intent = nextStartedActivity();
        }
    }

    static void printPages(View view) {
        if (view instanceof WebView) System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printPages(((ViewGroup) view).getChildAt(i));
        }
    }
}
