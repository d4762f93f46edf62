package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

/**
 *  Metadata about a sub-group of systems within an enterprise.
 */
class SystemGroup(

    /**
     * Gets the ID of the group.
     */
    var groupId: Int = -1,

    /**
     * Gets a meaningful human-readable description of the group.
     */
    var groupDescription: String = "",

    /**
     * Gets a comma-separated list of customer IDs that are part of the group.
     */
    var unitCustomerIds: String = ""
) {

    override fun toString(): String {
        return "SystemGroup(groupId=$groupId, groupDescription='$groupDescription', unitCustomerIds='$unitCustomerIds')"
    }

    /**
     * Exact class match, so a subclass instance never equals a SystemGroup.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SystemGroup

        if (groupId != other.groupId) return false
        if (groupDescription != other.groupDescription) return false
        if (unitCustomerIds != other.unitCustomerIds) return false

        return true
    }

    /**
     * Hashing on groupId alone stays consistent with equals, since equal groups share an id;
     * groups differing only in description or ids collide.
     */
    override fun hashCode(): Int {
        return groupId
    }
}
