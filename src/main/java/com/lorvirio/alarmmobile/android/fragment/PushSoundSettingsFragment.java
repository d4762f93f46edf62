package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtone;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that lists the push sound options the user may change. The sound type ints are shared by
 * rows, dialogs and settings: 0 is non-alarm, 1 is alarm and 2 is silent alarm.
 */
public class PushSoundSettingsFragment extends AlarmFragment {

    /**
     * The list of push settings items.
     */
    private ArrayList<PushSettingsViewItem> mPushSettingsItems;

    /**
     * The dialog notify type when opened.
     */
    private int mSelectedPushSoundType;

    /**
     * The LinearLayout that holds the push settings option views.
     */
    private LinearLayout mPushSettingsOptionsLayout;

    /**
     * Set when the permission result arrives on Android 6.0 so the dialog is shown in onResume.
     */
    private boolean permissionResultReturned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //pull out the selected dialog type if it's there
        if (savedInstanceState != null) {
            // Restores the sound type saved before a permission request, so that the dialog shown
            // after the result matches the row the user tapped.
            mSelectedPushSoundType = savedInstanceState.getInt("SELECTED_PUSH_SOUND_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //inflate and initialize member variables
        View rootView = inflater.inflate(R.layout.push_sound_settings_fragment, container, false);
        mPushSettingsOptionsLayout = (LinearLayout) rootView.findViewById(R.id.push_settings_option_list);
        TextView noPushSoundPermissionText = (TextView) rootView.findViewById(R.id.no_push_sound_permissions_text_view);
        mPushSettingsItems = new ArrayList<>();

        // Without permission to view device notification settings no rows are built, so
        // mPushSettingsItems stays empty.
        if (getPushManager().canViewDeviceNotificationSettings()) {
            //If we have permissions, fill the items with data and create the options list
            setStatusItemList();
        } else {
            //If we don't have permissions, show explanation
            noPushSoundPermissionText.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        Bundle bundle;
        switch (dialogId) {
            // Dialog id 1 matches the id given to the Builder in createSoundOptionDialog.
            case 1:
                if (resultCode == 1) {
                    bundle = data.getBundleExtra("extra_args");
                    int soundType = bundle.getInt("sound_type");
                    // The selected position indexes the same array the dialog was built from, so
                    // getListOfRingtonesByType(soundType) must return the same order here as when
                    // the dialog opened.
                    int selectionItem = data.getIntExtra("selected_single_choice_item", 0);
                    final PushRingtone ringtone = getRingtoneManager().getListOfRingtonesByType(soundType)[selectionItem];

                    /*Update selection then update Status List */
                    updateSoundOption(soundType, ringtone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set the current setting and initialize the status list with the proper items.
     */
    private void setStatusItemList() {
        // get the sessionInfoAdapter.
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();
        NotificationManager notificationManager = (NotificationManager) getAlarmApplication().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Whether or not we have write permissions determines what we see.
        MultiSystemAccessManager systemAccessManager = new MultiSystemAccessManager();
        // Rows are added in a fixed order: alarm, then silent alarm, then non-alarm.
        // updateStatusItemList reads rows by position and relies on this order.
        if (systemAccessManager.hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            // alarm sound
            // Build the alarm sound option.
            String currentSetting = getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(), sessionInfoAdapter.getAlarmSoundUri());
            // Notify type 1 makes this row open the alarm sound dialog or channel.
            PushSettingsViewItem item = getPushSettingsViewItem(getString(R.string.push_settings_alarm_sounds), currentSetting, 1, notificationManager);

            // add the item to the list
            mPushSettingsItems.add(item);

            // silent alarm sound
            // Build the silent alarm sound option.
            String silentTone = sessionInfoAdapter.getSilentAlarmSoundUri();
            currentSetting = getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(), silentTone);
            // Notify type 2 makes this row open the silent alarm sound dialog or channel.
            item = getPushSettingsViewItem(getString(R.string.push_settings_silent_alarm_sounds), currentSetting, 2,
                    notificationManager);

            // add the item to the list
            mPushSettingsItems.add(item);
        }

        // non alarm sound
        // Build the non alarm sound option if the user has user settings permissions for this app
        if (getPushManager().canChangeDeviceNotificationSettings()) {
            String tone = sessionInfoAdapter.getNonAlarmSoundUri();
            String currentSetting = getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(), tone);
            // Notify type 0 makes this row open the non-alarm sound dialog or channel.
            PushSettingsViewItem item = getPushSettingsViewItem(getString(R.string.push_settings_non_alarm_sounds), currentSetting, 0, notificationManager);

            // add the item to the list
            mPushSettingsItems.add(item);
        }

        //Create the options
        for (PushSettingsViewItem item : mPushSettingsItems) {
            mPushSettingsOptionsLayout.addView(item.getRow());
            // Each row is followed by a divider, including the last row.
            mPushSettingsOptionsLayout.addView(createDivider());
        }
    }

    /**
     * select the operation that was selected on this FragmentActivity
     *
     * @param pushSoundType the push sound index;
     */
    private void requestPermissionAndCreateRingtoneDialog(int pushSoundType) {
        // before creating a dialog, check read permissions.  Trigger the framework system prompt if we don't have permissions.
        if (hasSystemPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            createRingtoneDialog(pushSoundType);
        } else {
            //Saves which sound type was pressed so the dialog can be shown after the permission result
            mSelectedPushSoundType = pushSoundType;

            // Stores the type first so that onRequestPermissionsResult and onResume can open the
            // matching dialog.
            this.requestPermission(65, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    /**
     * Creates the dialog to choose ringtone
     *
     * @param pushSoundType Index of what push sound we're choosing a tone for
     */
    private void createRingtoneDialog(int pushSoundType) {
        String silentTone;
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        // The last argument is the offset of the first ringtone in the dialog list, after the
        // fixed entries. For example, alarm uses 4 and ringtone position 2 selects entry 6.
        switch (pushSoundType) {
            case 0:
                showDialog(sessionInfoAdapter.getNonAlarmSoundOption(), R.string.push_settings_non_alarm_sounds, 0,
                        sessionInfoAdapter.getNonAlarmSoundUri(), 3);
                break;
            case 1:
                showDialog(sessionInfoAdapter.getAlarmSoundOption(), R.string.push_settings_alarm_sounds, 1,
                        sessionInfoAdapter.getAlarmSoundUri(), 4);
                break;
            case 2:
                silentTone = sessionInfoAdapter.getSilentAlarmSoundUri();
                showDialog(sessionInfoAdapter.getSilentAlarmSoundOption(), R.string.push_settings_silent_alarm_sounds, 2, silentTone, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Put the currently selected dialog type so we know it after an orientation change.
        outState.putInt("SELECTED_PUSH_SOUND_TYPE", mSelectedPushSoundType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (permissionResultReturned) {
            // Cleared right after use so that later resumes do not open the dialog again.
            createRingtoneDialog(mSelectedPushSoundType);
            permissionResultReturned = false;
        }
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //On Android 6.0 the dialog is deferred until onResume
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            permissionResultReturned = true;
        } else {
            createRingtoneDialog(mSelectedPushSoundType);
        }
    }

    private void showDialog(PushRingtoneCategoryEnum currentSetting, int dialogTextId, int soundType, String tone, int index) {
        // This default of 3 is overwritten in every branch of the switch.
        int selectedIndex = 3;
        switch (currentSetting) {
            case TYPE_RINGTONE:
                if (tone != null) {
                    Uri uri = Uri.parse(tone);
                    //Get the location of the selected Uri
                    selectedIndex = getRingtoneManager().getRingtonePosition(uri);
                } else {
                    // Set to -index so that the later += index leaves 0, the first entry.
                    selectedIndex = -index;
                }
                // This turns the position among ringtones into a position in the dialog list. A
                // ringtone missing from the list, position -1, gives index - 1.
                selectedIndex += index;
                break;
            case TYPE_SILENT:
                selectedIndex = 2;
                break;
            case TYPE_VIBRATE:
                selectedIndex = 1;
                break;
            case TYPE_SIREN:
                selectedIndex = 3;
                break;
            default:
                selectedIndex = 0;
                break;
        }

        AlarmDialogFragmentNew fragment = createSoundOptionDialog(dialogTextId, getRingtoneManager().getListOfRingtonesByType(soundType),
                selectedIndex, soundType);

        showFragmentDialog(fragment);
    }

    /**
     * refresh the status item list with updated values
     */
    private void updateStatusItemList() {
        // get sessionInfoAdapter.
        SessionInfoAdapter sessionInfoAdapter = getApplicationInstance().getSessionInfoAdapter();

        // get the permissions.
        MultiSystemAccessManager systemAccessManager = new MultiSystemAccessManager();

        // Whether or not we have write permissions determines what we see.
        if (systemAccessManager.hasWritePermissions(PermissionEnum.SENDS_SECURITY_EVENTS_TO_THE_NOC)) {
            //refresh the data with updated values
            // alarm sound
            mPushSettingsItems.get(0).setCurrentSetting(getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getAlarmSoundOption(),
                    sessionInfoAdapter.getAlarmSoundUri()));

            // silent alarm tone
            mPushSettingsItems.get(1).setCurrentSetting(getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getSilentAlarmSoundOption(),
                    sessionInfoAdapter.getSilentAlarmSoundUri()));

            // non alarm sound
            if (mPushSettingsItems.size() > 2) {
                mPushSettingsItems.get(2).setCurrentSetting(getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(),
                        sessionInfoAdapter.getNonAlarmSoundUri()));
            }
        } else {
            // the user does not have system access, simply update the non alarm sound option. The other settings aren't accessible.
            // non alarm sound
            mPushSettingsItems.get(0).setCurrentSetting(getRingtoneManager().getRingtoneDescription(sessionInfoAdapter.getNonAlarmSoundOption(),
                    sessionInfoAdapter.getNonAlarmSoundUri()));
        }
    }

    /**
     * Creates the sound option dialog.
     *
     * @param dialogTextId      the string resource id.
     * @param listOfOptions     the list of PushRingtone Objects.
     * @param selectedRingtone  the current selection.
     * @param pushSoundSettings the type of sound settings
     * @return an AlarmDialogFragment that has all of the settings configured for this dialog.
     */
    private AlarmDialogFragmentNew createSoundOptionDialog(int dialogTextId, PushRingtone[] listOfOptions, int selectedRingtone,
                                                        int pushSoundSettings) {
        //Turn list of Ringtone Objects into a list of Strings to use for the dialog options
        String[] ringtoneName = new String[listOfOptions.length];
        for (int i = 0; i < listOfOptions.length; i++) {
            ringtoneName[i] = listOfOptions[i].getName();
        }

        Bundle extraArgs = new Bundle();
        extraArgs.putInt("sound_type", pushSoundSettings);

        // Request id 1 brings the result back to onDialogFinished case 1.
        return new AlarmDialogFragmentNew.Builder(this, 1)
                .title(dialogTextId)
                .singleChoiceItems(ringtoneName)
                .setSelectedSingleChoiceItem(selectedRingtone)
                .positiveButton(R.string.okay)
                .negativeButton(R.string.cancel)
                .extraArgs(extraArgs)
                .build();
    }

    /**
     * Called with new ringtone to update ringtone settings and UI
     *
     * @param ringtone          New ringtone to set
     * @param pushSoundSettings Int representing what setting we're updating
     */
    private void updateSoundOption(int pushSoundSettings, PushRingtone ringtone) {
        // An unknown type keeps "Alarm" for analytics and changes no setting.
        String typeOfSound = "Alarm";

        switch (pushSoundSettings) {
            case 1:
                getRingtoneManager().setAlarmRingtoneSettings(ringtone);
                typeOfSound = "Alarm";
                break;
            case 0:
                getRingtoneManager().setNonAlarmRingtoneSettings(ringtone);
                typeOfSound = "Non-Alarm";
                break;
            case 2:
                getRingtoneManager().setSilentAlarmRingtoneSettings(ringtone);
                typeOfSound = "Silent";
                break;
            default:
                break;
        }

        switch (ringtone.getType()) {
            case TYPE_VIBRATE:
                //If you select the vibrate option, it'll vibrate for half a second
                Vibrator vibrator = (Vibrator) getAlarmActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // The vibration plays as a preview of the chosen option.
                vibrator.vibrate(500L);
                break;
            case TYPE_SIREN:
            case TYPE_RINGTONE:
                //Play the ringtone you selected
                Uri uri;
                // A null uri means the device default notification sound.
                if (ringtone.getUri() == null) {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(getAlarmActivity().getApplicationContext(),
                            RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = ringtone.getUri();
                }

                Ringtone rt = RingtoneManager.getRingtone(getAlarmActivity().getApplicationContext(), uri);
                // make sure we have a valid ringtone and the ringtone is either the siren tone or it is
                // present in the list of available ringtones.
                if (rt != null && (ringtone.getType() == PushRingtoneCategoryEnum.TYPE_SIREN || getRingtoneManager().getRingtonePosition
                        (uri) != -1)) {
                    rt.play();
                } else {
                    BaseLogger.e("Attempted to play invalid ringtone from uri: " + uri);
                }
                break;
            default:
                break;
        }

        HashMap<String, String> actionProperties = new HashMap<>();
        actionProperties.put("Alarm Event Type", typeOfSound);
        ADCAnalyticsUtilsActions.feature("Ringtone", "Ringtone Settings", "Set Custom Ringtone", actionProperties);

        //Update the UI below the push settings title that shows what ringtone is selected
        updateStatusItemList();
        getRingtoneManager().updateRingtoneSettings();
    }

    /**
     * Gets the applications {@link AlarmRingtoneManager}
     *
     * @return the applications {@link AlarmRingtoneManager}
     */
    private AlarmRingtoneManager getRingtoneManager() {
        return getApplicationInstance().getAlarmRingtoneManager();
    }

    /**
     * Gets the applications {@link PushNotificationManager}
     *
     * @return the applications {@link PushNotificationManager}
     */
    private PushNotificationManager getPushManager() {
        return getApplicationInstance().getPushManager();
    }

    /**
     * Returns the {@link PushSettingsViewItem}.
     *
     * @param text           The title of the push settings item.
     * @param currentSetting The current setting that will be displayed in lower the hierarchy.
     * @param notifyType     The notify type.
     * @return the {@link PushSettingsViewItem}.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private PushSettingsViewItem getPushSettingsViewItem(String text, String currentSetting, final int notifyType, NotificationManager
            notificationManager) {
        View.OnClickListener onClickListener;

        // version O, we need to go through channel settings here and configure or create it if it's not been created.
        if (VersionUtils.versionRequiresNotificationChannels()) {
            // Always try to create the channel if its needed.
            NotificationChannelHelper.createNotificationChannelIfNeeded(notifyType, getContext(), notificationManager);
            String channelId = NotificationChannelHelper.getNotificationChannelId(notifyType);

            final Intent intent = NotificationChannelHelper.getNotificationChannelSettingsIntent(getAlarmApplication().getContext().getPackageName(),
                    channelId);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(intent);
                }
            };

            // Pass empty so we don't show the current ringtone tone
            currentSetting = "";
        } else {
            // Treat this as a normal push settings item.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionAndCreateRingtoneDialog(notifyType);
                }
            };

        }

        // create and return the item.
        return new PushSettingsViewItem(text, currentSetting, onClickListener);
    }

    /**
     * {@link PushSettingsViewItem} inflates the row view, sets the text and current setting text.
     */
    private class PushSettingsViewItem {
        private View rowView;
        private TextView currentSettingView;

        /**
         * Constructs the {@link PushSettingsViewItem} by inflating the row view and setting its text and current setting.
         *
         * @param text            the row title.
         * @param currentSetting  the current setting text.
         * @param onClickListener the listener for row clicks, may be null.
         */
        public PushSettingsViewItem(String text, String currentSetting, View.OnClickListener onClickListener) {
            //inflate the layout
            rowView = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.push_settings_item, mPushSettingsOptionsLayout, false);
            TextView textView = (TextView) rowView.findViewById(R.id.row_text);
            currentSettingView = (TextView) rowView.findViewById(R.id.row_current_setting);
            textView.setText(text);
            currentSettingView.setText(currentSetting);

            //Sets up the talkback for this element
            AccessibilityExtensionsKt.setTalkBackActionDescription(rowView, getString(R.string.notification_accessibility_sounds_item_action_description));

            // A null listener leaves the row not clickable.
            if (onClickListener != null) {
                rowView.setOnClickListener(onClickListener);
            }
        }

        /**
         * Set the current setting value displayed for this sound settings option.
         *
         * @param text The value.
         */
        public void setCurrentSetting(String text) {
            currentSettingView.setText(text);
        }

        /**
         * Return the row view.  This is useful for adding views to the layout.
         *
         * @return The row view.
         */
        public View getRow() {
            return rowView;
        }
    }
}
