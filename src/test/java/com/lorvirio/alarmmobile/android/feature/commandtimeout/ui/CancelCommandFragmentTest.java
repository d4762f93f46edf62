package com.lorvirio.alarmmobile.android.feature.commandtimeout.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.view.HistoryItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.webservice.HistoryEvent;
import standin.webservice.StandInWebService;

/**
 * A command the system did not confirm in time shows in the event history; its row opens the
 * cancel screen, whose button cancels it at the server, and the row then shows it cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelCommandFragmentTest {

    private static final String COMMAND = "Lock command not confirmed";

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
    public void cancellingATimedOutCommandFromTheHistoryMarksItCancelled() {
        HistoryEvent command = sServer.state().addEvent(new Date(), 91, COMMAND, 0, "Front Door Lock", 0).setSource("C").setCommandStatus(1);
        MainActivity main = AppTestSupport.logIn();
        ListView list = main.findViewById(R.id.history_item_list);

        // The action bar's history button (item 51) opens the history.
        shadowOf(main).clickMenuItem(51);
        // The drawer slides open in its computeScroll, which a drawn frame calls (Robolectric draws none).
        DrawerLayout drawers = main.findViewById(R.id.drawer_layout);
        AppTestSupport.waitFor(() -> {
            drawers.computeScroll();
            return AppTestSupport.isShown(row(list)) && row(list).hasOnClickListeners();
        });
        AppTestSupport.tap(row(list));

        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof CancelCommandFragment);
        AppTestSupport.tap(main.findViewById(R.id.cancelCommandButton));

        String cancelled = main.getString(R.string.command_status_cancelled);
        AppTestSupport.waitFor(() -> command.getCommandStatus() == 2 && row(list) != null
                && cancelled.contentEquals(((TextView) row(list).findViewById(R.id.command_status_label)).getText()));
        assertEquals(View.VISIBLE, row(list).findViewById(R.id.command_status_label).getVisibility());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The history's row of the command, as the list draws it; null while the list lacks it.
     */
    private static View row(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            HistoryItem item = (HistoryItem) adapter.getItem(i);
            // (the day's date row carries the day's first event too)
            if (COMMAND.equals(item.getEventDescription()) && item.getGlyph() != R.drawable.color_picker_pointer_gone) {
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        return null;
    }
}
