/*
 * Holds one water issue: its description text, its detection start as text, and an icon. It
 * defines equality and hashing over all three fields, and WaterMeterValveItem keeps a list of
 * these.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum

/**
 * Every field has a default, so an issue built with no arguments has empty strings and the NOT_SET
 * icon.
 */
class WaterIssueItem(issueDescription: String = "",
                     detectedStart: String = "",
                     icon: BackendImagesEnum = BackendImagesEnum.NOT_SET) {
    var issueDescription: String = issueDescription
    var detectedStart: String = detectedStart
    var icon: BackendImagesEnum = icon

    override fun toString(): String {
        return "WaterIssueItem(issueDescription=$issueDescription, detectedStart=$detectedStart, icon=$icon)"
    }

    override fun equals(o: Any?): Boolean {
        if (o === this) return true
        if (o !is WaterIssueItem) return false
        return issueDescription == o.issueDescription &&
                detectedStart == o.detectedStart &&
                icon == o.icon
    }

    override fun hashCode(): Int {
        // Fields are folded in order, so description hash a, start hash b and icon hash c give
        // (a*31+b)*31+c. Swapping the two strings changes the result.
        return ((issueDescription.hashCode() * 31 + detectedStart.hashCode()) * 31) + icon.hashCode()
    }
}
