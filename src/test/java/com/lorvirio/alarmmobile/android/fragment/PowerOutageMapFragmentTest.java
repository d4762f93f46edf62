package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.webservice.StandInWebService;

/**
 * The power outage map (ACTIVITY_TO_LAUNCH 5, as its push opens it) on a phone without Google Play
 * services: it asks for the server's radii and the outage data of the nearest, then, as the map
 * cannot start, says so and closes. (Drawing the outage on the map needs the Play services maps
 * module, which only a device has.)
 */
@RunWith(RobolectricTestRunner.class)
public class PowerOutageMapFragmentTest {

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
    public void withoutPlayServicesTheMapClosesOnceTheOutageDataIsIn() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 5);
        String notAvailable = activity.getString(R.string.play_services_error_not_available);

        AppTestSupport.waitFor(() -> notAvailable.equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitFor(() -> activity.getActiveContentFragment() instanceof DashboardFragment);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
