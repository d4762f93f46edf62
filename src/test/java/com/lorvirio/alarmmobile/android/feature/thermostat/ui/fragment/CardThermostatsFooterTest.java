package com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.CardFooterLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The dashboard's thermostats card: its footer lists the thermostat with the remote sensor paired
 * to it (a customer without the temperature-sensors card). Only the thermostats card is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CardThermostatsFooterTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // The sensor is added once for the class, so both tests see it in the thermostat's remote
        // sensor list.
        sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).getRemoteSensors().add(new Device(Device.Kind.SENSOR, 3311, "Bedroom Sensor", 0).setLevel(66));
        // USE_REMOTE_TEMPERATURE_SENSORS; the thermostats card (4) alone.
        sServer.state().getCustomer().getPermissions().put(1309, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> card == 4);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void theFooterListsTheThermostatAndItsRemoteSensor() {
        MainActivity activity = AppTestSupport.logIn();
        CardThermostatsFragment[] card = new CardThermostatsFragment[1];
        // The thermostat's name in the container is the sign that the card has loaded its data,
        // not just that the fragment exists.
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardThermostatsFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).contains("Hallway Thermostat"));

        CardFooterLayout footer = CardTestSupport.findView(card[0].getContainer(), CardFooterLayout.class);
        // Tapping the first child of the footer header expands the footer. Its content fills in
        // asynchronously, so the next line waits for the sensor's name.
        AppTestSupport.tap(footer.getFooterHeaderLayout().getChildAt(0));
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(footer.getFooterContentLayout()).contains("Bedroom Sensor"));
        // Lets outstanding requests finish before the texts are read, so a late answer cannot
        // change the footer after it is sampled.
        AppTestSupport.idleUntilRequestsFinish();
        List<String> shown = DeviceScreenTestSupport.shownTexts(footer.getFooterContentLayout());

        assertEquals(Arrays.asList("Hallway Thermostat", "70°", "Bedroom Sensor", "66°"), shown);
    }

    @Test
    public void aThermostatWhoseSensorIsNoLongerListedShowsItsOwnName() {
        // The thermostat still reads a sensor (3399) that the list of remote sensors no longer holds.
        sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).setTemperatureSources("3399");
        // The finally block resets the sources to an empty string even if the assertion fails,
        // since the first test expects the paired sensor to be listed.
        try {
            MainActivity activity = AppTestSupport.logIn();
            CardThermostatsFragment[] card = new CardThermostatsFragment[1];
            // Waits until the card's container is shown, because this test has no expected footer
            // text to wait on.
            AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardThermostatsFragment.class)) != null
                    && card[0].getContainer().isShown());
            AppTestSupport.idleUntilRequestsFinish();

            assertEquals("Hallway Thermostat", ((TextView) card[0].getContainer()
                    .findViewById(R.id.card_thermostat_page_thermostat_name)).getText().toString());
        } finally {
            sServer.state().getDevice(Device.Kind.THERMOSTAT, 3301).setTemperatureSources("");
        }
    }
}
