/*
 * Holds the six values one water list row needs and compares them by value, so two items built
 * from the same data are equal and hash alike. Equality and the hash both use every field, which
 * keeps them consistent with each other.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

/**
 * Used by the recycler view adapter for the water fragment's list to immutably store the data
 * necessary to populate each water item.
 */
class WaterDeviceListAdapterItem(
    val id: Int,
    val icon: Int,
    val deviceName: String,
    val primaryStatusDescription: String,
    val isPrimaryStatusImportant: Boolean,
    val primaryStatusColor: Int,
) {
    /**
     * Returns true for the same instance; otherwise true only when other is this type and all six
     * fields match. Null or any other type gives false.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other is WaterDeviceListAdapterItem -> {
                id == other.id && icon == other.icon && deviceName == other.deviceName &&
                    primaryStatusDescription == other.primaryStatusDescription &&
                    isPrimaryStatusImportant == other.isPrimaryStatusImportant &&
                    primaryStatusColor == other.primaryStatusColor
            }

            else -> false
        }

    /**
     * Folds the fields in declaration order with multiplier 31, counting the boolean as 1 or 0.
     * For example, id 2 and icon 3 give 2*31+3=65 before the strings are mixed in.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + icon
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + primaryStatusDescription.hashCode()
        result = 31 * result + (if (isPrimaryStatusImportant) 1 else 0)
        result = 31 * result + primaryStatusColor
        return result
    }

    override fun toString(): String =
        "WaterDeviceListAdapterItem(id=" + id + ", icon=" + icon + ", deviceName=" + deviceName +
            ", primaryStatusDescription=" + primaryStatusDescription + ", isPrimaryStatusImportant=" +
            isPrimaryStatusImportant + ", primaryStatusColor=" + primaryStatusColor + ")"
}
