/*
 * The first test builds its expected names from the server's camera devices in order. It then
 * re-walks the live tab's view tree on every poll, collecting the text of each shown camera name
 * overlay, and compares the two lists. The second test grants a permission, waits for three tabs,
 * selects the third and waits for the recorder fragment's play glyph. liveTabView and
 * collectCameraNames only read the current view hierarchy, so they are called afresh on each poll.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.svr.SVRVideoFragment;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.webservice.Customer;
import standin.webservice.Device;
import standin.webservice.StandInWebService;

/**
 * The video screen's live tab, opened from the app's start (login, then the video screen's
 * ACTIVITY_TO_LAUNCH code 13) against the stand-in web service.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMultipleCamerasFragmentTest {

    /**
     * One server for the class, so the permission that the recorder test grants stays in its state
     * for any test that runs after it.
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
    public void liveTabListsTheSystemsCameras() {
        List<String> expected = new ArrayList<>();
        // The expected list keeps the server's device order, so assertEquals also checks that the
        // tab lists the cameras in that order.
        for (Device camera : sServer.state().getDevices(Device.Kind.CAMERA)) {
            expected.add(camera.getName());
        }
        MainActivity mainActivity = AppTestSupport.logIn(13);

        List<String> shown = new ArrayList<>();
        AppTestSupport.waitFor(() -> {
            // Cleared on every poll, so names from an earlier pass through the tree are not
            // counted twice.
            shown.clear();
            View liveTab = liveTabView(mainActivity);
            if (liveTab != null) {
                collectCameraNames(liveTab, shown);
            }
            // The wait stops at >= rather than ==, so extra overlays end the wait and then fail
            // assertEquals instead of timing out.
            return shown.size() >= expected.size();
        });

        assertEquals(expected, shown);
    }

    @Test
    public void recorderTabListsTheRecordersCameras() {
        // VIEW_CLIPS_FROM_NVR
        sServer.state().getCustomer().getPermissions().put(1243, Customer.READ_WRITE);
        MainActivity mainActivity = AppTestSupport.logIn(13);
        TabLayout tabs = mainActivity.findViewById(R.id.sliding_tab_layout);
        // Index 2 is selected only once three tabs exist, because getTabAt returns null for an
        // index out of range.
        AppTestSupport.waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();

        // the recorder's first camera is ready to play (with no recorder the tab shows a message)
        SVRVideoFragment[] tab = new SVRVideoFragment[1];
        AppTestSupport.waitFor(() -> (tab[0] = CardTestSupport.findFragment(mainActivity, SVRVideoFragment.class)) != null
                && AppTestSupport.isShown(tab[0].requireView().findViewById(R.id.svr_camera_start_glyph)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Looks one level down, through the child fragments of each top-level fragment. It returns
     * null until the live tab fragment and its view exist, and the caller treats that as not shown
     * yet.
     */
    private static View liveTabView(MainActivity mainActivity) {
        for (Fragment screen : mainActivity.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : screen.getChildFragmentManager().getFragments()) {
                if (tab instanceof LiveMultipleCamerasFragment) {
                    return tab.getView();
                }
            }
        }
        return null;
    }

    private static void collectCameraNames(View view, List<String> names) {
        // Overlays that exist but aren't shown are skipped, so only names the user can see are
        // counted.
        if (view.getId() == R.id.feature_camera_name_overlay && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        // Depth-first, with children in index order, so the names are collected in the order of
        // the layout.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectCameraNames(group.getChildAt(i), names);
            }
        }
    }
}
