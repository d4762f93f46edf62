package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.webservice.StandInWebService;

/**
 * The dashboard after login: the cards of the stand-in customer, showing the stand-in's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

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
    public void dashboardShowsTheCustomersCardsWithTheStandInsDevices() {
        MainActivity mainActivity = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(mainActivity, DashboardFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(mainActivity, DashboardFragment.class).getView())
                .contains("Front Door Lock"));

        for (Class<? extends Fragment> card : Arrays.asList(CardSecurityFragment.class, CardLocksFragment.class)) {
            assertNotNull(card.getSimpleName(), CardTestSupport.findFragment(mainActivity, card));
        }
        List<String> texts = DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(mainActivity, DashboardFragment.class).getView());
        assertTrue(texts.toString(), texts.contains("Hallway Thermostat"));
    }
}
