package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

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
import standin.webservice.IrrigationController;
import standin.webservice.StandInWebService;

/**
 * The irrigation screen the menu opens (VIEW_CONTROL_IRRIGATION); the stand-in's controller has
 * the zones Lawn and Flower Beds, none watering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IrrigationFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // Permission and the all-hidden dashboard are set once for every test in the class.
        sServer.state().getCustomer().getPermissions().put(1349, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void aZoneRunsFromItsRowAndStopWateringStopsIt() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_irrigation));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Lawn"));
        // Prints the texts on screen, so a failing run's log shows what the screen held at each
        // step.
        System.out.println("irrigation before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        IrrigationController controller = sServer.state().getIrrigationController(3901);

        DeviceScreenTestSupport.tapRow(activity, "Lawn");
        // Tapping the row opens the zone-run view; Run is tapped without changing the time, and
        // the screen then shows that time as Watering for 10 minutes.
        waitFor(() -> activity.findViewById(R.id.run_zones_btn) != null);
        AppTestSupport.tap(activity.findViewById(R.id.run_zones_btn));
        waitFor(() -> controller.getZone(1).isWatering());
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Stop watering"));
        System.out.println("irrigation watering: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        assertTrue(DeviceScreenTestSupport.shows(activity, "Watering for 10 minutes"));

        AppTestSupport.tap(activity.findViewById(R.id.stop_watering_text));
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> !controller.isWatering());
        // "Stopping…" shows until the stop's polling has its answer.
        waitFor(() -> !DeviceScreenTestSupport.shows(activity, "Stop watering")
                && !DeviceScreenTestSupport.shows(activity, activity.getString(R.string.irrigation_stopping)));
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("irrigation after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        // With all requests drained, the duration text must be gone too, not only the stop link.
        assertFalse(DeviceScreenTestSupport.shows(activity, "Watering for 10 minutes"));
    }

    @Test
    public void theScreenShowsTheFirstControllerOnceThePickedOneIsGone() {
        // Kept in a variable so the same controller can be removed by reference both in the test
        // and in finally.
        IrrigationController backYard = sServer.state().addIrrigationController(new IrrigationController(3902, "Back Yard Drip")
                .addZone(new IrrigationController.Zone(1, "Vegetable Garden")));
        try {
            MainActivity activity = openAndPickTheSecondController();

            // With the picked controller gone from the server, the screen's refresh must fall back
            // to the first controller, whose zone Lawn shows again.
            sServer.state().getIrrigationControllers().remove(backYard);
            ((IrrigationFragment) StandInSession.screen(activity)).onRefresh();

            waitFor(() -> DeviceScreenTestSupport.shows(activity, "Lawn"));
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Removed again so a failure before the removal above still leaves one controller for
            // later tests.
            sServer.state().getIrrigationControllers().remove(backYard);
        }
    }

    @Test
    public void theControllerPickedInTheTitleShowsItsZones() {
        sServer.state().addIrrigationController(new IrrigationController(3902, "Back Yard Drip")
                .addZone(new IrrigationController.Zone(1, "Vegetable Garden")));
        try {
            MainActivity activity = openAndPickTheSecondController();
            AppTestSupport.idleUntilRequestsFinish();
            // Once the pick's requests have answered, the first controller's zone is no longer
            // listed.
            assertFalse(DeviceScreenTestSupport.shows(activity, "Lawn"));
        } finally {
            sServer.state().getIrrigationControllers().remove(1);
        }
    }

    @Test
    public void theSchedulesTabComesBackWhenAControllerWithSchedulesIsPickedAgain() {
        // The added controller has no schedules, so picking it hides the schedules tab; picking
        // position 0 again must bring the tab back.
        sServer.state().addIrrigationController(new IrrigationController(3902, "Back Yard Drip").setSupportsSchedules(false)
                .addZone(new IrrigationController.Zone(1, "Vegetable Garden")));
        try {
            MainActivity activity = openAndPickTheSecondController();

            pick(activity, 0);
            waitFor(() -> DeviceScreenTestSupport.shows(activity, "Lawn"));
            AppTestSupport.idleUntilRequestsFinish();
            assertTrue(AppTestSupport.isShown(activity.findViewById(R.id.schedules_tab_button)));
        } finally {
            sServer.state().getIrrigationControllers().remove(1);
        }
    }

    /** Opens the screen from the menu and picks the second controller, which shows its zone. */
    private static MainActivity openAndPickTheSecondController() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_irrigation));
        // Waiting for Lawn makes sure the controllers have loaded before the dropdown is used.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Lawn"));
        pick(activity, 1);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Vegetable Garden"));
        return activity;
    }

    /**
     * The title is the controllers' dropdown; the screen shows it once its refresh of the
     * controllers has answered (the views of the screen it replaced hide it when they go).
     */
    private static void pick(MainActivity activity, int position) {
        Spinner controllers = activity.findViewById(R.id.spinner_swipe_view).findViewById(R.id.spinner_drop);
        waitFor(() -> AppTestSupport.isShown(controllers));
        // Tapping opens the dropdown as a user would before setSelection picks the position: 0 is
        // controller 3901, 1 is the controller added by the test.
        AppTestSupport.tap(controllers);
        controllers.setSelection(position);
    }
}
