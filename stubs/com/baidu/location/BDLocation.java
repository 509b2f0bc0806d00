// Stand-in for Baidu's location SDK (a device service): a fix from Android's LocationManager, with no address
// (there is no geocoding server here).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final Location location;

    BDLocation(Location location) {
        this.location = location;
    }

    public double getLongitude() { return location.getLongitude(); }

    public double getLatitude() { return location.getLatitude(); }
}
