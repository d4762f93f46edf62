/*
 * Opens the add-a-doorbell wizard with StandInSession.openScreen and launch code 16, after
 * granting permission 1337 on the shared server. A MAC address is then typed, or scanned through
 * BarcodeScanActivity, and submitted with the field's done action, and the test waits on what the
 * wizard shows. openMacAddressField stores the opened activity in mActivity, which the other test
 * steps read, so it has to run before they touch mActivity. Entries that tests put into the
 * server's permissions and video state are never removed, so tests that run later still see them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.CardTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;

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
 * Adding a doorbell (ACTIVITY_TO_LAUNCH 16): with no uninstalled camera on the network, the wizard
 * opens on the choice of the doorbell models the account may install; a MAC address, typed or
 * scanned from a camera's barcode, finds the camera to add of that address, or none, or the camera
 * with the reason it can't be added; the camera found is named next.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCameraModelFragmentTest {

    /**
     * A single server for the class, so each test sees what earlier tests left in its state.
     */
    private static StandInWebService sServer;
    /**
     * Set by openMacAddressField and null until it runs; each call replaces it with a newly opened
     * activity.
     */
    private MainActivity mActivity;

    @BeforeClass
    public static void startServer() {
        sServer = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // alarm.server.url is a JVM-wide system property, so it is cleared here along with
        // stopping the server so that the stopped server's address is not left set for later test
        // classes.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void doorbellWizardOffersTheDoorbellModels() {
        // USE_DOORBELL_CAMERA
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        // The permission is put before the screen opens, so the wizard is already allowed the
        // doorbell camera when it starts.
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 16);

        waitFor(() -> DeviceScreenTestSupport.shows(activity, "ADC-VDB105"));
        // The check runs both ways: a list that offered every model would fail here, and so would
        // a list that was missing the doorbell.
        assertFalse(DeviceScreenTestSupport.shows(activity, "ADC-V523"));
    }

    @Test
    public void aTypedMacAddressOfNoCameraToAddIsNotFound() {
        EditText macAddress = openMacAddressField();
        // No test puts this address into the server's cameras to add, so the lookup finds nothing.
        macAddress.setText("00:11:22:33:44:55");
        // The done action on the field is what submits the address; no button is pressed.
        macAddress.onEditorAction(EditorInfo.IME_ACTION_DONE);

        waitFor(() -> DeviceScreenTestSupport.shows(mActivity, mActivity.getString(R.string.camera_installations_ensure_mac_address_correct)));
    }

    @Test
    public void aCameraFoundWithAnErrorShowsItsError() {
        // The same address is given both a camera to add and an error, and the test expects the
        // wizard to show the error text.
        sServer.state().getVideo().getCamerasToAdd().put("00:1A:2B:3C:4D:60", "ADC-VDB105");
        sServer.state().getVideo().getCameraToAddErrors().put("00:1A:2B:3C:4D:60", "This camera is installed on another account.");
        EditText macAddress = openMacAddressField();
        macAddress.setText("00:1A:2B:3C:4D:60");
        macAddress.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the pending requests finish, so the assertion after it can check once instead of
        // polling.
        AppTestSupport.idleUntilRequestsFinish();

        assertTrue(DeviceScreenTestSupport.shows(mActivity, "This camera is installed on another account."));
    }

    @Test
    public void aScannedCameraBarcodeFillsTheMacAddressThatFindsTheCamera() {
        EditText macAddress = openMacAddressField();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP one pixel inside the field's right edge starts an activity for a
        // result, and the next line takes that activity's intent as the scan request.
        macAddress.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, macAddress.getRight() - 1, 1, 0));
        Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The camera feature and the CAMERA permission are both set before the scanner is built,
        // because setup() runs its lifecycle straight away.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, scan).setup().get();

        // The camera's scanner can't run here: its result, the barcode on the camera's box, is
        // handed back as the scanner hands it.
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // The scan text "MAC 001A2B3C4D5E" is handed back in the SCAN_RESULT extra, just as the
        // camera's scanner returns it.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "MAC 001A2B3C4D5E"));
        // The scanner finishes itself once it has handled the scan, and only after that are its
        // result code and intent read.
        waitFor(scanner::isFinishing);
        // The scanner's result is passed to mActivity by hand, matched to the scan intent that
        // started the scanner.
        shadowOf(mActivity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The twelve hex digits after "MAC " come back with a colon after every two, so
        // 001A2B3C4D5E fills the field as 00:1A:2B:3C:4D:5E.
        waitFor(() -> "00:1A:2B:3C:4D:5E".equals(macAddress.getText().toString()));
        macAddress.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The found message is the formatted string with the address filled in, so the test also
        // checks that the right address was looked up.
        waitFor(() -> DeviceScreenTestSupport.shows(mActivity, mActivity.getString(R.string.camera_installations_found_mac_address_camera, "00:1A:2B:3C:4D:5E")));
    }

    @Test
    public void theCameraFoundByItsMacAddressIsNamedNext() {
        EditText macAddress = openMacAddressField();
        macAddress.setText("00:1A:2B:3C:4D:5E");
        macAddress.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The select button appears only once the address has found a camera.
        waitFor(() -> AppTestSupport.isShown(mActivity.findViewById(R.id.camera_name_card_select_button)));

        AppTestSupport.tap(mActivity.findViewById(R.id.camera_name_card_select_button));

        NameCameraFragment[] naming = new NameCameraFragment[1];
        // Finding NameCameraFragment with its name field shown is what proves the wizard moved on
        // to naming.
        waitFor(() -> (naming[0] = CardTestSupport.findFragment(mActivity, NameCameraFragment.class)) != null
                && AppTestSupport.isShown(naming[0].requireView().findViewById(R.id.camera_name_card_edit_text)));
        // Lets the naming screen's requests finish, so none is left pending when the test ends.
        AppTestSupport.idleUntilRequestsFinish();
    }

    /**
     * Opens the add-a-doorbell wizard and returns its MAC address field, once shown.
     */
    private EditText openMacAddressField() {
        // USE_DOORBELL_CAMERA
        sServer.state().getCustomer().getPermissions().put(1337, Customer.READ_WRITE);
        // Each call opens a new activity and overwrites mActivity.
        mActivity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), 16);
        // the wizard's screen is attached once the app has handled the launch code
        waitFor(() -> AppTestSupport.isShown(mActivity.findViewById(R.id.enter_mac_address_text)));
        // The wait above has already seen this view shown, so the lookup returns the same field.
        return mActivity.findViewById(R.id.enter_mac_address_text);
    }
}
