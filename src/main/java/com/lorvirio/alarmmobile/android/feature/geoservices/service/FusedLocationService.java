package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class FusedLocationService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static PendingIntent sCallbackIntent;

    /*
     * Location is a shared resource between thread called by Handler and thread called by Google Play Services
     * Location, we must handle contention with a sync on the lastLocation object.
     */
    private final Object mLastLocationLock = new Object();
    private RequestProcessor mRequestProcessor;
    private LocationRequest mLocationRequest;
    private boolean mUpdatesRequested;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private boolean mFirstGeofix = true;
    private boolean mWatchingActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationPreferencesAdapter mLocationPreferencesAdapter;
    private List<GeoFenceItem> mInMemoryFencesIn;
    private List<GeoFenceItem> mInMemoryFencesOut;

    @Override
    public IBinder onBind(Intent intent) {
        BaseLogger.i("onBind");
        // We don't provide binding, so return null
        return null;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BaseLogger.i("onCreate");

        mRequestProcessor = GeoUtils.buildRequestProcessor(this);
        mLocationPreferencesAdapter = new LocationPreferencesAdapter(this);

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addApi(ActivityRecognition.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        mGoogleApiClient = builder.build();

        // Activity recognition results are delivered back to this service.
        Intent callbackIntent = new Intent(this, FusedLocationService.class);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse a single PendingIntent, so
        // removeActivityUpdates can match the one given to requestActivityUpdates.
        sCallbackIntent = PendingIntent.getService(this, 0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create location request object with some default parameters
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // These are only defaults. startLocationUpdates overwrites the interval before every
        // request, and the 100 m minimum displacement stays in force.
        mLocationRequest.setInterval(60000L);
        mLocationRequest.setSmallestDisplacement(100.0F);

        // Retrieve list of in and out geofences from storage
        mInMemoryFencesOut = mLocationPreferencesAdapter.getOutGeoFences();
        mInMemoryFencesIn = mLocationPreferencesAdapter.getInGeoFences();
        BaseLogger.i("Restored OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
        BaseLogger.i("Restored InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");

        // We are connecting onCreate because must handle continued tracking accross service kills.
        // Check GeoFencePassword since it represents whether user wants to track.
        if (getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword() != null && hasLocationPermission()) {
            if (mLastLocation == null) {
                mLastLocation = mLocationPreferencesAdapter.getLastLocation();
            }

            if (mLastLocation == null) {
                // The placeholder keeps mLastLocation non-null for the lock and the filters, and
                // mFirstGeofix stays true so that its empty coordinates are never used to filter
                // the first real fix.
                mLastLocation = new Location(LocationManager.NETWORK_PROVIDER);
            } else {
                // We have a valid mLastLocation and can begin filtering new locations.
                mFirstGeofix = false;
            }

            // Connect the client; onConnected continues the setup.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseLogger.i("onDestroy");
        mHandler.removeCallbacksAndMessages(null);
        stopWatchingActivity();
        mGoogleApiClient.disconnect();
        mRequestProcessor.clearQueue();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BaseLogger.i("onStartCommand" + (intent == null ? " after service killed" : ""));

        // Service should stop and clear geolists if getGeoFencePassword has been cleared
        if (getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword() == null) {
            mLocationPreferencesAdapter.clearOutGeoFences();
            mLocationPreferencesAdapter.clearInGeoFences();
            BaseLogger.i("Service disabled, stopSelf");
            // Whether killed by system or finished, we're done.
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }

        // Activity recognition results arrive as start intents through sCallbackIntent. A plain
        // start intent, or a null one after the system restarts the service, has no result and is
        // ignored here.
        if (ActivityRecognitionResult.hasResult(intent)) {
            DetectedActivity activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
            int confidence = activity.getConfidence();
            int type = activity.getType();
            BaseLogger.i("Detected activity=" + getNameFromType(type) + ", confidence=" + confidence + "%");

            switch (type) {
                case DetectedActivity.ON_FOOT:
                    startLocationUpdates(300); // 5min interval
                    break;
                case DetectedActivity.STILL:
                    // Updates stop only when STILL is reported at full confidence. Any other
                    // reading leaves the current state unchanged.
                    if (confidence == 100) {
                        stopLocationUpdates();
                    }
                    break;
                case DetectedActivity.TILTING:
                    startLocationUpdates(300); // 5min interval
                    break;
                default:
                    // Every activity not listed, including vehicle and bicycle, gets the fastest
                    // interval of 20 seconds, because the position can change quickly.
                    startLocationUpdates(20); // 20s interval
                    break;
            }
        }

        // The Service default return value decides whether the system restarts the service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Queues a request for the full geofence list for the given location.
     */
    private void makeGetAllFencesRequest(Location location) {
        // Make no requests if user has disabled location
        if (getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword() == null) {
            BaseLogger.w("GeoFencePassword not defined.");
            return;
        }

        if (!hasLocationPermission()) {
            BaseLogger.w("Location permission has not been enabled.");
            return;
        }

        BaseRequest geoRequest = new GetAllFencesRequest(
                VersionUtils.getDeviceUid(getAlarmApplication()),
                VersionUtils.getHaiku(),
                getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword(),
                location
        );
        geoRequest.setListener(new GetAllFencesRequestListener());
        BaseLogger.i("GetAllFencesRequest: " + geoRequest.toString());
        mRequestProcessor.queueRequest(geoRequest);
    }

    /**
     * Queues a request reporting a fence crossing.
     *
     * @param fenceId   Id of the geofence crossed
     * @param direction 1 when entering, 0 when leaving
     * @param location  Location of the crossing
     */
    private void makeFenceCrossedRequest(long fenceId, int direction, Location location) {
        // Make no requests if user has disabled location
        if (getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword() == null) {
            BaseLogger.w("GeoFencePassword not defined.");
            return;
        }

        // The crossing is reported with the fix's own timestamp, not the time the request is sent.
        Date dateCrossed = new Date(location.getTime());

        BaseRequest crossedRequest = new FenceCrossedRequest(
                getAlarmApplication(),
                getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword(),
                fenceId,
                direction,
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                dateCrossed,
                new Date()
        );
        crossedRequest.setListener(new FenceCrossedRequestListener());
        BaseLogger.i("FenceCrossedRequest: " + crossedRequest.toString());
        mRequestProcessor.queueRequest(crossedRequest);
    }

    /**
     * Called from within geofence request listener to add fences, create dual lists in memory,
     * and persist to storage.
     *
     * @param fencesList List of geofences to filter
     */
    private void addFencesToListAndStorage(ArrayList<GeoFenceItem> fencesList) {
        BaseLogger.i("GeoFencesList has " + fencesList.size() + " entries.");
        ArrayList<GeoFenceItem> newInFences = new ArrayList<>();
        ArrayList<GeoFenceItem> newOutFences = new ArrayList<>();

        // After onConnected our lastLocation is valid, or the placeholder when no fix is known yet.
        // This allows us to determine whether fences are in or out of our swim lanes; fences placed
        // against the placeholder are corrected by the first real fix without reporting crossings.
        synchronized (mLastLocationLock) {
            for (GeoFenceItem fence : fencesList) {
                // isInside and isOutside are tested separately because a fence can be neither,
                // within its fuzziness band.
                if (fence.isInside(mLastLocation)) {
                    newInFences.add(fence);
                    // A fence previously known as outside is now inside: report an entry.
                    if (mInMemoryFencesOut.contains(fence)) {
                        onFenceCrossed(fence, true, mLastLocation);
                    }
                } else {
                    if (mInMemoryFencesIn.contains(fence)) {
                        if (fence.isOutside(mLastLocation)) {
                            onFenceCrossed(fence, false, mLastLocation);
                            newOutFences.add(fence);
                        } else {
                            // We assume fuzziness of location is too high to call this fence a crossing. Suspend judgement.
                            // Keep the fence as inside until a reading meets the criteria.
                            newInFences.add(fence);
                        }
                    } else {
                        // This was an out fence by definition and that didn't change.
                        newOutFences.add(fence);
                    }
                }
            }

            // The lists are cleared and refilled in place, not replaced. Fences dropped by the
            // server disappear here without any crossing being reported.
            mInMemoryFencesIn.clear();
            mInMemoryFencesOut.clear();
            mInMemoryFencesIn.addAll(newInFences);
            mInMemoryFencesOut.addAll(newOutFences);
            mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
            mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);

            BaseLogger.i("OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
            BaseLogger.i("InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");
        }

        // After rebuilding list, we rearm in case app had no fences left.
        rearmLocationUpdates();
    }

    /**
     * Logs the crossing and reports it to the server.
     *
     * @param fence      The geofence crossed
     * @param isEntering Whether entering fence or not
     */
    private void onFenceCrossed(GeoFenceItem fence, boolean isEntering, Location location) {
        BaseLogger.i((isEntering ? "Entering" : "Leaving") + " fence: " + fence.getFenceName());
        // The server expects 1 for an entry and 0 for an exit.
        makeFenceCrossedRequest(fence.getFenceId(), isEntering ? 1 : 0, location);
    }

    /**
     * Called from when fence lists change. Turn on or off location updates based on whether we have any fences.
     */
    private void rearmLocationUpdates() {
        int insideFences, outsideFences;
        synchronized (mLastLocationLock) {
            insideFences = mInMemoryFencesIn.size();
            outsideFences = mInMemoryFencesOut.size();
        }

        BaseLogger.i("mInMemoryFencesIn=" + insideFences + ", mInMemoryFencesOut=" + outsideFences);

        // If we aren't connected, onConnected will next call rearm on successful connection
        if (!mGoogleApiClient.isConnected()) {
            BaseLogger.i("Location client is not connected.");
            return;
        }

        // When updates are already running, they are only turned off if both lists are empty. A
        // non-empty list leaves the current interval, which may have been set by activity
        // recognition, untouched.
        if (mUpdatesRequested) {

            if (insideFences > 0 || outsideFences > 0) {
                return;
            }

            stopLocationUpdates();

            if (mWatchingActivity) {
                stopWatchingActivity();
            }
        } else {

            if (insideFences > 0 || outsideFences > 0) {
                // Turn on location updates when geofences need to be monitored.
                startLocationUpdates(30);

                if (!mWatchingActivity) {
                    startWatchingActivity();
                }
            }
        }
    }

    /**
     * Start or update location updates.
     *
     * @param interval Update interval in seconds
     */
    private void startLocationUpdates(int interval) {
        if (!hasLocationPermission()) {
            return;
        }

        if (mGoogleApiClient.isConnected()) {

            if (mUpdatesRequested) {
                // No-op if interval hasn't changed
                if (mLocationRequest.getInterval() == interval * 1000) {
                    return;
                }

                // Remove existing interval
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }

            BaseLogger.i("Starting location updates with " + interval + " seconds interval.");

            // Provide new update interval
            mLocationRequest.setInterval(interval * 1000);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mUpdatesRequested = true;
        } else {
            BaseLogger.w("Location client isn't connected. Failed starting location updates.");
            // The flag is cleared so that the next onConnected and rearm will register again once
            // the connection succeeds.
            mUpdatesRequested = false;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Use when you don't have any geofences. Stops capturing location fixes.
     */
    private void stopLocationUpdates() {
        if (!mUpdatesRequested) {
            return;
        }

        BaseLogger.i("Stopping location updates.");

        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        mUpdatesRequested = false;
    }

    /**
     * Schedules a geofence list request on the main handler.
     *
     * @param delay Delay in milliseconds.
     */
    private void requestGeoFenceList(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mLastLocation is read when the runnable runs, not when it is scheduled, so the
                // request carries the latest accepted fix.
                makeGetAllFencesRequest(mLastLocation);
            }
        }, delay);
    }

    private AlarmMobile getAlarmApplication() {
        return (AlarmMobile) getApplication();
    }

    /*
    *
    * Google Play Services Callbacks
    */

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        BaseLogger.w("Failed to connect to Location Services, error=" + connectionResult.getErrorCode() + ", hasResolution=" + connectionResult.hasResolution());

        // If play services call isn't available or errors out, repeat connection in 10 minutes.
        BaseLogger.w("Failed to connect to Play Services");
        // A failed connection is retried after ten minutes (600000 ms) on the main looper. Nothing
        // cancels the retry if the service is destroyed before it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoogleApiClient.connect();
            }
        }, 600000);
    }

    /**
     * Location Services connected. Execute Location Services for this class: request fix and start updates interval.
     *
     * @param connectionHint Bundle of data provided to clients by Google Play services
     * @see GoogleApiClient.OnConnectionFailedListener
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if (!hasLocationPermission()) {
            return;
        }

        BaseLogger.i("Connected to Location Services");

        BaseLogger.i("Connected to Play Services");

        // Might return null
        Location fix = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (fix != null) {
            synchronized (mLastLocationLock) {
                mLastLocation = fix;
                mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
            }
        }

        // First request
        makeGetAllFencesRequest(mLastLocation);

        // Will startLocationUpdates if we have a geofence list
        rearmLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        BaseLogger.i("Disconnected from Location Services");
        BaseLogger.i("Disconnected from Play Services");
        // Set flag so, if reconnected, we know to request location updates.
        mWatchingActivity = false;
        mUpdatesRequested = false;
    }

    /**
     * Called when new fix is available. If fix is considered to part of a new position, check if entering/leaving fences.
     *
     * @param location The updated location
     */
    @Override
    public void onLocationChanged(Location location) {

        BaseLogger.i(location.toString());

        synchronized (mLastLocationLock) {
            // Always accept first location fix after starting location requests.
            if (mFirstGeofix) {
                BaseLogger.i("Location fix accepted (first).");
                mFirstGeofix = false;
            } else {

                // Determine if this request should be dropped for accuracy.
                float newAccuracy = location.getAccuracy();
                float oldAccuracy = mLastLocation.getAccuracy();

                long timeDelta = location.getTime() - mLastLocation.getTime();

                // Accuracy from Location is a radius in metres, so a larger value means a worse
                // fix. This delta is therefore in metres, not a percentage, and is compared below
                // against a share of the old radius.
                float accPercentDiff = Math.abs(oldAccuracy - newAccuracy);

                boolean isSameProvider = false;

                if (newAccuracy > oldAccuracy) {

                    // Accept less accurate if from same provider and time per window, less % of accuracy than time passed
                    if (mLastLocation.getProvider().equals(location.getProvider())) {

                        // Elapsed time after min accuracy decrease acceptance window of 5 minutes / milliseconds
                        long et = timeDelta < 300000L ? timeDelta : 300000L;

                        // Correlate % of time into acceptance window with % of acceptable accuracy decrease (20% to 100%)
                        long acceptablePercentOfAccuracy = 80L * et / 300000L + 20L;

                        // Dividing by 100.0F turns the whole percentage into a fraction in float
                        // arithmetic.
                        if (accPercentDiff <= oldAccuracy * acceptablePercentOfAccuracy / 100.0F) {
                            isSameProvider = true;
                        }
                    }
                }

                // Check velocity
                float[] results = new float[1];
                Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);

                // Metres divided by seconds. A timeDelta of zero gives Infinity, or NaN when the
                // distance is also zero. Infinity is dropped by the 80 m/s check; NaN fails that
                // check and carries on. A negative timeDelta gives a negative speed, which is
                // never dropped here.
                double velocityMetersPerSecond = results[0] / (timeDelta / 1000.0);

                // Drop any fix that implies an implausible speed
                if (velocityMetersPerSecond > 80.0) {
                    BaseLogger.i("Location fix dropped (velocity). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                    return;
                }

                if (newAccuracy > oldAccuracy) {

                    // After five minutes, a less accurate fix is accepted whatever its provider,
                    // so a degraded provider cannot freeze the position for good.
                    if (timeDelta > 300000L) {
                        BaseLogger.i("Location fix accepted (time threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                    } else if (!isSameProvider) {
                        BaseLogger.i("Location fix dropped (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                        return;
                    } else {
                        BaseLogger.i("Location fix accepted (accuracy threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                    }
                } else {
                    BaseLogger.i("Location fix accepted (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                }
            }
        }

        // Area where we filter geo points against fences
        ArrayList<GeoFenceItem> interimOut = new ArrayList<>();
        ArrayList<GeoFenceItem> interim = new ArrayList<>();

        // Fence evaluation runs under the same lock as the filtering so that the list rebuild in
        // addFencesToListAndStorage cannot interleave with it. The lock is released between the
        // two blocks, though.
        synchronized (mLastLocationLock) {
            // A placeholder from the start (no fix known, so no time) says nothing of where the
            // phone was: the fences placed against its zero coordinates are moved by the first real
            // fix without reporting a crossing.
            boolean reportCrossings = mLastLocation.getTime() != 0L;

            // Update new last _good_ location
            mLastLocation = location;
            mLocationPreferencesAdapter.saveLastLocation(mLastLocation);

            // Check fences we're currently inside against possible exit
            for (GeoFenceItem fence : mInMemoryFencesIn) {
                if (fence.isOutside(location)) {
                    if (reportCrossings) {
                        onFenceCrossed(fence, false, location);
                    }
                    interimOut.add(fence);
                }
            }

            // Check fences we're currently outside against possible entry
            for (GeoFenceItem fence : mInMemoryFencesOut) {
                if (fence.isInside(location)) {
                    if (reportCrossings) {
                        onFenceCrossed(fence, true, location);
                    }
                    interim.add(fence);
                }
            }

            // Interims now contain final values
            mInMemoryFencesIn.removeAll(interimOut);
            mInMemoryFencesIn.addAll(interim);

            mInMemoryFencesOut.removeAll(interim);
            mInMemoryFencesOut.addAll(interimOut);

            mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
            mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
        }
    }

    /**
     * Request activity updates.
     */

    private void startWatchingActivity() {
        if (mGoogleApiClient.isConnected()) {
            // Register for activity detection.
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mGoogleApiClient,
                    240000L,
                    sCallbackIntent);

            mWatchingActivity = true;
            BaseLogger.i("Started watching activity.");
        } else if (!mGoogleApiClient.isConnecting()) {
            BaseLogger.i("Failed to start watching activity. Client disconnected.");
            mGoogleApiClient.connect();
        }
    }

    private void stopWatchingActivity() {
        BaseLogger.i("Stopped watching activity.");
        if (mGoogleApiClient.isConnected()) {
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mGoogleApiClient, sCallbackIntent);
        }
        mWatchingActivity = false;
    }

    private String getNameFromType(int activityType) {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            default:
                return "unknown";
        }
    }

    private class GetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse> {

        @Override
        protected void notifySuccess(GetAllFencesResponse response) {
            BaseLogger.i("GetAllFencesResponse: " + response.toString());
            BaseLogger.i("FusedLocationService received geofence list of "
                    + response.getGeoFencesList().size() + " items");
            final ArrayList<GeoFenceItem> newFenceList = response.getGeoFencesList();
            // The list rebuild is moved to the main looper so that it runs on the same thread as
            // the handler-driven work and the Play Services callbacks.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addFencesToListAndStorage(newFenceList);
                }
            });

            // A successful fetch schedules the next refresh in one hour (3600000 ms), and so does
            // a failed request below. The refresh loop only ends through the permission and
            // password checks in makeGetAllFencesRequest.
            requestGeoFenceList(3600000L);
        }

        @Override
        protected void notifyAuthenticationFailure(GetAllFencesResponse response) {
            BaseLogger.i("GetAllFencesResponse: " + response.toString());
            BaseLogger.w("GetAllFences authentication failed. Clearing GeoFencePassword, stopping service.");

            // An authentication failure also clears the password, so every later request and start
            // command sees tracking as disabled.
            getAlarmApplication().getGeoServicesAdapter().clearGeoFencePassword();
            mLocationPreferencesAdapter.clearInGeoFences();
            mLocationPreferencesAdapter.clearOutGeoFences();
            stopSelf();
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            BaseLogger.w("GetAllFences request failed");
            requestGeoFenceList(3600000L);
        }
    }

    private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse> {

        @Override
        protected void notifySuccess(FenceCrossedResponse response) {
            BaseLogger.i("FenceCrossedResponse: " + response.toString());
        }

        @Override
        protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            BaseLogger.i("FenceCrossedResponse: " + response.toString());
            BaseLogger.w("FenceCrossed authentication failed");
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            BaseLogger.w("FenceCrossed request failed");
        }
    }
}
