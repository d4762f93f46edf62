/*
 * Parses ValidateSession answers from a StandInWebService started fresh for each test, after an
 * UberLoginNew login that supplies the session and seamless tokens. StandInXml.post sends action
 * and parameter pairs and returns a parser for the reply. StandInXml.xml wraps a literal element,
 * so the defaults for missing attributes can be checked without the server. @Config runs these
 * tests with a plain android.app.Application instead of the app's own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.webservice.StandInWebService;

/**
 * The status every answer carries (BaseResponseParser): token status, success, error message and
 * the seamless re-login that a session request can come back with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResponseParserTest {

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
    public void sessionAnswerReadsTokenStatusAndExpiry() throws Exception {
        LoginNewResponse login = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234"));

        ValidateSessionResponse valid = new ValidateSessionResponseParser().parse(StandInXml.post(mServer,
                "Action", "ValidateSession", "SessionToken", login.getSessionToken()));
        // An unknown session token is expected to give token status 1, no success and an invalid
        // session.
        ValidateSessionResponse expired = new ValidateSessionResponseParser().parse(StandInXml.post(mServer,
                "Action", "ValidateSession", "SessionToken", "no-such-session"));

        assertEquals(0, valid.getTokenStatus());
        assertTrue(valid.isSuccess());
        assertTrue(valid.getSessionIsValid());
        assertEquals(1, expired.getTokenStatus());
        assertFalse(expired.isSuccess());
        assertFalse(expired.getSessionIsValid());
    }

    @Test
    public void expiredSessionWithSeamlessTokenComesBackLoggedInAgain() throws Exception {
        LoginNewResponse login = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234"));
        // Marks the customer's sessions expired, so only the seamless login token sent below can
        // make the request succeed.
        mServer.state().getCustomer().expireSessions();

        ValidateSessionResponse response = new ValidateSessionResponseParser().parse(StandInXml.post(mServer,
                "Action", "ValidateSession", "SessionToken", login.getSessionToken(),
                "SeamlessLoginToken", login.getSeamlessLoginToken()));

        // Token status 0 after expiry shows that the seamless re-login took over; the new session
        // token from getSeamlessLoginNewResponse must be valid on the server.
        assertEquals(0, response.getTokenStatus());
        assertTrue(response.didSeamlesslyLogin());
        assertNotNull(response.getSeamlessLoginNewResponse());
        assertTrue(mServer.state().getCustomer().isSessionValid(response.getSeamlessLoginNewResponse().getSessionToken()));
    }

    @Test
    public void missingStatusReadsAsTokenError() throws Exception {
        // Only siv is set, so the defaults show: token status 3, no success, no seamless login,
        // and an empty error message rather than null.
        ValidateSessionResponse bare = new ValidateSessionResponseParser().parse(StandInXml.xml("<vsr siv=\"true\"/>"));

        assertEquals(3, bare.getTokenStatus());
        assertFalse(bare.isSuccess());
        assertFalse(bare.didSeamlesslyLogin());
        assertEquals("", bare.getErrorMessage());
        // siv is read on its own, apart from the failed token status.
        assertTrue(bare.getSessionIsValid());
    }
}
