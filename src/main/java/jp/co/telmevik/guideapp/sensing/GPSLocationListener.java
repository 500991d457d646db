/*
 * Relays Android location callbacks to one owner object, which serves both as the Context that
 * supplies the LocationManager and as the listener for every callback. startLocationUpdate
 * registers this object with two providers, stopLocationUpdate unregisters it, and each callback
 * is forwarded unchanged.
 */
package jp.co.telmevik.guideapp.sensing;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSLocationListener implements android.location.LocationListener {
    private LocationListener listener = null;
    private LocationManager locationManager = null;

    /**
     * The manager is fetched before the listener is assigned, so an override of
     * createLocationManager runs while listener is still null.
     */
    public GPSLocationListener(IAManager parant) {
        this.locationManager = createLocationManager(parant);
        this.listener = parant;
    }

    protected LocationManager createLocationManager(IAManager parant) {
        return (LocationManager) parant.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startLocationUpdate() {
        // Each provider reports at most every 1000 ms and only after at least 1 m of movement, and
        // both report to this same object, so the owner receives GPS and network fixes mixed
        // together.
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
    }

    public void stopLocationUpdate() {
        // One call drops both provider registrations, since both used this object.
        this.locationManager.removeUpdates(this);
    }

    // 渡された位置情報をリスナーへ通知する
    public void updateLocation(Location location) {
        // Injected fixes follow the same forwarding path as system fixes.
        this.onLocationChanged(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (this.listener != null) {
            this.listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (this.listener != null) {
            this.listener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (this.listener != null) {
            this.listener.onProviderEnabled(provider);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (this.listener != null) {
            this.listener.onProviderDisabled(provider);
        }
    }
}
