package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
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
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * A care receiver's login (AMBIENT and AMBIENT_CARE_RECEIVING) has "My circle settings" in its
 * menu; it shows whether the phone shares its location (not granted here: off).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AmbientSettingsFragmentTest {

    /**
     * Started once for the class and stopped after its tests, so the permissions set below hold
     * for every test here.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Both grants are READ_WRITE and are set before any test signs in, so the menu is built
        // with them in place.
        sServer.state().getCustomer().getPermissions().put(118, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1472, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void theCareReceiversMenuOpensTheSharingSettings() {
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);

        CardTestSupport.openFromMenu(activity, "My circle settings");
        // The menu opens the fragment asynchronously, so the test waits until the shown screen is
        // of this fragment type.
        waitFor(() -> screen(activity) instanceof AmbientSettingsFragment);
        AppTestSupport.idleUntilRequestsFinish();

        // The text is read only after requests finish, so it reflects the state the screen settles
        // on.
        assertTrue(DeviceScreenTestSupport.shows(activity, "Location sharing is off."));
    }
}
