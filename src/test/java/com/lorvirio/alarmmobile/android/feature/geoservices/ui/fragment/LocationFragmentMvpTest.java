package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Location services, from the menu: turning them on (the phone's location already allowed)
 * starts tracking this phone on the server; its issues row lists what keeps geofences from working.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentMvpTest {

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
    public void turningLocationServicesOnStartsTrackingThisPhone() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        // VIEW_CHANGE_GEO_FENCES
        sServer.state().getCustomer().getPermissions().put(1168, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openMenuScreen(app, sServer);
        StandInSession.menu(activity).launchGeoServicesView();
        waitFor(() -> screen(activity) instanceof LocationFragmentMvp);
        BrandedSwitch toggle = activity.findViewById(R.id.location_service_toggle_switch);
        // Waits until the switch is both shown and enabled, because a tap on a switch that is not
        // yet enabled would have no effect.
        waitFor(() -> toggle.isShown() && toggle.isEnabled());

        AppTestSupport.tap(toggle);
        DeviceScreenTestSupport.confirmDialog();

        // Both parts must hold together: the server received the phone's password, and the screen
        // reflects the change by checking the switch.
        waitFor(() -> sServer.state().getPushGeo().getGeoDevicePassword() != null && toggle.isChecked());
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theIssuesRowListsWhatKeepsGeofencesFromWorking() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // VIEW_CHANGE_GEO_FENCES
        sServer.state().getCustomer().getPermissions().put(1168, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openMenuScreen(app, sServer);
        StandInSession.menu(activity).launchGeoServicesView();
        // The issues row can appear after the fragment does, so the wait covers both before the
        // tap.
        waitFor(() -> screen(activity) instanceof LocationFragmentMvp && AppTestSupport.isShown(activity.findViewById(R.id.location_issues_row)));

        AppTestSupport.tap(activity.findViewById(R.id.location_issues_row));

        // The phone, as nobody changed it, optimizes the app's battery use.
        waitFor(() -> screen(activity) instanceof LocationIssuesFragment);
        // Resolves the expected text through the activity's resources, so the check follows the
        // string resource rather than a fixed copy.
        assertTrue(DeviceScreenTestSupport.shows(activity, activity.getString(R.string.location_issue_battery_optimization)));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
