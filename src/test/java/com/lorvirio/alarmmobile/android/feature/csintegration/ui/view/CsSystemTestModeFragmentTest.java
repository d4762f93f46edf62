package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.webservice.AccountState;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Central station settings from the menu: they show whether the system is on test, and the test
 * mode screen puts it on test at the central station for the chosen time.
 */
@RunWith(RobolectricTestRunner.class)
public class CsSystemTestModeFragmentTest {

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
    public void startingTestModePutsTheSystemOnTest() {
        MainActivity activity = openTestModeScreen();
        AppTestSupport.tap(activity.findViewById(R.id.start_test_mode_button));
        DeviceScreenTestSupport.confirmDialog();

        AccountState account = sServer.state().getAccount();
        waitFor(() -> account.isOnTest() && activity.findViewById(R.id.system_test_mode_on_layout).isShown());
        // the first duration offered: one hour
        long hours = (account.getOnTestUntil().getTime() - System.currentTimeMillis() + 60000) / 3600000;
        assertTrue("on test for " + hours + " h", hours == 1);
        String until = ((TextView) activity.findViewById(R.id.on_test_until_text_view)).getText().toString();
        assertFalse(until, until.contains("UTC"));
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * On a short screen the durations scroll: the one the user checks stays the only one checked
     * when the rows that scrolled away are drawn again.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void aCheckedDurationStaysCheckedWhenTheListScrolls() {
        MainActivity activity = openTestModeScreen();
        RecyclerView durations = activity.findViewById(R.id.duration_recycler_view);
        waitFor(() -> durationShown(durations, "2 hours") != null);

        AppTestSupport.tap(durationShown(durations, "2 hours"));
        // Down to the last duration and back up.
        assertTrue(durations.canScrollVertically(1));
        scrollToEnd(durations, 1);
        scrollToEnd(durations, -1);

        assertTrue(durationShown(durations, "2 hours").isChecked());
        assertFalse(durationShown(durations, "1 hour").isChecked());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * A duration chosen further down the list stays chosen when the screen is made again (the
     * phone turned) with the list at its top: the user can then check a duration shown there instead.
     */
    @Test
    @Config(qualifiers = "h300dp")
    public void aDurationCanBeCheckedAfterTheScreenIsMadeAgainWithOneFurtherDownChosen() {
        MainActivity activity = openTestModeScreen();
        RecyclerView durations = activity.findViewById(R.id.duration_recycler_view);
        waitFor(() -> durationShown(durations, "1 hour") != null);
        scrollToEnd(durations, 1);
        AppTestSupport.tap(durationShown(durations, "24 hours"));
        scrollToEnd(durations, -1);

        // The phone turned: a new MainActivity, the same screen with its choice, the list at its top.
        MainActivity turned = AppTestSupport.recreate(activity, made -> screen(made) instanceof CsSystemTestModeFragment
                && durationShown(made.findViewById(R.id.duration_recycler_view), "1 hour") != null);
        RecyclerView shown = turned.findViewById(R.id.duration_recycler_view);
        AppTestSupport.tap(durationShown(shown, "1 hour"));
        scrollToEnd(shown, 1);

        assertFalse(durationShown(shown, "24 hours").isChecked());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * On a screen short enough that the list shows no more than two durations, the row view of
     * the chosen one (the first) is drawn again for another as the list scrolls: that duration,
     * checked there, stays checked.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void aDurationCheckedInTheViewTheChosenOneScrolledAwayFromStaysChecked() {
        MainActivity activity = openTestModeScreen();
        RecyclerView durations = activity.findViewById(R.id.duration_recycler_view);
        waitFor(() -> durationShown(durations, "1 hour") != null);
        RadioButton chosenView = durationShown(durations, "1 hour");
        assertTrue(chosenView.isChecked());

        // Down and back up, half a row at a time, until that view shows another duration.
        int step = durations.getChildAt(0).getHeight() / 2;
        int direction = 1;
        for (int steps = 0; !(chosenView.isShown() && !"1 hour".contentEquals(chosenView.getText())); steps++) {
            assertTrue("the first duration's view is drawn again for another (list " + durations.getHeight()
                    + " px, row " + step * 2 + " px)", steps < 100);
            if (!durations.canScrollVertically(direction)) {
                direction = -direction;
            }
            durations.scrollBy(0, direction * step);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppTestSupport.tap(chosenView);

        assertTrue(chosenView.isChecked());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Opens the test mode screen from the menu, for a system off test, as each test starts.
     */
    private static MainActivity openTestModeScreen() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // USES_CS_AUTOMATED_SERVICE_PROVIDER, PUT_CS_ON_TEST; the system off test.
        sServer.state().getCustomer().getPermissions().put(1255, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(2084, Customer.READ_WRITE);
        sServer.state().getAccount().setOnTest(false, null);
        MainActivity activity = StandInSession.openMenuScreen(app, sServer);
        StandInSession.menu(activity).launchCentralStationView();

        waitFor(() -> screen(activity) instanceof CsIntegrationMainFragment);
        TextView status = activity.findViewById(R.id.system_test_mode_status);
        waitFor(() -> status.isShown() && activity.getString(R.string.system_test_mode_off).contentEquals(status.getText()));
        AppTestSupport.tap(activity.findViewById(R.id.system_test_mode_on_off_linear_layout));
        waitFor(() -> screen(activity) instanceof CsSystemTestModeFragment && activity.findViewById(R.id.system_test_mode_off_layout).isShown());
        return activity;
    }

    /**
     * Scrolls the list as far as it goes, down (1) or up (-1), half a row at a time.
     */
    private static void scrollToEnd(RecyclerView durations, int direction) {
        int step = durations.getChildAt(0).getHeight() / 2;
        while (durations.canScrollVertically(direction)) {
            durations.scrollBy(0, direction * step);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The duration's radio button of that text among the rows shown, or null.
     */
    private static RadioButton durationShown(RecyclerView durations, String text) {
        for (int i = 0; i < durations.getChildCount(); i++) {
            RadioButton button = durations.getChildAt(i).findViewById(R.id.duration_radio_button);
            if (button.isShown() && text.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }
}
