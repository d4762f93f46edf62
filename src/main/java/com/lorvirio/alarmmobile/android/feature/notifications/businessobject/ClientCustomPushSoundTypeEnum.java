package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

/**
 * How a push sound was chosen, as sent to the server with the ringtone settings: not set, the
 * category's default, or one the user picked.
 */
public enum ClientCustomPushSoundTypeEnum {
    NOT_SET,
    USE_DEFAULT_SETTING,
    USER_SELECTED
}
