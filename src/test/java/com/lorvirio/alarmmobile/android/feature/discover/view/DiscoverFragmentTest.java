/*
 * A single Robolectric test that turns the debug Discover flag on, opens the menu against a local
 * web service, picks Discover and waits for DiscoverFragment to become the current screen. After
 * pending requests finish it checks the screen's empty-state text. The class runs on a 2000dp-tall
 * screen, and the flag is turned off again once all tests are done.
 */
package com.lorvirio.alarmmobile.android.feature.discover.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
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

import standin.webservice.StandInWebService;

/**
 * Discover, with the app's Discover flag on, is an item of the menu that opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DiscoverFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // The flag is a static setting, so it is turned off here so it does not carry into other
        // test classes.
        DebugFeatureFlags.setDiscoverUi(false);
        sServer.stop();
    }

    @Test
    public void theMenuOpensDiscoverWhenItsFlagIsOn() {
        // Set before the menu screen opens, so the menu built for this session includes the
        // Discover item.
        DebugFeatureFlags.setDiscoverUi(true);
        MainActivity activity = StandInSession.openMenuScreen((AlarmMobile) RuntimeEnvironment.getApplication(), sServer);

        CardTestSupport.openFromMenu(activity, "Discover");
        waitFor(() -> screen(activity) instanceof DiscoverFragment);
        // Lets the screen's requests finish, so the text checked below is the result of its
        // answered request.
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "Nothing new to discover."));
    }
}
