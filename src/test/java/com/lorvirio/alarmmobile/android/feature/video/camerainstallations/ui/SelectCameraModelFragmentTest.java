package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * Adding a doorbell (ACTIVITY_TO_LAUNCH 16): with no uninstalled camera on the network, the wizard
 * opens on the choice of the doorbell models the account may install.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCameraModelFragmentTest {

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
    public void doorbellWizardOffersTheDoorbellModels() {
        // USE_DOORBELL_CAMERA
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 16);

        waitFor(() -> DeviceScreenTestSupport.shows(activity, "ADC-VDB105"));
        assertFalse(DeviceScreenTestSupport.shows(activity, "ADC-V523"));
    }

    @Test
    public void aTapOnTheMacFieldsBarcodeGlyphOpensTheScanner() {
        // USE_DOORBELL_CAMERA
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        MainActivity activity = AppTestSupport.logIn(16);
        waitFor(() -> DeviceScreenTestSupport.shows(activity, "ADC-VDB105"));
        EditText mac = activity.findViewById(R.id.enter_mac_address_text);
        assertTrue(mac.isShown());
        assertEquals(Collections.emptyList(), DeviceScreenTestSupport.textsMadeFromNames(activity.getWindow().getDecorView()));

        // A tap in the text edits it; a tap on the glyph at the field's end scans a barcode.
        shadowOf(activity).clearNextStartedActivities();
        mac.dispatchTouchEvent(tapUp(mac.getLeft() + 1, mac));
        assertNull(shadowOf(activity).getNextStartedActivity());
        mac.dispatchTouchEvent(tapUp(mac.getRight() - 1, mac));

        assertEquals(BarcodeScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static MotionEvent tapUp(int x, View view) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0);
    }
}
