package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetPushNotificationSettingsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.HashMap;

import org.apache.commons.lang3.tuple.ImmutableTriple;

/**
 * Contains global state relating to if the Alarm Mobile device is subscribed
 * to push notifications and if they are paused or not.
 */
public class PushNotificationManager {
    private static final PushNotificationManager sPushNotificationManager = new PushNotificationManager();

    private AlarmApplication mAlarmMobile;

    private GetPushNotificationSettingsResponse mLatestResponse;

    private PushNotificationManager() {
    }

    /**
     * Must run before any request method, since they all go through the stored application.
     */
    public static void init(AlarmMobile alarmMobile) {
        PushNotificationManager.getInstance().register(alarmMobile);
    }

    public static PushNotificationManager getInstance() {
        return sPushNotificationManager;
    }

    private synchronized void register(AlarmMobile alarmMobile) {
        mAlarmMobile = alarmMobile;
    }

    /**
     * Store the latest push settings response and refresh the FCM token
     * if the feedback service paused notifications.
     */
    public synchronized void handleGetPushSettingsResponse(GetPushNotificationSettingsResponse response) {
        mLatestResponse = response;

        // if we are subscribed to push...
        if (mLatestResponse.getSubscribedToPushNotifications()) {
            // but notifications are paused, act accordingly
            switch (mLatestResponse.getNotificationsPausedBits()) {
                // user chose to pause
                case 1:
                    BaseLogger.i("device subscribed to notifications but they are paused by the user.");
                    break;
                // paused by the feedback service
                case 2:
                    String firebaseToken = mAlarmMobile.getFirebaseToken();
                    if (firebaseToken != null) {
                        updateDeviceToken(firebaseToken);
                    } else {
                        BaseLogger.e("device subscribed to push but notifications paused by feedback service. Attempted to update token but the FCM token is null!");
                    }
                    break;
                case 0:
                    // don't need to do anything
                    BaseLogger.i("device subscribed to notifications, notifications are not paused.");
                    break;
            }
        } else {
            // log and return
            BaseLogger.i("device is not subscribed to notifications.");
        }
    }

    /**
     * Queue a {@link GetPushNotificationSettingsRequest} for the selected customer.
     */
    public synchronized void sendGetPushNotificationsSettingsRequest(boolean isRefresh) {
        GetPushNotificationSettingsRequest getPushNotificationSettingsRequest =
                new GetPushNotificationSettingsRequest(
                        mAlarmMobile.getSelectedCustomerId(),
                        isRefresh);

        getPushNotificationSettingsRequest.setListener(
                new BaseModelRequestListener<>(getPushNotificationSettingsRequest, mAlarmMobile));

        mAlarmMobile.getRequestProcessor().queueRequest(getPushNotificationSettingsRequest);
    }

    private synchronized void updateDeviceToken(String firebaseToken) {
        BaseLogger.i("updating FCM token");
        UberUpdatePushDeviceTokenRequest updatePushDeviceTokenRequest =
                new UberUpdatePushDeviceTokenRequest(
                        mAlarmMobile.getSelectedCustomerId(),
                        firebaseToken);

        updatePushDeviceTokenRequest.setListener(
                new BaseModelRequestListener<>(updatePushDeviceTokenRequest, mAlarmMobile));

        mAlarmMobile.getRequestProcessor().queueRequest(updatePushDeviceTokenRequest);
    }

    private synchronized boolean subscribeToPushNotifications(boolean arePersonalAlertsEnabled) {
        String firebaseToken = mAlarmMobile.getFirebaseToken();
        BaseLogger.i("Subscribing to push notifications.");
        if (firebaseToken != null) {
            UberSubscribeToPushNotificationsRequest subscribeToPushNotificationsRequest =
                    new UberSubscribeToPushNotificationsRequest(
                            mAlarmMobile.getSelectedCustomerId(),
                            true,
                            arePersonalAlertsEnabled,
                            firebaseToken,
                            BaseVersionUtils.getPhoneDescription());

            subscribeToPushNotificationsRequest.setListener(
                    new BaseModelRequestListener<>(subscribeToPushNotificationsRequest, mAlarmMobile));

            mAlarmMobile.getRequestProcessor().queueRequest(subscribeToPushNotificationsRequest);
            return true;
        } else {
            BaseLogger.e("Attempted to subscribe to push but the FCM token was null.");
            return false;
        }
    }

    private synchronized void pausePushNotifications(boolean enableNotificationPause) {
        BaseLogger.i("Updating push pause state. pauseOn=" + enableNotificationPause);
        UberPausePushNotificationsRequest uberPausePushNotificationsRequest =
                new UberPausePushNotificationsRequest(mAlarmMobile.getSelectedCustomerId(), enableNotificationPause);

        uberPausePushNotificationsRequest.setListener(
                new BaseModelRequestListener<>(uberPausePushNotificationsRequest, mAlarmMobile));

        mAlarmMobile.getRequestProcessor().queueRequest(uberPausePushNotificationsRequest);
    }

    /**
     * Toggle push notifications to the enableNotifications state.
     * @param enableNotifications true to enable notification, false to disable them.
     */
    public synchronized void togglePushNotifications(
            boolean enableNotifications,
            boolean arePersonalAlertsEnabled) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("deviceId",
                AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getInstallationUid());

        if (enableNotifications) {
            if (canChangeDeviceNotificationSettings()) {
                // if we are already subscribed to FCM
                if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications()) {
                    // unpause pushes
                    pausePushNotifications(false);

                    // update token just in case it is out of date
                    String firebaseToken = mAlarmMobile.getFirebaseToken();
                    if (firebaseToken != null) {
                        updateDeviceToken(firebaseToken);
                    }

                    // update our local response
                    mLatestResponse.setSubscribedToPushNotifications(true);
                    mLatestResponse.setPushNotificationsPaused(false);
                    mLatestResponse.setNotificationsPausedBits(0);
                // we aren't subscribed to FCM
                } else {
                    // No known subscription: any earlier response is replaced with a fresh one
                    // holding only the subscribe outcome. A null FCM token leaves it unsubscribed.
                    mLatestResponse = new GetPushNotificationSettingsResponse();

                    // subscribe to FCM
                    boolean subscribedToFCM = subscribeToPushNotifications(arePersonalAlertsEnabled);

                    // update our local response
                    if (subscribedToFCM) {
                        mLatestResponse.setSubscribedToPushNotifications(true);
                    } else {
                        mLatestResponse.setSubscribedToPushNotifications(false);
                    }
                }
                // Analytics are logged only when the permission check passes; a denied enable is
                // logged as an error and changes nothing.
                ADCAnalyticsUtilsActions.toggle(
                        true,
                        "Push Notifications",
                        "Notification Settings",
                        properties);
            // we can't modify device notification settings
            } else {
                BaseLogger.e("Attempted to enable push but selected customer doesn't have permission to!");
            }
        // we want to disable notifications
        } else {
            // if we are currently subscribed to FCM
            if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications()) {
                // pause pushes
                pausePushNotifications(true);

                // update to local response
                mLatestResponse.setPushNotificationsPaused(true);
                // Mirrors the server meaning of 1 (paused by the user) so that later reads agree
                // until the next settings response.
                mLatestResponse.setNotificationsPausedBits(1);
            // we are not currently subscribed to FCM
            } else {
                mLatestResponse = new GetPushNotificationSettingsResponse();

                // nothing to do, we aren't subscribed
                mLatestResponse.setSubscribedToPushNotifications(false);
            }
            ADCAnalyticsUtilsActions.toggle(
                    false,
                    "Push Notifications",
                    "Notification Settings",
                    properties);
        }
    }

    /**
     * Get the current notification settings (waiting, subscribed, paused).
     * @return ImmutableTriple of (waiting, subscribed, paused).
     */
    public synchronized ImmutableTriple<Boolean, Boolean, Boolean> getPushNotificationSettings() {
        // With no response yet, the first value (waiting) is true and the others are false.
        if (mLatestResponse != null) {
            boolean isSubscribed = mLatestResponse.getSubscribedToPushNotifications();
            boolean isPaused = mLatestResponse.getPushNotificationsPaused();
            return new ImmutableTriple<>(false, isSubscribed, isPaused);
        } else {
            return new ImmutableTriple<>(true, false, false);
        }
    }

    /**
     * Can the selected customer edit the notification settings of the device.
     * @return true if the customer can edit the settings, false otherwise.
     */
    public synchronized boolean canChangeDeviceNotificationSettings() {
        return new MultiSystemAccessManager().execWithPermissionsManager(
                new MultiSystemAccessManager.WithPermissionsManager<Boolean>() {
                    @Override
                    public Boolean run(PermissionsManager permissionsManager) {
                        return new FCMPermissionsChecker().canEditDeviceNotificationSettings(permissionsManager);
                    }
                });
    }

    /**
     * Can the selected customer view the notification settings of the device.
     * @return true if the customer can view the settings, false otherwise.
     */
    public synchronized boolean canViewDeviceNotificationSettings() {
        return new MultiSystemAccessManager().execWithPermissionsManager(
                new MultiSystemAccessManager.WithPermissionsManager<Boolean>() {
                    @Override
                    public Boolean run(PermissionsManager permissionsManager) {
                        return new FCMPermissionsChecker().canViewDeviceNotificationSettings(permissionsManager);
                    }
                });
    }
}
