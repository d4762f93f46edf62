/*
 * Sorts each finished web-service response by its token status and calls one of the notify hooks,
 * which subclasses supply or override. For seamless logins, it stores the new session token and
 * customer permissions before any hook runs. Every handled status and every failed request ends
 * with doRequestFinished, which forwards to the application. The shared request is put back at the
 * front of the queue for retries and when a challenge code is required.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

/**
 * Base abstract class that assumes a token is required. Does the boilerplate work required
 * given the token status of the response.
 */
public abstract class BaseTokenRequestListener<T extends BaseResponse> implements RequestListener<T> {

    /**
     * The request this listener reports on: retryRequest and the challenge-code branch put it back
     * at the head of the queue, and notifyUnexpectedError hands it to the application.
     */
    private BaseTokenRequest<T> mRequest;
    private AlarmApplication mApplicationInstance;
	/**
	 * Captured once in the constructor and used by retryRequest, while notifyHttpRequestComplete
	 * asks the application for its processor again on each use.
	 */
	private IRequestProcessor mRequestProcessor;

	/**
	 * Each listener creates its own manager, used to persist permissions in the status 0 and
	 * status 2 branches.
	 */
	private final MultiSystemAccessManager mMsaManager = new MultiSystemAccessManager();

    public BaseTokenRequestListener(AlarmApplication applicationInstance, BaseTokenRequest<T> request) {
        super();
        mRequest = request;
        mApplicationInstance = applicationInstance;
		mRequestProcessor = mApplicationInstance.getRequestProcessor();
    }

    @Override
    public void notifyHttpRequestComplete(T modelResponse) {
        // Only statuses 0 to 3 have a case; any other value matches nothing, so no hook runs and
        // doRequestFinished is not called.
        switch (modelResponse.getTokenStatus()) {
            case 0:
                if (modelResponse.didSeamlesslyLogin()) {
                    if (modelResponse.getSeamlessLoginNewResponse() == null) { // TODO: remove this when this is figured out...
                        // Logs, reports an unexpected error and finishes the request without
                        // touching the missing response.
                        CrashReporter.log("SeamlessLoginNewResponse is null in: " + modelResponse.getClass().getCanonicalName());
                        notifyUnexpectedError();
                        doRequestFinished();
                        break;
                    }

					// Persists the default customer id and permissions from the embedded login
					// response, passing null as the third argument, before the session token is
					// replaced.
					mMsaManager.persist(modelResponse.getSeamlessLoginNewResponse().getDefaultCustomerId(),
							modelResponse.getSeamlessLoginNewResponse().getCustomerPermissions(),
							null);

                    mApplicationInstance.getRequestProcessor().setSessionToken(modelResponse.getSeamlessLoginNewResponse().getSessionToken());
                    // A client version status of 2 calls notifyVersionTooOld with the download
                    // link instead of notifyTokenValid, so the subclass never sees this response;
                    // the new token is already set either way.
                    if (modelResponse.getSeamlessLoginNewResponse().getClientVersionStatus() == 2) {
                        notifyVersionTooOld(modelResponse.getSeamlessLoginNewResponse().getNewVersionDownloadUrl());
                    } else {
                        notifyTokenValid(modelResponse);
                    }
                } else {
					// Without a seamless login, the response's selected permissions are stored
					// only when the enterprise groups flag is on.
					if (DebugFeatureFlags.INSTANCE.getEnterpriseGroups()) {
						mMsaManager.persistCustomerPermissions(modelResponse.getSelectedCustomerPermissions());
					}
                    notifyTokenValid(modelResponse);
                }

                // Reached after either branch above, so every path of status 0 except the early
                // break finishes the request exactly once.
                doRequestFinished();
                break;
            case 1:
                // The session is cleared before the hook, so any override of notifySessionExpired
                // runs after clearing.
                mApplicationInstance.clearSession();
                notifySessionExpired();
                doRequestFinished();
                break;
            case 2:
				// With the enterprise groups flag on, the session is kept and the selected
				// permissions are stored; with it off, the session is cleared. The same hook runs
				// in both cases.
				if (DebugFeatureFlags.INSTANCE.getEnterpriseGroups()) {
					mMsaManager.persistCustomerPermissions(modelResponse.getSelectedCustomerPermissions());
				} else {
					mApplicationInstance.clearSession();
				}
                notifyInsufficientPermissions();
                doRequestFinished();
                break;
            case 3:
                // Status 3 goes further only when the response came from a seamless login;
                // otherwise it reports a server error.
                if (modelResponse.didSeamlesslyLogin()) {
					// Login results 0 and 9 keep a session by storing the new token; any other
					// result clears the session and reports it expired.
					if (modelResponse.getSeamlessLoginNewResponse().getLoginResult() == 0 ||
						modelResponse.getSeamlessLoginNewResponse().getLoginResult() == 9) {
						mApplicationInstance.getRequestProcessor().setSessionToken(modelResponse.getSeamlessLoginNewResponse().getSessionToken());
						if (modelResponse.getSeamlessLoginNewResponse().isChallengeCodeRequired()) {
							mApplicationInstance.notifyChallengeCodeRequired(modelResponse.getSeamlessLoginNewResponse().getDefaultCustomerId(),
									modelResponse.getSeamlessLoginNewResponse().getTfaInstructionsText(),
									modelResponse.getSeamlessLoginNewResponse().canRequestNewTfaCode()
							);
							// The same request goes to the front of the queue, so it is sent again
							// ahead of anything already queued.
							mApplicationInstance.getRequestProcessor().queueRequestAsFirst(mRequest);
						}
						// Checked separately from the challenge branch: a non-empty account setup
						// link clears the whole queue, which also drops the request re-queued just
						// above when both apply.
						if (!BaseStringUtils.isNullOrEmpty(modelResponse.getSeamlessLoginNewResponse().getAccountSetupUrl())) {
							mApplicationInstance.notifyAccountSetup(modelResponse.getSeamlessLoginNewResponse());
							mApplicationInstance.getRequestProcessor().clearQueue();
						}
					} else {
						mApplicationInstance.clearSession();
						notifySessionExpired();
					}
                } else {
                    notifyServerError();
                }
                doRequestFinished();
                break;
        }
    }

    @Override
    public final void notifyHttpRequestFailed() {
        // Both hooks run in this order, and the method is final, so subclasses change failure
        // handling only through notifyUnexpectedError and doRequestFinished.
        notifyUnexpectedError();
        doRequestFinished();
    }

	@Override
	public void notifyOutageReported(String message) {
		// Outage reports are forwarded without finishing the request.
		mApplicationInstance.notifyOutageReported(message);
	}

	public String getRequestClassName() {
        return "";
    }

    public void retryRequest() {
	    // Uses the processor captured at construction to put the same request at the head of the
	    // queue.
	    mRequestProcessor.queueRequestAsFirst(mRequest);
    }

    /**
     * Called for status 0 unless a seamless login reported client version status 2; receives the
     * whole response.
     */
    protected abstract void notifyTokenValid(T modelResponse);

    protected void notifySessionExpired() {
        mApplicationInstance.notifySessionExpired();
    }

    protected void notifyInsufficientPermissions() {
        mApplicationInstance.notifyInsufficientPermissions();
    }

    protected void notifyServerError() {
        mApplicationInstance.notifyServerError();
    }

    protected void notifyVersionTooOld(String versionUrl) {
        mApplicationInstance.notifyVersionTooOld(versionUrl);
    }

    protected void notifyUnexpectedError() {
        mApplicationInstance.notifyUnexpectedError(mRequest);
    }

    /**
     * Called last on every handled status and on request failure, so overriding it changes that
     * final step for all of them.
     */
    protected void doRequestFinished() {
        mApplicationInstance.doRequestFinished();
    }
}
