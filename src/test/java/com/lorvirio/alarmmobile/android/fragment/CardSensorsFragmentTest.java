package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The sensors card on the dashboard after login: the stand-in's sensors that are not part of the
 * security system, under the card's title alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSensorsFragmentTest {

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
    public void theCardListsTheSensorsOutsideTheSecuritySystem() {
        // Sensor 3010 is created open with sensor type 1, and its id also goes into the
        // non-security list. The card is expected to show it by its name, Shed Door.
        sServer.state().addDevice(new Device(Device.Kind.SENSOR, 3010, "Shed Door", Device.OPEN).setSensorType(1));
        sServer.state().getDashboardCardsState().getNonSecuritySensors().add(3010);
        MainActivity activity = AppTestSupport.logIn();
        CardSensorsFragment[] card = new CardSensorsFragment[1];
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardSensorsFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).contains("Shed Door"));

        List<String> shown = DeviceScreenTestSupport.shownTexts(card[0].getContainer());
        // Front Door is not in that list and must be absent. Collections.frequency must count the
        // title exactly once, so it is not repeated in the card. textsMadeFromNames must return an
        // empty list for the card's container.
        assertFalse(shown.toString(), shown.contains("Front Door"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, activity.getString(R.string.security_sensors)));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card[0].getContainer()));
    }
}
