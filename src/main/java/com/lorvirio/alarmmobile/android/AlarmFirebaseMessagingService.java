/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification.
 * onMessageReceived drops updates whose original notification is no longer in the tray. It then
 * acknowledges the push to the server through the application's request processor and either posts
 * the notification directly or, when an image URL is present, posts it and enqueues a
 * network-bound WorkManager job keyed by the notification's unique id. generateNotificationHelper
 * decides how the tap and the action buttons behave: it checks customer access, wraps the
 * PushIntent in device-specific subclasses by actionable type, event type and launch action type,
 * then adds buttons whose PendingIntents come from getIntentFromAction. Those intents either open
 * the login activity with launch extras or target ActionableNotificationService with a command
 * type and value.
 */
package com.lorvirio.alarmmobile.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AcknowledgePushInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener.AcknowledgePushNotificationRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.request.AcknowledgePushNotificationRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance methods handle receipt, acknowledgement and work scheduling; notification building
 * is static and takes the application instance, context and manager as arguments rather than
 * reading service state.
 */
public class AlarmFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * Entry point for each incoming push. Order matters here: the update check runs first so a
     * stale update is neither acknowledged nor shown, then the acknowledgement is queued, then
     * exactly one of the two display paths runs.
     */
    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        BaseLogger.v("Message received");

        if (message.getData() != null)
        {
            // The content is parsed from the message once and handed to every later step,
            // including the worker input data on the image path.
            NotificationContent notificationContent = new NotificationContent(message);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Check to see if update is already gone from notification tray
            if (notificationManager != null && notificationContent.isUpdate)
            {
                // An update only applies while the notification it modifies is still showing; if
                // the user has dismissed it, the update is discarded rather than re-posted.
                // Example: associatedId 42 with no active notification of id 42 returns below
                // without acknowledging or displaying anything.
                boolean foundNotification = false;

                try
                {
                    // If the call or the loop throws, the catch leaves foundNotification false, so
                    // the update is dropped as if the original were gone.
                    StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                    for (StatusBarNotification notification : notifications)
                    {
                        // The loop keeps scanning after a match; the flag only records that at
                        // least one active notification carries the associated id.
                        if (notification.getId() == notificationContent.associatedId)
                        {
                            foundNotification = true;
                        }
                    }
                }
                catch (Exception e)
                {
                    BaseLogger.e(e, "Null pointer exception in AlarmFirebaseMessagingService onMessageReceived");
                }
                if (!foundNotification)
                {
                    return;
                }
            }

            // When the notification manager is unavailable, the update check above is skipped
            // entirely and updates go on to display; the null manager is still passed to the
            // display code.
            AlarmMobile applicationInstance = AlarmMobile.getApplicationInstance();

            // acknowledge to the server that we got the push
            AcknowledgePushInformation acknowledgePushInformation = notificationContent.acknowledgePushInformation;
            // Only pushes that carry acknowledgement information are reported back, and this
            // happens before the notification is built.
            if (acknowledgePushInformation != null)
            {
                sendAcknowledgePushNotificationRequest(acknowledgePushInformation);
            }

            //This case when an "Image notification" is received
            if (notificationContent.downloadImageFromUrlInfo != null)
            {
                BaseLogger.d("A url for the notification thumbnail was received. uniqueId: " + notificationContent.uniqueId
                        + " Thumbnail properties are: " + notificationContent.downloadImageFromUrlInfo);
                // The image path shows the notification at once without a picture and leaves
                // fetching the thumbnail to a background worker.
                generateRichPushNotification(message, notificationContent, notificationManager);
            }
            //This case when a "Non-Image Notification" is received
            else
            {
                BaseLogger.d("DownloadImageFromUrlInfo is null - No url for the notification thumbnail was received");

                // Without an image URL the notification is built once, with no big picture, and no
                // work is scheduled.
                generateNotification(applicationInstance, getApplicationContext(), message, notificationContent, notificationManager, null);
            }
        }
        else
        {
            // Logs every data key with its value and runtime class so the rejected payload can be
            // inspected.
            BaseLogger.e("FCM message did not display due to missing fields: \n" + getLogMessage(message));
        }
    }

    /**
     * Posts the text-only notification first so the user sees it without waiting for a download,
     * then serialises the content into WorkManager Data for AlarmNotificationListenableWorker.
     * When the worker asks to retry, it backs off exponentially from 30 seconds. Work is unique
     * per notification: generateWorkName derives the name from uniqueId, and APPEND chains this
     * request after any unfinished work of the same name instead of replacing it.
     */
    private void generateRichPushNotification(RemoteMessage message, NotificationContent notificationContent, NotificationManager notificationManager)
    {
        generateNotification(AlarmMobile.getApplicationInstance(), getApplicationContext(), message, notificationContent, notificationManager, null);

        Data data = notificationContent.writeToData();

        // CONNECTED lets the job start on any working network and holds it while the device is
        // offline.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest notification = new OneTimeWorkRequest.Builder(AlarmNotificationListenableWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build();

        // Because the name comes from uniqueId, a later cancelWork call with the same generated
        // name removes this job together with anything appended to it.
        WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(AlarmNotificationListenableWorker.generateWorkName(notificationContent.uniqueId), ExistingWorkPolicy.APPEND, notification);
    }

    /**
     * Cancels every pending or running request enqueued under the given unique name, using the
     * application's context so it can be called without a service instance.
     */
    public static void cancelWork(String workName)
    {
        WorkManager.getInstance(AlarmMobile.getApplicationInstance().getContext()).cancelUniqueWork(workName);
        BaseLogger.d("Cancelled work for worker: " + workName);
    }

    /**
     * Builds one line per data entry in the form key, value, then the value's class name in
     * parentheses, for the error log.
     */
    private String getLogMessage(RemoteMessage message)
    {
        StringBuilder msg = new StringBuilder();

        for (String key : message.getData().keySet())
        {
            Object value = message.getData().get(key);
            msg.append(String.format("%s %s (%s)\n", key, value.toString(), value.getClass().getName()));
        }
        return msg.toString();
    }

    /**
     * Reports receipt of the push. The request carries the push token, the current time formatted
     * in GMT, VersionUtils.getHaiku() and the device flavor, and is handed to the application's
     * request processor with AcknowledgePushNotificationRequestListener attached for the response.
     */
    private void sendAcknowledgePushNotificationRequest(AcknowledgePushInformation acknowledgePushInformation)
    {
        BaseRequest<AcknowledgePushNotificationResponse> request = new AcknowledgePushNotificationRequest(
                acknowledgePushInformation.getToken(),
                BaseStringUtils.getGmtDateFormatted(new Date()),
                VersionUtils.getHaiku(),
                VersionUtils.getDeviceFlavorEnum(getApplicationContext()));

        request.setListener(new AcknowledgePushNotificationRequestListener(AlarmMobile.getApplicationInstance()));
        AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    //Notification generation methods
    protected static void generateNotification(AlarmMobile applicationInstance, Context context, RemoteMessage message, NotificationContent notificationContent, NotificationManager notificationManager, Bitmap bigPicture)
    {
        // The base tap intent uses action ALARM_PUSH_NOTIFICATION, which opens the login activity;
        // for that action only the customer id and unique id become extras, and the sub-type,
        // device and sound arguments are ignored. The intent and content are then wrapped in a
        // PushIntent that the helper mutates or wraps.
        BaseLogger.d("generating notification");
        //Used to set the action and data of the intent.
        Intent baseIntent = getIntentFromAction("ALARM_PUSH_NOTIFICATION", context, message,
                notificationContent.getCustomerId(),
                notificationContent.eventSubTypeId,
                notificationContent.getDeviceId(),
                notificationContent.soundType,
                notificationContent.uniqueId);

        PushIntent pushIntent = new PushIntent(baseIntent, notificationContent);

        generateNotificationHelper(applicationInstance, context, message, pushIntent, notificationManager, bigPicture);
    }

    /**
     * Decides the tap target and buttons in four stages: the access check with actionable-type
     * wrapping, a default activity for basic notifications, a re-wrap by launch action type, then
     * PendingIntent and button assembly. Each wrap replaces the local pushIntent, so later stages
     * see the outermost wrapper.
     */
    private static void generateNotificationHelper(AlarmMobile applicationInstance, Context context, RemoteMessage message, PushIntent pushIntent, NotificationManager notificationManager, Bitmap bigPicture)
    {
        // First, ensure that the user has access to the customer belonging to the message
        //  If not, default them to their Default System
        MultiSystemAccessManager manager = new MultiSystemAccessManager();
        // When the user cannot see the message's customer and a seamless-login token exists, the
        // notification is redirected to the default customer and both type switches are skipped.
        // Without a token the code enters the else branch and, lacking access, skips only the
        // actionable-type switch.
        boolean hasAccessToCustomer = manager.hasAccessToCustomer(pushIntent.getCustomerId());
        if (!hasAccessToCustomer && applicationInstance.getSessionInfoAdapter() != null && applicationInstance.getSessionInfoAdapter().getSeamlessLoginToken() != null)
        {
            pushIntent.setNoAccess(manager.loadDefaultCustomerId());
        }
        else
        {
            if (hasAccessToCustomer)
            {
                // Marked non-basic first; within this switch only the default case sets it back to
                // true.
                pushIntent.setBasicNotification(false);
                switch (pushIntent.getActionableNotificationType())
                {
                    // Cases 5, 6, 7 and 4009 fall through: they add the More options button and
                    // then take the same wrapping as 1, 2, 3 and 4008 respectively. Example: type
                    // 6 sets options, then becomes a DevicePushIntent with 36 and 6, exactly as
                    // type 2 does.
                    case 5:
                        pushIntent.setHasOptions(true);
                    case 1:
                        pushIntent = new DevicePushIntent(pushIntent, 21, 7);
                        break;

                    case 6:
                        pushIntent.setHasOptions(true);
                    case 2:
                        pushIntent = new DevicePushIntent(pushIntent, 36, 6);
                        break;

                    case 7:
                        pushIntent.setHasOptions(true);
                    case 3:
                        pushIntent = new DevicePushIntent(pushIntent, 18, 2);
                        break;

                    // Type 4 keeps the plain PushIntent and only gains the More options button.
                    case 4:
                        pushIntent.setHasOptions(true);
                        break;

                    // Types 8 and 9 share one wrapper built with the USE_DOORBELL_CAMERA
                    // permission.
                    case 8:
                    case 9:
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.USE_DOORBELL_CAMERA, 11, 10);
                        break;

                    // Types 10 to 51 share one generic template built from the message data.
                    case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17:
                    case 18: case 19: case 20: case 21: case 22: case 23: case 24: case 25:
                    case 26: case 27: case 28: case 29: case 30: case 31: case 32: case 33:
                    case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41:
                    case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49:
                    case 50: case 51:
                        // Dynamically load the notification template
                        pushIntent.modifyGenericBodyIntent(message);
                        break;

                    case 4000:
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                        break;
                    case 4001:
                        pushIntent = new DevicePushIntent(pushIntent, 20, 26);
                        break;
                    case 4002:
                    // 4002 and 4003 get the same wrapper as each other and additionally call
                    // setDeviceId.
                    case 4003:
                        pushIntent = new DevicePushIntent(pushIntent, 20, 27);
                        pushIntent.setDeviceId();
                        break;
                    case 4004:
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION, 108, 39);
                        break;
                    case 4005:
                    case 4006:
                    case 4007:
                        // 4005 to 4007 share one wrapper; the three values differ only in which
                        // water-valve buttons are added later under event type 258.
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_CONTROL_WATER_DEVICES, 63, 1);
                        break;
                    case 4009:
                        pushIntent.setHasOptions(true);
                    case 4008:
                        pushIntent = new DevicePushIntent(pushIntent, 115, 41);
                        break;
                    default:
                        // Any actionable type without a case, including 0, falls back to a basic
                        // notification.
                        pushIntent.setBasicNotification(true);
                        break;
                }
            }
            // Runs both when the switch marked the notification basic and when the switch was
            // skipped; in the latter case the flag is whatever the PushIntent already held.
            if (pushIntent.isBasicNotification())
            {
                // Basic notifications get a default activity based on the event type
                int deviceType = pushIntent.getDeviceType();
                // Event type picks the activity: 5 gives 5 and 74 gives 2. 99 gives 4 and also
                // fills sensor name, formatted date, timestamp and correlated id, while 71 and 76
                // give 13 and need only the correlated id. 101 refines by device type, e.g. device
                // type 36 gives 6 and an unlisted device type gives 1.
                switch (pushIntent.getEventTypeId())
                {
                    case 5:
                        pushIntent.setActivityAction(5);
                        break;
                    case 74:
                        pushIntent.setActivityAction(2);
                        break;
                    case 99:
                        pushIntent.setActivityAction(4);
                        pushIntent.setSensorName();
                        pushIntent.setDate(context);

                        pushIntent.setTimestamp();
                        pushIntent.setCorrelatedId();
                        break;
                    case 71:
                    case 76:
                        pushIntent.setActivityAction(13);
                        pushIntent.setCorrelatedId();
                        break;
                    case 101:
                        switch (deviceType)
                        {
                            case 36:
                                pushIntent.setActivityAction(6);
                                break;
                            case 21:
                                pushIntent.setActivityAction(7);
                                break;
                            case 115:
                                pushIntent.setActivityAction(41);
                                break;
                            default:
                                pushIntent.setActivityAction(1);
                                break;
                        }
                        break;
                    default:
                        // Other event types fall back on the actionable type, so 4001 to 4003
                        // still reach their own activity, with 4002 and 4003 also calling
                        // setDeviceId; anything else gets activity action 1.
                        switch (pushIntent.getActionableNotificationType())
                        {
                            case 4001:
                                pushIntent.setActivityAction(26);
                                break;
                            case 4002:
                            case 4003:
                                pushIntent.setActivityAction(27);
                                pushIntent.setDeviceId();
                                break;
                            default:
                                pushIntent.setActivityAction(1);
                                break;
                        }
                        break;
                }
            }
        }

        // Called before the launch-action switch, which reads mobileActionType from the content.
        pushIntent.setLaunchActionType();

        // The live-video and service-request values wrap the PushIntent again on top of any
        // earlier wrapper. The webview and background-post values and the default leave it
        // unchanged here.
        switch (LaunchActionTypeEnum.fromInt(pushIntent.getNotificationContent().mobileActionType))
        {

            case LAUNCH_INTERNAL_WEBVIEW:
                break;
            case BACKGROUND_POST:
                break;
            case LAUNCH_LIVE_VIDEO_WITH_SOUND:
                pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                break;
            case LAUNCH_LIVE_VIDEO_MUTED:
                pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 18);
                break;
            case LAUNCH_SERVICE_REQUEST:
                pushIntent = new DevicePushIntent(pushIntent, 20, 26);
                break;
            default:
        }

        // Parsed once and passed to the builder as the notification time.
        Date date = pushIntent.parseDate();

        int uniqueId = pushIntent.getNotificationContent().uniqueId;

        // The notification's uniqueId doubles as the request code for the tap PendingIntent and
        // most action PendingIntents. Android treats two PendingIntents as the same when request
        // code and intent match on action, data, type, component and categories, ignoring extras,
        // and FLAG_CANCEL_CURRENT then cancels the earlier one. Distinct actions, such as
        // ACTION_ARM_AWAY and ACTION_ARM_STAY, keep buttons that share this code apart.
        int requestId = uniqueId;

        //Pending Intent for handling notification open
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

        // getBuilder chooses text or picture style. Actions added below append to this builder in
        // order, so the More options button, added last, comes after all others.
        NotificationCompat.Builder builder = getBuilder(contentIntent, pushIntent.getNotificationContent(), date, bigPicture);

        //Set the options that can be performed on the notification
        if (pushIntent.getHasActions())
        {
            // The chain below is first-match-wins: server-defined buttons take precedence over
            // every built-in button set, and event and device combinations are tried before
            // actionable types.
            int eventTypeId = pushIntent.getEventTypeId();
            int actionableType = pushIntent.getActionableNotificationType();
            int deviceType = pushIntent.getDeviceType();

            if (pushIntent.hasButtons())
            {
                // Each generic button is matched on its ActionType against LaunchActionTypeEnum
                // values; a button whose type matches no branch adds nothing.
                for (int i = 0; i < pushIntent.getButtonSize(); i++)
                {
                    GenericButton button = pushIntent.getGenericButton(i);
                    if (button.ActionType == LaunchActionTypeEnum.LAUNCH_INTERNAL_WEBVIEW.getValue())
                    {
                        Intent intent = getIntentFromAction("ACTION_GENERIC_WEBVIEW", context, message, pushIntent);
                        intent.putExtra("ACTION_ID", button.ActionId);
                        // Webview and background-post buttons get a fresh request code from
                        // NotificationUtils.getUniqueId, so several such buttons on one
                        // notification, which share an action, do not cancel each other.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationUtils.getUniqueId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pendingIntent);
                    }
                    else if (button.ActionType == LaunchActionTypeEnum.BACKGROUND_POST.getValue())
                    {
                        Intent intent = getIntentFromAction("ACTION_GENERIC_POST", context, message, pushIntent);
                        intent.putExtra("ACTION_ID", button.ActionId);
                        // Background posts target ActionableNotificationService through getService
                        // rather than an activity; the JSON payload and ACTION_ID travel as
                        // extras.
                        PendingIntent pendingIntent = PendingIntent.getService(context, NotificationUtils.getUniqueId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pendingIntent);
                    }
                    else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue())
                    {
                        // Live-video buttons get their own PendingIntent from the wrapped pushIntent,
                        // with a fresh request code so contentIntent is not replaced.
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationUtils.getUniqueId(), pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pendingIntent);
                    }
                    else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED.getValue())
                    {
                        // The reassigned pushIntent stays in effect for later buttons in this loop
                        // and for the More options intent built afterwards.
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 18);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationUtils.getUniqueId(), pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pendingIntent);
                    }
                    else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_SERVICE_REQUEST.getValue())
                    {
                        Intent intent = getIntentFromAction("ACTION_REQUEST_SERVICE", context, message, pushIntent);
                        // Unlike the other generic buttons, this one reuses requestId rather than
                        // a fresh unique id.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pendingIntent);
                    }
                }
            }
            else if (eventTypeId == 74 && !pushIntent.getHasOptions())
            {
                // Arm buttons are offered for event type 74 only when the notification has no More
                // options button; each intent carries command type 1 and the matching
                // ArmingStateEnum value.
                Intent intentAway = getIntentFromAction("ACTION_ARM_AWAY", context, message, pushIntent);
                Intent intentStay = getIntentFromAction("ACTION_ARM_STAY", context, message, pushIntent);

                //Pending intents for handling action button
                PendingIntent piArmAway = PendingIntent.getService(context, requestId, intentAway, PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent piArmStay = PendingIntent.getService(context, requestId, intentStay, PendingIntent.FLAG_CANCEL_CURRENT);

                // Stay is added before Away, so it is the first of the two buttons shown.
                builder.addAction(R.drawable.icn_notification_system_armed_stay, context.getString(R.string.arming_button_arm_stay), piArmStay);
                builder.addAction(R.drawable.icn_notification_system_armed_away, context.getString(R.string.arming_button_arm_away), piArmAway);
            }
            else if (eventTypeId == 101 && deviceType == 36)
            {
                // Device types 36, 115 and 21 on event 101 get a close-garage, close-gate or lock
                // service button respectively, with the command built in getIntentFromAction.
                Intent intentClose = getIntentFromAction("ACTION_CLOSE_GARAGE", context, message, pushIntent);
                PendingIntent piCloseGarage = PendingIntent.getService(context, requestId, intentClose, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_garage_closing, context.getString(R.string.close), piCloseGarage);
            }
            else if (eventTypeId == 101 && deviceType == 115)
            {
                Intent intentClose = getIntentFromAction("ACTION_CLOSE_GATE", context, message, pushIntent);
                PendingIntent piCloseGate = PendingIntent.getService(context, requestId, intentClose, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_gate_closed, context.getString(R.string.close), piCloseGate);
            }
            else if (eventTypeId == 101 && deviceType == 21)
            {
                Intent intentClose = getIntentFromAction("ACTION_LOCK", context, message, pushIntent);
                PendingIntent piClose = PendingIntent.getService(context, requestId, intentClose, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_lock_locked, context.getString(R.string.lock), piClose);
            }
            else if ((eventTypeId == 136) && (deviceType == 11))
            {
                // Doorbell and intercom calls reuse the notification intent with the action set by
                // setIntentAction, so the Answer button launches with the tap intent's extras but
                // a different action.
                pushIntent.setIntentAction("ACTION_DOORBELL_CALL");
                PendingIntent piOpen = PendingIntent.getActivity(context, requestId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_doorbell, context.getString(R.string.answer), piOpen);
            }
            else if ((eventTypeId == 307) && (deviceType == 108))
            {
                pushIntent.setIntentAction("ACTION_INTERCOM_CALL");
                PendingIntent piOpen = PendingIntent.getActivity(context, requestId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_intercom, context.getString(R.string.answer), piOpen);
            }
            else if (((eventTypeId == 15) ||
                    (eventTypeId == 302)) &&
                    (deviceType == 11))
            {
                // Event types 15 and 302 on device type 11 reuse the doorbell action but label the
                // button Start video instead of Answer.
                pushIntent.setIntentAction("ACTION_DOORBELL_CALL");
                PendingIntent piOpen = PendingIntent.getActivity(context, requestId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_doorbell, context.getString(R.string.start_video), piOpen);
            }
            else if (actionableType == 4000)
            {
                // 4000, 4001 and 4003 reuse contentIntent, so the button does exactly what tapping
                // the notification does.
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.answer), contentIntent);
            }
            else if (actionableType == 4001)
            {
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.request_service), contentIntent);
            }
            else if (actionableType == 4003)
            {
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.see_details), contentIntent);
            }
            else if (actionableType == 4002)
            {
                // 4002 offers both: See details reuses the tap intent, and Request service opens
                // the login activity with ACTIVITY_TO_LAUNCH 26.
                Intent intent = getIntentFromAction("ACTION_REQUEST_SERVICE", context, message, pushIntent);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.see_details), contentIntent);
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.request_service), pendingIntent);
            }
            else if (eventTypeId == 258)
            {
                // Both PendingIntents are built before the switch even when only one is shown;
                // they share requestId but differ in action. Example: 4006 adds Close valve then
                // Ignore, 4005 only Close valve, 4007 only Ignore, and any other type adds no
                // water button.
                PendingIntent piCloseValve = PendingIntent.getService(context, requestId, getIntentFromAction("ACTION_CLOSE_VALVE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent piIgnoreLeak = PendingIntent.getService(context, requestId, getIntentFromAction("ACTION_IGNORE_LEAK", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);

                switch (actionableType)
                {
                    case 4007:
                        builder.addAction(R.drawable.icn_close, context.getString(R.string.water_meter_ignore_activity), piIgnoreLeak);
                        break;
                    case 4006:
                        builder.addAction(R.drawable.icn_notification_water_valve_closed, context.getString(R.string.water_valve_close_valve), piCloseValve);
                        builder.addAction(R.drawable.icn_close, context.getString(R.string.water_meter_ignore_activity), piIgnoreLeak);
                        break;
                    case 4005:
                        builder.addAction(R.drawable.icn_notification_water_valve_closed, context.getString(R.string.water_valve_close_valve), piCloseValve);
                        break;
                    default:
                        break;
                }
            }
        }

        // The actionable-type switch sets this for types 4 to 7 and 4009; the button opens the
        // login activity with ACTIVITY_TO_LAUNCH 9 and the full message payload.
        if (pushIntent.getHasOptions())
        {
            PendingIntent piOptions = PendingIntent.getActivity(context, requestId, getIntentFromAction("ACTION_MORE_OPTIONS", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.icn_notification_more_v, context.getString(R.string.more_options), piOptions);
        }

        // Notifications with the same groupPrefix are bundled together; for updates,
        // setOnlyAlertOnce stops the sound and vibration from repeating if the notification is
        // already showing.
        builder.setGroup(pushIntent.getNotificationContent().groupPrefix);
        builder.setOnlyAlertOnce(pushIntent.getNotificationContent().isUpdate);

        sendNotification(builder, notificationManager, applicationInstance, pushIntent);
    }

    /**
     * Unpacks the sound type, group prefix, subject and unique id from the content and hands the
     * finished builder to NotificationUtils for posting.
     */
    private static void sendNotification(NotificationCompat.Builder builder, NotificationManager notificationManager, AlarmMobile applicationInstance, PushIntent pushIntent)
    {
        NotificationUtils.sendNotification(builder, notificationManager, applicationInstance, pushIntent.getNotificationContent().soundType, pushIntent.getNotificationContent().groupPrefix, pushIntent.getNotificationContent().subject, pushIntent.getNotificationContent().uniqueId);
    }

    /**
     * Picks a big-picture style when a bitmap is supplied and an expanded-text style of body and
     * subject otherwise; both calls in this class pass null, so they get the text style. The
     * builder also receives the tap intent, priority and date.
     */
    protected static NotificationCompat.Builder getBuilder(PendingIntent contentIntent, NotificationContent notificationContent, Date date, Bitmap bigPicture)
    {
        NotificationCompat.Style style;
        if (bigPicture != null)
        {
            style = NotificationUtils.getBigPictureStyle(bigPicture);
        }
        else
        {
            style = NotificationUtils.getBigContentStyle(notificationContent.body, notificationContent.subject);
        }

        //Set the Notification Builder - holds all action objects
        return NotificationUtils.getNotificationBuilder(AlarmMobile.getApplicationInstance(), notificationContent.body, notificationContent.subject, contentIntent, notificationContent.priority, date, style);
    }

    // Wrappers for the actual getIntentFromAction
    protected static Intent getIntentFromAction(String action, Context context, RemoteMessage message, PushIntent pushIntent)
    {
        // Takes the customer id from the PushIntent itself but the sub-type, device, sound and
        // unique ids from its NotificationContent.
        return (getIntentFromAction(action, context, message, pushIntent.getCustomerId(),
                pushIntent.getNotificationContent().eventSubTypeId,
                pushIntent.getNotificationContent().getDeviceId(),
                pushIntent.getNotificationContent().soundType,
                pushIntent.getNotificationContent().uniqueId));
    }

    /*
        Builds the intent for the given notification action and sets the extras it needs.
    */
    protected static Intent getIntentFromAction(String action, Context context, RemoteMessage message, int customerIdExtra, int eventSubTypeIdExtra, int deviceId, int soundType, int uniqueId)
    {
        // Activity-style actions start from the login intent and carry launch extras, while
        // command actions go to ActionableNotificationService through
        // getActionableNotificationIntent. Example: ACTION_LOCK yields a service intent with
        // command type 2 and value 2, plus the customer, device, sound and unique ids.
        Intent intent;
        switch (action)
        {
            case "ACTION_MORE_OPTIONS":
                intent = IntentUtils.createLoginIntent(context);
                intent.setAction("ACTION_MORE_OPTIONS");
                intent.putExtra("ACTIVITY_TO_LAUNCH", 9);
                intent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                break;
            case "ALARM_PUSH_NOTIFICATION":
                intent = IntentUtils.createLoginIntent(context);
                intent.setAction("ALARM_PUSH_NOTIFICATION");
                intent.putExtra("CUSTOMER_ID", customerIdExtra);
                break;
            case "ACTION_DOORBELL_CALL":
                intent = IntentUtils.createLoginIntent(context);
                intent.setAction("ACTION_DOORBELL_CALL");
                intent.putExtra("CUSTOMER_ID", customerIdExtra);
                break;
            case "ACTION_ARM_AWAY":
            case "ACTION_ARM_STAY":
                // One case serves both arm actions; the command value is the ArmingStateEnum value
                // for away or stay.
                int armState = action.equals("ACTION_ARM_AWAY") ? ArmingStateEnum.ARM_AWAY.getValue() : ArmingStateEnum.ARM_STAY.getValue();
                intent = getActionableNotificationIntent(context, action, 1, armState, customerIdExtra, deviceId, soundType, uniqueId);
                break;
            case "ACTION_LOCK":
                intent = getActionableNotificationIntent(context, action, 2, 2, customerIdExtra, deviceId, soundType, uniqueId);
                break;
            case "ACTION_CLOSE_GARAGE":
                intent = getActionableNotificationIntent(context, action, 3, 2, customerIdExtra, deviceId, soundType, uniqueId);
                break;
            case "ACTION_CLOSE_GATE":
                intent = getActionableNotificationIntent(context, action, 7, 2, customerIdExtra, deviceId, soundType, uniqueId);
                break;
            case "ACTION_CLOSE_VALVE":
                intent = getActionableNotificationIntent(context, action, 5, 2, customerIdExtra, deviceId, soundType, uniqueId);
                break;
            case "ACTION_IGNORE_LEAK":
                // Ignore-leak passes -1 as its command value and is the only command intent that
                // also carries the event sub-type id.
                intent = getActionableNotificationIntent(context, action, 6, -1, customerIdExtra, deviceId, soundType, uniqueId);
                intent.putExtra("EXTRA_EVENT_SUBTYPE_ID", eventSubTypeIdExtra);
                break;
            case "ACTION_GENERIC_WEBVIEW":
                intent = IntentUtils.createLoginIntent(context);
                intent.setAction("ACTION_GENERIC_WEBVIEW");
                intent.putExtra("CUSTOMER_ID", customerIdExtra);
                intent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                intent.putExtra("ACTIVITY_TO_LAUNCH", 11);
                break;
            case "ACTION_GENERIC_POST":
                // Generic post is a service intent like the commands, with command type 4, and
                // additionally carries the full message payload.
                intent = getActionableNotificationIntent(context, action, 4, -1, customerIdExtra, deviceId, soundType, uniqueId);
                intent.setAction("ACTION_GENERIC_POST");
                intent.putExtra("CUSTOMER_ID", customerIdExtra);
                intent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                break;
            case "ACTION_REQUEST_SERVICE":
                intent = IntentUtils.createLoginIntent(context);
                intent.setAction("ACTION_REQUEST_SERVICE");
                intent.putExtra("ACTIVITY_TO_LAUNCH", 26);
                break;
            default:
                intent = null;
        }
        // Added for every action; for command intents this repeats the value
        // getActionableNotificationIntent already set.
        intent.putExtra("EXTRA_UNIQUE_ID", uniqueId);
        return intent;
    }

    /**
     * Builds an explicit intent for ActionableNotificationService carrying the action, command
     * type and value, customer, device, sound type and unique id; callers wrap it with
     * PendingIntent.getService.
     */
    protected static Intent getActionableNotificationIntent(Context context, String action, int commandType, int commandValue, int customerIdExtra, int deviceId, int soundType, int uniqueId)
    {

        Intent intent = new Intent(context, ActionableNotificationService.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_COMMAND_TYPE", commandType);
        intent.putExtra("EXTRA_COMMAND_VALUE", commandValue);
        intent.putExtra("CUSTOMER_ID", customerIdExtra);
        intent.putExtra("EXTRA_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_SOUND_TYPE", soundType);
        intent.putExtra("EXTRA_UNIQUE_ID", uniqueId);
        return intent;
    }

	//Formats the data of the notification as a JSON payload
    protected static String getPayload(RemoteMessage message){
        // collapse_key is kept at the top level and every other data entry is nested under data.
        // Example: entries collapse_key=c and a=1 produce {"collapse_key":"c","data":{"a":"1"}},
        // and a null message gives an empty object.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if(message == null){
            BaseLogger.e("RemoteMessage is null in getPayload()");
            return json.toString();
        }

        for(String key : message.getData().keySet()){
            Object value = message.getData().get(key);
            try {
                if(key.equals("collapse_key")){
                    json.put(key, value.toString());
                }else{
                    data.put(key, value.toString());
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //adds the data object with all the other values to the payload
        try {
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Holds one server-defined action button: its label, the LaunchActionTypeEnum value compared
     * in the button loop, and an id passed on as ACTION_ID.
     */
    public static class GenericButton
    {
        private String ButtonText;
        private int ActionType;
        private int ActionId;
    }
}
