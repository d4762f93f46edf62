/*
 * Opens two web screens in MainActivity against a server started once for the class: one from
 * launch code 31 and one from the menu. It compares the url that the Robolectric WebView shadow
 * last loaded with the server's item address, with the query string removed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * A web feature page (login information, ACTIVITY_TO_LAUNCH 31) asks the server for its page and
 * browses to the address the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmWebViewFragmentTest {

    /**
     * Shared by both tests, so a permission granted in one stays granted for the other.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void loginInformationPageLoadsTheServersPage() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // LOGIN_INFORMATION_IN_APP
        sServer.state().getCustomer().getPermissions().put(6002, Customer.READ_WRITE);
        // Opens MainActivity through StandInSession with launch code 31.
        MainActivity activity = StandInSession.openScreen(app, 31);

        // The && keeps shadowOf from running before the web view has been inflated.
        waitFor(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // A trailing slash on the base is removed so the join does not double it, and the query is
        // cut off so only the address is compared.
        assertEquals(sServer.url().replaceAll("/$", "") + "/web/item/" + WebViewItemEnum.LOGIN_INFORMATION.getValue(),
                url.replaceAll("\\?.*$", ""));
    }

    @Test
    public void dealerNewsFromTheMenuLoadsTheServersNewsPage() {
        // TWITTER_INTEGRATION: the menu offers the dealer's news.
        sServer.state().getCustomer().getPermissions().put(45, Customer.READ_WRITE);
        // Logs in through AppTestSupport after the permission is set, so the menu is built with
        // the news entry.
        MainActivity activity = AppTestSupport.logIn();
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_twitter));

        // Requires the news fragment itself, not just any web view, before reading the loaded url.
        waitFor(() -> CardTestSupport.findFragment(activity, WebViewTwitterFragment.class) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(sServer.url().replaceAll("/$", "") + "/web/item/" + WebViewItemEnum.TWITTER_FEED.getValue(),
                url.replaceAll("\\?.*$", ""));
    }
}
