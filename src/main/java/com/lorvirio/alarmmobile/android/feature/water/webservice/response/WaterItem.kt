/*
 * Base for water devices: it keeps a name, a status code, a glyph number and a malfunction flag.
 * It exposes the name, status and inherited id through the UberPollItem and MultiStateItem
 * getters, and subclasses add their own device fields.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

open class WaterItem(waterName: String = "",
                     waterStatus: Int = 0,
                     waterGlyph: Int = 0,
                     isInMalfunction: Boolean = false) : UberPollItem(), MultiStateItem {
    var waterName: String = waterName
    var waterStatus: Int = waterStatus
    var waterGlyph: Int = waterGlyph


    override fun getName(): String {
        return waterName
    }

    /**
     * Returns the same name as getName, so both interfaces see one value.
     */
    override fun getItemName(): String {
        return waterName
    }

    override fun getItemStatus(): Int {
        return waterStatus
    }

    /**
     * id comes from UberPollItem and is not set by this class.
     */
    override fun getItemId(): Int {
        return id
    }

    /**
     * Set only from the constructor argument or later assignment, and ignored by the equals
     * overload below.
     */
    var inMalfunction: Boolean = isInMalfunction

    /**
     * This overloads equals rather than overriding equals(Any?), so it runs only when the
     * argument's static type is WaterItem. Hashed collections still use the inherited equals. It
     * compares id, name, status and glyph.
     */
    fun equals(otherWaterItem: WaterItem?): Boolean {
        return otherWaterItem != null &&
                ((this === otherWaterItem) ||
                        ((this.id == otherWaterItem.id) && (
                                        (this.waterName == otherWaterItem.waterName) &&
                                        (this.waterStatus == otherWaterItem.waterStatus) &&
                                        (this.waterGlyph == otherWaterItem.waterGlyph)
                                )
                        )
                )
    }
}
