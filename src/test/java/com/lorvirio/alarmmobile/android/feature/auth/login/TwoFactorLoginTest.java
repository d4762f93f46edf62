/*
 * Logs in as a customer who needs a two-factor code and works through the code dialog MainActivity
 * shows. It asks for a new code, submits a wrong one, then submits the code the server holds. The
 * app's isTfaInProgress flag is checked at each step and stays true until the right code is
 * accepted. The requirement is switched off after every test, so later tests log in without a
 * code.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmTfaDialogFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * A customer whose login needs a two-factor code: the login hands on to MainActivity, which asks
 * for the code; a new code is sent by the stand-in; a wrong code is refused and asked again, the
 * sent one is accepted by the stand-in and the session goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorLoginTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @After
    public void noTwoFactor() {
        // Runs after each test even when it fails, so the shared server's customer does not keep
        // asking for a code.
        sServer.state().getCustomer().setTwoFactorRequired(false);
    }

    @Test
    public void sentCodeCompletesTheLogin() {
        Customer customer = sServer.state().getCustomer();
        customer.setTwoFactorRequired(true);
        LoginActivity login = AppTestSupport.startLogin(AppTestSupport.launcherIntent()).get();
        AppTestSupport.enterCredentials(login, AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        MainActivity main = AppTestSupport.waitForMainActivity(login).get();
        AlarmMobile app = (AlarmMobile) main.getApplication();
        assertTrue(app.isTfaInProgress());

        Dialog dialog = waitForCodeDialog(main);
        AppTestSupport.tap(dialog.findViewById(R.id.tfa_dialog_missing_code));
        // Tapping the missing-code link must make the server hold a code, and the test waits for
        // it before submitting anything.
        AppTestSupport.waitFor(() -> customer.getTwoFactorCode() != null);

        submit(dialog, "wrong");
        // A wrong code is refused with a toast and leaves the two-factor step in progress.
        AppTestSupport.waitFor(() -> "The code is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.isTfaInProgress());

        // The dialog is looked up again rather than reused, because the wrong code replaced it.
        submit(waitForCodeDialog(main), customer.getTwoFactorCode());
        AppTestSupport.waitFor(() -> !app.isTfaInProgress());

        // After the right code, the app's session token must be one the server accepts, and the
        // app stays on MainActivity with the customer selected.
        assertTrue(customer.isSessionValid(app.getRequestProcessor().getSessionToken()));
        assertFalse(main.isFinishing());
        assertEquals(customer.getId(), app.getSelectedCustomerId());
        assertNotNull(main.findViewById(R.id.drawer_layout));
    }

    /** The code dialog MainActivity shows (a new one after a wrong code). */
    private static Dialog waitForCodeDialog(MainActivity main) {
        Dialog[] shown = new Dialog[1];
        AppTestSupport.waitFor(() -> {
            // Scans every fragment for the dialog fragment; a showing dialog replaces the one
            // found before and one not showing leaves it, so shown[0] holds the last showing
            // dialog and, once set, stays set for later polls.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AlarmTfaDialogFragment) {
                    Dialog dialog = ((AlarmTfaDialogFragment) fragment).getDialog();
                    shown[0] = dialog != null && dialog.isShowing() ? dialog : shown[0];
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Types the code and presses Done, as the keyboard does. */
    private static void submit(Dialog dialog, String code) {
        EditText field = dialog.findViewById(R.id.tfa_dialog_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
