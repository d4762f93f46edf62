package com.lorvirio.alarmmobile.android.feature.security.businessobject

import android.os.Bundle

/**
 * What the arming confirmation dialog is built from: the listener tag and request code its result
 * goes back with, the message, the arming options offered (with whether each starts selected), the
 * invalid option combinations and the extras returned with the result.
 */
data class ArmingConfirmationModel(
    val tag: String?,
    val requestCode: Int,
    val titleResourceId: Int,
    val validArmingOptions: Map<ArmingOptionEnum, Boolean>,
    val invalidArmingOptions: Set<InvalidArmingOption>,
    val extraArgs: Bundle
)
