/*
 * Tracks the device location. The constructor seeds location with the last known fix from the best
 * enabled provider, then subscribes a LocationUpdateListener to GPS updates that overwrites the
 * location field as fixes arrive. getLocation returns that field, possibly null, and stopUpdates
 * unsubscribes the listener.
 */
package cn.org.bjca.signet.component.core.ui;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationHelper {

    Location location = null;
    LocationManager locationManager = null;
    private Context context = null;
    private LocationListener listener = new LocationUpdateListener(this);

    public LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) this.context
                .getSystemService(Context.LOCATION_SERVICE);
        String provider = selectProvider();
        this.location = provider == null ? null : this.locationManager
                .getLastKnownLocation(provider);
        // GPS updates are asked for at least 2000 ms and 10 m apart, whichever provider gave the
        // seed fix.
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                2000, 10, this.listener);
    }

    public Location getLocation() {
        return this.location;
    }

    public void stopUpdates() {
        this.locationManager.removeUpdates(this.listener);
    }


    private String selectProvider() {
        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        criteria.setAltitudeRequired(true);

        criteria.setBearingRequired(false);

        criteria.setCostAllowed(true);

        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Passing true limits the choice to enabled providers; a null result leaves location null.
        return this.locationManager.getBestProvider(criteria, true);
    }

}
