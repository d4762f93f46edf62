package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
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
 * The billing summary (ACTIVITY_TO_LAUNCH 33) shows the balance the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingSummaryFragmentTest {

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
        assertTrue(amount, amount.contains("49.99"));
    }
}
