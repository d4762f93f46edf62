/*
 * Drives MainActivity under Robolectric against a server started once for the class, whose
 * customer state every test shares. The class setup grants two permissions and turns every
 * dashboard card off. The menu tests open MainActivity and tap an entry through openFromMenu. The
 * push tests build MainActivity from a launch intent that carries ACTIVITY_TO_LAUNCH and a JSON
 * payload. Each web screen is checked through loadedPage, which reads the last url the Robolectric
 * WebView shadow was asked to load, and compares it with the server address from itemPage.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The account's web pages: refer a friend and the dealer portal from the menu, the web page a push
 * opens (ACTIVITY_TO_LAUNCH 9) and the notification editor of a push action (11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AccountWebPagesTest {

    /**
     * Shared by every test in the class, so a permission changed in one test stays changed for the
     * next unless that test removes it.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // SHOW_REFER_A_FRIEND_CARD, MY_DEALER_PORTAL
        sServer.state().getCustomer().getPermissions().put(2077, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1345, Customer.READ_WRITE);
        // Every value of the dashboard-card map becomes false, whatever its card, before any test
        // runs.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the server address property so it does not carry over to a later test class in
        // the same JVM.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    private static MainActivity openFromMenu(int labelId) {
        // Opens MainActivity through StandInSession with -1 as the second argument, then taps the
        // menu entry whose text is the resolved label.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(labelId));
        return activity;
    }

    private static String loadedPage(MainActivity activity) {
        // The && short-circuits while the web view is not yet inflated, so shadowOf never gets a
        // null view, and the url is returned only after the shadow has recorded a load.
        waitFor(() -> activity.findViewById(R.id.web_view) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static String itemPage(WebViewItemEnum item) {
        // Removing one trailing slash keeps the join from doubling it: a base url that ends in '/'
        // and one that does not both give base + "/web/item/" + the item's value.
        return sServer.url().replaceAll("/$", "") + "/web/item/" + item.getValue();
    }

    @Test
    public void referAFriendShowsTheServersInvitationAndMailsIt() {
        MainActivity activity = openFromMenu(R.string.menu_refer_a_friend);
        // The button is tapped only after the screen is ReferAFriendFragment, shows its title and
        // shows a text containing the invitation's opening words.
        waitFor(() -> screen(activity) instanceof ReferAFriendFragment && DeviceScreenTestSupport.shows(activity, "Refer a friend")
                && DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()).stream().anyMatch(text -> text.contains("Know someone")));

        AppTestSupport.tap(activity.findViewById(R.id.refer_a_friend_button));

        // Robolectric records the started intent instead of running it; the recorded intent is a
        // chooser that holds the mail intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("A smarter, safer home", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theCustomerConnectionsReferAFriendTakesThePlaceOfTheRegularOne() {
        // CC_REFER_A_FRIEND
        sServer.state().getCustomer().getPermissions().put(1362, Customer.READ_WRITE);
        try {
            MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
            View menu = CardTestSupport.findFragment(activity, MenuFragment.class).requireView();
            String label = activity.getString(R.string.menu_refer_a_friend);
            // A count of exactly one shows that the customer-connections entry replaces the
            // regular one and does not appear beside it.
            assertEquals(1, Collections.frequency(DeviceScreenTestSupport.shownTexts(menu), label));

            CardTestSupport.openFromMenu(activity, label);
            waitFor(() -> screen(activity) instanceof WebViewBasicFragment);
            // The query string is cut off, so only the address up to the item's value is compared.
            assertEquals(itemPage(WebViewItemEnum.CC_REFER_A_FRIEND), loadedPage(activity).replaceAll("\\?.*$", ""));
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Removed in finally, so later tests get the regular entry back even when an assertion
            // above fails.
            sServer.state().getCustomer().getPermissions().remove(1362);
        }
    }

    @Test
    public void theDealerPortalLoadsItsPageAndHandsItTheChosenFile() {
        MainActivity activity = openFromMenu(R.string.my_dealer_title);
        waitFor(() -> screen(activity) instanceof FileUploadWebViewFragment);
        assertEquals(itemPage(WebViewItemEnum.MY_DEALER_PORTAL), loadedPage(activity).replaceAll("\\?.*$", ""));
        WebView webView = activity.findViewById(R.id.web_view);

        // the page's file input asks for a file: the phone's chooser opens (the file it returns
        // goes through the platform's WebView, which Robolectric does not hold)
        ValueCallback<Uri[]> page = uris -> { };
        // The callback does nothing because no file comes back in Robolectric; a true result means
        // the WebChromeClient accepted the request.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, new Chooser()));
        // The activity started for a result must carry ACTION_GET_CONTENT, the same action that
        // Chooser.createIntent builds.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aPushOpensItsWebPageWithThePushPayload() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        Intent intent = MainActivity.getLaunchIntent(app, false, false, false, false)
                .putExtra("ACTIVITY_TO_LAUNCH", 9)
                .putExtra("EXTRA_JSON_PAYLOAD", "{\"eventId\":42}");
        // setup() takes the activity through create, start and resume, so the launch extras are
        // read while the test waits.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        String page = loadedPage(activity);
        // The page doubles as the failure message. startsWith leaves room for further query
        // parameters, but the payload must follow "?id=" in its Uri.encode form, with quotes,
        // braces and colon percent-encoded.
        assertTrue(page, page.startsWith(itemPage(WebViewItemEnum.ABERRATION_ENGINE) + "?id=" + Uri.encode("{\"eventId\":42}")));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aPushActionOpensItsNotificationEditor() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        Intent intent = MainActivity.getLaunchIntent(app, false, false, false, false)
                .putExtra("ACTIVITY_TO_LAUNCH", 11)
                .putExtra("ACTION_ID", 36)
                .putExtra("EXTRA_JSON_PAYLOAD", "{\"deviceId\":3101}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        waitFor(() -> screen(activity) instanceof WebViewNotificationFragment);
        // Compared in full: ACTION_ID 36 becomes the path item "action-36", and the encoded
        // payload is the only query parameter.
        assertEquals(sServer.url().replaceAll("/$", "") + "/web/item/action-36?id=" + Uri.encode("{\"deviceId\":3101}"), loadedPage(activity));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * What the WebView hands a page's file input: one file of any type.
     */
    private static class Chooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"*/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // Asks for openable content of any MIME type, the same type that getAcceptTypes gives.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        }
    }
}
