/*
 * Hands the response to a send-two-factor-code request to the application, together with whether
 * it was part of a seamless login. Because it extends the token listener directly, the token
 * status switch decides when notifyTokenValid runs. Request-finished handling is replaced with a
 * no-op.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

public class SendTwoFactorCodeRequestListener extends BaseTokenRequestListener<SendTwoFactorCodeResponse> {

    private boolean mSeamless;
	/**
	 * The same application instance the base class holds in a private field, which subclasses
	 * cannot reach.
	 */
	private AlarmApplication mApplication;

	public SendTwoFactorCodeRequestListener(AlarmApplication applicationInstance, SendTwoFactorCodeRequest request) {
		// Defaults to a non-seamless flow.
		this(applicationInstance, request, false);
	}

    public SendTwoFactorCodeRequestListener(AlarmApplication applicationInstance, SendTwoFactorCodeRequest request, boolean seamless) {
        super(applicationInstance, request);
		mApplication = applicationInstance;
        mSeamless = seamless;
    }


	@Override
	protected void notifyTokenValid(SendTwoFactorCodeResponse modelResponse) {
		mApplication.notifyTwoFactorCodeResponseStatus(modelResponse, mSeamless);
	}

	@Override
	protected void doRequestFinished() {
		// Intentionally empty: skips the default request-finished handling.
	}
}
