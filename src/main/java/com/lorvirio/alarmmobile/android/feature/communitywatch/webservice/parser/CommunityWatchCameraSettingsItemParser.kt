/*
 * Turns the attributes of the current XML element into a new CameraSettingsItem. doParse creates
 * the item, then parseAttributes fills it.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class CommunityWatchCameraSettingsItemParser : BaseParser<CameraSettingsItem>() {

    override fun doParse(xmlPullParser: XmlPullParser): CameraSettingsItem {
        val settingsItem = CameraSettingsItem()
        parseAttributes(settingsItem, xmlPullParser)
        return settingsItem
    }

    protected fun parseAttributes(settingsItem: CameraSettingsItem, xmlPullParser: XmlPullParser) {
        // Each read passes a default: -1 for did and model, and an empty string for desc and
        // thumbnailurl.
        settingsItem.id = getInteger(xmlPullParser, "did", -1)
        settingsItem.description = getString(xmlPullParser, "desc", "")
        settingsItem.model = getInteger(xmlPullParser, "model", -1)
        // optin has two fallbacks: TYPE_NOT_SET's value as the read default, and TYPE_NOT_SET
        // again when fromInt returns null for an int it cannot map.
        settingsItem.optIn = OptInEnum.Converter.fromInt(getInteger(xmlPullParser, "optin", OptInEnum.TYPE_NOT_SET.value)) ?: OptInEnum.TYPE_NOT_SET
        settingsItem.thumbNailUrl = getString(xmlPullParser, "thumbnailurl", "")

    }
}
