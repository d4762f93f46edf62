package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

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

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The dashboard's lights card: it shows the lights of the dashboard's light group (the stand-in's
 * group holds every light; the porch light is on).
 */
@RunWith(RobolectricTestRunner.class)
public class CardLightsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theCardListsTheDashboardGroupsLightsAndItsOffButtonTurnsOneOff() {
        MainActivity activity = AppTestSupport.logIn();
        CardLightsFragment[] card = new CardLightsFragment[1];
        // The one-element array keeps the fragment the first half of the condition finds, so the
        // second half reads views from that same card.
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardLightsFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Porch Light"));

        View row = DeviceScreenTestSupport.rowOf(activity, "Porch Light", R.id.light_row_light_off_button);
        AppTestSupport.tap(row.findViewById(R.id.light_row_light_off_button));
        // The test expects the tapped row to be light 3201. It waits until the server reports that
        // light as not open, idles out the app's requests, and then asserts the stored state is
        // exactly CLOSED.
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.LIGHT, 3201).isOpen());
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(Device.CLOSED, sServer.state().getDevice(Device.Kind.LIGHT, 3201).getState());
    }
}
