/*
 * Keeps per-session app settings in one private SharedPreferences file, reading and writing
 * through the put, get and remove helpers of BasePreferencesAdapter. Most values are cached in a
 * field paired with a Loaded flag. A getter reads storage once, with a fallback default, and then
 * serves the field. Setters and clears write storage first, then update the field and set the
 * flag, so later reads skip storage. Panel type and customer id have no cache field and go to
 * storage on every call. The passcode is encrypted with an Encryptor before it is stored, and
 * decrypted on each read.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.Encryptor;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;

/**
 * Once a Loaded flag is true, nothing here resets it to false. A write made to the same
 * preferences file through another object is therefore never seen by this instance for that value.
 */
public class SessionInfoPreferencesAdapter extends BasePreferencesAdapter implements SessionInfoAdapter, GeoServicesAdapter {

    /**
     * A false Loaded flag means the paired field still holds its Java default (null, 0 or false),
     * not a stored value. Getters must check the flag rather than the field, because null or 0 can
     * also be a real stored value.
     */
    private String mSeamlessLoginToken;
    private boolean mSeamlessLoginTokenLoaded = false;
    private String mUnitDescription;
    private boolean mUnitDescriptionLoaded = false;
    private String mGeoFencePassword;
    private boolean mGeoFencePasswordLoaded = false;
    private boolean mGeoFenceIsEnabled;
    private boolean mGeoFenceIsEnabledLoaded = false;
    private String mCultureString;
    private boolean mCultureStringLoaded = false;
    private int mAlarmSoundOption;
    private boolean mAlarmSoundOptionLoaded = false;
    private String mAlarmSoundUri;
    private boolean mAlarmSoundUriLoaded = false;
    private int mSilentAlarmSoundOption;
    private boolean mSilentAlarmSoundOptionLoaded = false;
    private String mSilentAlarmSoundUri;
    private boolean mSilentAlarmSoundUriLoaded = false;
    private int mNonAlarmSoundOption;
    private boolean mNonAlarmSoundOptionLoaded = false;
    private String mNonAlarmSoundUri;
    private boolean mNonAlarmSoundUriLoaded = false;
    private String mPasscode;
    private boolean mPasscodeLoaded = false;
    private int mPasscodeAttempts;
    private boolean mPasscodeAttemptsLoaded = false;
    private boolean mAreBiometricsEnabled;
    private boolean mAreBiometricsEnabledLoaded = false;
    private int mVersionCode;
    private boolean mVersionCodeLoaded = false;
    private String mVersionName;
    private boolean mVersionNameLoaded = false;
    private String mInstallationUid;
    private boolean mInstallationUidLoaded = false;
    private String mTfaUid;
    private boolean mTfaUidLoaded = false;
    private String mVideoResolutions;
    private boolean mVideoResolutionsLoaded = false;
    private int mSelectedThermostatPosition;
    private boolean mSelectedThermostatLoaded = false;
    private int mScheduleTutorialCompleted;
    private boolean mScheduleTutorialCompletedLoaded = false;
    private int mFirstTimeTutorialCompleted;
    private boolean mFirstTimeTutorialCompletedLoaded = false;
    private float mDashboardPosition;
    private boolean mDashboardPositionLoaded = false;
    private int mTimeZoneSetting;
    private boolean mTimeZoneSettingLoaded = false;
    private int mCarSelectedPosition;
    private boolean mCarSelectedPositionLoaded = false;
    /**
     * Only setHasRegisteredRingtoneSettings and the getter below touch this pair. The setter
     * stores true, and the getter falls back to false.
     */
    private boolean mRegisteredRingtoneSettingsLoaded = false;
    private boolean mRegisteredRingtoneSettings = false;
    /**
     * Built from the constructor's context. In this class only setPasscode and getPasscode use it.
     */
    private Encryptor mEncryptor;

    /**
     * Passes the named file, opened in MODE_PRIVATE, to the base adapter, so all put, get and
     * remove calls here act on that single file.
     */
    public SessionInfoPreferencesAdapter(Context context) {
        super(context.getSharedPreferences("SESSION_INFO_PREFERENCE_KEY", Context.MODE_PRIVATE));
        mEncryptor = new Encryptor(context);
    }

    @Override
    public synchronized void setSeamlessLoginToken(String seamlessLoginToken) {
        putString("SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY", seamlessLoginToken);
        mSeamlessLoginToken = seamlessLoginToken;
        mSeamlessLoginTokenLoaded = true;
    }

    @Override
    public synchronized String getSeamlessLoginToken() {
        if (!mSeamlessLoginTokenLoaded) {
            mSeamlessLoginToken = getString("SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY", null);
            mSeamlessLoginTokenLoaded = true;
        }
        return mSeamlessLoginToken;
    }

    @Override
    public synchronized void clearSeamlessLoginToken() {
        remove("SESSION_INFO_SEAMLESS_LOGIN_TOKEN_KEY");
        mSeamlessLoginToken = null;
        mSeamlessLoginTokenLoaded = true;
    }

    public synchronized void setUnitDescription(String description) {
        putString("SESSION_INFO_UNIT_DESCRIPTION_KEY", description);
        mUnitDescription = description;
        mUnitDescriptionLoaded = true;
    }

    public synchronized String getUnitDescription() {
        if (!mUnitDescriptionLoaded) {
            mUnitDescription = getString("SESSION_INFO_UNIT_DESCRIPTION_KEY", null);
            mUnitDescriptionLoaded = true;
        }
        return mUnitDescription;
    }


    @Override
    public synchronized void clearUnitDescription() {
        remove("SESSION_INFO_UNIT_DESCRIPTION_KEY");
        mUnitDescription = null;
        mUnitDescriptionLoaded = true;
    }

    /**
     * Written straight to storage with no cache field, unlike most values here.
     */
    public synchronized void setPanelType(int panelType) {
        putInt("SESSION_INFO_PANEL_TYPE_KEY", panelType);
    }

    @Override
    public synchronized void clearPanelType() {
        remove("SESSION_INFO_PANEL_TYPE_KEY");
    }

    @Override
    public synchronized int getCustomerId() {
        return getInt("SESSION_INFO_CUSTOMER_ID_KEY", -1);
    }

    @Override
    public synchronized void setCustomerId(int id) {
        putInt("SESSION_INFO_CUSTOMER_ID_KEY", id);
    }

    @Override
    public synchronized void clearCustomerId() {
        remove("SESSION_INFO_CUSTOMER_ID_KEY");
    }

    @Override
    public synchronized void setGeoFencePassword(String geoFencePassword) {
        putString("SESSION_INFO_GEOFENCE_PASSWORD_KEY", geoFencePassword);
        mGeoFencePassword = geoFencePassword;
        mGeoFencePasswordLoaded = true;
    }

    @Override
    public synchronized String getGeoFencePassword() {
        if (!mGeoFencePasswordLoaded) {
            mGeoFencePassword = getString("SESSION_INFO_GEOFENCE_PASSWORD_KEY", null);
            mGeoFencePasswordLoaded = true;
        }
        return mGeoFencePassword;
    }

    @Override
    public synchronized void clearGeoFencePassword() {
        remove("SESSION_INFO_GEOFENCE_PASSWORD_KEY");
        mGeoFencePassword = null;
        mGeoFencePasswordLoaded = true;
    }

    @Override
    public void setGeoFenceIsEnabled(boolean isEnabled) {
        putBoolean("SESSION_INFO_GEOFENCE_ENABLED_KEY", isEnabled);
        mGeoFenceIsEnabled = isEnabled;
        mGeoFenceIsEnabledLoaded = true;
    }

    @Override
    public boolean getGeoFenceIsEnabled() {
        if (!mGeoFenceIsEnabledLoaded) {
            mGeoFenceIsEnabled = getBoolean("SESSION_INFO_GEOFENCE_ENABLED_KEY", false);
            mGeoFenceIsEnabledLoaded = true;
        }
        return mGeoFenceIsEnabled;
    }

    @Override
    public void setCultureString(String cultureString) {
        putString("SESSION_INFO_CULTURE_STRING_KEY", cultureString);
        mCultureString = cultureString;
        mCultureStringLoaded = true;
    }

    /**
     * Defaults to null when the key has never been written.
     */
    public String getCultureString() {
        if (!mCultureStringLoaded) {
            mCultureString = getString("SESSION_INFO_CULTURE_STRING_KEY", null);
            mCultureStringLoaded = true;
        }
        return mCultureString;
    }

    @Override
    public void setAlarmSoundOption(PushRingtoneCategoryEnum category) {
        putInt("SESSION_INFO_ALARM_SOUND_KEY", category.toInt());
        mAlarmSoundOption = category.toInt();
        mAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getAlarmSoundOption() {
        if (!mAlarmSoundOptionLoaded) {
            mAlarmSoundOption = getInt("SESSION_INFO_ALARM_SOUND_KEY", PushRingtoneCategoryEnum.TYPE_SIREN.toInt());
            mAlarmSoundOptionLoaded = true;
        }
        return PushRingtoneCategoryEnum.fromInt(mAlarmSoundOption);
    }

    @Override
    public void setAlarmSoundUri(String uri) {
        putString("SESSION_INFO_ALARM_URI_KEY", uri);
        mAlarmSoundUri = uri;
        mAlarmSoundUriLoaded = true;
    }

    @Override
    public String getAlarmSoundUri() {
        if (!mAlarmSoundUriLoaded) {
            mAlarmSoundUri = getString("SESSION_INFO_ALARM_URI_KEY", PushNotificationSoundUtil.getAlarmSoundUriAsString(AlarmMobile.getApplicationInstance()));
            mAlarmSoundUriLoaded = true;
        }
        return mAlarmSoundUri;
    }

    @Override
    public void setSilentAlarmSoundOption(PushRingtoneCategoryEnum category) {
        putInt("SESSION_INFO_SILENT_ALARM_SOUND_KEY", category.toInt());
        mSilentAlarmSoundOption = category.toInt();
        mSilentAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getSilentAlarmSoundOption() {
        if (!mSilentAlarmSoundOptionLoaded) {
            mSilentAlarmSoundOption = getInt("SESSION_INFO_SILENT_ALARM_SOUND_KEY", 2);
            mSilentAlarmSoundOptionLoaded = true;
        }
        return PushRingtoneCategoryEnum.fromInt(mSilentAlarmSoundOption);
    }

    @Override
    public void setSilentAlarmSoundUri(String uri) {
        putString("SESSION_INFO_SILENT_ALARM_URI_KEY", uri);
        mSilentAlarmSoundUri = uri;
        mSilentAlarmSoundUriLoaded = true;
    }

    @Override
    public String getSilentAlarmSoundUri() {
        if (!mSilentAlarmSoundUriLoaded) {
            mSilentAlarmSoundUri = getString("SESSION_INFO_SILENT_ALARM_URI_KEY", null);
            mSilentAlarmSoundUriLoaded = true;
        }
        return mSilentAlarmSoundUri;
    }

    @Override
    public void setNonAlarmSoundOption(PushRingtoneCategoryEnum category) {
        putInt("SESSION_INFO_NON_ALARM_SOUND_KEY", category.toInt());
        mNonAlarmSoundOption = category.toInt();
        mNonAlarmSoundOptionLoaded = true;
    }

    @Override
    public PushRingtoneCategoryEnum getNonAlarmSoundOption() {
        if (!mNonAlarmSoundOptionLoaded) {
            mNonAlarmSoundOption = getInt("SESSION_INFO_NON_ALARM_SOUND_KEY", 0);
            mNonAlarmSoundOptionLoaded = true;
        }
        return PushRingtoneCategoryEnum.fromInt(mNonAlarmSoundOption);
    }

    @Override
    public void setNonAlarmSoundUri(String uri) {
        putString("SESSION_INFO_NON_ALARM_URI_KEY", uri);
        mNonAlarmSoundUri = uri;
        mNonAlarmSoundUriLoaded = true;
    }

    @Override
    public String getNonAlarmSoundUri() {
        if (!mNonAlarmSoundUriLoaded) {
            mNonAlarmSoundUri = getString("SESSION_INFO_NON_ALARM_URI_KEY", null);
            mNonAlarmSoundUriLoaded = true;
        }
        return mNonAlarmSoundUri;
    }

    @Override
    public void setPasscode(String code) {
        String encryptedCode = mEncryptor.encrypt(code);
        putString("SESSION_INFO_PASSCODE_KEY", encryptedCode);
        mPasscode = encryptedCode;
        mPasscodeLoaded = true;
    }

    @Override
    public String getPasscode() throws AlarmException {
        if (!mPasscodeLoaded) {
            mPasscode = getString("SESSION_INFO_PASSCODE_KEY", "");
            // Re-store passcodes that were saved before encryption was in place
            if (mPasscode.length() > 0 && !mEncryptor.isSecure(mPasscode)) {
                mPasscode = mEncryptor.encrypt(mPasscode);
                putString("SESSION_INFO_PASSCODE_KEY", mPasscode);
            }
            mPasscodeLoaded = true;
        }
        return mEncryptor.decrypt(mPasscode);
    }

    @Override
    public void clearPasscode() {
        remove("SESSION_INFO_PASSCODE_KEY");
        mPasscode = "";
        mPasscodeLoaded = true;
    }

    @Override
    public void setPasscodeAttempts(int passcodeAttempts) {
        putInt("SESSION_INFO_PASSCODE_ATTEMPTS_KEY", passcodeAttempts);
        mPasscodeAttempts = passcodeAttempts;
        mPasscodeAttemptsLoaded = true;
    }

    @Override
    public int getPasscodeAttempts() {
        if (!mPasscodeAttemptsLoaded) {
            mPasscodeAttempts = getInt("SESSION_INFO_PASSCODE_ATTEMPTS_KEY", 0);
            mPasscodeAttemptsLoaded = true;
        }
        return mPasscodeAttempts;
    }

    @Override
    public void clearPasscodeAttempts() {
        remove("SESSION_INFO_PASSCODE_ATTEMPTS_KEY");
        mPasscodeAttempts = 0;
        mPasscodeAttemptsLoaded = true;
    }

    @Override
    public void setBiometricsEnabled(boolean value) {
        putBoolean("SESSION_INFO_FINGERPRINT_ENABLED", value);
        mAreBiometricsEnabled = value;
        mAreBiometricsEnabledLoaded = true;
    }

    @Override
    public boolean getBiometricsEnabled() {
        if (!mAreBiometricsEnabledLoaded) {
            mAreBiometricsEnabled = getBoolean("SESSION_INFO_FINGERPRINT_ENABLED", false);
            mAreBiometricsEnabledLoaded = true;
        }
        return mAreBiometricsEnabled;
    }

    @Override
    public void clearBiometricsEnabled() {
        remove("SESSION_INFO_FINGERPRINT_ENABLED");
        mAreBiometricsEnabled = false;
        mAreBiometricsEnabledLoaded = true;
    }

    @Override
    public void setVersionCode(int versionCode) {
        putInt("SESSION_INFO_VERSION_CODE", versionCode);
        mVersionCode = versionCode;
        mVersionCodeLoaded = true;
    }

    @Override
    public int getVersionCode() {
        if (!mVersionCodeLoaded) {
            mVersionCode = getInt("SESSION_INFO_VERSION_CODE", 0);
            mVersionCodeLoaded = true;
        }
        return mVersionCode;
    }

    @Override
    public void setVersionName(String versionName) {
        putString("SESSION_INFO_VERSION_NAME", versionName);
        mVersionName = versionName;
        mVersionNameLoaded = true;
    }

    @Override
    public String getVersionName() {
        if (!mVersionNameLoaded) {
            mVersionName = getString("SESSION_INFO_VERSION_NAME", "");
            mVersionNameLoaded = true;
        }
        return mVersionName;
    }

    @Override
    public void setInstallationUid(String installationUid) {
        putString("SESSION_INFO_INSTALLATION_UID", installationUid);
        mInstallationUid = installationUid;
        mInstallationUidLoaded = true;
    }

    @Override
    public String getInstallationUid() {
        if (!mInstallationUidLoaded) {
            mInstallationUid = getString("SESSION_INFO_INSTALLATION_UID", "");
            mInstallationUidLoaded = true;
        }
        return mInstallationUid;
    }

    @Override
    public void setTfaUid(String uid) {
        putString("SESSION_INFO_TFA_UID", uid);
        mTfaUid = uid;
        mTfaUidLoaded = true;
    }

    @Override
    public String getTfaUid() {
        if (!mTfaUidLoaded) {
            mTfaUid = getString("SESSION_INFO_TFA_UID", "");
            mTfaUidLoaded = true;
        }
        return mTfaUid;
    }

    @Override
    public void setVideoResolutions(String videoResolutionString) {
        putString("SESSION_INFO_VIDEO_RESOLUTIONS", videoResolutionString);
        mVideoResolutions = videoResolutionString;
        mVideoResolutionsLoaded = true;
    }

    @Override
    public String getVideoResolutions() {
        if (!mVideoResolutionsLoaded) {
            mVideoResolutions = getString("SESSION_INFO_VIDEO_RESOLUTIONS", "");
            mVideoResolutionsLoaded = true;
        }
        return mVideoResolutions;
    }

    @Override
    public void setSelectedThermostat(int position) {
        putInt("SESSION_INFO_SELECTED_THERMOSTAT_POSITION", position);
        mSelectedThermostatPosition = position;
        mSelectedThermostatLoaded = true;
    }

    @Override
    public int getSelectedThermostat() {
        // Returns 0 when no position has been saved or after clearSelectedThermostat.
        if (!mSelectedThermostatLoaded) {
            mSelectedThermostatPosition = getInt("SESSION_INFO_SELECTED_THERMOSTAT_POSITION", 0);
            mSelectedThermostatLoaded = true;
        }
        return mSelectedThermostatPosition;
    }

    @Override
    public void clearSelectedThermostat() {
        remove("SESSION_INFO_SELECTED_THERMOSTAT_POSITION");
        mSelectedThermostatPosition = 0;
        mSelectedThermostatLoaded = true;
    }

    @Override
    public void setScheduleTutorialCompleted(boolean completed) {
        // Stored as int 1 or 0 rather than a boolean.
        if (completed) {
            putInt("SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED", 1);
            mScheduleTutorialCompleted = 1;
        } else {
            putInt("SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED", 0);
            mScheduleTutorialCompleted = 0;
        }

        mScheduleTutorialCompletedLoaded = true;
    }

    @Override
    public boolean isScheduleTutorialCompleted() {
        if (!mScheduleTutorialCompletedLoaded) {
            mScheduleTutorialCompleted = getInt("SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED", 0);
            mScheduleTutorialCompletedLoaded = true;
        }
        // Only an exact 1 counts as completed. Any other stored int, including the 0 default,
        // reads as false.
        return mScheduleTutorialCompleted == 1;
    }

    @Override
    public void setFirstTimeTutorialCompleted(boolean completed) {
        // Uses the same 1-or-0 int encoding as the schedule tutorial flag.
        if (completed) {
            putInt("SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED", 1);
            mFirstTimeTutorialCompleted = 1;
        } else {
            putInt("SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED", 0);
            mFirstTimeTutorialCompleted = 0;
        }

        mFirstTimeTutorialCompletedLoaded = true;
    }

    @Override
    public boolean isFirstTimeTutorialCompleted() {
        if (!mFirstTimeTutorialCompletedLoaded) {
            mFirstTimeTutorialCompleted = getInt("SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED", 0);
            mFirstTimeTutorialCompletedLoaded = true;
        }
        // As with the schedule tutorial, only 1 reads as true.
        return mFirstTimeTutorialCompleted == 1;
    }

    @Override
    public void setDashboardPosition(float position) {
        // Saved as text through String.valueOf. For example, 12.5f is stored as "12.5" and read
        // back by Float.parseFloat in the getter.
        putString("SESSION_INFO_DASHBOARD_SCROLL_POSITION", String.valueOf(position));
        mDashboardPosition = position;
        mDashboardPositionLoaded = true;
    }

    @Override
    public float getDashboardPosition() {
        if (!mDashboardPositionLoaded) {
            // The "0" default parses to 0.0f. Text from String.valueOf(float), including "NaN" or
            // "Infinity", parses back to the same float, so values written by the setter always
            // load.
            mDashboardPosition = Float.parseFloat(getString("SESSION_INFO_DASHBOARD_SCROLL_POSITION", "0"));
            mDashboardPositionLoaded = true;
        }
        return mDashboardPosition;
    }

    @Override
    public void clearDashboardPosition() {
        remove("SESSION_INFO_DASHBOARD_SCROLL_POSITION");
        // Resets the cache to 0, which equals the parsed default for a missing key.
        mDashboardPosition = 0;
        mDashboardPositionLoaded = true;
    }

    @Override
    public void setTimeZoneSetting(int setting) {
        putInt("SESSION_INFO_TIMEZONE_SETTING", setting);
        mTimeZoneSetting = setting;
        mTimeZoneSettingLoaded = true;
    }

    @Override
    public int getTimeZoneSetting() {
        if (!mTimeZoneSettingLoaded) {
            // Falls back to the raw int 1 when no setting is stored.
            mTimeZoneSetting = getInt("SESSION_INFO_TIMEZONE_SETTING", 1);
            mTimeZoneSettingLoaded = true;
        }
        return mTimeZoneSetting;
    }

    /**
     * Uses a key without the SESSION_INFO_ prefix shared by the other keys. It still lives in the
     * same preferences file, and the default position is 0.
     */
    public int getCarSelected() {
        if (!mCarSelectedPositionLoaded) {
            mCarSelectedPosition = getInt("CAR_SELECTED_POSITION_PREFERENCE_KEY", 0);
            mCarSelectedPositionLoaded = true;
        }
        return mCarSelectedPosition;
    }

    public void setCarSelected(int position) {
        putInt("CAR_SELECTED_POSITION_PREFERENCE_KEY", position);
        mCarSelectedPosition = position;
        mCarSelectedPositionLoaded = true;
    }

    @Override
    public void clearCarSelected() {
        // Resets the cache to 0, matching the getter's default.
        remove("CAR_SELECTED_POSITION_PREFERENCE_KEY");
        mCarSelectedPosition = 0;
        mCarSelectedPositionLoaded = true;
    }

    @Override
    public void setHasRegisteredRingtoneSettings() {
        putBoolean("SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS", true);
        mRegisteredRingtoneSettingsLoaded = true;
        mRegisteredRingtoneSettings = true;
    }

    @Override
    public boolean hasRegisteredRingtoneSettings() {
        if (!mRegisteredRingtoneSettingsLoaded) {
            mRegisteredRingtoneSettings = getBoolean("SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS", false);
            mRegisteredRingtoneSettingsLoaded = true;
        }
        return mRegisteredRingtoneSettings;
    }
}
