/*
 * A shared view of a water status device, implemented by the sump pump and sensor presentables. It
 * provides identity, text, icon, color, status classification and a sort rank.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.feature.water.businessobject.WaterStatusOrderEnum

interface WaterStatusDevicePresentable {

    fun getId(): Int

    fun isInMalfunction(): Boolean

    fun getDeviceDescription(): String

    fun getDeviceStatusDescription(): String

    fun getIcon(): Int

    fun getDeviceStatusColor(): Int

    fun isInIssueStatus(): Boolean

    fun isInUnknownStatus(): Boolean

    fun getStatusOrder(): WaterStatusOrderEnum
}
