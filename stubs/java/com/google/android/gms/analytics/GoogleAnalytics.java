// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics, not served by Maven Central).
// Nothing is sent anywhere: the trackers it makes keep their hits in memory (Tracker.SENT_HITS).
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the XML resource {@code configResId} (the app's res/xml/app_tracker.xml). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Logger getLogger() {
        return logger;
    }
}
