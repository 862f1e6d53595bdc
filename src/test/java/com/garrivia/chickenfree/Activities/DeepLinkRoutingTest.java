package com.garrivia.chickenfree.Activities;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.garrivia.arabicrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity.openDeepLink reads a link's action after its host, with or without a scheme, and hands on the rest. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutingTest {
    @Test
    public void linksAreRoutedByTheActionAfterTheirHost() {
        startApiStandIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.openDeepLink("mealhub.example/articlereader/https://readerhost.example/play/readingRoom.html?id=7", "", false, null);
        assertEquals(R.id.webViewFragmentDestination, main.navController.getCurrentDestination().getId());
        Bundle args = main.navController.getCurrentBackStackEntry().getArguments();
        assertEquals("https://readerhost.example/play/readingRoom.html?id=7", args.getString("url"));

        main.openDeepLink("http://www.app-host.example/openurl2/file:///android_asset/fork/recipeInsertion.html?rUrl=x", "Import", false, null);
        args = main.navController.getCurrentBackStackEntry().getArguments();
        assertEquals("file:///android_asset/fork/recipeInsertion.html?rUrl=x", args.getString("url"));
        assertEquals("Import", args.getString("title"));

        main.openDeepLink("http://www.app-host.example/changelanguage", "", false, null);
        assertEquals(R.id.languageFragmentDestination, main.navController.getCurrentDestination().getId());
    }
}
