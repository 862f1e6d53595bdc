package com.garrivia.chickenfree.onboarding_activity;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.garrivia.arabicrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paywall's privacy and terms links open the legal page, which loads its URL with the app's parameters. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {
    String loaded(WebView paywallPage, String link) throws Exception {
        assertTrue(shadowOf(paywallPage).getWebViewClient().shouldOverrideUrlLoading(paywallPage, PaywallTest.link("onboarding/weight.html", link)));
        Activity page = launch(nextStartedActivity());
        return shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    @Test
    public void privacyAndTermsLoadTheirPages() throws Exception {
        WebView paywallPage = PaywallTest.openPaywall().findViewById(R.id.webView);
        String privacy = loaded(paywallPage, "privacy");
        assertTrue(privacy, privacy.startsWith("https://recipes.example/privacy.php?") && privacy.endsWith("&appname=" + app().getString(R.string.app_name)));
        assertTrue(loaded(paywallPage, "termsofuse").startsWith("https://recipes.example/terms.php?"));
    }
}
