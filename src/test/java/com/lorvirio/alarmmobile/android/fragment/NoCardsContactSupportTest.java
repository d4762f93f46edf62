package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.StandInWebService;

/**
 * A dashboard with no card to show or add: the contact-support card, whose header opens the help
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoCardsContactSupportTest {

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
    public void dashboardWithoutCardsShowsContactSupportThatOpensHelp() {
        // The server lists no card at all: none to show, none to add.
        sServer.state().getCustomer().getDashboardCards().clear();
        // The map is cleared before login, so the first dashboard load already finds it empty.
        MainActivity main = AppTestSupport.logIn();
        String text = main.getString(R.string.card_contact_service_provider);
        AppTestSupport.waitFor(() -> {
            CardNoCardsContactSupportFragment card = CardTestSupport.findFragment(main, CardNoCardsContactSupportFragment.class);
            return card != null && card.getContainer().isShown()
                    && DeviceScreenTestSupport.shownTexts(card.getContainer()).contains(text);
        });

        CardTestSupport.openFromCard(main, CardNoCardsContactSupportFragment.class);

        // All three conditions are polled together, since the fragment, its web view and the first
        // load arrive one after another.
        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof EmberWebViewFragment
                && main.findViewById(R.id.web_view) != null
                && shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        // The regex cuts everything from the first question mark, so only the path is compared:
        // for example .../web/item/X?a=1 becomes .../web/item/X.
        assertTrue(shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl().replaceAll("\\?.*$", "")
                .endsWith("/web/item/" + WebViewItemEnum.EMBER_HELP.getValue()));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
