/*
 * Tests the dashboard's cancel/verify alarm card against a web service that runs once for the
 * whole class. holdButton seeds the server's state with an alarm on the first partition and a
 * cancelable alarm, then logs in. It waits until the chosen button is shown and presses it for
 * three seconds of main-looper time. Each test then waits for the server state or the screen to
 * show the result. Last, it idles until the app's requests finish. The server's state persists
 * from test to test, so each call of holdButton adds one more alarm to the same list.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import standin.webservice.DashboardCardsState;
import standin.webservice.StandInWebService;

/**
 * The cancel/verify alarm card on the dashboard after login, for the stand-in system's alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCancelVerifyAlarmContentTest {

    /**
     * Shared by both tests; it is started before the first test and stopped after the last.
     */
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
    public void holdingCancelCancelsTheAlarmOnTheServer() {
        holdButton(R.id.cancel_verify_alarm_cancel);

        // holdButton sets the cancelable alarm id to 9001, so a value of 0 means the server has
        // cleared it after the cancel.
        AppTestSupport.waitFor(() -> sServer.state().getDashboardCardsState().getCancelableAlarmId() == 0);
        assertTrue(sServer.state().getEvents().stream().anyMatch(event -> "Alarm cancelled".equals(event.getDescription())));
        // Lets the app's outstanding requests finish before the test returns.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aVerifyTheCentralStationGotShowsTheRealAlarmScreen() {
        MainActivity activity = holdButton(R.id.cancel_verify_alarm_verify);

        // the poll that reports the signal sent toasts the alarm's message
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("Burglary alarm at House"));
        TextView title = activity.findViewById(R.id.first_title);
        // The screen shows the title resource with its "#" characters removed, so the expected
        // text drops them the same way.
        assertEquals(activity.getString(R.string.cancel_verify_feature_screen_title_real_alarm).replace("#", ""), title.getText().toString());
        assertTrue(sServer.state().getEvents().stream().anyMatch(event -> "Alarm verified".equals(event.getDescription())));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Logs in with an alarm to cancel or verify and holds the card's button of that id.
     */
    private static MainActivity holdButton(int buttonId) {
        // Taking the first partition's id ties the new alarm to a partition the server already
        // knows.
        int partition = sServer.state().getPartitions().get(0).getId();
        sServer.state().getDashboardCardsState().getAlarms().add(new DashboardCardsState.Alarm(partition, "Burglary", new Date()));
        // The message set here is the toast text that the verify test waits for.
        sServer.state().getDashboardCardsState().setCancelableAlarm(9001, "Burglary alarm at House");
        MainActivity activity = AppTestSupport.logIn();
        // The button is only looked up and pressed once it is shown; pressing before the card is
        // laid out would hit nothing.
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(buttonId)));

        View button = activity.findViewById(buttonId);
        // Down time and event time both come from uptimeMillis, the clock the main looper runs on.
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the button stays pressed as a hold.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moving the main looper's clock forward three seconds runs the hold's delayed callbacks
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }
}
