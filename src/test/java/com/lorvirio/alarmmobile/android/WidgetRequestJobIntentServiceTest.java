package com.lorvirio.alarmmobile.android;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.Partition;
import standin.webservice.StandInState;
import standin.webservice.StandInWebService;

/**
 * The scene widget: placed on the home screen, it is set up with a scene of the system, shows
 * that scene, and a tap on it runs the scene; once the user logs out it leads to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRequestJobIntentServiceTest {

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
    public void aWidgetSetUpWithASceneRunsItWhenTapped() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int widgetId = placeWidgetWith("Good Night");

        // A tap on the widget broadcasts its execute intent, which the receiver queues for the service.
        AppTestSupport.tap(onHomeScreen(shadowOf(widgets).getViewFor(widgetId)));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent tap = broadcasts.get(broadcasts.size() - 1);
        assertEquals(WidgetRequestServiceReceiver.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildService(WidgetRequestJobIntentService.class).create().get().onHandleWork(tap);

        StandInState state = sServer.state();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return state.getPartition(1).getArmingState() == Partition.ARMED_STAY
                    && state.getDevice(Device.Kind.LOCK, 3101).getState() == Device.CLOSED;
        });
        // the scene's commands are polled to their end before the test ends
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void loggingOutTurnsTheWidgetIntoALinkToTheLogin() {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = placeWidgetWith("Welcome Home");

        app.clearSession();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals(sServer.state().getCustomer().getSystemName(), text.getText().toString());
        AppTestSupport.tap(onHomeScreen(shadowOf(widgets).getViewFor(widgetId)));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The widget's view as the home screen shows it, in a window (here a plain activity's).
     */
    private static View onHomeScreen(View widget) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(widget.getRootView());
        shadowOf(Looper.getMainLooper()).idle();
        return widget;
    }

    /**
     * Signs in, places a scene widget on the home screen and sets it up with the scene as the
     * launcher does (the provider's configure activity); returns the widget's id.
     */
    private static int placeWidgetWith(String sceneName) {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // MANAGE_WIDGETS
        sServer.state().getCustomer().getPermissions().put(1375, Customer.READ_WRITE);
        StandInSession.signIn(app);
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();
        waitFor(() -> DeviceScreenTestSupport.shows(activity, sceneName));
        DeviceScreenTestSupport.tapRow(activity, sceneName);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TextView name = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_text);
        assertEquals(sceneName, name.getText().toString());
        return widgetId;
    }
}
