package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

/**
 *  Receives request related notifications from the application.
 */

public interface AlarmDelegate {

    /**
     * Receives request-level notifications from the application. Each method corresponds to a
     * notify call on AlarmApplication that fans out to all registered delegates.
     */
    void notifyServerError();
    void notifyVersionTooOld(String url);
    void notifySessionExpired();
    void notifyOutageReported(String errorMessage);
    void notifyInsufficientPermissions();
    void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode);

    /**
     * Called once request processing has stopped, whatever the outcome.
     */
    void doRequestFinished();

    void notifyAccountSetupRequired(SeamlessLoginNewResponse response);

    /**
     * Notification that TFA could not be completed for some reason.
     */
    void notifyTfaError(String message);

    void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String messageText, int customerId, boolean canRequestNewTfaCode);

    /**
     * seamless tells which flow requested the code: true when the seamless login asked for it.
     */
    void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean seamless);

    <T extends BaseTokenRequest> void notifyUnexpectedError(final T request);
}
