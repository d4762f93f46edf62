package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.geoservices.database.LocationPreferencesAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.webservice.PushGeoState;
import standin.webservice.StandInWebService;

/**
 * A phone without Play services: after a restart the app starts its own location service, which
 * fetches the fences and reports leaving and entering one from the phone's location fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void withoutPlayServicesTheAppsLocationServiceReportsLeavingAndEnteringAFence() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        app.getGeoServicesAdapter().setGeoFencePassword(sServer.state().getPushGeo().startTracking());
        app.getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Every fix that fix() builds names the network provider, so that provider is turned on in
        // the shadow manager.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PushGeoState.Fence home = sServer.state().getPushGeo().getFences().get(0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Runs the queued main-thread work, so the boot receiver handles the broadcast and asks
        // for its service.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so the test reads the intent, checks its
        // target class, and then builds and starts the service itself with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // The phone is nowhere yet: every fence is one it is outside of.
        waitFor(() -> new LocationPreferencesAdapter(app).getOutGeoFences().size() == sServer.state().getPushGeo().getFences().size());

        // The first fix finds the phone at home, where it was all along: no entry is reported for
        // it. Leaving (5.5 km north, five minutes later) and coming back are reported.
        shadowOf(locations).simulateLocation(fix(home.getLatitude(), home.getLongitude(), 0));
        shadowOf(locations).simulateLocation(fix(home.getLatitude() + 0.05, home.getLongitude(), 5));
        shadowOf(locations).simulateLocation(fix(home.getLatitude(), home.getLongitude(), 10));

        // This is the server's live list, which is still filling; the wait below polls it until at
        // least two crossings are in and the last one has direction 1, an entry.
        List<PushGeoState.Crossing> crossings = sServer.state().getPushGeo().getCrossings();
        waitFor(() -> crossings.size() >= 2 && crossings.get(crossings.size() - 1).getDirection() == 1);
        // Maps each crossing to "id in" or "id out", so the assertion checks both the order and
        // the count: an extra or missing crossing fails it.
        assertEquals(Arrays.asList(home.getId() + " out", home.getId() + " in"), crossings.stream()
                .map(crossing -> crossing.getFenceId() + (crossing.getDirection() == 1 ? " in" : " out")).collect(Collectors.toList()));
        // Lets the app's outstanding requests answer before the class stops the server.
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Builds a network fix with 20 m accuracy. Minutes shift both the wall-clock time and the
     * elapsed-realtime clock, so fix(…, 5) is stamped now + 300000 ms and 300000000000 ns, which
     * orders and spaces the three fixes.
     */
    private static Location fix(double latitude, double longitude, int minutes) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(20);
        location.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes));
        location.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(minutes));
        return location;
    }
}
