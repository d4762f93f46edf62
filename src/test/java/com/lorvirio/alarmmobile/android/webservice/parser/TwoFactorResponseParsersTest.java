/*
 * Exercises the two two-factor response parsers on live answers and on hand-written XML. The first
 * test logs in, asks for a code, then submits a wrong code and the right one. It reads the
 * expected code from the server's customer record. The second test checks a locked-out answer and
 * the defaults for an answer carrying no status or message.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.webservice.StandInWebService;

/**
 * The two-factor answers: the status the challenge dialog switches on (0 correct, 1 sent or
 * incorrect, 2 locked out ...) and the message it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwoFactorResponseParsersTest {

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
    public void sentCodeIsAcceptedAndAnyOtherRefused() throws Exception {
        // The login parser is given the parser at the document start, without moveTo, and only the
        // session token is kept.
        String session = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234")).getSessionToken();

        SendTwoFactorCodeResponse sent = new SendTwoFactorCodeResponseParser().parse(StandInXml.post(mServer,
                "Action", "SendTwoFactorCode", "SessionToken", session));
        // This is the code the server holds for the customer after SendTwoFactorCode.
        String code = mServer.state().getCustomer().getTwoFactorCode();
        SubmitTwoFactorChallengeCodeResponse wrong = new SubmitTwoFactorChallengeCodeResponseParser().parse(StandInXml.post(mServer,
                "Action", "SubmitTwoFactorChallengeCode", "SessionToken", session, "ChallengeCode", "x" + code));
        SubmitTwoFactorChallengeCodeResponse right = new SubmitTwoFactorChallengeCodeResponseParser().parse(StandInXml.post(mServer,
                "Action", "SubmitTwoFactorChallengeCode", "SessionToken", session, "ChallengeCode", code));

        // Status 1 covers both a sent code and an incorrect one, so only the message tells the two
        // apart.
        assertEquals(1, sent.getTwoFactorStatus());
        assertEquals("A new code was sent to your phone", sent.getMessage());
        assertEquals(1, wrong.getTwoFactorStatus());
        assertEquals("The code is incorrect", wrong.getMessage());
        // Status 0 means the code was accepted.
        assertEquals(0, right.getTwoFactorStatus());
    }

    @Test
    public void lockedOutCarriesPhoneAndMissingStatusIsUnexpected() throws Exception {
        SubmitTwoFactorChallengeCodeResponse locked = new SubmitTwoFactorChallengeCodeResponseParser().parse(StandInXml.xml(
                "<stfccr ts=\"0\" s=\"false\" tfs=\"2\" m=\"Too many attempts\" pn=\"800-555-0100\"/>"));
        SendTwoFactorCodeResponse bare = new SendTwoFactorCodeResponseParser().parse(StandInXml.xml("<stfcr ts=\"0\" s=\"true\"/>"));

        assertEquals(2, locked.getTwoFactorStatus());
        assertFalse(locked.isSuccess());
        assertEquals("800-555-0100", locked.getPhoneNumber());
        // No status falls to the callers' default branch (log out), not to a known one.
        assertEquals(-1, bare.getTwoFactorStatus());
        // A missing message reads as an empty string, not null.
        assertEquals("", bare.getMessage());
    }
}
