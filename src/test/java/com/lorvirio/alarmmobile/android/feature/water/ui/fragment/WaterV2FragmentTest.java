package com.lorvirio.alarmmobile.android.feature.water.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterMeterValvePageView;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The water screen the menu opens (WATER_V2_IN_APP); the stand-in's main valve is open. The
 * screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WaterV2FragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getPermissions().put(6012, Customer.READ_WRITE);
        // Hides every card in the map; a card not yet in the map is left untouched.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void closingTheValveClosesItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_water));
        // Waits until the valve's name is shown before the command button is pressed.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Main Water Valve"));
        System.out.println("water before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        DeviceScreenTestSupport.pressCommandButton(activity, 1);
        DeviceScreenTestSupport.confirmDialog();
        // Waits first for the server's state, then for the screen's Closed label, so both the
        // request and the screen's update are covered.
        waitFor(() -> !sServer.state().getDevice(Device.Kind.WATER_VALVE, 3601).isOpen());
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Closed"));
        System.out.println("water after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(Device.CLOSED, sServer.state().getDevice(Device.Kind.WATER_VALVE, 3601).getState());
    }

    @Test
    public void theDashboardsWaterCardOpensTheClosedValveFromItsPage() {
        // Shows card 32 for this test only; the end of the test sets it back to false.
        sServer.state().getCustomer().getDashboardCards().put(32, true);
        Device valve = sServer.state().getDevice(Device.Kind.WATER_VALVE, 3601);
        // Closed beforehand so that the overlay's first button is Open, whatever state the other
        // test left.
        valve.setState(Device.CLOSED);
        MainActivity activity = AppTestSupport.logIn();
        CardWaterV2Fragment[] card = new CardWaterV2Fragment[1];
        waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardWaterV2Fragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Main Water Valve"));
        // The valve page inside the card; its shown texts are asserted in order below.
        WaterMeterValvePageView page = CardTestSupport.findView(card[0].requireView(), WaterMeterValvePageView.class);
        // The leak sensors' status row, then the valve.
        assertEquals(Arrays.asList("Water sensor", "Dry", "Main Water Valve", "Closed"), DeviceScreenTestSupport.shownTexts(page));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card[0].requireView()));

        // Tapping the valve page brings up the card's button overlay.
        AppTestSupport.tap(page.findViewById(R.id.water_meter_valve_page_constraint_layout));
        // Closed, the overlay offers Open.
        AppTestSupport.tap(((ViewGroup) card[0].getContainer().findViewById(R.id.button_holder_layout)).getChildAt(0));

        // The server's valve object, set closed above, is polled until the card's Open command has
        // opened it.
        waitFor(valve::isOpen);
        sServer.state().getCustomer().getDashboardCards().put(32, false);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
