package com.lorvirio.alarmmobile.android.webservice.listener;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.util.ArrayList;

/**
 * Our Application interface.
 */
public interface AlarmApplication extends MVPHandler
{
    /**
     * Contract the application object provides: shared managers, a response cache, session state,
     * and fan-out of request results to registered delegates.
     */
    UrlBuilder getUrlBuilder();

    /**
     * Gets the session info adapter.
     *
     * @return the session info adapter
     */
    SessionInfoAdapter getSessionInfoAdapter();

    /**
     * Gets the BrandingManager
     *
     * @return the BrandingManager
     */
    BrandingManager getBrandingManager();

    /**
     * The data access object for saving/retrieving camera settings locally
     * @return the data access object for saving/retrieving local camera settings
     */
    LocalCameraSettingsManager getLocalCameraSettingsManager();

    /**
     * Gets the DashboardCardFragment at a specific position
     *
     * @param pos the pos
     *
     * @return the DashboardCardFragment at a specific position
     */
    ReorderableCard getDashboardCardFragment(int pos);

    /**
     * Adds a card to the list
     */
    void addReorderableCard(ReorderableCard card);

    /**
     * Clear the list of cards
     */
    void clearReorderableCards();

    /**
     * Whether the device is a tablet.
     *
     * @return the is tablet
     */
    boolean isTablet();

    /**
     * Call to indicate that customer has been changed
     *
     * @param value the value set
     */
    void setCustomerChanged(boolean value);

    /**
     * Has the customer been changed intentionally
     *
     * @return customer has been changed
     */
    boolean hasCustomerChanged();

    /**
     * Whether the system is in alarm; cleared when the session is cleared.
     */
    boolean isInAlarm();

    void setInAlarm(boolean inAlarm);

    /**
     * Gets the request processor.
     *
     * @return the request processor
     */
    IRequestProcessor getRequestProcessor();

    /**
     * Clear session.
     */
    void clearSession();

    /**
     * Gets the alarm ringtone manager.
     *
     * @return the alarm ringtone manager
     */
    AlarmRingtoneManager getAlarmRingtoneManager();

    // *****************************Request Listener methods***************************

    /**
     * Notifies the application's delegates that the server could not be contacted.
     */
    void notifyServerError();

    /**
     * Notifies delegates that the running application is out of date and should be updated.
     *
     * @param newVersionDownloadUrl where the new version can be downloaded
     */
    void notifyVersionTooOld(String newVersionDownloadUrl);

    /**
     * Notifies delegates that their session has ended and they need to log in again.
     */
    void notifySessionExpired();

    /**
     * Notifies the delegates that an outage has been reported
     */
    void notifyOutageReported(String message);

    /**
     * Notifies the delegates that the user has insufficient permissions.
     */
    void notifyInsufficientPermissions();

    /**
     * Notifies the application's delegates that the request was a success with the given response.
     *
     * @param response the response object
     */
    <T extends BaseResponse> void notifyModelDelegates(T response, Bundle extra);

    /**
     * Notifies the application UberPolling succeeded
     */
    <T extends BaseResponse> void notifyUberPollingSucceeded(final T response, final Bundle extraData);

    /**
     * Notifies the application that polling has started.
     */
    void notifyPollingStarted(final Bundle extraData);

    /**
     * Notifies the application UberPolling timed out
     */
    <T extends BaseResponse> void notifyUberPollingTimedOut(final T response, final Bundle extraData, final ArrayList<? super UberPollItem> failedItems);

    /**
     * Notifies the application requests have stopped processing.
     */
    void doRequestFinished();

    /**
     * Notifies the application requests have stopped processing.
     */
    void doRequestFinished(final Bundle extraData);

    /**
     * Whether the application task is in the background.
     */
    boolean isTaskInBackground();

    void setUserWarnedAboutGooglePlayServices(boolean userWarned);

    boolean wasUserWarnedAboutGooglePlayServices();

    /**
     * Forwarded to the registered AlarmDelegates when a login needs a two-factor challenge code.
     */
    void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode);

    /**
     * Push response to app cache.
     *
     * @param baseResponse child class of {@link BaseResponse}
     */
    <T extends BaseResponse> void cacheResponse(T baseResponse);

    /**
     * Decide if a cached response is valid or not.
     *
     * @param responseCacheClass the class of the desired response
     * @param <T>          child class of {@link BaseResponse}
     */
    <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseCacheClass);

    /**
     * Get a cached response.
     */
    <T extends BaseResponse> T getCachedResponse(Class<T> responseCacheClass);

    /**
     * Get a cached response.  Allows using of a request object in order to get additional information required to determine
     * if a particular response is valid.
     */
    <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> responseCacheClass, V request);

    /**
     * Remove a cached response
     */
    <T extends BaseResponse> void clearCachedResponse(Class<T> responseCacheClass);

    <T extends BaseTokenRequest> void notifyUnexpectedError(final T request);

    /**
     * Tells the model delegates that the request could not be sent for lack of a connection.
     */
    <T extends BaseTokenRequest> void notifyNoConnection(T baseTokenRequest);

    /**
     * Logged in means a live session token or a stored seamless login token is present.
     */
    boolean isUserLoggedIn();

    /**
     * AlarmDelegates receive request-level events such as server errors, session expiry and
     * two-factor prompts.
     */
    void addAlarmDelegate(final AlarmDelegate delegate);

    void removeAlarmDelegate(final AlarmDelegate delegate);

    /**
     * ModelDelegates receive successful responses via notifyModelDelegates.
     */
    void addModelDelegate(final ModelDelegate delegate);

    void removeModelDelegate(final ModelDelegate delegate);

    /**
     * GeoFenceDelegates receive the geofence success, authentication-failure and HTTP-failure
     * notifications.
     */
    void addGeoFenceDelegate(final GeoFenceDelegate delegate);

    void removeGeoFenceDelegate(final GeoFenceDelegate delegate);

    /**
     * Passed on to AlarmDelegates as notifyAccountSetupRequired.
     */
    void notifyAccountSetup(final SeamlessLoginNewResponse response);

    void notifyTwoFactorCodeResponseStatus(final SendTwoFactorCodeResponse response, final boolean seamless);

    void notifyTwoFactorResponseStatus(final SubmitTwoFactorChallengeCodeResponse response, final String messageText, final int customerId, final boolean canRequestNewTfaCode);

    /**
     * Controls whether a greeting is shown, for example after login.
     */
    void setShowGreeting(boolean needToShowGreeting);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(final T response, final Bundle bundle);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure(final T response, final Bundle bundle);

    void notifyGeoFenceHttpRequestFailed(final Bundle bundle);

    TvPreferencesHelper getTvPreferencesHelper();

    /**
     * Version code of the running application build.
     */
    int getVersionCode();

    int getSelectedCustomerId();

    /**
     * May be null or empty before a push token has been issued.
     */
    String getFirebaseToken();

    /**
     * Returns whether the location service was started.
     */
    boolean startLocationService();

    Context getContext();

    UberPollingManager getUberPollingManager();

    String getTvAccountName();
}
