/*
 * Checks how the app handles a session the server ends while the main screen is open, and the
 * detour a login takes when the legal agreements are not accepted. The expiry tests end the
 * server's sessions and then lock the back door, so the command meets the expired session. The
 * outcome is read from the server's lock and from the app's stored session token. The server's
 * state is shared, so the first test reopens the lock it closed and the agreements test restores
 * its flag in a finally block.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The session around the login: a session the server ends mid-way is renewed by the app itself
 * with its seamless login token (once that token is revoked, it ends at the login form), and a
 * customer who has not accepted the legal agreements is sent to the account setup page, which
 * closes when the page asks it to.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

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
    public void expiredSessionIsRenewedByItselfAndTheCommandGoesThrough() {
        MainActivity main = AppTestSupport.logIn(7);
        AlarmMobile app = (AlarmMobile) main.getApplication();
        Customer customer = sServer.state().getCustomer();
        // Read before the expiry, so the test can show that the app ends up with a different
        // token.
        String oldSession = app.getRequestProcessor().getSessionToken();
        customer.expireSessions();

        lockTheBackDoor(main);

        // The answer that comes back logged in again hands the app its new session.
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.LOCK, 3102).isOpen()
                && customer.isSessionValid(app.getRequestProcessor().getSessionToken()));
        assertNotEquals(oldSession, app.getRequestProcessor().getSessionToken());
        AppTestSupport.idleUntilRequestsFinish();
        // Reopened so the other tests find the back door lock as they expect.
        sServer.state().getDevice(Device.Kind.LOCK, 3102).setState(Device.OPEN);
    }

    @Test
    public void expiredSessionWithARevokedTokenReturnsToTheLoginForm() {
        MainActivity main = AppTestSupport.logIn(7);
        AlarmMobile app = (AlarmMobile) main.getApplication();
        sServer.state().getCustomer().expireSessions();
        sServer.state().getCustomer().revokeSeamlessLoginToken();

        lockTheBackDoor(main);

        AppTestSupport.waitFor(main::isFinishing);
        Intent toLogin;
        // MainActivity may start other activities before the login one, so started intents are
        // drained until LoginActivity's; if none is found, the loop meets a null intent and the
        // test fails with an exception.
        do {
            toLogin = shadowOf(main).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(toLogin.getComponent().getClassName()));
        // 100: the session expired.
        assertEquals(100, toLogin.getIntExtra("ACTION_CODE", -1));
        // The stored session is cleared and, since the command never went through, the lock is
        // still open.
        assertNull(app.getRequestProcessor().getSessionToken());
        assertTrue(sServer.state().getDevice(Device.Kind.LOCK, 3102).isOpen());
        // The login started from that intent must show its username field once its requests
        // finish.
        LoginActivity login = AppTestSupport.startLogin(toLogin).get();
        AppTestSupport.idleUntilRequestsFinish();
        assertTrue(login.findViewById(R.id.login_username).isShown());
    }

    @Test
    public void unacceptedAgreementsOpenTheAccountSetupPageWhichClosesWhenAsked() {
        sServer.state().getCustomer().setLegalAgreementsAccepted(false);
        try {
            LoginActivity login = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();
            AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);

            Intent[] started = new Intent[1];
            AppTestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
            assertEquals(AlarmWebViewActivity.class.getName(), started[0].getComponent().getClassName());
            // A trailing slash on the server's URL is stripped so the page path does not get a
            // doubled slash.
            String page = sServer.url().replaceAll("/$", "") + "/web/item/account-setup";
            assertEquals(page, started[0].getDataString());
            assertFalse(login.isFinishing());

            AlarmWebViewActivity setup = Robolectric.buildActivity(AlarmWebViewActivity.class, started[0]).setup().get();
            WebView webView = setup.findViewById(R.id.web_view);
            AppTestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
            // The web view may add a query string to the address, so only the part before the
            // question mark is compared.
            assertEquals(page, shadowOf(webView).getLastLoadedUrl().replaceAll("\\?.*$", ""));

            // Done, the page browses to its address asking the app to close it (AppAction=1).
            shadowOf(webView).getWebViewClient().onPageStarted(webView, page + "?AppAction=1", null);
            assertTrue(setup.isFinishing());
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // The finally block restores the flag even when an assertion fails.
            sServer.state().getCustomer().setLegalAgreementsAccepted(true);
        }
    }

    /**
     * Shared by both expiry tests so the same command meets the expired session in each; it waits
     * for the row first, since the row may not be shown yet.
     */
    private static void lockTheBackDoor(MainActivity main) {
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(main, "Back Door Lock"));
        DeviceScreenTestSupport.tapRow(main, "Back Door Lock");
        DeviceScreenTestSupport.pressCommandButton(main, 2);
        DeviceScreenTestSupport.confirmDialog();
    }
}
