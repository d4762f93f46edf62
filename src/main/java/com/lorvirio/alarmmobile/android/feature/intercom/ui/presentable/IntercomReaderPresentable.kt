/*
 * Turns a ReaderItem into an open/close device presentable by passing the permission, click
 * behaviours, resources and the checked and editable flags from PresentableParams to the base
 * constructor. The base class supplies the shared behaviour. This subclass adds only a fixed type,
 * a fixed desired state and the polling ids.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

class IntercomReaderPresentable(
    id: Int,
    manager: UberPollingManager,
    item: ReaderItem,
    params: PresentableParams
) : OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection<*>>(
    id,
    params.hasWritePermission(),
    params.getOnClickBehavior(),
    params.getOnLongClickBehavior(),
    params.getOnDialogFinishedBehavior(),
    manager,
    item,
    params.getResources(),
    params.getIsChecked(),
    params.isEditable()
) {
    override val presentableType: Int
        get() = 0

    override fun getDesiredState(): Int? {
        return 123
    }

    /**
     * Asks the polling manager for the ButterflyMX buzz-open reader ids on every call rather than
     * keeping a copy.
     */
    override fun getPollingIds(): Set<Int?> {
        return mUberPollingManager.getPollingButterflyMXBuzzOpenReaderIds()
    }
}
