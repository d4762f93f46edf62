package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.module.dsplayer.DSScrubberView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The dashboard's daily summary card: expanding it asks the stand-in for today's summary, lists
 * its two clips in the scrubber and starts the player (which keeps the screen on); what it shows has
 * its wording. The clips play in the clock's time, and Robolectric may move the clock on by minutes
 * at once: the clips may then have played to their end, where download and share take the player's
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDailySummaryFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // VIEW_DAILY_SUMMARY, and the daily summary card (type 29) on the dashboard.
        sServer.state().getCustomer().getPermissions().put(1395, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().put(29, true);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void expandingTheCardListsTheDaysClipsAndStartsPlaying() {
        MainActivity activity = AppTestSupport.logIn();
        CardTestSupport.openFromCard(activity, CardDailySummaryFragment.class);

        View card = CardTestSupport.findFragment(activity, CardDailySummaryFragment.class).requireView();
        RecyclerView clips = CardTestSupport.findView(CardTestSupport.findView(card, DSScrubberView.class), RecyclerView.class);
        View player = card.findViewById(com.lorvirio.alarmmobile.android.cpi.R.id.ds_player_view);
        View played = card.findViewById(com.lorvirio.alarmmobile.android.cpi.R.id.highlights_download_share_layout);
        AppTestSupport.waitFor(() -> clips.getAdapter() != null && clips.getAdapter().getItemCount() == 2
                && ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 || AppTestSupport.isShown(played)));
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(2, clips.getAdapter().getItemCount());
        assertTrue(AppTestSupport.isShown(player) || AppTestSupport.isShown(played));
        List<String> shown = DeviceScreenTestSupport.shownTexts(card);
        assertFalse(shown.toString(), shown.contains(""));
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card));
    }
}
