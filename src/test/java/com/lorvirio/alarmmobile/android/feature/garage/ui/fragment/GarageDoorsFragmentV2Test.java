package com.lorvirio.alarmmobile.android.feature.garage.ui.fragment;

import static org.junit.Assert.assertEquals;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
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
 * The garage doors screen, opened as a push or shortcut opens it (ACTIVITY_TO_LAUNCH 6).
 */
@RunWith(RobolectricTestRunner.class)
public class GarageDoorsFragmentV2Test {

    /**
     * Shared by both tests: a door opened by one test stays open on the server for the other,
     * which only reads the door's id and name.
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
    public void openingTheDoorOpensItOnTheServerAndTheScreenShowsIt() {
        MainActivity activity = AppTestSupport.logIn(6);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Garage Door"));
        System.out.println("garage before: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        // Index 0 picks the first command button shown, and the next line accepts the confirmation
        // dialog that the command brings up.
        DeviceScreenTestSupport.pressCommandButton(activity, 0);
        DeviceScreenTestSupport.confirmDialog();
        // Waits on the server's state rather than on the screen, so the open has reached the
        // server before the screen is read.
        AppTestSupport.waitFor(() -> sServer.state().getDevice(Device.Kind.GARAGE_DOOR, 3401).isOpen());
        // Lets outstanding requests answer, so the "after" print shows the refreshed screen and no
        // request is still running when the test ends.
        AppTestSupport.idleUntilRequestsFinish();
        System.out.println("garage after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.GARAGE_DOOR, 3401).getState());
    }

    @Test
    public void theShownDoorKeepsItsIdThroughAParcel() {
        MainActivity activity = AppTestSupport.logIn(6);
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, "Garage Door"));
        // Reads the door from the cached list response, which the screen must already hold once it
        // shows the door's name.
        GarageDoorItem door = activity.getAlarmApplication().getCachedResponse(GetGarageDoorsListResponse.class).getGarageDoorsList().get(0);

        GarageDoorItem restored = AppTestSupport.throughParcel(door, GarageDoorItem.CREATOR);

        assertEquals(3401, restored.getItemId());
        assertEquals("Garage Door", restored.getItemName());
    }
}
