/*
 * Reads the attributes of one dtli element into a new DashboardTileItem: doParse creates it and
 * parseAttributes fills it, with defaults where attributes are absent.
 */
package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.parsers

import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.DashboardTileItem
import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.TileTypeEnum
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

/**
 *  Parser for the <dtli> object.
 */

class DashboardTileListItemParser : BaseParser<DashboardTileItem>() {

    override fun doParse(parser: XmlPullParser?): DashboardTileItem {
        val item = DashboardTileItem()
        parseAttributes(item, parser)
        return item
    }

    protected fun parseAttributes(item: DashboardTileItem?, parser: XmlPullParser?) {
        item?.let {

            // A missing id gives 0, but a non-numeric id makes toInt throw NumberFormatException.
            it.id = parser?.getAttributeValue(null, "id")?.toInt() ?: 0

            val typeInt = getInteger(parser, "tt", 0)
            // Type numbers with no enum entry, such as 9, become DASHBOARD_TILE_TYPE_UNKNOWN.
            it.tileType = TileTypeEnum.fromInt(typeInt) ?: TileTypeEnum.DASHBOARD_TILE_TYPE_UNKNOWN

            // toBoolean is true only for "true" in any letter case; other values give false.
            it.isUserEditable = parser?.getAttributeValue(null, "iue")?.toBoolean() ?: false

            it.selected = parser?.getAttributeValue(null, "s")?.toBoolean() ?: false
        }
    }

}
