package com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.After;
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
 * The intercom from the menu: the building entry panel, buzzed open, opens on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // USE_BUTTERFLY_MX_INTEGRATION; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1451, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    /**
     * Runs after each test even when the test fails, so no request is left running into the next
     * test or past the server's stop.
     */
    @After
    public void letRequestsAnswer() {
        AppTestSupport.idleUntilRequestsFinish();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void buzzingThePanelOpenReachesTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.intercom_title));
        // A one-element array lets the wait's lambda keep the fragment it finds.
        IntercomFragment[] screen = new IntercomFragment[1];
        waitFor(() -> (screen[0] = CardTestSupport.findFragment(activity, IntercomFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).contains("Front Entrance Panel"));

        // The one panel shows on its own, already selected; its one button buzzes it open.
        DeviceScreenTestSupport.pressCommandButton(activity, 0);
        // The wait only needs the list to be non-empty; the assertion below then requires exactly
        // one entry, so a second buzz would fail the test.
        waitFor(() -> !sServer.state().getLifestyle().getBuzzedOpen().isEmpty());

        assertEquals(Collections.singletonList(951), sServer.state().getLifestyle().getBuzzedOpen());
    }
}
