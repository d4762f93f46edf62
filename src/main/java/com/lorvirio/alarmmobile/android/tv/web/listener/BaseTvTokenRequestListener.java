package com.lorvirio.alarmmobile.android.tv.web.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Listener that is notified when the web services respond with a phoneToken.  The response
 * contains the result of checking whether the phoneToken is still valid.
 */
public abstract class BaseTvTokenRequestListener<ResponseType extends BaseResponse> implements RequestListener<ResponseType> {

	// Members

	private BaseTokenRequest<ResponseType> mRequest;


	// Public methods

	/**
	 * Constructor
	 * @param pRequest The request that should be queued once the phoneToken is checked and
	 *                 refreshed if necessary.
	 */
	public BaseTvTokenRequestListener(BaseTokenRequest<ResponseType> pRequest) {
		mRequest = pRequest;
	}


	/**
	 * Receive data from server.
	 */
	public void notifyHttpRequestComplete(ResponseType pResponse) {
		// Status 0 is valid, 1 is expired, and 2 or 3 is an error. Any other status matches no
		// case, so no callback runs and doRequestFinished is never called.
		switch (pResponse.getTokenStatus()) {
			// valid token
			case 0:
				notifyTokenValid(pResponse);
				doRequestFinished();
				break;
			// expired token
			case 1:
				// With a saved seamless login token, an expired token is retried by logging in
				// again. doRequestFinished is not called here; the seamless login listener decides
				// what follows.
				String savedLoginToken = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken();
				if(savedLoginToken == null) {
					//User hasn't seamless login enabled.  Log user out and notify of error.
					AlarmMobile.getApplicationInstance().clearSession();
					notifyTokenExpired();
					doRequestFinished();
				} else {
					BaseRequest request = RequestFactory.createSeamlessLoginRequest(AlarmMobile.getApplicationInstance(), 1180,"en-US",
							savedLoginToken);
					request.setListener(new SeamlessLoginRequestListener());
					IRequestProcessor processor = AlarmMobile.getApplicationInstance().getRequestProcessor();
					// Queued as first so the re-login runs before requests that are already
					// waiting.
					processor.queueRequestAsFirst(request);
				}
				break;
			case 2:
			case 3:
				notifyError();
				doRequestFinished();
				break;
		}
	}

	/**
	 * Notify error when http request fails.
	 */
	public final void notifyHttpRequestFailed() {
		// Final, so a subclass cannot skip doRequestFinished after a transport failure.
		notifyError();
		doRequestFinished();
	}

	protected abstract void notifyTokenValid(ResponseType response);

	protected abstract void notifyTokenExpired();

	protected abstract void notifyError();

	protected abstract void doRequestFinished();


	/**
	 * After a login failure the session is cleared and expiry is reported. After an HTTP failure
	 * or an outage only an error is reported, and then doRequestFinished is called.
	 */
	private class SeamlessLoginRequestListener extends BaseLoginRequestListener<SeamlessLoginNewResponse> {

		@Override
		protected void doCurrentClientVersionTooOld(String clientMinimumVersion) {
			doLoginFailure();
		}

		@Override
		protected void doLoginSuccess(SeamlessLoginNewResponse pResponse) {
			IRequestProcessor processor = AlarmMobile.getApplicationInstance().getRequestProcessor();
			processor.setSessionToken(pResponse.getSessionToken());
			// Re-queues the original request first, on a processor that carries the new session
			// token.
			processor.queueRequestAsFirst(BaseTvTokenRequestListener.this.mRequest);
		}

		@Override
		protected void doLoginBadCredentials() {
			doLoginFailure();
		}

		@Override
		protected void doLoginError() {
			doLoginFailure();
		}

		@Override
		protected void doLockedOut() {
			doLoginFailure();
		}

		@Override
		public void notifyHttpRequestFailed() {
			BaseTvTokenRequestListener.this.notifyError();
			BaseTvTokenRequestListener.this.doRequestFinished();
		}

		@Override
		public void notifyOutageReported(String outageMessage) {
			BaseTvTokenRequestListener.this.notifyError();
			BaseTvTokenRequestListener.this.doRequestFinished();
		}
		private void doLoginFailure(){
			// The session is cleared before expiry is reported, so handlers see the logged-out
			// state.
			AlarmMobile.getApplicationInstance().clearSession();
			BaseTvTokenRequestListener.this.notifyTokenExpired();
			BaseTvTokenRequestListener.this.doRequestFinished();
		}
	}

}
