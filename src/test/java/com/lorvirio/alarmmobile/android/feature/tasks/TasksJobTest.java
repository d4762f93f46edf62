package com.lorvirio.alarmmobile.android.feature.tasks;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment.CardTasksFragment;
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

import java.util.Collections;

import standin.webservice.StandInWebService;

/**
 * The tasks job from the dashboard's tasks card (its header counts the tasks once): a task tapped
 * and marked complete is completed on the server and leaves the card.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksJobTest {

    /**
     * Set once in startServer before any test runs, and read by the test and by stopServer.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // The tasks card (33) alone on the dashboard.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
        // This must follow the replaceAll, which sets every existing entry to false. Map.put then
        // adds key 33 if the map lacked it, or re-enables it if it was there.
        sServer.state().getCustomer().getDashboardCards().put(33, true);
    }

    @AfterClass
    public static void stopServer() {
        // Removes any alarm.server.url system property from the JVM before the server stops, so
        // the property does not outlive this class.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void aTaskMarkedCompleteIsCompletedOnTheServerAndLeavesTheCard() {
        MainActivity main = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        // A one-element array lets the lambda below store the found fragment, because a lambda can
        // only capture effectively final locals.
        CardTasksFragment[] card = new CardTasksFragment[1];
        // Retried until the fragment exists and its adapter reports 3 items. Until an adapter is
        // set, rows returns -1, so the condition stays false. The && evaluates left to right, so
        // rows never runs on null.
        waitFor(() -> (card[0] = CardTestSupport.findFragment(main, CardTasksFragment.class)) != null && rows(card[0]) == 3);
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card[0].getContainer()));

        DeviceScreenTestSupport.tapRow(card[0].requireView(), "Set up scenes");
        // The dialog appears after the tap, so the lookup by the FRAGMENT_DIALOG tag is repeated
        // until a fragment is found. The cast and getDialog on the next lines therefore see a
        // non-null fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_DIALOG");
        AppTestSupport.tap(((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.NEGATIVE));

        // The server state is read only after the list shrinks. This way the completed-task check
        // and the row count both refer to the same finished round trip.
        waitFor(() -> rows(card[0]) == 2);
        assertTrue(sServer.state().getLifestyle().getCompletedTasks().contains(46));
        assertEquals(2, rows(card[0]));
    }

    /**
     * Counts the rows shown by the card's tasks_recycler_view. It returns -1 while the
     * RecyclerView has no adapter, a value no wait here expects. requireView throws if the
     * fragment has no view yet.
     */
    private static int rows(CardTasksFragment card) {
        RecyclerView list = card.requireView().findViewById(R.id.tasks_recycler_view);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
