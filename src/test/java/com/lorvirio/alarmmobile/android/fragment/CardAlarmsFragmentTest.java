package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import standin.webservice.DashboardCardsState;
import standin.webservice.StandInWebService;

/**
 * The alarms card on the dashboard after login, showing the stand-in system's alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CardAlarmsFragmentTest {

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
    public void theCardShowsTheSystemsAlarm() {
        int partition = sServer.state().getPartitions().get(0).getId();
        // The alarm is tied to the id of the first partition and stamped with the current time. It
        // is added before logIn so the dashboard's first load already includes it.
        sServer.state().getDashboardCardsState().getAlarms().add(new DashboardCardsState.Alarm(partition, "Fire Panic", new Date()));
        MainActivity activity = AppTestSupport.logIn();

        // The null check comes first because the second half of the condition looks the fragment
        // up again and reads its container.
        AppTestSupport.waitFor(() -> CardTestSupport.findFragment(activity, CardAlarmsFragment.class) != null
                && DeviceScreenTestSupport.shownTexts(CardTestSupport.findFragment(activity, CardAlarmsFragment.class).getContainer())
                .contains("Fire Panic"));
    }
}
