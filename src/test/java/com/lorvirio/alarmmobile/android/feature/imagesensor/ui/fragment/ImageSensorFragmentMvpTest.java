package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.webservice.Customer;
import standin.webservice.HistoryEvent;
import standin.webservice.StandInWebService;

/**
 * Images from the menu: the gallery lists the image sensor's pictures (the history's image
 * events, EventFilterType 12); a peek-in now makes the sensor take a picture, which the gallery
 * shows once refreshed. The uploads tab uploads a motion event's images; a picture opened from it
 * can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
// The tests share the server: the gallery's first count is taken before a picture is deleted.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImageSensorFragmentMvpTest {

    /**
     * One server holds the events for all tests, so the events one test adds or deletes are seen
     * by the tests that run after it.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // VIEW_IMAGE_SENSOR_IMAGES, REQUEST_IMAGE_SENSOR_PEEK_IN; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1150, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1310, Customer.READ_WRITE);
        // REQUEST_IMAGE_SENSOR_UPLOAD, DELETE_IMAGE_SENSOR_IMAGES
        sServer.state().getCustomer().getPermissions().put(1149, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1154, Customer.READ_WRITE);
        // Sets every card's value to false and keeps the keys, so a test can later turn a single
        // card back on with put.
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        // Clears the server address property together with stopping the server, so no code that
        // runs later in the JVM reads a server that is gone.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void galleryFilterKeepsTheTimeFrameChosen() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_images));
        // A one-element array lets the lambda store the fragment it finds, because a lambda can
        // only capture effectively final locals.
        ImageSensorGalleryFragment[] gallery = new ImageSensorGalleryFragment[1];
        // pictures() returns -1 while the list is hidden, so waiting for at least 1 also waits for
        // the list to be on screen.
        waitFor(() -> (gallery[0] = CardTestSupport.findFragment(activity, ImageSensorGalleryFragment.class)) != null
                && pictures(gallery[0]) >= 1 && gallery[0].mFilterButton != null && gallery[0].mFilterButton.isVisible());

        AppTestSupport.tap(gallery[0].mFilterButton.getActionView());
        // Runs the main looper so the filter dialog is showing before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.last_seven_days_filter));
        DeviceScreenTestSupport.confirmDialog();
        // Waits for the list, filtered again, to come back with at least one picture before the
        // filter is reopened.
        waitFor(() -> pictures(gallery[0]) >= 1);

        AppTestSupport.tap(gallery[0].mFilterButton.getActionView());
        shadowOf(Looper.getMainLooper()).idle();
        // The reopened dialog must have the seven-day choice checked, which shows that the gallery
        // kept the filter it was given.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.last_seven_days_filter)).isChecked());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void peekInNowAddsAPictureToTheGallery() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_images));
        ImageSensorGalleryFragment[] gallery = new ImageSensorGalleryFragment[1];
        // Needs exactly one picture and a cached camera list, so the peek-in below starts from a
        // known count.
        waitFor(() -> (gallery[0] = CardTestSupport.findFragment(activity, ImageSensorGalleryFragment.class)) != null
                && pictures(gallery[0]) == 1 && gallery[0].mPeekInButton != null
                && activity.getAlarmApplication().getCachedResponse(GetImageSensorCameraListResponse.class) != null);
        // Taken before the peek-in: the new event is expected at index events, and the total at
        // events + 1.
        int events = sServer.state().getEvents().size();

        // The gallery takes the peek-in only once its camera list has come.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || !gallery[0].mPeekInButton.getActionView().performClick());
        // The one sensor is preselected: "Peek In Now", then confirm.
        DeviceScreenTestSupport.confirmDialog();
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> sServer.state().getEvents().size() == events + 1);
        // Refreshes the gallery directly; the wait then requires the list to grow from one picture
        // to two.
        gallery[0].onRefresh();
        waitFor(() -> pictures(gallery[0]) == 2);

        // Index events is the first slot past the earlier count, where the size check above showed
        // the new event arrived.
        assertEquals("Peek-In Image", sServer.state().getEvents().get(events).getDescription());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void uploadingAMotionEventsImagesLeavesItPending() {
        MainActivity activity = openUploadsTab();
        View uploads = uploadsView(activity);
        waitFor(() -> DeviceScreenTestSupport.shownTexts(uploads).contains("Motion Detected"));
        // Taps the motion event's row, and the next line accepts the upload confirmation.
        DeviceScreenTestSupport.tapRow(uploads, "Motion Detected");
        DeviceScreenTestSupport.confirmDialog();

        // The server marks a requested upload by ending the event's comment with
        // has_pending_upload=true.
        waitFor(() -> sServer.state().getEvents().stream().anyMatch(event -> event.getComment().endsWith("has_pending_upload=true")));
        // Looks up the uploads view again on each poll instead of reusing uploads, and waits for
        // the row to turn disabled while its upload is pending.
        waitFor(() -> !uploadRow(uploadsView(activity), "Motion Detected").isEnabled());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void pictureDeletedInItsDetailsLeavesTheUploads() {
        MainActivity activity = openUploadsTab();
        View uploads = uploadsView(activity);
        waitFor(() -> DeviceScreenTestSupport.shownTexts(uploads).contains("Peek-In Image"));
        // Counts the peek-in rows before the delete; the checks below expect exactly one fewer.
        int pictures = pictureRows(uploads);
        DeviceScreenTestSupport.tapRow(uploads, "Peek-In Image");
        waitFor(() -> CardTestSupport.findFragment(activity, ImageSensorDetailsFragmentMvp.class) != null
                && DeviceScreenTestSupport.shows(activity, "Hallway Image Sensor"));
        AppTestSupport.tap(activity.findViewById(R.id.image_details_trash_layout));
        DeviceScreenTestSupport.confirmDialog();

        // All three must hold together: the server lost one peek-in event, the details screen
        // closed, and the uploads screen is back.
        waitFor(() -> sServer.state().getEvents().stream().filter(event -> "Peek-In Image".equals(event.getDescription())).count() == pictures - 1
                && CardTestSupport.findFragment(activity, ImageSensorDetailsFragmentMvp.class) == null
                && CardTestSupport.findFragment(activity, ImageSensorUploadsFragment.class) != null);
        // Refreshes the uploads list directly before counting its rows again.
        CardTestSupport.findFragment(activity, ImageSensorUploadsFragment.class).onRefresh();
        waitFor(() -> pictureRows(uploadsView(activity)) == pictures - 1);
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theDashboardsImageCardPeeksInNow() {
        // The card stays on in the shared server for the tests that run after this one.
        sServer.state().getCustomer().getDashboardCards().put(1, true);
        MainActivity activity = AppTestSupport.logIn();
        CardAnimatedImageImageSensorFragment[] card = new CardAnimatedImageImageSensorFragment[1];
        // The peek-in button takes taps once the sensor's uploads left have come.
        waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardAnimatedImageImageSensorFragment.class)) != null
                && card[0].requireView().findViewById(R.id.card_image_sensor_peek_in_button).isShown()
                && card[0].requireView().findViewById(R.id.card_image_sensor_peek_in_button).isEnabled());
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(card[0].requireView()));
        // Counted before the tap, so the single new event is found at index events.
        int events = sServer.state().getEvents().size();

        AppTestSupport.tap(card[0].requireView().findViewById(R.id.card_image_sensor_peek_in_button));
        DeviceScreenTestSupport.confirmDialog();
        DeviceScreenTestSupport.confirmDialog();

        waitFor(() -> sServer.state().getEvents().size() == events + 1);
        assertEquals("Peek-In Image", sServer.state().getEvents().get(events).getDescription());
        AppTestSupport.idleUntilRequestsFinish();
    }

    @Test
    public void theDashboardsImageCardShowsThePictureThatCameAfterNone() {
        sServer.state().getCustomer().getDashboardCards().put(1, true);
        // The system has no pictures yet (the card says so), then takes one.
        List<HistoryEvent> pictures = new ArrayList<>();
        // add always returns true, so each peek-in event is both removed from the server and kept
        // in pictures; because && short-circuits, other events are neither removed nor kept.
        sServer.state().getEvents().removeIf(event -> "Peek-In Image".equals(event.getDescription()) && pictures.add(event));
        try {
            MainActivity activity = AppTestSupport.logIn();
            CardAnimatedImageImageSensorFragment[] card = new CardAnimatedImageImageSensorFragment[1];
            waitFor(() -> (card[0] = CardTestSupport.findFragment(activity, CardAnimatedImageImageSensorFragment.class)) != null
                    && card[0].requireView().findViewById(R.id.card_image_sensor_no_recent_uploads).isShown());
            // The events are put back and the list is cleared, so the finally block does not add
            // them a second time.
            sServer.state().getEvents().addAll(pictures);
            pictures.clear();

            // Refreshing the dashboard makes the card fetch again and find the restored pictures.
            CardTestSupport.findFragment(activity, DashboardFragment.class).onRefresh();

            waitFor(() -> card[0].requireView().findViewById(R.id.card_image_sensor_image_section).isShown()
                    && card[0].requireView().findViewById(R.id.card_image_sensor_timestamp).isShown()
                    && !card[0].requireView().findViewById(R.id.card_image_sensor_no_recent_uploads).isShown());
            AppTestSupport.idleUntilRequestsFinish();
        } finally {
            // Restores whatever is still held: all the pictures if the test failed before they
            // were put back, and nothing once the list was cleared.
            sServer.state().getEvents().addAll(pictures);
        }
    }

    /**
     * Opens the images screen from the menu and waits for both the uploads fragment and the tab
     * layout. It then selects the tab at index 1 and runs the main looper so the switch has
     * settled before the caller reads it.
     */
    private static MainActivity openUploadsTab() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_images));
        waitFor(() -> CardTestSupport.findFragment(activity, ImageSensorUploadsFragment.class) != null
                && activity.findViewById(R.id.sliding_tab_layout) != null);
        ((TabLayout) activity.findViewById(R.id.sliding_tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Scans only the rows the RecyclerView currently holds as children, matching on the
     * description text. It throws an AssertionError naming the description when no row matches.
     */
    private static View uploadRow(View uploads, String description) {
        ViewGroup list = uploads.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.upload_event_description);
            if (text != null && description.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No upload row shows " + description);
    }

    private static int pictureRows(View uploads) {
        // Counts the texts on screen that equal "Peek-In Image", so a row counts once for each
        // time that text appears in it.
        return Collections.frequency(DeviceScreenTestSupport.shownTexts(uploads), "Peek-In Image");
    }

    private static View uploadsView(MainActivity activity) {
        return CardTestSupport.findFragment(activity, ImageSensorUploadsFragment.class).requireView();
    }

    private static int pictures(ImageSensorGalleryFragment gallery) {
        RecyclerView list = gallery.requireView().findViewById(R.id.recycler_view);
        // Returns -1 while the list is hidden, so a wait for any count also waits for the list to
        // be on screen.
        return list.isShown() ? list.getAdapter().getItemCount() : -1;
    }
}
