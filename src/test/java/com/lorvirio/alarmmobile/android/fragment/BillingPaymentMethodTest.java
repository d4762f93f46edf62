package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import standin.webservice.AccountState;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The billing summary's payment method (ACTIVITY_TO_LAUNCH 33): automatic payments turned on after
 * the terms are accepted, the saved card replaced, and a bill's statement opened as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPaymentMethodTest {

    /**
     * Started once in startServer and stopped once in stopServer, so changes one test makes to its
     * state stay visible to the tests run after it.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // CUSTOMER_VIEW_BILLING_HISTORY, CUSTOMER_VIEW_CHANGE_PAYMENT_METHOD
        sServer.state().getCustomer().getPermissions().put(1254, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1253, Customer.READ_WRITE);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    /**
     * Returns only once the payment method screen is current and its nickname text is non-empty,
     * which shows the saved method has come back from the server; callers can then use its views
     * without waiting again.
     */
    private static MainActivity openPaymentMethod() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 33);
        waitFor(() -> activity.findViewById(R.id.billing_summary_container_view).isShown());
        AppTestSupport.tap(activity.findViewById(R.id.billing_summary_payment_method_button));
        waitFor(() -> screen(activity) instanceof ViewPaymentMethodFragment
                && ((TextView) activity.findViewById(R.id.view_payment_method_nickname_text)).length() > 0);
        return activity;
    }

    @Test
    public void autoPayIsTurnedOnOnlyOnceItsTermsAreAccepted() {
        // Auto pay starts off because the server state is shared and the accept step below turns
        // it on.
        sServer.state().getAccount().setAutoPayEnabled(false);
        MainActivity activity = openPaymentMethod();
        Switch autoPay = activity.findViewById(R.id.billing_auto_pay_toggle);

        // declined: nothing is sent and the switch stays off
        touch(autoPay);
        waitForTerms(activity);
        AppTestSupport.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE));
        waitFor(autoPay::isEnabled);
        // A single assertion covers both sides: it fails if the switch is checked or if the server
        // recorded auto pay as enabled.
        assertFalse(autoPay.isChecked() || sServer.state().getAccount().isAutoPayEnabled());

        // accepted (the terms read before): automatic payments are turned on
        touch(autoPay);
        waitForTerms(activity);
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> sServer.state().getAccount().isAutoPayEnabled() && autoPay.isChecked());
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Sends one ACTION_DOWN at (0, 0) with down and event times of 0 and no meta state, and no
     * ACTION_UP follows. The callers then wait for the terms dialog, so they rely on this event
     * alone to bring it up.
     */
    private static void touch(Switch view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void waitForTerms(MainActivity activity) {
        String terms = activity.getString(R.string.billing_terms_dialog_title);
        // Each poll checks that a dialog exists and is showing before it reads the dialog's decor
        // view, so the wait goes on instead of failing while no dialog is up. Requiring the title
        // among the shown texts rules out any other dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(terms));
    }

    @Test
    public void editingThePaymentMethodReplacesTheSavedCard() {
        MainActivity activity = openPaymentMethod();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu.FIRST is 1. The item is waited for because the toolbar menu may not hold it yet
        // when the screen changes, and it is tapped through its action view.
        waitFor(() -> toolbar.getMenu().findItem(Menu.FIRST) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());
        waitFor(() -> screen(activity) instanceof AddEditPaymentMethodWithSetAutoPayFragment
                && activity.findViewById(R.id.billing_credit_card_number_edit_text) != null);

        ((EditText) activity.findViewById(R.id.billing_credit_card_nickname_edit_text)).setText("Mastercard");
        ((EditText) activity.findViewById(R.id.billing_name_on_card_edit_text)).setText("Demo Customer");
        ((EditText) activity.findViewById(R.id.billing_credit_card_number_edit_text)).setText("5555555555554444");
        ((EditText) activity.findViewById(R.id.billing_credit_card_exp_edit_text)).setText("09/31");
        ((EditText) activity.findViewById(R.id.billing_credit_card_cvv_edit_text)).setText("12");
        ((EditText) activity.findViewById(R.id.billing_credit_card_zip_edit_text)).setText("20002");
        // On the edit screen the save item also has id 1, the same value as Menu.FIRST, but it
        // belongs to the new screen's menu, so the lookup waits again.
        waitFor(() -> toolbar.getMenu().findItem(1) != null);
        // a security code of two digits is refused on the phone
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        waitFor(() -> activity.findViewById(R.id.billing_invalid_credit_card_text).isShown());
        ((EditText) activity.findViewById(R.id.billing_credit_card_cvv_edit_text)).setText("123");
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        // the app asks before it replaces the saved method
        DeviceScreenTestSupport.confirmDialog();

        // The full number must appear under the CreditCardNumber key of the server's saved method
        // map, which proves the replacement reached the server and not just the form.
        waitFor(() -> "5555555555554444".equals(sServer.state().getAccount().getSavedPaymentMethod().get("CreditCardNumber")));
        waitFor(() -> screen(activity) instanceof ViewPaymentMethodFragment && DeviceScreenTestSupport.shows(activity, "Mastercard"));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aBillOpensItsStatementPdf() throws Exception {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 33);
        waitFor(() -> activity.findViewById(R.id.billing_summary_container_view).isShown());
        AppTestSupport.tap(activity.findViewById(R.id.billing_summary_transaction_history_button));
        waitFor(() -> screen(activity) instanceof TransactionHistoryFragment);
        ((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(1).select();
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Monthly statement"));

        DeviceScreenTestSupport.tapRow(activity, "Monthly statement");

        // A one-element array lets the lambda store what it finds. Robolectric's
        // getNextStartedActivity removes the intent it returns, so the intent is kept on the poll
        // that finds it rather than fetched again.
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        AccountState.Transaction bill = sServer.state().getAccount().getTransactions().stream()
                .filter(transaction -> transaction.getType() == 0).findFirst().get();
        // the viewer is handed the statement the app saved in its PDF cache
        assertEquals(bill.getId() + ".pdf", viewer[0].getData().getLastPathSegment());
        // For a bill with id 7 this is PdfCache/7.pdf in the app's cache directory, and its text
        // must start with the %PDF header and contain "Statement 7". The whole text is the failure
        // message.
        File pdf = new File(activity.getCacheDir(), "PdfCache/" + bill.getId() + ".pdf");
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
        assertTrue(text, text.startsWith("%PDF") && text.contains("Statement " + bill.getId()));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
