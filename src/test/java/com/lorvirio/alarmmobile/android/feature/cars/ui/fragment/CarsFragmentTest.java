package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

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
 * Cars from the dashboard's cars card: the status tab shows the server's car and its fuel level.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // BASIC_CAR_FEATURES; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1342, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theStatusTabShowsTheServersCar() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardCarsFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, CarStatusFragment.class) != null);
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "Family SUV"));
        assertTrue(DeviceScreenTestSupport.shows(activity, "3/4 tank"));
    }
}
