package com.lorvirio.alarmmobile.android.feature.video.webservice.response

/**
 * An option item with a value and its display text.
 * @property[displayText] The text to be displayed.
 * - Defaulted to an empty string so we do not have to check for null.
 * @property[value] The value to be passed to the server.
 * */
open class DoorbellSettingsOptionsListItem(
        var displayText: String = "",
        var value: Int = 0
)
