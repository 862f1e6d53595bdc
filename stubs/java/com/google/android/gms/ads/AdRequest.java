// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads, not served by Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code of a request that got no ad back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
