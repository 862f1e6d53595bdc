// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging, not served by Maven Central).
// There is no Firebase service here: topic subscriptions are kept in memory (SUBSCRIBED_TOPICS), and
// getToken() fails as it does on a device without Google Play services (no token is ever made up).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    /** Topics currently subscribed to, in the order they were first subscribed. */
    public static final Set<String> SUBSCRIBED_TOPICS = Collections.synchronizedSet(new LinkedHashSet<>());

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Task.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        SUBSCRIBED_TOPICS.add(topic);
        return Task.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        SUBSCRIBED_TOPICS.remove(topic);
        return Task.forResult(null);
    }
}
