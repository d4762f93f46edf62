/*
 * Builds one doorbell settings option from the current XML element's attributes. It creates an
 * empty model, then fills in the display text and the integer value.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class DoorbellSettingsOptionsListItemParser : BaseParser<DoorbellSettingsOptionsListItem>() {
    override fun doParse(parser: XmlPullParser?): DoorbellSettingsOptionsListItem {
        val modelToPopulate =
            DoorbellSettingsOptionsListItem()
        parseAttributes(modelToPopulate, parser)
        return modelToPopulate
    }

    protected fun parseAttributes(
        response: DoorbellSettingsOptionsListItem,
        parser: XmlPullParser?,
    ) {
        // A missing "displaytext" yields an empty string.
        response.displayText =
            getString(
                parser,
                "displaytext",
                "",
            )

        // A missing "value" yields 0, so an absent value cannot be told apart from a real zero.
        response.value =
            getInteger(
                parser,
                "value",
                0,
            )
    }
}
