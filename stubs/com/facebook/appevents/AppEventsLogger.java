// Stand-in for Facebook app events (an ad/analytics service whose SDK sends traffic off this
// machine): events are logged to logcat and kept in memory.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Names of the events logged so far, across all loggers, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", "event " + eventName + " " + parameters);
        events.add(eventName);
    }
}
