package com.lorvirio.alarmmobile.android.feature.accesscontrol.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * Access control from the menu: the lobby door's reader, buzzed open, opens on the server; unlocked from its command
 * row, it is unlocked on the server and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessControlFragmentV2Test {

    /**
     * Started once before all tests and stopped after them, so changes one test makes to its state
     * remain for the next.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // ACCESS_CONTROL; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1335, Customer.READ_WRITE);
        // Map.replaceAll sets every card already in the map to false, so no default card takes
        // space on the dashboard.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so clearing this one keeps its value from reaching later
        // test classes run in the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    private static AccessControlFragmentV2 openAccessControl(MainActivity activity) {
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_access_control));
        // A lambda can only capture effectively final locals, so this one-element array lets the
        // wait condition store the fragment it found for the return below.
        AccessControlFragmentV2[] screen = new AccessControlFragmentV2[1];
        // Finding the fragment is not enough: the wait also requires "Lobby Door" among the shown
        // texts, so callers get a screen whose list has already loaded.
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, AccessControlFragmentV2.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Lobby Door"));
        return screen[0];
    }

    @Test
    public void buzzingTheLobbyDoorOpenReachesTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        openAccessControl(activity);

        // The one reader shows on its own, already selected.
        DeviceScreenTestSupport.pressCommandButton(activity, 1);
        // The buzz reaches the server asynchronously, so the test waits for the buzzed-open list
        // to gain an entry before asserting.
        waitFor(() -> !sServer.state().getLifestyle().getBuzzedOpen().isEmpty());
        AppTestSupport.idleUntilRequestsFinish();

        // Equality with a one-element list checks both that 901 was buzzed and that it was buzzed
        // only once.
        assertEquals(Collections.singletonList(901), sServer.state().getLifestyle().getBuzzedOpen());
    }

    @Test
    public void unlockingTheLobbyDoorUnlocksItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        AccessControlFragmentV2 screen = openAccessControl(activity);

        // The unlock button, then the confirmation.
        DeviceScreenTestSupport.pressCommandButton(activity, 0);
        DeviceScreenTestSupport.confirmDialog();
        // The server event and the screen's unlocked text are awaited separately, since the
        // request reaching the server does not by itself mean the screen has refreshed.
        waitFor(() -> sServer.state().getEvents().stream().anyMatch(event -> "Door unlocked".equals(event.getDescription())));
        waitFor(() -> DeviceScreenTestSupport.shownTexts(screen.requireView()).contains(activity.getString(R.string.unlocked)));
        AppTestSupport.idleUntilRequestsFinish();

        // The door still being listed after the refresh shows the unlock updated its row rather
        // than dropping it.
        assertTrue(DeviceScreenTestSupport.shownTexts(screen.requireView()).contains("Lobby Door"));
    }
}
