package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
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

import java.util.Collections;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Access control from the menu: the lobby door's reader, buzzed open, opens on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessControlFragmentV2Test {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // ACCESS_CONTROL; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1335, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void buzzingTheLobbyDoorOpenReachesTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_access_control));
        AccessControlFragmentV2[] screen = new AccessControlFragmentV2[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AccessControlFragmentV2.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Lobby Door"));

        // The one reader shows on its own, already selected.
        DeviceScreenTestSupport.pressCommandButton(activity, 1);
        waitFor(() -> !sServer.state().getLifestyle().getBuzzedOpen().isEmpty());
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(Collections.singletonList(901), sServer.state().getLifestyle().getBuzzedOpen());
    }
}
