/*
 * Receives the response to a submitted two-factor challenge code and hands it to the application's
 * notifyTwoFactorResponseStatus, which decides what happens next. The message text, customer id
 * and new-code flag captured at construction go along with it.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener;

public class SubmitTwoFactorChallengeCodeRequestListener extends BaseTokenRequestListener<SubmitTwoFactorChallengeCodeResponse>
{
    /**
     * Kept in its own field so notifyTokenValid can reach the application passed to the
     * constructor.
     */
    private AlarmApplication mApplication;

    private String mMessageText;

    private int mCustomerId;

    private boolean mCanRequestNewTfaCode;

    public SubmitTwoFactorChallengeCodeRequestListener(AlarmApplication application, SubmitTwoFactorChallengeCodeRequest request, String messageText, int customerId, boolean canRequestNewTfaCode)
    {
        super(application, request);
        mApplication = application;

        mMessageText = messageText;
        mCustomerId = customerId;
        mCanRequestNewTfaCode = canRequestNewTfaCode;
    }

    /**
     * Nothing to clean up when the request finishes; all handling happens in notifyTokenValid.
     */
    @Override
    protected void doRequestFinished()
    {

    }

    @Override
    protected void notifyTokenValid(SubmitTwoFactorChallengeCodeResponse tokenResponse)
    {
        mApplication.notifyTwoFactorResponseStatus(tokenResponse, mMessageText, mCustomerId, mCanRequestNewTfaCode);
    }
}
