package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.webservice.StandInWebService;

/**
 * Editing the home screen's cards (the menu's home settings button): a card taken off and saved is
 * hidden in the stand-in customer's dashboard settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDashboardFragmentTest {

    /**
     * Dashboard-card key the second test expects to become false once the locks row is tapped and
     * saved.
     */
    private static final int LOCKS_CARD = 7;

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
    public void theAddCardsCardOfADashboardWithAllCardsHiddenOpensTheEditor() {
        Map<Integer, Boolean> cards = sServer.state().getCustomer().getDashboardCards();
        // Copy taken before the change, since every test shares the one server and the later
        // putAll must bring each entry back.
        Map<Integer, Boolean> saved = new HashMap<>(cards);
        // Changes the server's own map in place, the same map the finally block writes back into,
        // so the app gets every card hidden at login.
        cards.replaceAll((type, shown) -> false);
        try {
            MainActivity activity = AppTestSupport.logIn();
            String text = activity.getString(R.string.add_cards_title);
            AppTestSupport.waitFor(() -> {
                CardAddCardsFragment card = CardTestSupport.findFragment(activity, CardAddCardsFragment.class);
                // Visibility and text are both checked, since the card fragment can exist before
                // its container is laid out and shows its title.
                return card != null && card.getContainer().isShown() && DeviceScreenTestSupport.shownTexts(card.getContainer()).contains(text);
            });

            CardTestSupport.openFromCard(activity, CardAddCardsFragment.class);

            AppTestSupport.waitFor(() -> activity.getActiveContentFragment() instanceof EditDashboardFragment);
            // The editor's requests answer before the finally block restores the cards.
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            cards.putAll(saved);
        }
    }

    @Test
    public void takingACardOffTheHomeScreenHidesItOnTheServer() {
        MainActivity activity = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, MenuFragment.class) != null);
        CardTestSupport.findFragment(activity, MenuFragment.class).launchHomeSettingsView();
        // The title comes from a LocksDashboardCard's own resource, so the row is found by the
        // same text the editor shows.
        String locks = activity.getString(new LocksDashboardCard().getCardTitleResource());
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, EditDashboardFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(activity, EditDashboardFragment.class).getView()).contains(locks));

        DeviceScreenTestSupport.tapRow(CardTestSupport.findFragment(activity, EditDashboardFragment.class).getView(), locks);
        // findViewsWithText adds to the list on each poll; hidden matches are dropped, so the loop
        // ends once a shown view with the Save text or content description exists.
        ArrayList<View> save = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            activity.getWindow().getDecorView().findViewsWithText(save, activity.getString(R.string.save), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            save.removeIf(view -> !view.isShown());
            return !save.isEmpty();
        });
        AppTestSupport.tap(save.get(0));

        // Boolean.FALSE.equals keeps polling while the key is missing, where unboxing a null would
        // throw.
        AppTestSupport.waitFor(() -> Boolean.FALSE.equals(sServer.state().getCustomer().getDashboardCards().get(LOCKS_CARD)));
        // Entry 0 staying true shows the save switched off only the tapped card.
        assertEquals(Boolean.TRUE, sServer.state().getCustomer().getDashboardCards().get(0));
    }
}
