/*
 * Holds the gate list reply and keeps a map from gate id to gate built from gatesList, so
 * getGateItemFromId finds a gate without scanning the list. The second constructor copies the
 * token status and gates from a dashboard response, using an empty list when it has none.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.response

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetGatesListResponse : BaseResponse {

    /**
     * The setter rebuilds the id map each time a new list is assigned.
     */
    var gatesList: ArrayList<GateItem> = ArrayList()
        set(value) {
            field = value
            parseGateItems()
        }
    private var gatesKeyedOnId: HashMap<Int, GateItem> = HashMap()

    constructor()

    constructor(dashboardResponse: GetDashboardResponse): this() {
        tokenStatus = dashboardResponse.tokenStatus
        gatesList = dashboardResponse.gateItems ?: ArrayList()
        parseGateItems()
    }

    fun getGateItemFromId(gateId: Int): GateItem? {
        return gatesKeyedOnId[gateId]
    }

    private fun parseGateItems() {
        if (gatesList.isNotEmpty()) {
            gatesKeyedOnId = HashMap()
            for (gate in gatesList) {
                // If two gates share an id, the later one in the list wins.
                gatesKeyedOnId[gate.id] = gate
            }
        }
    }

    /**
     * Only gatesList is compared, so two responses with equal gates but different token status
     * count as equal. hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(javaClass != other?.javaClass) return false

        val response = other as GetGatesListResponse

        if(gatesList != response.gatesList) return false

        return true
    }

    override fun hashCode(): Int {
        return gatesList.hashCode()
    }
}
