/*
 * Carries one push notification's fields between the FCM messaging service and a WorkManager
 * worker. The RemoteMessage constructor parses the message's string map and falls back to defaults
 * for missing or unparsable values. writeToData flattens the result into WorkManager Data under
 * EXTRA_ keys, storing the buttons, acknowledge info, image info and message map as JSON strings,
 * and the Data constructor reads those same keys back. The keys in writeToData and in the Data
 * constructor must stay in step, or fields silently revert to their defaults after the hand-off.
 * Customer id and the image-download info are the only non-final fields; customer id can be
 * overridden through setCustomerId.
 */
package com.lorvirio.alarmmobile.android;

import androidx.work.Data;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AcknowledgePushInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation;
import com.lorvirio.alarmmobile.android.util.GsonUtils;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Object representation of FCM content for worker thread.
 */
public class NotificationContent {

    //Shared fields
    public final String body;
    public final String subject;
    public final String date;
    public final String groupPrefix;
    public final int eventTypeId;
    public final int eventSubTypeId;
    public final long correlatedId;
    public final int priority;
    /**
     * -1 means the message had no usable AssociatedId; otherwise the message constructor also uses
     * it as uniqueId.
     */
    public final int associatedId;
    public final boolean isUpdate;
    public final ArrayList<AlarmFirebaseMessagingService.GenericButton> buttonsList;
    public final int actionableNotificationType;
    public final int mobileActionType;
    public final AcknowledgePushInformation acknowledgePushInformation;
    /**
     * Not final and protected, unlike its neighbours, so it can be reassigned after construction;
     * writeToData writes it only when it is non-null.
     */
    protected DownloadImageFromUrlInformation downloadImageFromUrlInfo;
    public final int soundType;
    /**
     * Carried through Data unchanged, so a notification keeps the same id on both sides of the
     * worker hand-off.
     */
    public final int uniqueId;
    public final String callGuid;
    // The message's own data: the payload of the generic template and of its buttons is built from it
    public final Map<String, String> messageData;

    //Specific
    private int customerId;
    /**
     * Both are -1 when the message lacks DeviceId or DeviceType, or holds a non-numeric value for
     * it.
     */
    private final int deviceId;
    private final int deviceType;

    /**
     * Create representation from worker Data
     * @param data the data
     * @param isUpdate whether the notification is an update
     */
    NotificationContent(Data data, boolean isUpdate) {
        // Each Data lookup below has its own default, used only when the key is absent;
        // writeToData always writes every int, long and boolean key, so these defaults apply only
        // to Data that did not come from writeToData.
        Gson gson = new Gson(); // for deserialization
        JsonParser parser = new JsonParser();

        body = data.getString("EXTRA_BODY");
        subject = data.getString("EXTRA_SUBJECT");
        date = data.getString("EXTRA_DATE");
        groupPrefix = data.getString("EXTRA_GROUP_PREFIX");
        eventTypeId = data.getInt("EXTRA_EVENT_TYPE_ID", 0);
        eventSubTypeId = data.getInt("EXTRA_EVENT_SUBTYPE_ID", 0);
        correlatedId = data.getLong("EXTRA_CORRELATED_ID", 0);
        customerId = data.getInt("CUSTOMER_ID", 0);
        priority = data.getInt("EXTRA_PRIORITY", 0);
        deviceType = data.getInt("EXTRA_DEVICE_TYPE", 0);
        deviceId = data.getInt("EXTRA_DEVICE_ID", 0);
        actionableNotificationType = data.getInt("EXTRA_ACTIONABLE_NOTIFICATION_TYPE", 0);
        mobileActionType = data.getInt("EXTRA_MOBILE_ACTION_TYPE", 0);
        soundType = data.getInt("EXTRA_SOUND_TYPE", 0);
        // These JSON keys exist only when writeToData had a value to store; an empty button list
        // is not written either.
        buttonsList = GsonUtils.deserializeJsonArray(gson, parser, data.getString("EXTRA_GENERIC_BUTTONS_LIST_AS_JSON"), AlarmFirebaseMessagingService.GenericButton.class, AlarmNotificationListenableWorker.class.getSimpleName());
        acknowledgePushInformation = GsonUtils.deserializeJson(gson, parser, data.getString("EXTRA_ACKNOWLEDGE_PUSH_INFORMATION_AS_JSON"), AcknowledgePushInformation.class, AlarmNotificationListenableWorker.class.getSimpleName());
        downloadImageFromUrlInfo = GsonUtils.deserializeJson(gson, parser, data.getString("EXTRA_DOWNLOAD_IMAGE_FROM_URL_INFORMATION_AS_JSON"), DownloadImageFromUrlInformation.class, AlarmNotificationListenableWorker.class.getSimpleName());
        associatedId = data.getInt("EXTRA_ASSOCIATED_ID", -1);
        // The OR keeps an update flag set by either source: a false argument cannot clear a stored
        // true.
        this.isUpdate = isUpdate || data.getBoolean("EXTRA_IS_UPDATE", false);
        uniqueId = data.getInt("EXTRA_UNIQUE_ID", 0);
        callGuid = data.getString("EXTRA_CALL_GUID");
        // Gson returns null for a null string, so messageData is null when the key was never
        // written.
        messageData = gson.fromJson(data.getString("EXTRA_MESSAGE_DATA_AS_JSON"), new TypeToken<Map<String, String>>() {}.getType());
    }

    /**
     * Create representation from FCM message
     * @param message the FCM structure
     */
    NotificationContent(RemoteMessage message) {
        // The map from getData is kept as is for messageData; the String fields below are null
        // when their keys are missing.
        Map<String, String> remoteData = message.getData();
        messageData = remoteData;
        body = remoteData.get("Body");
        subject = remoteData.get("Subject");
        date = remoteData.get("Date");
        groupPrefix = remoteData.get("GroupPrefix");
        callGuid = remoteData.get("EventGuid");

        Gson gson = new Gson(); // for deserialization
        JsonParser parser = new JsonParser();

        int tmpEventTypeId = -1;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, and the
        // exception is swallowed so the -1 default stays: a missing EventTypeId gives -1, while
        // "7" gives 7.
        try { tmpEventTypeId = Integer.parseInt(remoteData.get("EventTypeId")); } catch(Exception ignore) {}
        eventTypeId = tmpEventTypeId;

        int tmpEventSubTypeId = 0;
        // requireNonNull turns a missing key into a NullPointerException, which is also caught, so
        // the result is 0 in either case.
        try { tmpEventSubTypeId = Integer.parseInt(Objects.requireNonNull(remoteData.get("EventSubTypeId"))); } catch(Exception ignore) {}
        eventSubTypeId = tmpEventSubTypeId;

        long tmpCorrelatedId = 0;
        try { tmpCorrelatedId = Long.parseLong(remoteData.get("CorrelatedId")); } catch(Exception ignore) {}
        correlatedId = tmpCorrelatedId;

        // customerId is non-final, so its fallback is set inside the catch; a missing or
        // non-numeric CustomerId gives -1.
        try { customerId = Integer.parseInt(remoteData.get("CustomerId")); } catch(Exception ignore) { customerId = -1; }

        int tmpPriority = 0;
        try { tmpPriority = Integer.parseInt(remoteData.get("Priority")); } catch(Exception ignore) {}
        priority = tmpPriority;

        int tmpDeviceType = -1;
        try { tmpDeviceType = Integer.parseInt(remoteData.get("DeviceType")); } catch(Exception ignore) {}
        deviceType = tmpDeviceType;

        int tmpDeviceId = -1;
        try { tmpDeviceId = Integer.parseInt(remoteData.get("DeviceId")); } catch(Exception ignore) {}
        deviceId = tmpDeviceId;


        int tmpActionableNotificationType = 0;
        try { tmpActionableNotificationType = Integer.parseInt(remoteData.get("ActionableNotificationType")); }
        catch (Exception ignore) {}
        this.actionableNotificationType = tmpActionableNotificationType;

        int tmpMobileActionType;
        // Without a parsable MobileActionType the notification falls back to the LAUNCH_DASHBOARD
        // value.
        try { tmpMobileActionType = Integer.parseInt(remoteData.get("MobileActionType")); }
        catch (Exception ignore) { tmpMobileActionType = LaunchActionTypeEnum.LAUNCH_DASHBOARD.getValue(); }
        this.mobileActionType = tmpMobileActionType;


        // The three JSON strings are read from the message under keys that differ from the EXTRA_
        // keys used in Data.
        buttonsList = GsonUtils.deserializeJsonArray(gson, parser, remoteData.get("GenericButtonsForNotificationsJson"), AlarmFirebaseMessagingService.GenericButton.class, AlarmFirebaseMessagingService.class.getSimpleName());
        acknowledgePushInformation = GsonUtils.deserializeJson(gson, parser, remoteData.get("AcknowledgePushPreAction"), AcknowledgePushInformation.class, AlarmFirebaseMessagingService.class.getSimpleName());
        downloadImageFromUrlInfo = GsonUtils.deserializeJson(gson, parser, remoteData.get("DownloadImageFromUrlPreAction"), DownloadImageFromUrlInformation.class, AlarmFirebaseMessagingService.class.getSimpleName());
        int tmpSoundType = -1;
        try { tmpSoundType = Integer.parseInt(remoteData.get("Sound")); } catch(Exception ignore) {}
        this.soundType = tmpSoundType;

        // parseInt and parseBoolean keep the given default for a missing key or an unparsable
        // value.
        associatedId = parseInt(remoteData, "AssociatedId", -1);
        isUpdate = parseBoolean(remoteData, "IsUpdate", false);
        // A real AssociatedId doubles as the notification id, so two messages with the same
        // AssociatedId get the same uniqueId. For example "42" gives 42, while a missing key gives
        // -1 and therefore a fresh id from NotificationUtils.
        uniqueId = associatedId != -1 ? associatedId : NotificationUtils.getUniqueId();
    }



    /**
     * Overrides the customer id, which otherwise comes from the FCM message.
     * @param customerId the new customer id
     */
    public void setCustomerId(int customerId) {
        // Changes what writeToData later stores under CUSTOMER_ID.
        this.customerId = customerId;
    }

    /**
     * Gets the customer id
     * @return the customer id
     */
    public int getCustomerId() {
        return customerId;
    }

    public int getDeviceId(){
        return deviceId;
    }

    public int getDeviceType(){
        return deviceType;
    }


    /**
     * The default is replaced only after a successful parse, so a NumberFormatException leaves it
     * intact: "abc" with a default of -1 returns -1.
     */
    private int parseInt(Map<String, String> data, String key, int defaultValue) {
        try {
            String value = data.get(key);
            if(value != null) {
                defaultValue = Integer.parseInt(value);
            }
        }
        catch (Exception ignore) {}

        return defaultValue;
    }

    /**
     * Boolean.parseBoolean never throws and returns true only for "true" in any letter case. So
     * "TRUE" gives true, while "yes" or "1" give false even though the key was present.
     */
    private boolean parseBoolean(Map<String, String> data, String key, boolean defaultValue) {
        try {
            String value = data.get(key);
            if(value != null) {
                defaultValue = Boolean.parseBoolean(value);
            }
        }
        catch (Exception ignore) {}

        return defaultValue;
    }

    /**
     * Convert to Data
     * @return the Data
     */
    public Data writeToData() {
        // Builds a Data from every field in the layout the Data constructor reads; WorkManager's
        // Data.Builder.build throws if the total size exceeds its limit, and the JSON-encoded
        // message map counts toward that size.
        Data.Builder b = new Data.Builder();
        Gson gson = new Gson();   // for serialization.

        b.putString("EXTRA_BODY", body);
        b.putString("EXTRA_SUBJECT", subject);
        b.putString("EXTRA_DATE", date);
        b.putString("EXTRA_GROUP_PREFIX", groupPrefix);
        b.putInt("EXTRA_EVENT_TYPE_ID", eventTypeId);
        b.putInt("EXTRA_EVENT_SUBTYPE_ID", eventSubTypeId);
        b.putLong("EXTRA_CORRELATED_ID", correlatedId);
        b.putInt("CUSTOMER_ID", customerId);
        b.putInt("EXTRA_PRIORITY", priority);
        b.putInt("EXTRA_DEVICE_TYPE", deviceType);
        b.putInt("EXTRA_DEVICE_ID", deviceId);
        b.putInt("EXTRA_ACTIONABLE_NOTIFICATION_TYPE", actionableNotificationType);
        b.putInt("EXTRA_MOBILE_ACTION_TYPE", mobileActionType);
        b.putInt("EXTRA_SOUND_TYPE", soundType);
        b.putInt("EXTRA_ASSOCIATED_ID", associatedId);
        b.putBoolean("EXTRA_IS_UPDATE", isUpdate);
        b.putInt("EXTRA_UNIQUE_ID", uniqueId);
        b.putString("EXTRA_CALL_GUID", callGuid);

        // Optional objects are stored as JSON only when present, so on the reading side a null or
        // empty value shows up as a missing key.
        if (!ListUtils.isNullOrEmpty(buttonsList)) b.putString("EXTRA_GENERIC_BUTTONS_LIST_AS_JSON", gson.toJson(buttonsList));
        if (acknowledgePushInformation != null) b.putString("EXTRA_ACKNOWLEDGE_PUSH_INFORMATION_AS_JSON", gson.toJson(acknowledgePushInformation));
        if (downloadImageFromUrlInfo != null) b.putString("EXTRA_DOWNLOAD_IMAGE_FROM_URL_INFORMATION_AS_JSON", gson.toJson(downloadImageFromUrlInfo));
        if (messageData != null) b.putString("EXTRA_MESSAGE_DATA_AS_JSON", gson.toJson(messageData));
        b.putInt("EXTRA_UNIQUE_ID", uniqueId);

        return b.build();
    }

}
