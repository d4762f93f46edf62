/*
 * Identifies a system unit by id and name; equality and hashing use only the id, so units that
 * share an id but have different names compare equal.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

class SystemUnit(
    val id: Int,
    val name: String,
    position: Int = -1,
    group: SystemGroupSessionInfo? = null
) {

    // The group is not kept by the unit.
    fun setGroup(group: SystemGroupSessionInfo) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SystemUnit

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
