/*
 * Builds one WaterIssueItem from the attributes of the current element: a description, a
 * detected-start string and an icon code mapped to BackendImagesEnum.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterIssueItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class WaterIssueItemParser : BaseParser<WaterIssueItem>() {
    override fun doParse(parser: XmlPullParser?): WaterIssueItem {
        val item = WaterIssueItem()

        parseAttributes(item, parser)
        return item
    }

    /**
     * The item is accessed with safe calls, so a null item skips every assignment. Even then, the
     * getters are still called on the parser.
     */
    protected fun parseAttributes(item: WaterIssueItem?, parser: XmlPullParser?) {

        item?.issueDescription = getString(parser, "ides", "")
        item?.detectedStart = getString(parser, "ds", "")
        // BackendImagesEnum.NOT_SET.value is the fallback code, so a missing "icn" attribute goes
        // through fromInt as that value.
        item?.icon = BackendImagesEnum.fromInt(getInteger(parser, "icn", BackendImagesEnum.NOT_SET.value))
    }
}
