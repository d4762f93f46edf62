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

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * A customer whose login needs a two-factor code: the login hands on to MainActivity, which asks
 * for the code; a new code is sent by the stand-in, typed in, checked by the stand-in, and the
 * session goes on.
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

        AlarmTfaDialogFragment[] tfa = new AlarmTfaDialogFragment[1];
        AppTestSupport.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AlarmTfaDialogFragment && ((AlarmTfaDialogFragment) fragment).getDialog() != null) {
                    tfa[0] = (AlarmTfaDialogFragment) fragment;
                }
            }
            return tfa[0] != null;
        });
        Dialog dialog = tfa[0].getDialog();
        dialog.findViewById(R.id.tfa_dialog_missing_code).performClick();
        AppTestSupport.waitFor(() -> customer.getTwoFactorCode() != null);

        EditText code = dialog.findViewById(R.id.tfa_dialog_code);
        code.setText(customer.getTwoFactorCode());
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppTestSupport.waitFor(() -> !app.isTfaInProgress());

        assertFalse(main.isFinishing());
        assertEquals(customer.getId(), app.getSelectedCustomerId());
        assertNotNull(main.findViewById(R.id.drawer_layout));
    }
}
