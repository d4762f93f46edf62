package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import static com.lorvirio.alarmmobile.android.testing.StandInSession.waitFor;
import static org.junit.Assert.assertFalse;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.testing.AppTestSupport;
import com.lorvirio.alarmmobile.android.testing.DeviceScreenTestSupport;
import com.lorvirio.alarmmobile.android.testing.StandInSession;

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
}
