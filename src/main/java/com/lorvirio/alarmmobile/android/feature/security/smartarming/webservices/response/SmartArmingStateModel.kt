package com.lorvirio.alarmmobile.android.feature.security.smartarming.webservices.response

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import java.io.Serializable

/**
 * Smart arming state of a partition, as sent with its arming state: the row's title and icon,
 * whether the row is shown and whether smart arming is on.
 */
data class SmartArmingStateModel(
    val title: String = "",
    val editIcon: BackendImagesEnum = BackendImagesEnum.NOT_SET,
    val shouldShowSmartArming: Boolean = false,
    val isFeatureEnabled: Boolean = false
) : Serializable
