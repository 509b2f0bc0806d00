// Stand-in for Baidu's location SDK (a device service): start() hands Android's latest known fix to the listeners;
// with no fix there is no call. Nothing runs between calls, so stop() has nothing to end.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * The option is stored but never read, so scan span, coordinate type and GPS settings change
     * nothing, unlike the Baidu SDK.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        if (latest != null) {
            for (BDAbstractLocationListener listener : listeners) {
                // Each listener is called once, inside start() on the caller's thread, where the
                // Baidu SDK reports asynchronously.
                listener.onReceiveLocation(new BDLocation(latest));
            }
        }
    }

    public void stop() {
    }
}
