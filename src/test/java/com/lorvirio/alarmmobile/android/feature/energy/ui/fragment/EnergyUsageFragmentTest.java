/*
 * A Robolectric test that opens the energy screen from the menu against a local web service and
 * waits for the meter's name and the usage graph image. The class setup grants one permission and
 * hides every dashboard card, and the test runs on a 2000dp-tall screen. The test passes once the
 * meter name is shown, the graph has a drawable and the graph view is visible.
 */
package com.lorvirio.alarmmobile.android.feature.energy.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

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
 * The energy screen the menu opens (VIEW_ENERGY_CONSUMPTION): the stand-in's meter and its usage
 * graph.
 * The screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EnergyUsageFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Grants permission 1165, then uses replaceAll to set every dashboard card already listed
        // to not shown.
        sServer.state().getCustomer().getPermissions().put(1165, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // Clears this system property before stopping the server, so the setting does not outlast
        // this class.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theMenuOpensTheEnergyScreenWithTheMetersGraph() {
        // The opened screen is then used only to reach the menu.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_energy));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Whole Home"));
        ImageView graph = activity.findViewById(R.id.energy_usage_graph);
        // A non-null drawable means the graph image has loaded into the view, which can happen
        // after the meter name appears.
        waitFor(() -> graph.getDrawable() != null);
        // Prints every text shown on the screen to the test output; this line asserts nothing.
        System.out.println("energy: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertTrue(graph.isShown());
    }
}
