/*
 * Maps a node name to the matching setting-list parser and stores the parsed list on the given
 * response through its setter. A caller reading XML passes each name here. A true result means a
 * list parser consumed the node and its result was stored; false means the name is not one of the
 * seven list kinds and the caller must handle or skip it.
 */
@file:JvmName("DeviceSettingResponseParserHelper")

package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.response.DeviceSettingResponse
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

@Throws(IOException::class, XmlPullParserException::class)
fun attemptToParseNode(name: String, response: DeviceSettingResponse, parser: XmlPullParser): Boolean {
    // Four branches share BaseSettingListParser and differ only in the string given to its
    // constructor, so each of those lists comes back as plain BaseSetting items.
    return when (name) {
        "dsl" -> {
            response.setDropdownSettings(DropdownSettingListParser().parse(parser))
            true
        }
        "isl" -> {
            response.setInformativeTextSettings(BaseSettingListParser("is").parse(parser))
            true
        }
        "ssl" -> {
            response.setSliderSettings(SliderSettingListParser().parse(parser))
            true
        }
        "msgl" -> {
            response.setSettingGroups(SettingGroupsListParser().parse(parser))
            true
        }
        "tbsl" -> {
            response.setTextSettings(BaseSettingListParser("tbs").parse(parser))
            true
        }
        "tgsl" -> {
            response.setToggleSettings(BaseSettingListParser("tgs").parse(parser))
            true
        }
        "wvsl" -> {
            response.setWebViewSettings(BaseSettingListParser("wvs").parse(parser))
            true
        }
        else -> false
    }
}
