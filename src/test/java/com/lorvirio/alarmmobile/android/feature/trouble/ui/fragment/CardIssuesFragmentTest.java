/*
 * Drives the issues card end to end: one StandInWebService runs for the whole class, each test
 * clears its troubles, adds its own, logs in, and polls through waitForCard until the card shows
 * the expected text before it taps anything. The troubles are added before logIn, so they are
 * already in the server's state when the dashboard loads. The final waits in each test check
 * either the activity's web view or the server's own state, so a test passes only once the app's
 * response has actually arrived.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.webservice.DashboardCardsState;
import standin.webservice.StandInWebService;

/**
 * The issues card on the dashboard after login, showing the stand-in's trouble conditions: a
 * trouble opens its troubleshooting page, and the trouble beeps row (under the count of two
 * troubles) silences the beeps.
 */
@RunWith(RobolectricTestRunner.class)
public class CardIssuesFragmentTest {

    /**
     * Started once and stopped once for the class, so its state carries over from one test to the
     * next unless a test resets it.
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

    @Before
    public void clearTroubles() {
        // Both tests add the Front Door trouble, so without this clear the second test to run
        // would start with a leftover trouble and the count it waits for would no longer be "2
        // issues".
        sServer.state().getDashboardCardsState().getTroubles().clear();
    }

    @Test
    public void aTroubleOpensItsTroubleshootingPage() {
        // The trouble's first two arguments reappear in the expected URL as device=3001 and
        // trouble=3, which is what ties the tapped row to its page.
        sServer.state().getDashboardCardsState().addTrouble(new DashboardCardsState.Trouble(3001, 3, "Front Door low battery", false));
        MainActivity activity = AppTestSupport.logIn();
        CardIssuesFragment card = waitForCard(activity, "Front Door low battery");

        DeviceScreenTestSupport.tapRow(card.getContainer(), "Front Door low battery");

        // The && short-circuits, so the view's shadow is read only once the web view exists, and
        // the wait goes on until that view has loaded a URL.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertEquals("https://standin.invalid/troubleshoot?device=3001&trouble=3",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theTroubleBeepsRowSilencesTheBeeps() {
        // The returned trouble is kept so the last wait can watch its beeping flag on the server
        // side.
        DashboardCardsState.Trouble beeping = sServer.state().getDashboardCardsState()
                .addTrouble(new DashboardCardsState.Trouble(3002, 5, "Back Door tamper", true));
        sServer.state().getDashboardCardsState().addTrouble(new DashboardCardsState.Trouble(3001, 3, "Front Door low battery", false));
        MainActivity activity = AppTestSupport.logIn();
        // With two troubles the card is waited on by its count text rather than by a trouble's
        // name.
        CardIssuesFragment card = waitForCard(activity, "2 issues");
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card.getContainer()));
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(card.getContainer().findViewById(R.id.trouble_beeps_row)));

        AppTestSupport.tap(card.getContainer().findViewById(R.id.trouble_beeps_row));
        DeviceScreenTestSupport.confirmDialog();

        // Passes only after the confirmed silence request has reached the server and cleared this
        // trouble's beeping flag.
        AppTestSupport.waitFor(() -> !beeping.isBeeping());
    }

    /**
     * The one-element array lets the lambda hand back the fragment it found, because a lambda
     * can't assign a local variable. Each poll looks the fragment up again and checks that its
     * shown texts contain the given string.
     */
    private static CardIssuesFragment waitForCard(MainActivity activity, String trouble) {
        CardIssuesFragment[] card = new CardIssuesFragment[1];
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardIssuesFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).contains(trouble));
        return card[0];
    }
}
