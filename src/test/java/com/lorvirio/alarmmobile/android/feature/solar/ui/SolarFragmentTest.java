package com.lorvirio.alarmmobile.android.feature.solar.ui;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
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
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The solar screen the menu opens (VIEW_SOLAR_USAGE): the stand-in's panels and the day's forecast.
 * The screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SolarFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getPermissions().put(1230, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theMenuOpensTheSolarScreenWithTheServersData() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_solar));
        waitFor(() -> CardTestSupport.findFragment(activity, SolarFragment.class) != null
                && DeviceScreenTestSupport.shows(activity, "Sunny"));
        System.out.println("P4 solar: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertTrue(DeviceScreenTestSupport.shows(activity, "Today"));
        // The pager holds the yesterday page beside it: its graph's ends name sunrise and sunset with their times.
        assertTrue(String.join("|", DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()))
                .matches(".*Sunrise\\|\\d{1,2}:\\d\\d [AP]M\\|.*Sunset\\|\\d{1,2}:\\d\\d [AP]M.*"));
    }
}
