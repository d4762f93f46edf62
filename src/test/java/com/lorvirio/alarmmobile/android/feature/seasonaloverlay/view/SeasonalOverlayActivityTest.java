/*
 * Opens a camera screen with StandInSession.openScreen(…, 13) and starts the live video.
 * Robolectric draws nothing, so the test gives the found TextureView a SurfaceTexture and calls
 * onSurfaceTextureAvailable itself. It then taps the seasonal button and captures the
 * SeasonalOverlayActivity intent that tap starts, and builds the overlay activity from it. The
 * stamp list is awaited at six items before the first stamp is tapped and the download menu item
 * is clicked. Permission 1425 is set to read-write on the server's customer before the screen
 * opens, and write-storage permission is granted before the save.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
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

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The seasonal photo overlay from a live camera: its button fetches the camera's frame and the
 * stamps from the server and opens the image blender on them; a stamp placed on the frame is saved
 * with the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonalOverlayActivityTest {

    /**
     * Shared by the class's tests; started in startServer and stopped in stopServer.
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
    public void theCamerasOverlayButtonOpensTheBlenderAndTheStampedPhotoIsSaved() {
        // SEASONAL_OVERLAY
        sServer.state().getCustomer().getPermissions().put(1425, Customer.READ_WRITE);
        MainActivity main = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 13);
        waitFor(() -> AppTestSupport.isShown(main.findViewById(R.id.live_video_restart_glyph)));
        ((TabLayout) main.findViewById(R.id.sliding_tab_layout)).getTabAt(0).select();
        // The TextureView is looked for only after this tap starts the live video.
        AppTestSupport.tap(main.findViewById(R.id.live_video_restart_glyph));
        // A one-element array lets the lambda store the found view; a lambda cannot assign to a
        // local variable itself.
        TextureView[] video = new TextureView[1];
        waitFor(() -> (video[0] = find(main.getWindow().getDecorView())) != null);
        // Attaches the texture and fires the listener with the view's current size, as a rendered
        // view would once its surface exists.
        SurfaceTexture surface = new SurfaceTexture(0);
        video[0].setSurfaceTexture(surface);
        video[0].getSurfaceTextureListener().onSurfaceTextureAvailable(surface, video[0].getWidth(), video[0].getHeight());

        // Waits for both buttons, so the seasonal button is tapped only once it is shown.
        waitFor(() -> AppTestSupport.isShown(main.findViewById(R.id.video_camera_record_now_button))
                && AppTestSupport.isShown(main.findViewById(R.id.video_camera_seasonal_button)));
        AppTestSupport.tap(main.findViewById(R.id.video_camera_seasonal_button));
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll checks the next
        // started intent until one names SeasonalOverlayActivity.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && SeasonalOverlayActivity.class.getName().equals(started[0].getComponent().getClassName()));
        // Lets the requests made by the button finish before the overlay activity is built from
        // the captured intent.
        AppTestSupport.idleUntilRequestsFinish();

        // Robolectric does not launch the started activity, so it is built and set up from the
        // captured intent.
        SeasonalOverlayActivity overlay = Robolectric.buildActivity(SeasonalOverlayActivity.class, started[0]).setup().get();
        RecyclerView stamps = overlay.findViewById(R.id.overlay_images);
        // Waits for six stamps and a bound first holder whose image has a click listener, so the
        // tap below reaches a live item.
        waitFor(() -> stamps.getAdapter() != null && stamps.getAdapter().getItemCount() == 6
                && stamps.findViewHolderForAdapterPosition(0) != null
                && stamps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_image_view).hasOnClickListeners());
        assertTrue(DeviceScreenTestSupport.shows(overlay, "Pick a stamp, then drag and pinch it into place."));

        // Place the first stamp on the frame and save the photo.
        AppTestSupport.tap(stamps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_image_view));
        // Granted before the menu click so the save has the permission when it runs.
        shadowOf(overlay.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(overlay).clickMenuItem(R.id.menu_download);
        // The image_download string appearing on the overlay is the sign that the save was
        // handled.
        waitFor(() -> DeviceScreenTestSupport.shows(overlay, overlay.getString(R.string.image_download)));
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Depth-first search for the first shown TextureView. It returns null while none is shown,
     * which keeps the waitFor above polling.
     */
    private static TextureView find(View view) {
        // isShown also requires every ancestor to be visible, so texture views inside hidden
        // parents are skipped.
        if (view instanceof TextureView && view.isShown()) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
