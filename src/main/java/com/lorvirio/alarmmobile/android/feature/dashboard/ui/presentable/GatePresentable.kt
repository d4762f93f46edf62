/*
 * Presents a gate item as an open/close device: the constructor unpacks PresentableParams into the
 * base class, copies the item's remote-close flag, and answers the base class's state queries by
 * looking this gate up in the shared UberPollingManager.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

class GatePresentable(id: Int, uberPollingManager: UberPollingManager, item: GateItem, params: PresentableParams) :
    OpenCloseDevicePresentable<GateItem, BaseResourcesCollection<*>>(
        id,
        params.hasWritePermission(),
            params.onClickBehavior,
            params.onLongClickBehavior,
            params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isChecked,
        params.isEditable
    ) {

    /**
     * Read-only from outside; copied once during construction, so a later change on the item is
     * not reflected here.
     */
    var supportsRemoteClose: Boolean = false
        private set

    init {
        supportsRemoteClose = item.supportsRemoteClose
    }

    override fun getDesiredState(): Int? = mUberPollingManager.getDesiredGateState(id)

    override fun getPollingIds(): Set<Int> = mUberPollingManager.pollingGateIds

    override val presentableType: Int
        get() = 1
}
