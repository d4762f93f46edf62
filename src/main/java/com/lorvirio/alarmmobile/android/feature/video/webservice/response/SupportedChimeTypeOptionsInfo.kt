package com.lorvirio.alarmmobile.android.feature.video.webservice.response

/**
 * Option data about a chime type.
 *
 * @param[shouldDisableIndoorChimeToggle] True if the toggle for indoor chime should be disabled for this chime type.
 * @param[displayText] The text used in the display for this chime type.
 * @param[value] The value for the chime type.
 * */
class SupportedChimeTypeOptionsInfo(
        displayText: String = "",
        value: Int = -1,
        var shouldDisableIndoorChimeToggle: Boolean = false
) : DoorbellSettingsOptionsListItem(displayText, value)
