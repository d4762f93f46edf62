package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

import standin.webservice.DashboardCardsState;
import standin.webservice.StandInWebService;

/**
 * The cancel/verify alarm card on the dashboard after login, for the stand-in system's alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCancelVerifyAlarmContentTest {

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
        int partition = sServer.state().getPartitions().get(0).getId();
        sServer.state().getDashboardCardsState().getAlarms().add(new DashboardCardsState.Alarm(partition, "Burglary", new Date()));
        sServer.state().getDashboardCardsState().setCancelableAlarm(9001, "Burglary alarm at House");
        MainActivity activity = AppTestSupport.logIn();
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(activity.findViewById(R.id.cancel_verify_alarm_cancel)));

        View cancel = activity.findViewById(R.id.cancel_verify_alarm_cancel);
        long now = SystemClock.uptimeMillis();
        cancel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppTestSupport.waitFor(() -> sServer.state().getDashboardCardsState().getCancelableAlarmId() == 0);
        assertTrue(sServer.state().getEvents().stream().anyMatch(event -> "Alarm cancelled".equals(event.getDescription())));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
