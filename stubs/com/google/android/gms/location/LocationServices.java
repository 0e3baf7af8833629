// Stand-in for play-services-location's LocationServices (not served here): hands out a
// FusedLocationProviderClient that reads the device's own location service.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
