// Stand-in for play-services-location's FusedLocationProviderClient (not served here): the last
// location is the newest last-known fix among the device's enabled location providers
// (android.location.LocationManager), or null when none has one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Fails with SecurityException when the app holds no location permission. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            source.setResult(last);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
