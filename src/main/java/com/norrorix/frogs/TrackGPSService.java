/*
 * Reads the device's last known position once, at construction, and hands it out through
 * canGetLocation, getLatitude and getLongitude. The constructor calls getLocation, which registers
 * this object as a location listener, so the caller must later call stopUsingGPS to unregister it.
 * Updates that arrive meanwhile are ignored, but switching a provider off triggers
 * showSettingsAlert, which opens a dialog on the passed Context. The only constructor takes a
 * Context, so the object is made with new, and every system call goes through mContext.
 */
package com.norrorix.frogs;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import androidx.annotation.Nullable;

public class TrackGPSService extends IntentService implements LocationListener {

    /**
     * Used for every system call and for the dialog, because an instance made with new has no
     * attached Context of its own.
     */
    private final Context mContext;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    /**
     * Becomes true once either provider is enabled on KitKat or later, and is reset only by a
     * SecurityException. A true value can still come with no fix.
     */
    boolean locationAvailable = false;
    /**
     * Passed to requestLocationUpdates as the minimum change between updates: 10 metres and 6000
     * ms, which is 6 seconds.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 6000;

    Location location;
    protected LocationManager locationManager;

    /**
     * Both default to 0.0 and stay there when no fix is read, so a caller sees latitude 0.0 and
     * longitude 0.0 rather than an error.
     */
    double longitude;
    double latitude;

    public TrackGPSService(Context context) {
        super("TrackGPSService");
        this.mContext = context;
        // The returned Location is discarded; the result lives in the location, latitude and
        // longitude fields.
        getLocation();
    }

    /**
     * Tries the network provider first and GPS second, reading each provider's last known fix. A
     * missing permission raises SecurityException, which leaves location null and clears
     * locationAvailable. Before KitKat nothing is queried and locationAvailable stays false.
     */
    private Location getLocation() {
        try {
            // Looked up through mContext rather than this; LOCATION_SERVICE is the Context
            // constant this class inherits.
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                // For example, with GPS on, network off and no cached GPS fix, locationAvailable
                // ends true while location stays null, so the getters return 0.0.
                if (gpsEnabled || networkEnabled) {

                    locationAvailable = true;
                    if (networkEnabled) {
                        try {

                            // Registers this object as a listener until stopUsingGPS; onLocationChanged
                            // ignores updates, so location holds only the last known fix read here.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            if (locationManager != null) {

                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        } catch (SecurityException ex) {
                            locationAvailable = false;
                        }

                    }
                }

                // Fall back to GPS only when the network gave no location
                if (gpsEnabled) {
                    if (location == null) {
                        try {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        } catch (SecurityException ex) {
                            locationAvailable = false;
                        }
                    }
                }

            }


        } catch (Exception e) {
            // Any other failure, such as a null manager from getSystemService, is printed, and the
            // method returns whatever location was read before it.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Removes the listener that getLocation registered, so the location manager keeps neither this
     * object nor its Context; the screen that made the tracker calls it when its view goes.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    /**
     * Re-reads from the stored Location when one exists. Since onLocationChanged does nothing,
     * repeated calls return the same value until a new tracker is made.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Runs each time a provider this object listens to is switched off, showing one more
        // dialog on each call.
        showSettingsAlert();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean showSettingsAlert() {

        // The builder and show need mContext to be a Context that can display windows, such as an
        // Activity. The Yes button also opens the location settings screen from that same Context.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.txtGPSNotEnabled);
        alertDialog.setMessage(R.string.txtDoyouwanttoturnonyourGPS);
        alertDialog.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent startGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                mContext.startActivity(startGPS);
            }
        });

        alertDialog.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();

        // Always true, whichever button the user later picks, because the dialog is shown without
        // waiting for an answer.
        return true;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
