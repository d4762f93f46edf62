/*
 * Builds the sound choices for push notifications, shows a stored choice as text, saves choices in
 * the session store, and reports them to the server. The device's notification sounds are read
 * into the ringtones array on the first getListOfRingtonesByType call, through the RingtoneManager
 * set up in the constructor, and later calls reuse that array. The three set methods write a
 * category and URI for each alarm case into SessionInfoAdapter. updateRingtoneSettings reads these
 * values back, turns each into a description and a ClientCustomPushSoundTypeEnum, and queues an
 * UpdateRingtoneSettingsRequest.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener.UpdateRingtoneSettingsRequestListener;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.request.UpdateRingtoneSettingsRequest;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.regex.Pattern;

public class AlarmRingtoneManager {
    /**
     * Cache of device notification sounds. It is null until loadRingtones runs and is never
     * reloaded in this class.
     */
    private PushRingtone[] ringtones;
    private RingtoneManager ringtoneManager;
    private AlarmApplication alarmApplication;
    private Resources resources;

    public AlarmRingtoneManager(AlarmApplication alarmApplication, Context c) {
        this.alarmApplication = alarmApplication;

        ringtoneManager = new RingtoneManager(c);
        // TYPE_NOTIFICATION limits both the cursor and the position lookups to notification
        // sounds.
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        this.resources = c.getResources();
    }

    /**
     * Returns a new array on each call, so callers can replace entries without touching the cache.
     * Type 1 puts Default, Vibrate, Silent and Siren before the device sounds, types 0 and 2 put
     * only the first three, and any other type gives just the device sounds. Example: with 10
     * device sounds, type 1 gives 14 entries with the first device sound at index 4, and type 2
     * gives 13.
     */
    public PushRingtone[] getListOfRingtonesByType(int type){
        if(ringtones == null){
            loadRingtones();
        }

        PushRingtone[] ringtoneArray;
        switch(type){
            case 1:
                // Default carries a null URI, which getRingtoneDescription shows as the default
                // text for TYPE_RINGTONE.
                ringtoneArray = new PushRingtone[ringtones.length + 4];

                //Default
                ringtoneArray[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);

                //Vibrate
                ringtoneArray[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);

                //Silent
                ringtoneArray[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);

                //Siren
                ringtoneArray[3] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SIREN, resources.getString(R.string.push_sounds_siren),
                        PushNotificationSoundUtil.getAlarmSoundUri(alarmApplication.getContext()));

                System.arraycopy(ringtones, 0, ringtoneArray, 4, ringtones.length);

                break;
            case 0:
            case 2:
                ringtoneArray = new PushRingtone[ringtones.length + 3];

                //Default
                ringtoneArray[0] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, resources.getString(R.string.push_sounds_default), null);

                //Vibrate
                ringtoneArray[1] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_VIBRATE, resources.getString(R.string.push_sounds_vibrate), null);

                //Silent
                ringtoneArray[2] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_SILENT, resources.getString(R.string.push_sounds_silent), null);

                System.arraycopy(ringtones, 0, ringtoneArray, 3, ringtones.length);
                break;
            default:
                ringtoneArray = new PushRingtone[ringtones.length];
                System.arraycopy(ringtones, 0, ringtoneArray, 0, ringtones.length);
        }

        return ringtoneArray;
    }

    /**
     * Reads every cursor row into a TYPE_RINGTONE entry holding its title and URI. The array is
     * sized by getCount, so each row fills one slot in cursor order.
     */
    private void loadRingtones(){
        Cursor ringtoneCursor = ringtoneManager.getCursor();
        ringtoneCursor.moveToFirst();

        Pattern endsWithNumbers = Pattern.compile("/[0-9]+$");

        ringtones = new PushRingtone[ringtoneCursor.getCount()];
        int index = 0;
        while(!ringtoneCursor.isAfterLast()){
            String title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String uriString = ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
            String ringtoneID = ringtoneCursor.getString(RingtoneManager.ID_COLUMN_INDEX);

            //Check to see if URI string follows new standard for URIs (appended with ID number after last slash)
            if(!endsWithNumbers.matcher(uriString).find()) {
                // Example: a URI already ending in "/27" is kept as is, while one ending in a
                // non-numeric segment gets "/" plus the row id, so each stored URI ends in an id.
                uriString += ("/" + ringtoneID);
            }

            ringtones[index] = new PushRingtone(PushRingtoneCategoryEnum.TYPE_RINGTONE, title, Uri.parse(uriString));
            ringtoneCursor.moveToNext();
            index++;
        }
    }

    /**
     * Vibrate, Silent and Siren map straight to their strings, whatever the URI. Any other
     * category shows Default when the URI is null or empty. Otherwise it shows the title of the
     * matching notification sound, or falls back to Default and logs an error when no ringtone
     * comes back.
     */
    public String getRingtoneDescription(PushRingtoneCategoryEnum ringtoneCategory, String ringtoneUri){
        String description;
        switch(ringtoneCategory){
            case TYPE_VIBRATE:
                description = resources.getString(R.string.push_sounds_vibrate);
                break;
            case TYPE_SILENT:
                description = resources.getString(R.string.push_sounds_silent);
                break;
            case TYPE_SIREN:
                description = resources.getString(R.string.push_sounds_siren);
                break;
            default:
                if(BaseStringUtils.isNullOrEmpty(ringtoneUri)){
                    description = resources.getString(R.string.push_sounds_default);
                }
                else{
                    Uri uri = Uri.parse(ringtoneUri);
                    Ringtone ringtone = ringtoneManager.getRingtone(ringtoneManager.getRingtonePosition(uri));

                    if(ringtone != null) {
                        description = ringtone.getTitle(alarmApplication.getContext());
                    }
                    else {
                        description = resources.getString(R.string.push_sounds_default);

                        //If the sound is null, maybe there was an error getting the ringtone or the URI wasn't correctly formed
                        BaseLogger.e("Error getting ringtone from uri: " + ringtoneUri);
                    }
                }
        }
        return description;
    }

    public int getRingtonePosition(Uri ringtoneUri){
        return ringtoneManager.getRingtonePosition(ringtoneUri);
    }

    /**
     * Stores the category and URI that updateRingtoneSettings later reports as the alarm-on sound.
     */
    public void setAlarmRingtoneSettings(PushRingtone selectedItem){
        alarmApplication.getSessionInfoAdapter().setAlarmSoundOption(selectedItem.getType());
        alarmApplication.getSessionInfoAdapter().setAlarmSoundUri(selectedItem.getUriString());
    }

    /**
     * Stores the category and URI later reported as the silent-alarm sound.
     */
    public void setSilentAlarmRingtoneSettings(PushRingtone selectedItem){
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundOption(selectedItem.getType());
        alarmApplication.getSessionInfoAdapter().setSilentAlarmSoundUri(selectedItem.getUriString());
    }

    /**
     * Stores the category and URI later reported as the alarm-off sound.
     */
    public void setNonAlarmRingtoneSettings(PushRingtone selectedItem){
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundOption(selectedItem.getType());
        alarmApplication.getSessionInfoAdapter().setNonAlarmSoundUri(selectedItem.getUriString());
    }

    /**
     * Returns USE_DEFAULT_SETTING only when the selection equals the category and either the
     * category is not TYPE_RINGTONE or the URI is null or empty. Example: with category
     * TYPE_RINGTONE, a TYPE_RINGTONE selection with no URI gives USE_DEFAULT_SETTING, while the
     * same selection with a URI, or a TYPE_VIBRATE selection, gives USER_SELECTED.
     */
    public static ClientCustomPushSoundTypeEnum getRingtoneType(PushRingtoneCategoryEnum category, PushRingtoneCategoryEnum selectedRingtoneType, String selectedRingtoneUri) {
        return ((selectedRingtoneType == category) && (category != PushRingtoneCategoryEnum.TYPE_RINGTONE || BaseStringUtils.isNullOrEmpty(selectedRingtoneUri))) ?
                ClientCustomPushSoundTypeEnum.USE_DEFAULT_SETTING : ClientCustomPushSoundTypeEnum.USER_SELECTED;
    }

    /**
     * The registered flag is read here but never set anywhere in this class.
     */
    public void updateRingtoneSettingsOnDashboardStart(){
        if(!alarmApplication.getSessionInfoAdapter().hasRegisteredRingtoneSettings()){
            //Only update ringtone settings with server if we haven't done so yet this session
            updateRingtoneSettings();
        }
    }

    /**
     * Does nothing unless the FCM checker, run through MultiSystemAccessManager, allows editing
     * notification settings.
     */
    public void updateRingtoneSettings(){

        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

        Boolean canEditNotificationSettings = (Boolean) multiSystemAccessManager.execWithPermissionsManager(permissionsManager -> new FCMPermissionsChecker().canEditDeviceNotificationSettings(permissionsManager));

        if(canEditNotificationSettings) {

            SessionInfoAdapter adapter = alarmApplication.getSessionInfoAdapter();

            // The alarm-on values stay empty and NOT_SET unless the write-permission check below
            // passes. Only the alarm-off pair is always computed.
            String soundAlarmOnValue = "";
            ClientCustomPushSoundTypeEnum soundAlarmOnType = ClientCustomPushSoundTypeEnum.NOT_SET;
            String silentAlarmOnValue = "";
            ClientCustomPushSoundTypeEnum silentAlarmOnType = ClientCustomPushSoundTypeEnum.NOT_SET;

            String soundAlarmOffValue = getRingtoneDescription(adapter.getNonAlarmSoundOption(), adapter.getNonAlarmSoundUri());
            ClientCustomPushSoundTypeEnum soundAlarmOffType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_RINGTONE, adapter.getNonAlarmSoundOption(),
                    adapter.getNonAlarmSoundUri());

            // Without this permission the request is still sent, with empty alarm-on strings and
            // NOT_SET types.
            if(multiSystemAccessManager.hasWritePermissions(PermissionEnum.SENDS_ANY_EVENTS_TO_THE_NOC)) {
                soundAlarmOnValue = getRingtoneDescription(adapter.getAlarmSoundOption(), adapter.getAlarmSoundUri());
                soundAlarmOnType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_RINGTONE, adapter.getAlarmSoundOption(),
                        adapter.getAlarmSoundUri());
                silentAlarmOnValue = getRingtoneDescription(adapter.getSilentAlarmSoundOption(), adapter.getSilentAlarmSoundUri());
                // Judged against TYPE_SILENT, so choosing Silent reports USE_DEFAULT_SETTING,
                // while any other choice, even Default, reports USER_SELECTED.
                silentAlarmOnType = getRingtoneType(PushRingtoneCategoryEnum.TYPE_SILENT, adapter.getSilentAlarmSoundOption(),
                        adapter.getSilentAlarmSoundUri());
            }

            // Arguments go in the order alarm on, silent alarm on, alarm off, each as a
            // description followed by its type.
            UpdateRingtoneSettingsRequest ringtoneSettingsRequest = new UpdateRingtoneSettingsRequest(alarmApplication.getSelectedCustomerId(),
                    soundAlarmOnValue, soundAlarmOnType,
                    silentAlarmOnValue, silentAlarmOnType,
                    soundAlarmOffValue, soundAlarmOffType);

            ringtoneSettingsRequest.setListener(new UpdateRingtoneSettingsRequestListener(ringtoneSettingsRequest, alarmApplication));

            alarmApplication.getRequestProcessor().queueRequest(ringtoneSettingsRequest);
        }
    }
}
