/*
 * Checks command answers both from server round trips and from literal elements. The arming test
 * logs in with UberLoginNew and sends SendArmingCommandForPartitions twice: once for the server's
 * first partition and once for an id the server lacks. It checks both the parsed answers and the
 * server's changed state. The other tests parse StandInXml.xml elements to pin the defaults for
 * absent attributes and the per-part results of a payment answer. A new server is started before
 * and stopped after each test.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.SendArmingCommandForPartitionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.webservice.Partition;
import standin.webservice.StandInWebService;

/**
 * Command answers (BaseCommandResponse and the camera and billing bases): whether the command was
 * taken, the error to show when not, and the parts that the bases add.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandResponseParsersTest {

    private StandInWebService mServer;

    @Before
    public void startServer() {
        mServer = StandInWebService.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void armingCommandIsTakenOrRefusedWithMessage() throws Exception {
        // Only the session token is kept from the login; it authorises both arming commands.
        String session = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234")).getSessionToken();
        // The id of the first partition the server lists; index 0 is read again after the command
        // to see its new arming state.
        int partition = mServer.state().getPartitions().get(0).getId();

        // ArmingState 3 is expected to leave the partition ARMED_AWAY, as asserted below.
        SendArmingCommandForPartitionsResponse armed = new SendArmingCommandForPartitionsResponseParser().parse(StandInXml.post(mServer,
                "Action", "SendArmingCommandForPartitions", "SessionToken", session,
                "Partitions", Integer.toString(partition), "ArmingState", "3"));
        // Partition 999 is expected to match no partition, so the server answers with "No such
        // partition".
        SendArmingCommandForPartitionsResponse refused = new SendArmingCommandForPartitionsResponseParser().parse(StandInXml.post(mServer,
                "Action", "SendArmingCommandForPartitions", "SessionToken", session,
                "Partitions", "999", "ArmingState", "3"));

        assertTrue(armed.isSuccess());
        assertEquals(Partition.ARMED_AWAY, mServer.state().getPartitions().get(0).getArmingState());
        // Even a successful arming answer must report shouldCacheResponse as false.
        assertFalse(armed.shouldCacheResponse());
        assertFalse(refused.isSuccess());
        assertEquals("No such partition", refused.getErrorMessage());
    }

    @Test
    public void missingStatusIsNoSuccessAndMissingCameraStatusMatchesNoCamera() throws Exception {
        // Only ts is present, so with no s attribute isSuccess must read false.
        SendArmingCommandForPartitionsResponse bare = new SendArmingCommandForPartitionsResponseParser().parse(StandInXml.xml("<sacfpr ts=\"0\"/>"));
        PanTiltPresetResponse found = new PanTiltPresetResponseParser().parse(StandInXml.xml("<ptpr ts=\"0\" s=\"true\" crs=\"1\"/>"));
        // Without crs, getCameraRequestStatus falls back to -1, which differs from the 1 read when
        // crs="1" is given.
        PanTiltPresetResponse unknown = new PanTiltPresetResponseParser().parse(StandInXml.xml("<ptpr ts=\"0\" s=\"true\"/>"));

        assertFalse(bare.isSuccess());
        assertEquals(1, found.getCameraRequestStatus());
        assertEquals(-1, unknown.getCameraRequestStatus());
    }

    @Test
    public void paymentAnswerSaysWhichPartFailed() throws Exception {
        // s is false while otps and aepms are true, so the answer reports which part failed. No
        // attribute is given for the auto-pay part, and isSetAutoPaySuccess must read false. The
        // em text is returned as the error message.
        OneTimePayWithAddEditPayMethAndSetAutoPayResponse response = new OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser().parse(StandInXml.xml(
                "<otpwaepmasapr ts=\"0\" s=\"false\" em=\"Card declined for auto-pay\" otps=\"true\" aepms=\"true\" ap=\"25.00\" tid=\"T-17\"/>"));

        assertFalse(response.isSuccess());
        assertTrue(response.isOneTimePaymentSuccess());
        assertTrue(response.isAddEditPaymentMethodSuccess());
        assertFalse(response.isSetAutoPaySuccess());
        // The amount and transaction id stay strings as written; "25.00" keeps its trailing zeros.
        assertEquals("25.00", response.getAmountPaid());
        assertEquals("T-17", response.getTransactionId());
        assertEquals("Card declined for auto-pay", response.getErrorMessage());
    }
}
