/*
 * Converts session preferences that are still stored encrypted back into plain values, in place.
 * shouldAttemptRestore reports whether any tracked value still passes the encryptor's isSecure
 * check. restoreSessionInfoPreferences then visits the same fields in a fixed order. For each one
 * it reads the raw string, decrypts it through restoreDecryptedValue, and writes the result back
 * through sessionInfoAdapter's typed setter. Numeric, boolean and enum fields are read as strings
 * under their key plus "_STR", and are restored only when that key exists; plain string fields are
 * read and written through the adapter's own properties.
 */
package com.lorvirio.alarmmobile.android.database

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum
import com.lorvirio.alarmmobile.android.util.AlarmException
import com.lorvirio.alarmmobile.android.util.Encryptor

/**
 * Restores session fields that are still stored encrypted by replacing them
 * with their decrypted values.
 */
class SessionInfoRestorationManager @JvmOverloads constructor(
    context: Context,
    sessionRestorationFailureListener: SessionRestorationFailureListener,
    sessionInfoAdapter: SessionInfoPreferencesAdapter = SessionInfoPreferencesAdapter(context),
    private val encryptor: Encryptor = Encryptor(context)) :
        BaseSessionInfoRestorationManager(context, sessionRestorationFailureListener, sessionInfoAdapter) {

    /**
     * Recomputed on every access and stops at the first value that still looks encrypted. It
     * covers the same 27 fields that restoreSessionInfoPreferences restores, so any field added to
     * one list must also be added to the other. For a typed field whose key is absent, the
     * getter's plain default is tested instead.
     */
    private val anyIsEncrypted: Boolean
        get() = (isEncrypted(sessionInfoAdapter.seamlessLoginToken)
                || isEncrypted(sessionInfoAdapter.unitDescription)
                || isEncrypted(panelType)
                || isEncrypted(customerId)
                || isEncrypted(sessionInfoAdapter.geoFencePassword)
                || isEncrypted(geoFenceIsEnabled)
                || isEncrypted(sessionInfoAdapter.cultureString)
                || isEncrypted(alarmSoundOption)
                || isEncrypted(sessionInfoAdapter.alarmSoundUri)
                || isEncrypted(silentAlarmSoundOption)
                || isEncrypted(sessionInfoAdapter.silentAlarmSoundUri)
                || isEncrypted(nonAlarmSoundOption)
                || isEncrypted(sessionInfoAdapter.nonAlarmSoundUri)
                || isEncrypted(passcodeAttempts)
                || isEncrypted(areBiometricsEnabled)
                || isEncrypted(versionCode)
                || isEncrypted(sessionInfoAdapter.versionName)
                || isEncrypted(sessionInfoAdapter.installationUid)
                || isEncrypted(sessionInfoAdapter.tfaUid)
                || isEncrypted(sessionInfoAdapter.videoResolutions)
                || isEncrypted(selectedThermostat)
                || isEncrypted(isScheduleTutorialCompleted)
                || isEncrypted(isFirstTimeTutorialCompleted)
                || isEncrypted(dashboardPosition)
                || isEncrypted(timezoneSetting)
                || isEncrypted(carSelected)
                || isEncrypted(hasRegisteredRingtoneSettings))

    /**
     * Returns false once every field has been decrypted or was never stored encrypted, so a store
     * that is already restored is left alone.
     */
    override fun shouldAttemptRestore() : Boolean {
        return anyIsEncrypted
    }

    /**
     * The steps run in order, and an AlarmException from decrypt stops the sequence. Fields
     * handled before the failure are already rewritten in plain form, and the later ones stay
     * encrypted. Calling this again is harmless, because values that are already plain fail
     * isEncrypted and are skipped.
     */
    @Throws(AlarmException::class)
    override fun restoreSessionInfoPreferences() {
        restoreSeamlessLoginToken()
        restoreUnitDescription()
        restorePanelType()
        restoreCustomerId()
        restoreGeoFencePassword()
        restoreGeoFenceIsEnabled()
        restoreCultureString()
        restoreAlarmSoundOption()
        restoreAlarmSoundUri()
        restoreSilentAlarmSoundOption()
        restoreSilentAlarmSoundUri()
        restoreNonAlarmSoundOption()
        restoreNonAlarmSoundUri()
        restorePasscodeAttempts()
        restoreAreBiometricsEnabled()
        restoreVersionCode()
        restoreVersionName()
        restoreInstallationUid()
        restoreTfaUid()
        restoreVideoResolutions()
        restoreSelectedThermostat()
        restoreIsScheduleTutorialCompleted()
        restoreIsFirstTimeTutorialCompleted()
        restoreDashboardPosition()
        restoreTimeZoneSetting()
        restoreCarSelected()
        restoreHasRegisteredRingtoneSettings()
    }

    ///<editor-fold desc="Encrypted Restoration (Old Fields)">

    @Throws(AlarmException::class)
    private fun restoreDecryptedValue(encrypted:String?, function: (String) -> Unit) {
        // Null or empty input returns without calling the setter, so a missing string field is
        // never overwritten.
        if (encrypted.isNullOrEmpty()) return
        // Plain text is left untouched, which is what makes repeated restores skip fields that are
        // already decrypted.
        if (isEncrypted(encrypted)) {
            // decrypt runs before function, so if it throws, the setter is never called and the
            // stored value keeps its encrypted form.
            function(decrypt(encrypted))
        }
    }

    @Throws(AlarmException::class)
    private fun restoreSeamlessLoginToken() {
        // Plain string fields are written back through the same adapter property they were read
        // from, replacing the encrypted text with the decrypted text.
        restoreDecryptedValue(sessionInfoAdapter.seamlessLoginToken) {
            sessionInfoAdapter.seamlessLoginToken = it
        }
    }

    @Throws(AlarmException::class)
    private fun restoreUnitDescription() {
        restoreDecryptedValue(sessionInfoAdapter.unitDescription) {
            sessionInfoAdapter.unitDescription = it
        }
    }

    /**
     * Reads the string copy under "SESSION_INFO_PANEL_TYPE_KEY_STR", not the integer value, with
     * "0" as the default when the key is missing.
     */
    private val panelType:String get() {
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_PANEL_TYPE_KEY"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restorePanelType() {
        // The contains check keeps the getter's default from being treated as a stored value when
        // nothing was ever saved under this key.
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_PANEL_TYPE_KEY"))) {
            restoreDecryptedValue(panelType) {
                // Integer.parseInt throws NumberFormatException, not AlarmException, if the
                // decrypted text is not a whole number; for example, "3" is stored as 3.
                sessionInfoAdapter.setPanelType(Integer.parseInt(it))
            }
        }
    }

    private val customerId: String get() {
        // Defaults to "-1" when the suffixed customer id key is absent.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_CUSTOMER_ID_KEY"), (-1).toString())
    }
    @Throws(AlarmException::class)
    private fun restoreCustomerId() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_CUSTOMER_ID_KEY"))) {
            restoreDecryptedValue(customerId) {
                sessionInfoAdapter.customerId = Integer.parseInt(it)
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreGeoFencePassword() {
        restoreDecryptedValue(sessionInfoAdapter.geoFencePassword) {
            sessionInfoAdapter.geoFencePassword = it
        }
    }

    private val geoFenceIsEnabled: String get() {
        // Defaults to "false" when the key is missing.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_GEOFENCE_ENABLED_KEY"), false.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreGeoFenceIsEnabled() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_GEOFENCE_ENABLED_KEY"))) {
            restoreDecryptedValue(geoFenceIsEnabled) {
                // parseBoolean yields true only for "true" in any letter case; any other decrypted
                // text, including "1", becomes false.
                sessionInfoAdapter.geoFenceIsEnabled = java.lang.Boolean.parseBoolean(it)
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreCultureString() {
        restoreDecryptedValue(sessionInfoAdapter.cultureString) {
            sessionInfoAdapter.cultureString = it
        }
    }

    private val alarmSoundOption:String get() {
        // The default is the integer code of TYPE_SIREN, turned into a string.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_ALARM_SOUND_KEY"), PushRingtoneCategoryEnum.TYPE_SIREN.toInt().toString())
    }
    @Throws(AlarmException::class)
    private fun restoreAlarmSoundOption() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_ALARM_SOUND_KEY"))) {
            restoreDecryptedValue(alarmSoundOption) {
                // The decrypted text is parsed to an int and then mapped to a category through
                // PushRingtoneCategoryEnum.fromInt.
                sessionInfoAdapter.alarmSoundOption = PushRingtoneCategoryEnum.fromInt(Integer.parseInt(it))
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreAlarmSoundUri() {
        restoreDecryptedValue(sessionInfoAdapter.alarmSoundUri) {
            sessionInfoAdapter.alarmSoundUri = it
        }
    }

    private val silentAlarmSoundOption:String get() {
        // The default for the silent alarm sound is the number 2 as a string.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_SILENT_ALARM_SOUND_KEY"), 2.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreSilentAlarmSoundOption() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_SILENT_ALARM_SOUND_KEY"))) {
            restoreDecryptedValue(silentAlarmSoundOption) {
                sessionInfoAdapter.silentAlarmSoundOption = PushRingtoneCategoryEnum.fromInt(Integer.parseInt(it))
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreSilentAlarmSoundUri() {
        restoreDecryptedValue(sessionInfoAdapter.silentAlarmSoundUri) {
            sessionInfoAdapter.silentAlarmSoundUri = it
        }
    }

    private val nonAlarmSoundOption: String get() {
        // The default for the non-alarm sound is "0".
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_NON_ALARM_SOUND_KEY"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreNonAlarmSoundOption() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_NON_ALARM_SOUND_KEY"))) {
            restoreDecryptedValue(nonAlarmSoundOption) {
                sessionInfoAdapter.nonAlarmSoundOption = PushRingtoneCategoryEnum.fromInt(Integer.parseInt(it))
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreNonAlarmSoundUri() {
        restoreDecryptedValue(sessionInfoAdapter.nonAlarmSoundUri) {
            sessionInfoAdapter.nonAlarmSoundUri = it
        }
    }

    private val passcodeAttempts: String get() {
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_PASSCODE_ATTEMPTS_KEY"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restorePasscodeAttempts() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_PASSCODE_ATTEMPTS_KEY"))) {
            restoreDecryptedValue(passcodeAttempts) {
                // The stored attempt count is restored as an integer; "4" decrypts and parses to
                // 4.
                sessionInfoAdapter.passcodeAttempts = Integer.parseInt(it)
            }
        }
    }

    private val areBiometricsEnabled:String get() {
        // Read from the fingerprint key, but written to the adapter's biometricsEnabled setting.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_FINGERPRINT_ENABLED"), false.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreAreBiometricsEnabled() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_FINGERPRINT_ENABLED"))) {
            restoreDecryptedValue(areBiometricsEnabled) {
                // Only "true" in any letter case sets biometrics on; anything else stores false.
                sessionInfoAdapter.biometricsEnabled = java.lang.Boolean.parseBoolean(it)
            }
        }
    }

    private val versionCode:String get() {
        // Defaults to "0"; the restored value is parsed as an integer.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_VERSION_CODE"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreVersionCode() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_VERSION_CODE"))) {
            restoreDecryptedValue(versionCode) {
                sessionInfoAdapter.versionCode = Integer.parseInt(it)
            }
        }
    }

    @Throws(AlarmException::class)
    private fun restoreVersionName() {
        restoreDecryptedValue(sessionInfoAdapter.versionName) {
            sessionInfoAdapter.versionName = it
        }
    }

    @Throws(AlarmException::class)
    private fun restoreInstallationUid() {
        restoreDecryptedValue(sessionInfoAdapter.installationUid) {
            sessionInfoAdapter.installationUid = it
        }
    }

    @Throws(AlarmException::class)
    private fun restoreTfaUid() {
        restoreDecryptedValue(sessionInfoAdapter.tfaUid) {
            sessionInfoAdapter.tfaUid = it
        }
    }

    @Throws(AlarmException::class)
    private fun restoreVideoResolutions() {
        restoreDecryptedValue(sessionInfoAdapter.videoResolutions) {
            sessionInfoAdapter.videoResolutions = it
        }
    }

    private val selectedThermostat: String get() {
        // Defaults to position "0" when the suffixed key is missing.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_SELECTED_THERMOSTAT_POSITION"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreSelectedThermostat() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_SELECTED_THERMOSTAT_POSITION"))) {
            restoreDecryptedValue(selectedThermostat) {
                sessionInfoAdapter.selectedThermostat = Integer.parseInt(it)
            }
        }
    }

    private val isScheduleTutorialCompleted:String get() {
        // This flag was stored as an integer string rather than a boolean string.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreIsScheduleTutorialCompleted() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_SCHEDULE_TUTORIAL_COMPLETED"))) {
            restoreDecryptedValue(isScheduleTutorialCompleted) {
                // Only the value 1 counts as completed: "1" gives true, while "0" or "2" give
                // false.
                sessionInfoAdapter.setScheduleTutorialCompleted(Integer.parseInt(it) == 1)
            }
        }
    }

    private val isFirstTimeTutorialCompleted: String get() {
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreIsFirstTimeTutorialCompleted() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_FIRST_TIME_TUTORIAL_COMPLETED"))) {
            restoreDecryptedValue(isFirstTimeTutorialCompleted) {
                // Same integer-flag rule as the schedule tutorial: only 1 means completed.
                sessionInfoAdapter.setFirstTimeTutorialCompleted(Integer.parseInt(it) == 1)
            }
        }
    }

    // Stored under the plain key, without the "_STR" suffix
    private val dashboardPosition: String get() {
        // Unlike the other typed fields, this key gets no suffix and its presence is not checked
        // before use.
        return sessionInfoAdapter.getString("SESSION_INFO_DASHBOARD_SCROLL_POSITION", 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreDashboardPosition() {
        // With no contains guard, a missing key yields the default "0", which is restored only if
        // isEncrypted accepts it.
        restoreDecryptedValue(dashboardPosition) {
            // toFloat accepts decimal text such as "12.5", giving 12.5f, and throws
            // NumberFormatException for text that is not a number.
            sessionInfoAdapter.dashboardPosition = it.toFloat()
        }
    }

    private val timezoneSetting: String get() {
        // Defaults to "1", unlike most integer fields here, which default to "0".
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_TIMEZONE_SETTING"), 1.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreTimeZoneSetting() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_TIMEZONE_SETTING"))) {
            restoreDecryptedValue(timezoneSetting) {
                sessionInfoAdapter.timeZoneSetting = Integer.parseInt(it)
            }
        }
    }

    private val carSelected:String get() {
        // Uses the car-selection key plus "_STR", and defaults to position "0".
        return sessionInfoAdapter.getString(withSuffix("CAR_SELECTED_POSITION_PREFERENCE_KEY"), 0.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreCarSelected() {
        if (sessionInfoAdapter.contains(withSuffix("CAR_SELECTED_POSITION_PREFERENCE_KEY"))) {
            restoreDecryptedValue(carSelected) {
                sessionInfoAdapter.carSelected = Integer.parseInt(it)
            }
        }
    }

    private val hasRegisteredRingtoneSettings:String get() {
        // Defaults to "false" when the key is missing.
        return sessionInfoAdapter.getString(withSuffix("SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS"), false.toString())
    }
    @Throws(AlarmException::class)
    private fun restoreHasRegisteredRingtoneSettings() {
        if (sessionInfoAdapter.contains(withSuffix("SESSION_INFO_HAS_REGISTERED_RINGTONE_SETTINGS"))) {
            restoreDecryptedValue(hasRegisteredRingtoneSettings) {
                // toBoolean is true only for "true" in any letter case. A decrypted false does
                // nothing, because the adapter setter here can only set the flag, not clear it.
                if (it.toBoolean()) {
                    sessionInfoAdapter.setHasRegisteredRingtoneSettings()
                }
            }
        }
    }
    //</editor-fold>

    ///<editor-fold desc="Encryption Helpers">
    private fun isEncrypted(cipherText:String?) : Boolean {
        // Null or empty text never counts as encrypted. The !! is reached only after that check,
        // and Encryptor.isSecure decides every other case.
        return !cipherText.isNullOrEmpty() && encryptor.isSecure(cipherText!!)
    }

    @Throws(AlarmException::class)
    private fun decrypt(cipherText:String) : String {
        // The single decryption point used by restoreDecryptedValue; any AlarmException from
        // encryptor.decrypt passes through unchanged.
        return encryptor.decrypt(cipherText)
    }
    ///</editor-fold>

    ///<editor-fold "Utilities">
    private fun withSuffix(key: String) : String {
        // Appends "_STR" to a key, so "SESSION_INFO_VERSION_CODE" becomes
        // "SESSION_INFO_VERSION_CODE_STR"; the typed fields use this to find their string copies.
        return key.plus("_STR")
    }
    ///</editor-fold>
}
