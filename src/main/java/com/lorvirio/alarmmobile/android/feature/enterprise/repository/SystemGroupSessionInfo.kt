/*
 * Groups units under an id and a name, and answers whether a unit id is among them.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

class SystemGroupSessionInfo(
    val id: Int,
    val units: List<SystemUnit>,
    val hasTooManyUnitsToBeFullyShown: Boolean,
    val groupName: String
) {

    init {
        units.forEach { unit ->
            unit.setGroup(this)
        }
    }

    fun contains(unitId: Int): Boolean {
        return units.any { systemUnitInfo -> systemUnitInfo.id == unitId }
    }

    /**
     * Only the id decides equality, matching hashCode, so groups with the same id but different
     * units or names compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SystemGroupSessionInfo

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
