/*
 * Drives the app's geofence background path against a StandInWebService under Robolectric. Before
 * each test the phone is set up as after turning location services on: permissions are granted and
 * Play services is installed and connected. A tracking password and the enabled flag are stored,
 * the server's crossing log is cleared and an extra fence is added. A boot broadcast then restarts
 * tracking. The helpers fire the app's own pending intents with filled-in extras and pass the
 * resulting broadcast straight to each job service's onHandleWork. waitFor then polls until the
 * server or the local fence store shows the result.
 */
package com.lorvirio.alarmmobile.geoservices;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.BackgroundTestSupport;
import com.lorvirio.alarmmobile.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.webservice.PushGeoState;
import standin.webservice.StandInWebService;

/**
 * Geofences in the background, location services on: after the phone restarts the app arms them
 * again and its sync worker fetches the fences from the server; a crossing that Play services
 * reports after the phone moved is sent to the server by the app's worker, and one reported while
 * the phone was still waits until activity recognition reports movement.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionsJobIntentServiceTest {

    /**
     * One server for the whole class, so its fences and crossings carry over between tests.
     */
    private static StandInWebService sServer;

    private AlarmMobile mApp;
    private PushGeoState.Fence mHome;
    private PushGeoState.Fence mOffice;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void restartWithLocationServicesOn() throws Exception {
        mApp = (AlarmMobile) RuntimeEnvironment.getApplication();
        // All three permissions are granted before the boot broadcast is sent.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        BackgroundTestSupport.installGooglePlayServices(mApp);
        BackgroundTestSupport.connectGooglePlayServices(mApp);
        // What turning location services on leaves on the phone: its geofence password.
        mApp.getGeoServicesAdapter().setGeoFencePassword(sServer.state().getPushGeo().startTracking());
        mApp.getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        // The first server fence is the one every reported crossing in these tests names.
        mHome = sServer.state().getPushGeo().getFences().get(0);
        // Crossings left by an earlier test would break the size checks, so the log starts empty.
        sServer.state().getPushGeo().getCrossings().clear();
        // A fence added on the web site meanwhile.
        mOffice = sServer.state().getPushGeo().addFence("Office", 40.75, -73.99, 150);
        BackgroundTestSupport.startProcessProviders(mApp);

        // setPackage limits the broadcast to the app's own receivers.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
        // Runs the main-looper work the broadcast queued, so the receiver has acted before the
        // test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armingAgainFetchesTheFencesFromTheServer() {
        // The Office fence was added on the server only, so it appears locally only once the
        // fences have been fetched after the boot. waitFor polls until it does.
        waitFor(() -> new LocationPreferencesAdapter(mApp).getGeoFences().stream().anyMatch(fence -> fence.getFenceId() == mOffice.getId()));
        // The stored count must then match the server's, with no fence missing or doubled.
        assertEquals(sServer.state().getPushGeo().getFences().size(), new LocationPreferencesAdapter(mApp).getGeoFences().size());
        // Lets pending requests finish so none of them runs into the next test.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aFenceWithoutANameIsStoredWhereItIs() {
        // A fence with a null name. The finally block deletes it because the server is shared by
        // the other tests.
        PushGeoState.Fence unnamed = sServer.state().getPushGeo().addFence(null, 40.69, -74.04, 200);
        try {
            // The phone restarts again, and the app fetches the fences again.
            mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(mApp.getPackageName()));
            // A one-element array lets the lambda hand the found fence out of waitFor.
            GeoFenceItem[] stored = new GeoFenceItem[1];
            waitFor(() -> (stored[0] = new LocationPreferencesAdapter(mApp).getGeoFences().stream()
                    .filter(fence -> fence.getFenceId() == unnamed.getId()).findFirst().orElse(null)) != null);
            AppTestSupport.idleUntilRequestsFinish();

            // The stored centre and radius must match what the server holds, to within 1e-9
            // degrees.
            assertEquals(40.69, stored[0].getCenterLatitude(), 1e-9);
            assertEquals(-74.04, stored[0].getCenterLongitude(), 1e-9);
            assertEquals(200, stored[0].getInsideRadiusMeters());
        } finally {
            sServer.state().getPushGeo().deleteFence(unnamed.getId());
        }
    }

    @Test
    public void aCrossingAfterMovementIsSentToTheServer() {
        // Both reports share one timestamp.
        long now = System.currentTimeMillis();
        // Movement is reported first, so the crossing that follows can be sent at once.
        reportActivity(DetectedActivity.IN_VEHICLE, now);
        reportCrossing(Geofence.GEOFENCE_TRANSITION_ENTER, now);

        // On the server, ENTER appears as direction 1 for the home fence.
        waitFor(() -> crossings().size() == 1 && crossings().get(0).getFenceId() == mHome.getId()
                && crossings().get(0).getDirection() == 1);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aCrossingWhileStillWaitsForMovement() {
        long now = System.currentTimeMillis();
        // Here the crossing comes first and the phone then reports still, so nothing may be sent
        // yet.
        reportCrossing(Geofence.GEOFENCE_TRANSITION_EXIT, now);
        reportActivity(DetectedActivity.STILL, now);
        AppTestSupport.idleUntilRequestsFinish();
        assertTrue(crossings().isEmpty());

        // Walking is movement, so the held crossing is released.
        reportActivity(DetectedActivity.WALKING, now);

        // EXIT appears on the server as direction 0.
        waitFor(() -> crossings().size() == 1 && crossings().get(0).getDirection() == 0);
        AppTestSupport.idleUntilRequestsFinish();
    }

    private List<PushGeoState.Crossing> crossings() {
        return sServer.state().getPushGeo().getCrossings();
    }

    /**
     * Play services fills in the app's activity recognition intent; its receiver queues the job.
     */
    private void reportActivity(int type, long time) {
        // The detected activity has confidence 100. Elapsed real time comes from the Robolectric
        // clock.
        Intent result = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(new DetectedActivity(type, 100), time, SystemClock.elapsedRealtime()));
        // A newly created job service handles the broadcast directly on this thread instead of
        // through a job queue.
        Robolectric.buildService(ActivityRecognitionJobIntentService.class).create().get()
                .onHandleWork(send(ActivityRecognitionServiceReceiver.getActivityRecognitionPendingIntent(mApp), result));
    }

    /**
     * Play services fills in the app's geofence intent with the crossed fence and the location.
     */
    private void reportCrossing(int transition, long time) {
        // The request id is the home fence id as text, so the crossing sent to the server names
        // the home fence.
        Geofence geofence = new Geofence.Builder().setRequestId(Long.toString(mHome.getId()))
                .setCircularRegion(mHome.getLatitude(), mHome.getLongitude(), mHome.getRadius())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        ArrayList<byte[]> geofences = new ArrayList<>();
        // The geofence list extra holds each fence as SafeParcelable bytes.
        geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofence));
        Location location = new Location("fused");
        location.setLatitude(mHome.getLatitude());
        location.setLongitude(mHome.getLongitude());
        // The location sits at the fence centre with an accuracy of 20 m and the given time.
        location.setAccuracy(20);
        location.setTime(time);
        Intent event = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        // As with activity results, the job's work is handled directly on this thread.
        Robolectric.buildService(GeofenceTransitionsJobIntentService.class).create().get()
                .onHandleWork(send(GeofenceTransitionsServiceReceiver.getGeofenceBroadcastPendingIntent(mApp), event));
    }

    /**
     * Sends the app's pending intent filled in, and returns the broadcast its receiver got.
     */
    private Intent send(PendingIntent pendingIntent, Intent fillIn) {
        try {
            // Sending with fillIn adds its extras to the app's intent before the intent is
            // broadcast.
            pendingIntent.send(mApp, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        // The last recorded broadcast is the one just sent, carrying the merged extras.
        return broadcasts.get(broadcasts.size() - 1);
    }
}
