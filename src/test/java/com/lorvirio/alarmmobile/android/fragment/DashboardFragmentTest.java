package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.feature.security.view.CardSecurityFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.webservice.Device;
import standin.webservice.Partition;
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

    @Test
    public void pullingTheDashboardDownShowsTheSystemArmedElsewhere() {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> main.getString(R.string.disarmed).equals(securityStatus(main)));
        // Armed away from the web site meanwhile.
        sServer.state().getPartitions().get(0).setArmingState(Partition.ARMED_AWAY);

        CardTestSupport.findFragment(main, DashboardFragment.class).onRefresh();

        AppTestSupport.waitFor(() -> main.getString(R.string.armed_away).equals(securityStatus(main)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theWaterCardShowsTheValveAndItsScreenClosesItOnTheServer() {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, CardWaterFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(main, CardWaterFragment.class).requireView()).contains("Main Water Valve"));

        CardTestSupport.openFromCard(main, CardWaterFragment.class);
        // With a valve alone the screen shows its controls at once (no monitoring and control tabs).
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, WaterFragment.class) != null && DeviceScreenTestSupport.shows(main, "Main Water Valve")
                && AppTestSupport.isShown(main.findViewById(R.id.close_button)));
        AppTestSupport.tap(main.findViewById(R.id.close_button));
        DeviceScreenTestSupport.confirmDialog();

        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.WATER_VALVE, 3601).isOpen());
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, main.getString(R.string.closed)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The state the dashboard's security card shows; null until the card shows one.
     */
    private static String securityStatus(MainActivity main) {
        CardSecurityFragment card = CardTestSupport.findFragment(main, CardSecurityFragment.class);
        SimpleDeviceView page = card == null ? null : CardTestSupport.findView(card.getContainer(), SimpleDeviceView.class);
        return page == null ? null : ((TextView) page.findViewById(R.id.device_status)).getText().toString();
    }
}
