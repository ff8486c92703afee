/*
 * A single shared holder that a location lookup fills through its listener callbacks. Each field
 * is volatile, so a read on another thread sees the latest write to that field.
 */
package com.garteria.location;

import android.location.Location;

/**
 * The last location a FindLocation lookup reported, as text; empty until one arrives.
 */
public enum GlobalLocation implements FindLocation.FindMeListener {
    INSTANCE;

    private volatile String latitude = "";
    private volatile String longitude = "";

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public void foundLocation(String provider, Location location) {
        latitude = Double.toString(location.getLatitude());
        longitude = Double.toString(location.getLongitude());
    }

    /**
     * A failed lookup leaves the previously stored values as they were.
     */
    @Override
    public void couldntFindLocation() {
    }
}
