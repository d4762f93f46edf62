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

import java.util.List;

import standin.webservice.PushGeoState;
import standin.webservice.StandInWebService;

/**
 * A phone without Play services: after a restart the app starts its own location service, which
 * fetches the fences and reports entering one from the phone's location fixes.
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
    public void withoutPlayServicesTheAppsLocationServiceReportsEnteringAFence() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        app.getGeoServicesAdapter().setGeoFencePassword(sServer.state().getPushGeo().startTracking());
        app.getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        PushGeoState.Fence home = sServer.state().getPushGeo().getFences().get(0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // The phone is nowhere yet: every fence is one it is outside of.
        waitFor(() -> new LocationPreferencesAdapter(app).getOutGeoFences().size() == sServer.state().getPushGeo().getFences().size());

        Location atHome = new Location(LocationManager.NETWORK_PROVIDER);
        atHome.setLatitude(home.getLatitude());
        atHome.setLongitude(home.getLongitude());
        atHome.setAccuracy(20);
        atHome.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(atHome);

        List<PushGeoState.Crossing> crossings = sServer.state().getPushGeo().getCrossings();
        waitFor(() -> crossings.size() == 1 && crossings.get(0).getFenceId() == home.getId() && crossings.get(0).getDirection() == 1);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
