package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The gates screen, opened as a push opens it (ACTIVITY_TO_LAUNCH 41).
 */
@RunWith(RobolectricTestRunner.class)
public class GatesFragmentTest {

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
    public void openingTheGateOpensItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = AppTestSupport.logIn(41);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Driveway Gate"));
        System.out.println("gates before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        DeviceScreenTestSupport.pressCommandButton(activity, 0);
        DeviceScreenTestSupport.confirmDialog();
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.GATE, 3501).isOpen());
        // Waits for the screen to refresh; without this wait the count of "Open" below could run
        // against the stale "Closed" view.
        AppTestSupport.waitFor(() -> !DeviceScreenTestSupport.shows(activity, "Closed"));
        System.out.println("gates after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        // The server check comes first, so a failure here is told apart from a screen that did not
        // update.
        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.GATE, 3501).getState());
        // The gate's status and the open button.
        assertEquals(2, Collections.frequency(DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()), "Open"));
    }
}
