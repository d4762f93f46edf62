package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Images from the menu: the gallery lists the image sensor's pictures (the history's image
 * events, EventFilterType 12); a peek-in now makes the sensor take a picture, which the gallery
 * shows once refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSensorFragmentMvpTest {

    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
        // VIEW_IMAGE_SENSOR_IMAGES, REQUEST_IMAGE_SENSOR_PEEK_IN; the default dashboard cards off.
        sServer.state().getCustomer().getPermissions().put(1150, Customer.READ_WRITE);
        sServer.state().getCustomer().getPermissions().put(1310, Customer.READ_WRITE);
        sServer.state().getCustomer().getDashboardCards().replaceAll((card, shown) -> false);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void peekInNowAddsAPictureToTheGallery() {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        CardTestSupport.openFromMenu(activity, activity.getString(R.string.menu_images));
        ImageSensorGalleryFragment[] gallery = new ImageSensorGalleryFragment[1];
        waitFor(() -> (gallery[0] = CardTestSupport.findFragment(activity, ImageSensorGalleryFragment.class)) != null
                && pictures(gallery[0]) == 1 && gallery[0].mPeekInButton != null
                && activity.getAlarmApplication().getCachedResponse(GetImageSensorCameraListResponse.class) != null);
        int events = sServer.state().getEvents().size();

        // The gallery takes the peek-in only once its camera list has come.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || !gallery[0].mPeekInButton.getActionView().performClick());
        // The one sensor is preselected: "Peek In Now", then confirm.
        DeviceScreenTestSupport.confirmDialog();
        DeviceScreenTestSupport.confirmDialog();
        waitFor(() -> sServer.state().getEvents().size() == events + 1);
        gallery[0].onRefresh();
        waitFor(() -> pictures(gallery[0]) == 2);

        assertEquals("Peek-In Image", sServer.state().getEvents().get(events).getDescription());
        AppTestSupport.idleUntilRequestsFinish();
    }

    private static int pictures(ImageSensorGalleryFragment gallery) {
        RecyclerView list = gallery.requireView().findViewById(R.id.recycler_view);
        return list.isShown() ? list.getAdapter().getItemCount() : -1;
    }
}
