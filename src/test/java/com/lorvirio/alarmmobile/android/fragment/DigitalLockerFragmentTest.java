package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.StandInWebService;

/**
 * The digital locker, from the menu, shows the items the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalLockerFragmentTest {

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
    public void digitalLockerShowsTheServersItems() {
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);
        StandInSession.menu(activity).launchDigitalLockerView();

        // Both checks are polled, since the fragment switch and the server's items arrive
        // asynchronously.
        waitFor(() -> screen(activity) instanceof DigitalLockerFragment);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Home router"));
    }
}
