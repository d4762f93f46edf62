package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

/**
 * Handles seamless login responses and makes the internal calls to log the user in.
 */
public abstract class SeamlessLoginRequestListener extends BaseLoginRequestListener<SeamlessLoginNewResponse> {

	/**
	 * Last response received in {@link #doLoginSuccess(SeamlessLoginNewResponse)}, or null if none was received.
	 */
	protected SeamlessLoginNewResponse mLastResponse;

	public SeamlessLoginRequestListener() {
		super();
		// No response yet, so getLastResponse() returns null until a login succeeds.
		mLastResponse = null;
	}

	/**
	 * Copy constructor
	 */
	public SeamlessLoginRequestListener(SeamlessLoginRequestListener other) {
		super();
		// Only the last response is copied; the base class state comes from its own no-argument
		// constructor.
		mLastResponse = other.mLastResponse;
	}

	/**
	 * Returns the last seamless login response received. May return null.
	 */
	public SeamlessLoginNewResponse getLastResponse() {
		return mLastResponse;
	}

	/**
	 * Clears the last seamless login response.
	 */
	public void clearLastResponse() {
		mLastResponse = null;
	}

	@Override
	protected void doLoginSuccess(SeamlessLoginNewResponse seamlessLoginNewResponse) {

		// Stored before any branch, so it is kept even when a challenge code is still required.
		mLastResponse = seamlessLoginNewResponse;
		AlarmMobile alarmMobile = AlarmMobile.getApplicationInstance();
		// Permissions and enterprise properties are persisted only when legal agreements are
		// accepted; the token is set either way.
		if (seamlessLoginNewResponse.hasAcceptedLegalAgreements()) {
			new MultiSystemAccessManager().persist(seamlessLoginNewResponse.getDefaultCustomerId(),
					seamlessLoginNewResponse.getCustomerPermissions(),
					seamlessLoginNewResponse.getEnterpriseProperties());
		}
		alarmMobile.getRequestProcessor().setSessionToken(seamlessLoginNewResponse.getSessionToken());

		// When a challenge code is required, finishSeamlessLogin is not called here.
		if (seamlessLoginNewResponse.isChallengeCodeRequired()) {
			alarmMobile.notifyChallengeCodeRequired(
					seamlessLoginNewResponse.getDefaultCustomerId(),
					seamlessLoginNewResponse.getTfaInstructionsText(),
					seamlessLoginNewResponse.canRequestNewTfaCode());
		} else {
			finishSeamlessLogin(seamlessLoginNewResponse.getCustomerLoginInfo());
		}
	}

	@Override
	protected void doLockedOut() {
		// Lockout, bad credentials and other errors are all handled by the same failure path.
		doSeamlessLoginFailure();
	}

	@Override
	protected void doLoginBadCredentials() {
		doSeamlessLoginFailure();
	}

	@Override
	protected void doLoginError() {
		doSeamlessLoginFailure();
	}

	/**
	 * Handles a failed seamless login.
	 */
	protected abstract void doSeamlessLoginFailure();

	/**
	 * Called with the customer login info once no challenge code is needed.
	 */
	protected abstract void finishSeamlessLogin(CustomerLoginInfo info);
}
