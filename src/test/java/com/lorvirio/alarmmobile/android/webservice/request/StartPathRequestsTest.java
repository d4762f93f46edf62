/*
 * Walks the app's start sequence against a StandInWebService. It runs a full login, session
 * validation, a passcode re-login, a login-parameter refresh and the dashboard, then an arm-away
 * command, a poll that reports that command as completed, and push settings. Every request after
 * the login carries the session token the login returned. The poll check depends on the arming
 * command sent just before it. send drives each request through the request code path and hands
 * back the parsed answer.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import standin.webservice.StandInWebService;

/**
 * The requests of the start path, built by the app's own request code and sent the way the
 * request processor sends them, against the stand-in web service; each answer is read by the
 * app's own parser.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathRequestsTest {

    /**
     * Started once for the whole class and shared by its tests.
     */
    private static StandInWebService sServer;

    @BeforeClass
    public static void startServer() {
        sServer = StandInWebService.start();
        // Set before any request is built, and cleared in stopServer so it does not outlive the
        // class.
        System.setProperty("alarm.server.url", sServer.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so nothing that runs later picks up the address of a
        // stopped server.
        System.clearProperty("alarm.server.url");
        sServer.stop();
    }

    @Test
    public void loginThenSessionDashboardPollAndPushSettings() {
        // No Config replaces the application here, so the app's own class is created and the cast
        // holds.
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        int customerId = sServer.state().getCustomer().getId();

        LoginNewResponse login = send(RequestFactory.createUberLoginRequest(app, 0, "", "demo", "demo1234", true, 0, false, false, false));
        // A login result of 0 is the success value the later steps rely on.
        assertEquals(0, login.getLoginResult());

        // Each request built directly is given the login's token through setSessionToken before it
        // is sent.
        ValidateSessionRequest validate = new ValidateSessionRequest(customerId);
        validate.setSessionToken(login.getSessionToken());
        ValidateSessionResponse session = send(validate);
        assertTrue(session.getSessionIsValid());

        LoginWithSessionRequest passcodeLogin = RequestFactory.createLoginWithSessionRequest(app, customerId, 0, "", "demo1234");
        passcodeLogin.setSessionToken(login.getSessionToken());
        LoginWithSessionResponse relogin = send(passcodeLogin);
        assertEquals(0, relogin.getLoginResult());
        // The passcode re-login must return the same seamless login token as the first login, not
        // a new one.
        assertEquals(login.getSeamlessLoginToken(), relogin.getSeamlessLoginToken());

        RefreshLoginParametersRequest refresh = new RefreshLoginParametersRequest(customerId, false, false, false, false, 0, 0);
        refresh.setSessionToken(login.getSessionToken());
        RefreshLoginParametersResponse parameters = send(refresh);
        // The refreshed parameters carry customer permissions, and the first entry belongs to this
        // customer.
        assertEquals(customerId, parameters.getCustomerPermissions().get(0).getCustomerId());

        DashboardRequest dashboardRequest = new DashboardRequest(customerId);
        dashboardRequest.setSessionToken(login.getSessionToken());
        GetDashboardResponse dashboard = send(dashboardRequest);
        // The dashboard holds one arming state item per partition on the server.
        assertEquals(sServer.state().getPartitions().size(), dashboard.getArmingStateItems().size());

        // Only the first partition's id is sent, in a mutable ArrayList.
        SendArmingCommandForPartitionsRequest arm = new SendArmingCommandForPartitionsRequest(customerId,
                new ArrayList<>(Collections.singletonList(sServer.state().getPartitions().get(0).getId())), ArmingStateEnum.ARM_AWAY);
        arm.setSessionToken(login.getSessionToken());
        assertTrue(send(arm).isSuccess());

        UberPollRequest pollRequest = new UberPollRequest(customerId);
        pollRequest.setSessionToken(login.getSessionToken());
        UberPollResponse poll = send(pollRequest);
        // The poll must report the arm-away command just sent as completed. Run before the arm, it
        // would have nothing at index 0.
        assertEquals(ArmingStateEnum.ARM_AWAY, poll.getCompletedArmingCommands().get(0).getArmingState());

        GetPushNotificationSettingsRequest pushRequest = new GetPushNotificationSettingsRequest(customerId, false);
        pushRequest.setSessionToken(login.getSessionToken());
        GetPushNotificationSettingsResponse push = send(pushRequest);
        // The server's customer is subscribed to push notifications and not paused.
        assertTrue(push.getSubscribedToPushNotifications());
        assertFalse(push.getPushNotificationsPaused());
    }

    /**
     * Sends the request as RequestProcessor's thread does and returns the parsed answer.
     */
    private static <T> T send(BaseRequest<T> request) {
        // The anonymous listener stores the answer here. The assertNotNull below requires it to be
        // set by the time doRequestAndNotifyListener returns.
        AtomicReference<T> answer = new AtomicReference<>();
        request.setListener(new RequestListener<T>() {
            @Override
            public void notifyHttpRequestComplete(T response) {
                answer.set(response);
            }

            @Override
            public void notifyHttpRequestFailed() {
                // A failure or an outage fails the test at once instead of leaving the answer
                // null.
                fail("request failed: " + request);
            }

            @Override
            public void notifyOutageReported(String outageMessage) {
                fail("outage reported: " + outageMessage);
            }
        });
        // Called directly on the test thread with a real OffSiteRequestProcessorImpl.
        request.doRequestAndNotifyListener(AlarmMobileSettings.getServerUrl(),
                new OffSiteRequestProcessorImpl(RuntimeEnvironment.getApplication()));
        // Catches a request that returned without calling any listener method.
        assertNotNull(answer.get());
        return answer.get();
    }
}
