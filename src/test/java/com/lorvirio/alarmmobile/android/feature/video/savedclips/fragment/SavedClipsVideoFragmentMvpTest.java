package com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The video screen (ACTIVITY_TO_LAUNCH 13) opens on its saved clips tab, which lists the clips the
 * server keeps for the system's cameras, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedClipsVideoFragmentMvpTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void clipsTabListsTheCamerasClips() {
        List<String> expected = new ArrayList<>();
        for (Device camera : sServer.state().getDevices(Device.Kind.CAMERA)) {
            expected.add(0, camera.getName());
        }
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);

        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            View clipsTab = clipsTabView(activity);
            if (clipsTab != null) {
                collectTexts(clipsTab, R.id.video_saved_clip_camera_name, shown);
            }
            return shown.size() >= expected.size();
        });

        assertEquals(expected, shown);
    }

    static View clipsTabView(MainActivity activity) {
        for (Fragment screen : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : screen.getChildFragmentManager().getFragments()) {
                if (tab instanceof SavedClipsVideoFragmentMvp) {
                    return tab.getView();
                }
            }
        }
        return null;
    }

    static void collectTexts(View view, int id, List<String> texts) {
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), id, texts);
            }
        }
    }
}
