/*
 * Runs one device command chosen from the extras of a tapped actionable notification, without
 * opening a screen. onStartCommand copies the customer, sound, action and payload extras into
 * fields and passes the command code to handleCommand, which queues one web request through the
 * app's request processor, logs an analytics event and cancels the source notification. For arm,
 * lock, garage, valve and gate commands the service then registers as model and alarm delegate and
 * waits; the polling, update and error callbacks below report the outcome, and each terminal one
 * removes both delegates and calls stopSelf. A polling timeout, a report response or a two-factor
 * challenge also posts a local notification that opens LoginActivity.
 */
package com.lorvirio.alarmmobile.android;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.listener.OpenCloseGarageDoorsRequestListener;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.GarageDoorsListRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.request.OpenCloseGarageDoorsRequest;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.listener.OpenCloseGatesRequestListener;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.request.OpenCloseGatesRequest;
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.listener.LockUnlockLocksRequestListener;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LockUnlockLocksRequest;
import com.lorvirio.alarmmobile.android.feature.locks.webservice.request.LocksListRequest;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.listener.SendArmingCommandForPartitionsRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SecuritySystemListRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.request.SendArmingCommandForPartitionsRequest;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.IgnoreWaterLeakEventRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ReportPostActionFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.collections.CollectionsKt;

public class ActionableNotificationService extends Service implements ModelDelegate, AlarmDelegate {
    /**
     * Only the report command (case 4) reads this; it is sent with the payload.
     */
    private int mActionId;
    /**
     * Set on each start and used by every request and by the notification intents. A later start
     * overwrites it while an earlier request may still be pending.
     */
    private int mCustomerId;
    private String mPayload;
    /**
     * Passed to NotificationUtils for the polling-failed and report notifications; the TFA
     * notification uses 0 instead.
     */
    private int mSoundType;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This branch runs before any extras are read, so the TFA notification gets the customer
        // ID left by an earlier start, or 0 on a fresh instance.
        if (AlarmMobile.getApplicationInstance().isTfaInProgress()) {
            createTfaRequiredNotification();
            stopSelf();
            // Every path returns START_STICKY. If the system recreates the service it delivers a
            // null intent, and the next branch stops that at once.
            return START_STICKY;
        } else if (intent == null) {
            stopSelf();
            return START_STICKY;
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                stopSelf();
                return START_STICKY;
            }
            // Bundle.getInt returns 0 for a missing key. A missing command type therefore reaches
            // the default case and only stops the service, while notification ID 0 is still passed
            // for cancelling.
            this.mCustomerId = extras.getInt("CUSTOMER_ID");
            this.mSoundType = extras.getInt("EXTRA_SOUND_TYPE");
            this.mActionId = extras.getInt("ACTION_ID");
            this.mPayload = extras.getString("EXTRA_JSON_PAYLOAD");
            handleCommand(extras.getInt("EXTRA_COMMAND_TYPE"), extras.getInt("EXTRA_COMMAND_VALUE"), extras.getInt("EXTRA_DEVICE_ID"), extras.getInt("EXTRA_EVENT_SUBTYPE_ID"), extras.getInt("EXTRA_UNIQUE_ID"));
            return START_STICKY;
        }
    }

    /**
     * commandType picks the command (1 arm, 2 lock, 3 garage, 4 report, 5 water valve, 6 ignore
     * leak, 7 gate), commandValue is its target value and notificationId the ID of the notification
     * to dismiss. Each request targets a single device wrapped in a one-element list.
     */
    private void handleCommand(int commandType, int commandValue, int deviceId, int eventSubtypeId, int notificationId) {
        // Each case builds a list holding only deviceId and tags its listener with "Actionable
        // Notification".
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        switch (commandType) {
            case 1:
                ArrayList<Integer> partitionIds = new ArrayList<>();
                partitionIds.add(deviceId);
                ArmingStateEnum armingState = ArmingStateEnum.fromInt(commandValue);
                SendArmingCommandForPartitionsRequest sendArmingCommandForPartitionsRequest = new SendArmingCommandForPartitionsRequest(this.mCustomerId, partitionIds, armingState);
                // The desired state is worked out with an empty option set. It goes to the
                // listener and picks the analytics label: ARM_AWAY logs "Arm Away", and any other
                // result logs "Arm Stay".
                ArmingStateEnum desiredStateForStateAndOptions = ArmingUtils.getDesiredStateForStateAndOptions(armingState, new HashSet());
                sendArmingCommandForPartitionsRequest.setListener(new SendArmingCommandForPartitionsRequestListener(sendArmingCommandForPartitionsRequest, applicationInstance, partitionIds, desiredStateForStateAndOptions, "Actionable Notification"));
                applicationInstance.getRequestProcessor().queueRequest(sendArmingCommandForPartitionsRequest);
                ADCAnalyticsUtilsActions.feature("Arming", "Actionable Notification", desiredStateForStateAndOptions == ArmingStateEnum.ARM_AWAY ? "Arm Away" : "Arm Stay");
                // Registering as both delegates lets the callbacks below reach this service; each
                // terminal callback removes both registrations.
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                break;
            case 2:
                ArrayList<Integer> lockIds = new ArrayList<>();
                lockIds.add(deviceId);
                LockUnlockLocksRequest lockUnlockLocksRequest = new LockUnlockLocksRequest(this.mCustomerId, lockIds, commandValue, true);
                lockUnlockLocksRequest.setListener(new LockUnlockLocksRequestListener(lockUnlockLocksRequest, applicationInstance, lockIds, commandValue, "Actionable Notification"));
                applicationInstance.getRequestProcessor().queueRequest(lockUnlockLocksRequest);
                // The analytics label stays "Lock" whatever commandValue asks for. The garage,
                // valve and gate cases likewise always log "Close".
                ADCAnalyticsUtilsActions.feature("Locks", "Actionable Notification", "Lock");
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                break;
            case 3:
                ArrayList<Integer> garageDoorIds = new ArrayList<>();
                garageDoorIds.add(deviceId);
                OpenCloseGarageDoorsRequest openCloseGarageDoorsRequest = new OpenCloseGarageDoorsRequest(this.mCustomerId, garageDoorIds, commandValue, true);
                openCloseGarageDoorsRequest.setListener(new OpenCloseGarageDoorsRequestListener(openCloseGarageDoorsRequest, applicationInstance, garageDoorIds, commandValue, "Actionable Notification"));
                applicationInstance.getRequestProcessor().queueRequest(openCloseGarageDoorsRequest);
                ADCAnalyticsUtilsActions.feature("Garage Doors", "Actionable Notification", "Close");
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                break;
            case 4:
                ReportPostActionFromPushPayloadRequest reportPostActionFromPushPayloadRequest = new ReportPostActionFromPushPayloadRequest(this.mCustomerId, this.mActionId, this.mPayload);
                reportPostActionFromPushPayloadRequest.setListener(new BaseModelRequestListener(reportPostActionFromPushPayloadRequest, applicationInstance));
                applicationInstance.getRequestProcessor().queueRequest(reportPostActionFromPushPayloadRequest);
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                // The service stops right after queueing. It turns the response into a
                // notification only through handleUpdate, which is reached via the delegates
                // registered just above.
                stopSelf();
                break;
            case 5:
                // Builds the same one-element list as the other cases, here through the Kotlin
                // helper.
                ArrayList valveIds = CollectionsKt.arrayListOf(new Integer[]{deviceId});
                OpenCloseWaterValvesRequest openCloseWaterValvesRequest = new OpenCloseWaterValvesRequest(this.mCustomerId, valveIds, commandValue, true);
                openCloseWaterValvesRequest.setListener(new OpenCloseWaterValvesRequestListener(openCloseWaterValvesRequest, applicationInstance, valveIds, commandValue, "Actionable Notification"));
                applicationInstance.getRequestProcessor().queueRequest(openCloseWaterValvesRequest);
                ADCAnalyticsUtilsActions.feature("Water", "Actionable Notification", "Close");
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                break;
            case 6:
                // No delegates are registered here. The outcome is handled only by the
                // BaseModelRequestListener, and the service stops at once.
                IgnoreWaterLeakEventRequest ignoreWaterLeakEventRequest = new IgnoreWaterLeakEventRequest(this.mCustomerId, deviceId, eventSubtypeId);
                ignoreWaterLeakEventRequest.setListener(new BaseModelRequestListener(ignoreWaterLeakEventRequest, applicationInstance));
                applicationInstance.getRequestProcessor().queueRequest(ignoreWaterLeakEventRequest);
                ADCAnalyticsUtilsActions.feature("Water", "Actionable Notification", "Ignore_Leak");
                stopSelf();
                break;
            case 7:
                ArrayList<Integer> gateIds = new ArrayList<>();
                gateIds.add(deviceId);
                OpenCloseGatesRequest openCloseGatesRequest = new OpenCloseGatesRequest(this.mCustomerId, gateIds, commandValue, true);
                openCloseGatesRequest.setListener(new OpenCloseGatesRequestListener(openCloseGatesRequest, applicationInstance, gateIds, commandValue, "Actionable Notification"));
                applicationInstance.getRequestProcessor().queueRequest(openCloseGatesRequest);
                ADCAnalyticsUtilsActions.feature("Gates", "Actionable Notification", "Close");
                applicationInstance.addModelDelegate(this);
                applicationInstance.addAlarmDelegate(this);
                break;
            default:
                // An unknown command code stops the service without sending any request.
                stopSelf();
                break;
        }
        // This runs after every case, the default included. A failed cancel is only logged and
        // does not change the command already queued.
        if (NotificationUtils.cancelNotificationWithId(notificationId)) {
            return;
        }
        BaseLogger.w("Actionable notification of type " + commandType + " could not be cancelled ");
    }

    /**
     * Resolves both string resources and then posts them through createLocalNotification.
     */
    private void createPollingFailedNotification(int titleResId, int bodyResId, int activityToLaunch) {
        createLocalNotification(getString(titleResId), getString(bodyResId), activityToLaunch);
    }

    private void createLocalNotification(String title, String body, int activityToLaunch) {
        // Null titles and bodies become "". For example, title null and body "Done" posts with an
        // empty title, and when both are empty the method returns without posting.
        if (BaseStringUtils.isNullOrEmpty(title)) {
            title = "";
        }
        if (BaseStringUtils.isNullOrEmpty(body)) {
            body = "";
        }
        if (BaseStringUtils.isNullOrEmpty(title) && BaseStringUtils.isNullOrEmpty(body)) {
            return;
        }
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        // The action and extras hand the customer ID and a target screen code to LoginActivity
        // when the notification is tapped.
        Intent intent = new Intent(applicationInstance, LoginActivity.class);
        intent.setAction("ALARM_PUSH_NOTIFICATION");
        intent.putExtra("CUSTOMER_ID", this.mCustomerId);
        intent.putExtra("ACTIVITY_TO_LAUNCH", activityToLaunch);
        // One fresh ID serves as both the PendingIntent request code and the notification ID, so
        // each notification gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent that has the same code.
        int uniqueId = NotificationUtils.getUniqueId();
        NotificationUtils.createLocalNotification(title, body, PendingIntent.getActivity(applicationInstance, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT), this.mSoundType, this.mCustomerId, uniqueId);
    }

    private void createTfaRequiredNotification() {
        // Posts with sound type 0, and its intent has no action or extras, so tapping it only
        // opens LoginActivity.
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        Intent intent = new Intent(applicationInstance, LoginActivity.class);
        int uniqueId = NotificationUtils.getUniqueId();
        NotificationUtils.createLocalNotification(getString(R.string.push_tfa_required_title), getString(R.string.push_tfa_required_body), PendingIntent.getActivity(applicationInstance, uniqueId, intent, PendingIntent.FLAG_CANCEL_CURRENT), 0, this.mCustomerId, uniqueId);
    }

    @Override
    public boolean isUpdateRelevant(String requestType) {
        // Only four request types count as relevant: the security system, locks and garage door
        // lists, plus the report request. Gate and water list requests are not among them.
        return requestType.equals(SecuritySystemListRequest.class.getCanonicalName()) || requestType.equals(LocksListRequest.class.getCanonicalName()) || requestType.equals(GarageDoorsListRequest.class.getCanonicalName()) || requestType.equals(ReportPostActionFromPushPayloadRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle bundle) {
        // Other response types are ignored here, and the service keeps waiting for a polling or
        // error callback.
        if (response instanceof ReportPostActionFromPushPayloadResponse) {
            ReportPostActionFromPushPayloadResponse reportPostActionFromPushPayloadResponse = (ReportPostActionFromPushPayloadResponse) response;
            // Passes -1 as the screen code, so the notification carries no specific screen to
            // open.
            createLocalNotification(reportPostActionFromPushPayloadResponse.getTitle(), reportPostActionFromPushPayloadResponse.getMessage(), -1);
            AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
            applicationInstance.removeModelDelegate(this);
            applicationInstance.removeAlarmDelegate(this);
            stopSelf();
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle bundle) {
        // A verified command ends the service quietly, without posting any notification.
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        stopSelf();
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle bundle) {
        // Each list response type maps to its own title, body and screen code. For example,
        // GetLocksListResponse posts the lock strings with code 7, and any unmatched type posts
        // nothing but still cleans up.
        if (response instanceof GetSecuritySystemListResponse) {
            createPollingFailedNotification(R.string.arming_command_not_verified, R.string.arming_polling_failed, 2);
        } else if (response instanceof GetLocksListResponse) {
            createPollingFailedNotification(R.string.locks_polling_failed_title, R.string.locks_polling_failed, 7);
        } else if (response instanceof GetGatesListResponse) {
            createPollingFailedNotification(R.string.gates_polling_failed_title, R.string.gates_polling_failed, 41);
        } else if (response instanceof GetGarageDoorsListResponse) {
            createPollingFailedNotification(R.string.garage_polling_failed_title, R.string.garage_doors_polling_failed, 6);
        } else if (response instanceof GetWaterListResponse) {
            createPollingFailedNotification(R.string.water_water_valve_polling_failed_title, R.string.water_valves_polling_failed, 1);
        }
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        stopSelf();
    }

    /**
     * Callbacks with empty bodies leave the delegates registered and the service running until a
     * terminal callback arrives.
     */
    @Override
    public void handlePollingStarted(Bundle bundle) {
    }

    @Override
    public void doRequestFinished() {
    }

    @Override
    public void doRequestFinished(Bundle bundle) {
    }

    @Override
    public void notifyVersionTooOld(String url) {
    }

    @Override
    public void notifyInsufficientPermissions() {
    }

    @Override
    public void notifyServerError() {
        // A server error ends the command silently, with no notification to the user.
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        stopSelf();
    }

    /**
     * Also left empty, so an unexpected error neither stops the service nor removes its delegates.
     */
    @Override
    public <T extends BaseTokenRequest> void notifyUnexpectedError(T request) {
    }

    @Override
    public void notifyOutageReported(String errorMessage) {
    }

    @Override
    public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse submitTwoFactorChallengeCodeResponse, String messageText, int customerId, boolean canRequestNewTfaCode) {
    }

    @Override
    public void notifyAccountSetupRequired(SeamlessLoginNewResponse seamlessLoginNewResponse) {
    }

    @Override
    public void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse sendTwoFactorCodeResponse, boolean seamless) {
    }

    @Override
    public void notifyTfaError(String message) {
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        // Without a connection the service unregisters and stops, and no local notification is
        // posted.
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        stopSelf();
    }

    @Override
    public void notifySessionExpired() {
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        stopSelf();
    }

    @Override
    public void notifyChallengeCodeRequired(int customerId, String instructions, boolean canRequestNewTfaCode) {
        // The delegates are removed before the TFA notification is posted. That notification uses
        // mCustomerId, not the customerId parameter.
        AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();
        applicationInstance.removeModelDelegate(this);
        applicationInstance.removeAlarmDelegate(this);
        createTfaRequiredNotification();
        stopSelf();
    }

    @Override
    public void onRetryDialogConfirmed(String requestType) {
    }

    @Override
    public void onRetryDialogCanceled(String requestType) {
    }
}
