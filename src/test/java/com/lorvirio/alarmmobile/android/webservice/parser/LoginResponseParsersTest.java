/*
 * Parses the four login answers against server state. UberLoginNew takes a username and password,
 * and LoginWithSession checks a password inside an existing session. LoginAsLogin takes a token
 * the customer issues, and LoginFromWelcomeLetter takes the customer's change password key. Parsed
 * tokens, ids and permission lists are compared with what the server's Customer holds.
 * StandInXml.xml elements pin the defaults for missing attributes. A new server is started before
 * and stopped after each test.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.webservice.Customer;
import standin.webservice.StandInWebService;

/**
 * The login answers (BaseLoginResponseParser and its subclasses): the login result, the session
 * and seamless login tokens and the customer's permissions, for the password, session, login-as
 * and welcome letter logins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginResponseParsersTest {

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
    public void passwordLoginGivesSessionAndPermissions() throws Exception {
        LoginNewResponse response = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234"));
        // Read after the login, so it reflects the session that the login created.
        Customer customer = mServer.state().getCustomer();

        assertEquals(0, response.getLoginResult());
        // The session token is checked against the server rather than compared by value, because
        // it is only made at login.
        assertTrue(customer.isSessionValid(response.getSessionToken()));
        assertEquals(customer.getSeamlessLoginToken(), response.getSeamlessLoginToken());
        assertEquals(customer.getId(), response.getDefaultCustomerId());
        // Exactly one permission item is expected, belonging to the customer whose id is the
        // default customer id.
        assertEquals(1, response.getCustomerPermissions().size());

        CustomerPermissionItem permissions = response.getCustomerPermissions().get(0);
        assertEquals(customer.getId(), permissions.getCustomerId());
        // Only the number of permissions is compared, not each entry.
        assertEquals(customer.getPermissions().size(), permissions.getPermissions().size());
        assertNotNull(response.getCustomerLoginInfo());
    }

    @Test
    public void wrongPasswordAndMissingResult() throws Exception {
        LoginNewResponse wrong = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "wrong"));
        // An lnr element with only ts and s, used to read the defaults for the missing login
        // fields.
        LoginNewResponse bare = new LoginNewResponseParser().parse(StandInXml.xml("<lnr ts=\"0\" s=\"true\"/>"));

        assertEquals(1, wrong.getLoginResult());
        // A refused password login carries no session token.
        assertNull(wrong.getSessionToken());
        // A missing result is 2, neither success (0) nor bad credentials (1).
        assertEquals(2, bare.getLoginResult());
        // A missing default customer id reads -1, and a missing recent-login flag reads true.
        assertEquals(-1, bare.getDefaultCustomerId());
        assertTrue(bare.getHasLoggedInRecently());
    }

    @Test
    public void loginWithSessionGivesSeamlessTokenOnlyForThePassword() throws Exception {
        LoginNewResponse login = new LoginNewResponseParser().parse(StandInXml.post(mServer,
                "Action", "UberLoginNew", "Username", "demo", "Password", "demo1234"));

        // Reuses the session from the password login, so LoginWithSession checks the password
        // within that session.
        LoginWithSessionResponse good = new LoginWithSessionResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginWithSession", "SessionToken", login.getSessionToken(), "Password", "demo1234"));
        LoginWithSessionResponse wrong = new LoginWithSessionResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginWithSession", "SessionToken", login.getSessionToken(), "Password", "wrong"));
        LoginWithSessionResponse bare = new LoginWithSessionResponseParser().parse(StandInXml.xml("<lwsr ts=\"0\" s=\"true\"/>"));

        assertEquals(0, good.getLoginResult());
        assertEquals(login.getSeamlessLoginToken(), good.getSeamlessLoginToken());
        assertEquals(1, wrong.getLoginResult());
        // The seamless token comes back only for the right password; the wrong one gets null.
        assertNull(wrong.getSeamlessLoginToken());
        // lwsr follows the same default as lnr, so a missing result reads 2.
        assertEquals(2, bare.getLoginResult());
    }

    @Test
    public void loginAsAndWelcomeLetterTokensAreCheckedByTheServer() throws Exception {
        Customer customer = mServer.state().getCustomer();
        // A login-as token issued by the server's customer; it is sent twice below.
        String loginAsToken = customer.issueLoginAsToken();

        LoginAsLoginResponse loginAs = new LoginAsLoginResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginAsLogin", "LoginAsLoginToken", loginAsToken));
        // Sending the same token again must be refused with result 1, so a login-as token works
        // only once.
        LoginAsLoginResponse reused = new LoginAsLoginResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginAsLogin", "LoginAsLoginToken", loginAsToken));
        // Pairs login name demo with the customer's current change password key, which is expected
        // to log in and return the customer's seamless token.
        LoginFromWelcomeLetterResponse letter = new LoginFromWelcomeLetterResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginFromWelcomeLetter", "LoginName", "demo", "ChangePasswordKey", customer.getChangePasswordKey()));
        LoginFromWelcomeLetterResponse badKey = new LoginFromWelcomeLetterResponseParser().parse(StandInXml.post(mServer,
                "Action", "LoginFromWelcomeLetter", "LoginName", "demo", "ChangePasswordKey", "wrong"));

        assertEquals(0, loginAs.getLoginResult());
        assertTrue(customer.isSessionValid(loginAs.getSessionToken()));
        assertEquals(1, loginAs.getCustomerPermissions().size());
        assertEquals(1, reused.getLoginResult());
        assertEquals(0, letter.getLoginResult());
        assertEquals(customer.getSeamlessLoginToken(), letter.getSeamlessLoginToken());
        assertEquals(customer.getId(), letter.getCustomerPermissions().get(0).getCustomerId());
        assertEquals(1, badKey.getLoginResult());
        // Whatever session token the bad key's answer holds, it must not be a valid session on the
        // server.
        assertFalse(customer.isSessionValid(badKey.getSessionToken()));
    }
}
