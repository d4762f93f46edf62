/*
 * Runs the login from the app's launcher against a server started once for the class, and checks
 * where each outcome lands. A good password reaches MainActivity with the server's customer id and
 * seamless login token stored in the app. A customer whose last login came from an earlier build
 * sees the What's new dialog. A wrong password keeps the login screen with its error. The server's
 * customer is shared by all tests, so a value one test sets stays for those that run later.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.StandInWebService;

/**
 * The login path from the app's start against the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
    public void goodPasswordReachesMainScreenWithTheSystem() {
        MainActivity mainActivity = AppTestSupport.logIn();

        assertNotNull(mainActivity.findViewById(R.id.drawer_layout));
        AlarmMobile app = (AlarmMobile) mainActivity.getApplication();
        // The app's values are compared with the server's own, so a mismatch between what the
        // server issued and what the app kept fails here.
        assertEquals(sServer.state().getCustomer().getId(), app.getSelectedCustomerId());
        assertEquals(sServer.state().getCustomer().getSeamlessLoginToken(),
                app.getSessionInfoAdapter().getSeamlessLoginToken());
    }

    @Test
    public void aLoginFromAnUpdatedAppShowsWhatsNew() {
        // the phone had the app (its tutorial done); the customer last logged in from build 1
        ((AlarmMobile) RuntimeEnvironment.getApplication()).getSessionInfoAdapter().setFirstTimeTutorialCompleted(true);
        // The customer's recorded build of 1 is what makes the login count as one from an updated
        // app, and the login must then record another build on the server.
        sServer.state().getCustomer().setAppBuild("1");
        MainActivity mainActivity = AppTestSupport.logIn();

        // The title is built from the string resource and matched among all texts of the latest
        // dialog's window.
        String title = String.format(mainActivity.getString(R.string.whats_new_in_title), "5.4.1");
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title));
        assertNotEquals("1", sServer.state().getCustomer().getAppBuild());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheError() {
        LoginActivity loginActivity = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();

        AppTestSupport.enterCredentials(loginActivity, AppTestSupport.USERNAME, "wrong");
        TextView error = loginActivity.findViewById(R.id.login_error_text);
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(error));

        assertEquals(loginActivity.getString(R.string.login_dialog_bad_credentials), error.getText().toString());
        // No next started activity means the app did not move on, and an enabled login button lets
        // the user try again.
        assertNull(shadowOf(loginActivity).getNextStartedActivity());
        assertTrue(loginActivity.findViewById(R.id.login_button).isEnabled());
    }
}
