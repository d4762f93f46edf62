/*
 * Tests the cars screen, opened from the dashboard's cars card, against a web service started once
 * per class. The customer is set up once with the car permission and with the cars card as the
 * only dashboard card shown. openCars opens the screen, waits for the status fragment, and lets
 * requests finish. openTrips builds on it by switching to the second tab and waiting for the
 * trip's distance. Tests then tap rows, switches, and toolbar items, found by content description
 * through toolbarButton. They check the texts on screen or the server's state. Two tests change
 * the server's trips or car issues; only the trips test puts its data back.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.webservice.Customer;
import standin.webservice.LifestyleState;
import standin.webservice.StandInWebService;

/**
 * Cars from the dashboard's cars card: the status tab shows the server's car and its fuel level,
 * the trips tab its trips (a trip opens its details and route), a trouble condition its error code,
 * and the settings button the car settings, saved to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CarsFragmentTest {

    /**
     * Started once and shared, so changes one test makes to its state are seen by the tests that
     * run after it.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        // Permission and dashboard-card changes are made here once, before any test opens the app.
        sServer = AppTestSupport.startServer();
        // BASIC_CAR_FEATURES; the default dashboard cards off, the cars card (21) on.
        sServer.state().getCustomer().getPermissions().put(1342, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        sServer.state().getCustomer().getDashboardCards().put(21, true);
    }

    @AfterClass
    public static void stopServer() {
        // Removes the alarm.server.url system property when the server stops, so it does not carry
        // over into later test classes in the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theStatusTabShowsTheServersCar() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardCarsFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, CarStatusFragment.class) != null);
        // Waiting for requests to finish means the car list has answered before the texts are
        // checked.
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "Family SUV"));
        assertTrue(DeviceScreenTestSupport.shows(activity, "3/4 tank"));
    }

    @Test
    public void aTripOfTheTripsTabOpensItsDetails() {
        MainActivity activity = openTrips();
        // The car's trip is listed without the no-trips text (the car list answered after the trips).
        assertFalse(DeviceScreenTestSupport.shows(activity, activity.getString(R.string.layouts_car_no_history)));

        // findViewById returns the first view with the item id, so this taps the first trip row
        // shown.
        AppTestSupport.tap(CardTestSupport.findFragment(activity, CarHistoryFragment.class).requireView().findViewById(R.id.item));
        waitFor(() -> CardTestSupport.findFragment(activity, CarHistoryTripDetailsFragment.class) != null);
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "25 min, 12.4 mi"));
    }

    /**
     * Frames paused, so the rows of the day that opens still grow when its trip is tapped: the
     * list left behind ends their animations at once.
     */
    @Test
    public void aTripTappedWhileItsDayOpensLeavesNoRowAnimating() {
        MainActivity activity = openTrips();
        View history = CardTestSupport.findFragment(activity, CarHistoryFragment.class).requireView();
        RecyclerView list = history.findViewById(R.id.recycler_list_history_id);
        // The first day shows open; its header closes it.
        AppTestSupport.tap(history.findViewById(R.id.header));
        // Waiting for the collapsed header and a still list means the reopen below starts from a
        // settled, closed day.
        waitFor(() -> AppTestSupport.isShown(history.findViewById(R.id.header_collapsed)) && !list.isAnimating());

        // With the Choreographer paused, no frames run, so the row animations started by reopening
        // the day cannot move forward on their own. The finally block unpauses it even if an
        // assertion fails, so later tests are not left frozen.
        ShadowChoreographer.setPaused(true);
        try {
            AppTestSupport.tap(history.findViewById(R.id.header_collapsed));
            // Confirms the reopen animation has actually started before the trip is tapped.
            waitFor(list::isAnimating);
            AppTestSupport.tap(history.findViewById(R.id.item));
            waitFor(() -> CardTestSupport.findFragment(activity, CarHistoryTripDetailsFragment.class) != null);

            // No frame has run, so the list can only be still here if leaving it ended its
            // animations at once.
            assertFalse(list.isAnimating());
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void aDaysDistanceRoundsHalfUpAsItsTripDoes() {
        List<LifestyleState.Trip> trips = sServer.state().getLifestyle().getTrips();
        // A copy of the trips, used in the finally block to put the server's list back for the
        // other tests.
        List<LifestyleState.Trip> before = new ArrayList<>(trips);
        LifestyleState.Trip trip = trips.get(0);
        // The first trip is rebuilt with the same fields except for a distance of 12.35; the route
        // list is turned into the double[][] the constructor takes.
        trips.set(0, new LifestyleState.Trip(trip.getId(), trip.getCarId(), trip.getStart(), trip.getMinutes(), 12.35,
                trip.getRoute().toArray(new double[0][])));
        try {
            MainActivity activity = openTrips();

            // The day's header totals the 12.35 mi of its one trip as the trip's row does.
            assertFalse(DeviceScreenTestSupport.shows(activity, "12.3 mi"));
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Clearing and refilling the list in finally restores the original trips even when the
            // check fails.
            trips.clear();
            trips.addAll(before);
        }
    }

    @Test
    public void theSettingsButtonSavesASwitchedCarSetting() {
        MainActivity activity = openCars();
        // The toolbar's settings button is found by its content description and must be the only
        // match.
        AppTestSupport.tap(toolbarButton(activity, activity.getString(R.string.cars_settings)));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Speed alerts"));

        // rowOf finds the row holding both the "Speed alerts" text and a settings switch; tapping
        // that row's switch flips the setting.
        AppTestSupport.tap(DeviceScreenTestSupport.rowOf(activity, "Speed alerts", R.id.settings_switch).findViewById(R.id.settings_switch));
        // The second toolbar tap saves. The wait then polls until the server's first car setting
        // has the value "1".
        AppTestSupport.tap(toolbarButton(activity, activity.getString(R.string.settings)));
        waitFor(() -> "1".equals(sServer.state().getLifestyle().getCarSettings().get(0).getValue()));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aTroubleConditionOnTheStatusTabOpensItsErrorCode() {
        // The issue is added before the screen opens so the status tab gets it in the car list. It
        // stays in the server's state for the tests that run after this one.
        sServer.state().getLifestyle().getCars().get(0).getIssues().add(new LifestyleState.CarIssue(42, "Check engine", "P0301", "Cylinder 1 misfire"));
        MainActivity activity = openCars();
        assertTrue(DeviceScreenTestSupport.shows(activity, "Check engine"));

        AppTestSupport.tap(activity.findViewById(R.id.bar_trouble_container));
        waitFor(() -> CardTestSupport.findFragment(activity, CarTroubleDetailsFragment.class) != null);

        assertTrue(DeviceScreenTestSupport.shows(activity, "Error code P0301"));
        assertTrue(DeviceScreenTestSupport.shows(activity, "Cylinder 1 misfire"));
    }

    @Test
    public void theMapsRefreshButtonLocatesTheCar() {
        MainActivity activity = openCars();
        LifestyleState.Car car = sServer.state().getLifestyle().getCars().get(0);
        // The located-at time from before the refresh. The final wait needs a strictly later one.
        Date locatedBefore = car.getLocatedAt();
        View mapButton = activity.findViewById(R.id.map_button);
        waitFor(() -> AppTestSupport.isShown(mapButton));
        AppTestSupport.tap(mapButton);
        String refresh = activity.getString(R.string.car_refresh);
        // toolbarButton asserts exactly one match. Waiting here for a single shown refresh item
        // stops that assertion failing while the map screen is still coming up.
        waitFor(() -> {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, refresh, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return found.size() == 1 && found.get(0).isShown();
        });

        AppTestSupport.tap(toolbarButton(activity, refresh));
        View loading = StandInSession.screen(activity).requireView().findViewById(R.id.car_map_loading_view);
        // The loading view shows right after the tap, before the locate request has answered.
        assertTrue(loading.isShown());
        // after is strict, so the wait ends only once the server has stored a newer location time
        // and the loading view has gone.
        waitFor(() -> car.getLocatedAt().after(locatedBefore) && !loading.isShown());
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static MainActivity openCars() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardCarsFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, CarStatusFragment.class) != null);
        AppTestSupport.idleUntilRequestsFinish();
        return activity;
    }

    /**
     * Opens the cars screen's trips tab and waits for the car's trip.
     */
    private static MainActivity openTrips() {
        MainActivity activity = openCars();
        // Index 1 of the sliding tabs is the trips tab.
        TabLayout tabs = CardTestSupport.findFragment(activity, CarsFragment.class).requireView().findViewById(R.id.sliding_tab_layout);
        AppTestSupport.tap(tabs.getTabAt(1).view);
        // "12.4 mi" is the car's trip as the server has it, so its appearance means the trips list
        // has loaded.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "12.4 mi"));
        return activity;
    }

    private static View toolbarButton(MainActivity activity, String description) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Fails with the description as the message when no view, or more than one, carries that
        // content description.
        assertEquals(description, 1, found.size());
        return found.get(0);
    }
}
