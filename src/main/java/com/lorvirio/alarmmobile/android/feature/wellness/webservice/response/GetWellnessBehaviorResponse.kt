/*
 * Holds a list of behavior items and the date of the most recent behavior, keeping that date both
 * as the received string and as a parsed Date. An instance is either built empty or filled from a
 * dashboard response, which supplies the token status, the list and the date. Setting the date
 * through its setter keeps the two date forms in step.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.ArrayList
import java.util.Date

class GetWellnessBehaviorResponse : BaseResponse {
    /**
     * Written only by the setter and never read in this class.
     */
    private var mMostRecentBehaviorDate: String? = null
    /**
     * The private setter leaves setMostRecentBehaviorDate as the only way to change this, so it
     * always comes from the raw string stored alongside it.
     */
    var mostRecentBehaviorDateParsed: Date? = null
        private set
    var behaviorList: ArrayList<WellnessBehaviorItem>? = null

    constructor() : super()

    constructor(dashboardResponse: GetDashboardResponse) : super() {
        tokenStatus = dashboardResponse.tokenStatus
        behaviorList = dashboardResponse.behaviorList
        // Goes through the setter so the parsed Date is filled as well as the raw string.
        setMostRecentBehaviorDate(dashboardResponse.mostRecentBehaviorDate)
    }

    fun getFirstBehaviorItem(): WellnessBehaviorItem? {
        // Gives null both when the list is null and when it is empty.
        return behaviorList?.takeIf { it.isNotEmpty() }?.get(0)
    }

    fun setMostRecentBehaviorDate(mostRecentBehaviorDate: String?) {
        mMostRecentBehaviorDate = mostRecentBehaviorDate
        mostRecentBehaviorDateParsed = BaseStringUtils.parseGmtXmlDate(mostRecentBehaviorDate)
    }

    /**
     * Equality and hashCode look only at behaviorList.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is GetWellnessBehaviorResponse) return false
        // The date and token status play no part here, so two responses with different dates but
        // equal lists are equal.
        return if (this === other) true else behaviorList == other.behaviorList
    }

    override fun hashCode(): Int {
        // A null list hashes to 0, which fits equals treating two null lists as equal.
        return behaviorList?.hashCode() ?: 0
    }
}
