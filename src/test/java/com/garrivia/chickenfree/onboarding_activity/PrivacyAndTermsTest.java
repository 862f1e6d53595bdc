package com.garrivia.chickenfree.onboarding_activity;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garrivia.arabicrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legal pages load their URLs with the app's parameters. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {
    String loaded(String extra) {
        PrivacyAndTerms page = launch(PrivacyAndTerms.class, new Intent(app(), PrivacyAndTerms.class).putExtra(extra, "1"));
        return shadowOf((WebView) page.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    @Test
    public void privacyAndTermsLoadTheirPages() {
        String privacy = loaded("privacy");
        assertTrue(privacy, privacy.startsWith("https://recipes.example/privacy.php?") && privacy.endsWith("&appname=" + app().getString(R.string.app_name)));
        assertTrue(loaded("termsofuse").startsWith("https://recipes.example/terms.php?"));
    }
}
