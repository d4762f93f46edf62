/*
 * Holds one gate's name, status code and remote-control flags, and reports them through the
 * UberPollItem and MultiStateItem methods, so polling and multi-state display code can read its
 * name, id and status. Item name and name both return gateName, and the item id comes from the
 * inherited id.
 */
package com.lorvirio.alarmmobile.android.feature.gates.businessobject

import com.lorvirio.alarmmobile.android.util.MultiStateItem
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

class GateItem (
    var gateName: String = "",
    var gateStatus: Int = 0,
    var supportsRemoteControl: Boolean = false,
    var supportsRemoteClose: Boolean = false
) : UberPollItem(), MultiStateItem {

    override fun getItemName(): String =
            gateName

    override fun getItemId(): Int =
            id

    override fun getItemStatus(): Int =
            gateStatus

    override fun getName(): String =
            gateName

    /**
     * Two gates compare equal when their name, status and both remote flags match, even if their
     * inherited ids differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GateItem

        if (gateName != other.gateName) return false
        if (gateStatus != other.gateStatus) return false
        if (supportsRemoteControl != other.supportsRemoteControl) return false
        if (supportsRemoteClose != other.supportsRemoteClose) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, using the multiplier 31, so equal items
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = gateName.hashCode()
        result = 31 * result + gateStatus
        result = 31 * result + supportsRemoteControl.hashCode()
        result = 31 * result + supportsRemoteClose.hashCode()
        return result
    }
}
