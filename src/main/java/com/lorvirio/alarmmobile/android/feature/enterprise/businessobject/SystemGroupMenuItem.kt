/*
 * Holds one system group menu entry, and two entries are equal when their title, menu type and
 * private string resource id all match.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

class SystemGroupMenuItem(
    var title: String = "",
    var menuType: SystemGroupMenuItemEnum = SystemGroupMenuItemEnum.UNKNOWN,
    private var titleStringRes: Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemGroupMenuItem) return false
        return title == other.title && menuType == other.menuType && titleStringRes == other.titleStringRes
    }

    /**
     * Combines the same three fields equals compares, using 31 as the multiplier, so equal items
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + menuType.hashCode()
        result = 31 * result + titleStringRes
        return result
    }

    override fun toString(): String {
        return "SystemGroupMenuItem(title=$title, menuType=$menuType, titleStringRes=$titleStringRes)"
    }
}
