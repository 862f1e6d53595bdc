// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics, not served by Maven Central).
// Hits are not sent anywhere: each one, with the tracker's app name and screen name added as "&an" and "&cd",
// is kept in the static SENT_HITS list, where a test can read it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every hit sent through any tracker, oldest first. */
    public static final List<Map<String, String>> SENT_HITS = Collections.synchronizedList(new ArrayList<>());

    private String appName;
    private String screenName;

    Tracker() {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (appName != null) {
            hit.put("&an", appName);
        }
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        SENT_HITS.add(hit);
    }
}
