package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.geoservices.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationService extends Service {
    private String mLocationProvider;
    private LocationManager mLocationManager;
    private GeoLocationListener mGeoLocationListener;
    private List<GeoFenceItem> mInMemoryFencesIn;
    private List<GeoFenceItem> mInMemoryFencesOut;
    private Location mLastLocation;
    private final Object mLastLocationLock;
    private RequestProcessor mRequestProcessor;
    private boolean mFirstGeofix;
    private LocationPreferencesAdapter mLocationPreferencesAdapter;
    private Handler mHandler;

    public LocationService() {
        mLocationProvider = null;
        mLastLocationLock = new Object();
        mFirstGeofix = true;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        BaseLogger.d("onBind");

        // We don't need to implement binding for now
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseLogger.d("onCreate");

        // Set up the request processor.
        mRequestProcessor = GeoUtils.buildRequestProcessor(this);

        // Get the location manager
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Get the location preference adapter
        mLocationPreferencesAdapter = new LocationPreferencesAdapter(this);

        // Instantiate the geo location listener
        mGeoLocationListener = new GeoLocationListener();

        // Load the persisted geofence lists into memory.
        mInMemoryFencesOut = mLocationPreferencesAdapter.getOutGeoFences();
        mInMemoryFencesIn = mLocationPreferencesAdapter.getInGeoFences();

        BaseLogger.d("Restored OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
        BaseLogger.d("Restored InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");

        // Ensure we have location services permission
        if (!hasLocationPermission()) {
            return;
        }

        // Get the location provider and last location.
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            mLocationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationProvider = LocationManager.GPS_PROVIDER;
        }

        if (mLocationProvider != null) {
            BaseLogger.d("mLocationProvider = " + mLocationProvider);

            // Try to get the current location, but handle case where it is unavailable because the user has not granted permission.
            if (hasLocationPermission()) {
                mLastLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
            }

            if (mLastLocation == null) {
                mLastLocation = mLocationPreferencesAdapter.getLastLocation();
            }

            if (mLastLocation == null) {
                // A blank Location with zero coordinates keeps mLastLocation non-null, which the
                // listener and fence classification dereference without checks.
                mLastLocation = new Location(mLocationProvider);
            }
        } else {
            BaseLogger.i("No location provider available.");
        }

        // Falls back to the persisted location, or a blank one, only when no provider was found; with a provider,
        // mLastLocation is never null here and the (possibly blank) fix is saved.
        if (mLastLocation == null) {
            mLastLocation = mLocationPreferencesAdapter.getLastLocation();
            if (mLastLocation == null) {
                mLastLocation = new Location(LocationManager.PASSIVE_PROVIDER);
            }
        } else {
            mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
        }

        // Request the geo fence list
        makeGetAllFencesRequest(mLastLocation);

        // Set up the location manager update request
        rearmLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseLogger.d("onDestroy");

        if (hasLocationPermission()) {
            mLocationManager.removeUpdates(mGeoLocationListener);
        }

        // Queued requests are dropped when the service is destroyed; posted handler runnables are
        // cancelled here.
        mHandler.removeCallbacksAndMessages(null);
        mRequestProcessor.clearQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No initialization needed if start after service was killed.
        BaseLogger.d("onStartCommand" + (intent == null ? " after service killed" : ""));

        return super.onStartCommand(intent, flags, startId);
    }
    
    // **********************************************************
    // Private Methods
    // ***********************************************************
    
    /**
     * Request the complete current fence list.
     * 
     * @param lastLocation
     *            the last known location.
     */
    private void makeGetAllFencesRequest(Location lastLocation) {
        BaseRequest request = new GetAllFencesRequest(VersionUtils.getDeviceUid(getAlarmApplication()), VersionUtils.getHaiku(),
                getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword(), lastLocation);
        request.setListener(new GetAllFencesRequestListener());
        BaseLogger.d("GetAllFencesRequest: " + request.toString());
        mRequestProcessor.queueRequest(request);
    }

    /**
     * Build and request for crossed geofence event.
     * 
     * @param fenceId
     *            The id of the crossed fence.
     * @param isIngressEvent
     *            Indicates if this is an event entering the fence or exiting the fence.
     * @param location
     *            the current location fix.
     */
    private void makeFenceCrossedRequest(long fenceId, int isIngressEvent, Location location) {
        // The crossing is timestamped with the fix time rather than the time the request is sent.
        Date crossingDate = new Date(location.getTime());
        BaseRequest request = new FenceCrossedRequest(getAlarmApplication(),
                getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword(), fenceId, isIngressEvent,
                location.getLatitude(), location.getLongitude(), location.getAccuracy(), crossingDate, new Date());
        request.setListener(new FenceCrossedRequestListener());
        BaseLogger.d("FenceCrossedRequest: " + request.toString());
        mRequestProcessor.queueRequest(request);
    }

    /**
     * Updates the in memory geofence ingress and egress lists when the geofence list download completes.
     * 
     * @param newGeoFenceList
     *            The newly downloaded geofence list.
     */
    private void addFencesToListAndStorage(ArrayList<GeoFenceItem> newGeoFenceList) {
        BaseLogger.d("GeoFencesList has " + newGeoFenceList.size() + " entries.");

        // Build the local lists for tracking
        List<GeoFenceItem> localInFenceList = new ArrayList<>();
        List<GeoFenceItem> localOutFenceList = new ArrayList<>();

        // Guard against concurrent location updates while rebuilding the lists.
        synchronized (mLastLocationLock) {
            // Classify all new fences as either ingress or egress
            for (GeoFenceItem fenceItem : newGeoFenceList) {
                // Each downloaded fence is classified against the last location; a fence newly
                // inside that was tracked as outside reports an ingress, and one tracked as inside
                // that is now outside reports an egress. Fences not seen before start silently in
                // the list matching their position.
                if (fenceItem.isInside(mLastLocation)) {
                    // Current location within this fence
                    localInFenceList.add(fenceItem);

                    // Check to see if this fence is in our pending out list
                    if (mInMemoryFencesOut.contains(fenceItem)) {
                        // Fence previously was in the out list, send crossed notification
                        onFenceCrossed(fenceItem, true, mLastLocation);
                    }
                } else if (mInMemoryFencesIn.contains(fenceItem)) {
                    // This fence was previously in the list

                    // Check to see if this fence is still exited
                    if (fenceItem.isOutside(mLastLocation)) {
                        // Current location outside this fence
                        onFenceCrossed(fenceItem, false, mLastLocation);

                        // Add to out fences list
                        localOutFenceList.add(fenceItem);
                    } else {
                        // Still inside the fence.
                        localInFenceList.add(fenceItem);
                    }
                } else {
                    localOutFenceList.add(fenceItem);
                }
            }

            // Clear the lists and update the in memory lists
            mInMemoryFencesIn.clear();
            mInMemoryFencesOut.clear();
            mInMemoryFencesIn.addAll(localInFenceList);
            mInMemoryFencesOut.addAll(localOutFenceList);

            // Store updates
            mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
            mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);

            BaseLogger.d("OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
            BaseLogger.d("InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");
        }

        // Update the location manager request
        rearmLocationUpdates();
    }

    /**
     * Invoked when fence ingress or egress occurs.
     * 
     * @param fenceItem
     *            the fence in question.
     * @param isIngressEvent
     *            true if this is an ingress event, false if it is an egress event.
     * @param location
     *            the location that the fence was crossed.
     */
    private void onFenceCrossed(GeoFenceItem fenceItem, boolean isIngressEvent, Location location) {
        BaseLogger.d((isIngressEvent ? "Entering" : "Leaving") + " fence: " + fenceItem.getFenceName());
        makeFenceCrossedRequest(fenceItem.getFenceId(), isIngressEvent ? 1 : 0, location);
    }

    private void requestGeoFenceList(long delayMillis) {
        // Post request on delay on the handler tied to the main thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                makeGetAllFencesRequest(mLastLocation);
            }
        }, delayMillis);
    }

    /**
     * Utility method to convert application context to AlarmMobile.
     * 
     * @return AlarmMobile instance of application context.
     */
    private AlarmMobile getAlarmApplication() {
        return (AlarmMobile) getApplication();
    }

    /**
     * Verifies that we have location permission.
     *
     * @return whether the location permission exists.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)  == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rearms the location manager location update request.
     */
    private void rearmLocationUpdates() {
        // Ensure we have location services permission
        if (!hasLocationPermission()) {
            return;
        }

        // Check to see if we have a location provider, try to get one if we don't have one.
        if (mLocationProvider == null) {
            // Cancel pending update requests
            mLocationManager.removeUpdates(mGeoLocationListener);

            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            }
        }

        if (mLocationProvider != null) {
            // Push fence lists into locals to ensure we don't end up with a mix on list sizes during compare.
            int fenceListInSize;
            int fenceListOutSize;
            synchronized (mLastLocationLock) {
                fenceListInSize = mInMemoryFencesIn.size();
                fenceListOutSize = mInMemoryFencesOut.size();
            }
            BaseLogger.d("rearmLocationUpdates: mLocationProvider = " + (mLocationProvider != null ? mLocationProvider : "null")
                    + ", mInMemoryFencesIn: " + fenceListInSize + ", mInMemoryFencesOut: " + fenceListOutSize);

            // Cancel pending update requests
            mLocationManager.removeUpdates(mGeoLocationListener);

            // If we have geo fences to monitor then rearm location listener
            if (fenceListInSize > 0 || fenceListOutSize > 0) {
                // Request updates at most every 2 minutes (GPS) or 1 minute (network) and at least 200 meters
                // away from the previous point provided.
                mLocationManager.requestLocationUpdates(mLocationProvider, mLocationProvider.equals(LocationManager.GPS_PROVIDER)
                        ? 120000L : 60000L,
                        200.0F, mGeoLocationListener);

                // If the passive provider exists then enable it as well.
                if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000L,
                            20.0F, mGeoLocationListener);
                    BaseLogger.d("Passive location provider available and engaged.");
                }
            }
        } else {
            BaseLogger.d("No location provider available.");
        }
    }

    // ******************************************************
    // Inner classes
    // ******************************************************

    /**
     * LocationListener for geo service.
     *
     */
    private class GeoLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Filters incoming location fixes. If the result is outside of some extreme values the fix will be dropped.
            // The following are the incoming criteria for location fixes.
            // 1) Obviously bad fix (location duplication detected by coordinates and time)
            // 2) A less accurate fix is only accepted if it is more than 5 minutes newer than the last fix, or if its
            // accuracy is close to the last fix from the same provider.
            // Additionally, if the velocity between the point and the last known position is greater than
            // 80 m/s then the fix will be rejected.
            synchronized (mLastLocationLock) {
                // Exact equality of latitude, longitude and time catches the same fix delivered
                // twice, for example by both the active and the passive provider.
                if (location.getLatitude() == mLastLocation.getLatitude()
                        && location.getLongitude() == mLastLocation.getLongitude()
                        && location.getTime() == mLastLocation.getTime()) {
                    BaseLogger.d("onLocationChanged: duplicate geofix ignored.");
                    return;
                } else {
                    BaseLogger.d("onLocationChanged: " + location.toString());
                }

                // The first fix after start skips all filtering, because mLastLocation may be a
                // persisted or blank placeholder whose time and accuracy cannot be compared
                // meaningfully.
                if (mFirstGeofix) {
                    mFirstGeofix = false;
                } else {
                    float newAccuracy = location.getAccuracy();
                    float oldAccuracy = mLastLocation.getAccuracy();

                    // Determine if the new accuracy is within 1/20 of the old accuracy. This allows for
                    // the fluctuations in the accuracy that is dependent on the communications load of the network provider.
                    boolean withinDelta = false;
                    float deltaAccuracy = Math.abs(oldAccuracy - newAccuracy);
                    // A worse fix counts as "within delta" only when it is from the same provider
                    // and at most 1/20 worse; e.g. with old accuracy 40 m, a new 42 m fix
                    // qualifies (delta 2 ≤ 2) but 43 m does not.
                    if (newAccuracy > oldAccuracy
                            && mLastLocation.getProvider().equals(location.getProvider())
                            && deltaAccuracy <= oldAccuracy / 20.0F)
                    {
                        withinDelta = true;
                    }

                    long locationTimeDelta = location.getTime() - mLastLocation.getTime();
                    float[] distanceResults = new float[1];
                    Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), location.getLatitude(),
                            location.getLongitude(), distanceResults);
                    double distance = distanceResults[0];
                    double vehicleVelocityEstimate = distance / (locationTimeDelta / 1000.0d);
                    // Speed is metres over seconds between the two fixes; e.g. 6000 m in 60 s
                    // gives 100 m/s and the fix is dropped, while 3000 m in 60 s (50 m/s) passes.
                    // A time delta of 0 gives infinity or NaN, so a zero-time fix with movement is
                    // dropped and one without movement falls through to the accuracy checks.
                    if (vehicleVelocityEstimate > 80.0) {
                        BaseLogger.d("Location fix dropped (velocity). Accuracy = " + location.getAccuracy() + "m , Velocity = "
                                + vehicleVelocityEstimate + "m/s, TimeDelta = " + locationTimeDelta + "ms");
                        // This is a bad point.
                        return;
                    } else if (newAccuracy > oldAccuracy) {
                        // A worse-accuracy fix is still accepted once it is more than 300000 ms (5
                        // minutes) newer than the last one, so a stale precise fix cannot block
                        // updates forever.
                        if (locationTimeDelta > 300000L) {
                            // Point is beyond the timeout threshold, accept it.
                            BaseLogger.d("Location fix accepted (time threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = "
                                    + vehicleVelocityEstimate + "m/s, TimeDelta = " + locationTimeDelta + "ms");
                        } else if (!withinDelta) {
                            BaseLogger.d("Location fix dropped (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = "
                                    + vehicleVelocityEstimate + "m/s, TimeDelta = " + locationTimeDelta + "ms");
                            return;
                        } else {
                            BaseLogger.d("Location fix accepted (within 20%). Accuracy = " + location.getAccuracy() + "m , Velocity = "
                                    + vehicleVelocityEstimate + "m/s, TimeDelta = " + locationTimeDelta + "ms");
                        }
                    } else {
                        BaseLogger.d("Location fix accepted (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = "
                                + vehicleVelocityEstimate + "m/s, TimeDelta = " + locationTimeDelta + "ms");
                    }
                }
            }

            List<GeoFenceItem> transitionsOut = new ArrayList<>();
            List<GeoFenceItem> transitionsIn = new ArrayList<>();

            // The lock is taken again rather than held from the filter above; the filtering
            // decided acceptance, and this block commits the new location and fence transitions
            // together so addFencesToListAndStorage never sees them half applied.
            synchronized (mLastLocationLock) {
                // A placeholder from the start (no fix known, so no time) says nothing of where the
                // phone was: the fences placed against its zero coordinates are moved by the first
                // real fix without reporting a crossing.
                boolean reportCrossings = mLastLocation.getTime() != 0L;

                // Update the last location and persist.
                mLastLocation = location;
                mLocationPreferencesAdapter.saveLastLocation(mLastLocation);

                // Pull out all fences that we were previously inside and are no longer inside
                for (GeoFenceItem fence : mInMemoryFencesIn) {
                    if (fence.isOutside(location)) {
                        if (reportCrossings) {
                            onFenceCrossed(fence, false, location);
                        }
                        transitionsOut.add(fence);
                    }
                }

                // Pull out all fences we are now inside
                for (GeoFenceItem fence : mInMemoryFencesOut) {
                    if (fence.isInside(location)) {
                        if (reportCrossings) {
                            onFenceCrossed(fence, true, location);
                        }
                        transitionsIn.add(fence);
                    }
                }

                // Update in memory fences and persist
                mInMemoryFencesIn.removeAll(transitionsOut);
                mInMemoryFencesIn.addAll(transitionsIn);
                mInMemoryFencesOut.removeAll(transitionsIn);
                mInMemoryFencesOut.addAll(transitionsOut);
                mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
                mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            BaseLogger.d("onProviderDisabled for " + provider);
            if (!hasLocationPermission()) {
                return;
            }
            boolean rearmRequired = true;

            // Updates are removed before any switch and are always rearmed afterwards.
            mLocationManager.removeUpdates(this);

            // Only disabling the provider in use causes a fallback to the other one, or to null if
            // neither is enabled.
            if (LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider)) {
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    mLocationProvider = null;
                }
                rearmRequired = true;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider)) {
                if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                } else {
                    mLocationProvider = null;
                }
                rearmRequired = true;
            }

            // We need to rearm the listener
            if (rearmRequired) {
                rearmLocationUpdates();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            BaseLogger.d("onProviderEnabled for " + provider);
            boolean rearmRequired = true;

            // Note: network is preferred over GPS.

            if (LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider)) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider == null) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            } else {
                rearmRequired = false;
            }

            // We need to rearm the listener
            if (rearmRequired) {
                rearmLocationUpdates();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            boolean providerEnabled = true;
            boolean statusHandled = true;
            String statusDescription = "";

            // Only out of service and available change the provider; other statuses are only reported.
            switch (status) {
                case android.location.LocationProvider.OUT_OF_SERVICE:
                    providerEnabled = false;
                    statusDescription = "out of service";
                    break;
                case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
                    statusHandled = false;
                    statusDescription = "temporary unavailable";
                    break;
                case android.location.LocationProvider.AVAILABLE:
                    statusDescription = "available";
                    break;
                default:
                    statusHandled = false;
                    break;
            }

            boolean rearmRequired = true;

            if (!statusHandled) {
                rearmRequired = false;
            } else if (providerEnabled) {
                if (LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider)) {
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                } else if (LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider == null) {
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                } else {
                    rearmRequired = false;
                }
            } else {
                if (LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider)) {
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        mLocationProvider = LocationManager.NETWORK_PROVIDER;
                    } else {
                        mLocationProvider = null;
                    }
                } else if (LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider)) {
                    if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        mLocationProvider = LocationManager.GPS_PROVIDER;
                    } else {
                        mLocationProvider = null;
                    }
                } else {
                    rearmRequired = false;
                }
            }

            BaseLogger.d("onStatusChanged for " + provider + ", status = " + statusDescription);

            // We need to rearm the listener
            if (rearmRequired) {
                rearmLocationUpdates();
            }
        }
    }

    /**
     * Inner class for GetAllFencesRequest's listener. This listener handles responses for GetAllFences requests.
     */
    private class GetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse> {

        @Override
        protected void notifySuccess(GetAllFencesResponse response) {
            BaseLogger.d("GetAllFencesResponse: " + response.toString());

            BaseLogger.d("LocationService received geofence list of " + response.getGeoFencesList().size() + " items");

            // Need to run on main thread to ensure no races with location processing kicked off by receiving location fixes.
            final ArrayList<GeoFenceItem> newFenceList = response.getGeoFencesList();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addFencesToListAndStorage(newFenceList);
                }
            });

            // Requests updated fence list on next hour
            requestGeoFenceList(3600000L);
        }

        @Override
        protected void notifyAuthenticationFailure(GetAllFencesResponse response) {
            BaseLogger.d("GetAllFencesResponse: " + response.toString());
            BaseLogger.w("GetAllFences authentication failed. Clearing GeoFencePassword, stopping service.");

            // On authentication failure the password and persisted fences are cleared before
            // stopping, so a later start does not act on fences for an invalid account.
            getAlarmApplication().getGeoServicesAdapter().clearGeoFencePassword();

            // Clear fence lists.
            mLocationPreferencesAdapter.clearInGeoFences();
            mLocationPreferencesAdapter.clearOutGeoFences();

            stopSelf();
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();

            BaseLogger.i("GetAllFences request failed");

            // Requests updated fence list on next hour
            requestGeoFenceList(3600000L);
        }
    }

    /**
     * Inner class for FenceCrossedRequest's listener. This listener handles responses for FenceCrossed requests.
     */
    private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse> {

        @Override
        protected void notifySuccess(FenceCrossedResponse response) {
            BaseLogger.d("FenceCrossedResponse: " + response.toString());
        }

        @Override
        protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            BaseLogger.d("FenceCrossedResponse: " + response.toString());
            BaseLogger.w("FenceCrossed authentication failed");
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            BaseLogger.i("FenceCrossed request failed");
        }
    }
}
