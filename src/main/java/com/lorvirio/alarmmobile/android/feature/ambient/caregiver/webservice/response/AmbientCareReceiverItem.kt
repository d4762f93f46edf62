/*
 * Holds one care receiver entry for a caregiver. Ids default to -1, text fields to empty strings,
 * and status codes to 0.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import androidx.annotation.IntDef

/**
 * Every property is a mutable var with a default, so an item can start empty and be filled field
 * by field.
 */
data class AmbientCareReceiverItem(
    var customerId: Int = -1,
    var careReceiverId: Int = -1,
    var nickName: String = "",
    var userEmail: String = "",
    var profilePhotoUrl: String = "",
    var lastActivityDescription: String = "",
    var lastActivityUtc: String = "",
    var flagIndicator: Int = 0,
    var inviteStatus: Int = 0,
    var issuesStatus: Int = 0,
    var feelingStatus: Int = 0) {

    /**
     * Values of flagIndicator: 0 none, 1 power, 2 battery, 3 activity, 4 location.
     */
    @IntDef(0, 1, 2, 3, 4)
    @Retention(AnnotationRetention.SOURCE)
    annotation class WellnessPriority
}
