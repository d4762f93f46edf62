package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

/**
 * How should the view react to the result of the login sequence.
 */
public interface LoginSequenceListener {

    /**
     * All actions were successful.
     */
    void notifySuccess(boolean didSkipFingerprint, LoginNewResponse loginNewResponse);

    /**
     * The user is locked out.
     */
    void notifyLockedOut();

    /**
     * The supplied credentials were rejected.
     */
    void notifyBadCredentials();

    /**
     * The login failed with some other error.
     */
    void notifyError();

    /**
     * The login request failed because of a connection error.
     */
    void notifyConnectionError();

	/**
	 * The version of the mobile app is no longer supported. The end user is expected to update to a newer version.
	 */
	void notifyVersionTooOld(String versionUrl);

    /**
	 * Legal agreements must be accepted before continuing.
	 */
	void notifyLegalAgreementsRequired(String agreementResponse, LoginNewResponse result);

	/**
	 * The service plan is insufficient; the message text is meant for the user.
	 */
	void notifyServicePlanInsufficient(String messageText);
}
