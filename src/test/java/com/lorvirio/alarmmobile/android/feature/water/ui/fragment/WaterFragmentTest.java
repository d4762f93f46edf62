package com.lorvirio.alarmmobile.android.feature.water.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.CardWaterFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The water screen the dashboard's water card opens, for a system with a second, closed valve and a
 * wet leak sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterFragmentTest {

    /**
     * Shared by both tests, and no run order is fixed, so one test's changes, such as the opened
     * valve or the added Pool Valve, remain for whichever test runs later.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Added once for the class; the first test opens it, so it stays open for any test that
        // runs after that one.
        sServer.state().addDevice(new Device(Device.Kind.WATER_VALVE, 3603, "Garden Valve", Device.CLOSED));
        sServer.state().getDevice(Device.Kind.WATER_SENSOR, 3602).setState(Device.OPEN);
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Test
    public void theWetSensorIsListedAndTheChosenOfTwoValvesOpens() {
        MainActivity main = AppTestSupport.logIn();
        // The card lists the leak sensor from the dashboard's answer.
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, CardWaterFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(main, CardWaterFragment.class).requireView()).contains("Basement Leak Sensor"));
        CardTestSupport.openFromCard(main, CardWaterFragment.class);
        // A one-element array so the wait's lambda can hand the found fragment out.
        WaterFragment[] screen = new WaterFragment[1];
        AppTestSupport.waitFor(() -> (screen[0] = CardTestSupport.findFragment(main, WaterFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(screen[0].requireView()).containsAll(Arrays.asList("Main Water Valve", "Garden Valve")));
        View view = screen[0].requireView();

        // Selecting the closed Garden Valve row must bring up the open button checked on the next
        // line.
        DeviceScreenTestSupport.tapRow(view, "Garden Valve");
        assertTrue(view.findViewById(R.id.open_button).isShown());
        AppTestSupport.tap(view.findViewById(R.id.open_button));
        DeviceScreenTestSupport.confirmDialog();
        // The wait reads the server's valve rather than the screen, so it proves the open request
        // itself was sent and applied.
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.WATER_VALVE, 3603).isOpen());

        // Switches the screen to the monitoring view, where the wet sensor must be listed as
        // active.
        AppTestSupport.tap(view.findViewById(R.id.water_monitoring_button));
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shownTexts(view).containsAll(
                Arrays.asList("Basement Leak Sensor", main.getString(R.string.water_sensor_status_active))));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(view));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aValveAddedBeforeARotationIsKeptAcrossTheNextOne() {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, CardWaterFragment.class) != null);
        CardTestSupport.openFromCard(main, CardWaterFragment.class);
        AppTestSupport.waitFor(() -> showsValves(main, "Main Water Valve", "Garden Valve"));
        // Added after the screen has loaded, so only a fetch made after the rotation can list it.
        sServer.state().addDevice(new Device(Device.Kind.WATER_VALVE, 3604, "Pool Valve", Device.CLOSED));

        // Each rotation makes a new MainActivity; the screen saves the valves' checkboxes first.
        // The restored screen fetches the list again and shows the third valve.
        MainActivity once = AppTestSupport.recreate(main, rotated -> showsValves(rotated, "Pool Valve"));
        // The second recreation requires all three valves, so the state saved across the first
        // rotation must not drop the new valve.
        AppTestSupport.recreate(once, rotated -> showsValves(rotated, "Main Water Valve", "Garden Valve", "Pool Valve"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * False until the water screen exists; extra names shown beside the given ones still pass.
     */
    private static boolean showsValves(MainActivity main, String... names) {
        WaterFragment screen = CardTestSupport.findFragment(main, WaterFragment.class);
        return screen != null && DeviceScreenTestSupport.shownTexts(screen.requireView()).containsAll(Arrays.asList(names));
    }
}
