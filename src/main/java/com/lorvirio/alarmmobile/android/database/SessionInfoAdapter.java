/*
 * Declares the operations for keeping and reading per-session settings: customer id, passcode and
 * its attempt count, biometrics flag, thermostat and dashboard positions, login and two-factor
 * tokens, app version, time zone, video resolutions, tutorial flags and ringtone choices for three
 * kinds of alert. Most values have a get/set pair, and many also have a clear method.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.util.AlarmException;

public interface SessionInfoAdapter {

    void clearCustomerId();

    void clearUnitDescription();

    void setCustomerId(int customerId);

    void setBiometricsEnabled(boolean biometricsEnabled);

    void clearBiometricsEnabled();

    boolean getBiometricsEnabled();

    int getCustomerId();

    /**
     * This is the one reader here declared to throw AlarmException, so callers must handle that
     * checked exception when reading the passcode.
     */
    String getPasscode() throws AlarmException;

    void setPasscode(String passcode);

    void setSelectedThermostat(int position);

    int getSelectedThermostat();

    void clearSelectedThermostat();

    void clearDashboardPosition();

    void setDashboardPosition(float position);

    float getDashboardPosition();

    String getSeamlessLoginToken();

    void setSeamlessLoginToken(String token);

    void clearSeamlessLoginToken();

    boolean isScheduleTutorialCompleted();

    void setScheduleTutorialCompleted(boolean tutorialCompleted);

    void setPasscodeAttempts(int attempts);

    int getPasscodeAttempts();

    void clearPasscodeAttempts();

    boolean isFirstTimeTutorialCompleted();

    void setFirstTimeTutorialCompleted(boolean tutorialCompleted);

    void clearPasscode();

    /**
     * clearCarSelected and clearPanelType have no matching setter or getter in this interface.
     */
    void clearCarSelected();

    void setVersionCode(int versionCode);

    void setVersionName(String versionName);

    String getVersionName();

    int getVersionCode();

    void setTimeZoneSetting(int timeZoneSetting);

    int getTimeZoneSetting();

    String getVideoResolutions();

    void setVideoResolutions(String resolutions);

    String getInstallationUid();

    void setInstallationUid(String newInstallationUid);

    String getTfaUid();

    void setTfaUid(String tfaUid);

    void clearPanelType();

    String getAlarmSoundUri();

    void setAlarmSoundUri(String alarmSound);

    /**
     * Each of the three sound kinds (alarm, silent alarm, non-alarm) pairs a URI string with a
     * PushRingtoneCategoryEnum option, and the two are set and read by separate calls.
     */
    PushRingtoneCategoryEnum getAlarmSoundOption();

    void setAlarmSoundOption(PushRingtoneCategoryEnum option);

    String getSilentAlarmSoundUri();

    void setSilentAlarmSoundUri(String alarmSound);

    PushRingtoneCategoryEnum getSilentAlarmSoundOption();

    void setSilentAlarmSoundOption(PushRingtoneCategoryEnum option);

    String getNonAlarmSoundUri();

    void setNonAlarmSoundUri(String alarmSound);

    PushRingtoneCategoryEnum getNonAlarmSoundOption();

    void setNonAlarmSoundOption(PushRingtoneCategoryEnum option);

    /**
     * This setter takes no argument, so this interface offers no call to turn the flag back off.
     */
    void setHasRegisteredRingtoneSettings();

    boolean hasRegisteredRingtoneSettings();

    void setCultureString(String cultureString);
}
