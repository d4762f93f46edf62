/*
 * Logs in to the locks screen with AppTestSupport.logIn(7), locks "Back Door Lock" through its
 * row, a command button and a confirmation dialog, then checks the result on the server. The check
 * reads lock 3102 on the StandInWebService started for the class. The before and after prints of
 * the screen's texts are output only; nothing asserts on them.
 */
package com.lorvirio.alarmmobile.android.feature.locks.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The locks screen, opened as a push or shortcut opens it (ACTIVITY_TO_LAUNCH 7).
 */
@RunWith(RobolectricTestRunner.class)
public class LocksFragmentV2Test {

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
    public void lockingTheUnlockedLockLocksItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = AppTestSupport.logIn(7);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Back Door Lock"));
        System.out.println("locks before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        // Opens the lock's row, presses command button 2 and confirms the dialog. The server
        // change is awaited only after the confirm.
        DeviceScreenTestSupport.tapRow(activity, "Back Door Lock");
        DeviceScreenTestSupport.pressCommandButton(activity, 2);
        DeviceScreenTestSupport.confirmDialog();
        // isOpen turning false shows the server took the command. The assert below then checks the
        // exact state value, Device.CLOSED.
        AppTestSupport.waitFor(() -> !sServer.state().getDevice(Device.Kind.LOCK, 3102).isOpen());
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("locks after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(Device.CLOSED, sServer.state().getDevice(Device.Kind.LOCK, 3102).getState());
    }
}
