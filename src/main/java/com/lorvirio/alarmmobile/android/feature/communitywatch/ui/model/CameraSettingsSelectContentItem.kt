/*
 * Models one selectable opt-in option whose checked state can change after construction. That
 * state drives a view visibility value. equals and hashCode include the mutable checked flag along
 * with optIn and the two int fields.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model

import android.view.View
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum

class CameraSettingsSelectContentItem {

    val optIn: OptInEnum
    val permissionInfo: Int
    val permissionDesc: Int
    private var checked: Boolean

    constructor(optIn: OptInEnum = OptInEnum.TYPE_NOT_SET, permissionInfo: Int = -1, permissionDesc: Int = -1, checked: Boolean = false) {
        this.optIn = optIn
        this.permissionInfo = permissionInfo
        this.permissionDesc = permissionDesc
        this.checked = checked
    }

    /**
     * Flipping checked also changes equals and hashCode, so an item must not be flipped while it
     * sits in a hash-based collection.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    /**
     * Recomputed on every read: VISIBLE when checked, otherwise INVISIBLE, which hides the view
     * but keeps its layout space.
     */
    val checkVisibility: Int
        get() {
            return if (checked) View.VISIBLE else View.INVISIBLE
        }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is CameraSettingsSelectContentItem ->
                when {
                    this.optIn != other.optIn -> false
                    this.permissionInfo != other.permissionInfo -> false
                    this.permissionDesc != other.permissionDesc -> false
                    this.checked != other.checked -> false
                    else -> true
                }
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = optIn.hashCode()
        result = 31 * result + permissionInfo
        result = 31 * result + permissionDesc
        result = 31 * result + (if (checked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CameraSettingsSelectContentItem(optIn=$optIn, permissionInfo=$permissionInfo, permissionDesc=$permissionDesc, checked=$checked)"
    }
}
