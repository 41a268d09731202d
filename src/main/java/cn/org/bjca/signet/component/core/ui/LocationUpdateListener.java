/*
 * Keeps the owning LocationHelper's location current. New fixes replace it, a disabled provider
 * clears it to null, and an enabled provider's last known fix replaces it when one exists.
 */
package cn.org.bjca.signet.component.core.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class LocationUpdateListener implements LocationListener {

    LocationUpdateListener(LocationHelper locationHelper) {
        this.owner = locationHelper;
    }

    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so the previous location is kept.
        if (location != null) {
            this.owner.location = location;
        }

    }

    public void onProviderDisabled(String provider) {
        this.owner.location = null;
    }

    public void onProviderEnabled(String provider) {
        Location lastKnown = this.owner.locationManager.getLastKnownLocation(provider);
        if (lastKnown != null) {
            this.owner.location = lastKnown;
        }

    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    final LocationHelper owner;
}
