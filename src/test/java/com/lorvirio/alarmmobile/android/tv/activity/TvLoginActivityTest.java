/*
 * Builds TvLoginActivity from the leanback launch intent and checks the code login against the
 * server's TvCodeLogin state. The code shown on screen must match the one handed out, and entering
 * it on the web side must lead the screen to start LiveTvVideoActivity. A stored seamless login
 * token that the server rejects must be cleared before a code is shown. tvLauncherIntent also
 * asserts that the TV launcher maps to TvLoginActivity. The server is static and shared by both
 * tests.
 */
package com.lorvirio.alarmmobile.android.tv.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.webservice.StandInWebService;
import standin.webservice.TvCodeLogin;

/**
 * The TV launcher logs in with a code: it shows the code the web service hands out, and once the
 * code is entered on the web page its polling logs the TV in and opens the live video screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TvLoginActivityTest {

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
    public void codeEnteredOnTheWebPageLogsTheTvIn() {
        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class, tvLauncherIntent()).setup().get();
        TextView codeView = tv.findViewById(R.id.tv_login_verification_code);
        TvCodeLogin codeLogin = sServer.state().getTvCodeLogin();

        // getCode stays null until the screen has asked for a code; contentEquals compares it with
        // the view's CharSequence without turning that into a String.
        AppTestSupport.waitFor(() -> codeLogin.getCode() != null && codeLogin.getCode().contentEquals(codeView.getText()));
        // enterOnWebPage is expected to accept the shown code; the screen learns of it only
        // through its own polling.
        assertTrue(codeLogin.enterOnWebPage(codeView.getText().toString()));

        AppTestSupport.waitFor(() -> {
            // Each pass moves the main looper's clock 5 s ahead so delayed polls run without real
            // waiting; passes repeat until LiveTvVideoActivity is the next started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(tv).peekNextStartedActivity();
            return next != null && LiveTvVideoActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aRejectedStoredTokenIsDroppedAndACodeShown() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // A token value the server is expected to reject, set before the screen is built so the
        // first login attempt uses it.
        app.getSessionInfoAdapter().setSeamlessLoginToken("no-longer-valid");

        TvLoginActivity tv = Robolectric.buildActivity(TvLoginActivity.class, tvLauncherIntent()).setup().get();
        TextView codeView = tv.findViewById(R.id.tv_login_verification_code);
        TvCodeLogin codeLogin = sServer.state().getTvCodeLogin();

        AppTestSupport.waitFor(() -> codeLogin.getCode() != null && codeLogin.getCode().contentEquals(codeView.getText()));
        // The rejected token must be gone from the session info, so that a later start does not
        // send it again.
        assertNull(app.getSessionInfoAdapter().getSeamlessLoginToken());
    }

    /**
     * The intent a TV's launcher starts the app with: the manifest's LEANBACK_LAUNCHER activity.
     */
    private static Intent tvLauncherIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLeanbackLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails at once if there is no leanback launch intent or it names another activity; the
        // null check runs first, so getComponent is never called on null.
        assertTrue(intent != null && TvLoginActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
