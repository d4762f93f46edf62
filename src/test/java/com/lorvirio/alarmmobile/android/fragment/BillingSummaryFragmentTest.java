package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.screen;
import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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

import java.math.BigDecimal;

import standin.webservice.AccountState;
import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The billing summary (ACTIVITY_TO_LAUNCH 33) shows the balance the server holds; from it a payment
 * is made and the transaction history read.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingSummaryFragmentTest {

    /**
     * One server for every test in the class. Permission changes and recorded transactions carry
     * over from test to test.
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
    public void summaryShowsTheBalanceDue() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // CUSTOMER_VIEW_BILLING_HISTORY
        sServer.state().getCustomer().getPermissions().put(1254, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 33);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BillingSummaryFragment);
        waitFor(() -> activity.findViewById(R.id.billing_summary_container_view).isShown());
        String amount = ((TextView) activity.findViewById(R.id.billing_summary_balance_due_amount_text)).getText().toString();
        // toPlainString gives the server's balance without exponent notation, for example "49.99".
        // contains lets the screen add a currency sign or other text around the number.
        assertTrue(amount, amount.contains(sServer.state().getAccount().getBalanceDue().toPlainString()));
    }

    @Test
    public void payingTheBalanceDueWithTheSavedCardIsRecordedAndConfirmed() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // CUSTOMER_VIEW_BILLING_HISTORY, CUSTOMER_MAKE_PAYMENT
        sServer.state().getCustomer().getPermissions().put(1254, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1252, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 33);
        waitFor(() -> activity.findViewById(R.id.billing_summary_container_view).isShown());

        AppTestSupport.tap(activity.findViewById(R.id.billing_summary_pay_button));
        // Each continue tap moves one screen further, and every step waits for the next fragment
        // before it taps. The amount and the payment type are left as the screens offer them.
        waitFor(() -> screen(activity) instanceof PaymentAmountFragment);
        AppTestSupport.tap(activity.findViewById(R.id.continue_button));
        waitFor(() -> screen(activity) instanceof PaymentTypeFragment);
        AppTestSupport.tap(activity.findViewById(R.id.continue_button));
        waitFor(() -> screen(activity) instanceof PaymentVerificationFragment);
        AppTestSupport.tap(activity.findViewById(R.id.confirm_payment_button));

        waitFor(() -> screen(activity) instanceof PaymentConfirmationFragment);
        // The test expects the new payment to be first in the server's list, at index 0, and of
        // type 1.
        AccountState.Transaction payment = sServer.state().getAccount().getTransactions().get(0);
        assertEquals(1, payment.getType());
        // compareTo ignores scale, so a stored 49.990 still equals 49.99, where BigDecimal.equals
        // would fail.
        assertEquals(0, new BigDecimal("49.99").compareTo(payment.getAmount()));
        String amount = ((TextView) activity.findViewById(R.id.amount_text)).getText().toString();
        assertTrue(amount, amount.contains("49.99"));
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void transactionHistoryShowsTheServersPayments() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Only the history permission is granted here. The payment permission a previous test may
        // have added stays on the shared state.
        sServer.state().getCustomer().getPermissions().put(1254, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen(app, 33);
        waitFor(() -> activity.findViewById(R.id.billing_summary_container_view).isShown());

        AppTestSupport.tap(activity.findViewById(R.id.billing_summary_transaction_history_button));

        waitFor(() -> screen(activity) instanceof TransactionHistoryFragment);
        // The list counts as loaded once it shows the app's own label for a successful payment,
        // taken from its string resources.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, activity.getString(R.string.billing_history_payment_succ)));
        // The screen's own requests answer before the test, and its stand-in, ends.
        AppTestSupport.idleUntilRequestsFinish();
    }
}
