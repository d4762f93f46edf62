package com.lorvirio.alarmmobile.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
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

import java.util.Date;

import standin.webservice.Customer;
import standin.webservice.SettingsState;
import standin.webservice.StandInWebService;

/**
 * The dashboard's information cards after login: weather, business hours, my dealer, contact us
 * and the upsell offer, each from the stand-in's data, and the pages or requests their taps send.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardInfoCardsTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /**
     * A permission of zero or below, as with -1, grants nothing. Card flags and permissions set
     * here stay for the class's later tests.
     */
    private static MainActivity logInWithCard(int cardType, int permission) {
        sServer.state().getCustomer().getDashboardCards().put(cardType, true);
        if (permission > 0) {
            sServer.state().getCustomer().getPermissions().put(permission, Customer.READ_WRITE);
        }
        return AppTestSupport.logIn();
    }

    /**
     * Returns false while the card is not found, so the method can be polled inside a wait.
     */
    private static <T extends AlarmCardFragment> boolean cardShows(MainActivity main, Class<T> type, String text) {
        T card = CardTestSupport.findFragment(main, type);
        return card != null && DeviceScreenTestSupport.shownTexts(card.getContainer()).contains(text);
    }

    @Test
    public void weatherCardShowsTheForecastOfTheSystemsZipCode() {
        sServer.state().getSettings().getForecasts().add(0, new SettingsState.Forecast("Snow", "snow_heavy.png", 20, 31));
        MainActivity main = logInWithCard(5, -1);

        AppTestSupport.waitFor(() -> cardShows(main, CardWeatherFragment.class, "Snow")
                && cardShows(main, CardWeatherFragment.class, "10001"));
        // The forecast's page has a column for each day, once.
        ViewGroup days = CardTestSupport.findFragment(main, CardWeatherFragment.class).getContainer().findViewById(R.id.card_weather_summary_parent_layout);
        assertEquals(sServer.state().getSettings().getForecasts().size(), days.getChildCount());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void businessHourCardShowsTheLatestOpeningOrClosing() {
        // Two events, 7,200,000 ms (two hours) and 60,000 ms (one minute) before now. The card is
        // expected to show the later one, Closed late, rather than the earlier one.
        sServer.state().addEvent(new Date(System.currentTimeMillis() - 7200000L), 124, "Opened on time", 0, "Store", 0);
        sServer.state().addEvent(new Date(System.currentTimeMillis() - 60000L), 177, "Closed late", 0, "Store", 0);
        // COMMERCIAL_ACTIVITY_REPORTS
        sServer.state().getCustomer().getPermissions().put(43, Customer.READ_WRITE);
        MainActivity main = AppTestSupport.logIn();

        AppTestSupport.waitFor(() -> cardShows(main, CardBusinessHourFragment.class, "Closed late"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void myDealerCardOpensTheDealersPortal() {
        // MY_DEALER_PORTAL
        MainActivity main = logInWithCard(20, 1345);
        CardMyDealer[] card = new CardMyDealer[1];
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(main, CardMyDealer.class)) != null
                && card[0].getContainer().isShown());

        AppTestSupport.tap(card[0].requireView().findViewById(R.id.parent_mydealer_layout));

        // A trailing slash is stripped from the server's url so that joining it with the
        // /web/item/ path gives a single slash.
        assertEquals(sServer.url().replaceAll("/$", "") + "/web/item/" + WebViewItemEnum.MY_DEALER_PORTAL.getValue(), loadedPage(main));
    }

    @Test
    public void contactUsCardShowsTheDealersTextAndOpensHelp() {
        // SHOW_CONTACT_US_CARD
        MainActivity main = logInWithCard(11, 2070);
        String text = sServer.state().getSettings().getContactUsText();
        AppTestSupport.waitFor(() -> cardShows(main, CardContactUsFragment.class, text));

        AppTestSupport.tap(CardTestSupport.findFragment(main, CardContactUsFragment.class).requireView().findViewById(R.id.parent_contactus_layout));

        AppTestSupport.waitFor(() -> main.getActiveContentFragment() instanceof EmberWebViewFragment);
        // Only the end is compared here, so the host part of the address does not matter.
        assertTrue(loadedPage(main).endsWith("/web/item/" + WebViewItemEnum.EMBER_HELP.getValue()));
    }

    @Test
    public void dismissingTheUpsellOfferRemovesItForGood() {
        SettingsState settings = sServer.state().getSettings();
        // The offer is set before login. After the dismissal, the server's id for it is expected
        // to be -1 and the offer type to be marked as prevented.
        settings.setUpsellOffer(7, "Add a doorbell camera", "See who is at the door from anywhere.");
        // VIEW_UPSELL_OFFERS
        MainActivity main = logInWithCard(22, 1344);
        AppTestSupport.waitFor(() -> cardShows(main, CardUpsellFragment.class, "Add a doorbell camera"));
        CardUpsellFragment card = CardTestSupport.findFragment(main, CardUpsellFragment.class);

        AppTestSupport.tap(card.requireView().findViewById(R.id.card_message_dismiss));
        DeviceScreenTestSupport.chooseInDialog(main.getString(R.string.upsell_dismiss_dialog_not_interested));
        DeviceScreenTestSupport.confirmDialog();

        // Both conditions are awaited together: the server cleared the offer, and the card's
        // container is no longer shown.
        AppTestSupport.waitFor(() -> settings.getUpsellOfferId() == -1 && !card.getContainer().isShown());
        assertTrue(settings.isUpsellTypePrevented());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * The address the shown web page loaded, without its query.
     */
    private static String loadedPage(MainActivity main) {
        // The wait covers both the view not yet existing and the view existing before it has
        // loaded any page.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.web_view) != null
                && shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        AppTestSupport.idleUntilRequestsFinish();
        // For example, an address ending in /web/item/N?lang=en becomes one ending in /web/item/N,
        // so callers can compare it exactly.
        return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl().replaceAll("\\?.*$", "");
    }
}
