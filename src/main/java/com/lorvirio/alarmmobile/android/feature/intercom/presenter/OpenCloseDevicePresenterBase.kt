/*
 * Shared presenter for screens that list openable devices. Subclasses supply the cached
 * presentables, the write-permission check and the polling state, and this class decides when to
 * render them. onStart draws whatever is cached and restores row checks from the ids saved by
 * onUserLeaveView, while onUpdate redraws after each cacheable response. A launcher shortcut
 * passed in at construction is handed to the view once, after the first render, and then dropped.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.intercom.client.OpenCloseDeviceClient
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

abstract class OpenCloseDevicePresenterBase<P : OpenCloseDevicePresentable<*, *>, D  : OpenCloseDeviceShortcutDetails,
        CL : OpenCloseDeviceClient>(
    application: AlarmApplication,
    msaMgr: IMultiSystemAccessManager,
    private var shortcutDetails: D?
) : AlarmPresenterImpl<OpenCloseDeviceView<P, D, CL>, CL>(application, msaMgr), OpenCloseDevicePresenter<P, D, CL> {


    protected val selectedIds: MutableList<Int> = mutableListOf()

    abstract fun hasSufficientWritePermission(): Boolean
    abstract fun isPolling(): Boolean
    abstract fun getPollingBuzzOpenIds(): List<Int>
    abstract fun getCachedPresentableList(): List<P>


    override fun onStart() {
        super.onStart()

        // An empty cache draws nothing here, not even the no-data state, and leaves the shortcut
        // pending until onUpdate brings a list.
        getCachedPresentableList().takeIf { it.isNotEmpty() }?.apply {
            // Saved ids override each row's checked flag only when some were saved. For example,
            // saved [2] checks row 2 and unchecks every other row.
            selectedIds.takeIf { it.isNotEmpty() }?.let { ids ->
                this.forEach { it.isChecked = ids.contains(it.id) }
            }

            view?.updateView(this)

            view?.updateCommandButtons(getPollingBuzzOpenIds())
            performShortcutAction()
        }

        // While a buzz-open is being polled, the loading indicator stays up, and onUpdate hides it
        // on its next call.
        if (!isPolling()) {
            view?.hideLoading()
        }
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, bundle: Bundle?) {
        super.onUpdate(response, bundle)

        if (response != null && response.shouldCacheResponse()) {

            updateView(getCachedPresentableList())
            performShortcutAction()
        }

        view?.hideLoading()
    }

    override fun onDeviceChecked() {
        view?.updateCommandButtons(getPollingBuzzOpenIds())
    }

    override fun onUserLeaveView(selectedDevicesIds: ArrayList<Int>) {
        selectedIds.clear()
        selectedIds.addAll(selectedDevicesIds)
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)
        updateView(getCachedPresentableList())
        view?.updateCommandButtons(getPollingBuzzOpenIds())
    }

    override fun onBuzzOpenRequested(readerId: Int) {
        client?.doBuzzOpenReaderRequest(readerId)
    }

    private fun performShortcutAction() {
        // Validation needs write permission, but the details are nulled either way, so a shortcut
        // is tried at most once. The view's arguments are cleared on every call, whether or not a
        // shortcut was pending.
        shortcutDetails?.run {
            if (hasSufficientWritePermission()) {
                view?.validateShortcutAction(this)
            }
            shortcutDetails = null
        }
        view?.clearArguments()
    }

    private fun updateView(presentableList: List<P>) {
        if (presentableList.isEmpty()) {
            view?.showNoData()
        } else {
            view?.updateView(presentableList)
        }
    }
}
