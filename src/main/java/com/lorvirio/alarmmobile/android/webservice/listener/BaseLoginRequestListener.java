/*
 * Routes a login response to one abstract callback, chosen first by its client version status and
 * then by its login result, and afterwards ends the login-to-dashboard analytics timing.
 * Subclasses supply the five outcome handlers.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.response.BaseLoginResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

public abstract class BaseLoginRequestListener<T extends BaseLoginResponse> implements RequestListener<T> {


    public BaseLoginRequestListener() {}
    @Override
    public void notifyHttpRequestComplete(T response) {
        // The response is dereferenced here, so it must be non-null.
        BaseLogger.i("LoginResponse received,  loginResult: " +  response.getLoginResult());
        switch (response.getClientVersionStatus()) {
            case 2:
                doCurrentClientVersionTooOld(response.getNewVersionDownloadUrl());
                break;
            case 0:
            case 1:
                // For example, status 1 with login result 4 calls doLockedOut; a login result of 3
                // or any other unlisted value calls no handler.
                switch (response.getLoginResult()) {
                    case 1:
                        doLoginBadCredentials();
                        break;
                    case 0:
                        doLoginSuccess(response);
                        break;
                    case 2:
                        doLoginError();
                        break;
                    case 4:
                        doLockedOut();
                        break;
                }
                break;
            // Status 3 goes straight to doLoginError; a status outside 0 to 3 calls no handler.
            case 3:
                doLoginError();
                break;
        }
        // Runs after every branch, including those that call no handler, and always passes true.
        ADCAnalyticsUtilsActions.endTimeEventLoginLoadDashboard(true);
    }

    protected abstract void doCurrentClientVersionTooOld(final String newUrl);

    protected abstract void doLoginBadCredentials();

    protected abstract void doLoginSuccess(final T response);

    protected abstract void doLoginError();

    protected abstract void doLockedOut();


}
