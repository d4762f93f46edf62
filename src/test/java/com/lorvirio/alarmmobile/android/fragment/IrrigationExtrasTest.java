package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.lorvirio.alarmmobile.android.util.IrrigationUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.Customer;
import standin.webservice.IrrigationController;
import standin.webservice.StandInWebService;

/**
 * The irrigation screen's controller rows (rain delay, standby) and schedules tab, opened from the
 * menu, and the dashboard's irrigation card; the stand-in's controller 3901 has the zones Lawn and
 * Flower Beds and the schedule Morning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IrrigationExtrasTest {

    private static StandInWebService sServer;
    private static IrrigationController sController;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Permission and the all-hidden dashboard are set once, before any test opens the app; the
        // card tests switch entry 19 on only for themselves.
        sServer.state().getCustomer().getPermissions().put(1349, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        // Held so tests read and reset the controller's state on the server side directly.
        sController = sServer.state().getIrrigationController(3901);
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property leaves later test classes in the same JVM without the value it
        // held while this class ran.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @After
    public void finishRequests() {
        // Runs after every test, failed ones too: pending requests answer before the next test
        // starts, and frames resume in case the dashboard card test paused them.
        AppTestSupport.idleUntilRequestsFinish();
        ShadowChoreographer.setPaused(false);
    }

    private static MainActivity openIrrigation() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_irrigation));
        // Seeing the zone Lawn means controller 3901's zones have loaded and are drawn.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Lawn"));
        return activity;
    }

    /**
     * Taps the controller's row and returns the dialog it opens.
     */
    private static Dialog openRowDialog(MainActivity activity, int rowId) {
        return openDialog(activity.findViewById(rowId));
    }

    private static Dialog openDialog(View view) {
        AppTestSupport.tap(view);
        // The tap opens the dialog asynchronously, so the newest dialog is polled until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseRainDelayDays(MainActivity activity, int days) {
        ((RadioGroup) openRowDialog(activity, R.id.rain_delay_property).findViewById(R.id.irrigation_rain_delay_days_radio_group)).check(days);
        DeviceScreenTestSupport.confirmDialog();
        // Polls until the server holds days × 86400 seconds, for example 2 days gives 172800 and 0
        // days gives 0, and the app has stopped polling controller 3901 for its rain delay.
        waitFor(() -> sController.getRainDelaySeconds() == days * 86400 && !IrrigationUtils.isPollingForRainDelay(3901));
    }

    private static void setStandby(MainActivity activity, boolean standby, int status) {
        ((CompoundButton) openRowDialog(activity, R.id.standby_property).findViewById(R.id.standby_toggle_switch)).setChecked(standby);
        DeviceScreenTestSupport.confirmDialog();
        // Waits for the expected status constant and for the app's standby polling to end, so the
        // next toggle never starts while a poll still runs.
        waitFor(() -> sController.getStatus() == status && !IrrigationUtils.isPollingForStandby(3901));
    }

    @Test
    public void theRainDelayRowSetsAndClearsTheControllersRainDelay() {
        MainActivity activity = openIrrigation();
        assertTrue(DeviceScreenTestSupport.shows(activity, "No rain delay"));

        // Setting 2 and then 0 checks both directions: the row shows the remaining days, then the
        // cleared state.
        chooseRainDelayDays(activity, 2);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "2 days remaining"));

        chooseRainDelayDays(activity, 0);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "No rain delay"));
    }

    @Test
    public void theStandbyRowPutsTheControllerInStandbyAndBackOnline() {
        MainActivity activity = openIrrigation();
        assertTrue(DeviceScreenTestSupport.shows(activity, "Online"));

        setStandby(activity, true, IrrigationController.STANDBY);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Standby"));

        setStandby(activity, false, IrrigationController.ONLINE);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Online"));
    }

    @Test
    public void theSchedulesTabListsTheSchedulesAndRunsOne() {
        MainActivity activity = openIrrigation();
        AppTestSupport.tap(activity.findViewById(R.id.schedules_tab_button));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Morning"));

        // Tapping the Morning row and confirming the dialog asks the server to run that schedule.
        DeviceScreenTestSupport.tapRow(activity, "Morning");
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> sController.getSchedule("1").isWatering());
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Running"));
        // Stops the run on the server side so later tests find the controller idle.
        sController.stopWatering();
    }

    @Test
    public void theDashboardCardStartsAndStopsWatering() {
        // Entry 19 is shown for this test only; the finally block hides it again and stops any
        // watering, so the class's other tests keep an all-hidden dashboard and an idle
        // controller.
        sServer.state().getCustomer().getDashboardCards().put(19, true);
        try {
            MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
            // One-element array because lambdas only capture effectively final locals; each poll
            // stores the card it found for the steps after it.
            CardIrrigationFragment[] card = new CardIrrigationFragment[1];
            waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardIrrigationFragment.class)) != null
                    && DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Press to start watering"));

            // Tapping the ring opens the zone-run view with All zones chosen; the selected-zones
            // dialog is opened and confirmed, and the minutes are set to 15 before Run is tapped.
            AppTestSupport.tap(card[0].requireView().findViewById(R.id.card_irrigation_start_watering_ring));
            waitFor(() -> activity.findViewById(R.id.run_zones_btn) != null);
            assertTrue(DeviceScreenTestSupport.shows(activity, "All zones"));
            AppTestSupport.tap(activity.findViewById(R.id.selected_zones_text_container));
            DeviceScreenTestSupport.confirmDialog();
            ((NumberPicker) activity.findViewById(R.id.zone_time_picker_minutes)).setValue(15);
            AppTestSupport.tap(activity.findViewById(R.id.run_zones_btn));
            // From the command on, the card pulses the zone while its polling runs, and frames that
            // run on their own each move the clock on: one run of the main looper lasts as long as
            // the pulse, and the app's clock runs far ahead of the stand-in's answers. Paused (until
            // finishRequests), frames run as the waits move the clock with real time.
            ShadowChoreographer.setPaused(true);
            // Zones 1 and 2 must both water, since All zones was left chosen.
            waitFor(() -> sController.getZone(1).isWatering() && sController.getZone(2).isWatering());
            // The card is looked up again rather than taken from card[0], so a card fragment
            // created anew meanwhile is the one checked.
            waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardIrrigationFragment.class)) != null
                    && DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Watering now"));

            // Tapping the progress wheel opens a dialog; confirming it must leave the whole
            // controller idle on the server and the card back at its start text.
            openDialog(card[0].requireView().findViewById(R.id.card_irrigation_watering_progress_wheel));
            DeviceScreenTestSupport.confirmDialog();
            waitFor(() -> !sController.isWatering());
            waitFor(() -> DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Press to start watering"));
        } finally {
            sServer.state().getCustomer().getDashboardCards().put(19, false);
            sController.stopWatering();
        }
    }

    @Test
    public void theDashboardCardShowsTheFirstControllerOnceThePickedOneIsGone() {
        IrrigationController backYard = sServer.state().addIrrigationController(new IrrigationController(3902, "Back Yard Drip")
                .addZone(new IrrigationController.Zone(1, "Vegetable Garden")));
        sServer.state().getCustomer().getDashboardCards().put(19, true);
        try {
            MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
            CardIrrigationFragment[] card = new CardIrrigationFragment[1];
            waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardIrrigationFragment.class)) != null
                    && AppTestSupport.isShown(card[0].requireView().findViewById(R.id.dynamic_spinner)));
            ((Spinner) card[0].requireView().findViewById(R.id.dynamic_spinner)).setSelection(1);
            waitFor(() -> DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Back Yard Drip"));

            // With the picked controller gone from the server, the dashboard's refresh reloads the
            // card: one controller is left, so the dropdown hides and the card falls back to
            // controller 3901.
            sServer.state().getIrrigationControllers().remove(backYard);
            CardTestSupport.findFragment(activity, DashboardFragment.class).onRefresh();

            waitFor(() -> !AppTestSupport.isShown(card[0].requireView().findViewById(R.id.dynamic_spinner))
                    && DeviceScreenTestSupport.shownTexts(card[0].requireView()).contains("Press to start watering"));
            // The refresh's requests answer before the finally block changes the server's state
            // again.
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Removed again so a run that fails before the removal above still leaves only
            // controller 3901 for later tests.
            sServer.state().getIrrigationControllers().remove(backYard);
            sServer.state().getCustomer().getDashboardCards().put(19, false);
        }
    }
}
