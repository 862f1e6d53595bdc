package com.garrivia.chickenfree.Activities;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.garrivia.arabicrecipes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import webview.ImportWebClient;

/** A recipe address shared to the app is imported through the import page. */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    /** The web view's report that the page itself failed to load. */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void aSharedAddressLoadsTheImportPageAndAFailedLoadShowsTheFailure() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://food.example/kabsa");
        ImportActivity activity = launch(ImportActivity.class, share);
        WebView webView = activity.findViewById(R.id.webView_main);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://cookbookapp.in/cookbookpro/super/web.php?u=https://food.example/kabsa&"));
        assertTrue(url, url.endsWith("&source=browserShare"));
        assertTrue(shadowOf(webView).getWebViewClient() instanceof ImportWebClient);
        assertEquals(View.GONE, activity.findViewById(R.id.rel_import_failed).getVisibility());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, mainFrame(url), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_import_failed).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }
}
