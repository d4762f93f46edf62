/*
 * Turns a list of water meter valve items into presentables for display, one per valve, all
 * sharing the same context objects.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

/**
 * Utils for any common methods that are used for building closeables views related to water devices
 */
object WaterViewUtils {
    /**
     * Returns a list of WaterMeterValvePresentables based on the list of valves passed in.
     */
    @JvmStatic
    fun getWaterMeterValvePresentables(waterMeterValves: List<WaterMeterValveItem>,
                                       waterStatusPresentable: WaterStatusPresentable,
                                       deviceFeaturePosition: Int,
                                       uberPollingManager: UberPollingManager,
                                       hasActionItem: Boolean,
                                       resourcesCollection: BaseResourcesCollection<*>) : List<WaterMeterValvePresentable> {
        // Wraps each valve in input order with the same position, polling manager, status
        // presentable and resources collection, building a new PresentableParams per valve. Every
        // presentable therefore reports the same deviceFeaturePosition, so position does not tell
        // valves apart. An empty valve list yields an empty list.
        val presentables = mutableListOf<WaterMeterValvePresentable>()
        for (valve in waterMeterValves) {
            presentables.add(WaterMeterValvePresentable(deviceFeaturePosition, uberPollingManager, valve,
                    waterStatusPresentable, PresentableParams(hasActionItem, resourcesCollection)))
        }
        return presentables
    }
}
