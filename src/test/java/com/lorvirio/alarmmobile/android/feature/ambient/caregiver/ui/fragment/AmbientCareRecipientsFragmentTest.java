package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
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
 * Ambient care from the dashboard's caregiver card: the caregiver sees the care receivers the
 * server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientCareRecipientsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // AMBIENT, AMBIENT_MANAGE_CARE_RECEIVER, AMBIENT_CARE_MONITORING; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(118, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1470, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1471, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theCaregiverSeesTheCareReceivers() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardAmbientCareGiverFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, AmbientCareRecipientsFragment.class) != null);
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "Grandma Rose"));
    }
}
