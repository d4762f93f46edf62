package com.lorvirio.alarmmobile.geoservices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.geoservices.database.LocationAdapter;
import com.lorvirio.alarmmobile.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.geoservices.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Responsible for managing all the geofence logic:
 *     1) Create, stop, disable geofences on Google Play services
 *     2) Handle geofence updates
 *     3) Sync with server on start up and interval
 *     4) Maintain request queue
 *     5) Maintain connection to Google Play services
 */
public class GeofenceManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
    /**
     * Volatile so a thread that reads a non-null instance outside the lock sees it fully
     * constructed; the double check in getInstance depends on this.
     */
    private static volatile GeofenceManager sGeofenceManager = null;

    // outside components needed to operate
    private GeoServicesClient mGeoServicesClient;
    private LocationAdapter mLocationAdapter;
    private RequestProcessor mRequestProcessor;

    private GoogleApiClient mGoogleApiClient;

    private PendingIntent mGeofencePendingIntent;
    private PendingIntent mActivityRecognitionPendingIntent;
    private boolean mIsDetectingActivity;
    private ActivityRecognitionResult mLatestNonStillActivity;

    private boolean mGeofencesAdded;
    private List<GeoFenceItem> mLatestGeofenceItems;
    private ArrayList<GeofencingEvent> mPendingTriggeredGeofences;
    private boolean mShouldUpdateFences;

    private GeofenceManager () {

    }

	/**
     * Double-checked singleton allowing client side create and destroy of instance
	 */
	public static GeofenceManager getInstance() {
		// Reading the field into a local once keeps the common path to a single volatile read.
		GeofenceManager value = sGeofenceManager;
		if (value == null) {
			// use threading locking to make sharedInstance logically singular.
			synchronized (GeofenceManager.class) {
				value = sGeofenceManager;
				if (value == null) {
					sGeofenceManager = value = new GeofenceManager();
				}
			}
		}
		return value;
	}

    /**
     * Initialize core components needed to run geofencing. Safe to call this method more than once
     *
     * @param geoServicesClient         Contains client specific variables needed for updating
     *                                  geofence data in Google Play services
     * @param requestProcessor          Server request processor needed to initiate
     *                                  push API syncing
     */
    public synchronized void init(GeoServicesClient geoServicesClient, RequestProcessor requestProcessor) {
        this.init(geoServicesClient, requestProcessor, false);
    }

    /**
     * Initialize core components needed to run geofencing. Safe to call this method more than once
     *
     * @param geoServicesClient         Contains client specific variables needed for updating
     *                                  geofence data in Google Play services
     * @param requestProcessor          Server request processor needed to initiate
     *                                  push API syncing
     * @param shouldUpdateFences        Set true to update the fences once GoogleApiClient
     *                                  has connected
     */
    public synchronized void init(GeoServicesClient geoServicesClient, RequestProcessor requestProcessor, boolean shouldUpdateFences) {
        if (geoServicesClient == null) {
            throw new IllegalArgumentException("GeoServicesClient must not be null");
        }
        if (!(geoServicesClient.getContext() instanceof Application)) {
            throw new IllegalArgumentException("GeoServicesClient must provide an Application Context");
        }
        // The first client given sticks for the life of the singleton; later calls must pass the
        // very same object or init throws, so there is no re-pointing the manager at another
        // client.
        if (mGeoServicesClient == null) {
            mGeoServicesClient = geoServicesClient;
        } else if (mGeoServicesClient != geoServicesClient || mGeoServicesClient.getContext() != geoServicesClient.getContext()) {
            throw new IllegalStateException("Cannot re-initialize GeofenceManager with new GeoServicesClient");
        } else {
            BaseLogger.d("GeofenceManager already initialized core components");
        }

        // Unlike the client, these are reset on every call: the pending crossed-fence list is
        // emptied and the fence list and added flag are reloaded from preferences.
        mShouldUpdateFences = shouldUpdateFences;
        mRequestProcessor = requestProcessor;
        mPendingTriggeredGeofences = new ArrayList<>();
        mLocationAdapter = new LocationPreferencesAdapter(mGeoServicesClient.getContext());
        mGeofencesAdded = mLocationAdapter.getGeoFencesAdded();

        mLatestGeofenceItems = mLocationAdapter.getGeoFences();
        BaseLogger.d("init: restored geofences size = " + mLatestGeofenceItems.size());

        // An existing GoogleApiClient is reused and only has its callbacks registered again, since
        // disconnect unregisters them.
        ensureGoogleApiClient(geoServicesClient);
        mGoogleApiClient.connect();
    }

    /**
     * Callbacks must be registered before connect() so onConnected and onConnectionFailed reach
     * this manager.
     */
    private void ensureGoogleApiClient(GeoServicesClient geoServicesClient) {
        if (mGoogleApiClient == null) {
            BaseLogger.d("Creating new instance of GoogleApiClient");
            final GoogleApiClient.Builder builder = new GoogleApiClient.Builder(geoServicesClient.getContext());
            builder.addApi(LocationServices.API);
            builder.addApi(ActivityRecognition.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            mGoogleApiClient = builder.build();
        } else {
            mGoogleApiClient.registerConnectionCallbacks(this);
            mGoogleApiClient.registerConnectionFailedListener(this);
        }
    }

    /**
     * Update current geofences with ones provided from server if they differ from what is set or if fences have not been added in Google Play services yet
     *
     * @param latestGeofences List of geofences retrieved from server
     */
    public synchronized void update(List<GeoFenceItem> latestGeofences) {
        // Throws if latestGeofences is null. The comparison below ignores order but relies on
        // GeoFenceItem equality, so a list with a changed item counts as different.
        BaseLogger.d("update: geofences size = " + latestGeofences.size());
        /*
         * Update the geofences if:
         * 1) if the set of active geofences has changed,
         * 2) or if they have not been added to Google Play services yet.
         */
        if (mLatestGeofenceItems.size() != latestGeofences.size() || !mLatestGeofenceItems.containsAll(latestGeofences)) {
            /*
             * Geofences have changed. Remove the old ones and add the new
             * set after updating our current local list.
             */
            mLatestGeofenceItems = latestGeofences;
            // Saved before the Play services call, so the stored list shows the wanted fences even
            // if registration later fails.
            mLocationAdapter.saveGeoFences(latestGeofences);
        } else if (mGeofencesAdded) {
            /*
             * The latest set of active geofences is the same as the current set and
             * geofences have been added so no need to update.
             */
            return;
        }

        // Also reached when the list is unchanged but fences were never registered, for example
        // after invalidateRegisteredGeofences.
        updateGeofences();
    }

    /**
     * Remove all geofences and activity monitoring updates.
     * Clean up components and clear all local location preferences
     *
     * @param shouldClearPassword        True to also clear the stored geofence password,
     *                                  otherwise false
     */
    public synchronized void disable(boolean shouldClearPassword) {
        BaseLogger.d("disable");

        // Preferences are cleared first, so the isGeoServicesEnabled check in onResult sees
        // geofencing as off and calls destroy once removal finishes.
        disableGeofencing(shouldClearPassword);

        enableActivityDetection(false);

        cancelWorkers();

        // Removal is asynchronous; disconnecting here would drop the pending removal, so the
        // disconnect is left to destroy() in onResult.
        if (mGeofencesAdded) {
            removeGeofences();
        } else {
            // If fences aren't added, there is no onResult, so we must take care of any disconnects here
            disconnectFromGoogleApiClient();
        }
    }
    
    private void cancelWorkers() {
        WorkManager workManager = WorkManager.getInstance(mGeoServicesClient.getContext());
        workManager.cancelUniqueWork(GeofenceSyncWorker.class.getSimpleName());
        workManager.cancelAllWorkByTag(FenceCrossedRequestWorker.class.getSimpleName());
    }

    /**
     * Stop monitoring geofences.
     */
    public synchronized void destroy() {
        BaseLogger.d("destroy");

        enableActivityDetection(false);

        cancelWorkers();

        disconnectFromGoogleApiClient();
    }

    /**
     * Static so it works without an instance. It only clears the stored flag; a live instance
     * keeps its in-memory mGeofencesAdded until the next init.
     */
    public static synchronized void invalidateRegisteredGeofences(Context context) {
        // Mark the fences as not added so they are added again on the next update
        new LocationPreferencesAdapter(context).clearGeoFencesAdded();
    }

    public synchronized void handleUpdate(BaseGeoFenceResponse response) {
        if (mGeoServicesClient != null) {
            mGeoServicesClient.onUpdate(response);
        }
    }

    // Runs when a call to connect() completes
    @Override
    public void onConnected(Bundle bundle) {
        BaseLogger.d("onConnected");

        enableActivityDetection(true);

        // REPLACE restarts the hourly sync on every connection, so reconnects never stack
        // duplicate periodic jobs.
        WorkManager workManager = WorkManager.getInstance(mGeoServicesClient.getContext());

        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();

        PeriodicWorkRequest syncWorkRequest = new PeriodicWorkRequest.Builder(GeofenceSyncWorker.class, 60, TimeUnit.MINUTES)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build();
        workManager.enqueueUniquePeriodicWork(GeofenceSyncWorker.class.getSimpleName(), ExistingPeriodicWorkPolicy.REPLACE, syncWorkRequest);

        // A requested update takes priority and runs once; otherwise fences are only registered
        // when the stored flag says they are not.
        if (mShouldUpdateFences) {
            mShouldUpdateFences = false;
            updateGeofences();
        }
        else if (!mGeofencesAdded) {
            addGeofences();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        BaseLogger.i("Connection to GoogleApiClient suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        BaseLogger.i("Connection to GoogleApiClient failed: " +
                "errorCode: " + connectionResult.getErrorCode() +
                ", resolution: " + connectionResult.getResolution());

        // Retry the connection after 10 minutes
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one. 1000 * 60 * 10 ms is 600000 ms, which is 10 minutes.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isGeoServicesEnabled()) {
                    mGoogleApiClient.connect();
                }
            }
        }, 1000 * 60 * 10);
    }

    // Runs once adding or removing geofences has completed
    @Override
    public void onResult(Status status) {
        // One callback serves both add and remove. The current flag tells which call finished:
        // true means a removal just completed.
        if (status.isSuccess()) {
            BaseLogger.d("onResult: Successfully " + (mGeofencesAdded ? "removed" : "added") + " geofences.");

            // Flipping the flag keeps it matched to the Play services state; after a successful
            // remove it becomes false and the branch below adds the new set again, which finishes
            // updateGeofences.
            mGeofencesAdded = !mGeofencesAdded;
            mLocationAdapter.saveGeoFencesAdded(mGeofencesAdded);

            // Verify geo fences are still enabled in case the user disabled them while the above call was running
            if (!isGeoServicesEnabled()) {
                destroy();
            } else if (!mGeofencesAdded) {
                addGeofences();
            }
        } else {
            // On failure the flag stays unchanged, so the next update or connect retries the same
            // step.
            BaseLogger.i("Failed adding or removing geofences. " +
                    "errorMessage = " + status.getStatusCode() + ", " + status.getStatusMessage());
        }
    }

    public synchronized void updateTriggeredGeofences(GeofencingEvent geofencingEvent) {
        // Null only before init has run, which is how an uninitialized manager is detected.
        if (mPendingTriggeredGeofences == null) {
            BaseLogger.w("Geofence was crossed but GeofenceManager is not initialized. Check if location and activity permissions are granted");
            return;
        }

        // If no user activity has been detected since before the triggering location, store and wait for pending activity
        if (!hasActivityOccurredWithinTimeBuffer(mLatestNonStillActivity, geofencingEvent)) {
            mPendingTriggeredGeofences.add(geofencingEvent);
            BaseLogger.d("Geofence triggered but no activity has been detected "
                    + (mLatestNonStillActivity == null ? "yet" : "since " + new Date(mLatestNonStillActivity.getTime()))
                    + ". Adding to pending geofences list.  Geofence info: " + geofencingEvent);
            return;
        }

        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            // Request ids are built from the fence id in buildGeofenceList, so parseLong reverses
            // that conversion.
            onFenceCrossed(Long.parseLong(geofence.getRequestId()), geofencingEvent.getGeofenceTransition(), geofencingEvent.getTriggeringLocation());
        }
    }

    /**
     * Called by activity recognition service receiver on activity change
     */
    public synchronized void updateLatestActivity(ActivityRecognitionResult activity) {
        BaseLogger.d("Detected activity: " + activity);

        if (mPendingTriggeredGeofences == null) {
            BaseLogger.w("Activity was detected but GeofenceManager is not initialized. Check if location and activity permissions are granted");
            return;
        }

        // The device counts as still only if it is still or tilting with 100% certainty
        boolean isStillActivity = false;
        // Only the most probable activity counts. Example: STILL at 95% confidence is treated as
        // movement, and STILL at 100% is not.
        int probableActivity = activity.getMostProbableActivity().getType();
        if ((probableActivity == DetectedActivity.STILL || probableActivity == DetectedActivity.TILTING)
                && activity.getMostProbableActivity().getConfidence() == 100) {
            isStillActivity = true;
        }

        // Each pending event is sent if this activity is near it and the device is moving, kept if
        // it is near but still, or kept if its fix is newer than the activity. Otherwise it is
        // dropped.
        if (!mPendingTriggeredGeofences.isEmpty()) {
            ArrayList<GeofencingEvent> pendingGeofences = new ArrayList<>();
            for (GeofencingEvent pendingGeofence : mPendingTriggeredGeofences) {
                // Only sync geofences occurring within a small time buffer from detected activity location
                if (hasActivityOccurredWithinTimeBuffer(activity, pendingGeofence)) {
                    if (isStillActivity) {
                        pendingGeofences.add(pendingGeofence);
                    } else {
                        BaseLogger.d("Activity detected, sending the pending intents.");
                        for (Geofence geofence : pendingGeofence.getTriggeringGeofences()) {
                            onFenceCrossed(Long.parseLong(geofence.getRequestId()), pendingGeofence.getGeofenceTransition(), pendingGeofence.getTriggeringLocation());
                        }
                    }
                } else if (BaseDateUtils.isTimeABeforeTimeB(activity.getTime(), pendingGeofence.getTriggeringLocation().getTime())) {
                    // same activity location could be associated with multiple pending geofences. valid pending geofence timestamp is after the activity timestamp.
                    pendingGeofences.add(pendingGeofence);
                } else {
                    BaseLogger.d("Removing geofence from pending list due to inactivity or timeout. Geofence info: " + pendingGeofence);
                }
            }
            mPendingTriggeredGeofences = pendingGeofences;
        }

        if (!isStillActivity) {
            // Still readings never replace the last movement, so later crossings are matched
            // against real motion.
            mLatestNonStillActivity = activity;
        }
    }

    private boolean hasActivityOccurredWithinTimeBuffer(ActivityRecognitionResult activityRecognitionResult, GeofencingEvent event) {
        // The absolute difference makes this symmetric, so activity up to about 4 rounded minutes
        // before or after the fix qualifies. Null activity never qualifies.
        return activityRecognitionResult != null && BaseDateUtils.getRoundedMinutesBetween(Math.abs(activityRecognitionResult.getTime() - event.getTriggeringLocation().getTime())) <= 4;
    }

    public synchronized void clearGeoFencesAdded() {
        if (mLocationAdapter != null) {
            mLocationAdapter.clearGeoFencesAdded();
        }
    }

    public synchronized <T extends BaseGeoFenceResponse> boolean getLatestGeoFences(BaseGeoFenceRequestListener<T> listener) {
        if (mGeoServicesClient != null) {
            return sendRequest(mGeoServicesClient.buildFenceSyncRequest(), listener);
        }
        BaseLogger.w("GeoServicesClient was null in call to getLatestGeofences.  Ignoring request.");
        return false;
    }

    public synchronized <T extends BaseGeoFenceResponse> boolean doFenceCrossedRequest(BaseGeoFenceRequestListener<T> listener, long fenceId, int transitionType, double latitude, double longitude, double accuracy, Date time) {
        if (mGeoServicesClient != null) {
            return sendRequest(mGeoServicesClient.buildFenceCrossedRequest(fenceId, transitionType, latitude, longitude, accuracy, time), listener);
        }
        BaseLogger.w("GeoServicesClient was null in call to doFenceCrossedRequest.  Ignoring request.");
        return false;
    }

    private <T extends BaseGeoFenceResponse> boolean sendRequest(BaseRequest<T> request, RequestListener<T> listener) {
        if (mGeoServicesClient == null) {
            BaseLogger.w("GeofenceManager has been destroyed or not yet initialized, cannot complete " + request.getClass().getCanonicalName());
            return false;
        }

        // A disabled state found while sending a request tears down monitoring and workers rather
        // than queuing the request.
        if (!isGeoServicesEnabled()) {
            // Shut down and cancel any uploads
            destroy();
            return false;
        }

        request.setListener(listener);
        mRequestProcessor.queueRequest(request);
        return true;
    }

    private boolean isGeoServicesEnabled() {
        // if either of the enabled checks fail, then geo services must be disabled
        return mGeoServicesClient.getGeoServicesAdapter().getGeoFenceIsEnabled() && mGeoServicesClient.getGeoServicesAdapter().getGeoFencePassword() != null;
    }

    private void disconnectFromGoogleApiClient() {
        BaseLogger.d("disconnectFromGoogleApiClient");
        if (mGoogleApiClient != null) {
            // Callbacks are unregistered only when a connection was active or in progress;
            // otherwise they stay registered.
            if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
                BaseLogger.d("Calling disconnect on mGoogleApiClient");
                mGoogleApiClient.disconnect();
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                mGoogleApiClient.unregisterConnectionFailedListener(this);
            }
        }
    }

    /**
     * Remove the registered geofences (they are added again once removal completes),
     * or add them if none are registered
     */
    private void updateGeofences() {
        BaseLogger.d("updateGeofences");

        if (mGeofencesAdded) {
            removeGeofences();
        } else {
            addGeofences();
        }
    }

    /**
     * Start geofencing monitoring and activity recognition
     */
    @SuppressLint("MissingPermission")
    private void addGeofences() {
        BaseLogger.d("addGeofences");

        // If the client is not connected this does nothing; onConnected calls it again once a
        // connection exists.
        if (!mGoogleApiClient.isConnected()) {
            BaseLogger.d("GoogleApiClient not connected");
        } else if (mLatestGeofenceItems.isEmpty()) {
            BaseLogger.d("No geofences, stop activity recognition");
            // With an empty list nothing is registered and mGeofencesAdded stays false.
            enableActivityDetection(false);
        } else if (hasLocationPermissions()) {
            BaseLogger.d(mLatestGeofenceItems.size() + " geofences, adding geofences and start detecting activity");
            LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, getGeofencingRequest(), getGeofencePendingIntent()).setResultCallback(this);
            enableActivityDetection(true);
        }
    }

    /**
     * Stop geofencing monitoring
     */
    private void removeGeofences() {
        BaseLogger.d("removeGeofences");
        if (mGoogleApiClient.isConnected()) {
            LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, getGeofencePendingIntent()).setResultCallback(this);
        } else {
            // Not connected yet; onConnected runs updateGeofences once a connection exists.
            mShouldUpdateFences = true;
        }
    }

    private void enableActivityDetection(boolean enable) {
        // Keeps request and remove calls balanced by only acting on a real state change.
        if (mIsDetectingActivity == enable) {
            return;
        }

        if (!mIsDetectingActivity) {
            // Every 4 minutes we'll get a user activity update
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mGoogleApiClient, 1000 * 60 * 4, getActivityRecognitionPendingIntent());
        } else {
            ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mGoogleApiClient, getActivityRecognitionPendingIntent());
        }

        mIsDetectingActivity = enable;
    }

    /**
     * Get the current set of local geofences.
     *
     * @return A GeofencingRequest object with all our known geofences.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // No initial trigger when the geofences are added
        builder.setInitialTrigger(0);

        // Add the geofences to be monitored.
        builder.addGeofences(buildGeofenceList());

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Return the PendingIntent to be called when the device's location changes for starting geofence monitoring
     *
     * @return pending intent that starts GeofenceTransitionsServiceReceiver
     */
    protected PendingIntent getGeofencePendingIntent() {
        // Cached so add and remove use the same PendingIntent; Play services removes fences by
        // that intent.
        if (mGeofencePendingIntent == null) {
            mGeofencePendingIntent = GeofenceTransitionsServiceReceiver.getGeofenceBroadcastPendingIntent(mGeoServicesClient.getContext());
        }
        return mGeofencePendingIntent;
    }

    /**
     * Return the PendingIntent to be called when the device's activity changes for starting activity recognition
     *
     * @return pending intent that starts ActivityRecognitionServiceReceiver
     */
    protected PendingIntent getActivityRecognitionPendingIntent() {
        // Cached so removeActivityUpdates gets the same intent that requestActivityUpdates
        // registered.
        if (mActivityRecognitionPendingIntent == null) {
            mActivityRecognitionPendingIntent = ActivityRecognitionServiceReceiver.getActivityRecognitionPendingIntent(mGeoServicesClient.getContext());
        }
        return mActivityRecognitionPendingIntent;
    }

    /**
     * Creates a list of Geofence objects.
     *
     * @return List of Geofence objects.
     */
    private List<Geofence> buildGeofenceList() {
        List<Geofence> geofenceList = new ArrayList<>();

        for (GeoFenceItem geoFenceItem : mLatestGeofenceItems) {
            geofenceList.add(
                    new Geofence.Builder()
                            .setRequestId(Long.toString(geoFenceItem.getFenceId()))
                            .setCircularRegion(
                                    geoFenceItem.getCenterLatitude(),
                                    geoFenceItem.getCenterLongitude(),
                                    geoFenceItem.getInsideRadiusMeters()
                            )
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build());
            BaseLogger.d("Building geofence, id: " + Long.toString(geoFenceItem.getFenceId()) + ", lat: " + Double.toString(geoFenceItem.getCenterLatitude()) + ", long: " + Double.toString(geoFenceItem.getCenterLongitude()));
        }

        return geofenceList;
    }

    /**
     * Remove all local preferences in order to stop geofencing
     */
    private void disableGeofencing(boolean shouldClearPassword) {
        mGeoServicesClient.getGeoServicesAdapter().setGeoFenceIsEnabled(false);
        mLocationAdapter.clearGeoFences();
        mLocationAdapter.clearGeoFencesAdded();
        if (shouldClearPassword) {
            mGeoServicesClient.getGeoServicesAdapter().clearGeoFencePassword();
        }
    }

    private boolean hasLocationPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(mGeoServicesClient.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mGeoServicesClient.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void onFenceCrossed(long fenceId, int direction, Location location) {
        BaseLogger.d("Geofence triggered, fenceId = " + Long.toString(fenceId) +
                ", transitionType = " + (direction == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit") +
                ", location = " + location.toString());

        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putLong("EXTRA_FENCE_ID", fenceId);
        // Direction is sent as 1 for enter and 0 for any other transition.
        dataBuilder.putInt("EXTRA_DIRECTION", direction == Geofence.GEOFENCE_TRANSITION_ENTER ? 1 : 0);
        dataBuilder.putDouble("EXTRA_LATITUDE", location.getLatitude());
        dataBuilder.putDouble("EXTRA_LONGITUDE", location.getLongitude());
        dataBuilder.putFloat("EXTRA_ACCURACY", location.getAccuracy());
        dataBuilder.putLong("EXTRA_DATE_LONG", location.getTime());
        Data data = dataBuilder.build();

        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FenceCrossedRequestWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .addTag(FenceCrossedRequestWorker.class.getSimpleName())
                .build();
        // Unique work is keyed per fence with APPEND, so crossings of one fence are sent in order
        // while different fences run on their own. The shared tag lets cancelWorkers cancel all of
        // them.
        WorkManager.getInstance(mGeoServicesClient.getContext()).enqueueUniqueWork(FenceCrossedRequestWorker.generateTag(fenceId), ExistingWorkPolicy.APPEND, workRequest);
    }


}
