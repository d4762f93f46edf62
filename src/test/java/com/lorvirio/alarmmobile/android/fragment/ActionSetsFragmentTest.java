package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.AlarmDraggableItemAdapter;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The scenes screen the menu opens; the stand-in's "Welcome Home" scene unlocks the front door.
 * The screen is tall enough for the menu to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActionSetsFragmentTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void runningAScenePutsItsDevicesInItsStatesOnTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Welcome Home"));
        System.out.println("P4 scenes list: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        DeviceScreenTestSupport.tapRow(activity, "Welcome Home");
        waitFor(() -> CardTestSupport.findFragment(activity, SingleActionSetFragment.class) != null);
        System.out.println("P4 scene: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));
        activity.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> sServer.state().getDevice(Device.Kind.LOCK, 3101).isOpen());
        waitFor(() -> CardTestSupport.findFragment(activity, SingleActionSetFragment.class) == null);
        System.out.println("P4 scenes after: " + DeviceScreenTestSupport.shownTexts(activity.getWindow().getDecorView()));

        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.LOCK, 3101).getState());
        assertEquals(Device.OPEN, sServer.state().getDevice(Device.Kind.LIGHT, 3201).getState());
    }

    @Test
    public void renamingASceneOnItsEditScreenRenamesItOnTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Good Night"));
        DeviceScreenTestSupport.tapRow(activity, "Good Night");
        waitFor(() -> CardTestSupport.findFragment(activity, SingleActionSetFragment.class) != null);

        // Edit, then save: the toolbar items the screens add (Menu.FIRST on the edit screen).
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(1) != null);
        toolbar.getMenu().findItem(1).getActionView().performClick();
        waitFor(() -> CardTestSupport.findFragment(activity, CreateActionSetFragment.class) != null && toolbar.getMenu().findItem(Menu.FIRST) != null
                && activity.getString(R.string.save).equals(String.valueOf(toolbar.getMenu().findItem(Menu.FIRST).getTitle())));
        ((EditText) CardTestSupport.findFragment(activity, CreateActionSetFragment.class).requireView().findViewById(R.id.edit_action_name)).setText("Lights Out");
        toolbar.getMenu().findItem(Menu.FIRST).getActionView().performClick();
        waitFor(() -> sServer.state().getScenes().stream().anyMatch(scene -> scene.getName().equals("Lights Out")));
        AppTestSupport.idleUntilRequestsFinish();

        assertEquals(1, sServer.state().getScenes().stream().filter(scene -> scene.getName().equals("Lights Out")).count());
        assertFalse(sServer.state().getScenes().stream().anyMatch(scene -> scene.getName().equals("Good Night")));
    }

    @Test
    public void movingTheSecondSceneAboveTheFirstAndPressingDoneReordersThemOnTheServer() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.action_set_title));
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "Welcome Home"));
        String first = sServer.state().getScenes().get(0).getName();
        String second = sServer.state().getScenes().get(1).getName();

        // Reorder (toolbar item 1); the drop of a drag moves the row through the adapter's onMoveItem; then Done (item 2).
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(1) != null);
        toolbar.getMenu().findItem(1).getActionView().performClick();
        ActionSetsFragment screen = CardTestSupport.findFragment(activity, ActionSetsFragment.class);
        RecyclerView list = CardTestSupport.findView(screen.requireView(), RecyclerView.class);
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), AlarmDraggableItemAdapter.class).onMoveItem(1, 0);
        toolbar.getMenu().findItem(2).getActionView().performClick();
        waitFor(() -> sServer.state().getScenes().get(0).getName().equals(second));
        AppTestSupport.idleUntilRequestsFinish();

        screen.onRefresh();
        AppTestSupport.idleUntilRequestsFinish();
        List<String> shown = DeviceScreenTestSupport.shownTexts(list);
        assertEquals(first, sServer.state().getScenes().get(1).getName());
        assertTrue(shown.indexOf(second) >= 0 && shown.indexOf(second) < shown.indexOf(first));
    }
}
