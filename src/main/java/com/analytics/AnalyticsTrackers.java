/*
 * Serves one shared tracker registry for the process. initialize must run before getInstance,
 * which otherwise throws IllegalStateException, and each call to initialize replaces the instance
 * and its map. Its trackers are built from the application context and cached per Target. The
 * static methods and get are synchronized, so threads share the instance and map one at a time.
 */
package com.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics trackers, one for each target, each made on first use and then kept.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers instance;

    private final Map<Target, FirebaseAnalytics> trackers = new HashMap<Target, FirebaseAnalytics>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // The application context is kept rather than the one passed in, so a caller's activity is
        // not held for the life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    /**
     * On the first call for a target the tracker is created and stored, and later calls return
     * that same object.
     */
    public synchronized FirebaseAnalytics get(Target target) {
        FirebaseAnalytics tracker = trackers.get(target);
        if (tracker == null) {
            tracker = FirebaseAnalytics.getInstance(context);
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
