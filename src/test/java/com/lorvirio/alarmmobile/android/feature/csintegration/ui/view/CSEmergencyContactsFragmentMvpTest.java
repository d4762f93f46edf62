package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The central station's emergency contacts, from the central station settings of the menu, list
 * the contacts the central station holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEmergencyContactsFragmentMvpTest {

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
    public void emergencyContactsListTheCentralStationsContacts() {
        // USES_CS_AUTOMATED_SERVICE_PROVIDER, VIEW_CHANGE_CS_CONTACTS
        sServer.state().getCustomer().getPermissions().put(1255, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1256, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchCentralStationView();
        waitFor(() -> screen(activity) instanceof CsIntegrationMainFragment
                && activity.findViewById(R.id.emergency_contacts_linear_layout).isShown());

        AppTestSupport.tap(activity.findViewById(R.id.emergency_contacts_linear_layout));

        waitFor(() -> screen(activity) instanceof CSEmergencyContactsFragmentMvp
                && DeviceScreenTestSupport.shows(activity, "Jane Doe") && DeviceScreenTestSupport.shows(activity, "John Doe"));
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }
}
