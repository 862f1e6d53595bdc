// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (play-services-ads, not served by Maven Central).
// Callbacks of a full-screen ad; the app overrides those it needs.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
