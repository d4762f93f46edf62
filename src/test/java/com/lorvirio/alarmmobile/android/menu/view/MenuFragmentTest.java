package com.lorvirio.alarmmobile.android.menu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.StandInWebService;

/**
 * Side menu rows that open no feature screen: the app tour and what's new.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuFragmentTest {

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
    public void appTourRowOpensTheTourOnItsFirstPage() {
        MainActivity main = AppTestSupport.logIn();

        CardTestSupport.openFromMenu(main, main.getString(R.string.menu_app_tour));

        // The menu tap may start other activities too, so started intents are taken one by one
        // until the tour's appears; that intent then builds the TourActivity.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!TourActivity.class.getName().equals(started.getComponent().getClassName()));
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, started).setup().get();
        assertTrue(DeviceScreenTestSupport.shows(tour, "Security at your fingertips"));

        // One dot per page; paging on moves the selected dot.
        ((ViewPager) tour.findViewById(R.id.tour_pager)).setCurrentItem(1);
        // Idling the main looper lets any work the page change posted run before the dots are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = tour.findViewById(R.id.tour_page_indicator_layout);
        // Three dots mean three pages; index 1 is the second page, so the second dot must carry
        // the selected drawable.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.page_circle_tutorial_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void whatsNewRowShowsTheNewFeatures() {
        MainActivity main = AppTestSupport.logIn();

        CardTestSupport.openFromMenu(main, main.getString(R.string.menu_whats_new));
        shadowOf(Looper.getMainLooper()).idle();

        // The what's new list is the latest dialog, and it must both be showing and contain the
        // bug-fixes entry's title.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(DeviceScreenTestSupport.shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.whats_new_dialog_entry_title_bug_fixes)));
        AppTestSupport.idleUntilRequestsFinish();
    }
}
