package com.lorvirio.alarmmobile.android;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.WidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.Scene;
import standin.webservice.StandInWebService;

/**
 * A scene widget on the home screen follows its scene: renamed or deleted on the scene's edit
 * screen, the scene's broadcast reaches SceneChangeReceiver and the widget shows the change; after
 * a logout it shows the system's name, and the next login's broadcast shows its scene again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SceneWidgetRefreshTest {

    /**
     * Its state lives across the tests of the class, so a scene renamed or deleted in one test
     * stays that way for the rest.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // MANAGE_WIDGETS
        sServer.state().getCustomer().getPermissions().put(1375, Customer.READ_WRITE);
        // Maps every card entry's value to false and keeps the keys, so every dashboard card is
        // hidden.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // System properties are JVM-wide, so the server url property is removed before the server
        // stops, and a later test class does not read this run's value.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void renamingTheSceneRenamesItsWidget() {
        // Placing comes first because it signs in and binds the widget to the scene's current
        // name, which the edit screen then changes.
        int widgetId = placeWidgetWith("Welcome Home");
        MainActivity activity = CardTestSupport.openSceneEditScreen("Welcome Home");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        ((EditText) activity.findViewById(R.id.edit_action_name)).setText("Home Again");
        // The first toolbar item's action view is tapped after the name is edited. The result
        // reaches the widget later, so the new text is polled for rather than asserted at once.
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST).getActionView());

        // waitFor repeats the check until it holds, and widgetText looks the view up afresh from
        // the shadow manager on each pass.
        waitFor(() -> "Home Again".equals(widgetText(widgetId)));
        // Lets the requests that are still running finish, so none of them outlives this test.
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void deletingTheSceneMarksItsWidget() {
        int widgetId = placeWidgetWith("Good Night");
        MainActivity activity = CardTestSupport.openSceneEditScreen("Good Night");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // The second menu item (Menu.FIRST + 1) brings up a confirmation dialog, which must be
        // confirmed before the widget can turn to the scene_deleted text.
        AppTestSupport.tap(toolbar.getMenu().findItem(Menu.FIRST + 1).getActionView());
        DeviceScreenTestSupport.confirmDialog();

        waitFor(() -> activity.getString(R.string.scene_deleted).equals(widgetText(widgetId)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void twoWidgetsOfOneSceneBothFollowItsRenameAndDeletion() {
        // Adds a scene under the server's next id, so the test does not rest on names that other
        // tests rename or delete.
        sServer.state().addScene(new Scene(sServer.state().nextSceneId(), "Dinner Time"));
        int firstWidgetId = placeWidgetWith("Dinner Time");
        // Two widgets are bound to one scene, so each wait below must see both of them change.
        int secondWidgetId = placeWidgetWith("Dinner Time");
        MainActivity activity = CardTestSupport.openSceneEditScreen("Dinner Time");
        ((EditText) activity.findViewById(R.id.edit_action_name)).setText("Supper Time");
        AppTestSupport.tap(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(Menu.FIRST).getActionView());
        waitFor(() -> "Supper Time".equals(widgetText(firstWidgetId)) && "Supper Time".equals(widgetText(secondWidgetId)));
        AppTestSupport.idleUntilRequestsFinish();

        // Opens the edit screen again by the new name, which is only found if the rename reached
        // the scene list.
        activity = CardTestSupport.openSceneEditScreen("Supper Time");
        AppTestSupport.tap(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(Menu.FIRST + 1).getActionView());
        DeviceScreenTestSupport.confirmDialog();

        // Read once, outside the lambda, so every poll compares both widgets with the same string.
        String deleted = activity.getString(R.string.scene_deleted);
        waitFor(() -> deleted.equals(widgetText(firstWidgetId)) && deleted.equals(widgetText(secondWidgetId)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void loggingInAgainShowsTheWidgetsSceneAgain() {
        sServer.state().addScene(new Scene(sServer.state().nextSceneId(), "Movie Night"));
        int widgetId = placeWidgetWith("Movie Night");
        MainActivity activity = AppTestSupport.logIn();
        // Logs out through the side menu and confirms; the widget must then show the customer's
        // system name in place of the scene.
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_logout));
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> sServer.state().getCustomer().getSystemName().equals(widgetText(widgetId)));

        // Only a login happens between the two waits, so the scene name must come back without the
        // widget being set up again.
        AppTestSupport.logIn();

        waitFor(() -> "Movie Night".equals(widgetText(widgetId)));
    }

    /**
     * Gets the widget's current view from Robolectric's shadow AppWidgetManager and returns the
     * text of its widget_text view.
     */
    private static String widgetText(int widgetId) {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        return ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString();
    }

    /**
     * Places a scene widget and sets it up with the scene as the launcher does; returns its id.
     */
    private static int placeWidgetWith(String sceneName) {
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        // Signs in before the configure activity starts; that activity then has to list the scene,
        // which the wait below checks.
        StandInSession.signIn(app);
        // The shadow manager creates the widget with WidgetProvider and the 1x1 layout and hands
        // back the new widget id.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_icon_1x1);
        // The configure intent carries the widget id in the same extra the launcher uses.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigureActivity activity = Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();
        // The scene rows appear only after loading, and a tap made before then would not find the
        // row.
        waitFor(() -> DeviceScreenTestSupport.shows(activity, sceneName));
        DeviceScreenTestSupport.tapRow(activity, sceneName);
        // Asserted with no wait, so the widget must already show the scene by the time tapRow
        // returns.
        assertEquals(sceneName, widgetText(widgetId));
        return widgetId;
    }
}
