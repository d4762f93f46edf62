/*
 * Adds a reminder with an action button to the server and turns on dashboard card 28. After
 * logging in, the test waits for the card to show the reminder's title, then taps its action
 * button. It passes once the server marks that reminder successful.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.DashboardCardsState;
import standin.webservice.StandInWebService;

/**
 * The system reminders card on the dashboard after login, showing the stand-in's reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSystemRemindersFragmentTest {

    private static final int SYSTEM_REMINDERS_CARD = 28;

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
    public void theReminderButtonStartsItsActionOnTheServer() {
        // addReminder returns the reminder it stored, so its status can be polled after the tap.
        DashboardCardsState.Reminder reminder = sServer.state().getDashboardCardsState()
                .addReminder(new DashboardCardsState.Reminder(71, "Test your system", "It has not been tested this month.", "Start test"));
        // Turned on before logIn so the dashboard loaded at login includes the card.
        sServer.state().getCustomer().getDashboardCards().put(SYSTEM_REMINDERS_CARD, true);
        MainActivity activity = AppTestSupport.logIn();
        CardSystemRemindersFragment[] card = new CardSystemRemindersFragment[1];
        // The assignment inside the condition keeps the last fragment found, so its container can
        // be tapped after the wait.
        AppTestSupport.waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardSystemRemindersFragment.class)) != null
                && DeviceScreenTestSupport.shownTexts(card[0].getContainer()).contains("Test your system"));

        AppTestSupport.tap(card[0].getContainer().findViewById(R.id.system_reminders_action_button));

        // Waits on the server's status for the reminder, then lets the remaining requests answer
        // so none arrives after the test.
        AppTestSupport.waitFor(() -> reminder.getCardStatus() == DashboardCardsState.REMINDER_STATUS_SUCCESS);
        AppTestSupport.idleUntilRequestsFinish();
    }
}
