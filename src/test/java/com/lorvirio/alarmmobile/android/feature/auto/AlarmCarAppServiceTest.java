/*
 * Runs the car app service in Robolectric, binds it with the action a car host uses, and drives
 * its screens by calling the templates' click listeners directly. Before each bind, the phone's
 * stored seamless login token is set from the server, so the car's login screen can log in without
 * a password. Rows on the device screen are found by their titles. Tapping a row sends its
 * device's command, and the result is read from the server's partition and device state. Each bind
 * sets up a new service, except where a test reuses one instance to see what it keeps between
 * sessions.
 */
package com.lorvirio.alarmmobile.android.feature.auto;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Row;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auto.screen.AlarmCarDeviceScreen;
import com.lorvirio.alarmmobile.android.feature.auto.screen.AlarmCarLoginScreen;
import com.lorvirio.alarmmobile.android.feature.auto.screen.ExcludedDevicesMessageScreen;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.webservice.Device;
import standin.webservice.Partition;
import standin.webservice.StandInState;
import standin.webservice.StandInWebService;

/**
 * The Android Auto car app, bound the way a car host binds it. The phone logged in earlier and
 * keeps the seamless login token: the car logs in with it and shows the security system, locks
 * and garage doors; a row sends the command that turns the device to its other state. An account
 * that asks for a two-factor code can't be logged in from the car.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCarAppServiceTest {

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
    public void carLogsInWithThePhonesTokenAndShowsTheDevices() {
        ScreenManager screens = bindCarApp();
        assertTrue(screens.getTop() instanceof AlarmCarLoginScreen);

        ((MessageTemplate) screens.getTop().onGetTemplate()).getActions().get(0).getOnClickListener().onClick();

        AppTestSupport.waitFor(() -> screens.getTop() instanceof AlarmCarDeviceScreen);
        assertTrue(titles(screens.getTop()).containsAll(Arrays.asList("House", "Front Door Lock", "Garage Door")));
    }

    @Test
    public void carArmsTheSystemUnlocksTheDoorAndOpensTheGarage() {
        ScreenManager screens = bindCarApp();
        ((AlarmCarLoginScreen) screens.getTop()).logIn();
        AppTestSupport.waitFor(() -> screens.getTop() instanceof AlarmCarDeviceScreen);
        StandInState state = sServer.state();

        // Each row turns its device to its other state, so from the server's starting state the
        // house arms stay, the front door lock opens and the garage door opens.
        select(screens.getTop(), "House");
        select(screens.getTop(), "Front Door Lock");
        select(screens.getTop(), "Garage Door");

        AppTestSupport.waitFor(() -> state.getPartition(1).getArmingState() == Partition.ARMED_STAY
                && state.getDevice(Device.Kind.LOCK, 3101).getState() == Device.OPEN
                && state.getDevice(Device.Kind.GARAGE_DOOR, 3401).getState() == Device.OPEN);
        // The app's poll confirms the arming; the test ends only once the app is done with its commands.
        String armed = RuntimeEnvironment.getApplication().getString(R.string.arming_confirmation_message_armed_stay);
        AppTestSupport.waitFor(() -> armed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void aLaterSessionTellsOnceAboutTheDevicesTheCarLeavesOut() {
        // One service instance is bound three times, so the later binds see what it kept from the
        // first session.
        AlarmCarAppService service = Robolectric.setupService(AlarmCarAppService.class);
        ScreenManager screens = bind(service);
        ((AlarmCarLoginScreen) screens.getTop()).logIn();
        AppTestSupport.waitFor(() -> screens.getTop() instanceof AlarmCarDeviceScreen);
        service.onUnbind(carHost());

        ScreenManager second = bind(service);
        // The second session opens on the message about devices left out, and its first action
        // leads on to the device list.
        assertTrue(second.getTop() instanceof ExcludedDevicesMessageScreen);
        ((MessageTemplate) second.getTop().onGetTemplate()).getActions().get(0).getOnClickListener().onClick();
        assertTrue(second.getTop() instanceof AlarmCarDeviceScreen);
        service.onUnbind(carHost());

        // A third session goes straight to the devices, so the message is shown only once.
        assertTrue(bind(service).getTop() instanceof AlarmCarDeviceScreen);
    }

    @Test
    public void anAccountAskingForATwoFactorCodeEndsTheCarSessionWithAMessage() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        sServer.state().getCustomer().setTwoFactorRequired(true);
        try {
            ScreenManager screens = bindCarApp();
            ((AlarmCarLoginScreen) screens.getTop()).logIn();

            // The car has no way to take the code: the session is cleared and the car asks to log in again.
            AppTestSupport.waitFor(() -> app.getSessionInfoAdapter().getSeamlessLoginToken() == null);
            assertTrue(screens.getTop() instanceof AlarmCarLoginScreen);
            String retry = app.getString(R.string.generic_unexpected_error_retry_login);
            // The car's message is read from Robolectric's log under its tag and matched by
            // prefix, so any text after the retry string doesn't matter.
            assertTrue(ShadowLog.getLogsForTag("CarToast").stream().anyMatch(log -> log.msg.startsWith(retry)));
        } finally {
            sServer.state().getCustomer().setTwoFactorRequired(false);
        }
    }

    private static ScreenManager bindCarApp() {
        return bind(Robolectric.setupService(AlarmCarAppService.class));
    }

    private static ScreenManager bind(AlarmCarAppService service) {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // The token comes from the server's customer at each bind, so a token cleared by an
        // earlier test is put back before the car logs in.
        app.getSessionInfoAdapter().setSeamlessLoginToken(sServer.state().getCustomer().getSeamlessLoginToken());
        service.onBind(carHost());
        return service.getCurrentSession().getCarContext().getCarService(ScreenManager.class);
    }

    /** The intent a car host binds the service with. */
    private static Intent carHost() {
        return new Intent("androidx.car.app.CarAppService");
    }

    /**
     * Casts the screen's template to a ListTemplate, so this fails with a ClassCastException on a
     * screen that shows a message instead.
     */
    private static java.util.List<String> titles(Screen screen) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (Row row : ((ListTemplate) screen.onGetTemplate()).getSingleList().getItems()) {
            titles.add(String.valueOf(row.getTitle()));
        }
        return titles;
    }

    private static void select(Screen screen, String title) {
        for (Row row : ((ListTemplate) screen.onGetTemplate()).getSingleList().getItems()) {
            if (title.contentEquals(row.getTitle())) {
                row.getOnClickListener().onClick();
                return;
            }
        }
        // Thrown when no row has the title, so a missing device fails at once rather than in a
        // later wait.
        throw new AssertionError("No row " + title);
    }
}
