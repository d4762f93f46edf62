/*
 * Supplies the list hooks of ArrayListParser for camera settings: the element name "device" and a
 * step that parses one CameraSettingsItem per element.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class CommunityWatchCameraSettingsItemListParser : ArrayListParser<CameraSettingsItem>() {

    override fun doParseListElement(xmlPullParser: XmlPullParser): CameraSettingsItem {
        // A new item parser is created for every element, so no parser state carries over between
        // devices.
        return CommunityWatchCameraSettingsItemParser().parse(xmlPullParser)
    }

    override fun getListElementName(): String {
        return "device"
    }
}
