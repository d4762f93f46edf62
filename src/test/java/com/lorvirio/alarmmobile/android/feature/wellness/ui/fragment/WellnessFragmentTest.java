package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.webservice.Customer;
import standin.webservice.LifestyleState;
import standin.webservice.StandInWebService;

/**
 * Wellness from the dashboard's wellness card: the behaviour tab shows the behaviours the server
 * measured.
 */
@RunWith(RobolectricTestRunner.class)
public class WellnessFragmentTest {

    /**
     * Shared by the three tests; the permission and card settings from startServer hold for all of
     * them.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // WELLNESS; the default dashboard cards off, the wellness card (12) on.
        sServer.state().getCustomer().getPermissions().put(33, Customer.READ_WRITE);
        // Hides every card already in the map before turning the wellness card on, so the wellness
        // card is the dashboard's only shown card.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        sServer.state().getCustomer().getDashboardCards().put(12, true);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void theBehaviourTabShowsTheServersBehaviours() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        // The card shows the newest night of the dashboard's behaviours (455 minutes of sleep) and the whole minutes of their average.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "455") && DeviceScreenTestSupport.shows(activity, "Daily average: 437"));
        CardTestSupport.openFromCard(activity, CardWellnessFragment.class);
        waitFor(() -> CardTestSupport.findFragment(activity, WellnessBehaviorFragmentMvp.class) != null);
        // Lets the tab's requests finish before its texts are read.
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(activity, "Total sleep"));
        // A behaviour's row reads "Average:  " and its time, the colon once.
        assertTrue(DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.matches("Average:  \\d.*")));
    }

    @Test
    public void aRefreshWithFewerBehavioursThanTheShownPageShowsTheFirst() {
        // The server's live list: adding to it or removing from it changes what the next fetch
        // returns.
        List<LifestyleState.Behavior> behaviors = sServer.state().getLifestyle().getBehaviors();
        // WAKE_UP_TIME, in minutes after midnight.
        LifestyleState.Behavior wakeUp = new LifestyleState.Behavior(2, "Wake up", "Time of waking", 400, 410, 395, 420, 405, 415, 400);
        behaviors.add(wakeUp);
        try {
            MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
            CardTestSupport.openFromCard(activity, CardWellnessFragment.class);
            WellnessBehaviorFragmentMvp[] tab = new WellnessBehaviorFragmentMvp[1];
            waitFor(() -> (tab[0] = CardTestSupport.findFragment(activity, WellnessBehaviorFragmentMvp.class)) != null
                    && DeviceScreenTestSupport.shows(activity, "Wake up"));
            AppTestSupport.idleUntilRequestsFinish();
            // The second behaviour's page, as a swipe shows it.
            ((ViewPager) tab[0].requireView().findViewById(R.id.wellness_view_pager)).setCurrentItem(1);

            behaviors.remove(wakeUp);
            // The refresh returns fewer behaviours than the shown page index; the wait requires
            // Total sleep to be shown, that is the first page.
            tab[0].onRefresh();

            waitFor(() -> !DeviceScreenTestSupport.shows(activity, "Wake up") && DeviceScreenTestSupport.shows(activity, "Total sleep"));
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // remove returns false when the item is already gone, so this removal matters only if
            // the test stopped before the earlier one.
            behaviors.remove(wakeUp);
        }
    }

    @Test
    public void theActivityTabChartsTheSensorsAndGoesBackADay() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromCard(activity, CardWellnessFragment.class);
        waitFor(() -> activity.findViewById(R.id.sliding_tab_layout) != null);
        ((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(1).select();
        WellnessActivityFragmentMvp[] tab = new WellnessActivityFragmentMvp[1];
        // Waits until the chart container holds exactly one child, the drawn graph, before the
        // date is read.
        waitFor(() -> (tab[0] = CardTestSupport.findFragment(activity, WellnessActivityFragmentMvp.class)) != null && tab[0].getView() != null
                && ((ViewGroup) tab[0].requireView().findViewById(R.id.wellness_sensor_activity_graph_container)).getChildCount() == 1);
        TextView day = tab[0].requireView().findViewById(R.id.wellness_time_frame);
        // The date label before stepping back, kept to compare against.
        String today = day.getText().toString();

        AppTestSupport.tap(tab[0].requireView().findViewById(R.id.wellness_prev_arrow));

        // contentEquals compares against whatever CharSequence the label holds at each poll.
        waitFor(() -> !today.contentEquals(day.getText()));
        // After stepping back a day, the next arrow must be visible so the user can step forward
        // again.
        assertTrue(tab[0].requireView().findViewById(R.id.wellness_next_arrow).getVisibility() == View.VISIBLE);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
