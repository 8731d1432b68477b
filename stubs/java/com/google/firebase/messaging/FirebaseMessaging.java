/*
 * Stand-in for Firebase Cloud Messaging, which is not served here. It keeps the set of topics this
 * device is subscribed to; no pushes arrive.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = Collections.synchronizedSet(new TreeSet<String>());

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /**
     * The topics this device is subscribed to, for a look from outside the app.
     */
    public Set<String> getSubscribedTopics() {
        return new TreeSet<>(topics);
    }
}
