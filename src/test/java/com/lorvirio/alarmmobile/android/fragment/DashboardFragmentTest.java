package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.CardAccessControlFragment;
import com.lorvirio.alarmmobile.android.feature.eventmessage.fragment.CardEventMessageFragment;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.CardGarageDoorsFragment;
import com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment.CardIntercomFragment;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * The dashboard after login: the cards of the stand-in customer, showing the stand-in's devices;
 * the garage doors card beside the event message card; the readers and intercom cards.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    /**
     * Shared by all tests here, so card flags, permissions and arming state set by one test are
     * still there for the next.
     */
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
        // Front Door Lock showing marks the point at which the dashboard has drawn the server's
        // devices, so the checks below read a loaded screen.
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
    public void theGarageDoorsCardAndTheEventMessageCardBothShow() {
        sServer.state().getCustomer().getDashboardCards().put(30, true);
        sServer.state().getDashboardCardsState().setEventMessage(41, "Spring check-up", "Book a free visit.");
        MainActivity main = AppTestSupport.logIn();

        AppTestSupport.waitFor(() -> cardShown(main, CardGarageDoorsFragment.class) && cardShown(main, CardEventMessageFragment.class));
        // The event message is reset to id -1 with empty texts after the check so it does not
        // appear for later tests on the shared server. The card flag for type 30 stays on.
        sServer.state().getDashboardCardsState().setEventMessage(-1, "", "");
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theReadersAndIntercomCardsShowTheirDoorAndPanel() {
        // ACCESS_CONTROL and the readers card (23), the intercom's permission and card (34).
        sServer.state().getCustomer().getPermissions().put(1335, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1451, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().put(23, true);
        sServer.state().getCustomer().getDashboardCards().put(34, true);
        MainActivity main = AppTestSupport.logIn();

        AppTestSupport.waitFor(() -> cardShowsText(main, CardAccessControlFragment.class, "Lobby Door")
                && cardShowsText(main, CardIntercomFragment.class, "Front Entrance Panel"));
        // Both cards must also show the word Locked, checked after the wait, so the door and the
        // panel have already appeared.
        assertTrue(cardShowsText(main, CardAccessControlFragment.class, "Locked") && cardShowsText(main, CardIntercomFragment.class, "Locked"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Whether the card shows the text in a view that has a height.
     */
    private static boolean cardShowsText(MainActivity main, Class<? extends AlarmCardFragment> type, String text) {
        AlarmCardFragment card = CardTestSupport.findFragment(main, type);
        ArrayList<View> found = new ArrayList<>();
        if (card != null) {
            // findViewsWithText with FIND_VIEWS_WITH_TEXT collects views whose text contains the
            // given string, ignoring case. A card that is not found leaves the list empty, so the
            // method returns false.
            card.getContainer().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        // A matching view counts only if it is shown and has been laid out with a height above
        // zero.
        return found.stream().anyMatch(view -> view.isShown() && view.getHeight() > 0);
    }

    private static boolean cardShown(MainActivity main, Class<? extends AlarmCardFragment> type) {
        AlarmCardFragment card = CardTestSupport.findFragment(main, type);
        return card != null && card.getContainer().isShown();
    }

    @Test
    public void pullingTheDashboardDownShowsTheSystemArmedElsewhere() {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> main.getString(R.string.disarmed).equals(securityStatus(main)));
        // Armed away from the web site meanwhile.
        sServer.state().getPartitions().get(0).setArmingState(Partition.ARMED_AWAY);

        // The first wait, for the disarmed status, makes sure the card has shown the old state
        // before the refresh, so the later armed away status comes from this refresh.
        CardTestSupport.findFragment(main, DashboardFragment.class).onRefresh();

        AppTestSupport.waitFor(() -> main.getString(R.string.armed_away).equals(securityStatus(main)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theWaterCardShowsTheValveAndItsScreenClosesItOnTheServer() {
        MainActivity main = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, CardWaterFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(main, CardWaterFragment.class).requireView()).contains("Main Water Valve"));
        // The dry leak sensor's row, then the valve's row.
        assertEquals(Arrays.asList(main.getString(R.string.water_no_active_sensors), "Main Water Valve", main.getString(R.string.open)),
                DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(main, CardWaterFragment.class).requireView()));

        // The valve is the one checked on the card above. Its screen is reached by opening the
        // water card.
        CardTestSupport.openFromCard(main, CardWaterFragment.class);
        // With a valve alone the screen shows its controls at once (no monitoring and control tabs).
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(main, WaterFragment.class) != null && DeviceScreenTestSupport.shows(main, "Main Water Valve")
                && AppTestSupport.isShown(main.findViewById(R.id.close_button)));
        AppTestSupport.tap(main.findViewById(R.id.close_button));
        DeviceScreenTestSupport.confirmDialog();

        // The server is checked first, for valve 3601 no longer open, and then the screen, for the
        // closed label.
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.WATER_VALVE, 3601).isOpen());
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, main.getString(R.string.closed)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The state the dashboard's security card shows; null until the card shows one.
     */
    private static String securityStatus(MainActivity main) {
        CardSecurityFragment card = CardTestSupport.findFragment(main, CardSecurityFragment.class);
        // Each step yields null while the card or its SimpleDeviceView is missing, and calling
        // equals on a string with null returns false, so a wait on this helper keeps polling.
        SimpleDeviceView page = card == null ? null : CardTestSupport.findView(card.getContainer(), SimpleDeviceView.class);
        return page == null ? null : ((TextView) page.findViewById(R.id.device_status)).getText().toString();
    }
}
